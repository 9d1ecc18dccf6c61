/*
 * Second step of the phone change: it takes the new number, checks only its length, then posts it
 * with the password from step one to /PhoneApi/User/CheckNewPhone. When the reply's data.state is
 * true, both values go to SetPhoneStepThreeActivity as the "password" and "newPhone" extras and
 * this screen finishes. A false state shows the server's "value" text, and a failed request shows
 * a network toast.
 */
package com.cymemex.maizeguest_android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cymemex.maizeguest_android.base.BaseActivity;
import com.cymemex.maizeguest_android.http.HttpUtil;
import com.cymemex.maizeguest_android.http.IService;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

//设置手机 填写手机号
public class SetPhoneStepTwoActivity extends BaseActivity implements View.OnClickListener{
	private ImageView top_return;
	/**新的手机号码*/
	private EditText phone_number;
	private Button next_btn;
	/**
	 * Taken from step one's "password" extra and only passed on to the server and to step three.
	 */
	String password;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_phone_step_two_activity);
		Intent intent = getIntent();
		password = intent.getStringExtra("password");
		init();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	public void init() {
		top_return = (ImageView) findViewById(R.id.top_return);
		top_return.setOnClickListener(this);
		phone_number = (EditText) findViewById(R.id.phone_number);
		next_btn = (Button) findViewById(R.id.next_btn);
		next_btn.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_return:
			finish();
			break;
		case R.id.next_btn:
			String phone = phone_number.getText().toString();
			// Length is the only check: "1381234567a" passes with its letter, while the 10-digit
			// "1381234567" is rejected.
			if(phone.length() == 11){
				checkNewPhoneUrl(password, phone);
			}else{
				showMsg("请输11位有效的手机号码");
			}
			break;
		default:
			break;
		}
	}
	
	  /**
	   * Both parameters are final so the anonymous handler can pass them unchanged to step three
	   * once the server accepts them.
	   */
	  public void checkNewPhoneUrl(final String oldPassword,final String newPhone)	    {   
			 RequestParams params = new RequestParams();
			 params.put("password", oldPassword);
			 params.put("newPhone", newPhone);
			 HttpUtil.get("post",IService.baseUrl + "/PhoneApi/User/CheckNewPhone", params, new JsonHttpResponseHandler() {
			 @Override
			 public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					Toast.makeText(context, "网络异常，请检查您的网络", Toast.LENGTH_SHORT).show();
				}
			 @Override
			 public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					try {
							JSONObject data = response.getJSONObject("data");
							if (data.getBoolean("state")) {
								Intent intent = new Intent(context, SetPhoneStepThreeActivity.class);
								// As in step one, CLEAR_TOP plus finish() keeps this step off the
								// back stack.
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.putExtra("password", oldPassword);
								intent.putExtra("newPhone", newPhone);
								startActivity(intent);
								finish();
							}else {
								showMsg(data.getString("value"));
							}
						} catch (JSONException e) {
							// A malformed reply only prints a stack trace. The user gets no
							// message and stays on this step.
							e.printStackTrace();
						}
				}
			});
	}
	
}
