/*
 * Lets the user pick an image through the system content picker and shows the text of a QR code or
 * barcode ZXing finds in it. onCreate wires the back and pick buttons and, on first creation only,
 * opens the picker at once. onActivityResult buffers the chosen picture, decodes a downsampled
 * bitmap and hands it to decode, and its text or a failure message is written to scan_result.
 */
package com.cymemex.maizeguest_android.deliver;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.cymemex.maizeguest_android.R;
import com.cymemex.maizeguest_android.base.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * 扫一扫：选一张含二维码或条码的图片，识别后显示其中的文字
 */
public class ScanCodeActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request code matched in onActivityResult; results of any other request are ignored.
	 */
	private static final int PICK_IMAGE = 1;

	private ImageView top_return;
	private Button pick_btn;
	private TextView scan_result;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scan_code_activity);
		top_return = (ImageView) findViewById(R.id.top_return);
		top_return.setOnClickListener(this);
		pick_btn = (Button) findViewById(R.id.pick_btn);
		pick_btn.setOnClickListener(this);
		scan_result = (TextView) findViewById(R.id.scan_result);
		// A saved state means the activity is being recreated, for example after rotation, so the
		// picker is not opened a second time.
		if (savedInstanceState == null) {
			pickImage();
		}
	}

	private void pickImage() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, PICK_IMAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Another request, a cancelled pick or a result without a URI returns early and leaves the
		// earlier text in scan_result as it was.
		if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		Bitmap bitmap = null;
		try {
			// The picture is read once and decoded twice: first its size, then a sample of it.
			InputStream in = getContentResolver().openInputStream(data.getData());
			// A content stream cannot be rewound, so its bytes are kept in memory for both decodes
			// below.
			ByteArrayOutputStream picture = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				picture.write(buffer, 0, n);
			}
			in.close();
			BitmapFactory.Options options = new BitmapFactory.Options();
			// With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels
			// are allocated.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(picture.toByteArray(), 0, picture.size(), options);
			int maxSide = Math.max(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
			options.inSampleSize = 1;
			// Doubles the power-of-two sample size while the halved longer side would still be at
			// least the screen's longer side. Example: a 4000x3000 picture on a 1080x1920 screen
			// gives 4000/2=2000 >= 1920, so the size becomes 2; then 4000/4=1000 < 1920 stops the
			// loop, and the bitmap is decoded at 2000x1500. If the bounds decode failed, the sizes
			// are -1 and the sample size stays 1.
			while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= maxSide) {
				options.inSampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeByteArray(picture.toByteArray(), 0, picture.size(), options);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Null covers both a read error and bytes BitmapFactory cannot decode.
		if (bitmap == null) {
			scan_result.setText("无法读取图片");
			return;
		}
		String text = decode(bitmap);
		if (text == null) {
			scan_result.setText("未识别到二维码或条码");
		} else {
			scan_result.setText(text);
		}
	}

	/**
	 * 用 zxing 识别图片中的码，识别不到返回 null
	 */
	private String decode(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// One ARGB int per pixel, row by row with the stride equal to the width, which is the
		// layout RGBLuminanceSource takes; a 2000x1500 bitmap needs 3,000,000 ints.
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
		hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
		// TRY_HARDER trades speed for a more thorough search, and the UTF-8 hint applies to codes
		// whose text encoding is not otherwise given.
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		try {
			Result result = new MultiFormatReader().decode(
					new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
			return result.getText();
		} catch (NotFoundException e) {
			return null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_return:
			finish();
			break;
		case R.id.pick_btn:
			pickImage();
			break;
		}
	}
}
