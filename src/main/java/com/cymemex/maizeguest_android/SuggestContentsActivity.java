/*
 * Shows the message thread of one store suggestion and lets the user post a new message to it.
 * onCreate reads the store name, suggestion id and store id from the launching intent, wires the
 * views, then fetches the thread into the shared data list that the adapter renders. Submitting
 * checks the trimmed text, opens a progress dialog and posts a delayed message to the handler,
 * which sends the comment; a successful reply reloads the thread and clears the input. A text
 * watcher enables or disables the submit button as the text passes or fails StringUtils.checkStr.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cymemex.maizeguest_android.adapter.SuggestContentListAdapter;
import com.cymemex.maizeguest_android.base.BaseActivity;
import com.cymemex.maizeguest_android.common.MyApplication;
import com.cymemex.maizeguest_android.entity.SuggestContentEntity;
import com.cymemex.maizeguest_android.http.HttpUtil;
import com.cymemex.maizeguest_android.utils.DialogTools;
import com.cymemex.maizeguest_android.utils.StringUtils;
import com.cymemex.maizeguest_android.http.IService;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SuggestContentsActivity extends BaseActivity implements View.OnClickListener{

	private TextView title_top;
	private ImageView top_return;
	private ListView suggest_contents_list;
	private SuggestContentListAdapter adapter;
	private Button submmit_btn;
	private EditText comment_content;
	/**
	 * Trimmed text captured on submit and read later by the handler, so it must be set before
	 * message 1 is handled.
	 */
	String contents;
	String suggest_id;
	String storeName;
	String store_id;
	
	/**
	 * Backing list shared with the adapter; each successful load refills it in place so the
	 * adapter keeps the same reference.
	 */
	List<SuggestContentEntity> data = new ArrayList<SuggestContentEntity>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.suggest_content_activity);
		
		Intent intent = getIntent();
		storeName = intent.getStringExtra("store_name");
		suggest_id = intent.getStringExtra("suggest_id");
		store_id = intent.getStringExtra("store_id");
		init();
		
		// The suggestion id, not the store id, selects which thread is loaded.
		getStoreSuggestListUrl(suggest_id);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a progress dialog that may still be showing if the activity closes while a
		// submit request is in flight.
		DialogTools.stopProgressDialog();
	}
	
	public void init()
	{
		comment_content = (EditText) findViewById(R.id.comment_content);
		submmit_btn = (Button) findViewById(R.id.submmit_btn);
		submmit_btn.setOnClickListener(this);
		
		top_return = (ImageView) findViewById(R.id.top_return);
		top_return.setOnClickListener(this);
		
		title_top = (TextView) findViewById(R.id.title_top);
		title_top.setText(storeName);
		
		suggest_contents_list = (ListView) findViewById(R.id.suggest_contents_list);
		
		adapter = new SuggestContentListAdapter(this, data);
		
		suggest_contents_list.setAdapter(adapter);
		// Attached after the button's click listener is set, so the watcher can later detach and
		// reattach it.
		comment_content.addTextChangedListener(contentWatcher);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.submmit_btn:
				// Trimming turns whitespace-only input such as "   " into "", so it is rejected by
				// the empty check below.
				contents = comment_content.getText().toString().trim();
				if (!contents.equals("")) {
					//联网提交建议
					if (StringUtils.checkStr(contents)) {
						DialogTools.startProgressDialog(SuggestContentsActivity.this);
						// The request is not sent here; message 1 reaches the handler 200 ms later
						// on the main thread, which then calls commitUrl with the captured
						// contents.
						handler.sendEmptyMessageDelayed(1, 200);
					}  else {
						showMsg("限定输入100个中文字符或200个英文字母");
					}
				} else {
					showMsg("建议内容不能为空");
				}
				break;
			case R.id.top_return:
				finish();
				break;
			default:
				break;
		}
	}
	//取得餐馆建议信息列表
	public void getStoreSuggestListUrl(String store_id)
	{
		// The argument is sent under the "suggetId" key; the caller passes the suggestion id.
		RequestParams params = new RequestParams();
		params.put("suggetId", store_id);
		HttpUtil.get("post", IService.baseUrl+MyApplication.ItemSystemUrl + "Suggest/GetStoreSuggestList", params, new JsonHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// No progress dialog is opened for this load, so failure only shows a toast.
				Toast.makeText(context, "网络异常，请检查您的网络", Toast.LENGTH_SHORT).show();
				
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				
				try {
					JSONObject data_ = response.getJSONObject("data");
					boolean state = data_.getBoolean("state");
					if (state) {
						// Cleared only when state is true, so a false state or a failed request
						// leaves the previous thread on screen.
						data.clear();
						JSONArray valueArray = data_.getJSONArray("value");
						for (int i = 0; i < valueArray.length(); i++) {
							SuggestContentEntity temp = new SuggestContentEntity();	
							// Each element must carry all six keys with these types; a missing or
							// mistyped key throws JSONException, which stops the loop and is
							// caught below.
							JSONObject defObj = valueArray.getJSONObject(i);
							temp.setID(defObj.getString("ID"));
							temp.setIsStoreContent(defObj.getBoolean("IsStoreContent"));
							temp.setSuggestId(defObj.getString("SuggestId"));
							temp.setContent(defObj.getString("Content"));
							temp.setIsValid(defObj.getBoolean("IsValid"));
							temp.setCreateTime(defObj.getString("CreateTime"));
							data.add(temp);
						}
						adapter.notifyDataSetChanged();
						// Position data.size() is one past the last index, so the list scrolls to
						// its end and the newest entry shows.
						suggest_contents_list.setSelection(data.size());
					} else {
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
	}
	
	/**
	 * Sends the store id and comment text; both the success and failure callbacks dismiss the
	 * progress dialog opened in onClick.
	 */
	public void commitUrl(String storeId, String content)
	{
		RequestParams params2 = new RequestParams();
		params2.put("storeId", storeId);
		params2.put("content", content);
		HttpUtil.get("post", IService.baseUrl+MyApplication.ItemSystemUrl + "Suggest/Comment", params2, new JsonHttpResponseHandler(){
			
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				Toast.makeText(context, "网络异常，请检查您的网络", Toast.LENGTH_SHORT).show();
				DialogTools.stopProgressDialog();
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					JSONObject data_ = response.getJSONObject("data");
					if (data_.getBoolean("state")) {
						showMsg("建议提交成功");
						// Reloads with the same suggestion id so the new comment appears in the
						// thread.
						getStoreSuggestListUrl(suggest_id);
						comment_content.setText("");
					} else {
						showMsg("建议提交失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Placed after the try block, so the dialog closes even when parsing the reply
				// throws.
				DialogTools.stopProgressDialog();
			}
		});

	}
	/**
	 * Created at field initialisation on the main thread, so handleMessage runs on the UI thread.
	 */
	Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				commitUrl(store_id,contents);
				break;
			default:
				break;
			}
		}
	};
	
	private TextWatcher contentWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			StringUtils.checkStr(s.toString());
			// Re-evaluated on every edit: passing text reattaches the activity as click listener
			// with the active background, failing text removes the listener so taps do nothing and
			// shows the limit message on each such edit.
			if (StringUtils.checkStr(s.toString())) {
				submmit_btn.setOnClickListener(SuggestContentsActivity.this);
				submmit_btn.setBackgroundResource(R.drawable.login_button_click);
			} else {
				submmit_btn.setOnClickListener(null);
				submmit_btn.setBackgroundResource(R.drawable.yitianjia_huise);
				showMsg("建议的内容字数限制为100个中文字或者200个英文字母");
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
		}
	};
}
