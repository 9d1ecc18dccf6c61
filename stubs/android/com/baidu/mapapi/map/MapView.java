// Stand-in for the Baidu map SDK's MapView. No tiles: a plain view that draws what its BaiduMap
// holds (route lines, marker icons, the device position) around the map centre at its zoom.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class MapView extends View {
	private final BaiduMap map = new BaiduMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * The options are ignored, so no scale or zoom controls appear, unlike the Baidu SDK's
	 * MapView, which shows or hides them as the options set.
	 */
	public MapView(Context context, BaiduMapOptions options) {
		super(context);
	}

	public BaiduMap getMap() {
		return map;
	}

	/** No render thread in this stand-in: nothing to resume, pause or release. */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xFFF2EFE9);
		MapStatus status = map.getMapStatus();
		if (status.target == null) {
			return;
		}
		// Pixels per degree, the same on both axes (at zoom 12, 256·4096/360 ≈ 2913), unlike the
		// SDK's Mercator map.
		double scale = 256 * Math.pow(2, status.zoom) / 360;
		for (OverlayOptions overlay : map.getOverlays()) {
			if (overlay instanceof PolylineOptions) {
				List<LatLng> points = ((PolylineOptions) overlay).getPoints();
				Path path = new Path();
				for (int i = 0; i < points.size(); i++) {
					float x = x(points.get(i).longitude, status, scale), y = y(points.get(i).latitude, status, scale);
					if (i == 0) {
						path.moveTo(x, y);
					} else {
						path.lineTo(x, y);
					}
				}
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(8);
				paint.setColor(Color.BLUE);
				canvas.drawPath(path, paint);
			} else if (overlay instanceof MarkerOptions) {
				MarkerOptions marker = (MarkerOptions) overlay;
				if (marker.getPosition() == null || marker.icon == null) {
					continue;
				}
				if (marker.icon.bitmap == null) {
					marker.icon.bitmap = BitmapFactory.decodeResource(getResources(), marker.icon.resourceId);
				}
				if (marker.icon.bitmap != null) {
					canvas.drawBitmap(marker.icon.bitmap, x(marker.getPosition().longitude, status, scale) - marker.icon.bitmap.getWidth() / 2f,
							y(marker.getPosition().latitude, status, scale) - marker.icon.bitmap.getHeight(), null);
				}
			}
		}
		MyLocationData location = map.getLocationData();
		if (map.isMyLocationEnabled() && location != null) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0xFF2B7BF3);
			canvas.drawCircle(x(location.longitude, status, scale), y(location.latitude, status, scale), 12, paint);
		}
	}

	private float x(double longitude, MapStatus status, double scale) {
		return (float) (getWidth() / 2.0 + (longitude - status.target.longitude) * scale);
	}

	private float y(double latitude, MapStatus status, double scale) {
		return (float) (getHeight() / 2.0 - (latitude - status.target.latitude) * scale);
	}
}
