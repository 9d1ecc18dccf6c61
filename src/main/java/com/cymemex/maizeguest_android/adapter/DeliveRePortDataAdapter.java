/*
 * Shows report data grouped by day. Each row has the day number, a weekday label and a nested list
 * of per-tag totals for that day. Tapping a nested entry opens DelivedOrderDetailActivity with
 * that tag's name and its orders, which are wrapped in a SendMasterOrderInfoData extra.
 */
package com.cymemex.maizeguest_android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnovio.orderdish_shopkeeper.network.SellsDataOneDay;
import com.elnovio.orderdish_shopkeeper.network.SendMasterOrderInfoData;
import com.cymemex.maizeguest_android.R;
import com.cymemex.maizeguest_android.deliver.DelivedOrderDetailActivity;
import com.cymemex.maizeguest_android.view.MyListView;

import java.util.List;

public class DeliveRePortDataAdapter extends BaseAdapter {
	private Context context;
	private List<SellsDataOneDay> data;
	public DeliveRePortDataAdapter(Context context, List<SellsDataOneDay> data) {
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
	 * Reassigned on every bind, while each nested list keeps the adapter instance it was given.
	 */
	DeliveRePortItemDataAdapter adapter;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		DeliveRePortDataHolder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.deliver_report_data_item, null);
			holder = new DeliveRePortDataHolder();
			holder.week_tv = (TextView) convertView.findViewById(R.id.week_tv);
			holder.day_tv = (TextView) convertView.findViewById(R.id.day_tv);
			holder.myListView = (MyListView) convertView.findViewById(R.id.myListView);
			convertView.setTag(holder);
		}else{
			holder = (DeliveRePortDataHolder) convertView.getTag();
		}
		holder.day_tv.setText(data.get(position).getDayIndex()+"日");
		holder.week_tv.setText(data.get(position).getWeekDayIndex());
		
		// A new inner adapter and a new click listener are set on each bind, so a recycled row
		// shows and opens the current day's tags.
		adapter = new DeliveRePortItemDataAdapter(context, data.get(position).getSellsData());
		holder.myListView.setAdapter(adapter);
		holder.myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position_item, long arg3) {
				
				// position is the outer row captured when the view was bound, and this check skips
				// the click if the list has shrunk since then. position_item indexes into that
				// day's getSellsData() list.
				if (position<data.size()) {
					Intent intent = new Intent(context, DelivedOrderDetailActivity.class);
					// FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing instance of
					// the target and brings it to the top, instead of stacking another copy.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("addressTag", data.get(position).getSellsData().get(position_item).getTagName());
					SendMasterOrderInfoData sendData = new SendMasterOrderInfoData();
					sendData.setData(data.get(position).getSellsData().get(position_item).getOrders());
					intent.putExtra("data", sendData);
					context.startActivity(intent);
				}
			}
		});
		return convertView;
	}
	private class DeliveRePortDataHolder{
		
		MyListView myListView;
		TextView week_tv;
		TextView day_tv;
	}

}
