/*
 * Lists orders from OrderDetailEntity records. Each row shows the store name, creation time, a
 * summed price with a matching label, and a nested MyListView of that order's dishes through
 * MyGetOrderItemsItemAdapter. Tapping a dish in the nested list, or tapping order_detail_ll, opens
 * OrderDetailActivity with the same extras after setting MyApplication.refreshMyOrderPage to
 * false. The fields dataItem and adapter are overwritten on every getView call, so after binding
 * they refer to the most recently bound row.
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

import com.cymemex.maizeguest_android.OrderDetailActivity;
import com.cymemex.maizeguest_android.R;
import com.cymemex.maizeguest_android.common.MyApplication;
import com.cymemex.maizeguest_android.entity.MyOrderDishEntity;
import com.cymemex.maizeguest_android.entity.OrderDetailEntity;
import com.cymemex.maizeguest_android.view.MyListView;

import java.util.List;

public class GetOrderAdapter extends BaseAdapter {
	private Context context;
	private List<OrderDetailEntity> data;
	List<MyOrderDishEntity> dataItem;
	MyGetOrderItemsItemAdapter adapter;
	public GetOrderAdapter(Context context, List<OrderDetailEntity> data){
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
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		GetOrderHolder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.my_order_item, null);
			holder = new GetOrderHolder();
			holder.store_name = (TextView) convertView.findViewById(R.id.store_name);
			holder.order_time = (TextView) convertView.findViewById(R.id.order_time);
			holder.order_totle_price = (TextView) convertView.findViewById(R.id.order_totle_price);
			holder.order_totle_tv = (TextView)convertView.findViewById(R.id.order_totle_tv);
			holder.my_order_item_listview = (MyListView) convertView.findViewById(R.id.my_order_item_listview);
			holder.sign_btn = (Button)convertView.findViewById(R.id.sign_btn);
			holder.order_detail_ll = (LinearLayout)convertView.findViewById(R.id.order_detail_ll);
			convertView.setTag(holder);
		}else{
			holder = (GetOrderHolder) convertView.getTag();
		}
		
		holder.store_name.setText(data.get(position).getStoreName());
		holder.order_time.setText(data.get(position).getCreateTime());
		/*
		 * @说明  allPrice用于显示商品后面的全部价格，初始设置为总价，若有送餐费，则增加，若有打包费，则继续增加
		 */
		String allPrice = "￥";
		// allPriceTv names the parts in the same order that allPrice lists them; for a total of
		// 20, a deliver price of 3 and a pack price of 0, the row shows "￥20+3" labelled "总价+送餐费".
		String allPriceTv = "";
		allPrice = allPrice+data.get(position).getTotalPrice();
		allPriceTv = allPriceTv + "总价";
		// A zero fee is detected by string comparison with 0, 0.0 and 0.00 only; any other form,
		// such as 0.000, is appended as a nonzero fee.
		if(data.get(position).getDeliverPrice().equals("0")||data.get(position).getDeliverPrice().equals("0.0")||data.get(position).getDeliverPrice().equals("0.00")){
			allPrice = allPrice + "";
			allPriceTv = allPriceTv + "";
		}else{
			allPrice = allPrice+"+"+data.get(position).getDeliverPrice();
			allPriceTv = allPriceTv + "+送餐费";
		}
		if(data.get(position).getTotalPackPrice().equals("0")||data.get(position).getTotalPackPrice().equals("0.0")||data.get(position).getTotalPackPrice().equals("0.00")){
			allPrice = allPrice + "";
			allPriceTv = allPriceTv + "";
		}else{
			allPrice = allPrice+"+"+data.get(position).getTotalPackPrice();
			allPriceTv = allPriceTv + "+打包费";
		}
		holder.order_totle_price.setText(allPrice);
		holder.order_totle_tv.setText(allPriceTv);
		holder.sign_btn.setVisibility(View.GONE);//取餐单列表隐藏确认收货按钮
		// A new child adapter is built on every bind, so a recycled row always shows the dishes of
		// the order now at this position.
		dataItem = data.get(position).getDishs();
		adapter = new MyGetOrderItemsItemAdapter(context, dataItem);
		holder.my_order_item_listview.setAdapter(adapter);
		
		// The listener is replaced on each bind and captures the final position. It reads data at
		// click time, and the size check turns a list that shrank since binding into a toast
		// instead of an out-of-range lookup.
		holder.my_order_item_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				MyApplication.refreshMyOrderPage = false;
				Intent intent = new Intent(context,OrderDetailActivity.class);
				// With CLEAR_TOP, if an OrderDetailActivity already exists in the task, the
				// activities above it are finished instead of a new one being stacked on top.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
				intent.putExtra("ordertype", "getorder");
				if(data.size()>position){
					intent.putExtra("orderId", data.get(position).getOrderId());
					intent.putExtra("sendFree", data.get(position).getDeliverPrice());
					context.startActivity(intent);
				}else{
					Toast.makeText(context, "数据不存在，请刷新界面", Toast.LENGTH_SHORT).show();
				}
			}
		});
			
		// This path sends the same extras as the nested list's item click and applies the same
		// size guard.
		holder.order_detail_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MyApplication.refreshMyOrderPage = false;
				Intent intent = new Intent(context,OrderDetailActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
				intent.putExtra("ordertype", "getorder");
				if(data.size()>position){
					intent.putExtra("orderId", data.get(position).getOrderId());
					intent.putExtra("sendFree", data.get(position).getDeliverPrice());
					context.startActivity(intent);
				}else{
					Toast.makeText(context, "数据不存在，请刷新界面", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		return convertView;
	}
	/**
	 * Caches one order row's views; it is stored in the row's tag when the row is inflated.
	 */
	private class GetOrderHolder{
		TextView store_name;
		TextView order_time;
		TextView order_totle_price;
		MyListView my_order_item_listview;
		Button sign_btn;
		LinearLayout order_detail_ll;
		TextView order_totle_tv;
	}
}
