/*
 * Shows menu category titles in a list, coloring checked ones and showing an item-count badge.
 * Rows are recycled: a new layout and holder are made only when convertView is null, and otherwise
 * the holder stored in the view's tag is reused. For that reason every visible property must be
 * reset on each bind.
 */
package com.cymemex.maizeguest_android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymemex.maizeguest_android.R;
import com.cymemex.maizeguest_android.entity.MenuTitleEntity;

import java.util.List;

public class MenuTitleAdapter extends BaseAdapter {

	private Context context;
	private List<MenuTitleEntity> data;

	public MenuTitleAdapter(Context context, List<MenuTitleEntity> data) {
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
		ShopKeeperMenuTitleHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.menu_title_item, null);
			holder = new ShopKeeperMenuTitleHolder();
			holder.mTitle = (TextView) convertView.findViewById(R.id.menu_title);
			holder.xiaojiahao = (TextView) convertView.findViewById(R.id.xiaojiahao);
			holder.menu_item_number = (TextView) convertView.findViewById(R.id.menu_item_number);
			holder.menu_item_number_ll = (LinearLayout) convertView.findViewById(R.id.menu_item_number_ll);			
			convertView.setTag(holder);
		} else {
			holder = (ShopKeeperMenuTitleHolder) convertView.getTag();
		}
		
		holder.mTitle.setText(data.get(position).getTitleName());
		// The checked flag is compared as the string "1"; any other value gives black text.
		if (data.get(position).getChecked().equals("1")) {
			holder.mTitle.setTextColor(Color.parseColor("#8fc21d"));
		}else {
			holder.mTitle.setTextColor(Color.parseColor("#000000"));
		}
		// A count of zero hides the badge. Counts over 99 show "99" and make xiaojiahao visible;
		// for example, 150 shows "99", while 42 shows "42" with xiaojiahao hidden but still taking
		// space.
		if (data.get(position).getNumber()==0) {
			holder.menu_item_number_ll.setVisibility(View.GONE);
		}else {
			holder.menu_item_number_ll.setVisibility(View.VISIBLE);
			
			if (data.get(position).getNumber()>99) {
				holder.xiaojiahao.setVisibility(View.VISIBLE);
				holder.menu_item_number.setText("99");
			}else {
				holder.xiaojiahao.setVisibility(View.INVISIBLE);
				holder.menu_item_number.setText(data.get(position).getNumber()+"");
			}
		}
		return convertView;
	}

	/**
	 * Holds the four views looked up once per inflated row and kept in its tag.
	 */
	private class ShopKeeperMenuTitleHolder {
		TextView mTitle;
		TextView xiaojiahao;
		TextView menu_item_number;
		LinearLayout menu_item_number_ll;
	}
}
