/*
 * Final step of password recovery: it takes the "validCode" extra, lets the user type a new
 * password with a checkbox that reveals it, and submits both to ResetPassword. On submit it
 * validates the password with StringUtils.StringMatchPassword, hides the keyboard, starts a
 * progress dialog and posts message 1 with a 200 ms delay. The handler then sends the request.
 * Both callbacks stop the dialog, and onDestroy stops it too. On success the activity finishes.
 */
package com.cymemex.maizeguest_android;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cymemex.maizeguest_android.base.BaseActivity;
import com.cymemex.maizeguest_android.http.HttpUtil;
import com.cymemex.maizeguest_android.utils.DialogTools;
import com.cymemex.maizeguest_android.utils.StringUtils;
import com.cymemex.maizeguest_android.http.IService;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FindPasswordStepThreeActivity extends BaseActivity implements View.OnClickListener {
	private FrameLayout content_fl;
	private ImageView top_return;
	private EditText new_password;
	private Button submmit_btn;
	private CheckBox check_box;
	InputMethodManager imm;
	/**
	 * Set once in onCreate and read by the handler when building the request. It is null if the
	 * extra was absent.
	 */
	String validCode;
	/**
	 * Captured in onClick and read later by the handler, so it holds the text as it was when
	 * submit was pressed.
	 */
	String pwd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_password_step_three);
		validCode = getIntent().getStringExtra("validCode");
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the dialog if the activity is destroyed before a callback arrives.
		DialogTools.stopProgressDialog();
	}

	public void init() {
		imm = (InputMethodManager) this.getSystemService(context.INPUT_METHOD_SERVICE);
		// content_fl is looked up but given no listener here.
		content_fl = (FrameLayout) findViewById(R.id.content_fl);
		top_return = (ImageView) findViewById(R.id.top_return);
		top_return.setOnClickListener(this);
		new_password = (EditText) findViewById(R.id.new_password);
		submmit_btn = (Button) findViewById(R.id.submmit_btn);
		submmit_btn.setOnClickListener(this);
		check_box = (CheckBox) findViewById(R.id.check_box);
		// 当CheckBox被选中之后，使new_password里面显示明文。
		check_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// A null transformation removes masking; the other branch restores the
					// standard password transformation.
					new_password.setTransformationMethod(null);
				} else {
					new_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_return:
			finish();
			break;
		case R.id.submmit_btn:
			pwd = new_password.getText().toString();
			// The format rule lives in StringUtils. Text that fails it shows "password format
			// incorrect" and sends nothing.
			if (StringUtils.StringMatchPassword(pwd)) {
				imm.hideSoftInputFromWindow(new_password.getWindowToken(), 0);
				DialogTools.startProgressDialog(this);
				// The request is not sent here: it runs from handleMessage about 200 ms later,
				// reading pwd and validCode at that time.
				handler.sendEmptyMessageDelayed(1, 200);
			} else {
				this.showMsg("密码格式不正确");
			}
			break;
		}
	}

	/**
	 * Created without a Looper, so it is bound to the creating thread's looper and handleMessage
	 * runs there. Only what == 1 is acted on.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				checkForgetPasswordValidUrl(validCode,pwd);
				break;
			}
		};
	};

	public void checkForgetPasswordValidUrl(String validCode,String password) {
		RequestParams requestParams = new RequestParams();
		requestParams.put("validCode", validCode);
		requestParams.put("newPassword", password);
		HttpUtil.get("post", IService.baseUrl + "/PhoneApi/System/ResetPassword", requestParams,
				new JsonHttpResponseHandler() {

					// 请求失败的响应
					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable,
							JSONObject errorResponse) {
						Toast.makeText(context, "网络异常，请检查您的网络", Toast.LENGTH_SHORT).show();
						// The dialog is dismissed on failure as well, so the screen is usable
						// again for another attempt.
						DialogTools.stopProgressDialog();
					}

					// 请求成功的响应
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						try {
							JSONObject jsonObject = response.getJSONObject("data");
							boolean state = jsonObject.getBoolean("state");
							if (state) {
								showMsg("密码修改成功");
								// Finishing returns to the activity below this one in the stack.
								finish();
							}else{
								showMsg(jsonObject.getString("value"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// This runs after both state branches and after a caught JSONException, so
						// the dialog is dismissed even when the reply cannot be parsed.
						DialogTools.stopProgressDialog();
					}
				});
	}
}
