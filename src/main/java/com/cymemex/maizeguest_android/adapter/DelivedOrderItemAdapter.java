/*
 * Renders order rows from DeliverWaitSendOrderItemEntity objects, each showing the address with
 * the orderer's nickname, the total price, an optional delivery fee row and a nested list of its
 * dishes drawn by DelivedOrderDishItemAdapter. Child views are looked up once per inflated row and
 * fetched back from the tag on reuse. Every bind rewrites each holder view, including the fee
 * row's visibility, so a recycled row keeps nothing from its earlier position.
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
import com.cymemex.maizeguest_android.entity.DeliverWaitSendOrderItemEntity;
import com.cymemex.maizeguest_android.view.MyListView;

import java.util.List;

public class DelivedOrderItemAdapter extends BaseAdapter{
	private Context context;
	List<DeliverWaitSendOrderItemEntity> data;
	/**
	 * Keeps only the nested adapter from the latest bind; each getView call replaces it.
	 */
	DelivedOrderDishItemAdapter adapter;

	public DelivedOrderItemAdapter(Context context,
			List<DeliverWaitSendOrderItemEntity> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int i) {
		return data.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The position serves as the item id.
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		DelivedOrderItemHolder holder;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.delived_order_list_item, null);
			holder = new DelivedOrderItemHolder();
			holder.address_name = (TextView) view
					.findViewById(R.id.address_name);
			holder.store_totle_price = (TextView) view
					.findViewById(R.id.store_totle_price);
			holder.store_totle_tv = (TextView) view
					.findViewById(R.id.store_totle_tv);
			holder.menu_order_item_listview = (MyListView) view
					.findViewById(R.id.menu_order_item_listview);
			holder.send_free_ll = (LinearLayout) view
					.findViewById(R.id.send_free_ll);
			holder.send_free = (TextView) view.findViewById(R.id.send_free);

			view.setTag(holder);
		} else {
			holder = (DelivedOrderItemHolder) view.getTag();
		}
		// Example: address "Block 2" and nickname "B" give "Block 2(B)".
		holder.address_name.setText(data.get(i).getOrderAddress() + "("
				+ data.get(i).getNickName() + ")");
		holder.store_totle_price.setText("￥" + data.get(i).getTotalPrice());
		// A fixed label beside the total, set on each bind.
		holder.store_totle_tv.setText("配送总额");
		// The dish list comes from this row's getOrderItems, and a new adapter is made on each
		// bind so reused rows never show another order's dishes.
		adapter = new DelivedOrderDishItemAdapter(context, data.get(i)
				.getOrderItems());
		holder.menu_order_item_listview.setAdapter(adapter);
		// Delivery fee is matched as text: "0", "0.0" or "0.00" hides the fee row, anything else
		// shows it as "￥" plus the value.
		if (data.get(i).getDeliverPrice().equals("0")
				|| data.get(i).getDeliverPrice().equals("0.0") || data.get(i).getDeliverPrice().equals("0.00")) {
			holder.send_free_ll.setVisibility(View.GONE);
		} else {
			holder.send_free_ll.setVisibility(View.VISIBLE);
			holder.send_free.setText("￥"+data.get(i).getDeliverPrice());
		}
		return view;
	}

	private class DelivedOrderItemHolder {
		private TextView address_name, store_totle_price, store_totle_tv,
				send_free;
		private MyListView menu_order_item_listview;
		private LinearLayout send_free_ll;
	}
}
