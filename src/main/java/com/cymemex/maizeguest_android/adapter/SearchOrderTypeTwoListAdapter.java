/*
 * Builds one list row per OrderDataType for an order search list, inflating order_list_item_type2
 * only when no recycled view is given and caching its widgets in a holder kept as the view's tag.
 * Each bind shows the customer's phone, address and name, makes the phone icon and number start a
 * CALL intent, and nests a SearchOrderTypeTwoItemListAdapter over the order's dish list inside a
 * MyListView. Which of text1 to text4 and the lingshou_ll strip appear, and what they say, is
 * decided at bind time from static values: KeeperCenterActivity.ServiceId,
 * MyApplication.orderState and OrderManagerActivity.vertionId.
 */
package com.cymemex.maizeguest_android.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymemex.maizeguest_android.R;
import com.cymemex.maizeguest_android.common.MyApplication;
import com.cymemex.maizeguest_android.entity.OrderDataType;
import com.cymemex.maizeguest_android.shopkeeper.KeeperCenterActivity;
import com.cymemex.maizeguest_android.shopkeeper.OrderManagerActivity;
import com.cymemex.maizeguest_android.view.MyListView;

import java.util.List;

public class SearchOrderTypeTwoListAdapter extends BaseAdapter {
	private Context context;
	private List<OrderDataType> data;
	public static int position_id=0;
	public SearchOrderTypeTwoItemListAdapter adapter;
	public SearchOrderTypeTwoListAdapter(Context context,List<OrderDataType> data){
		this.context=context;
		this.data=data;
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

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		SearchOrderTypeTwoListHolder holder=null;
		// A null convertView means there is no recycled row, so the layout is inflated and its
		// lookups are cached once; recycled rows reuse the holder from their tag.
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.order_list_item_type2, null);
			holder=new SearchOrderTypeTwoListHolder();
			holder.tel_btn=(ImageView) convertView.findViewById(R.id.tel_btn);
			holder.address_name=(TextView) convertView.findViewById(R.id.address_name);
			holder.tel_phone=(TextView) convertView.findViewById(R.id.tel_phone);
			holder.listview_item=(MyListView) convertView.findViewById(R.id.listview_item);
			holder.agent_name=(TextView) convertView.findViewById(R.id.agent_name);
			holder.text1=(TextView) convertView.findViewById(R.id.text1);
			holder.text2=(TextView) convertView.findViewById(R.id.text2);
			holder.text3=(TextView) convertView.findViewById(R.id.text3);
			holder.text4=(TextView) convertView.findViewById(R.id.text4);
			holder.lingshou_ll=(LinearLayout) convertView.findViewById(R.id.lingshou_ll);
			holder.lingshou_println_button=(Button) convertView.findViewById(R.id.lingshou_println_button);
			convertView.setTag(holder);
		}else{
			holder=(SearchOrderTypeTwoListHolder) convertView.getTag();
		}
		// Listeners are set again on every bind, so the captured final position always belongs to
		// the order the row currently shows.
		holder.tel_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent("android.intent.action.CALL",
	                    Uri.parse("tel:"+data.get(position).getCusTelPhone()));
				context.startActivity(intent);
			}
		});
		
		holder.tel_phone.setText(data.get(position).getCusTelPhone());
		holder.tel_phone.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent("android.intent.action.CALL",
	                    Uri.parse("tel:"+data.get(position).getCusTelPhone()));
				context.startActivity(intent);
			}
		});
		holder.address_name.setText(data.get(position).getOrderAddress());
		holder.agent_name.setText("客户: "+data.get(position).getCusName());
		// A new item adapter is built on every bind, so the public adapter field only refers to
		// the one for the most recently bound row.
		adapter=new SearchOrderTypeTwoItemListAdapter(context, data.get(position).getDishDatas(),position);
		holder.listview_item.setAdapter(adapter);
		// The literal is lower-cased before comparison, so this branch is taken only when
		// ServiceId holds the lower-case form.
		if(KeeperCenterActivity.ServiceId.equals("A4DE5C16-0CB8-4AF5-9B8A-D99EE81E0DFE".toLowerCase())){//零售
			holder.lingshou_ll.setVisibility(View.GONE);
			holder.text3.setVisibility(View.GONE);
			holder.text4.setVisibility(View.GONE);
			holder.text1.setText("订单编号: "+data.get(position).getOrderNo());
			// Visibility is set in both arms because a recycled row may still carry the hidden
			// state from an earlier bind.
			if(MyApplication.orderState == 4){
				holder.agent_name.setVisibility(View.GONE);
				holder.text1.setVisibility(View.GONE);
			}else{
				holder.agent_name.setVisibility(View.VISIBLE);
				holder.text1.setVisibility(View.VISIBLE);
			}
			// The creation date is shown only when orderState is 8; for any other value text2 is
			// hidden.
			if(MyApplication.orderState == 8){
				holder.text2.setVisibility(View.VISIBLE);
				holder.text2.setText("创建日期: "+data.get(position).getCreateTime());
			}else{
				holder.text2.setVisibility(View.GONE);
			}
		}else{//送餐
			holder.lingshou_ll.setVisibility(View.GONE);
			holder.text1.setVisibility(View.VISIBLE);
			holder.text2.setVisibility(View.VISIBLE);
			holder.text3.setVisibility(View.VISIBLE);
			holder.text1.setText("订单编号: "+data.get(position).getOrderNo());
		// Values of orderState other than 4, 5, 6 and 8 leave the text of text2 and text3
		// unchanged.
		switch (MyApplication.orderState){
		case 4:
			holder.text4.setVisibility(View.GONE);
			holder.text2.setText("配送员: "+data.get(position).getDeliverName());
			holder.text3.setText("配送日期: "+data.get(position).getDeliveTime());
			break;
		case 5:
			holder.text4.setVisibility(View.GONE);
			holder.text2.setText("配送员: "+data.get(position).getDeliverName());
			holder.text3.setText("签收日期: "+data.get(position).getSignedTime());
			break;
		case 6:
			holder.text4.setVisibility(View.GONE);
			holder.text2.setVisibility(View.GONE);
			holder.text3.setText("创建日期: "+data.get(position).getCreateTime());
			break;
		case 8:
			// The label is built by checks run in order, and a later match overwrites an earlier
			// one; for example, state "7" sets 已签收 and shows the deliverer on text4.
			String orderState="";
			holder.text4.setVisibility(View.GONE);
			if(data.get(position).getState().equals("1")){
				orderState="待接收";
				holder.text4.setVisibility(View.GONE);
			}
			if(data.get(position).getState().equals("4")||data.get(position).getState().equals("5")
					||data.get(position).getState().equals("6")){
				orderState="已取消";
				holder.text4.setVisibility(View.GONE);
			}
			if(data.get(position).getState().equals("7")||data.get(position).getState().equals("8")){
				orderState="已签收";
				holder.text4.setVisibility(View.VISIBLE);
				holder.text4.setText("配送员: "+data.get(position).getDeliverName());
			}
			// For state "9" the deliverer line appears only when the name is non-null, non-empty
			// and not the literal string "null".
			if(data.get(position).getState().equals("9")){
				orderState="已关闭";
				if(data.get(position).getDeliverName()!=null
						&&
					!data.get(position).getDeliverName().equals("")
						&&
					!data.get(position).getDeliverName().equals("null")){
					holder.text4.setVisibility(View.VISIBLE);
					holder.text4.setText("配送员: "+data.get(position).getDeliverName());
				}else{
					holder.text4.setVisibility(View.GONE);
				}
			}
			// For vertionId "0" or "1" the strip is shown and states "2" and "3" are relabelled,
			// with an unprinted state "3" (printStatus "0") taking precedence; for example,
			// vertionId "1" with state "2" gives 已处理.
			if(OrderManagerActivity.vertionId.equals("0")){
				holder.lingshou_ll.setVisibility(View.VISIBLE);
				if(data.get(position).getPrintStatus().equals("0")
						&&
				   data.get(position).getState().equals("3")){
					orderState="待打印";
				}else if(data.get(position).getState().equals("2")){
					orderState="待送餐";
				}else if(data.get(position).getState().equals("3")){
					orderState="已送餐";
				}
			}else if(OrderManagerActivity.vertionId.equals("1")){
				holder.lingshou_ll.setVisibility(View.VISIBLE);
				if(data.get(position).getPrintStatus().equals("0")
						&&
				   data.get(position).getState().equals("3")){
					orderState="待打印";
				}else if(data.get(position).getState().equals("2")
						||data.get(position).getState().equals("3")){
					orderState="已处理";
				}
			}else{
				holder.lingshou_ll.setVisibility(View.GONE);
				// Any other vertionId hides the strip; "2" labels every state except "1" as 已处理,
				// replacing labels set above, and if nothing matches the label stays empty, so
				// only the prefix is shown.
				if(OrderManagerActivity.vertionId.equals("2")&&!data.get(position).getState().equals("1")){
					orderState="已处理";
				}
			}
			holder.text2.setText("订单状态: "+orderState);
			holder.text3.setText("创建日期: "+data.get(position).getCreateTime());
			// Like the other listeners, this one is replaced on each bind so that the recycled
			// button does not keep an earlier row's handler.
			holder.lingshou_println_button.setOnClickListener(new OnClickListener() {		
				@Override
				public void onClick(View arg0) {
				}
			});
		}
	}
		return convertView;
	}
	/**
	 * Caches each row's child views so that recycled rows skip findViewById.
	 */
	private class SearchOrderTypeTwoListHolder {
		ImageView tel_btn;
		TextView address_name;
		TextView tel_phone;
		MyListView listview_item;
		TextView agent_name;
		TextView text1;
		TextView text2;
		TextView text3;
		TextView text4;
		LinearLayout lingshou_ll;
		Button lingshou_println_button;
	}
}
