/*
 * Lets the user choose dishes from an order to like and sends the chosen ones in one request.
 * onCreate copies the dishes from the serialized "dishs" extra into the local list, resets each
 * status to "0", and init shows the first dish's store name and binds the list to the adapter. On
 * submit, dishes whose status is "1" contribute their order item ids; a request is sent only if
 * there is at least one, and the activity finishes either way.
 */
package com.cymemex.maizeguest_android;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cymemex.maizeguest_android.adapter.SupportDishsListAdapter;
import com.cymemex.maizeguest_android.base.BaseActivity;
import com.cymemex.maizeguest_android.common.MyApplication;
import com.cymemex.maizeguest_android.entity.OrderDetailDishEntity;
import com.cymemex.maizeguest_android.entity.SendSupportDishEntity;
import com.cymemex.maizeguest_android.http.HttpUtil;
import com.cymemex.maizeguest_android.http.IService;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支持
 * */
public class SupportDishActivity extends BaseActivity  implements View.OnClickListener{

	private SupportDishsListAdapter adatper;
	private ListView dish_listview;
	private Button submmit_btn;
	private ImageView top_return;
	private TextView store_name;
	int position_id;

	private List<OrderDetailDishEntity> data = new ArrayList<OrderDetailDishEntity>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.support_dish_activity);
		// The extra must be present, since the loop below calls getData on it directly.
		SendSupportDishEntity sendSupportDishEntity = (SendSupportDishEntity) getIntent().getSerializableExtra("dishs");
		
		for (int i = 0; i < sendSupportDishEntity.getData().size(); i++) {
			this.data.add(sendSupportDishEntity.getData().get(i));
			// Every copied dish starts at "0", so only those set to "1" before submit are sent;
			// this also keeps getSupportStatus non-null for the equals check in onClick.
			data.get(i).setSupportStatus("0");
		}
		init();
	}
	
	public void init()
	{
		top_return = (ImageView) findViewById(R.id.top_return);
		top_return.setOnClickListener(this);
		
		submmit_btn = (Button) findViewById(R.id.submmit_btn);
		submmit_btn.setOnClickListener(this);

		store_name = (TextView) findViewById(R.id.store_name);
		
		dish_listview = (ListView) findViewById(R.id.dish_listview);
		
		// With an empty list the store name keeps its layout text.
		if (data.size() != 0) {
			store_name.setText(data.get(0).getStoreName());
		}

		adatper = new SupportDishsListAdapter(this, data);
		dish_listview.setAdapter(adatper);
	}
	protected void onResume() {
		super.onResume();
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.top_return:
				finish();
				break;
			case R.id.submmit_btn:
				List<String> orderItemIds = new ArrayList<String>();
				for (int i = 0; i < data.size(); i++) {
					if (data.get(i).getSupportStatus().equals("1")) {
						orderItemIds.add(data.get(i).getOrderItemId());
					}
				}
				// When no dish is chosen no request is made.
				if (orderItemIds.size() > 0) {
					supportOrderItemUrl(orderItemIds);
				}
				// Runs right after the asynchronous request is queued, whether or not any dish was
				// chosen.
				finish();
				break;
			default:
				break;
		}
	}
	//点赞菜品
	public void supportOrderItemUrl(List<String> orderItemIds)
	{
		RequestParams params = new RequestParams();
		for (int i = 0; i < orderItemIds.size(); i++) {
			// add rather than put keeps repeated keys, so three chosen dishes give three
			// orderItemId entries.
			params.add("orderItemId", orderItemIds.get(i));
		}
		HttpUtil.get("post", IService.baseUrl+MyApplication.ItemSystemUrl + "Order/SupportOrderItems", params, new JsonHttpResponseHandler(){
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					JSONObject data_ = response.getJSONObject("data");
					if (data_.getBoolean("state")) {
						data.get(position_id).setSupportStatus("1");
						adatper.notifyDataSetChanged();
						// The server's value string is shown as the message on both success and
						// failure.
						showMsg(data_.getString("value"));
						finish();
					} else {
						showMsg(data_.getString("value"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
