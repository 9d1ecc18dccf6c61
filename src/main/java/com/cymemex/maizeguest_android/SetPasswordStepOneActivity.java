/*
 * First step of changing the password: it collects the current and new passwords, validates them
 * locally, and asks the server to send a password-change validation code. The check box switches
 * both fields between masked and plain text. Submitting or tapping the content area hides the
 * keyboard. When the response "data" has a true "state", both passwords are passed to
 * SetPasswordStepTwoActivity as extras and this page closes. Otherwise the server's "value"
 * message is shown.
 */
package com.cymemex.maizeguest_android;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cymemex.maizeguest_android.base.BaseActivity;
import com.cymemex.maizeguest_android.http.HttpUtil;
import com.cymemex.maizeguest_android.utils.StringUtils;
import com.cymemex.maizeguest_android.http.IService;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SetPasswordStepOneActivity extends BaseActivity implements View.OnClickListener{

	private ImageView top_return;
	private EditText now_password;
	private EditText new_password;
	private Button next_btn;
	private FrameLayout content_fl;
	private CheckBox check_box;
	private LinearLayout content_ll;
	InputMethodManager  imm;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_password_step_one);
		init();
	}
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	public void init(){
		imm= (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		content_fl = (FrameLayout) findViewById(R.id.content_fl);
		top_return = (ImageView) findViewById(R.id.top_return);
		top_return.setOnClickListener(this);
		content_ll = (LinearLayout) findViewById(R.id.content_ll);
		content_ll.setOnClickListener(this);
		now_password = (EditText) findViewById(R.id.now_password);
		new_password = (EditText) findViewById(R.id.new_password);
		check_box = (CheckBox) findViewById(R.id.check_box);
		next_btn = (Button) findViewById(R.id.next_btn);
		next_btn.setOnClickListener(this);
		// A null transformation method shows the raw text, and PasswordTransformationMethod masks
		// it again. Both fields are switched together so they always match the box.
		check_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				if(isChecked){
					now_password.setTransformationMethod(null);// 设置成显示密码;
					new_password.setTransformationMethod(null);
				}else{
					now_password.setTransformationMethod(PasswordTransformationMethod.getInstance());// 设置成隐藏密码;
					new_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
			}
		});
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.top_return:
			finish();
			break;
		case R.id.next_btn:
			//验证旧密码和新密码
			final String oldPassword =now_password.getText().toString();
			final String newPassword =new_password.getText().toString();
			if(oldPassword.equals("")){
				showMsg("请输入旧密码");
			}else if(!StringUtils.StringMatchPassword(newPassword)){
				showMsg("密码由6-16位字符（字母、数字或符号），不能只使用一种字符，区分大小写。");
			}else{
				//关闭软键盘
				imm.hideSoftInputFromWindow(now_password.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(new_password.getWindowToken(), 0);
				sendUpdatePasswordValidCodeUrl(oldPassword,newPassword);
			}
			break;
		// Tapping the content area outside the fields dismisses the keyboard without submitting.
		case R.id.content_ll:
			//关闭软键盘
			imm.hideSoftInputFromWindow(now_password.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(new_password.getWindowToken(), 0);
			break;
		default:
			break;
		}
	}
	public void sendUpdatePasswordValidCodeUrl(final String oldPassword, final String newPassword){
    	RequestParams params = new RequestParams();
    	// Only the old password goes to the server here; the new password reaches step two through
    	// the intent extras.
    	params.put("oldPassword", oldPassword );
    	HttpUtil.get("post",IService.baseUrl1 + "/PhoneApi/User/SendUpdatePasswordValidCode", params, new JsonHttpResponseHandler() 
    	{  
    	    @Override  
    	    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {  
    	          // Any failed request gets the same generic network toast, whatever the status
    	          // code.
    	          Toast.makeText(context, "网络异常，请检查您的网络", Toast.LENGTH_SHORT).show();
    	        }  
    	    @Override  
    	    public void onSuccess(int statusCode, Header[] headers,JSONObject response) {  
    	        try {
    	        	  JSONObject json = response.getJSONObject("data");
 								if(json.getBoolean("state")){
 									Intent intent = new Intent(context, SetPasswordStepTwoActivity.class);
 									// FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing
 									// step-two instance in the task. Calling finish afterwards
 									// takes this step off the back stack.
 									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
 									 intent.putExtra("oldPassword", oldPassword);
 									 intent.putExtra("newPassword", newPassword);
 									 startActivity(intent);
 									finish();
 								}else{
 		            		showMsg(json.getString("value"));
 		            	}
				} catch (JSONException e) {
					// Malformed JSON is only printed to the log, so the user sees no message and
					// the page stays open.
					e.printStackTrace();
				}
    	      }    
	  }
    	); 
    }
}
