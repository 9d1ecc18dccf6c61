/*
 * Shows dish search results in a pull-to-refresh list, fetched 20 at a time from a paged server
 * endpoint. onCreate reads the keyword and filters from the launching intent, shows a progress
 * dialog and posts a delayed message whose handler calls getDishPageUrl for page 0. Pulling from
 * the start resets the page and clears the list, and pulling from the end asks for the next page;
 * both reuse the same filters. getDishPageUrl adds the user's location to the request, parses the
 * JSON into SearchDishEntity rows, and appends them to the shared data list the adapter displays.
 * Tapping a row opens HotleMenuActivity for that dish and store.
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
import com.cymemex.maizeguest_android.adapter.SearchDishListAdapter;
import com.cymemex.maizeguest_android.base.BaseActivity;
import com.cymemex.maizeguest_android.common.MyApplication;
import com.cymemex.maizeguest_android.entity.SearchDishEntity;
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

public class SearchDishResultActivity extends BaseActivity {

	private ImageView top_return;
	private FrameLayout content_hint;
	private TextView title_name;
	private PullToRefreshListView search_dish_listview;
	private SearchDishListAdapter adapter;
	/**
	 * Zero-based page index sent as pageIndex.
	 */
	int page = 0;
	private List<SearchDishEntity> data = new ArrayList<SearchDishEntity>();
	/**
	 * Direction of the latest pull, recorded in onRefresh. onFailure reads it to decide whether to
	 * undo a page increment, and it is null until the first pull.
	 */
	private PullToRefreshBase.Mode CurrentMode;
	/**
	 * Becomes "1" after a load-more pull so that an empty page can be reported as having no more
	 * data.
	 */
	String request_type = "0";
	private Handler mHandler = null;
	String dishId,dishName,storeId,storeName,sendFree,packPrice,FlavorId,Taste,
	MinPrice,MaxPrice;
	/**
	 * Message 1 triggers the first fetch, posted 200 ms after onCreate while the progress dialog
	 * is shown.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				getDishPageUrl(dishName,FlavorId,Taste,MinPrice,MaxPrice);
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_dish_result);


		top_return = (ImageView) findViewById(R.id.top_return);
		top_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		title_name = (TextView) findViewById(R.id.title_name);
		content_hint = (FrameLayout) findViewById(R.id.content_hint);

		search_dish_listview = (PullToRefreshListView) findViewById(R.id.search_dish_listview);

		setRefreshListener(search_dish_listview);// 设置下拉刷新更多
		ListView listview = search_dish_listview.getRefreshableView();
		adapter = new SearchDishListAdapter(this, data);

		search_dish_listview.setMode(PullToRefreshBase.Mode.BOTH);

		listview.setAdapter(adapter);

		search_dish_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				// The click position is shifted down by one before indexing data, so position 1
				// opens data.get(0).
				String dishId = data.get(arg2 - 1).getID();
				Intent intent = new Intent(context, HotleMenuActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("storeId", data.get(arg2 - 1).getStoreId());
				intent.putExtra("dishId", dishId);
				startActivity(intent);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
		});

		Intent intent = getIntent();
		
		dishName = intent.getStringExtra("dishName");
		// Uses the keyword as the title, or a generic title when the search had only filters.
		if(dishName!=null&&!dishName.equals("")){
			title_name.setText(dishName);
		}else{
			title_name.setText("菜式搜索");
		}
		// These filter values stay fixed for the activity's lifetime, and every page request
		// reuses them.
		FlavorId=intent.getStringExtra("FlavorId");
		Taste=intent.getStringExtra("Taste");
		MinPrice=intent.getStringExtra("MinPrice");
		MaxPrice=intent.getStringExtra("MaxPrice");
		page = 0;
		data.clear();
		DialogTools.startProgressDialog(this);
		handler.sendEmptyMessageDelayed(1, 200);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses the progress dialog if the activity closes while a request is still pending.
		DialogTools.stopProgressDialog();
	}

	public void setRefreshListener(PullToRefreshListView searchlisttView) {
		searchlisttView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {

						String label = DateUtils
								.formatDateTime(
										getApplicationContext(),
										System.currentTimeMillis(),
										DateUtils.FORMAT_SHOW_TIME
												| DateUtils.FORMAT_SHOW_DATE
												| DateUtils.FORMAT_ABBREV_ALL);

						// Stored in the field so the network callbacks can see which direction
						// started the request.
						CurrentMode = refreshView.getCurrentMode();

						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								label);

						// Do work to refresh the list here.
						if ((CurrentMode.compareTo(PullToRefreshBase.Mode.PULL_FROM_START)) == 0) {
							page = 0;
							data.clear();
							adapter.notifyDataSetChanged();

						} else {
							page++;
							request_type = "1";
						}
						getDishPageUrl(dishName,FlavorId,Taste,MinPrice,MaxPrice);// 数据来源
					}
				});

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void getDishPageUrl(String dishName,String FlavorId,String Taste,String MinPrice,String Maxprice) {
		RequestParams params = new RequestParams();
		// Logged-out users send the location held in MyApplication, while logged-in users send the
		// coordinates saved in preferences.
		if (!SharedPreferencesUtil.gainData(context, "isLogin").equals("1")) {
			params.put("lat", MyApplication.Lat);
			params.put("lng", MyApplication.Lng);
		} else {
			params.put("lat",
					SharedPreferencesUtil.gainData(context, "Latitude"));
			params.put("lng",
					SharedPreferencesUtil.gainData(context, "Longitude"));
		}
		
		// Appending "" turns a null extra into the text "null" under Java string concatenation.
		params.put("dishName", dishName + "");
		params.put("FlavorId", FlavorId + "");
		params.put("Taste", Taste + "");
		params.put("MinPrice", MinPrice + "");
		params.put("MaxPrice", Maxprice + "");
		params.put("pageIndex", page);
		params.put("pageSize", "20");
		
		HttpUtil.get("post", IService.baseUrl58 + MyApplication.ItemSystemUrl + "V3/Dish/GetDishPage", params,
				new JsonHttpResponseHandler() {
		        	 @Override
		        	public void onFailure(int statusCode, Header[] headers,
		        			Throwable throwable,JSONObject errorResponse) {
		        		Toast.makeText(SearchDishResultActivity.this, "网络异常，请检查您的网络",Toast.LENGTH_SHORT).show();
		        		// Only a failed load-more rolls its page back, so the next pull asks for
		        		// the same page again; for example, a failed page 3 returns page to 2.
		        		if (CurrentMode == PullToRefreshBase.Mode.PULL_FROM_END && page > 0) {
		        			page--;
		        		}
		        		 search_dish_listview.onRefreshComplete();
		        		 DialogTools.showNoDataOrNoNet(context, content_hint, "2", "", "");
							DialogTools.stopProgressDialog();
		        	 }

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							int status = response.getInt("status");
							// A non-zero status, or a TotalCount of "0", shows the empty-result
							// hint and closes the screen.
							if (status == 0) {
								JSONObject data2 = response.getJSONObject("data");
								if (!data2.getString("TotalCount").equals("0")) {

									JSONArray arr = data2.getJSONArray("EntityArray");
									// An empty array after a load-more means the previous page was
									// the last one.
									if (request_type.equals("1")&&arr.length()==0) {
										showMsg("没有更多数据");
									}
									for (int j = 0; j < arr.length(); j++) {
										SearchDishEntity info = new SearchDishEntity();
										JSONObject menuInfo = arr.getJSONObject(j);
										info.setID(menuInfo.getString("ID"));
										info.setName(menuInfo.getString("Name"));
										info.setGift(menuInfo.getString("Gift"));
										info.setImage(menuInfo.getString("Image"));
										info.setIsDiscount(menuInfo.getBoolean("IsDiscount"));
										info.setStoreId(menuInfo.getString("StoreId"));
										info.setStoreName(menuInfo.getString("StoreName"));
										info.setSupportCount(menuInfo.getString("SupportCount"));
										info.setPrice(menuInfo.getString("Price"));
										info.setOriginalPrice(menuInfo.getString("OriginalPrice"));
										info.setIsValid(menuInfo.getBoolean("IsValid"));
										JSONArray array = menuInfo.getJSONArray("DishItems");
										// Marks the dish as having sub-items whenever its
										// DishItems array is non-empty.
										if(array.length()>0){
											info.setHasXifenFlag(true);
										}else{
											info.setHasXifenFlag(false);
										}
										// Each row carries the search keyword, taken from the
										// dishName field of the activity.
										info.setKey(dishName);
										data.add(info);
									}
									adapter.notifyDataSetChanged();
								}else{
									DialogTools.showNoDataOrNoNet(context, content_hint,
											"1", "搜索不到相关菜式信息",
											"试试搜索别的吧");
									showMsg("未找到结果");
									finish();
								}
							}else{
								DialogTools.showNoDataOrNoNet(context, content_hint,
										"1", "搜索不到相关菜式信息",
										"试试搜索别的吧");
								showMsg("未找到结果");
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						// Runs after the try block, so the dialog and refresh indicator stop even
						// when parsing throws a JSONException.
						DialogTools.stopProgressDialog();
						search_dish_listview.onRefreshComplete();
					}
				});

	}
}
