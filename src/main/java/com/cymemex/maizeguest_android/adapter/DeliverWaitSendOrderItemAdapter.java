/*
 * Binds the orders waiting for delivery, one row per DeliverWaitSendOrderItemEntity, each holding
 * a nested list of its dishes. For every bind getView builds a fresh
 * DeliverWaitSendOrderDishItemAdapter over the order's dishes, passing this row's index as that
 * adapter's position_two. Tapping a dish flips its expand state and rebinds every row. The row's
 * buttons send an arrival notice over the shared deliver socket client, start a phone call, or
 * open OrderSignActivity to sign all of the order's dishes at once.
 */
package com.cymemex.maizeguest_android.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cymemex.maizeguest_android.R;
import com.cymemex.maizeguest_android.common.DishOrderClient;
import com.cymemex.maizeguest_android.entity.DeliverWaitSendOrderItemEntity;
import com.cymemex.maizeguest_android.entity.DishEntity;
import com.cymemex.maizeguest_android.entity.OrderDetail;
import com.cymemex.maizeguest_android.http.SorcketService;
import com.cymemex.maizeguest_android.locus.OrderSignActivity;
import com.cymemex.maizeguest_android.locus.SendOrderItemIdEntity;
import com.cymemex.maizeguest_android.view.MyListView;

import java.util.ArrayList;
import java.util.List;

public class DeliverWaitSendOrderItemAdapter extends BaseAdapter {

	private Context context;
	List<DeliverWaitSendOrderItemEntity> data;
	/**
	 * Reassigned on every getView, so it refers only to the dish adapter of the most recently
	 * bound row.
	 */
	DeliverWaitSendOrderDishItemAdapter adapter;
	
	/**
	 * Static and shared by all instances; the constructor overwrites position_one, and the sign
	 * button sets position_two.
	 */
	public static int position_one = 0;//记录第一层adapter的position值
	public static int position_two = 0;//记录第二层adapter的position值
	int positon_id;
	
	public DeliverWaitSendOrderItemAdapter(Context context,int position_one,List<DeliverWaitSendOrderItemEntity> data) {
		this.context = context;
		this.data = data;
		DeliverWaitSendOrderItemAdapter.position_one = position_one;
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		DeliverWaitSendOrderItemHolder holder = null;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.deliver_wait_send_order_list_item, null);
			holder = new DeliverWaitSendOrderItemHolder();
			holder.address_name = (TextView) convertView
					.findViewById(R.id.address_name);
			holder.store_totle_price = (TextView) convertView
					.findViewById(R.id.store_totle_price);
			holder.store_totle_tv = (TextView) convertView
					.findViewById(R.id.store_totle_tv);
			holder.menu_order_item_listview = (MyListView) convertView
					.findViewById(R.id.menu_order_item_listview);
			
			holder.daoda_btn = (LinearLayout) convertView.findViewById(R.id.daoda_btn);
			holder.dianhua_btn = (LinearLayout) convertView.findViewById(R.id.dianhua_btn);
			holder.qianshou_btn = (LinearLayout) convertView.findViewById(R.id.qianshou_btn);
			holder.send_fee_ll = (LinearLayout) convertView.findViewById(R.id.send_fee_ll);
			holder.send_fee = (TextView) convertView.findViewById(R.id.send_fee);
			holder.send_free_buttom_xian = convertView.findViewById(R.id.send_free_buttom_xian);
			convertView.setTag(holder);
		} else {
			holder = (DeliverWaitSendOrderItemHolder) convertView.getTag();
		}

		holder.address_name.setText(data.get(position).getOrderAddress()+"("+data.get(position).getNickName()+")");
		
		holder.store_totle_price.setText("￥"+data.get(position).getTotalPrice());//订单总价
		holder.store_totle_tv.setText("应收");

		/**菜品列表的adapter*/
		adapter = new DeliverWaitSendOrderDishItemAdapter(context, position_one, position, data.get(position).getOrderItems());
		holder.menu_order_item_listview.setAdapter(adapter);
		
		holder.menu_order_item_listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position_temp, long id) {
				// The bounds check ignores clicks past the dish list. State "0" becomes "1" and
				// any other value becomes "0"; refreshing this outer adapter rebinds the rows and
				// rebuilds the inner adapters, which then redraw the expanded or collapsed panel.
				if(data.get(position).getOrderItems().size()>position_temp){
					if(data.get(position).getOrderItems().get(position_temp).getKuozhangState().equals("0")){
						data.get(position).getOrderItems().get(position_temp).setKuozhangState("1");
					}else {
						data.get(position).getOrderItems().get(position_temp).setKuozhangState("0");
					}
					notifyDataSetChanged();
				}
			}
		});
		
		//显示运送费
		if(!data.get(position).getDeliverPrice().equals("0")&&
				!data.get(position).getDeliverPrice().equals("0.0")&&
				!data.get(position).getDeliverPrice().equals("0.00")){
			// The delivery fee row and its divider appear only when the fee text is not "0", "0.0"
			// or "0.00"; for example, a fee of "5" shows "￥5", while "0.00" hides both views.
			holder.send_fee_ll.setVisibility(View.VISIBLE);
			holder.send_free_buttom_xian.setVisibility(View.VISIBLE);
			holder.send_fee.setText("￥"+data.get(position).getDeliverPrice());
		}else {
			holder.send_fee_ll.setVisibility(View.GONE);
			holder.send_free_buttom_xian.setVisibility(View.GONE);
		}
		
		
		//按钮点击事件
		holder.daoda_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//获取长连接，这条长连接是APP和订餐服务通信使用的长连接。
				List<OrderDetail> orderDetailData = new ArrayList<OrderDetail>();
				// The notice lists every dish of the order as an OrderDetail pairing its item id
				// with its name.
				for(int i = 0;i<data.get(position).getOrderItems().size(); i++){
					OrderDetail orderDetail = new OrderDetail();
					orderDetail.setOrderID(data.get(position).getOrderItems().get(i).getId());
					orderDetail.setDishName(data.get(position).getOrderItems().get(i).getName());
					orderDetailData.add(orderDetail);
				}
				// The arrival notice is sent only while the shared deliver client is connected.
				// The toast appears only when the notice was sent.
				long dishClient = DishOrderClient.getSharedDeliverDishClient();
				if(SorcketService.isConnDeliverClient(dishClient)){
					DishOrderClient.DODishesArrivedNotify(dishClient, data.get(position).getCustomerId(), data.get(position).getStoreName(), orderDetailData);
					Toast.makeText(context, "到餐提醒已发送", Toast.LENGTH_SHORT).show();
				}
			
				
			}
		});
		
		holder.dianhua_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			      //用intent启动拨打电话  
		     Intent intent = new Intent(Intent.ACTION_CALL,   
		               Uri.parse("tel:"+data.get(position).getTelPhone()));   
		     // ACTION_CALL dials the order's number directly instead of opening the dialer, which
		     // on Android requires the CALL_PHONE permission.
		     context.startActivity(intent); 
		   
			}
		});

		holder.qianshou_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Records which order is being signed before the sign screen opens.
				position_two = position;
				//打开签单界面
				Intent intent = new Intent(context, OrderSignActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				SendOrderItemIdEntity  sendData = new SendOrderItemIdEntity();
				List<String> orderItemsIds = new ArrayList<String>();
				// Every dish id in the order is collected, so sign type "2" signs the whole order,
				// whereas the dish row's own sign button sends one id with type "1".
				for(int i = 0;i<data.get(position).getOrderItems().size(); i++){
					orderItemsIds.add(data.get(position).getOrderItems().get(i).getId());
				}
				sendData.setSignType("2");
				sendData.setStoreId(data.get(position).getStoreId());
				sendData.setCusId(data.get(position).getCustomerId());
				sendData.setOrderItemIds(orderItemsIds);
				intent.putExtra("orderItemIdEntity", sendData);
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * Caches the row's looked-up views so recycled rows skip findViewById.
	 */
	private class DeliverWaitSendOrderItemHolder {
		TextView address_name;
		TextView store_totle_price;
		TextView store_totle_tv;
		TextView send_fee;
		MyListView menu_order_item_listview;
		LinearLayout daoda_btn;
		LinearLayout dianhua_btn;
		LinearLayout qianshou_btn;
		View send_free_buttom_xian;
		LinearLayout send_fee_ll;
	}

	
}
