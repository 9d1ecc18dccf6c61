package com.cymemex.maizeguest_android.deliver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.cymemex.maizeguest_android.AppTestBase;
import com.cymemex.maizeguest_android.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * The deliverer's 扫描: a picture is chosen and its code read. Pictures are decoded for real only in
 * the native graphics mode, a sandbox of its own, hence a class of its own.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanCodeTest extends AppTestBase {

	/** A PNG picture of the QR code of text (or of nothing: a blank picture). */
	static byte[] picture(String text) throws Exception {
		// Starts from an all-white picture, so with no text the result is blank with nothing to
		// read.
		Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFFFFFFFF);
		if (text != null) {
			// The matrix has the size of the picture, so each matrix cell maps to exactly one
			// pixel.
			BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
			for (int x = 0; x < 240; x++) {
				for (int y = 0; y < 240; y++) {
					if (code.get(x, y)) {
						bitmap.setPixel(x, y, 0xFF000000);
					}
				}
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// PNG is lossless, so the black and white modules survive exactly. The quality value does
		// not matter for PNG.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		return png.toByteArray();
	}

	/** The picker the screen opened answers with the picture. */
	static void pick(ScanCodeActivity scan, byte[] picture, String name) {
		// Each pick uses its own uri and stream, because a stream is read through once.
		Uri uri = Uri.parse("content://media/external/images/media/" + name);
		shadowOf(scan.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(picture));
		// The screen must have asked for a picture with GET_CONTENT for a result. The answer then
		// goes back as RESULT_OK carrying the uri.
		Intent picker = shadowOf(scan).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
		shadowOf(scan).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
	}

	@Test
	public void delivererScansACode() throws Exception {
		click(DeliverTest.center(DeliverTest.SHOP_DELIVERER).get(), R.id.saomiao_btn);
		ScanCodeActivity scan = openedScreen(ScanCodeActivity.class).get();
		pick(scan, picture("201506011200000002"), "1");
		assertEquals("201506011200000002", text(scan, R.id.scan_result));
		// Opens the picker again, so the second pick finds a started request to answer.
		click(scan, R.id.pick_btn);
		pick(scan, picture(null), "2");
		// A picture without a code gives the not-recognised text instead of an empty result.
		assertEquals("未识别到二维码或条码", text(scan, R.id.scan_result));
	}
}
