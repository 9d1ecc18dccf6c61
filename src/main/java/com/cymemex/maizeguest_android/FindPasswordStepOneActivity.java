/*
 * First step of password recovery: it reads a phone number, checks only its length, and sends it
 * to SendForgetPasswordValid. If the reply's "state" is true, it opens FindPasswordStepTwoActivity
 * with the number as "TelPhone" and finishes itself. Otherwise it shows the server's "value" text.
 * Pressing next with a valid number, or tapping the content area, hides the soft keyboard.
 */
package com.cymemex.maizeguest_android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cymemex.maizeguest_android.base.BaseActivity;
import com.cymemex.maizeguest_android.http.HttpUtil;
import com.cymemex.maizeguest_android.http.IService;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FindPasswordStepOneActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout content_ll;
	private ImageView top_return;
	private EditText phone_number;
	private Button next_btn;
	/**
	 * Set in init and used only to hide the soft keyboard from phone_number's window.
	 */
	InputMethodManager imm;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_password_step_one);
		init();
	}

	public void init() {
		imm = (InputMethodManager) this.getSystemService(context.INPUT_METHOD_SERVICE);
		content_ll=(LinearLayout) findViewById(R.id.content_ll);
		// A click on the content area lets a tap outside the field dismiss the keyboard, which is
		// handled in onClick.
		content_ll.setOnClickListener(this);
		top_return = (ImageView) findViewById(R.id.top_return);
		top_return.setOnClickListener(this);
		phone_number = (EditText) findViewById(R.id.phone_number);
		next_btn=(Button) findViewById(R.id.next_btn);
		next_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_return:
			finish();
			break;
		case R.id.next_btn:
			String phoneNumber = phone_number.getText().toString();
			// Only the length is checked, so any 11-character text is sent. A 10-digit entry
			// instead shows the hint asking for an 11-digit number.
			if (phoneNumber.length() == 11) {
				imm.hideSoftInputFromWindow(phone_number.getWindowToken(),0);
				sendForgetPasswordValidUrl(phoneNumber);
			} else {
				this.showMsg("请输入11位有效的手机号码");
			}
			break;
		case R.id.content_ll:
			imm.hideSoftInputFromWindow(phone_number.getWindowToken(),0);
			break;
		}
	}

	/**
	 * tel_phone is final so the anonymous handler can forward it to step two.
	 */
	public void sendForgetPasswordValidUrl(final String tel_phone) {
		RequestParams requestParams = new RequestParams();
		requestParams.put("telPhone", tel_phone);
		HttpUtil.get("post", IService.baseUrl + "/PhoneApi/System/SendForgetPasswordValid", requestParams,
				new JsonHttpResponseHandler() {

					// 请求失败的响应
					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable,
							JSONObject errorResponse) {
						Toast.makeText(context, "网络异常，请检查您的网络", Toast.LENGTH_SHORT).show();
					}

					// 请求成功的响应
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						try {
							JSONObject jsonObject = response.getJSONObject("data");
							// getBoolean throws if "state" is missing or not boolean. The
							// exception is only printed, so the user sees no message.
							boolean state = jsonObject.getBoolean("state");
							if (state) {
								final Intent intent = new Intent(context, FindPasswordStepTwoActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//目标Activity已在栈中时，清除其上的Activity
								intent.putExtra("TelPhone", tel_phone);
								startActivity(intent);
								// Finishing here removes step one from the back stack, so Back in
								// step two does not return to it.
								finish();
							}else{
								// When state is false, "value" carries the text shown to the user.
								showMsg(jsonObject.getString("value"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
}
