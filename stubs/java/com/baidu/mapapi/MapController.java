// Stand-in for the Baidu map SDK: moves and zooms its MapView (center point and zoom level).
package com.baidu.mapapi;

public class MapController {

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		mapView.setCenter(point);
	}

	/**
	 * Any level is stored and returned unchanged here, while the Baidu map clamps it to its
	 * supported range and returns the level set.
	 */
	public int setZoom(int zoomLevel) {
		mapView.setZoomLevel(zoomLevel);
		return zoomLevel;
	}
}
