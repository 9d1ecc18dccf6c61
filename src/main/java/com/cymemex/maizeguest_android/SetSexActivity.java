/*
 * Lets the user pick a gender by tapping one of two rows and posts the choice to the account-info
 * endpoint. When the save is confirmed, it returns the matching label to the calling activity.
 * init wires both rows to onClick, which sends "1" for male and "0" for female through
 * setAccountInfoUrl. Only that request's success callback ends the activity.
 */
package com.cymemex.maizeguest_android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cymemex.maizeguest_android.base.BaseActivity;
import com.cymemex.maizeguest_android.http.HttpUtil;
import com.cymemex.maizeguest_android.http.IService;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SetSexActivity extends BaseActivity implements View.OnClickListener{
private LinearLayout woman_ll;
private LinearLayout man_ll;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_sex_activity);
		init();
	}
	
	public void init(){
		man_ll=(LinearLayout) findViewById(R.id.man_ll);
		man_ll.setOnClickListener(this);
		woman_ll=(LinearLayout) findViewById(R.id.woman_ll);
		woman_ll.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_return:
			finish();
			break;
		case R.id.man_ll:
			setAccountInfoUrl("1");
			break;
		case R.id.woman_ll:
			setAccountInfoUrl("0");
			break;
		}
	}
	
	/**
	 * name carries the gender code "1" or "0" and is final so the response handler can read it
	 * when picking the label to return.
	 */
	public void setAccountInfoUrl(final String name){
		RequestParams params = new RequestParams();
		params.put("Gender", name+"");
		HttpUtil.get("post",IService.baseUrl1 + "/PhoneApi/User/SetAccountInfo", params, new JsonHttpResponseHandler() {
    		@Override
    		public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
    			// A transport failure only shows a short toast (duration 0 is the short length),
    			// and the screen stays open so the user can tap again.
    			Toast.makeText(context, "网络异常，请检查您的网络", 0).show();
    		}
    		@Override
		    public void onSuccess(int statusCode, Header[] headers,    JSONObject response) {
		    		try {
		    			JSONObject dataObject=response.getJSONObject("data");
		    			// The result is set and the activity closed only when data.state is true.
		    			// A false state or a missing key leaves the screen open with no message.
		    			if(dataObject.getBoolean("state")){
		    				Intent intent =new Intent();
		    				if(name.equals("1")){
		    					intent.putExtra("sex", "男");
		    				}
		    				else{
		    					intent.putExtra("sex", "女");
		    				}
		    				// The caller receives result code 2 with the extra "sex" holding the
		    				// male or female label; code "1" maps to 男.
		    				setResult(2, intent);
			    			finish();
		    			}
					} catch (JSONException e) {
						e.printStackTrace();
					}
		    }
		 });
	}
	
}
