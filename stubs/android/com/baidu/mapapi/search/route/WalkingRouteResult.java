// Stand-in for the Baidu route search SDK's WalkingRouteResult: the answer to a walking search.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class WalkingRouteResult extends SearchResult {
	private final List<WalkingRouteLine> routeLines;

	WalkingRouteResult(List<WalkingRouteLine> routeLines) {
		this.routeLines = routeLines;
		// Always NO_ERROR here; in the SDK this field carries the search's own error.
		error = ERRORNO.NO_ERROR;
	}

	public List<WalkingRouteLine> getRouteLines() {
		return routeLines;
	}
}
