// Stand-in for the Bluetooth printer SDK's PrinterClassFactory.
package com.mivevio.helper.printer;

import android.content.Context;
import android.os.Handler;

public class PrinterClassFactory {
	/** stateHandler gets connection results and printer replies, scanHandler the found devices. */
	public static PrinterClass create(Context context, Handler stateHandler, Handler scanHandler) {
		return new BluetoothPrinter(context, stateHandler, scanHandler);
	}
}
