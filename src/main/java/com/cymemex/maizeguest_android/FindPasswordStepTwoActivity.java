/*
 * Second step of password recovery: it shows the masked phone number, runs a 60-second countdown
 * before a new SMS code can be requested, and sends the entered code to the server for checking. A
 * background timer thread wakes once a second and posts messages to the UI-thread handler. Message
 * 1 updates the countdown label, message 2 ends the countdown and re-enables the resend link, and
 * message 3 starts verification. The fields numberFlag and num are shared by the thread and the
 * handler, and clearing numberFlag ends the thread's loop. When the server accepts the code, the
 * third step is opened with the code and this screen finishes.
 */
package com.cymemex.maizeguest_android;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cymemex.maizeguest_android.base.BaseActivity;
import com.cymemex.maizeguest_android.http.HttpUtil;
import com.cymemex.maizeguest_android.utils.DialogTools;
import com.cymemex.maizeguest_android.http.IService;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FindPasswordStepTwoActivity extends BaseActivity implements View.OnClickListener {
	private ImageView top_return;
	private EditText encode;
	private Button submmit_btn;
	private TextView tel_phone_number;
	private TextView time_jishiqi;
	private TextView send_sns;
	/**
	 * Holds the submitted code so that handler message 3 can read it after its delay.
	 */
	String code;
	/**
	 * Loop condition for NumerThread; it is written on the UI thread and read by the timer thread.
	 */
	private boolean numberFlag = true;
	/**
	 * Seconds elapsed in the current countdown; the timer thread increments it and message 2
	 * resets it to 0.
	 */
	int num = 0;
	InputMethodManager imm;
	String TelPhone;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_password_step_two);
		// Must be non-null and at least 7 characters long, or the substring calls in init throw.
		TelPhone = getIntent().getStringExtra("TelPhone");
		init();
		// The first countdown starts at once, and init keeps the resend link disabled until it
		// ends.
		NumerThread numerThread = new NumerThread();
		numerThread.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void init() {
		imm = (InputMethodManager) this.getSystemService(context.INPUT_METHOD_SERVICE);
		top_return = (ImageView) findViewById(R.id.top_return);
		top_return.setOnClickListener(this);
		encode = (EditText) findViewById(R.id.encode);
		submmit_btn = (Button) findViewById(R.id.submmit_btn);
		submmit_btn.setOnClickListener(this);
		tel_phone_number = (TextView) findViewById(R.id.tel_phone_number);
		time_jishiqi = (TextView) findViewById(R.id.time_jishiqi);
		// Masks characters 3 to 6, so "13812345678" becomes "138****5678".
		tel_phone_number.setText(TelPhone.substring(0, 3) + "****" + TelPhone.substring(7, TelPhone.length()));
		send_sns = (TextView) findViewById(R.id.send_sns);
		send_sns.setOnClickListener(null);
		send_sns.setTextColor(Color.parseColor("#898989"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_return:
			finish();
			break;
		case R.id.submmit_btn:
			code = encode.getText().toString();
			if (!code.equals("")) {
				imm.hideSoftInputFromWindow(encode.getWindowToken(), 0);
				DialogTools.startProgressDialog(this);
				// Verification runs from handler message 3 after 200 ms rather than inline.
				handler.sendEmptyMessageDelayed(3, 200);
			} else {
				this.showMsg("请输入手机验证码");
			}
			break;
		case R.id.send_sns:
			// Unhooks the listener before the request so repeated taps cannot send several
			// requests.
			send_sns.setOnClickListener(null);
			send_sns.setTextColor(Color.parseColor("#898989"));
			time_jishiqi.setVisibility(View.VISIBLE);
			sendForgetPasswordValidUrl(TelPhone);
			break;
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Shows the remaining seconds, so num 1 displays "59秒".
				time_jishiqi.setText((60 - num) + "秒");
				break;
			case 2:
				// Ends the timer loop after its current sleep, restores the label and re-enables
				// resend; a failed resend request reuses this path.
				numberFlag = false;
				num = 0;
				time_jishiqi.setVisibility(View.GONE);
				time_jishiqi.setText("60秒");
				send_sns.setTextColor(Color.parseColor("#3d3d3d"));
				send_sns.setOnClickListener(FindPasswordStepTwoActivity.this);
				break;
			case 3:
				checkForgetPasswordValidUrl(code);
				break;
			}
		};
	};

	// 开启一个线程-计时器
	class NumerThread extends Thread {
		@Override
		public void run() {
			// Each pass adds one second, so num 60 triggers message 2 about a minute after start.
			while (numberFlag) {
				num++;
				if (num == 60) {
					handler.sendEmptyMessage(2);
				} else {
					handler.sendEmptyMessage(1);
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the timer thread from posting to the handler once the screen is gone.
		numberFlag=false;
		DialogTools.stopProgressDialog();
	}
	

	// 重新获取验证码
	public void sendForgetPasswordValidUrl(String TelPhone) {
		RequestParams requestParams = new RequestParams();
		requestParams.put("telPhone", TelPhone);
		HttpUtil.get("post", IService.baseUrl + "/PhoneApi/System/SendForgetPasswordValid", requestParams,
				new JsonHttpResponseHandler() {

					// 请求失败的响应
					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable,
							JSONObject errorResponse) {
						Toast.makeText(context, "网络异常，请检查您的网络", Toast.LENGTH_SHORT).show();
						// Re-enables the resend link at once, with no new countdown.
						handler.sendEmptyMessage(2);
					}

					// 请求成功的响应
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						// The flag must be set before the new thread starts, because message 2
						// cleared it and the loop would otherwise exit immediately.
						numberFlag = true;
						NumerThread numerThread = new NumerThread();
						numerThread.start();
					}
				});
	}

	public void checkForgetPasswordValidUrl(final String validCode) {
		RequestParams requestParams = new RequestParams();
		requestParams.put("validCode", validCode);
		HttpUtil.get("post", IService.baseUrl + "/PhoneApi/System/CheckForgetPasswordValid", requestParams,
				new JsonHttpResponseHandler() {

					// 请求失败的响应
					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable,
							JSONObject errorResponse) {
						Toast.makeText(context, "网络异常，请检查您的网络", Toast.LENGTH_SHORT).show();
						DialogTools.stopProgressDialog();
					}

					// 请求成功的响应
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						try {
							JSONObject jsonObject = response.getJSONObject("data");
							boolean state = jsonObject.getBoolean("state");
							// A false state shows the server's "value" text and leaves the user on
							// this screen.
							if (state) {
								numberFlag = false;
								Intent intent = new Intent(context, FindPasswordStepThreeActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//目标Activity已在栈中时，清除其上的Activity
								intent.putExtra("validCode", validCode);
								startActivity(intent);
								finish();
							}else{
								showMsg(jsonObject.getString("value"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Runs after every success outcome, including a JSON parse failure, so the
						// dialog is always closed.
						DialogTools.stopProgressDialog();
					}
				});
	}
}
