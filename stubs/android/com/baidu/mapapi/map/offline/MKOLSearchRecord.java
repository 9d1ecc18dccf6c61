// Stand-in for the Baidu map SDK's MKOLSearchRecord: an offline map a city search finds.
package com.baidu.mapapi.map.offline;

public class MKOLSearchRecord {
	public int cityID;
	/** Download size in bytes. */
	public int size;
}
