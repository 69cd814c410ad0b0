// Stand-in for the Baidu map SDK: the map engine a MapActivity needs. There is no engine (no tiles, no
// network) in this build: init accepts any key, and start, stop and destroy have nothing to do.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

	public BMapManager(Context context) {
	}

	/** The listener for key and network errors is not used: none can occur here. */
	public boolean init(String key, Object generalListener) {
		return true;
	}

	public boolean start() {
		return true;
	}

	public boolean stop() {
		return true;
	}

	public void destroy() {
	}
}
