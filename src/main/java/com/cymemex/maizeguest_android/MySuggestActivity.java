/*
 * Shows the user's suggested stores as a paged pull-to-refresh list, ten items per request.
 * onCreate shows a progress dialog and posts message 1 to the handler 200 ms later, which triggers
 * the first fetch of page 0. Pulling from the start clears the list and reloads page 0, while
 * pulling from the end asks for the next page. Each JSON response is appended to the data list,
 * which the adapter displays. Tapping a row opens SuggestContentsActivity for that suggestion.
 */
package com.cymemex.maizeguest_android;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cymemex.maizeguest_android.adapter.MySuggestsListAdapter;
import com.cymemex.maizeguest_android.base.BaseActivity;
import com.cymemex.maizeguest_android.common.MyApplication;
import com.cymemex.maizeguest_android.entity.SuggestStoreEntity;
import com.cymemex.maizeguest_android.http.HttpUtil;
import com.cymemex.maizeguest_android.utils.DialogTools;
import com.cymemex.maizeguest_android.utils.SharedPreferencesUtil;
import com.cymemex.maizeguest_android.http.IService;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MySuggestActivity extends BaseActivity implements View.OnClickListener {
	private PullToRefreshListView suggests_list =null;
	private ImageView top_return ;
	
	private PullToRefreshBase.Mode CurrentMode;

	/**
	 * Zero-based page index sent as pageIndex; it is reset to 0 on pull-down and incremented on
	 * pull-up.
	 */
	private int page = 0;
	/**
	 * Set to "1" on the first pull-up so that an empty page raises the "no more data" toast; no
	 * code here sets it back to "0".
	 */
	String request_type ="0";
	private MySuggestsListAdapter adapter; 
	
	/**
	 * The adapter reads this same list object, so every clear or add must be followed by
	 * notifyDataSetChanged.
	 */
	private List<SuggestStoreEntity> data = new ArrayList<SuggestStoreEntity>();
	private FrameLayout content_hint;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_suggests_activity);
		
		init();
		data.clear();
		DialogTools.startProgressDialog(this);
		// The first request goes through the handler instead of being called directly, so the
		// layout and progress dialog are up before loading starts.
		handler.sendEmptyMessageDelayed(1, 200);
	}
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				getSuggestStoresUrl();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the dialog if the activity is destroyed while a request is still pending.
		DialogTools.stopProgressDialog();
	}
	
	public void init() {
		content_hint =(FrameLayout) findViewById(R.id.content_hint);
		top_return =(ImageView) findViewById(R.id.top_return);
		top_return.setOnClickListener(this);
		suggests_list =(PullToRefreshListView) findViewById(R.id.suggests_list);
		setRefreshListener(suggests_list);
		ListView suggestListView = suggests_list.getRefreshableView();
		adapter =new MySuggestsListAdapter(this,data);
		suggests_list.setMode(PullToRefreshBase.Mode.BOTH);
		suggestListView.setAdapter(adapter);
		suggestListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent =new Intent(context,SuggestContentsActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// The click position is one ahead of the data index, so position 1 maps to
				// data.get(0).
				intent.putExtra("store_name", data.get(arg2-1).getStoreName());
				intent.putExtra("store_id", data.get(arg2-1).getStoreId());
				intent.putExtra("suggest_id", data.get(arg2-1).getID());
				startActivity(intent);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
		});
	}
	public void setRefreshListener(PullToRefreshListView listview) {
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				String label = DateUtils.formatDateTime(
						getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				CurrentMode = refreshView.getCurrentMode();
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// 判断是上滑还是下滑
				if (CurrentMode.compareTo(PullToRefreshBase.Mode.PULL_FROM_START) == 0) {
					// The old rows are cleared and redrawn before the request, so a refresh never
					// appends page 0 onto stale rows.
					data.clear();
					adapter.notifyDataSetChanged();
					page =0;
				} else {
					page = page + 1;
					request_type ="1";
				}
				getSuggestStoresUrl();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_return:
			finish();
			break;
		}
	}
	/** 获取建议商家列表（分页） */
	public void getSuggestStoresUrl() {
		RequestParams params = new RequestParams();
		// For example, after two pull-ups this sends pageIndex 2 with pageSize 10.
		params.put("pageIndex", page);
		params.put("pageSize", 10);
		String baseUrl = IService.baseUrl + MyApplication.ItemSystemUrl
				+ "Suggest/GetSuggestStores";
		HttpUtil.get("post", baseUrl, params, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				// On failure the refresh header and the dialog are both closed, and the no-network
				// hint (type "2") is shown in content_hint.
				Toast.makeText(context, "网络异常，请检查您的网络", Toast.LENGTH_SHORT).show();
				suggests_list.onRefreshComplete();
				DialogTools.stopProgressDialog();
				DialogTools.showNoDataOrNoNet(context, content_hint, "2", "", "");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					// A status of 0 means the payload is usable. A status of -1 clears the login
					// flag and sends the user to LoginActivity, and any other status changes
					// nothing.
					if (response.getInt("status") == 0) {
						JSONObject dataObject = response.getJSONObject("data");
						if (dataObject.getBoolean("state")) {
							JSONObject valueObject = dataObject.getJSONObject("value");
							// TotalCount is compared as a string. "0" shows the empty placeholder
							// image instead of rows.
							if(!valueObject.getString("TotalCount").equals("0")){
								JSONArray EntityArray = valueObject.getJSONArray("EntityArray");
								// The toast only appears for a pull-up that returns no entities.
								// The following loop then adds nothing.
								if(request_type.equals("1") && EntityArray.length()==0){
									showMsg("没有更多数据");
								}
								for (int i = 0; i < EntityArray.length(); i++) {
									SuggestStoreEntity store = new SuggestStoreEntity();
									JSONObject EntityObject = null;
									EntityObject = EntityArray.getJSONObject(i);
									store.setID(EntityObject.getString("ID"));
									store.setLastReplyTime(EntityObject.getString("LastReplyTime"));
									store.setIsStoreLastReply(EntityObject.getString("IsStoreLastReply"));
									store.setStoreId(EntityObject.getString("StoreId"));
									store.setStoreName(EntityObject.getString("StoreName"));
									data.add(store);
								}
								adapter.notifyDataSetChanged();
							}else{
								DialogTools.showZanWeiLayout(MySuggestActivity.this, content_hint, R.drawable.jianyi_zanwei);
							}
						}
					}else if (response.getInt("status") == -1) {
						SharedPreferencesUtil.leaveData(context, "isLogin","0");
						Intent intent =new Intent(context,LoginActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("isFinish", "isFinish");
						startActivity(intent);
						overridePendingTransition(R.anim.right_in, R.anim.left_out);
						Toast.makeText(context, "登录超时，请重新登录!", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after every success path, including a JSON error, so the pull-to-refresh
				// spinner and the dialog always end.
				suggests_list.onRefreshComplete();
				DialogTools.stopProgressDialog();
			}
		});
	}
}
