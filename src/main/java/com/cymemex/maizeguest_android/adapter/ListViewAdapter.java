/*
 * Lists flavor names, one text row per FlavorEntity, and reuses recycled rows through a holder
 * kept in the view tag.
 */
package com.cymemex.maizeguest_android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cymemex.maizeguest_android.R;
import com.cymemex.maizeguest_android.entity.FlavorEntity;

import java.util.List;

/**
 * The flavors of one cuisine, listed inside that cuisine's row on the flavor filter screen.
 */
public class ListViewAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference, so the caller's list and this view stay in step once notifyDataSetChanged
	 * is called.
	 */
	private List<FlavorEntity> data;

	public ListViewAdapter(Context context, List<FlavorEntity> data) {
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
		ClassifyItemHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.flavor_list_item, null);
			holder = new ClassifyItemHolder();
			holder.mName = (TextView) convertView.findViewById(R.id.flavor_name);
			convertView.setTag(holder);
		} else {
			holder = (ClassifyItemHolder) convertView.getTag();
		}
		// The position maps directly to the list index, and getItemId returns that same index.
		holder.mName.setText(data.get(position).getFlavorName());
		return convertView;
	}
}
