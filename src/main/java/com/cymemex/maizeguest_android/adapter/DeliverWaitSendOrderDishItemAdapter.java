/*
 * Binds the dish rows of one waiting delivery order and sends per-dish actions to the delivery
 * service. getView fills each recycled row from its DishEntity and wires three buttons: mark,
 * force-sign (已收款) and sign, which opens OrderSignActivity for that one dish. Every button first
 * stores its row in the static position_three. markOrderItemData reads its item from that index
 * before posting, and on success writes the new mark back and refreshes the list.
 * forceSignMarkOrderItem instead clears and reloads the whole list through
 * WaitingDeliveryActivity, so the context must be that activity for the mark dialog and the
 * force-sign success path.
 */
package com.cymemex.maizeguest_android.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cymemex.maizeguest_android.R;
import com.cymemex.maizeguest_android.common.DeliveryServiceConfig;
import com.cymemex.maizeguest_android.deliver.WaitingDeliveryActivity;
import com.cymemex.maizeguest_android.entity.DishEntity;
import com.cymemex.maizeguest_android.http.HttpUtil;
import com.cymemex.maizeguest_android.locus.OrderSignActivity;
import com.cymemex.maizeguest_android.locus.SendOrderItemIdEntity;
import com.cymemex.maizeguest_android.utils.DialogTools;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class DeliverWaitSendOrderDishItemAdapter extends BaseAdapter{
   
	private Context context;
	List<DishEntity> data;
	/**
	 * These three are static, so every instance of this adapter shares them; each constructor call
	 * overwrites position_one and position_two, leaving the values passed by the most recently
	 * created adapter.
	 */
	public static int position_one = 0;//记录第一层adapter的position值
	public static int position_two = 0;//记录第二层adapter的position值
	public static int position_three = 0;//记录第三层adapter的position值
	/**
	 * Holds the mark code picked in the dialog; it starts at "0" and is overwritten by each choice
	 * before being sent.
	 */
	String change = "0";
	
	public DeliverWaitSendOrderDishItemAdapter(Context context,int position_one,int position_two,List<DishEntity> data) {
		this.context = context;
		this.data = data;
		DeliverWaitSendOrderDishItemAdapter.position_one = position_one;
		DeliverWaitSendOrderDishItemAdapter.position_two = position_two;
	}

	@Override
	public int getCount() {
		// The row count follows the list given to the constructor; the list is held, not copied,
		// so changes the caller makes show up after notifyDataSetChanged.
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

		DeliverWaitSendOrderDishItemHolder holder = null;

		// A new row is inflated only when no recycled view is offered; its looked-up views are
		// cached in a holder stored as the tag, so later binds skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.deliver_wait_send_order_list_dish_item, null);
			holder = new DeliverWaitSendOrderDishItemHolder();
			holder.dish_name = (TextView) convertView
					.findViewById(R.id.dish_name);
			holder.dish_money = (TextView) convertView
					.findViewById(R.id.dish_money);
			holder.button1 = (Button) convertView.findViewById(R.id.button1);
			holder.button2 = (Button) convertView.findViewById(R.id.button2);
			holder.button3 = (Button) convertView.findViewById(R.id.button3);
			holder.buttom_xu_xian = convertView.findViewById(R.id.buttom_xu_xian);
			holder.kuozhang_ll = (LinearLayout)convertView.findViewById(R.id.kuozhang_ll);
			holder.jiantou = (ImageView)convertView.findViewById(R.id.jiantou);
			holder.Mark_icon = (ImageView)convertView.findViewById(R.id.mark_icon);
			
			convertView.setTag(holder);
		} else {
			holder = (DeliverWaitSendOrderDishItemHolder) convertView.getTag();
		}
		// The gift suffix is added only when the gift name is neither empty nor the text "null";
		// for example, name "Rice" with gift "Tea" shows "Rice(赠Tea)".
		if(!data.get(position).getGiftName().equals("")&&!data.get(position).getGiftName().equals("null")){
			holder.dish_name.setText(data.get(position).getName()+"(赠"+data.get(position).getGiftName()+")");
		}else {
			holder.dish_name.setText(data.get(position).getName());
		}
		
		//显示菜的单价+打包费
		if(!data.get(position).getPackPrice().equals("0")&&!data.get(position).getPackPrice().equals("0.0")&&!data.get(position).getPackPrice().equals("0.00")){
			// The pack price is appended only when its text is not "0", "0.0" or "0.00"; for
			// example, price "12" and pack price "1.5" show "￥12+1.5", while pack price "0.00"
			// shows just "￥12".
			holder.dish_money.setText("￥"+data.get(position).getPrice()+"+"+data.get(position).getPackPrice());
		}else {
			holder.dish_money.setText("￥"+data.get(position).getPrice());
		}
		//显示菜的状态标记
		if(data.get(position).getMark().equals("0")){
			// Mark "0" means an unmarked dish and hides the icon.
			holder.Mark_icon.setVisibility(View.GONE);
		}else {
			holder.Mark_icon.setVisibility(View.VISIBLE);
			// Codes "1", "2" and "3" each pick their own drawable; any other non-zero code leaves
			// the icon visible with whatever background the recycled view already had.
			if(data.get(position).getMark().equals("1")){
				holder.Mark_icon.setBackgroundResource(R.drawable.ju_icon);
			}else if(data.get(position).getMark().equals("2")) {
				holder.Mark_icon.setBackgroundResource(R.drawable.sa_icon);
			}else if(data.get(position).getMark().equals("3")) {
				holder.Mark_icon.setBackgroundResource(R.drawable.wu_icon);
			}
		}
		// An expand state of "1" shows the extra panel, hides the bottom dashed line and shows the
		// collapse arrow; any other value shows the collapsed layout. The outer order adapter
		// flips this state on item click.
		if(data.get(position).getKuozhangState().equals("1")){
			holder.kuozhang_ll.setVisibility(View.VISIBLE);
			holder.buttom_xu_xian.setVisibility(View.INVISIBLE);
			holder.jiantou.setBackgroundResource(R.drawable.button_shouhui);
		}else {
			holder.buttom_xu_xian.setVisibility(View.VISIBLE);
			holder.kuozhang_ll.setVisibility(View.GONE);
			holder.jiantou.setBackgroundResource(R.drawable.button_tanchu);
		}
		holder.button1.setText("标  记");
		holder.button1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The clicked row is recorded so the mark request knows which item to update.
				// The item is taken when the request is sent, so later clicks do not change it.
				position_three = position;
				
				// Cancelling goes straight to the request without a dialog, so only a dish with
				// mark "0" opens the chooser.
				if(!data.get(position).getMark().equals("0")){//已经标记了，再点击标记按钮需要取消标记，二次提交mark=0标记0代表正常
					markOrderItemData(data.get(position).getId(), "0");
					
				}else {//没有标记点击标记菜品
					// The dialog is built on the hosting WaitingDeliveryActivity and is shown only
					// while that activity is not finishing.
					final AlertDialog dlg = new AlertDialog.Builder((WaitingDeliveryActivity)context).create();
					if (!((WaitingDeliveryActivity)context).isFinishing()) {
					    dlg.show();
					}
					View view = null;
					LayoutInflater inflater = ((WaitingDeliveryActivity)context).getLayoutInflater();
					view = inflater.inflate(
							R.layout.dish_tag_change_view, null);
					LinearLayout change_be1 = (LinearLayout) view
							.findViewById(R.id.change_be1);
					LinearLayout change_be2 = (LinearLayout) view
							.findViewById(R.id.change_be2);
					LinearLayout change_be3 = (LinearLayout) view
							.findViewById(R.id.change_be3);
					final ImageView check_image1 = (ImageView) view
							.findViewById(R.id.check_image1);
					final ImageView check_image2 = (ImageView) view
							.findViewById(R.id.check_image2);
					final ImageView check_image3 = (ImageView) view
							.findViewById(R.id.check_image3);
					
					// All three rings start unchecked each time the dialog opens, since a dish
					// reaching this branch has no mark yet.
					check_image1.setBackgroundResource(R.drawable.set_ring_nocheck);
					check_image2.setBackgroundResource(R.drawable.set_ring_nocheck);
					check_image3.setBackgroundResource(R.drawable.set_ring_nocheck);


					// Each of the three choices sets its code, checks only its own ring, sends the
					// mark request for this row and closes the dialog, so one tap both selects and
					// submits.
					change_be1.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// 表示在备注“拒绝送菜”的情况下标记，标记的是拒绝送菜，mark = 1
							change = "1";
							check_image1.setBackgroundResource(R.drawable.set_ring_check);
							check_image2.setBackgroundResource(R.drawable.set_ring_nocheck);
							check_image3.setBackgroundResource(R.drawable.set_ring_nocheck);
							//请求标记菜品接口
							markOrderItemData(data.get(position).getId(), change);
							dlg.cancel();
						}
					});

					change_be2.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							change = "2";
							check_image1.setBackgroundResource(R.drawable.set_ring_nocheck);
							check_image2.setBackgroundResource(R.drawable.set_ring_check);
							check_image3.setBackgroundResource(R.drawable.set_ring_nocheck);
							//请求标记菜品接口
							markOrderItemData(data.get(position).getId(), change);
							dlg.cancel();
						}
					});

					change_be3.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							change = "3";
							check_image1.setBackgroundResource(R.drawable.set_ring_nocheck);
							check_image2.setBackgroundResource(R.drawable.set_ring_nocheck);
							check_image3.setBackgroundResource(R.drawable.set_ring_check);
							//请求标记菜品接口
							markOrderItemData(data.get(position).getId(), change);
							dlg.cancel();
						}
					});

					// The custom layout is set on the window after show(), so it replaces the
					// default alert content, and a touch outside simply dismisses without sending
					// anything.
					dlg.setCanceledOnTouchOutside(true);
					Window window = dlg.getWindow();
					// 设置窗口的内容页面,dish_tag_change_view.xml文件中定义view内容
					window.setContentView(view);
				}
			}
		});
		holder.button2.setText("已收款");
		holder.button2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				position_three = position;
				//请求一单单桌菜品强制签收接口--(已收款)
				forceSignMarkOrderItem(data.get(position).getId());
				
			}
		});
		holder.button3.setText("签  收");
		holder.button3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				position_three = position;
				//打开签单界面
				Intent intent = new Intent(context, OrderSignActivity.class);
				// The sign screen gets a SendOrderItemIdEntity with this single dish id and sign
				// type "1", along with the dish's store and customer ids; CLEAR_TOP reuses an
				// existing OrderSignActivity in the task instead of stacking another.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				SendOrderItemIdEntity  sendData = new SendOrderItemIdEntity();
				List<String> orderItemsIds = new ArrayList<String>();
					orderItemsIds.add(data.get(position).getId());	
				sendData.setSignType("1");
				sendData.setStoreId(data.get(position).getStoreId());
				sendData.setCusId(data.get(position).getCusId());
				sendData.setOrderItemIds(orderItemsIds);
				intent.putExtra("orderItemIdEntity", sendData);
				context.startActivity(intent);
			}
		});
        
		return convertView;
	}
	
	private class DeliverWaitSendOrderDishItemHolder {
		TextView dish_name;
		TextView dish_money;
		ImageView Mark_icon;
		Button   button1;
		Button   button2;
		Button   button3;
		View     buttom_xu_xian;
		LinearLayout kuozhang_ll;
		ImageView jiantou;
	
	}
	
	/*
	 * forceSignMarkOrderItem:强制签收已标记的订单菜品
	 */
public void forceSignMarkOrderItem(String orderItemId){
	// A failure callback only shows a network toast. A reply that parses but is not a success does
	// nothing at all, unlike the mark request.
	RequestParams params = new RequestParams();
	params.put("orderItemId", orderItemId);
	
	
		HttpUtil.get("post", DeliveryServiceConfig.getURLWithRequestType(DeliveryServiceConfig.RTForceSignMarkOrderItem), params, new JsonHttpResponseHandler(){

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				Toast.makeText(context, "网络异常，请检查您的网络", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, JSONObject response) {
				try {
					int status = response.getInt("status");
					JSONObject data = response.getJSONObject("data");
					boolean state = data.getBoolean("state");
					// Success requires both status 0 and data.state true. The activity's list is
					// then cleared and a progress dialog shown before the reload is requested. A
					// missing field throws a JSONException, which is only printed.
					if(status == 0&&state){
						((WaitingDeliveryActivity)context).data.clear();
						DialogTools.startProgressDialog((WaitingDeliveryActivity)context);
						((WaitingDeliveryActivity)context).retriveWaitingDeliveData();
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
}
	/*
	 * markOrderItemData:标记菜品信息(标记：正常 - 拒绝送菜 - “沙” - “乌”)
	 */
public void markOrderItemData(String orderItemId,final String mark){
	// The dish is fetched by position_three before the request goes out, so callers must set
	// position_three to the row first; the orderItemId argument is what the server receives.
	final DishEntity item = data.get(position_three);
	
	RequestParams params = new RequestParams();
	params.put("orderItemId", orderItemId);
	params.put("mark", mark);
	
		HttpUtil.get("post", DeliveryServiceConfig.getURLWithRequestType(DeliveryServiceConfig.RTMarkOrderItem), params, new JsonHttpResponseHandler(){

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				Toast.makeText(context, "网络异常，请检查您的网络", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, JSONObject response) {
				try {
					int status = response.getInt("status");
					JSONObject data = response.getJSONObject("data");
					boolean state = data.getBoolean("state");
					// Success needs status 0 and a true data.state; anything else shows a failure
					// toast and leaves the local mark unchanged.
					if(status == 0&&state){
					
						// Writes to the item that was in position_three when the request was sent.
						item.setMark(mark);
						// Rebinding the rows makes the mark icon follow the new code, for example
						// hiding it after a cancel to "0".
						notifyDataSetChanged();
					}else {
						Toast.makeText(context, "标记失败,请重新尝试", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
}
}
