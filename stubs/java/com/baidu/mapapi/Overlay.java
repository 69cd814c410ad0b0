// Stand-in for the Baidu map SDK: something drawn over a MapView. MapView keeps its overlays in a list
// and, when it draws, calls draw on each in list order.
package com.baidu.mapapi;

import android.graphics.Canvas;

public abstract class Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}
}
