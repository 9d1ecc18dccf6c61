// Stand-in for the Baidu map SDK demo's WalkingRouteOverlay: puts a walking route on a BaiduMap
// as a line and moves the map to show all of it.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.WalkingRouteLine;

import java.util.List;

public class WalkingRouteOverlay {
	private final BaiduMap map;
	private WalkingRouteLine line;

	public WalkingRouteOverlay(BaiduMap map) {
		this.map = map;
	}

	public void setData(WalkingRouteLine line) {
		this.line = line;
	}

	public void addToMap() {
		if (line != null) {
			// Only the line is added here, where the SDK demo's overlay also puts markers at the
			// start, the end and each step.
			map.addOverlay(new PolylineOptions().points(line.getWayPoints()));
		}
	}

	/** Centres the map on the route and takes the largest zoom at which a 256-pixel tile spans it. */
	public void zoomToSpan() {
		if (line == null || line.getWayPoints().isEmpty()) {
			return;
		}
		List<LatLng> points = line.getWayPoints();
		double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
		for (LatLng p : points) {
			minLat = Math.min(minLat, p.latitude);
			maxLat = Math.max(maxLat, p.latitude);
			minLng = Math.min(minLng, p.longitude);
			maxLng = Math.max(maxLng, p.longitude);
		}
		map.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng((minLat + maxLat) / 2, (minLng + maxLng) / 2)));
		double span = Math.max(maxLat - minLat, maxLng - minLng);
		if (span > 0) {
			double zoom = Math.floor(Math.log(360 / span) / Math.log(2));
			map.animateMapStatus(MapStatusUpdateFactory.zoomTo((float) Math.max(3, Math.min(21, zoom))));
		}
	}
}
