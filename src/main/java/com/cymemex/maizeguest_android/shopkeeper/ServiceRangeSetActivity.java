/*
 * Loads the shop's delivery ranges from the server into a list and shows a placeholder layout when
 * the server returns none. onCreate builds the list and adapter over the shared data list before
 * requesting, and the response handler fills that list.
 */
package com.cymemex.maizeguest_android.shopkeeper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.cymemex.maizeguest_android.R;
import com.cymemex.maizeguest_android.adapter.ServiceRangeAdapter;
import com.cymemex.maizeguest_android.base.BaseActivity;
import com.cymemex.maizeguest_android.common.ShopKeeperServiceConfig;
import com.cymemex.maizeguest_android.entity.RangerEntity;
import com.cymemex.maizeguest_android.http.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceRangeSetActivity extends BaseActivity implements View.OnClickListener{
	private ImageView top_return;
	private FrameLayout content_fl;
	private ListView listview;
	List<RangerEntity> data = new ArrayList<RangerEntity>();
	ServiceRangeAdapter adapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_range_set_activity);
		initUi();
		getDeliverRangeList();
	}

	public void initUi(){
		content_fl = (FrameLayout)findViewById(R.id.content_fl);
		top_return = (ImageView)findViewById(R.id.top_return);  top_return.setOnClickListener(this);
		listview   = (ListView)findViewById(R.id.listview); 
		adapter = new ServiceRangeAdapter(context, data);
		listview.setAdapter(adapter);
	}

	/**
	 * Removes every child of content_fl, including the list, so the placeholder replaces the whole
	 * content area.
	 */
	private void noView(){//当前没有数据时的提示界面
		content_fl.removeAllViews();
		View nodata_view = LayoutInflater.from(context).inflate(R.layout.rangeset_nodata_view,null);
		content_fl.addView(nodata_view);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_return:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Sends no parameters. Each returned range is appended to data without clearing it first.
	 */
	public void getDeliverRangeList() {
		HttpUtil.get("post", ShopKeeperServiceConfig.getURLWithRequestType(ShopKeeperServiceConfig.RTGetDeliverRangeList), new JsonHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
				// On failure only a toast is shown; the list stays as it was.
				Toast.makeText(context, "网络异常，请检查您的网络", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				try {
					// A missing key throws JSONException; any ranges already appended stay in
					// data, but the adapter is not notified.
					JSONArray dataArray = response.getJSONArray("data");
					// An empty array shows the placeholder instead of the list.
					if(dataArray.length()>0){
						for (int i = 0; i < dataArray.length(); i++) {
							JSONObject dataObject = dataArray.getJSONObject(i);
							String Name = dataObject.getString("Name");
							String ID = dataObject.getString("ID");
							boolean Disabled = dataObject.getBoolean("Disabled");
							String DeliverPrice = dataObject.getString("DeliverPrice");
							RangerEntity ranger = new RangerEntity();
							ranger.setID(ID);
							ranger.setName(Name);
							ranger.setDisabled(Disabled);
							ranger.setDeliverPrice(DeliverPrice);
							data.add(ranger);
						}
						adapter.notifyDataSetChanged();
					}else{
						noView();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

}
