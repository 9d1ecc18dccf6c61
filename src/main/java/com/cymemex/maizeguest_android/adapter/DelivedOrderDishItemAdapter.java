/*
 * Renders rows the same way as the sub-order dish adapter, but from DishEntity objects: the dish
 * name from getName with any gift appended in parentheses, and the price plus any packing fee.
 * DelivedOrderItemAdapter uses it for the nested dish list inside each of its rows. Views are
 * inflated once and then reused through a tagged holder.
 */
package com.cymemex.maizeguest_android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cymemex.maizeguest_android.R;
import com.cymemex.maizeguest_android.entity.DishEntity;

import java.util.List;

public class DelivedOrderDishItemAdapter extends BaseAdapter {
	private Context context;
	List<DishEntity> data;

	public DelivedOrderDishItemAdapter(Context context,
			List<DishEntity> data) {
		super();
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int i) {
		return data.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The row position is returned as the id.
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		DelivedOrderDishItemHolder holder;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.delived_order_list_dish_item, null);
			holder = new DelivedOrderDishItemHolder();
			holder.dish_name = (TextView) view
					.findViewById(R.id.dish_name);
			holder.dish_money = (TextView) view
					.findViewById(R.id.dish_money);
			view.setTag(holder);
		} else {
			holder = (DelivedOrderDishItemHolder) view.getTag();
		}
		// A blank gift name or the text "null" counts as no gift, so only the name shows; dish
		// "Rice" with gift "Tea" gives "Rice(赠Tea)".
		if (data.get(i).getGiftName().equals("")|| data.get(i).getGiftName().equals("null")) {
			holder.dish_name.setText(data.get(i).getName());
		} else {
			holder.dish_name.setText(data.get(i).getName() + "(赠"
					+ data.get(i).getGiftName() + ")");
		}
		// "0", "0.0" and "0.00" count as no packing fee.
		if (data.get(i).getPackPrice().equals("0")||data.get(i).getPackPrice().equals("0.0")||data.get(i).getPackPrice().equals("0.00")) {
			// Example: price "15" with pack price "1" shows "￥15+1"; with pack price "0.0" only
			// "￥15".
			holder.dish_money.setText("￥" + data.get(i).getPrice());
		} else {
			holder.dish_money.setText("￥" + data.get(i).getPrice() + "+"
					+ data.get(i).getPackPrice());
		}
		return view;
	}

	private class DelivedOrderDishItemHolder {
		private TextView dish_name, dish_money;
	}
}
