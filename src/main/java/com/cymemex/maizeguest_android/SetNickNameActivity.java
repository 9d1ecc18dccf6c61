/*
 * Lets the user set a nickname: it checks the name locally, sends it to the account-info endpoint,
 * and if the server accepts it, calls the system Index endpoint and returns the name to the
 * caller. Both buttons route through onClick. A valid name goes to setAccountInfoUrl, whose
 * success handler chains into indexLoginUrl.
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
import com.cymemex.maizeguest_android.common.MyApplication;
import com.cymemex.maizeguest_android.http.HttpUtil;
import com.cymemex.maizeguest_android.utils.SharedPreferencesUtil;
import com.cymemex.maizeguest_android.http.IService;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置昵称
 */
public class SetNickNameActivity extends BaseActivity implements View.OnClickListener{
	private ImageView top_return;
	private EditText nick_name;
	private Button submmit_btn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_nick_name_activity);
		init();
	}
	/**
	 * Must run after setContentView, because the views are looked up in that layout.
	 */
	public void init(){
		top_return = (ImageView) findViewById(R.id.top_return);
		top_return.setOnClickListener(this);
		nick_name = (EditText) findViewById(R.id.nick_name);
		submmit_btn = (Button) findViewById(R.id.submmit_btn);
		submmit_btn.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submmit_btn:
			// Trimming first means input made only of spaces counts as empty, and "  abc  " is
			// checked as 3 characters against the limit of 10.
			String name = nick_name.getText().toString().trim();
			if(name.equals("")){
				showMsg("昵称不能为空");
			}else if(name.length()>10){
				showMsg("昵称的长度不能超过10个字符");
			}else{
				setAccountInfoUrl(name);
			}
			break;
		case R.id.top_return:
			finish();
		default:
			break;

		}
		
	}
	 public void setAccountInfoUrl(final String name){
	    	RequestParams params = new RequestParams();
	    	params.put("nickName", name );
	    	// The response is read as a "data" object holding a boolean "state" and, on rejection,
	    	// a "value" message that is shown to the user.
	    	HttpUtil.get("post",IService.baseUrl1 + "/PhoneApi/User/SetAccountInfo", params, new JsonHttpResponseHandler()
	    	{  
	    	    @Override  
	    	    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {  
	    	          Toast.makeText(context, "网络异常，请检查您的网络", Toast.LENGTH_SHORT).show();
	    	        }  
	    	    @Override  
	    	    public void onSuccess(int statusCode, Header[] headers,JSONObject response) {  
	    	        try {
	    	        	// The name is saved under "NickName" before the response is read, so it
	    	        	// stays saved even when state is false or the keys are absent.
	    	        	SharedPreferencesUtil.leaveData(context, "NickName", name);
	    	        	JSONObject json = response.getJSONObject("data");
						if(json.getBoolean("state"))
						{
							indexLoginUrl();
							Intent intent = new Intent();
							intent.putExtra("nickName", name);
	    	        		// Result code 1 with the "nickName" extra is what the launching
	    	        		// activity receives.
	    	        		SetNickNameActivity.this.setResult(1, intent);
	    	            	finish();
	    	        	}
	    	        	else
	    	        		showMsg(json.getString("value"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
	    	      }    
		  }
	    	); 
	    }
	/**
	 * 请求系统 Index 接口，成功后关闭页面
	 */
	public void indexLoginUrl(){
		// Only the success case is handled here, so a network error in this call shows nothing.
		HttpUtil.get("post",IService.baseUrl1+MyApplication.ItemSystemUrl+"System/Index", new JsonHttpResponseHandler() 
		{  
			@Override  
		    public void onSuccess(int statusCode, Header[] headers,JSONObject response) {  
		        try {
		        JSONObject json = response.getJSONObject("data");
				if (json.getBoolean("state")) {
		        	finish();
				}
				else{
					Toast.makeText(context, json.getString("value"), Toast.LENGTH_SHORT).show();
				}
		        }catch (JSONException e) {
		        	e.printStackTrace();
		        }
		      }    
		});
	}
}
