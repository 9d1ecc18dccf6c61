/*
 * Shows a store's gift exchange rules in a list. The store id arrives as the "storeId" intent
 * extra. init binds the shared static data list to a DuiHuanListAdapter, then signOrderItemUrl
 * requests the store's exchange entries. Its callback refills that same list from the response's
 * data.value array and refreshes the adapter. If the array is empty, it shows hint_tv instead.
 */
package com.cymemex.maizeguest_android.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cymemex.maizeguest_android.R;
import com.cymemex.maizeguest_android.adapter.DuiHuanListAdapter;
import com.cymemex.maizeguest_android.base.BaseActivity;
import com.cymemex.maizeguest_android.common.MyApplication;
import com.cymemex.maizeguest_android.entity.Gifts;
import com.cymemex.maizeguest_android.http.HttpUtil;
import com.cymemex.maizeguest_android.http.IService;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DuiHuanRulesActivity extends BaseActivity implements
		View.OnClickListener {
	ImageView close_window;
	/**
	 * Static, so every instance of this activity shares one list; it is only emptied when a later
	 * request succeeds, and a failed request leaves the previous contents showing.
	 */
	public static List<Gifts> data = new ArrayList<Gifts>();
	ListView rules_listview;
	TextView hint_tv;
	private DuiHuanListAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.duihuan_rules_activity);
		Intent intent = getIntent();
		String store_id = intent.getStringExtra("storeId");
		init();
		// init must run before the request, because the response callback uses adapter and
		// hint_tv, which init assigns.
		signOrderItemUrl(store_id);
	}

	public void init() {
		hint_tv = (TextView) findViewById(R.id.hint_tv);
		close_window = (ImageView) findViewById(R.id.close_window);
		close_window.setOnClickListener(this);
		rules_listview = (ListView) findViewById(R.id.rules_listview);
		adapter = new DuiHuanListAdapter(context, data);
		rules_listview.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close_window:
			this.finish();
			break;
		default:
			break;
		}

	}

	// 礼品兑换规则
	public void signOrderItemUrl(String store_id) {
		RequestParams param = new RequestParams();
		param.put("storeId", store_id);
		HttpUtil.get("post", IService.baseUrl + MyApplication.ItemSystemUrl
				+ "Customer/GetIntegralExchange", param,
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						// Failure only shows a toast; data and the list view are left as they
						// were.
						Toast.makeText(context, "网络异常，请检查您的网络",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							// The list is cleared and the adapter notified before parsing, so
							// entries from an earlier response never mix with the new ones.
							data.clear();
							adapter.notifyDataSetChanged();
							JSONObject dataObject = response
									.getJSONObject("data");
							JSONArray dataArray = dataObject
									.getJSONArray("value");
							// An empty value array shows hint_tv; nothing in this class hides it
							// again.
							if (dataArray.length() > 0) {
								for (int m = 0; m < dataArray.length(); m++) {
									Gifts gift = new Gifts();
									JSONObject value = dataArray.getJSONObject(m);
									// Every element must carry ID, Donation and IntegralValue. A
									// missing key throws JSONException, which ends the loop; gifts
									// added before it stay in data without a further
									// notifyDataSetChanged.
									gift.setID(value.getString("ID"));
									gift.setDonation(value.getString("Donation"));
									gift.setIntegralValue(value.getString("IntegralValue"));
									data.add(gift);
								}
								adapter.notifyDataSetChanged();
							} else {
								hint_tv.setVisibility(View.VISIBLE);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

}
