// Stand-in for the Baidu route search SDK's RoutePlanSearch. With no route service behind it, a
// walking search answers the listener on the main thread with one route straight from the start
// node to the end node (those two points as its line).
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.Arrays;
import java.util.Collections;

public class RoutePlanSearch {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetRoutePlanResultListener listener;

	private RoutePlanSearch() {
	}

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	/** False (no answer will come) without a listener or without both nodes. */
	public boolean walkingSearch(WalkingRoutePlanOption option) {
		if (listener == null || option.from == null || option.to == null) {
			return false;
		}
		final WalkingRouteLine line = new WalkingRouteLine(Arrays.<LatLng>asList(option.from.location, option.to.location));
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetWalkingRouteResult(new WalkingRouteResult(Collections.singletonList(line)));
				}
			}
		});
		return true;
	}

	/** Drops the listener, so an answer still on its way is not delivered. */
	public void destroy() {
		listener = null;
		handler.removeCallbacksAndMessages(null);
	}
}
