// Stand-in for the Baidu map SDK: the Activity a screen with a MapView extends. initMapActivity ties it
// to a BMapManager; with no map engine there is nothing more to set up.
package com.baidu.mapapi;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	public boolean initMapActivity(BMapManager mapManager) {
		return mapManager != null;
	}

	protected abstract boolean isRouteDisplayed();
}
