/*
 * Renders the gift choices as rows of name and point cost and colors each row by its state. The
 * checks run in order: a gift whose check state is "1" is shown selected in green; otherwise a
 * gift whose cost exceeds its remaining points is greyed; otherwise it is shown normally with a
 * green cost. Rows are recycled through a holder in the view tag.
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
import com.cymemex.maizeguest_android.entity.Gifts;

import java.util.List;

/**
 * Gifts a customer can take for store points. The chosen gift (check state "1") is highlighted;
 * gifts costing more than the points left are greyed.
 */
public class ExchangeGiftsListAdapter extends BaseAdapter {

	private Context context;
	private List<Gifts> data;

	public ExchangeGiftsListAdapter(Context context, List<Gifts> data) {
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
		ExchangeZengpingListHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.exchange_gifts_list_item, null);
			holder = new ExchangeZengpingListHolder();
			holder.item_ll = (LinearLayout) convertView.findViewById(R.id.item_ll);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.value = (TextView) convertView.findViewById(R.id.value);
			convertView.setTag(holder);
		} else {
			holder = (ExchangeZengpingListHolder) convertView.getTag();
		}
		Gifts gift = data.get(position);
		holder.name.setText(gift.getDonation());
		holder.value.setText(gift.getIntegralValue() + "积分");
		// The literal is on the left, so a null check state counts as not chosen; a chosen gift
		// stays highlighted even if it costs more than the points left.
		if ("1".equals(gift.getCheckState())) {
			holder.item_ll.setBackgroundColor(Color.parseColor("#8fc21d"));
			holder.name.setTextColor(Color.parseColor("#ffffff"));
			holder.value.setTextColor(Color.parseColor("#ffffff"));
		} else if (Float.parseFloat(gift.getIntegralValue()) > gift.getRemainPoint()) {
			holder.item_ll.setBackgroundColor(Color.parseColor("#ffffff"));
			holder.name.setTextColor(Color.parseColor("#898989"));
			holder.value.setTextColor(Color.parseColor("#898989"));
		} else {
			// Every branch sets all three colors because the row view may be recycled from a row
			// in any other state.
			holder.item_ll.setBackgroundColor(Color.parseColor("#ffffff"));
			holder.name.setTextColor(Color.parseColor("#000000"));
			holder.value.setTextColor(Color.parseColor("#8fc21d"));
		}
		return convertView;
	}
}
