/*
 * Lists the orders of a room account. Each row shows the address, the total, an optional delivery
 * fee row and a nested list of that order's dishes. For each order, getView builds a
 * RoomAccountDetailDishItemAdapter, and that adapter handles dish status and cancellation.
 */
package com.cymemex.maizeguest_android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymemex.maizeguest_android.R;
import com.cymemex.maizeguest_android.entity.RoomAccountDetalOrderEntity;
import com.cymemex.maizeguest_android.view.MyListView;

import java.util.List;

public class RoomAccountDetailOrderAdapter extends BaseAdapter{

	private Context context;
	private List<RoomAccountDetalOrderEntity> data;
	public RoomAccountDetailOrderAdapter(Context context, List<RoomAccountDetalOrderEntity> data) {
		this.context = context;
		this.data = data;
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		DelivedOrderDetailHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.room_account_detail_order_item, null);
			holder = new DelivedOrderDetailHolder();
			holder.address_name = (TextView) convertView.findViewById(R.id.address_name);
			holder.store_totle_price = (TextView) convertView.findViewById(R.id.store_totle_price);
			holder.menu_order_item_listview = (MyListView) convertView.findViewById(R.id.menu_order_item_listview);
			holder.send_free_ll = (LinearLayout) convertView.findViewById(R.id.send_free_ll);
			holder.send_free = (TextView) convertView.findViewById(R.id.send_free);
			convertView.setTag(holder);
		} else {
			holder = (DelivedOrderDetailHolder) convertView.getTag();
		}

		holder.address_name.setText(data.get(position).getAddress());
		holder.store_totle_price.setText("￥"+data.get(position).getTotal_money());
		// A new dish adapter is made on every bind, even for a recycled row, so the nested list
		// always shows the current order's dishes.
		adapter = new RoomAccountDetailDishItemAdapter(context, data.get(position).getDishs());
		holder.menu_order_item_listview.setAdapter(adapter);
		
		String deliverPricestr=new StringBuilder(String.valueOf(data.get(position).getDeliverPrice())).toString();
		// The fee row is hidden when the fee text is "null", "0", "0.0" or "0.00"; any other value
		// is shown as given, so 5 becomes "￥5".
		if (deliverPricestr.equals("null")||deliverPricestr.equals("0")||deliverPricestr.equals("0.0")||deliverPricestr.equals("0.00")) {
			holder.send_free_ll.setVisibility(View.GONE);
		}else {
			holder.send_free_ll.setVisibility(View.VISIBLE);
			holder.send_free.setText("￥"+deliverPricestr);
		}
		return convertView;
	}
	/**
	 * Holds only the dish adapter created by the most recent bind; each bind replaces it.
	 */
	RoomAccountDetailDishItemAdapter adapter;
	private class DelivedOrderDetailHolder {
		MyListView menu_order_item_listview;
		TextView address_name;
		TextView store_totle_price;
		LinearLayout send_free_ll;
		TextView send_free;
	}
}
