/*
 * First step of changing the bound phone number: the user re-enters their password, which is
 * checked only on the device against the "passWord" value in shared preferences. On a match, the
 * typed password goes to SetPhoneStepTwoActivity as the "password" extra and this screen finishes.
 * Otherwise a message says the password is empty or wrong.
 */
package com.cymemex.maizeguest_android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.cymemex.maizeguest_android.base.BaseActivity;
import com.cymemex.maizeguest_android.utils.SharedPreferencesUtil;

//设置手机 修改绑定的手机号--> 输入密码
public class SetPhoneStepOneActivity extends BaseActivity implements View.OnClickListener{
	private ImageView top_return;
	private EditText password;
	private Button next_btn;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_phone_step_one_activity);
		init();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	public void init() {
		top_return = (ImageView) findViewById(R.id.top_return);
		top_return.setOnClickListener(this);
		password = (EditText) findViewById(R.id.password);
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
			String pwd = password.getText().toString();
			// Empty input is rejected before the stored value is read. After that the comparison
			// is an exact, case-sensitive string match.
			if(!pwd.equals("")){
				String psw = SharedPreferencesUtil.gainData(context,"passWord");
				if(pwd.equals(psw)){
					Intent intent = new Intent(SetPhoneStepOneActivity.this, SetPhoneStepTwoActivity.class);
					// Together with finish() below, this keeps the password step off the back
					// stack once it has passed.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("password", pwd);
					startActivity(intent);
					finish();
				}else{
					showMsg("密码不正确");
				}
			}else{
				showMsg("密码不能为空");
			}
			break;
		default:
			break;
		}		
	}
}
