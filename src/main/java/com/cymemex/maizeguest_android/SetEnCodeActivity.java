/*
 * Shows the user's name, avatar and a QR code that encodes the client ID stored in shared
 * preferences. Name and avatar URL arrive as intent extras, and each is applied only when present.
 * The QR image is drawn by createQRCode at two thirds of the screen width and is left blank if
 * encoding throws.
 */
package com.cymemex.maizeguest_android;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cymemex.maizeguest_android.base.BaseActivity;
import com.cymemex.maizeguest_android.utils.SharedPreferencesUtil;
import com.cymemex.maizeguest_android.view.CircularImage;

import java.util.Hashtable;

/**
 * 我的二维码：头像、姓名和以用户编号生成的二维码
 */
public class SetEnCodeActivity extends BaseActivity implements View.OnClickListener {

	private ImageView top_return;
	private CircularImage head_icon;
	private TextView user_name;
	private ImageView encode_image;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_encode_activity);
		top_return = (ImageView) findViewById(R.id.top_return);
		top_return.setOnClickListener(this);
		head_icon = (CircularImage) findViewById(R.id.head_icon);
		user_name = (TextView) findViewById(R.id.user_name);
		encode_image = (ImageView) findViewById(R.id.encode_image);

		// Either extra may be missing; the name is also skipped when it is the literal text
		// "null", so the layout's default text stays.
		String name = getIntent().getStringExtra("name");
		String headIcon = getIntent().getStringExtra("headIcon");
		if (name != null && !name.equals("null")) {
			user_name.setText(name);
		}
		if (headIcon != null) {
			// The universal image loader fetches the picture and sets it on the circular view
			// asynchronously.
			ImageLoader.getInstance().displayImage(headIcon, head_icon);
		}
		// 未登录时没有用户编号，不生成二维码
		String clientId = SharedPreferencesUtil.gainData(SetEnCodeActivity.this, "clientID");
		if (!clientId.equals("")) {
			// Integer math: on a 1080-pixel-wide screen this is 1080 * 2 / 3 = 720, giving a 720 x
			// 720 image.
			int size = getResources().getDisplayMetrics().widthPixels * 2 / 3;
			try {
				encode_image.setImageBitmap(createQRCode(clientId, size));
			} catch (WriterException e) {
				// On failure the stack trace is printed and the image view keeps its empty state.
				e.printStackTrace();
			}
		}
	}

	/**
	 * 把文字生成 size x size 的黑白二维码图片
	 */
	private Bitmap createQRCode(String str, int size) throws WriterException {
		Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
		// UTF-8 lets non-ASCII text be encoded, and a margin of 1 keeps only a narrow one-module
		// border around the code.
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		hints.put(EncodeHintType.MARGIN, 1);
		// The writer scales the code to fill size x size, so the matrix has exactly the bitmap's
		// dimensions.
		BitMatrix matrix = new QRCodeWriter().encode(str, BarcodeFormat.QR_CODE, size, size, hints);
		// One ARGB int per pixel, row by row; the 720 example needs 518,400 entries.
		int[] pixels = new int[size * size];
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				// BitMatrix is indexed (x, y) while the array runs row by row, hence y * size + x;
				// set bits become black modules.
				pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		// The stride equals size because each row in the array is exactly one bitmap row wide.
		bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
		return bitmap;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.top_return:
			finish();
			break;
		}
	}
}
