// Stand-in for the Baidu route search SDK's DrivingRouteResult (named by the app's listener only).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class DrivingRouteResult extends SearchResult {
}
