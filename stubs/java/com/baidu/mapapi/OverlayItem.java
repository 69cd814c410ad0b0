// Stand-in for the Baidu map SDK: one marked place (point and title) of an overlay; the snippet it is given is not shown.
package com.baidu.mapapi;

public class OverlayItem {

	private final GeoPoint point;
	private final String title;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
		this.title = title;
	}

	public GeoPoint getPoint() {
		return point;
	}

	public String getTitle() {
		return title;
	}
}
