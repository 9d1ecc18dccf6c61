/*
 * Third step of a phone change: the account password and new phone number arrive in the Intent,
 * the number is shown masked, and a 60-second countdown keeps the resend link disabled. A worker
 * thread ticks once a second and posts messages to the main-thread handler, and only the thread
 * last stored in numerThread keeps running, so a restart replaces the old worker instead of adding
 * a second. The countdown pauses in onStop and resumes in onRestart from the same num. Resending
 * asks the server for a new code; submitting a non-empty code posts the number and code, and on
 * success opens SetPhoneStepFourActivity with the new number.
 */
package com.cymemex.maizeguest_android;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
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

//设置手机 验证手机号
public class SetPhoneStepThreeActivity extends BaseActivity implements View.OnClickListener{
	private ImageView top_return;
	private FrameLayout content_fl;
	private EditText encode;
	private Button submmit_btn;
	/**新手机号码*/
	private TextView tel_phone_number;
	private TextView send_sns;
	private TextView time_jishiqi;
	String newPhone;
	String password;
	String code;
	InputMethodManager imm;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_phone_step_three_activity);
		Intent intent = getIntent();
		// Both extras are needed: newPhone is masked in init() and sent with both requests.
		password = intent.getStringExtra("password");
		newPhone = intent.getStringExtra("newPhone");
		init();
		startNumber();
	}
	public void init() {
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		content_fl = (FrameLayout) findViewById(R.id.content_fl);
		top_return = (ImageView) findViewById(R.id.top_return);
		top_return.setOnClickListener(this);
		encode = (EditText) findViewById(R.id.encode);
		submmit_btn = (Button) findViewById(R.id.submmit_btn);
		submmit_btn.setOnClickListener(this);
		tel_phone_number = (TextView) findViewById(R.id.tel_phone_number);
		// Keeps the first three characters and everything from index 7 on, so 13812345678 shows as
		// 138****5678; a number shorter than 7 characters makes substring throw.
		tel_phone_number.setText(newPhone.substring(0,3)+"****"+newPhone.substring(7,newPhone.length()));
		time_jishiqi = (TextView) findViewById(R.id.time_jishiqi);

		send_sns = (TextView) findViewById(R.id.send_sns);
		// The link stays disabled until handler message 2 ends the countdown.
		send_sns.setOnClickListener(null);
		send_sns.setTextColor(Color.parseColor("#898989"));
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_return:
			finish();
			break;
		case R.id.send_sns:
			send_sns.setOnClickListener(null);
			send_sns.setTextColor(Color.parseColor("#898989"));
			time_jishiqi.setVisibility(View.VISIBLE);
			// The countdown restarts only if the server reports that the code was sent.
			checkNewPhoneUrl(password, newPhone);
			break;
		case R.id.submmit_btn:
			code  = encode.getText().toString();
			if(!code.equals("")){
				imm.hideSoftInputFromWindow(encode.getWindowToken(),0);
				DialogTools.startProgressDialog(this);
				// The request runs from message 3 about 200 ms later, after the keyboard is hidden
				// and the progress dialog is shown.
				handler.sendEmptyMessageDelayed(3,200);
			}else{
				showMsg("手机验证码不能为空");
			}
			break;
		default:
			break;
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
		// The worker exits at its next check, while num keeps the elapsed seconds so the countdown
		// can resume.
		numberFlag = false;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Resumes only a countdown paused partway; num 0 means message 2 already ended it, so
		// nothing restarts.
		if (!numberFlag && num > 0) {
			startNumber();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		numberFlag = false;
		DialogTools.stopProgressDialog();
	}

	int num = 0;
	private boolean numberFlag = true;
	/**
	 * Volatile, so a worker sleeping on its own thread sees a replacement made on the main thread.
	 */
	private volatile NumerThread numerThread;
	/**
	 * Storing the new thread makes any older worker exit at its next check, so only one thread
	 * counts at a time, continuing from the current num.
	 */
	private void startNumber() {
		numberFlag = true;
		numerThread = new NumerThread();
		numerThread.start();
	}
	class NumerThread extends Thread {
		@Override
		public void run() {
			while (true) {
				// An old worker still sleeping when onRestart starts a new one finds the flag true
				// again, but exits because it is no longer numerThread.
				if (!numberFlag || numerThread != this) {
					return;
				} else {
					num++;
					// Reaching 60 posts message 2, which clears the flag so this loop ends on its
					// next pass.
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

	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Shows the seconds left; for example, num 42 gives 18秒.
				time_jishiqi.setText(60 - num + "秒");
				break;
			case 2:
				// Resetting num to 0 also keeps onRestart from resuming a countdown that has
				// finished.
				numberFlag = false;
				num = 0;
				time_jishiqi.setVisibility(View.GONE);
				time_jishiqi.setText("60秒");
				send_sns.setTextColor(Color.parseColor("#3d3d3d"));
				send_sns.setOnClickListener(SetPhoneStepThreeActivity.this);
				break;
			case 3:
				//修改手机号码接口
				ChangePhoneUrl(newPhone,code);
				break;
			default:
				break;
			}

		}

	};
	/**
	 * 发送验证码
	 */
	  public void checkNewPhoneUrl(String oldPassword,String newPhone)	    {   
			 RequestParams params = new RequestParams();
			 params.put("password", oldPassword);
			 params.put("newPhone", newPhone);
			 HttpUtil.get("post",IService.baseUrl + "/PhoneApi/User/CheckNewPhone", params, new JsonHttpResponseHandler() {
			 @Override
			 public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					Toast.makeText(context, "网络异常，请检查您的网络", Toast.LENGTH_SHORT).show();
					// A network failure re-enables the resend link through message 2.
					handler.sendEmptyMessage(2);
				}
			 @Override
			 public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					try {
							JSONObject data = response.getJSONObject("data");
							// Success starts a new countdown from num 0; a false state shows the
							// server's message and leaves the link enabled.
							if (data.getBoolean("state")) {
							    startNumber();
							    showMsg("验证码已发送，请注意查收");
							} else {
								handler.sendEmptyMessage(2);
								showMsg(data.getString("value"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
				}
			});
		}
	//设置手机号码接口
	public void ChangePhoneUrl(String newPhone,String validCode){
		RequestParams params = new RequestParams();
		params.put("newPhone", newPhone);
		params.put("validCode", validCode);
	    HttpUtil.get("post", IService.baseUrl + "/PhoneApi/User/ChangePhone", params,
				new JsonHttpResponseHandler() {
	 @Override
	 public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
			Toast.makeText(context, "网络异常，请检查您的网络", Toast.LENGTH_SHORT).show();
			DialogTools.stopProgressDialog();
		}
	@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
			try {
				// A nonzero status only dismisses the dialog; with status 0, a false state shows
				// the server's message.
				if (response.getInt("status") == 0) {
				JSONObject data = response.getJSONObject("data");
					if (data.getBoolean("state")) {
						numberFlag = false;
							Intent intent = new Intent(context, SetPhoneStepFourActivity.class);
							// CLEAR_TOP closes any activities above an existing instance of the
							// next screen in the task before showing it.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("newPhone", newPhone);
							startActivity(intent);
							finish();
					}else {
						showMsg(data.getString("value"));
						}
					}
				} catch (JSONException e) {
						e.printStackTrace();
					}
				// Dismisses the dialog on every success path, including a parse error; on success
				// this runs after finish() has already been called.
				DialogTools.stopProgressDialog();
				}
			});
		}

}
