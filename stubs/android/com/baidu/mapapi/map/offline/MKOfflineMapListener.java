// Stand-in for the Baidu map SDK's MKOfflineMapListener: told about offline map downloads.
package com.baidu.mapapi.map.offline;

public interface MKOfflineMapListener {
	void onGetOfflineMapState(int type, int state);
}
