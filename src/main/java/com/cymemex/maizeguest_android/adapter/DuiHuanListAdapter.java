/*
 * Renders each gift as a row with its name and its point cost, recycling rows through a holder
 * kept in the view tag. The list is held by reference, so the caller's changes show after a
 * notify.
 */
package com.cymemex.maizeguest_android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cymemex.maizeguest_android.R;
import com.cymemex.maizeguest_android.entity.Gifts;

import java.util.List;

/**
 * A store's exchange rules: each gift with the points it costs.
 */
public class DuiHuanListAdapter extends BaseAdapter {

	private Context context;
	private List<Gifts> data;

	public DuiHuanListAdapter(Context context, List<Gifts> data) {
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
		DuiHuanListHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.duihuan_list_item, null);
			holder = new DuiHuanListHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.value = (TextView) convertView.findViewById(R.id.value);
			convertView.setTag(holder);
		} else {
			holder = (DuiHuanListHolder) convertView.getTag();
		}
		holder.name.setText(data.get(position).getDonation());
		// Appends the points unit to the raw value, so "50" is shown as "50积分"; the value is not
		// parsed or formatted.
		holder.value.setText(data.get(position).getIntegralValue() + "积分");
		return convertView;
	}
}
