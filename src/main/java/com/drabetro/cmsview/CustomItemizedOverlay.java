/*
 * Collects places through addOverlay and draws them all on each non-shadow draw call. Each place
 * is projected by its offset from the map center: the longitude difference maps straight to
 * pixels, and the latitude difference goes through a Mercator transform. The marker drawable's
 * bounds must already be set, because its width and height position every marker. The title paint
 * is prepared once in the constructor and shared by all places.
 */
package com.drabetro.cmsview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;
import com.baidu.mapapi.OverlayItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Marks places on the map with one marker drawable, the place's title under it. A place is drawn
 * where it lies from the map's center at the map's zoom level (256 pixels span the world at
 * level 0, doubling with each level).
 */
public class CustomItemizedOverlay extends Overlay {

    private final Drawable marker;
    private final Context context;
    private final List<OverlayItem> overlayItems = new ArrayList<OverlayItem>();
    private final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CustomItemizedOverlay(Drawable marker, Context context) {
        this.marker = marker;
        this.context = context;
        titlePaint.setColor(Color.BLACK);
        titlePaint.setTextAlign(Paint.Align.CENTER);
        titlePaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context
                .getResources().getDisplayMetrics()));
    }

    public void addOverlay(OverlayItem overlayItem) {
        overlayItems.add(overlayItem);
    }

    /**
     * Gives the Mercator y of a latitude in microdegrees, in degree units. Latitude 0 gives 0, and
     * higher latitudes give values that grow faster than the latitude itself.
     */
    private static double mercatorY(int latitudeE6) {
        double lat = Math.toRadians(latitudeE6 / 1E6);
        return Math.toDegrees(Math.log(Math.tan(Math.PI / 4 + lat / 2)));
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        // Everything is drawn in the non-shadow pass only, so no place is drawn twice.
        if (shadow) {
            return;
        }
        GeoPoint center = mapView.getMapCenter();
        // For example, zoom level 10 gives 256 * 1024 / 360, about 728 pixels per degree.
        double pixelsPerDegree = 256 * Math.pow(2, mapView.getZoomLevel()) / 360.0;
        int width = marker.getBounds().width();
        int height = marker.getBounds().height();
        for (OverlayItem item : overlayItems) {
            GeoPoint point = item.getPoint();
            // Without a center, every place is drawn at the middle of the view.
            float x = mapView.getWidth() / 2f;
            float y = mapView.getHeight() / 2f;
            if (center != null) {
                x += (float) ((point.getLongitudeE6() - center.getLongitudeE6()) / 1E6 * pixelsPerDegree);
                // Screen y grows downward, so a place to the north is drawn above the center.
                y -= (float) ((mercatorY(point.getLatitudeE6()) - mercatorY(center.getLatitudeE6())) * pixelsPerDegree);
            }
            // The marker's bottom middle stands on the place.
            canvas.save();
            canvas.translate(x - width / 2f, y - height);
            marker.draw(canvas);
            canvas.restore();
            if (item.getTitle() != null && item.getTitle().length() > 0) {
                // The text is centered on x by the paint's alignment, and its baseline sits one
                // text height below the place.
                canvas.drawText(item.getTitle(), x, y + titlePaint.getTextSize(), titlePaint);
            }
        }
    }
}
