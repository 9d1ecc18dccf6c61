// Stand-in for the Baidu map SDK's MKOLUpdateElement: a local offline map and its download progress.
package com.baidu.mapapi.map.offline;

public class MKOLUpdateElement {
	public String cityName;
	/** Percent downloaded. */
	public int ratio;
}
