/*
 * Shows delivered orders grouped by address tag. Each row has the tag name, the creation time of
 * the group's first item and a nested list of the group's items.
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

public class DelivedOrderAdapter extends BaseAdapter {
	private Context context;
	private List<DeliverWaitSendOrderEntity> data;

	public DelivedOrderAdapter(Context context, List<DeliverWaitSendOrderEntity> data) {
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

	DelivedOrderItemAdapter adapter;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DelivedOrderHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.delived_order_items, null);
			holder = new DelivedOrderHolder();
			holder.address_name = (TextView) convertView.findViewById(R.id.address_name);
			holder.create_time = (TextView) convertView.findViewById(R.id.create_time);
			holder.myItemListView = (MyListView) convertView.findViewById(R.id.myItemListView);
			convertView.setTag(holder);
		}else{
			holder = (DelivedOrderHolder) convertView.getTag();
		}
		// An empty tag name falls back to the fixed label 其他. A null name throws on equals.
		if(!data.get(position).getTagAddressName().equals("")){
			holder.address_name.setText(data.get(position).getTagAddressName());
		}else {
			holder.address_name.setText("其他");	
		}
		// The first item's time stands for the whole group. An empty group sets empty text, so a
		// recycled row shows no earlier time.
		if (data.get(position).getDeliverWaitSendOrderItemEntitys().size()>0) {
			holder.create_time.setText(data.get(position).getDeliverWaitSendOrderItemEntitys().get(0).getCreateTime());
		}else {
			holder.create_time.setText("");
		}
		// The nested list gets a new adapter on each bind, since the recycled row may have held
		// another group's items.
		adapter = new DelivedOrderItemAdapter(context, data.get(position).getDeliverWaitSendOrderItemEntitys());
		holder.myItemListView.setAdapter(adapter);
		return convertView;
	}

	private class DelivedOrderHolder {

		TextView address_name;
		TextView create_time;
		MyListView myItemListView;

	}

}
