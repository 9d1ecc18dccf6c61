/*
 * Draws one line per SubOrderInfo inside a delivered-order detail row: the dish name with any gift
 * appended, and its price with any additional charge. Recycled views are reused through a tagged
 * holder, and each call reads the list it was given at construction.
 */
package com.cymemex.maizeguest_android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnovio.orderdish_shopkeeper.network.SubOrderInfo;
import com.cymemex.maizeguest_android.R;

import java.util.List;

public class DelivedOrderDetailDishItemAdapter extends BaseAdapter{
	private Context context;
	List<SubOrderInfo> data;
	public DelivedOrderDetailDishItemAdapter(Context context,List<SubOrderInfo> data) {
		this.context=context;
		this.data=data;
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
		DelivedOrderDetailDishItemHolder holder;
		if(view==null){
			view=LayoutInflater.from(context).inflate(R.layout.delived_order_list_dish_item, null);
			holder=new DelivedOrderDetailDishItemHolder();
			holder.dish_name=(TextView)view.findViewById(R.id.dish_name);
			holder.dish_money=(TextView)view.findViewById(R.id.dish_money);
			view.setTag(holder);
		}else{
			holder=(DelivedOrderDetailDishItemHolder)view.getTag();
		}
		// An empty gift name and the literal text "null" both mean no gift; otherwise dish "Rice"
		// with gift "Tea" shows as "Rice(赠Tea)".
		if (data.get(i).getGiftName().equals("")|| data.get(i).getGiftName().equals("null")) {
			holder.dish_name.setText(data.get(i).getDishName());
		} else {
			holder.dish_name.setText(data.get(i).getDishName() + "(赠"
					+ data.get(i).getGiftName() + ")");
		}
		// The surcharge is compared as text, so only "0", "0.0" and "0.00" drop it: price "12"
		// with "2" gives "￥12+2" and with "0.00" gives "￥12", while "0.000" would still show
		// "￥12+0.000".
		if (data.get(i).getAddtionalPrice().equals("0") || data.get(i).getAddtionalPrice().equals("0.0")
				|| data.get(i).getAddtionalPrice().equals("0.00")) {
			holder.dish_money.setText("￥" + data.get(i).getPrice());
		} else {
			holder.dish_money.setText("￥" + data.get(i).getPrice() + "+"
					+ data.get(i).getAddtionalPrice());
		}
		return view;
	}
	private class DelivedOrderDetailDishItemHolder{
		private TextView dish_name,dish_money;
	}
}
