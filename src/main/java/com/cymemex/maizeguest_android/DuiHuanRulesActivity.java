/*
 * Shows a list of Gifts loaded from the server for the store whose id arrives in the launching
 * Intent as "storeId". onCreate builds the adapter over the data list first and then sends the
 * request. The success callback refills that same list and notifies the adapter. Tapping the close
 * image finishes the activity.
 */
package com.cymemex.maizeguest_android;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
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

public class DuiHuanRulesActivity extends BaseActivity implements View.OnClickListener {
	ListView rules_listview;
	private DuiHuanListAdapter adapter;
	ImageView close_window;
	/**
	 * Passed to DuiHuanListAdapter in init and refilled by the success callback in
	 * signOrderItemUrl.
	 */
	public List<Gifts> data=new ArrayList<Gifts>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.duihuan_rules_activity);
		// This is null when the Intent lacks the extra, and it is passed on unchanged as the
		// request parameter.
		String storeId=getIntent().getStringExtra("storeId");
		// init must run before the request so that adapter exists when onSuccess calls
		// notifyDataSetChanged.
		init();
		signOrderItemUrl(storeId);
	}
	public void init() {
		close_window=(ImageView) findViewById(R.id.close_window);
		close_window.setOnClickListener(this);
		this.rules_listview=(ListView) findViewById(R.id.rules_listview);
		adapter=new DuiHuanListAdapter(this,data);
		rules_listview.setAdapter(adapter);
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close_window:
			finish();
			break;

		default:
			break;
		
		}
	}
	public void signOrderItemUrl(String store_id) {
		RequestParams requestParams = new RequestParams();
		requestParams.put("storeId", store_id);
		// Sends storeId to Customer/GetIntegralExchange, built from IService.baseUrl plus
		// MyApplication.ItemSystemUrl, with "post" as the first argument to HttpUtil.get.
		HttpUtil.get("post", IService.baseUrl+MyApplication.ItemSystemUrl+"Customer/GetIntegralExchange",requestParams, new JsonHttpResponseHandler() {

			// 请求失败的响应
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// On failure only a toast saying the network is unavailable is shown, and the list
				// keeps what it already held.
				Toast.makeText(DuiHuanRulesActivity.this, "网络异常，请检查您的网络", Toast.LENGTH_SHORT).show();
			}

			// 请求成功的响应
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					// Clearing first means a second response replaces the entries rather than
					// appending to them.
					data.clear();
					// Expects {"data":{"value":[{ID, Donation, IntegralValue}, ...]}}. A missing
					// key throws JSONException, which is only printed, so entries added before it
					// stay in data but notifyDataSetChanged is skipped.
					JSONObject object=response.getJSONObject("data");
					JSONArray value=object.getJSONArray("value");
					for (int i = 0; i < value.length(); i++) {
						Gifts gift=new Gifts();
						JSONObject obj=value.getJSONObject(i);
						// All three fields are read with getString, so numeric JSON values are
						// stored in their string form.
						gift.setID(obj.getString("ID"));
						gift.setDonation(obj.getString("Donation"));
						gift.setIntegralValue(obj.getString("IntegralValue"));
						data.add(gift);
					}
					adapter.notifyDataSetChanged();
					
				} catch (JSONException e) {
					e.printStackTrace();
				}

				
			}
		});
	}
}
