// Stand-in for the Baidu map SDK's MyLocationConfiguration; the app only names its LocationMode type.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
	public enum LocationMode {
	}
}
