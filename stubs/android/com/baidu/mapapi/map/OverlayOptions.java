// Stand-in for the Baidu map SDK's OverlayOptions: something put on the map with addOverlay.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
