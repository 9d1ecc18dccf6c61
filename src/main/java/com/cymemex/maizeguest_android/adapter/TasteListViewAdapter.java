/*
 * Shows each string of the given list as one text row, so the row text is exactly the list entry.
 */
package com.cymemex.maizeguest_android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cymemex.maizeguest_android.R;

import java.util.List;

/**
 * One text row per choice on the search filter screens (tastes, price ranges).
 */
public class TasteListViewAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference; SerchItemPriceActivity fills this same list after setAdapter and then
	 * notifies the adapter.
	 */
	private List<String> data;

	public TasteListViewAdapter(Context context, List<String> data) {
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
		TasteListViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.taste_list_item, null);
			holder = new TasteListViewHolder();
			holder.mName = (TextView) convertView.findViewById(R.id.taste_name);
			convertView.setTag(holder);
		} else {
			holder = (TasteListViewHolder) convertView.getTag();
		}
		// Position i shows data.get(i), so a click handler can read the row's text back from the
		// same list by index.
		holder.mName.setText(data.get(position));
		return convertView;
	}
}
