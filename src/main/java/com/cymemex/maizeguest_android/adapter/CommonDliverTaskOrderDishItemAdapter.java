/*
 * Renders the dishes of one delivery order. Each row shows the dish name, with any gift name
 * appended, and either a money price or a point cost. The price text depends on the order type and
 * on whether a pack price is present.
 */
package com.cymemex.maizeguest_android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cymemex.maizeguest_android.R;
import com.cymemex.maizeguest_android.entity.CommonDliverOrderItem;
import com.cymemex.maizeguest_android.utils.DateUtils;

import java.util.List;

public class CommonDliverTaskOrderDishItemAdapter extends BaseAdapter {
	private Context context;
	List<CommonDliverOrderItem> data;
	String change = "0";
	public CommonDliverTaskOrderDishItemAdapter(Context context, List<CommonDliverOrderItem> data) {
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
		DeliverWaitSendOrderDishItemHolder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.common_dliver_task_order_list_dish_item, null);
			holder = new DeliverWaitSendOrderDishItemHolder();
			holder.dish_name = (TextView) convertView.findViewById(R.id.dish_name);
			holder.dish_money = (TextView) convertView.findViewById(R.id.dish_money);
			convertView.setTag(holder);
		}else{
			holder = (DeliverWaitSendOrderDishItemHolder) convertView.getTag();
		}
		// A gift name counts only when it is neither empty nor "null". For example, gift "Tea"
		// turns "Rice" into "Rice(赠:Tea)".
		if (!data.get(position).getGiftName().equals("") && !data.get(position).getGiftName().equals("null")) {
			holder.dish_name.setText(data.get(position).getDishName()+"(赠:"+data.get(position).getGiftName()+")");
		}else {
			holder.dish_name.setText(data.get(position).getDishName());
		}
		String price = data.get(position).getPrice();
		String packPrice = data.get(position).getPackPrice();
		// Order type "0" shows money, and any other type shows the item's integral after a points
		// label.
		if (data.get(position).getOrderType().equals("0")) {
			// These five spellings all mean there is no pack price, so only the dish price shows.
			// Otherwise both values show joined by a plus, so price "10" and pack "1" give ￥, the
			// formatted 10, "+" and the formatted 1.
			if (packPrice.equals("0") ||packPrice.equals("0.0")||packPrice.equals("0.00")||packPrice.equals("")||packPrice.equals("null")) {
				if (!price.equals("")&&!price.equals("null")) {
					holder.dish_money.setText("￥"+DateUtils.saveTwoPoint(Double.parseDouble(price)));
				}
			}else {
				if (!price.equals("")&&!price.equals("null")) {
					holder.dish_money.setText("￥"+DateUtils.saveTwoPoint(Double.parseDouble(price))+"+"+DateUtils.saveTwoPoint(Double.parseDouble(packPrice)));
				}
			}
		}else {
			holder.dish_money.setText("积分:"+data.get(position).getIntegral());
		}
		return convertView;
	}
	
	private class DeliverWaitSendOrderDishItemHolder{
		TextView dish_name;
		TextView dish_money;

	}
}
