// Stand-in for the Baidu map SDK's BaiduMap: keeps the map status, overlays and device location
// set on it (readable back through the getters) and redraws its MapView when they change.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	private final MapView view;
	private MapStatus status = new MapStatus(null, 12f);
	private final List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();
	private boolean myLocationEnabled;
	private MyLocationData locationData;
	private OnMapStatusChangeListener statusListener;

	BaiduMap(MapView view) {
		this.view = view;
	}

	/** Moves the map at once; a status listener sees the start, the change and the finish. */
	public void animateMapStatus(MapStatusUpdate update) {
		MapStatus old = status;
		status = update.applyTo(old);
		if (statusListener != null) {
			statusListener.onMapStatusChangeStart(old);
			statusListener.onMapStatusChange(status);
			statusListener.onMapStatusChangeFinish(status);
		}
		view.invalidate();
	}

	public void addOverlay(OverlayOptions options) {
		overlays.add(options);
		view.invalidate();
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		view.invalidate();
	}

	public void setMyLocationData(MyLocationData data) {
		locationData = data;
		view.invalidate();
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		statusListener = listener;
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public List<OverlayOptions> getOverlays() {
		return overlays;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public MyLocationData getLocationData() {
		return locationData;
	}
}
