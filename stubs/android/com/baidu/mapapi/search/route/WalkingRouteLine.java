// Stand-in for the Baidu route search SDK's WalkingRouteLine: one walking route as its way points.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class WalkingRouteLine {
	private final List<LatLng> wayPoints;

	WalkingRouteLine(List<LatLng> wayPoints) {
		this.wayPoints = wayPoints;
	}

	public List<LatLng> getWayPoints() {
		return wayPoints;
	}
}
