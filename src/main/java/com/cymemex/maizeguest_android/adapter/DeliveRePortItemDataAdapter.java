/*
 * Lists the per-tag totals of a single day, one row per SellsDataOneTag with its tag name and its
 * total price after a ￥ sign. Rows are reused through a holder stored as the view's tag.
 */
package com.cymemex.maizeguest_android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnovio.orderdish_shopkeeper.network.SellsDataOneTag;
import com.cymemex.maizeguest_android.R;
import com.cymemex.maizeguest_android.view.MyListView;

import java.util.List;

public class DeliveRePortItemDataAdapter extends BaseAdapter {
	private Context context;
	private List<SellsDataOneTag> data;
	public DeliveRePortItemDataAdapter(Context context, List<SellsDataOneTag> data) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		DeliveRePortItemDataHolder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.delive_report_data_item_item, null);
			holder = new DeliveRePortItemDataHolder();
			holder.tag_address_name = (TextView) convertView.findViewById(R.id.tag_address_name);
			holder.tag_total_money = (TextView) convertView.findViewById(R.id.tag_total_money);
			convertView.setTag(holder);
		}else{
			holder = (DeliveRePortItemDataHolder) convertView.getTag();
		}
		holder.tag_address_name.setText(data.get(position).getTagName());
		// The total is concatenated as getTotalPrice returns it. This adapter applies no number
		// formatting.
		holder.tag_total_money.setText("￥"+data.get(position).getTotalPrice());
		
		return convertView;
	}
	private class DeliveRePortItemDataHolder{
		
		MyListView myListView;
		TextView tag_address_name;
		TextView tag_total_money;
	}

}
