// Stand-in for the Baidu route search SDK's TransitRouteResult (named by the app's listener only).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class TransitRouteResult extends SearchResult {
}
