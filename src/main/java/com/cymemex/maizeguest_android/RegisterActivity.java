/*
 * Drives a phone-number registration form: text watchers check each field as it changes and record
 * the result in boolean flags, and the register button submits only when every flag is set.
 * Requesting a code first checks the number with the server, then starts a 60-second countdown on
 * a background thread while asking for the SMS code. The countdown thread and the network
 * callbacks reach the UI through one Handler, whose message numbers pick the action: 1 tick, 2
 * countdown end, 3 countdown start, 4 submit, 5 and 6 spacer image and scroll. A successful
 * registration stores the phone number as the user name and returns to the login screen.
 */
package com.cymemex.maizeguest_android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cymemex.maizeguest_android.base.BaseActivity;
import com.cymemex.maizeguest_android.http.HttpUtil;
import com.cymemex.maizeguest_android.utils.DialogTools;
import com.cymemex.maizeguest_android.utils.ImageUtils;
import com.cymemex.maizeguest_android.utils.SharedPreferencesUtil;
import com.cymemex.maizeguest_android.utils.StringUtils;
import com.cymemex.maizeguest_android.view.MyLayout;
import com.cymemex.maizeguest_android.http.IService;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册界面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	private EditText phone_num, code, password_one, password_two, valid_code;
	private Button register_btn;
	private TextView get_code;
	/**
	 * Each flag holds the latest check of one field. inviteFlag starts true because an empty
	 * invite code is accepted; the others start false until their watcher sees valid text.
	 */
	private boolean telFlag = false,codeFlag = false,inviteFlag = true,pass1Flag = false,pass2Flag = false;
	private TextView telPhone_tishi, password_one_tishi, password_two_tishi,
			code_tishi, invite_tishi;
	private MyLayout all_content;
	private ImageView top_return, kong_image;
	private ScrollView sl_center;
	/**
	 * Seconds elapsed in the countdown. NumerThread increments it, and handler messages 2 and 3
	 * reset it to 0.
	 */
	int num = 0;// 内部线程变量
	boolean flag = true;
	/**
	 * Field values captured when register is pressed. Message 4 reads them later, so the delayed
	 * submission sends the values from the moment of the click.
	 */
	String phoneNumR, codeNum, pwdOne, pwdTwo, validCode;
	InputMethodManager imm; // 键盘控制
	/**
	 * Keeps NumerThread looping. The thread clears it at 60, message 2 clears it, and message 3
	 * sets it true before starting a new thread.
	 */
	private boolean numberFlag = true;// 时间内部线程

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes any progress dialog left from a pending registration so it does not outlive the
		// activity.
		DialogTools.stopProgressDialog();
	}

	private void init() {
		kong_image = (ImageView) findViewById(R.id.kong_image);
		// Uses four ninths of the screen height; for example, a 1920 px screen gives 7680 / 9 =
		// 853 by integer division.
		ImageUtils.adapterSgreenView(kong_image, 100, getSheight() * 4 / 9);
		sl_center = (ScrollView) findViewById(R.id.sl_center);
		all_content = (MyLayout) findViewById(R.id.all_content);
		all_content.setOnClickListener(this);
		top_return = (ImageView) findViewById(R.id.top_return);
		top_return.setOnClickListener(this);
		register_btn = (Button) findViewById(R.id.register_btn);
		register_btn.setOnClickListener(this);
		get_code = (TextView) findViewById(R.id.get_code);
		get_code.setOnClickListener(this);
		phone_num = (EditText) findViewById(R.id.phone_num);
		code = (EditText) findViewById(R.id.code);
		password_one = (EditText) findViewById(R.id.password_one);
		password_two = (EditText) findViewById(R.id.password_two);
		valid_code = (EditText) findViewById(R.id.valid_code);
		invite_tishi = (TextView) findViewById(R.id.invite_tishi);
		telPhone_tishi = (TextView) findViewById(R.id.telPhone_tishi);
		password_one_tishi = (TextView) findViewById(R.id.password_one_tishi);
		password_two_tishi = (TextView) findViewById(R.id.password_two_tishi);
		code_tishi = (TextView) findViewById(R.id.code_tishi);
		phone_num.addTextChangedListener(telwatcher);
		password_one.addTextChangedListener(password1watcher);
		password_two.addTextChangedListener(password2watcher);
		code.addTextChangedListener(codewatcher);
		valid_code.addTextChangedListener(inviteCodeWatcher);
		// Touching a password or invite field posts message 5 after 150 ms, which hides the spacer
		// and scrolls to the bottom of the form. Returning false lets the touch still reach the
		// EditText so it takes focus.
		password_one.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				handler.sendEmptyMessageDelayed(5, 150);
				return false;
			}
		});
		password_two.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				handler.sendEmptyMessageDelayed(5, 150);
				return false;
			}
		});
		valid_code.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				handler.sendEmptyMessageDelayed(5, 150);
				return false;
			}
		});
	}

	/**
	 * Reads the current display height in pixels from the window's default display.
	 */
	private int getSheight() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int sh = dm.heightPixels;
		return sh;
	}

	/**
	 * Created on the main thread with the no-argument constructor, so it runs there; NumerThread
	 * and the HTTP callbacks route UI changes through it.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Shows the seconds left; for example, num 1 shows 59.
				get_code.setText((60 - num) + "秒后重试");
				break;
			case 2:
				// Countdown over: restores the click listener, background and label so a code can
				// be requested again.
				num = 0;
				numberFlag = false;
				get_code.setOnClickListener(RegisterActivity.this);
				get_code.setBackgroundResource(R.drawable.login_button_click);
				get_code.setText("获取验证码");
				break;
			case 3:
				// Countdown start: removing the click listener stops repeated taps from starting a
				// second thread or request, then counting restarts from zero.
				num = 0;
				numberFlag = true;
				get_code.setOnClickListener(null);
				get_code.setBackgroundResource(R.drawable.button_login_foc);
				new NumerThread().start();
				break;
			case 4:
				// Sends the registration using the values captured at click time.
				registerUrl(phoneNumR, codeNum, pwdOne, validCode);
				break;
			case 5:
				kong_image.setVisibility(View.INVISIBLE);
				changeScrollView();
				break;
			case 6:
				// GONE also frees the spacer's layout space, unlike the INVISIBLE used by message
				// 5.
				kong_image.setVisibility(View.GONE);
				break;
			}
		}
	};

	/**
	 * Waits a further 50 ms so the scroll happens after the layout change from hiding the spacer.
	 * ScrollView clamps scrollTo, so scrolling to its own height lands at the bottom.
	 */
	private void changeScrollView() {
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				sl_center.scrollTo(0, sl_center.getHeight());
			}
		}, 50);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_return:
			finish();
			break;
		case R.id.all_content:
			// Tapping the background hides the keyboard for each field, then removes the spacer
			// 100 ms later.
			imm.hideSoftInputFromWindow(phone_num.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(code.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(password_one.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(password_two.getWindowToken(), 0);
			handler.sendEmptyMessageDelayed(6, 100);
			break;
		case R.id.get_code:
			String phoneNum = phone_num.getText().toString();
			// Only the length is checked here; the server decides whether the number may register.
			if (phoneNum.length() == 11) {
				checkingPhoneUrl(phoneNum);
			} else {
				telPhone_tishi.setText("*请输入11位有效手机号");
				telPhone_tishi.setVisibility(View.VISIBLE);
				telFlag = false;
			}
			break;
		case R.id.register_btn:
			phoneNumR = phone_num.getText().toString();
			codeNum = code.getText().toString();
			pwdOne = password_one.getText().toString();
			pwdTwo = password_two.getText().toString();
			validCode = valid_code.getText().toString();
			// An empty required field only produces a toast. The invite code is not required here.
			if (!phoneNumR.equals("") && !codeNum.equals("") && !pwdOne.equals("") && !pwdTwo.equals("")) {
				// Re-checks the match at submit, because the watcher updates pass2Flag only when
				// the second field changes. A later edit to the first field would otherwise leave
				// it stale.
				pass2Flag = pwdOne.equals(pwdTwo);
				password_two_tishi.setVisibility(pass2Flag ? View.GONE : View.VISIBLE);
				// If any flag is false nothing more happens; the hint texts under the fields are
				// the only feedback.
				if(telFlag && codeFlag && inviteFlag && pass1Flag && pass2Flag){
					imm.hideSoftInputFromWindow(phone_num.getWindowToken(), 0);
					imm.hideSoftInputFromWindow(code.getWindowToken(), 0);
					imm.hideSoftInputFromWindow(password_one.getWindowToken(), 0);
					imm.hideSoftInputFromWindow(password_two.getWindowToken(), 0);
					imm.hideSoftInputFromWindow(valid_code.getWindowToken(), 0);
					// Order: keyboard hidden, spacer removed at 100 ms, progress dialog shown,
					// then submission at 200 ms through message 4.
					handler.sendEmptyMessageDelayed(6, 100);
					DialogTools.startProgressDialog(this);
					handler.sendEmptyMessageDelayed(4, 200);
				}
			} else {
				showMsg("请将注册信息填写完整");
			}
			break;
		}
	}

	/**
	 * The sleep comes between the increment and the message, so the first label, 59, appears after
	 * about one second. On the 60th tick it clears numberFlag and sends 2; otherwise it sends 1.
	 */
	class NumerThread extends Thread {
		public void run() {
			while (numberFlag) {
				num++;
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (num == 60) {
					numberFlag = false;
					handler.sendEmptyMessage(2);
				} else {
					handler.sendEmptyMessage(1);// 发送空的message标识
				}
			}
		}
	};

	/**
	 * When the server's state is true, starts the countdown with message 3 and then requests the
	 * SMS. When it is false, shows the server's value text under the phone field and clears
	 * telFlag. A JSON error is only printed, leaving the UI unchanged.
	 */
	public void checkingPhoneUrl(final String phoneNum) {
		RequestParams params = new RequestParams();
		params.put("telPhone", phoneNum);
		HttpUtil.get("post", IService.baseUrl + "/PhoneApi/System/CheckTelPhone", params, new JsonHttpResponseHandler() {
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				Toast.makeText(context, "网络异常，请检查您的网络", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					JSONObject dataObject = response.getJSONObject("data");
					boolean state = dataObject.getBoolean("state");
					if (state) {
						handler.sendEmptyMessage(3);
						getSMSUrl(phoneNum);
					} else {
						telPhone_tishi.setText(dataObject.getString("value"));
						telPhone_tishi.setVisibility(View.VISIBLE);
						telFlag = false;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * The countdown has already started whatever this returns, so a failure is reported only by a
	 * toast.
	 */
	public void getSMSUrl(String phoneNum) {
		RequestParams params = new RequestParams();
		params.put("telPhone", phoneNum);
		HttpUtil.get("post", IService.baseUrl + "/PhoneApi/System/SendValidCode", params, new JsonHttpResponseHandler() {
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				Toast.makeText(context, "网络异常，请检查您的网络", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					JSONObject dataObject = response.getJSONObject("data");
					boolean state = dataObject.getBoolean("state");
					if (state) {
						showMsg("验证码发送成功，请注意查收！");
					} else {
						showMsg(dataObject.getString("value"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * The progress dialog is closed on failure and after every success response, including a JSON
	 * parse error, because the stop call comes after the try/catch.
	 */
	public void registerUrl(final String telPhone, String code, String password, String invitationCode) {
		RequestParams params = new RequestParams();
		params.put("telPhone", telPhone);
		params.put("password", password);
		params.put("validCode", code);
		params.put("invitationCode", invitationCode);
		HttpUtil.get("post", IService.baseUrl + "/PhoneApi/System/Registy", params, new JsonHttpResponseHandler() {
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				DialogTools.stopProgressDialog();
				showMsg("网络异常，请检查您的网络");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					JSONObject dataObject = response.getJSONObject("data");
					boolean state = dataObject.getBoolean("state");
					if (state) {
						showMsg("注册成功！");
						// Saves the phone number under "userName" before opening login. CLEAR_TOP
						// removes any activities above an existing LoginActivity in the task.
						SharedPreferencesUtil.leaveData(context, "userName", telPhone);
						Intent intent = new Intent(context, LoginActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(intent);
						overridePendingTransition(R.anim.right_in, R.anim.left_out);
						context.finish();
					} else {
						showMsg(dataObject.getString("value"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				DialogTools.stopProgressDialog();
			}
		});
	}

	/**
	 * Exactly 11 characters sets telFlag. Any other length, including empty, shows the hint and
	 * clears it.
	 */
	private TextWatcher telwatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			if (arg0.toString().length() != 11) {
				telPhone_tishi.setText("*请输入11位有效手机号");
				telPhone_tishi.setVisibility(View.VISIBLE);
				telFlag = false;
			} else {
				telPhone_tishi.setVisibility(View.GONE);
				telFlag = true;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

		}

		@Override
		public void afterTextChanged(Editable arg0) {

		}
	};
	/**
	 * Any non-empty code is accepted.
	 */
	private TextWatcher codewatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			if (arg0.toString().length() != 0) {
				code_tishi.setVisibility(View.GONE);
				codeFlag = true;
			} else {
				code_tishi.setVisibility(View.VISIBLE);
				codeFlag = false;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

		}

		@Override
		public void afterTextChanged(Editable arg0) {

		}
	};
	/**
	 * Empty or exactly 5 characters is accepted; for example, 3 characters shows the hint and
	 * blocks submission.
	 */
	private TextWatcher inviteCodeWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			if (arg0.toString().length() == 0 || arg0.toString().length() == 5) {
				invite_tishi.setVisibility(View.GONE);
				inviteFlag = true;
			} else {
				invite_tishi.setVisibility(View.VISIBLE);
				inviteFlag = false;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

		}

		@Override
		public void afterTextChanged(Editable arg0) {

		}
	};
	/**
	 * Password validity is whatever StringUtils.StringMatchPassword returns for the whole text.
	 */
	private TextWatcher password1watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			boolean flag = StringUtils.StringMatchPassword(arg0.toString());
			if (flag) {
				password_one_tishi.setVisibility(View.GONE);
				pass1Flag = true;
			} else {
				password_one_tishi.setVisibility(View.VISIBLE);
				pass1Flag = false;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

		}

		@Override
		public void afterTextChanged(Editable arg0) {

		}
	};
	/**
	 * Compares with the first field's current text, but runs only when the second field changes.
	 */
	private TextWatcher password2watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			String pass1 = password_one.getText().toString();
			String pass2 = arg0.toString();
			if (pass2.equals(pass1)) {
				password_two_tishi.setVisibility(View.GONE);
				pass2Flag = true;
			} else {
				password_two_tishi.setVisibility(View.VISIBLE);
				pass2Flag = false;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

		}

		@Override
		public void afterTextChanged(Editable arg0) {

		}
	};
}
