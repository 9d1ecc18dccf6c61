/*
 * Renders a list of delivered orders, one row per MasterOrderInfo, each showing the address with
 * the customer name, the total price, an optional delivery fee row and a nested list of the
 * order's sub-orders drawn by DelivedOrderDetailDishItemAdapter. Rows follow the view-holder
 * pattern: the layout is inflated and its child views looked up only when no recycled view is
 * passed in, and later calls fetch them back from the view's tag. The list is held by reference,
 * so its contents at getView time decide what each row shows.
 */
package com.cymemex.maizeguest_android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnovio.orderdish_shopkeeper.network.MasterOrderInfo;
import com.cymemex.maizeguest_android.R;
import com.cymemex.maizeguest_android.view.MyListView;

import java.util.List;

public class DelivedOrderDetailAdapter extends BaseAdapter {
	/**
	 * Holds only the child adapter from the most recent getView call; each row's nested list keeps
	 * its own.
	 */
	DelivedOrderDetailDishItemAdapter adapter;
	private Context context;
	private List<MasterOrderInfo> data;
	public DelivedOrderDetailAdapter(Context context,
								List<MasterOrderInfo> data) {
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
		// The position doubles as the id, so ids follow list order rather than any order identity.
		return i;
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewgroup) {
		DelivedOrderDetailHolder holder;
		if(view==null){
			view=LayoutInflater.from(context).inflate(R.layout.delived_order_detail_items, null);
			holder=new DelivedOrderDetailHolder();
			holder.address_name=(TextView)view.findViewById(R.id.address_name);
            holder.store_totle_price=(TextView)view.findViewById(R.id.store_totle_price);
			holder.store_totle_tv=(TextView)view.findViewById(R.id.store_totle_tv);
			holder.menu_order_item_listview=(MyListView)view.findViewById(R.id.menu_order_item_listview);
            holder.send_free_ll=(LinearLayout)view.findViewById(R.id.send_free_ll);
            holder.send_free=(TextView)view.findViewById(R.id.send_free);
			view.setTag(holder);
		}else{
			holder=(DelivedOrderDetailHolder)view.getTag();
		}
		// Example: address "Gate 3" and customer "B" give "Gate 3(B)"; every bind overwrites this
		// text, so recycled rows carry nothing over.
		holder.address_name.setText(data.get(i).getOrderAddress()+"("+data.get(i).getCusName()+")");
        holder.store_totle_price.setText("￥"+data.get(i).getTotalPrice());
		holder.store_totle_tv.setText("配送总额");
		// A new child adapter is created on every bind, so a recycled row shows this order's
		// sub-orders and not those of the position it last held.
		adapter=new DelivedOrderDetailDishItemAdapter(context,data.get(i).getSubOrderList());
		holder.menu_order_item_listview.setAdapter(adapter);
        // Delivery fee is compared as text: "0", "0.0" and "0.00" hide the fee row; a null send
        // price would throw.
        if(data.get(i).getSendPrice().equals("0") ||data.get(i).getSendPrice().equals("0.0") ||data.get(i).getSendPrice().equals("0.00")){
            holder.send_free_ll.setVisibility(View.GONE);

        }else{
            holder.send_free_ll.setVisibility(View.VISIBLE);
            holder.send_free.setText("￥"+data.get(i).getSendPrice());
        }
		return view;
	}
	private class DelivedOrderDetailHolder{
		private TextView address_name,store_totle_price,store_totle_tv,send_free;
		private MyListView menu_order_item_listview;
        private LinearLayout send_free_ll;
	}
}
