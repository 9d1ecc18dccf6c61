// Stand-in for the Baidu map SDK's BitmapDescriptor: a marker icon, here a drawable resource that
// MapView decodes when it first draws it.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public class BitmapDescriptor {
	final int resourceId;
	Bitmap bitmap;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
