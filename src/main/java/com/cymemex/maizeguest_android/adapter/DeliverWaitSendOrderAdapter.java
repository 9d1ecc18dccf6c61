/*
 * Shows orders grouped under an address tag: each row has an address heading and a nested list
 * whose items are drawn by DeliverWaitSendOrderItemAdapter, built per row from that group's item
 * entities and the row position. Recycled rows get their looked-up views back through the tagged
 * holder.
 */
package com.cymemex.maizeguest_android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cymemex.maizeguest_android.R;
import com.cymemex.maizeguest_android.entity.DeliverWaitSendOrderEntity;
import com.cymemex.maizeguest_android.view.MyListView;

import java.util.List;

public class DeliverWaitSendOrderAdapter extends BaseAdapter {
	private Context context;
	private List<DeliverWaitSendOrderEntity> data;
	/**
	 * Refers only to the child adapter made in the latest getView call.
	 */
	DeliverWaitSendOrderItemAdapter adapter;
	public DeliverWaitSendOrderAdapter(Context context,
			List<DeliverWaitSendOrderEntity> data) {
		super();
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
		// The row position doubles as the id.
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		DeliverWaitSendOrderHolder holder;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.deliver_wait_send_order_items, null);
			holder = new DeliverWaitSendOrderHolder();
			holder.address_name = (TextView) view
					.findViewById(R.id.address_name);
			holder.myItemListView = (MyListView) view
					.findViewById(R.id.myItemListView);
			view.setTag(holder);
		} else {
			holder = (DeliverWaitSendOrderHolder) view.getTag();
		}
		// An empty address tag or the text "null" falls back to a fixed label, so orders without a
		// tagged address still get a heading.
		if (data.get(i).getTagAddressName().equals("")||data.get(i).getTagAddressName().equals("null")) {
			holder.address_name.setText("其他");
		} else {
			holder.address_name.setText(data.get(i).getTagAddressName());
		}
		// The row position i goes to the child adapter with this group's item list, and a new
		// child is built on each bind so recycled rows show the current group.
		adapter = new DeliverWaitSendOrderItemAdapter(context, i, data.get(i)
				.getDeliverWaitSendOrderItemEntitys());
		holder.myItemListView.setAdapter(adapter);
		return view;
	}

	private class DeliverWaitSendOrderHolder {
		private TextView address_name;
		MyListView myItemListView;
	}
}
