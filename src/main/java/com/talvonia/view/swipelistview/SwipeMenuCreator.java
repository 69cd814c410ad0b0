/*
 * Callback that fills in the SwipeMenu passed to create.
 */
package com.talvonia.view.swipelistview;

public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
