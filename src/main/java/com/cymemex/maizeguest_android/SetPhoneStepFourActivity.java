/*
 * Last screen of the phone-change flow: it reads the new number from the launching intent, shows
 * it masked and saves it to shared preferences under both the "TelPhone" and "userName" keys as
 * soon as the screen is built. Tapping the finish button requests the System/Index endpoint. The
 * screen closes only when the response's data.state is true; otherwise the server's "value"
 * message is toasted. Both closing paths set MyApplication.refreshPage before finish().
 */
package com.cymemex.maizeguest_android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.cymemex.maizeguest_android.base.BaseActivity;
import com.cymemex.maizeguest_android.common.MyApplication;
import com.cymemex.maizeguest_android.http.HttpUtil;
import com.cymemex.maizeguest_android.utils.SharedPreferencesUtil;
import com.cymemex.maizeguest_android.http.IService;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SetPhoneStepFourActivity extends BaseActivity implements View.OnClickListener {
	private ImageView top_return;
	/**完成按钮*/
	private Button finish_btn;
	/**传过来的新手机号码*/
	String newPhone;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_phone_step_four_activity);
		Intent intent = getIntent();
		newPhone = intent.getStringExtra("newPhone");
		init();
	}
	private TextView new_phone;
	public void init() {
		top_return = (ImageView) findViewById(R.id.top_return);
		top_return.setOnClickListener(this);
		//手机号码框
		new_phone = (TextView) findViewById(R.id.new_phone);
		// Shows the first three and the last four characters with four stars between them, so
		// "13812345678" becomes "138****5678"; newPhone must be non-null and at least seven
		// characters long.
		new_phone.setText(newPhone.substring(0,3)+"****"+newPhone.substring(7,newPhone.length()));
		// Saved before the user taps finish, so the stored values change even if the screen is
		// then left with the back arrow.
		SharedPreferencesUtil.leaveData(context, "TelPhone", newPhone);
		SharedPreferencesUtil.leaveData(context, "userName", newPhone);
		//完成按钮
		finish_btn = (Button) findViewById(R.id.finish_btn);
		finish_btn.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_return:
			// Sets the same shared refresh flag as the success path in indexLoginUrl, so leaving
			// either way has the same effect on it.
			MyApplication.refreshPage = true;
			finish();
			break;
		case R.id.finish_btn:
			indexLoginUrl();
			break;
		default:
			break;
		}
	}
	//手机号码修改成功后调用主页接口刷新
	public void indexLoginUrl() {
		// The URL is IService.baseUrl + MyApplication.ItemSystemUrl + "System/Index". Only
		// onSuccess is overridden, so a failed request shows nothing and leaves the screen open.
		HttpUtil.get("post", IService.baseUrl+ MyApplication.ItemSystemUrl
				+ "System/Index", new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					try {
						JSONObject data = response.getJSONObject("data");
						if (data.getBoolean("state")) {
							MyApplication.refreshPage = true;
							finish();
						} else {
							Toast.makeText(context,data.getString("value"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						// A missing "data", "state" or "value" field only prints a stack trace,
						// and the screen stays open.
						e.printStackTrace();
					}
				}
		});
	}
}
