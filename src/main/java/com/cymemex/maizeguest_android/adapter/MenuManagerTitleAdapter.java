/*
 * Shows menu category titles in a list and colours the checked one. A title whose checked flag is
 * "1" is drawn green, and any other is drawn black. Rows are recycled through a holder kept in the
 * view tag.
 */
package com.cymemex.maizeguest_android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cymemex.maizeguest_android.R;
import com.cymemex.maizeguest_android.entity.MenuTitleEntity;

import java.util.List;

public class MenuManagerTitleAdapter extends BaseAdapter {
	private Context context;
	private List<MenuTitleEntity> data;

	public MenuManagerTitleAdapter(Context context, List<MenuTitleEntity> data) {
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
		ShopKeeperMenuTitleHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.menu_menager_title_item, null);
			holder = new ShopKeeperMenuTitleHolder();
			holder.mTitle = (TextView) convertView.findViewById(R.id.menu_title);
			convertView.setTag(holder);
		} else {
			holder = (ShopKeeperMenuTitleHolder) convertView.getTag();
		}
		holder.mTitle.setText(data.get(position).getTitleName());
		// Checked is a string flag compared with equals, so a null value throws
		// NullPointerException. Both branches set a colour so recycled rows lose an old highlight.
		if (data.get(position).getChecked().equals("1")) {
			holder.mTitle.setTextColor(Color.parseColor("#8fc21d"));
		} else {
			holder.mTitle.setTextColor(Color.parseColor("#000000"));
		}

		return convertView;
	}

	/**
	 * Caches the title view once per inflated row.
	 */
	private class ShopKeeperMenuTitleHolder {
		TextView mTitle;
	}
}
