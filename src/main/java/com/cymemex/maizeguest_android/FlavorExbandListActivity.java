/*
 * Loads cuisines, each with its flavors, from Flavor/GetFlavorList and shows them in a
 * slide-expandable list through MyExpandableListViewAdapter. The adapter is built over data before
 * the request. The success callback appends one CuisineEntity per cuisine, each holding its own
 * FlavorEntity list, and then notifies the adapter. Result code 1 is set during creation, before
 * any selection. The top_return view finishes the activity.
 */
package com.cymemex.maizeguest_android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;
import com.cymemex.maizeguest_android.adapter.MyExpandableListViewAdapter;
import com.cymemex.maizeguest_android.base.BaseActivity;
import com.cymemex.maizeguest_android.common.MyApplication;
import com.cymemex.maizeguest_android.entity.CuisineEntity;
import com.cymemex.maizeguest_android.entity.FlavorEntity;
import com.cymemex.maizeguest_android.http.HttpUtil;
import com.cymemex.maizeguest_android.http.IService;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择个人口味
 * 
 */
public class FlavorExbandListActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Cast to LinearLayout, so the layout's top_return view must be one.
	 */
	private LinearLayout top_return;
	private ActionSlideExpandableListView list;
	// 组数据源
	private List<CuisineEntity> data = new ArrayList<CuisineEntity>();
	// 适配器
	private MyExpandableListViewAdapter adapter = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flavor_exband_list);

		top_return = (LinearLayout) this.findViewById(R.id.top_return);
		top_return.setOnClickListener(this);
		
		list = (ActionSlideExpandableListView) findViewById(R.id.list);

		adapter = new MyExpandableListViewAdapter(this, data);
		list.setAdapter(adapter);

		// The request is made once per onCreate; onResume does not reload.
		getAddressListUrl();

		Intent intent = new Intent();
		// Result code 1 with an empty Intent is set at creation, so the caller receives it whether
		// or not the load succeeds.
		context.setResult(1, intent);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * 获取口味信息
	 */
	public void getAddressListUrl() {
		// No request parameters are sent; the URL alone selects the data.
		String url = IService.baseUrl + MyApplication.ItemSystemUrl + "Flavor/GetFlavorList";
		HttpUtil.get("post", url, new JsonHttpResponseHandler() {

			// 请求失败的响应
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				Toast.makeText(FlavorExbandListActivity.this, "网络异常，请检查您的网络",Toast.LENGTH_SHORT).show();
			}

			// 请求成功的响应
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					// Here "data" is an array of cuisines, each with CuisineId, CuisineName and a
					// Flavors array.
					JSONArray jsonArray = response.getJSONArray("data");
					// data is not cleared first, so cuisines are appended to whatever the list
					// already holds.
					for (int i = 0; i < jsonArray.length(); i++) {
						CuisineEntity entity = new CuisineEntity();
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						entity.setCuisineId(jsonObject.getString("CuisineId"));
						entity.setCuisineName(jsonObject.getString("CuisineName"));
						// 该菜系下的口味
						JSONArray flavorArray = jsonObject.getJSONArray("Flavors");
						// Each cuisine gets a fresh list: two cuisines with 3 and 2 flavors yield
						// two groups holding 3 and 2 children.
						List<FlavorEntity> lists = new ArrayList<FlavorEntity>();
						for (int j = 0; j < flavorArray.length(); j++) {
							FlavorEntity flavor = new FlavorEntity();
							JSONObject flavorObject = flavorArray.getJSONObject(j);
							flavor.setFlavorId(flavorObject.getString("FlavorId"));
							flavor.setFlavorName(flavorObject.getString("FlavorName"));
							lists.add(flavor);
						}
						entity.setFlavors(lists);
						data.add(entity);
					}
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					// A parse error ends both loops. Cuisines already added stay in data, but
					// notifyDataSetChanged is skipped.
					e.printStackTrace();
				}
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
}
