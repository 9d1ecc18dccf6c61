/*
 * Lets a shopkeeper add a new sub-item to a dish, or edit an existing one, with a name, an
 * original price and a current price. onCreate reads dishName, dishId and an optional MenuXiFen
 * from the intent, and a non-null MenuXiFen puts the screen into edit mode with pre-filled fields.
 * onClick checks and normalises the input, starts a progress dialog, then calls one of two request
 * methods. The callbacks of those methods close the dialog.
 */
package com.cymemex.maizeguest_android.shopkeeper;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cymemex.maizeguest_android.R;
import com.cymemex.maizeguest_android.base.BaseActivity;
import com.cymemex.maizeguest_android.common.ShopKeeperServiceConfig;
import com.cymemex.maizeguest_android.entity.MenuXiFen;
import com.cymemex.maizeguest_android.http.HttpUtil;
import com.cymemex.maizeguest_android.utils.DialogTools;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 新增/修改 某道菜的一个细分项
 * 
 * 需传: dishName, dishId, MenuXiFen(修改时)
 * 
 */
public class DisheXiFenActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView top_return;
	private TextView title_name;
	private EditText xifenxiang_et;
	private EditText o_price, now_price;
	private Button submmit_btn;
	private String dishName;
	private String dishId;
	/**
	 * When non-null, the activity edits this item by its ID. When null, it adds a new item under
	 * dishId.
	 */
	private MenuXiFen menuXiFen;
	private RelativeLayout save_btn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dishe_xifen_activity);
		Intent mintent = getIntent();
		dishName = mintent.getStringExtra("dishName");
		dishId = mintent.getStringExtra("dishId");
		// If the extra is absent this is null, which selects add mode.
		menuXiFen = (MenuXiFen) mintent.getSerializableExtra("MenuXiFen");
		initUi();
	}

	public void initUi() {

		top_return = (ImageView) findViewById(R.id.top_return);
		top_return.setOnClickListener(this);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(dishName);
		xifenxiang_et = (EditText) findViewById(R.id.xifenxiang_et);
		o_price = (EditText) findViewById(R.id.o_price);
		now_price = (EditText) findViewById(R.id.now_price);
		submmit_btn = (Button) findViewById(R.id.submmit_btn);
		submmit_btn.setOnClickListener(this);
		// In edit mode the fields are pre-filled, and the numeric prices are turned into text by
		// concatenating them with an empty string.
		if (menuXiFen != null) {
			xifenxiang_et.setText(menuXiFen.getName());
			o_price.setText(menuXiFen.getOriginalPrice() + "");
			now_price.setText(menuXiFen.getPrice() + "");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submmit_btn:
			String name = xifenxiang_et.getText().toString().trim();
			String oPrice = o_price.getText().toString().trim();
			String nowPrice = now_price.getText().toString().trim();
			// Name and current price are required, while the original price may be left blank.
			if (name.equals("") || nowPrice.equals("")) {
				showMsg("请将信息填写完整");
				return;
			}
			// A blank original price becomes "0", so the substring check below always has a first
			// character.
			if (oPrice.equals("")) {
				oPrice = 0 + oPrice;
			}
			// A leading dot is padded, so ".5" becomes "0.5". These padded strings, not the parsed
			// floats, are what the request sends.
			if (oPrice.substring(0, 1).equals(".")) {
				oPrice = 0 + oPrice;
			}
			if (nowPrice.substring(0, 1).equals(".")) {
				nowPrice = 0 + nowPrice;
			}
			float f_OPrice = Float.parseFloat(oPrice);
			float f_nowPrice = Float.parseFloat(nowPrice);
			// The negated comparison rejects 32767 and anything above it, and also NaN. Negative
			// values pass.
			if (!(f_OPrice < 32767)) {
				showMsg("原价输入无效");
				return;
			}
			if (!(f_nowPrice < 32767)) {
				showMsg("现价输入无效");
				return;
			}
			// The dialog started here is stopped in both callbacks of whichever request method
			// runs next.
			DialogTools.startProgressDialog(this);
			if (menuXiFen != null) {
				editDishItem(menuXiFen.getID(), name, oPrice, nowPrice);
			} else {
				getStoreDishsUrl(dishId, name, oPrice, nowPrice);
			}
			break;
		case R.id.top_return:
			finish();
			break;
		}
	}

	/***
	 * 为菜品新增一个细分项
	 */
	public void getStoreDishsUrl(String dishId, String name,
			String originalPrice, final String price) {
		RequestParams params = new RequestParams();
		params.put("dishId", dishId);
		params.put("name", name);
		params.put("originalPrice", originalPrice);
		params.put("price", price);
		// Sends dishId, name and both prices as strings, passing "post" as the first argument, to
		// the add-item URL.
		HttpUtil.get("post", ShopKeeperServiceConfig
				.getURLWithRequestType(ShopKeeperServiceConfig.RTAddDishItem),
				params, new JsonHttpResponseHandler() {
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						Toast.makeText(context, "网络异常，请检查您的网络", Toast.LENGTH_SHORT)
								.show();
						DialogTools.stopProgressDialog();
					};

					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							int status = response.getInt("status");
							// Only status 0 counts as success. Any other status leaves the fields
							// as they are and shows no message, but the dialog is still stopped
							// below.
							if (status == 0) {
								// Sets the shared static flag on MenuManagerActivity after a
								// successful change.
								MenuManagerActivity.isFresh = true;
								showMsg("成功为" + dishName + "添加一细分项" + name);
								// The fields are cleared and the activity stays open, so another
								// sub-item can be added to the same dish.
								xifenxiang_et.setText("");
								o_price.setText("");
								now_price.setText("");
							}

						} catch (JSONException e) {

							e.printStackTrace();
						}
						// Reached after success, after a non-zero status, and after a JSON parse
						// error.
						DialogTools.stopProgressDialog();
					}
				});
	}

	/***
	 * 修改一个已有的细分项
	 */
	public void editDishItem(String id, String name, String originalPrice,
			final String price) {
		RequestParams params = new RequestParams();
		// Editing identifies the item by its own id, not by dishId.
		params.put("id", id);
		params.put("name", name);
		params.put("originalPrice", originalPrice);
		params.put("price", price);
		HttpUtil.get("post", ShopKeeperServiceConfig
				.getURLWithRequestType(ShopKeeperServiceConfig.RTEditDishItem),
				params, new JsonHttpResponseHandler() {
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						Toast.makeText(context, "网络异常，请检查您的网络", Toast.LENGTH_SHORT)
								.show();
						DialogTools.stopProgressDialog();
					};

					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							int status = response.getInt("status");
							if (status == 0) {
								MenuManagerActivity.isFresh = true;

								showMsg("保存成功");
								// Unlike adding, a successful edit closes the screen.
								finish();
							}

						} catch (JSONException e) {

							// A response without an integer status is only logged, and the user
							// sees no message.
							e.printStackTrace();
						}
						DialogTools.stopProgressDialog();
					}
				});
	}

}
