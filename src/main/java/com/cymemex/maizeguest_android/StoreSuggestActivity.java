/*
 * Lets the user write and submit a suggestion for the store named by the store_id and store_name
 * extras. A text watcher checks the text with StringUtils.checkStr on each change, and enables or
 * disables the submit button by attaching or removing its click listener and swapping its
 * background. On submit the listener is removed, a progress dialog is shown, and after 200 ms the
 * handler calls commitUrl to send storeId and content to Suggest/Comment. After a successful
 * commit, getSuggestStoresUrl looks up this store's suggest ID and, if it finds one, replaces this
 * screen with SuggestContentsActivity. The failure and rejection paths dismiss the dialog and
 * reattach the listener.
 */
package com.cymemex.maizeguest_android;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cymemex.maizeguest_android.base.BaseActivity;
import com.cymemex.maizeguest_android.common.MyApplication;
import com.cymemex.maizeguest_android.http.HttpUtil;
import com.cymemex.maizeguest_android.utils.DialogTools;
import com.cymemex.maizeguest_android.utils.StringUtils;
import com.cymemex.maizeguest_android.http.IService;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreSuggestActivity extends BaseActivity implements View.OnClickListener {
	private ImageView top_return;
	private FrameLayout content_fl;
	private Button submmit_btn;
	private EditText content_et;
	String store_id;
	String content;
	String store_name;
	/**
	 * Stays null unless the suggest-store list has an entry whose StoreId matches store_id; null
	 * means no navigation happens.
	 */
	String suggest_id=null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_suggest);
		Intent intent = getIntent();
		store_id = intent.getStringExtra("store_id");
		store_name = intent.getStringExtra("store_name");
		top_return = (ImageView)findViewById(R.id.top_return);
		content_fl = (FrameLayout)findViewById(R.id.content_fl);
		submmit_btn = (Button)findViewById(R.id.submmit_btn);
		content_et =(EditText)findViewById(R.id.content_et);
		
		top_return.setOnClickListener(this);
		submmit_btn.setOnClickListener(this);
		content_et.addTextChangedListener(contentWatcher);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a progress dialog that may still be showing if the activity closes while a
		// request is pending.
		DialogTools.stopProgressDialog();
	}

	/**
	 * Message what=1 is the only one acted on; it runs commitUrl on the main thread using the
	 * content field captured in onClick.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
				case 1:	
					commitUrl(store_id,content);
					break;
		}};
	};	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.top_return:
				finish();
				break;
			case R.id.submmit_btn:
				// Removing the listener first makes further taps do nothing while validation and
				// the request run; every path that does not go on to submit reattaches it.
				submmit_btn.setOnClickListener(null);
				content = content_et.getText().toString().trim();
				// The text is trimmed first, so input made only of spaces counts as empty.
				if(!content.equals("")){
					Boolean flag = StringUtils.checkStr(content);
					if(flag){
						DialogTools.startProgressDialog(this);
						handler.sendEmptyMessageDelayed(1, 200);
					}else{
						showMsg("输入的中文字符在100个以内，英文数字等在200个以内");
						submmit_btn.setOnClickListener(this);
					}
				}else{
					showMsg("建议内容不能为空");
					submmit_btn.setOnClickListener(this);
				}
				break;
		}
	}
	
	public void commitUrl(String storeId,String content){
		RequestParams params = new RequestParams();
		params.put("storeId", storeId);
		params.put("content", content);
		// Sends storeId and content. On failure it shows a network toast, hides the dialog and
		// reattaches the submit listener.
		HttpUtil.get("post", IService.baseUrl+MyApplication.ItemSystemUrl+"Suggest/Comment",params, new JsonHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				Toast.makeText(context, "网络异常，请检查您的网络", Toast.LENGTH_SHORT).show();
				DialogTools.stopProgressDialog();
				submmit_btn.setOnClickListener(StoreSuggestActivity.this);
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				JSONObject data;
				try {
					data = response.getJSONObject("data");
					// On state true the dialog stays up, because getSuggestStoresUrl dismisses it
					// and reattaches the listener after its own request.
					if(data.getBoolean("state")){
						showMsg("建议提交成功");
						content_et.setText("");						
						getSuggestStoresUrl();
					}else{
						showMsg("建议提交失败");
						DialogTools.stopProgressDialog();
						submmit_btn.setOnClickListener(StoreSuggestActivity.this);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	public void getSuggestStoresUrl(){
		RequestParams params = new RequestParams();
		// Requests only the first page of up to 100 entries. A store not in that page leaves
		// suggest_id null, and the screen stays open with the cleared text.
		params.put("pageIndex", 0);
		params.put("pageSize", 100);
		HttpUtil.get("post", IService.baseUrl+MyApplication.ItemSystemUrl+"Suggest/GetSuggestStores",params, new JsonHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				Toast.makeText(context, "网络异常，请检查您的网络", Toast.LENGTH_SHORT).show();
				submmit_btn.setOnClickListener(StoreSuggestActivity.this);
				DialogTools.stopProgressDialog();
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				JSONObject data;
				try {
					data = response.getJSONObject("data");
					if(data.getBoolean("state")){
						JSONArray entityArray = data.getJSONObject("value").getJSONArray("EntityArray");
						for (int i = 0; i < entityArray.length(); i++) {
							JSONObject entityObject = entityArray.getJSONObject(i);
							// The loop does not break, so if two entries share this StoreId, say
							// with IDs 7 and 9 in that order, suggest_id ends as 9.
							if(store_id.equals(entityObject.getString("StoreId"))){
								suggest_id = entityObject.getString("ID");
							}
						}
						if(suggest_id!=null){
							finish();
							Intent intent = new Intent(context,SuggestContentsActivity.class);
							// CLEAR_TOP removes any activities above an existing
							// SuggestContentsActivity in the back stack, instead of stacking a
							// second copy on top.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("store_name", store_name);
							intent.putExtra("store_id", store_id);
							intent.putExtra("suggest_id", suggest_id);
							startActivity(intent);
							overridePendingTransition(R.anim.right_in, R.anim.left_out);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after both a parsed response and a JSON error, including after finish() has
				// been called above.
				DialogTools.stopProgressDialog();
				submmit_btn.setOnClickListener(StoreSuggestActivity.this);
			}
		});
	}
	
	private TextWatcher contentWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			StringUtils.checkStr(arg0.toString());
			// The watcher runs on every edit, so while the text fails checkStr the limit toast
			// appears again on each keystroke and the button stays disabled.
			if(StringUtils.checkStr(arg0.toString())){
				submmit_btn.setOnClickListener(StoreSuggestActivity.this);
				submmit_btn.setBackgroundResource(R.drawable.login_button_click);
				
			}else{
				submmit_btn.setOnClickListener(null);
				submmit_btn.setBackgroundResource(R.drawable.yitianjia_huise);	
				showMsg("建议的内容字数限制为100个中文字或者200个英文字母");
			}
		}
		
		// Not needed; validation happens in onTextChanged.
		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			
		}
		
		@Override
		public void afterTextChanged(Editable arg0) {
		}
	};

}
