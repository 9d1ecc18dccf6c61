/*
 * Lists open delivery orders. Each row shows the store name, time, address, total price and a
 * nested list of dishes, plus a button that grabs the order. Tapping the button records the row
 * index, shows a progress dialog and posts the task id to the try-accept endpoint. On success the
 * row leaves the shared list, the application refresh flag is set, and the accepted task goes to
 * the socket client if it is connected. When the list becomes empty, the activity reloads its
 * page. The context is cast to CommonDliverTaskOrderActivity for dialogs, animations and reloads,
 * so it must be one.
 */
package com.cymemex.maizeguest_android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cymemex.maizeguest_android.R;
import com.cymemex.maizeguest_android.common.DeliveryServiceConfig;
import com.cymemex.maizeguest_android.common.DishOrderClient;
import com.cymemex.maizeguest_android.common.MyApplication;
import com.cymemex.maizeguest_android.deliver.CommonDliverTaskOrderActivity;
import com.cymemex.maizeguest_android.deliver.DeliverCenterActivity;
import com.cymemex.maizeguest_android.entity.CommonDliverOrder;
import com.cymemex.maizeguest_android.http.HttpUtil;
import com.cymemex.maizeguest_android.http.SorcketService;
import com.cymemex.maizeguest_android.utils.DateUtils;
import com.cymemex.maizeguest_android.utils.DialogTools;
import com.cymemex.maizeguest_android.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonDliverTaskOrderAdapter extends BaseAdapter {
	private Context context;
	private List<CommonDliverOrder> data;
	/**
	 * Holds the index of the row whose button was tapped most recently. The success callback reads
	 * it to know which row to remove.
	 */
	int position_id;
	public CommonDliverTaskOrderAdapter(Context context, List<CommonDliverOrder> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reassigned for every row that is bound, so it only refers to the dish adapter of the last
	 * bound row.
	 */
	CommonDliverTaskOrderDishItemAdapter adapter;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		DeliverWaitSendOrderHolder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.common_deliver_task_order_list_items, null);
			holder = new DeliverWaitSendOrderHolder();
			holder.shop_name = (TextView) convertView.findViewById(R.id.shop_name);
			holder.create_time = (TextView) convertView.findViewById(R.id.create_time);
			holder.address_name = (TextView) convertView.findViewById(R.id.address_name);
			holder.store_totle_price = (TextView) convertView.findViewById(R.id.store_totle_price);
			holder.myItemListView = (MyListView) convertView.findViewById(R.id.myItemListView);
			holder.qiangdan_btn = (Button) convertView.findViewById(R.id.qiangdan_btn);
			convertView.setTag(holder);
		}else{
			holder = (DeliverWaitSendOrderHolder) convertView.getTag();
		}
		holder.shop_name.setText(data.get(position).getStoreName());
		holder.create_time.setText(data.get(position).getCreateTime());
		holder.address_name.setText(data.get(position).getStoreAddress());
		String totalPrice = data.get(position).getTotalPrice();
		// The price is skipped when the server sent an empty or literal "null" string. Otherwise a
		// value such as "12.5" is parsed and shown after a ￥ sign through DateUtils.saveTwoPoint.
		if (!totalPrice.equals("") && !totalPrice.equals("null")) {
			holder.store_totle_price.setText("￥"+DateUtils.saveTwoPoint(Double.parseDouble(totalPrice)));
		}
		// A new dish adapter is built on each bind because the row may be a recycled view that
		// showed another order's dishes.
		adapter = new CommonDliverTaskOrderDishItemAdapter(context, data.get(position).getDatas());
		holder.myItemListView.setAdapter(adapter);
		holder.qiangdan_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				position_id = position;
				DialogTools.startProgressDialog((CommonDliverTaskOrderActivity)context);
				getDeliveTaskPage(data.get(position).getDeliveTaskId());
			}
		});
		return convertView;
	}
	 /**
	  * Asks the server to assign the task to this deliverer. Both callbacks stop the progress
	  * dialog that the click handler started.
	  */
	 public void getDeliveTaskPage(final String deliveTaskId) {
			RequestParams params = new RequestParams();
			params.put("deliveTaskId", deliveTaskId);
			String url = DeliveryServiceConfig.getURLWithRequestType(DeliveryServiceConfig.RTTryAcceptTask);
			
			HttpUtil.get("post", url, params, new JsonHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					Toast.makeText(context, "网络异常，请检查您的网络", Toast.LENGTH_SHORT).show();
					DialogTools.stopProgressDialog();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
					try {
						// Acceptance needs both status 0 and data.state true. On success,
						// data.value is an array of strings that is forwarded later. On failure,
						// data.value is a message shown in the toast.
						int status = response.getInt("status");
						JSONObject apiMessage = response.getJSONObject("data");
						boolean state = apiMessage.getBoolean("state");
						if (status==0&&state) {
							JSONArray value = apiMessage.getJSONArray("value");
							List<String> deliverList = new ArrayList<>();
							for (int i = 0; i < value.length(); i++) {
								deliverList.add(value.getString(i));
							}
							((CommonDliverTaskOrderActivity)context).showSuccessAnim();
							Toast.makeText(context, "抢单成功", Toast.LENGTH_SHORT).show();
							MyApplication.isDeliverClientFresh = true;
							// The size check keeps remove(int) from throwing if the list has
							// shrunk since the tap. The call removes by index, not by object.
							if (data.size()>position_id) {
								data.remove(position_id);
							}
							notifyDataSetChanged();
							// An empty list after removal reloads the task page with a new
							// progress dialog and clears DeliverCenterActivity.hasCommoOrder.
							if (data.size() == 0) {
								DialogTools.startProgressDialog((CommonDliverTaskOrderActivity)context);
								((CommonDliverTaskOrderActivity)context).getDeliveTaskPage();
								DeliverCenterActivity.hasCommoOrder = false;
							}
							
							//抢单成功
							long dishClient = DishOrderClient.getSharedDeliverDishClient();
							// The accept message goes out over the socket client only when that
							// client is connected. Otherwise no message is sent.
							if (SorcketService.isConnDeliverClient(dishClient)) {
								DishOrderClient.DOAcceptDeliveTask(dishClient, deliverList, deliveTaskId);
							}
						}else{
							((CommonDliverTaskOrderActivity)context).showFailureAnim();
							Toast.makeText(context, apiMessage.getString("value"), Toast.LENGTH_SHORT).show();
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Runs after a JSONException as well, so the dialog also closes when the reply
					// cannot be parsed.
					DialogTools.stopProgressDialog();
				}
			});
	}
	
	
	private class DeliverWaitSendOrderHolder{
		TextView shop_name;
		TextView create_time;
		TextView address_name;
		TextView store_totle_price;
		MyListView myItemListView;
		Button qiangdan_btn;
		
	}
	

}
