// Stand-in for the Baidu map SDK's offline map manager. There is no offline map service behind
// this stand-in: no local maps, no city offers a download, so nothing starts.
package com.baidu.mapapi.map.offline;

import java.util.ArrayList;

public class MKOfflineMap {
	public static final int TYPE_DOWNLOAD_UPDATE = 0;
	public static final int TYPE_NEW_OFFLINE = 1;

	public boolean init(MKOfflineMapListener listener) {
		return true;
	}

	public void destroy() {
	}

	public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
		return new ArrayList<MKOLUpdateElement>();
	}

	public MKOLUpdateElement getUpdateInfo(int cityID) {
		return null;
	}

	public ArrayList<MKOLSearchRecord> searchCity(String city) {
		return new ArrayList<MKOLSearchRecord>();
	}

	public boolean start(int cityID) {
		return false;
	}
}
