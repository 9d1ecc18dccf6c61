// Stand-in for the Bluetooth printer SDK's PrintService: turns a bitmap into the printer's raster
// command, and holds isFUll, which the app sets while the printer reports its buffer full (sending
// waits while it is set).
package com.mivevio.helper.printer;

import android.graphics.Bitmap;
import android.graphics.Color;

public class PrintService {
	public static volatile boolean isFUll = false;

	/**
	 * The ESC/POS raster command GS v 0: 1D 76 30 00, bytes per row and rows (little endian), then
	 * one bit per pixel, most significant first, set for a dark opaque pixel.
	 */
	public byte[] getImage(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int rowBytes = (width + 7) / 8;
		byte[] data = new byte[8 + rowBytes * height];
		data[0] = 0x1D;
		data[1] = 0x76;
		data[2] = 0x30;
		data[4] = (byte) rowBytes;
		data[5] = (byte) (rowBytes >> 8);
		data[6] = (byte) height;
		data[7] = (byte) (height >> 8);
		int[] row = new int[width];
		for (int y = 0; y < height; y++) {
			bitmap.getPixels(row, 0, width, 0, y, width, 1);
			for (int x = 0; x < width; x++) {
				int c = row[x];
				if (Color.alpha(c) > 127 && Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114 < 128000) {
					data[8 + y * rowBytes + x / 8] |= (byte) (0x80 >> (x % 8));
				}
			}
		}
		return data;
	}
}
