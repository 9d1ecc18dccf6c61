/*
 * Handles sign-up by phone number, SMS code and optional invitation code, then logs the new
 * account in. Tapping get_code checks the number with the server; if allowed, it requests an SMS
 * and posts message 3, which starts a 60-second countdown on the button. Submitting validates the
 * fields, shows a progress dialog and chains three requests: registerUrl, then loginUrl with the
 * password returned by registration, then indexLoginUrl, which finishes the activity. Each end
 * branch of that chain stops the progress dialog. The countdown state num and numberFlag is shared
 * between NumerThread and handler.
 */
package com.cymemex.maizeguest_android.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cymemex.maizeguest_android.LoginActivity;
import com.cymemex.maizeguest_android.R;
import com.cymemex.maizeguest_android.base.BaseActivity;
import com.cymemex.maizeguest_android.common.MyApplication;
import com.cymemex.maizeguest_android.http.HttpUtil;
import com.cymemex.maizeguest_android.utils.DialogTools;
import com.cymemex.maizeguest_android.utils.SharedPreferencesUtil;
import com.cymemex.maizeguest_android.utils.Utils;
import com.cymemex.maizeguest_android.http.IService;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ToLoginActivity extends BaseActivity implements View.OnClickListener {
	EditText phone_num, code, yaoqing_num;
	Button get_code;
	Button submmit_btn;
	TextView to_login_btn, hint_text;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.to_login_layout);
		Window dialogWindow = this.getWindow();
		// Makes the window span the full screen width while its height follows the layout content.
		dialogWindow.setLayout(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		init();
	}

	public void init() {
		get_code = (Button) findViewById(R.id.get_code);
		get_code.setOnClickListener(this);
		submmit_btn = (Button) findViewById(R.id.submmit_btn);
		submmit_btn.setOnClickListener(this);
		to_login_btn = (TextView) findViewById(R.id.to_login_btn);
		to_login_btn.setOnClickListener(this);
		hint_text = (TextView) findViewById(R.id.hint_text);
		phone_num = (EditText) findViewById(R.id.phone_num);
		code = (EditText) findViewById(R.id.code);
		yaoqing_num = (EditText) findViewById(R.id.yaoqing_num);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submmit_btn:
			String phone = phone_num.getText().toString();
			String validCode = code.getText().toString();
			String yaoqingNUm = yaoqing_num.getText().toString();
			// Checks run in order: the phone must be exactly 11 characters (length only), the SMS
			// code non-empty, and the invitation code either empty or exactly 5 characters. For
			// example, a 4-character invitation code shows the invitation-code message and sends
			// nothing.
			if (phone.length() == 11) {
				if (!validCode.equals("")) {
					if (yaoqingNUm.equals("") || yaoqingNUm.length() == 5) {
						// The progress dialog started here stays up through the whole register,
						// login and index chain until a callback stops it.
						DialogTools.startProgressDialog(ToLoginActivity.this);
						registerUrl(phone, validCode, yaoqingNUm);
					} else {
						showMsg("邀请码为5位字符组成");
					}
				} else {
					showMsg("请输入手机验证码");
				}

			} else {
				showMsg("请输入11位有效的手机号码");
			}
			break;
		case R.id.to_login_btn:
			Intent intent = new Intent(ToLoginActivity.this,
					LoginActivity.class);
			startActivity(intent);
			// Finishing means Back from the login screen does not return to this form.
			finish();
			break;
		case R.id.get_code:
			String phoneNumber = phone_num.getText().toString();
			if (phoneNumber.length() == 11) {
				checkingPhoneUrl(phoneNumber);
			} else {
				showMsg("请输入11位有效的手机号码");
			}
			break;

		default:
			break;
		}
	}

	// 会员注册
	public void registerUrl(String phone, String code, String yaoqingNUm) {
		RequestParams param = new RequestParams();
		param.put("telPhone", phone);
		param.put("validCode", code);
		param.put("invitationCode", yaoqingNUm);
		HttpUtil.get("post", IService.baseUrl + "/PhoneApi/System/Registy",
				param, new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						// Registration failure stops the progress dialog without any message.
						DialogTools.stopProgressDialog();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							JSONObject data = response.getJSONObject("data");
							if (data.getBoolean("state")) {
								Toast.makeText(context,
										"注册成功，登录密码将会发送至您的手机！",
										Toast.LENGTH_SHORT).show();
								// On success, the string in data.value is used as the password for
								// the automatic login, and the progress dialog stays open for the
								// next request.
								loginUrl(phone, data.getString("value"));
							} else {
								DialogTools.stopProgressDialog();
								Toast.makeText(context, data
										.getString("value"), Toast.LENGTH_SHORT)
										.show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	// 查询手机号是否已经注册
	public void checkingPhoneUrl(String phoneNumber) {
		RequestParams param = new RequestParams();
		param.put("telPhone", phoneNumber);
		HttpUtil.get("post", IService.baseUrl + "/PhoneApi/System/CheckTelPhone",
				param, new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						Toast.makeText(context, "网络异常，请检查您的网络",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							JSONObject data = response.getJSONObject("data");
							if (data.getBoolean("state")) {
								
								// The SMS request and the countdown start together, so the
								// countdown runs whether or not the SMS is sent.
								getSMSUrl(phoneNumber);
								handler.sendEmptyMessage(3);
							} else {
								Toast.makeText(context,
										data.getString("value"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}

	// 获得短信验证码接口
	public void getSMSUrl(String phoneNumber) {
		RequestParams param = new RequestParams();
		param.put("telPhone", phoneNumber);
		HttpUtil.get("post", IService.baseUrl + "/PhoneApi/System/SendValidCode", param,
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						Toast.makeText(context, "网络异常，请检查您的网络", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							JSONObject data = response.getJSONObject("data");
							if (data.getBoolean("state")) {
								Toast.makeText(context,
										"验证码发送成功，请注意查收！",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(context,
										data.getString("value"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}

	// 登录接口
	public void loginUrl(final String name, final String psw) {
		RequestParams param = new RequestParams();
		param.put("telphone", name);
		param.put("password", psw);
		HttpUtil.get("post", IService.baseUrl + "/PhoneApi/System/Login", param,
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						Toast.makeText(context, "网络异常，请检查您的网络",
								Toast.LENGTH_SHORT).show();
						DialogTools.stopProgressDialog();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							JSONObject data = response.getJSONObject("data");
							if (data.getBoolean("state")) {
								// Only when the phone differs from the stored userName does this
								// clear MyApplication's shared data and call saveMenuDataToSqlite.
								// The comparison runs before userName is overwritten below.
								if (!name.equals(SharedPreferencesUtil
										.gainData(context, "userName"))) {
									MyApplication.getInstance().data.clear();
									MyApplication.getInstance()
											.saveMenuDataToSqlite();
								}
								// Login flag, credentials and the profile fields from data.value
								// are stored in SharedPreferences under the keys that the rest of
								// the app reads.
								SharedPreferencesUtil.leaveData(context,
										"isLogin", "1");
								SharedPreferencesUtil.leaveData(context,
										"userName", name);
								SharedPreferencesUtil.leaveData(context,
										"passWord", psw);
								JSONObject objectValue = data
										.getJSONObject("value");
								String customerId = objectValue
										.getString("ID");
								String nickName = objectValue
										.getString("NickName");
								String picurl = objectValue
										.getString("HeadImg");
								String signPassWord = objectValue
										.getString("SignPassword");
								SharedPreferencesUtil
										.leaveData(context, "clientID",
												customerId);
								SharedPreferencesUtil.leaveData(context,
										"NickName", nickName);
								SharedPreferencesUtil.leaveData(context,
										"HeadImg", picurl);
								SharedPreferencesUtil.leaveData(context,
										"SignPassword", signPassWord);
								// Both address flags are reset to "0" on every successful login.
								MyApplication.hasAddress = "0";
								MyApplication.hasDefaultAddress = "0";
								indexLoginUrl();
							} else {
								// A rejected login marks the user as logged out and blanks
								// SignPassword before showing the server's message.
								SharedPreferencesUtil.leaveData(context,
										"isLogin", "0");
								SharedPreferencesUtil.leaveData(context,
										"SignPassword", "");
								Toast.makeText(context,
										data.getString("value"),
										Toast.LENGTH_SHORT).show();
								DialogTools.stopProgressDialog();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}

	/**
	 * Last step of the sign-up chain. It sends no parameters, and on success it stops the progress
	 * dialog, runs the three Utils device and shop calls with the context, and closes this
	 * activity.
	 */
	public void indexLoginUrl() {
		HttpUtil.get("post", IService.baseUrl + MyApplication.ItemSystemUrl
				+ "System/Index", new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				Toast.makeText(context, "网络异常，请检查您的网络", Toast.LENGTH_SHORT)
						.show();
				DialogTools.stopProgressDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				try {
					JSONObject data = response.getJSONObject("data");
					if (data.getBoolean("state")) {
						DialogTools.stopProgressDialog();
						Utils.updateDeviceToken(context, 1);
						Utils.bindProductionsWithThisDevice(context);
						Utils.diliverLoginShop(context);
						ToLoginActivity.this.finish();
					} else {
						Toast.makeText(context, data.getString("value"),
								Toast.LENGTH_SHORT).show();
						DialogTools.stopProgressDialog();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Ticks elapsed in the current countdown; the handler resets it to 0 on messages 2 and 3.
	 */
	int num = 0;
	/**
	 * Loop condition for NumerThread; message 3 sets it true and the 60th tick sets it false.
	 */
	private boolean numberFlag = true;
	/**
	 * Each loop increments num, sleeps one second, then posts message 1, or message 2 on the 60th
	 * tick. Trace: ticks 1 through 59 show 59 down to 1 seconds, and the tick at about 60 seconds
	 * restores the button. The first text update appears only after the first one-second sleep.
	 */
	class NumerThread extends Thread {
		@Override
		public void run() {

			while (numberFlag) {
			
				num++;
				try {
					Thread.sleep(1000);

				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Reaching 60 stops the loop here, so message 2 is posted exactly once per
				// countdown.
				if (num == 60) {
					
						numberFlag = false;
						handler.sendEmptyMessage(2);
				} else {
					handler.sendEmptyMessage(1);
				}
				
			}
			
		}

	}

	/**
	 * Created on the thread that builds the activity, so handleMessage runs there and can touch
	 * get_code. Codes: 1 updates the countdown text, 2 restores the button, 3 starts a countdown.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				// Shows the seconds left as 60 minus ticks; for example, num 15 shows 45.
				get_code.setText((60 - num) + "秒后重试");

				break;
			case 2:
				num = 0;
				numberFlag =false;
				// Clicks are re-attached only here, after message 3 removed them.
				get_code.setOnClickListener(ToLoginActivity.this);
				get_code.setBackgroundResource(R.drawable.login_button_click);
				get_code.setText("获取验证码");
				
				break;
			case 3:
				num = 0;
				numberFlag =true;
				// Removing the listener blocks repeat taps, so only one NumerThread runs per
				// countdown; a new thread is created each time.
				get_code.setOnClickListener(null);
				get_code.setBackgroundResource(R.drawable.button_login_foc);
				NumerThread ct = new NumerThread();
				ct.start();
				break;
			}
		};
	};

}
