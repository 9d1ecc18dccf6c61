/*
 * Shows the member's points for each store in a list, and a tap opens that store's menu screen.
 * onCreate binds an adapter over the shared data list, shows a progress dialog, then posts a
 * delayed message whose handler starts the points request. A successful response refills data. An
 * empty one shows a placeholder. Status -1 resets the login flag and opens the login screen.
 */
package com.cymemex.maizeguest_android;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cymemex.maizeguest_android.adapter.MemberProfileListAdapter;
import com.cymemex.maizeguest_android.base.BaseActivity;
import com.cymemex.maizeguest_android.common.MyApplication;
import com.cymemex.maizeguest_android.entity.MemberProfileEntity;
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

public class MemberProfileActivity extends BaseActivity implements View.OnClickListener {
	private ImageView top_return;
	
	private FrameLayout content_hint;// 显示网络异常
	
	private ListView menber_profile_listview;
	private MemberProfileListAdapter adapter;
	
	/**
	 * Shared with the adapter and refilled in place by the response handler, so row positions
	 * index straight into it.
	 */
	private List<MemberProfileEntity> data=new ArrayList<MemberProfileEntity>();
	String packPrice;
	String sendFree;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_profile_activity);
		init();
		
		// 显示进度框后延迟加载数据
		DialogTools.startProgressDialog(MemberProfileActivity.this);
		// Message 1 starts the points request; the 200 ms delay lets the progress dialog appear
		// first.
		handler.sendEmptyMessageDelayed(1, 200);
	}
	
	/**
	 * Closes the progress dialog if the activity dies while the request is still pending.
	 */
	protected void onDestroy() {
		super.onDestroy();
		DialogTools.stopProgressDialog();
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				getIntegralListUrl();
				break;
			}
		}
	};
		
	public void init() {
		content_hint=(FrameLayout)findViewById(R.id.content_hint);
		
		top_return=(ImageView)findViewById(R.id.top_return);
		top_return.setOnClickListener(this);
		
		menber_profile_listview=(ListView)findViewById(R.id.menber_profile_listview);
		adapter=new MemberProfileListAdapter(this, data);
		menber_profile_listview.setAdapter(adapter);
		menber_profile_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the tapped row's position, so it picks the matching entry in data and
				// passes its store id as the storeId extra.
				Intent intent_temp = new Intent(MemberProfileActivity.this,
						HotleMenuActivity.class);
				intent_temp.setFlags(intent_temp.FLAG_ACTIVITY_CLEAR_TOP);
				intent_temp.putExtra("storeId", data.get(arg2).getStoreId());
				startActivity(intent_temp);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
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
	
	// 查看会员所有卡积分
		public void getIntegralListUrl() {
			RequestParams params = new RequestParams();
			// A flag of "1" sends the saved Longitude and Latitude preferences. Otherwise it sends
			// the current position, or the fixed coordinates below when that position is missing.
			if (MyApplication.hasDefaultAddress.equals("1")) {
				params.put("lng", SharedPreferencesUtil.gainData(context,
						"Longitude"));
				params.put("lat", SharedPreferencesUtil.gainData(context,
						"Latitude"));
			} else {
				if (String.valueOf(MyApplication.Lat) != null
						&& !String.valueOf(MyApplication.Lat).equals("")
						&& !String.valueOf(MyApplication.Lat).equals("null")) {
					params.add("lat", String.valueOf(MyApplication.Lat));
					params.add("lng", String.valueOf(MyApplication.Lng));
				} else {
					params.add("lat", "22.284019");
					params.add("lng", "113.571584");
				}
			}

			// The URL joins the base address, the application's system path and the
			// GetIntegralList endpoint.
			HttpUtil.get("post",
					IService.baseUrl58 + MyApplication.ItemSystemUrl + "Customer/GetIntegralList",
					params, new JsonHttpResponseHandler() {

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							Toast.makeText(context, "网络异常，请检查您的网络", Toast.LENGTH_SHORT).show();
							DialogTools.stopProgressDialog();
							// 用于显示网络错误情况下的提示
							DialogTools.showNoDataOrNoNet(context,
									content_hint, "2", "", "");
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							try {
								// status is compared as the string "0" here but read as an int for
								// -1 below; any other value changes nothing.
								if (response.getString("status").equals("0")) {
									// A non-empty array replaces the old entries; for example,
									// three stores become three rows. An empty array keeps the
									// earlier entries and shows the points placeholder.
									if (response.getJSONArray("data").length() != 0) {
										data.clear();
										JSONArray dataArray=response.getJSONArray("data");
										for (int i = 0; i < dataArray.length(); i++) {
											MemberProfileEntity member=new MemberProfileEntity();
											JSONObject dataObject=dataArray.getJSONObject(i);
											member.setStoreId(dataObject.getString("StoreId"));
											member.setStoreName(dataObject.getString("StoreName"));
											member.setSupportCount(dataObject.getString("SupportCount"));
											member.setIntegral(dataObject.getString("Integral"));
											member.setVerifyState(dataObject.getString("VerifyState"));
											// Any missing key or wrong type throws JSONException,
											// leaving the entries parsed so far in data without
											// notifying the adapter.
											member.setIsDelive(dataObject.getBoolean("IsDelive"));
											data.add(member);
										}
										adapter.notifyDataSetChanged();
									} else {
										DialogTools.showZanWeiLayout(MemberProfileActivity.this, content_hint,R.drawable.jifen_zanwei);
									}
								} else {
									if (response.getInt("status") == -1) {
										// Status -1 means the session expired: isLogin becomes "0"
										// and the login screen opens.
										SharedPreferencesUtil.leaveData(context,
												"isLogin", "0");

										Intent intent = new Intent(MemberProfileActivity.this, LoginActivity.class);
										intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
										intent.putExtra("isFinish", "isFinish");
										startActivity(intent);

										Toast.makeText(context, "登录超时，请重新登录!",
												Toast.LENGTH_SHORT).show();
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Reached after both the parsed and JSONException paths, so the dialog
							// closes either way.
							DialogTools.stopProgressDialog();
						}
					});
		}
}
