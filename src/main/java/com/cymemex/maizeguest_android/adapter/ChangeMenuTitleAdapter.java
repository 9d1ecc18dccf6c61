/*
 * Binds first-level menu categories into rows that show the category name and a count badge. The
 * name turns green when getChecked() returns the string "1" and is black otherwise. The badge is
 * hidden at zero and capped at "99", with the xiaojiahao view marking counts above 99.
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

/**
 * 换菜页一级菜单分类适配器
 */
public class ChangeMenuTitleAdapter extends BaseAdapter {

	private List<MenuTitleEntity> data;
	private Context context;

	/**
	 * Cached in each row's tag so recycled rows skip findViewById.
	 */
	private class ShopKeeperMenuTitleHolder {
		TextView mTitle, xiaojiahao, menu_item_number;
		LinearLayout menu_item_number_ll;
	}

	public ChangeMenuTitleAdapter(Context mcontext, List<MenuTitleEntity> mdata) {
		this.context = mcontext;
		this.data = mdata;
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
		// 显示选中状态
		if (data.get(position).getChecked().equals("1")) {
			holder.mTitle.setTextColor(Color.parseColor("#8fc21d"));
		} else {
			holder.mTitle.setTextColor(Color.parseColor("#000000"));
		}
		// A count of 0 hides the whole badge container, not just the number.
		if (data.get(position).getNumber() == 0) {
			holder.menu_item_number_ll.setVisibility(View.GONE);
		} else {
			holder.menu_item_number_ll.setVisibility(View.VISIBLE);
			// A count of 150 shows "99" with xiaojiahao visible. A count of 42 shows "42" with
			// xiaojiahao INVISIBLE, so it still takes up its layout space and the badge width
			// stays the same.
			if (data.get(position).getNumber() > 99) {
				holder.xiaojiahao.setVisibility(View.VISIBLE);
				holder.menu_item_number.setText("99");
			} else {
				holder.xiaojiahao.setVisibility(View.INVISIBLE);
				holder.menu_item_number.setText(data.get(position).getNumber() + "");
			}
		}

		return convertView;
	}
}
