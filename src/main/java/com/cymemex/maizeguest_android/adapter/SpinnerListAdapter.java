/*
 * Shows each SpinnerDataEntity's name as one row. Rows are recycled through a TasteListViewHolder
 * kept in the view tag, the same holder type that TasteListViewAdapter uses.
 */
package com.cymemex.maizeguest_android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cymemex.maizeguest_android.R;
import com.cymemex.maizeguest_android.entity.SpinnerDataEntity;

import java.util.List;

/**
 * Names of the choices (class, cuisine, flavor, taste) in the dish editor's pick dialog.
 */
public class SpinnerListAdapter extends BaseAdapter {

	private Context context;
	private List<SpinnerDataEntity> data;

	public SpinnerListAdapter(Context context, List<SpinnerDataEntity> data) {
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
		// Only the mName field of the shared holder type is used here, bound to spinner_name.
		TasteListViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.spinner_list_item, null);
			holder = new TasteListViewHolder();
			holder.mName = (TextView) convertView.findViewById(R.id.spinner_name);
			convertView.setTag(holder);
		} else {
			holder = (TasteListViewHolder) convertView.getTag();
		}
		holder.mName.setText(data.get(position).getName());
		return convertView;
	}
}
