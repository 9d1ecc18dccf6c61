// Stand-in for the Bluetooth printer SDK's PrinterClass: a receipt printer reached over Bluetooth.
// getState() is 3 when connected and 2 while connecting.
package com.mivevio.helper.printer;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.List;

public interface PrinterClass {
	boolean open(Context context);

	boolean IsOpen();

	void scan();

	void stopScan();

	List<Device> getDeviceList();

	boolean connect(String address);

	boolean disconnect();

	int getState();

	boolean printImage(Bitmap bitmap);
}
