/*
 * Builds one list row per order: store name, creation time, a price line made from the summed dish
 * prices plus any delivery and packing fees, and a nested list of the order's dishes. A sign
 * button appears only when every dish has a last point of 3. Tapping it copies the dishes into a
 * SendSupportDishEntity and hands it to signOrderItemUrl, which posts the item ids and, on
 * success, notifies the socket client and opens SupportDishActivity. Tapping a dish or the detail
 * area opens the change-dish, gift-exchange or order-detail screen. Every handler first sets
 * MyApplication.refreshMyOrderPage to true.
 */
package com.cymemex.maizeguest_android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cymemex.maizeguest_android.ChangeDishActivity;
import com.cymemex.maizeguest_android.ExchangeGiftsActivity;
import com.cymemex.maizeguest_android.OrderDetailActivity;
import com.cymemex.maizeguest_android.R;
import com.cymemex.maizeguest_android.SupportDishActivity;
import com.cymemex.maizeguest_android.common.DishOrderClient;
import com.cymemex.maizeguest_android.common.MyApplication;
import com.cymemex.maizeguest_android.entity.MyOrderDishEntity;
import com.cymemex.maizeguest_android.entity.OrderDetailDishEntity;
import com.cymemex.maizeguest_android.entity.OrderDetailEntity;
import com.cymemex.maizeguest_android.entity.SendSupportDishEntity;
import com.cymemex.maizeguest_android.http.HttpUtil;
import com.cymemex.maizeguest_android.http.SorcketService;
import com.cymemex.maizeguest_android.utils.DateUtils;
import com.cymemex.maizeguest_android.view.MyListView;
import com.cymemex.maizeguest_android.http.IService;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoGetOrderAdapter extends BaseAdapter {
	private Context context;
	private List<OrderDetailEntity> data;
	/**
	 * Each getView call overwrites these two fields, so they always hold the dish list and nested
	 * adapter of the row bound last, not of any particular row.
	 */
	List<MyOrderDishEntity> dataItem;
	MyNoGetOrderItemsItemAdapter adapter;
	/**
	 * Set by a sign click and read later in the success callback of signOrderItemUrl to find the
	 * store and order ids. A second sign click before the first response arrives replaces it.
	 */
	int position_id;
	/**
	 * The list is kept by reference, so changes the caller makes to it show up after the adapter
	 * is notified.
	 */
	public NoGetOrderAdapter(Context context, List<OrderDetailEntity> data) {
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
		// Row ids are just positions, so they change whenever the data list is reordered or
		// shrunk.
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		NoGetOrderHolder holder = null;
		// Child views are looked up only when a row is inflated; recycled rows reuse the holder
		// stored as the tag. Every value below must therefore be set on each call, or a recycled
		// row would keep the previous order's text and listeners.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.my_order_item, null);
			holder = new NoGetOrderHolder();
			holder.store_name = (TextView) convertView.findViewById(R.id.store_name);
			holder.order_time = (TextView) convertView.findViewById(R.id.order_time);
			holder.order_totle_price = (TextView) convertView.findViewById(R.id.order_totle_price);
			holder.order_totle_tv = (TextView) convertView.findViewById(R.id.order_totle_tv);
			holder.my_order_item_listview = (MyListView) convertView.findViewById(R.id.my_order_item_listview);
			holder.sign_btn = (Button) convertView.findViewById(R.id.sign_btn);
			holder.order_detail_ll=(LinearLayout)convertView.findViewById(R.id.order_detail_ll);
			convertView.setTag(holder);
		} else {
			holder = (NoGetOrderHolder) convertView.getTag();
		}

		holder.store_name.setText(data.get(position).getStoreName());
		holder.order_time.setText(data.get(position).getCreateTime());
		String allPrice = "￥";
		String allPriceTv = "";
		// Only dish prices are summed; the fees are read separately below. parseDouble throws
		// NumberFormatException for any price text that is not a number.
		double dishPriceTotal = 0, deliverPrice = 0, packPrice = 0;
		for (int i = 0; i < data.get(position).getDishs().size(); i++) {
			dishPriceTotal = dishPriceTotal
					+ Double.parseDouble((data.get(position).getDishs().get(i).getPrice()));
		}
		// Example: dishes priced "12.5" and "8" sum to 20.5, which saveTwoPoint formats for
		// display after the ￥ sign.
		allPrice = allPrice + DateUtils.saveTwoPoint(dishPriceTotal);
		allPriceTv = allPriceTv + "总价";
		// The fee counts as absent when its text is "null", empty, "0" or "0.0"; any other text,
		// such as "0.00", is parsed and appended. Example: delivery "3" and packing "1" make the
		// label "总价+送餐费+打包费" and list the three amounts joined by "+". The amounts are shown side
		// by side rather than added together.
		if (data.get(position).getDeliverPrice().equals("null") || data.get(position).getDeliverPrice().equals("")
				|| data.get(position).getDeliverPrice().equals("0")
				|| data.get(position).getDeliverPrice().equals("0.0")) {
			allPrice = allPrice + "";
			allPriceTv = allPriceTv + "";
		} else {
			deliverPrice = Double.parseDouble(data.get(position).getDeliverPrice());
			allPrice = allPrice + "+" + DateUtils.saveTwoPoint(deliverPrice);
			allPriceTv = allPriceTv + "+" + "送餐费";
		}
		if (data.get(position).getTotalPackPrice().equals("null") || data.get(position).getTotalPackPrice().equals("")
				|| data.get(position).getTotalPackPrice().equals("0")
				|| data.get(position).getTotalPackPrice().equals("0.0")) {
			allPrice = allPrice + "";
			allPriceTv = allPriceTv + "";
		} else {
			packPrice = Double.parseDouble(data.get(position).getTotalPackPrice());
			allPrice = allPrice + "+" + DateUtils.saveTwoPoint(packPrice);
			allPriceTv = allPriceTv + "+" + "打包费";
		}

		holder.order_totle_price.setText(allPrice);
		holder.order_totle_tv.setText(allPriceTv);
		/**
		 * 判断显示签收按钮
		 */
		boolean flag = false;
		// flag turns true at the first dish whose last point is not 3, which hides the button. An
		// order with no dishes leaves flag false and so shows the button.
		for (int i = 0; i < data.get(position).getDishs().size(); i++) {
			if (data.get(position).getDishs().get(i).getLastPoint() != 3) {
				flag = true;
				break;
			}
		}
		if (flag) {
			holder.sign_btn.setVisibility(View.GONE);
		} else {
			holder.sign_btn.setVisibility(View.VISIBLE);
			holder.sign_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// This must be stored before the request starts, because the response handler
					// reads the order through position_id rather than through this captured
					// position.
					position_id = position;
					MyApplication.refreshMyOrderPage = true;
					List<OrderDetailDishEntity> sendData = new ArrayList<OrderDetailDishEntity>();
					for (int i = 0; i < data.get(position).getDishs().size(); i++) {
						OrderDetailDishEntity dishEntity = new OrderDetailDishEntity();
						dishEntity.setStoreId(data.get(position).getStoreId());
						dishEntity.setOrderItemId(data.get(position).getDishs().get(i).getID());
						dishEntity.setStoreName(data.get(position).getStoreName());
						dishEntity.setDishName(data.get(position).getDishs().get(i).getDishName());
						// Every dish is sent with support status "0". The same list is used for
						// the request ids and, unchanged, is passed to SupportDishActivity as the
						// "dishs" extra.
						dishEntity.setSupportStatus("0");
						sendData.add(dishEntity);
					}
					SendSupportDishEntity sendSupportDishEntity = new SendSupportDishEntity();
					sendSupportDishEntity.setData(sendData);
					signOrderItemUrl(sendSupportDishEntity);
				}
			});
		}

		dataItem = data.get(position).getDishs();
		// A fresh inner adapter is created on each bind, so a recycled row's nested list always
		// shows this order's dishes.
		adapter = new MyNoGetOrderItemsItemAdapter(context, dataItem);
		holder.my_order_item_listview.setAdapter(adapter);
		
		
		// postitions indexes the nested dish list, while position is the outer order row captured
		// when this listener was created.
		holder.my_order_item_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int postitions, long arg3) {
				// Only change-dish state "1" leads to the change or gift screens; any other state
				// opens the order detail, just as the detail area does.
				if (data.get(position).getDishs().get(postitions).getChangeDishState().equals("1")) {
					MyApplication.refreshMyOrderPage = true;
					String storeId, dishId, storeName, dishName, orderItemId;
					storeId = data.get(position).getStoreId();
					dishId = data.get(position).getDishs().get(postitions).getDishId();
					storeName = data.get(position).getStoreName();
					dishName = data.get(position).getDishs().get(postitions).getDishName();
					orderItemId = data.get(position).getDishs().get(postitions).getID();
					// For clickable dishes, order type "0" opens ChangeDishActivity and any other
					// type opens ExchangeGiftsActivity with isByCus false. An empty orderId
					// together with singleChange marks a change to a single item.
					if (data.get(position).getDishs().get(postitions).isClickAble()) {
						if (data.get(position).getDishs().get(postitions).getOrderType().equals("0")) {
							Intent intent = new Intent(context, ChangeDishActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("storeId", storeId);
							intent.putExtra("dishId", dishId);
							intent.putExtra("storeName", storeName);
							intent.putExtra("dishName", dishName);
							intent.putExtra("orderItemId", orderItemId);
							intent.putExtra("orderId", "");
							intent.putExtra("singleChange", "singleChange");
							context.startActivity(intent);
						} else {
							Intent intent = new Intent(context, ExchangeGiftsActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("storeId", storeId);
							intent.putExtra("dishId", dishId);
							intent.putExtra("storeName", storeName);
							intent.putExtra("dishName", dishName);
							intent.putExtra("orderItemId", orderItemId);
							intent.putExtra("orderId", "");
							intent.putExtra("singleChange", "singleChange");
							intent.putExtra("isByCus", false);
							context.startActivity(intent);
						}
					} else {
						// For dishes that are not clickable, the same two screens open with
						// isChanged set to false added to the extras.
						if (data.get(position).getDishs().get(postitions).getOrderType().equals("0")) {
							Intent intent = new Intent(context, ChangeDishActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("storeId", storeId);
							intent.putExtra("dishId", dishId);
							intent.putExtra("storeName", storeName);
							intent.putExtra("dishName", dishName);
							intent.putExtra("orderItemId", orderItemId);
							intent.putExtra("orderId", "");
							intent.putExtra("singleChange", "singleChange");
							intent.putExtra("isChanged", false);
							context.startActivity(intent);
						} else {
							Intent intent = new Intent(context, ExchangeGiftsActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("storeId", storeId);
							intent.putExtra("dishId", dishId);
							intent.putExtra("storeName", storeName);
							intent.putExtra("dishName", dishName);
							intent.putExtra("orderItemId", orderItemId);
							intent.putExtra("orderId", "");
							intent.putExtra("singleChange", "singleChange");
							intent.putExtra("isByCus", false);
							intent.putExtra("isChanged", false);
							context.startActivity(intent);
						}
						// The toast is shown after startActivity, so it appears while the target
						// screen is opening.
						Toast.makeText(context, "对不起，该订单已经超出了换菜时间", Toast.LENGTH_SHORT).show();
					}
				} else {
					MyApplication.refreshMyOrderPage = true;
					Intent intent = new Intent(context, OrderDetailActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("ordertype", "nogetorder");
					intent.putExtra("orderId", data.get(position).getOrderId());
					// sendFree carries the raw delivery-price text, including "null" or an empty
					// string when those are what is stored.
					intent.putExtra("sendFree", data.get(position).getDeliverPrice());
					context.startActivity(intent);
				}
			}
		});
		// The detail area always opens the order detail, whatever state the dishes are in.
		holder.order_detail_ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				MyApplication.refreshMyOrderPage = true;
				Intent intent = new Intent(context, OrderDetailActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("ordertype", "nogetorder");
				intent.putExtra("orderId", data.get(position).getOrderId());
				intent.putExtra("sendFree", data.get(position).getDeliverPrice());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	private class NoGetOrderHolder {
		TextView store_name, order_time, order_totle_price, order_totle_tv;
		MyListView my_order_item_listview;
		Button sign_btn;
		LinearLayout order_detail_ll;
	}
	

	  /**
	   * 签收订单
	   * @param sendSupportDishEntity
	   */
	  public void signOrderItemUrl(final SendSupportDishEntity sendSupportDishEntity){
		  // The ids are collected once and held in a final list, because the success callback
		  // needs them again for the socket notification.
		  final List<String> orderItemIds = new ArrayList<String>();
		  List<OrderDetailDishEntity> orderDetailDishEntitys = sendSupportDishEntity.getData();
		  for(OrderDetailDishEntity orderDetailDishEntity : orderDetailDishEntitys){
			  orderItemIds.add(orderDetailDishEntity.getOrderItemId());
		  }
		  RequestParams params = new RequestParams();
		  for(String orderItemId : orderItemIds){
			  // RequestParams.add appends rather than replaces, so each id is sent as a separate
			  // OrderItemId value under the same key.
			  params.add("OrderItemId", orderItemId);
		  }
		  
		  String url = IService.baseUrl58+MyApplication.ItemSystemUrl+"Order/SignOrderItem";
		  HttpUtil.get("post", url, params, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				// The HTTP status code is appended directly to the end of the message text.
				Toast.makeText(context, "网络异常，请检查您的网络"+statusCode, Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					// Success requires status 0 and a true data.state. If a key is missing, the
					// getters throw JSONException, which is only printed, so no toast appears in
					// that case.
					int status = response.getInt("status");
					JSONObject jsonObject = response.getJSONObject("data");
 					if(status == 0 && jsonObject.getBoolean("state")){
						List<String> deliverIDs = new ArrayList<String>();
						JSONArray jsonArray = jsonObject.getJSONArray("value");
						// DeliverID values are collected without duplicates, in order of first
						// appearance. For example, ["A","B","A"] gives [A, B].
						for(int i = 0 ; i<jsonArray.length(); i++){
							JSONObject object = (JSONObject) jsonArray.get(i);
							String delivereID  = object.getString("DeliverID");
							if(!deliverIDs.contains(delivereID))
								deliverIDs.add( object.getString("DeliverID"));
						}
						long androidClient = DishOrderClient.getSharedCusDishClient();
						// The socket notification is sent only when the shared client is
						// connected. The success toast and the move to the next screen happen
						// either way.
						if(SorcketService.isConnAndroidClient(androidClient)){
							DishOrderClient.DOReceivedDishesByCus(androidClient, data.get(position_id).getStoreId(), data.get(position_id).getOrderId(),orderItemIds,deliverIDs);
						}
						Toast.makeText(context, "订单签收成功", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(context, SupportDishActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						// The entity travels as an Intent extra, which this putExtra overload
						// requires to be Serializable or Parcelable.
						intent.putExtra("dishs", sendSupportDishEntity);
						context.startActivity(intent);
					}else{
						Toast.makeText(context, "订单签收失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		  
	  }
	

}
