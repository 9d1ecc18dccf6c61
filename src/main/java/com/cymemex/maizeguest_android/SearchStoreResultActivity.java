/*
 * Shows the stores whose name matches the storeName extra of the launching intent, loading them a
 * page at a time from the store-page service into a pull-to-refresh list. onCreate links the list
 * to the shared data list through the adapter and schedules the first load through the handler.
 * Pull gestures then either reset or advance the page counter before calling getStorePageUrl
 * again. Each reply appends parsed stores to data and stops both the progress dialog and the
 * refresh animation, and tapping a row opens the menu screen for that store's ID.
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
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cymemex.maizeguest_android.adapter.SearchStoreListAdapter;
import com.cymemex.maizeguest_android.base.BaseActivity;
import com.cymemex.maizeguest_android.common.MyApplication;
import com.cymemex.maizeguest_android.entity.StoreEntity;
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

/**
 * 店铺搜索
 */

public class SearchStoreResultActivity extends BaseActivity {

	private ImageView top_return;
	private PullToRefreshListView search_store_listview;
	private SearchStoreListAdapter adapter;
	/**
	 * Container that DialogTools fills with the no-data or no-network hint.
	 */
	private FrameLayout content_hint;
	/**
	 * Search text taken from the intent; it is shown as the title, sent as storeName and copied
	 * onto every parsed store.
	 */
	String serch_key;
	private FrameLayout content_fl;
	private TextView title_name;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_store_result);
		top_return = (ImageView) findViewById(R.id.top_return);
		top_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		title_name = (TextView) findViewById(R.id.title_name);
		content_hint = (FrameLayout) findViewById(R.id.content_hint);
		content_fl = (FrameLayout) findViewById(R.id.content_fl);
		search_store_listview = (PullToRefreshListView) findViewById(R.id.search_store_listview);
		setRefreshListener(search_store_listview);
		ListView listview = search_store_listview.getRefreshableView();
		// The adapter holds the same data list the request callbacks fill, so notifyDataSetChanged
		// is enough to show new rows.
		adapter = new SearchStoreListAdapter(SearchStoreResultActivity.this,
				data);
		// BOTH enables pulling from the top to reload from page 0 and from the bottom to load the
		// next page.
		search_store_listview.setMode(PullToRefreshBase.Mode.BOTH);
		listview.setAdapter(adapter);
		serch_key = getIntent().getStringExtra("storeName");
		// A missing or empty name only falls back to a generic title; the request still sends
		// whatever value was passed.
		if (serch_key != null && !serch_key.equals("")) {
			title_name.setText(serch_key);
		} else {
			title_name.setText("店铺搜索");
		}

		search_store_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView,
							View view, int i, long l) {

						Intent intent = new Intent(context,
								HotleMenuActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						// The position counts the list's header row, so the first store arrives as
						// i = 1 and maps to data.get(0).
						intent.putExtra("storeId", data.get(i - 1).getID());
						SearchStoreResultActivity.this.startActivity(intent);
						overridePendingTransition(R.anim.right_in,
								R.anim.left_out);
					}
				});
		// The first page is requested 200 ms after the progress dialog appears, by posting message
		// 1 to handler instead of calling getStorePageUrl directly.
		DialogTools.startProgressDialog(SearchStoreResultActivity.this);
		handler.sendEmptyMessageDelayed(1, 200);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses the progress dialog in case a request is still pending when the screen closes.
		DialogTools.stopProgressDialog();
	}

	/**
	 * Zero-based page index sent as PageIndex; changed only by the refresh listener and by the
	 * failure rollback.
	 */
	int page = 0;
	private PullToRefreshBase.Mode CurrentMode;
	private List<StoreEntity> data = new ArrayList<StoreEntity>();

	public void setRefreshListener(PullToRefreshListView listview) {

		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Do work to refresh the list here.
				String label = DateUtils.formatDateTime(getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// The mode of the current gesture decides between a full reload and loading one
				// more page.
				CurrentMode = refreshView.getCurrentMode();
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				if (CurrentMode.compareTo(PullToRefreshBase.Mode.PULL_FROM_START) == 0) {
					// A pull from the top restarts at page 0 and empties the list before the
					// request, so the reply replaces the rows instead of appending to them.
					page = 0;
					data.clear();
					adapter.notifyDataSetChanged();

				} else {
					// A pull from the bottom asks for the next page and marks the request as a
					// load-more, so an empty reply shows the no-more-data message.
					page++;
					request_type = "1";
				}
				getStorePageUrl(serch_key);
			}
		});
	}

	// 下拉type为0 上拉为1
	String request_type = "0";

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Builds the query for the current page with a fixed size of 20; the callback appends the
	 * results to data.
	 */
	public void getStorePageUrl(String storename) {
		RequestParams params = new RequestParams();

		// A user who is not logged in is located by the coordinates held in MyApplication, a
		// logged-in user by the latitude and longitude saved in shared preferences.
		if (!SharedPreferencesUtil.gainData(context,"isLogin").equals("1")) {
			params.put("lat", MyApplication.Lat);
			params.put("lng", MyApplication.Lng);
		} else {
			params.put("lat", SharedPreferencesUtil.gainData(context,"Latitude"));
			params.put("lng", SharedPreferencesUtil.gainData(context,"Longitude"));
		}

		params.put("storeName", storename);
		params.put("ServiceType", "");
		params.put("PageIndex", page);
		params.put("PageSize", "20");

		HttpUtil.get(
				"post",
				IService.baseUrl + MyApplication.ItemSystemUrl
						+ "V3/Store/GetStorePage", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject response) {
						Toast.makeText(context, "网络异常，请检查您的网络",
								Toast.LENGTH_SHORT).show();
						// Undoes the page++ of a failed load-more so the next pull asks for the
						// same page again: page 1 advanced to 2, failed, drops back to 1, and the
						// next pull requests 2 again.
						if (page > 0) {
							page--;
						}
						search_store_listview.onRefreshComplete();
						// The hint kind passed here is "2", while the empty-result case below
						// passes "1" with its own texts.
						DialogTools.showNoDataOrNoNet(context, content_hint,
								"2", "", "");
						DialogTools.stopProgressDialog();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							JSONObject object = response
									.getJSONObject("data");
							// TotalCount is compared as a string; "0" means the search found
							// nothing, and any other value leads to parsing EntityArray.
							if (!object.getString("TotalCount").equals("0")) {
								JSONArray array = object
										.getJSONArray("EntityArray");
								// On a load-more, an empty page means the end of the results was
								// reached, and the loop below then adds nothing.
								if (request_type.equals("1")) {
									if (array.length() == 0) {
										showMsg("没有更多数据");
									}
								}
								for (int i = 0; i < array.length(); i++) {
									StoreEntity store = new StoreEntity();
									JSONObject jsonObject = array
											.getJSONObject(i);
									store.setName(jsonObject.getString("Name"));
									store.setDeliverPrice(jsonObject
											.getString("DeliverPrice"));
									store.setVerifyState(jsonObject
											.getString("VerifyState"));
									store.setLat(jsonObject.getString("Lat"));
									store.setLng(jsonObject.getString("Lng"));
									store.setIcon(jsonObject.getString("Logo"));
									store.setID(jsonObject.getString("ID"));
									store.setIsDiscount(jsonObject
											.getBoolean("IsDiscount"));
									store.setSupportCount(jsonObject
											.getString("SupportCount"));
									store.setIcon(jsonObject.getString("Logo"));
									store.setDeliverPrice(jsonObject
											.getString("DeliverPrice"));
									store.setPackPrice(jsonObject
											.getString("PackPrice"));
									store.setOpenTime(jsonObject
											.getString("OpenTime"));
									store.setIsOpen(jsonObject
											.getBoolean("IsOpen"));
									store.setExistenceType(jsonObject
											.getString("ExistenceType"));
									store.setSendPrice(jsonObject
											.getString("SendPrice"));
									store.setKey(serch_key);
									data.add(store);

								}
								adapter.notifyDataSetChanged();
							} else {
								DialogTools.showNoDataOrNoNet(context,
										content_hint, "1", "搜索不到相关店铺信息",
										"试试搜索别的吧");
								showMsg("未找到结果");
								// With no matches the screen closes itself right after showing the
								// hint and the message.
								finish();
							}

						} catch (JSONException e) {
							// A missing or mistyped field stops parsing at that store; stores
							// already added stay in data.
							e.printStackTrace();
						}
						// Runs after both branches and after a JSON error, so the spinner and the
						// pull animation stop on every successful HTTP reply.
						DialogTools.stopProgressDialog();
						search_store_listview.onRefreshComplete();
					}
				});

	}

	/**
	 * Message 1 is the only one handled; it starts the first page load with the current search
	 * text.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				getStorePageUrl(serch_key);
				break;
			}
		}
	};
}
