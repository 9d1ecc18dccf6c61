/*
 * Lets the user switch the store between three versions. onCreate reads the current version and
 * store ID from the launching Intent, and init hides the button for that version. A button tap
 * records the target in toVertion and calls changeVersionsUrl. On a successful reply that method
 * updates the buttons, returns result code 1 to the caller, notifies the shared socket client if
 * it is connected, and finishes.
 */
package com.cymemex.maizeguest_android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cymemex.maizeguest_android.base.BaseActivity;
import com.cymemex.maizeguest_android.common.DishOrderClient;
import com.cymemex.maizeguest_android.common.MyApplication;
import com.cymemex.maizeguest_android.common.ShopKeeperServiceConfig;
import com.cymemex.maizeguest_android.http.HttpUtil;
import com.cymemex.maizeguest_android.http.SorcketService;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class VertionUpdateActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Back arrow; tapping it finishes without setting a result.
	 */
	private ImageView top_return;

	/**
	 * Buttons 1 to 3 request versions "0", "1" and "2"; the button for the current version is
	 * hidden so it cannot be chosen again.
	 */
	private Button vertion_btn1;
	private Button vertion_btn2;
	private Button vertion_btn3;

	/**
	 * The current version code, which may be a digit or a letter; it is overwritten with the new
	 * code after a successful switch.
	 */
	String fromVertion;
	/**
	 * Set by onClick before the request is sent and read later by the success callback.
	 */
	String toVertion;
	String storeID;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vertion_update_activity);
		Intent intent = getIntent();
		// init calls equals on this value, so the launching Intent must supply the "vertion"
		// extra.
		fromVertion = intent.getStringExtra("vertion");
		storeID = intent.getStringExtra("storeId");
		// Must run after fromVertion is read, because the buttons are hidden according to it.
		init();
	}

	public void init() {
		top_return = (ImageView) findViewById(R.id.top_return);
		top_return.setOnClickListener(this);

		vertion_btn1 = (Button) findViewById(R.id.vertion_btn1);
		vertion_btn2 = (Button) findViewById(R.id.vertion_btn2);
		vertion_btn3 = (Button) findViewById(R.id.vertion_btn3);
		vertion_btn1.setOnClickListener(this);
		vertion_btn2.setOnClickListener(this);
		vertion_btn3.setOnClickListener(this);

		// Digit and letter codes are both accepted, so "B" hides button 2 just as "1" does; a code
		// matching none of them leaves all three buttons visible.
		if (fromVertion.equals("0") || fromVertion.equals("A")) {
			vertion_btn1.setVisibility(View.INVISIBLE);
		}

		if (fromVertion.equals("1") || fromVertion.equals("B")) {
			vertion_btn2.setVisibility(View.INVISIBLE);
		}

		if (fromVertion.equals("2") || fromVertion.equals("C")) {
			vertion_btn3.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_return:
			finish();
			break;
		case R.id.vertion_btn1:
			toVertion = "0";
			changeVersionsUrl("0");
			break;
		case R.id.vertion_btn2:
			toVertion = "1";
			changeVersionsUrl("1");
			break;
		case R.id.vertion_btn3:
			toVertion = "2";
			changeVersionsUrl("2");
			break;
		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApplication.doNotShowReconnectBar = true;
	}

	/**
	 * Sends the chosen version through HttpUtil with method "post"; all UI changes, the result and
	 * the client notification happen only in the success callback.
	 */
	public void changeVersionsUrl(final String version) {
		// Captured before the request because the callback overwrites fromVertion, and the
		// notification still needs the previous code.
		final String oldVersion = fromVertion;
		RequestParams params = new RequestParams();
		params.put("version", version);
		HttpUtil.get("post", ShopKeeperServiceConfig.getURLWithRequestType(ShopKeeperServiceConfig.RTVersionChange), params,
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						Toast.makeText(VertionUpdateActivity.context,
								"网络异常，请检查您的网络", 0).show();
					}

					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							int status = response.getInt("status");
							// A non-zero status ends the callback with no message and no change.
							if (status == 0) {
								JSONObject dataObject = response
										.getJSONObject("data");
								if (dataObject.getBoolean("state")) {
									// Mirrors init: hides the button for the new version and shows
									// the other two.
									if (toVertion.equals("0")) {
										vertion_btn1
												.setVisibility(View.INVISIBLE);
										vertion_btn2.setVisibility(View.VISIBLE);
										vertion_btn3.setVisibility(View.VISIBLE);
										Toast.makeText(
												VertionUpdateActivity.context,
												"已成功切换至标准版", 0).show();
									}

									if (toVertion.equals("1")) {
										vertion_btn1.setVisibility(View.VISIBLE);
										vertion_btn2
												.setVisibility(View.INVISIBLE);
										vertion_btn3.setVisibility(View.VISIBLE);
										Toast.makeText(
												VertionUpdateActivity.context,
												"已成功切换至精简版", 0).show();
									}

									if (toVertion.equals("2")) {
										vertion_btn1.setVisibility(View.VISIBLE);
										vertion_btn2.setVisibility(View.VISIBLE);
										vertion_btn3
												.setVisibility(View.INVISIBLE);
										Toast.makeText(
												VertionUpdateActivity.context,
												"已成功切换至迷你版", 0).show();
									}
									// 通知前段版本切换；
									Intent intent = new Intent();
									// Result code 1 carries toVertion so the calling screen can
									// apply the new version.
									intent.putExtra("toVertion", toVertion);
									setResult(1, intent);

									fromVertion = version;
									// The notification is sent only when the shared client is
									// connected, as JSON such as
									// {"SettingType":1,"OldVersion":"A","NewVersion":"1"}.
									long sendClient = DishOrderClient
											.getSharedCusDishClient();
									if (SorcketService
											.isConnAndroidClient(sendClient)) {
										JSONObject states = new JSONObject();
										states.put("SettingType", 1);
										states.put("OldVersion", oldVersion);
										states.put("NewVersion", version);
										String message = states + "";

										DishOrderClient.DONotifyShopSettingChanged(
												sendClient, storeID, message);
									}
									finish();
								} else {

									// Shows the server-supplied "value" text as the failure
									// reason, and the screen stays open.
									Toast.makeText(
											VertionUpdateActivity.context,
											dataObject.getString("value"), 0)
											.show();
								}
							}
						} catch (JSONException e) {
							// A reply missing any expected field is only logged.
							e.printStackTrace();
						}
					}
				});

	}
}
