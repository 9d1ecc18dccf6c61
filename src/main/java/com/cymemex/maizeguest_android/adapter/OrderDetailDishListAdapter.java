/*
 * Renders each dish of one order as a list row and handles the actions a guest can take on it.
 * getView fills a recycled row through OrderDetailDishListHolder in three passes: name, remark and
 * price; up to two action buttons chosen from orderState, appVersion and lastPoint; and a three-
 * or four-node progress track chosen from orderStatus, appVersion, lastPoint, historyPoint and the
 * dish-change flags. Button listeners either open the change or exchange screens, or store the row
 * in position_id and then call cancleOrderItemUrl, signOrderItemUrl or supportOrderItemUrl. On a
 * true data.state, those request methods read the row back through position_id, notify the shared
 * socket client if it is connected, and refresh the host OrderDetailActivity or the list itself.
 */
package com.cymemex.maizeguest_android.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cymemex.maizeguest_android.ChangeDishActivity;
import com.cymemex.maizeguest_android.ExchangeGiftsActivity;
import com.cymemex.maizeguest_android.OrderDetailActivity;
import com.cymemex.maizeguest_android.R;
import com.cymemex.maizeguest_android.common.DishOrderClient;
import com.cymemex.maizeguest_android.common.MyApplication;
import com.cymemex.maizeguest_android.entity.OrderDetailDishEntity;
import com.cymemex.maizeguest_android.entity.SendSupportDishEntity;
import com.cymemex.maizeguest_android.http.HttpUtil;
import com.cymemex.maizeguest_android.http.SorcketService;
import com.cymemex.maizeguest_android.utils.DateUtils;
import com.cymemex.maizeguest_android.http.IService;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 菜品列表适配器
 */
public class OrderDetailDishListAdapter extends BaseAdapter {

	/**
	 * Used to inflate rows, show toasts and start activities. The request callbacks also cast it
	 * to OrderDetailActivity, so the adapter must be created with that activity as its context.
	 */
	private Context context;
	/**
	 * The caller's list, held by reference. getCount and getView read it directly, so the caller's
	 * changes appear after notifyDataSetChanged, and supportOrderItemUrl writes back into its
	 * entries.
	 */
	private List<OrderDetailDishEntity> data;
	/**
	 * Row index of the last listener that starts a request. Each such listener sets it just before
	 * calling a request method, and the response callbacks use data.get(position_id) to find store
	 * ids, order ids or the entity to update, because those values are not passed to the
	 * callbacks. It is never reset, so it holds the most recently clicked row at the moment a
	 * response arrives.
	 */
	int position_id;

	public OrderDetailDishListAdapter(Context context, List<OrderDetailDishEntity> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		// An empty list gives zero rows, and getView is then never called.
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The index doubles as the id, so an id only matches the same dish while the list order
		// stays the same.
		return position;
	}

	/**
	 * Builds or refreshes one row. ListView hands back recycled rows, so nearly every property the
	 * row shows is set again on each call: text, visibility, colors, backgrounds and listeners.
	 * The button pass and the track pass can each override earlier settings for the same views.
	 * For example, the lastPoint check after the orderState "1" block can hide the buttons that
	 * block just showed.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		OrderDetailDishListHolder holder;
		// A new row is inflated only when no recycled view is offered. Its child views are looked
		// up once and cached in a holder stored as the view's tag, so later calls skip
		// findViewById.
		if (convertView == null) {
			// With a null parent, the row root's layout_ attributes have no parent to be resolved
			// against while it is inflated.
			convertView = LayoutInflater.from(context).inflate(R.layout.order_detail_dish_list_item, null);
			holder = new OrderDetailDishListHolder();
			holder.dish_name = (TextView) convertView.findViewById(R.id.dish_name);
			holder.dish_price = (TextView) convertView.findViewById(R.id.dish_price);
			holder.buttom_state1 = (Button) convertView.findViewById(R.id.buttom_state1);
			holder.buttom_state2 = (Button) convertView.findViewById(R.id.buttom_state2);
			holder.point_tag1 = (ImageView) convertView.findViewById(R.id.point_tag1);
			holder.point_tag2 = (ImageView) convertView.findViewById(R.id.point_tag2);
			holder.point_tag3 = (ImageView) convertView.findViewById(R.id.point_tag3);
			holder.point_tag4 = (ImageView) convertView.findViewById(R.id.point_tag4);
			holder.line_tag1 = (ImageView) convertView.findViewById(R.id.line_tag1);
			holder.line_tag2 = (ImageView) convertView.findViewById(R.id.line_tag2);
			holder.line_tag3 = (ImageView) convertView.findViewById(R.id.line_tag3);
			holder.line_tag4 = (ImageView) convertView.findViewById(R.id.line_tag4);
			holder.line_tag5 = (ImageView) convertView.findViewById(R.id.line_tag5);
			holder.line_tag6 = (ImageView) convertView.findViewById(R.id.line_tag6);
			holder.order_status1 = (TextView) convertView.findViewById(R.id.order_status1);
			holder.order_status2 = (TextView) convertView.findViewById(R.id.order_status2);
			holder.order_status3 = (TextView) convertView.findViewById(R.id.order_status3);
			holder.order_status4 = (TextView) convertView.findViewById(R.id.order_status4);
			holder.order_hint1 = (TextView) convertView.findViewById(R.id.order_hint1);
			holder.order_hint2 = (TextView) convertView.findViewById(R.id.order_hint2);
			holder.order_hint3 = (TextView) convertView.findViewById(R.id.order_hint3);
			holder.order_hint4 = (TextView) convertView.findViewById(R.id.order_hint4);
			holder.beizhu_ll = (LinearLayout) convertView.findViewById(R.id.beizhu_ll);
			holder.beizhu_text = (TextView) convertView.findViewById(R.id.beizhu_text);
			// The else branch below depends on every recycled view having received its holder
			// here.
			convertView.setTag(holder);
		} else {
			// A recycled row still shows the previous item's content until the steps below
			// overwrite it.
			holder = (OrderDetailDishListHolder) convertView.getTag();
		}

		// A gift is shown only when the gift name is neither empty nor the literal text "null".
		// For example, dish "A" with gift "B" reads "A(赠: B)". The name must not be a Java null,
		// because equals is called on it.
		if (!data.get(position).getGiftName().equals("") && !data.get(position).getGiftName().equals("null")) {
			holder.dish_name.setText(data.get(position).getDishName() + "(赠: " + data.get(position).getGiftName() + ")");
		} else {
			holder.dish_name.setText(data.get(position).getDishName());
		}

		// The remark is trimmed only for this test. Empty text, "null", "无" or "-" count as no
		// remark and collapse the remark block with GONE, so it takes no space in the row.
		String remark = data.get(position).getRemark().trim();
		if (remark.equals("") || remark.equals("null") || remark.equals("无") || remark.equals("-")) {
			holder.beizhu_ll.setVisibility(View.GONE);
		} else {
			holder.beizhu_ll.setVisibility(View.VISIBLE);
			// The untrimmed remark is what gets displayed.
			holder.beizhu_text.setText(data.get(position).getRemark());
		}

		// 设置菜品的价格或积分
		if (data.get(position).getOrderType().equals("0")) {
			//普通菜品
			if (data.get(position).getPackPrice() == null || data.get(position).getPackPrice().equals("")
					|| data.get(position).getPackPrice().equals("0") || data.get(position).getPackPrice().equals("0.0")
					|| data.get(position).getPackPrice().equals("0.00")) {
				// For orderType "0", a packPrice that is null, empty, "0", "0.0" or "0.00" shows
				// the price alone. Any other orderType shows the integral text cut at its last
				// dot, followed by "积分", so "200.00" becomes "200积分". That branch expects a dot in
				// the value, because substring(0, -1) throws when there is none.
				holder.dish_price.setText("￥ " + DateUtils.saveTwoPoint(Double.parseDouble(data.get(position).getPrice())));
			} else {
				// A non-zero packPrice is appended after "+". For price "12" and packPrice "1.5"
				// the text is "￥ " + saveTwoPoint(12.0) + "+" + saveTwoPoint(1.5). Both values go
				// through Double.parseDouble, so non-numeric text throws NumberFormatException.
				holder.dish_price.setText("￥ " + DateUtils.saveTwoPoint(Double.parseDouble(data.get(position).getPrice())) + "+"
						+ DateUtils.saveTwoPoint(Double.parseDouble(data.get(position).getPackPrice())));
			}
		} else {
			//积分菜品
			holder.dish_price.setText(data.get(position).getIntegral()
					.substring(0, data.get(position).getIntegral().lastIndexOf(".")) + "积分");
		}

		// 判断订单的状态
		String orderState = data.get(position).getOrderState();
		// State "1" shows both buttons. changeDishState decides whether the first button reads
		// "退订" or "取消", but both call cancleOrderItemUrl with isByCus true. The two branches
		// differ in that label and in how the "换菜" button opens the change screen.
		if (orderState.equals("1")) {
			holder.buttom_state1.setVisibility(View.VISIBLE);
			holder.buttom_state2.setVisibility(View.VISIBLE);
			//判断是否能换菜或退款
			if (data.get(position).getChangeDishState().equals("1")) {
				// 显示退订按钮
				holder.buttom_state1.setText("退订");
				// Each getView call replaces the listener, and the anonymous class captures this
				// call's position, so a recycled button acts on the row it now shows.
				holder.buttom_state1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Must be set before the request starts, because the success callback
						// reads the store and order ids through position_id.
						position_id = position;
						// 退订菜品
						cancleOrderItemUrl(data.get(position).getOrderItemId(), true);
					}
				});
				holder.buttom_state2.setText("换菜");
				// In this changeDishState "1" branch, the change screen opens as a single-item
				// change: orderId is "" and the singleChange extra is set. orderType "0" goes to
				// ChangeDishActivity; other types go to ExchangeGiftsActivity with isByCus false.
				// No request follows, so this listener leaves position_id as it is.
				holder.buttom_state2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// These five values are read at click time from whatever entity sits at
						// this position then.
						String storeId, dishId, storeName, dishName, orderItemId;
						storeId = data.get(position).getStoreId();
						dishId = data.get(position).getDishId();
						storeName = data.get(position).getStoreName();
						dishName = data.get(position).getDishName();
						orderItemId = data.get(position).getOrderItemId();
						// isClickAble only selects between two intent sets. The unclickable path
						// opens the same screens and adds isChanged false.
						if (data.get(position).isClickAble()) {
							if (data.get(position).getOrderType().equals("0")) {
								// 跳转换菜界面
								Intent intent = new Intent(context, ChangeDishActivity.class);
								// If the target activity is already in the task, CLEAR_TOP
								// finishes the activities above it instead of stacking another
								// copy.
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.putExtra("storeId", storeId);
								intent.putExtra("dishId", dishId);
								intent.putExtra("storeName", storeName);
								intent.putExtra("dishName", dishName);
								intent.putExtra("orderItemId", orderItemId);
								intent.putExtra("orderId", "");
								// 单品换菜
								intent.putExtra("singleChange", "singleChange");
								context.startActivity(intent);
							} else {
								// 跳转换购界面
								Intent intent = new Intent(context, ExchangeGiftsActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.putExtra("storeId", storeId);
								intent.putExtra("dishId", dishId);
								intent.putExtra("storeName", storeName);
								intent.putExtra("dishName", dishName);
								intent.putExtra("orderItemId", orderItemId);
								intent.putExtra("orderId", "");
								// 单品换菜
								intent.putExtra("singleChange", "singleChange");
								intent.putExtra("isByCus", false);
								context.startActivity(intent);
							}
						} else {
							// When the item is not clickable, the screen still opens with
							// isChanged false. The toast "对不起，该订单已经超出了换菜时间" is shown right after
							// startActivity.
							if (data.get(position).getOrderType().equals("0")) {
								// 跳转换菜界面
								Intent intent = new Intent(context, ChangeDishActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.putExtra("storeId", storeId);
								intent.putExtra("dishId", dishId);
								intent.putExtra("storeName", storeName);
								intent.putExtra("dishName", dishName);
								intent.putExtra("orderItemId", orderItemId);
								intent.putExtra("orderId", "");
								// 单品换菜
								intent.putExtra("singleChange", "singleChange");
								intent.putExtra("isChanged", false);
								context.startActivity(intent);
							} else {
								// 跳转换购界面
								Intent intent = new Intent(context, ExchangeGiftsActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.putExtra("storeId", storeId);
								intent.putExtra("dishId", dishId);
								intent.putExtra("storeName", storeName);
								intent.putExtra("dishName", dishName);
								intent.putExtra("orderItemId", orderItemId);
								intent.putExtra("orderId", "");
								// 单品换菜
								intent.putExtra("singleChange", "singleChange");
								intent.putExtra("isByCus", false);
								intent.putExtra("isChanged", false);
								context.startActivity(intent);
							}
							Toast.makeText(context, "对不起，该订单已经超出了换菜时间", Toast.LENGTH_SHORT).show();
						}
					}
				});
			} else {
				// 显示取消按钮
				holder.buttom_state1.setText("取消");
				// Sends the same request as the "退订" button; in this branch only the label
				// differs.
				holder.buttom_state1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						position_id = position;
						// 取消订单
						cancleOrderItemUrl(data.get(position).getOrderItemId(), true);
					}
				});
				holder.buttom_state2.setText("换菜");
				// Without changeDishState "1", the change screen receives the real orderId and no
				// singleChange extra. The exchange screen receives isByCus true instead of false.
				holder.buttom_state2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						position_id = position;
						if (data.get(position).getOrderType().equals("0")) {
							// 跳转换菜界面
							Intent intent = new Intent(context, ChangeDishActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("storeId", data.get(position).getStoreId());
							intent.putExtra("storeName", data.get(position).getStoreName());
							intent.putExtra("dishId", data.get(position).getDishId());
							intent.putExtra("dishName", data.get(position).getDishName());
							intent.putExtra("orderItemId", data.get(position).getOrderItemId());
							intent.putExtra("orderId", data.get(position).getOrderId());
							context.startActivity(intent);
						} else {
							// 跳转换购界面
							Intent intent = new Intent(context, ExchangeGiftsActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("storeId", data.get(position).getStoreId());
							intent.putExtra("storeName", data.get(position).getStoreName());
							intent.putExtra("dishId", data.get(position).getDishId());
							intent.putExtra("dishName", data.get(position).getDishName());
							intent.putExtra("orderItemId", data.get(position).getOrderItemId());
							intent.putExtra("orderId", data.get(position).getOrderId());
							intent.putExtra("isByCus", true);
							context.startActivity(intent);
						}
					}
				});
			}
		}

		// This check runs for every orderState and can override the buttons set above. With
		// appVersion "0", lastPoint 2 hides both buttons and lastPoint 3 shows only a "签收" button;
		// other lastPoint values leave the buttons as they are. The "else if" for orderState "2"
		// and "3" belongs to this appVersion test, so that sign branch runs only when appVersion
		// is not "0".
		if (data.get(position).getAppVersion().equals("0")) {
			if (data.get(position).getLastPoint() == 2) {
				holder.buttom_state1.setVisibility(View.GONE);
				holder.buttom_state2.setVisibility(View.GONE);
			} else if (data.get(position).getLastPoint() == 3) {
				holder.buttom_state1.setVisibility(View.VISIBLE);
				holder.buttom_state2.setVisibility(View.GONE);
				// 显示签收按钮
				holder.buttom_state1.setText("签收");
				holder.buttom_state1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						position_id = position;
						// The sign request is built from a new one-item list that holds a copy of
						// this row's ids and names. signOrderItemUrl reads only the order item id
						// from it, and takes the store and order ids from position_id.
						List<OrderDetailDishEntity> orderDetailDishEntitys = new ArrayList<>();
						OrderDetailDishEntity orderDetailDishEntity = new OrderDetailDishEntity();
						orderDetailDishEntity.setOrderItemId(data.get(position).getOrderItemId());
						orderDetailDishEntity.setStoreName(data.get(position).getStoreName());
						orderDetailDishEntity.setStoreId(data.get(position).getStoreId());
						orderDetailDishEntity.setDishName(data.get(position).getDishName());
						orderDetailDishEntity.setSupportStatus("0");
						orderDetailDishEntitys.add(orderDetailDishEntity);
						SendSupportDishEntity sendSupportDishEntity = new SendSupportDishEntity();
						sendSupportDishEntity.setData(orderDetailDishEntitys);
						signOrderItemUrl(sendSupportDishEntity);
					}
				});
			}
		} else if (orderState.equals("2") || orderState.equals("3")) {
			// For app versions other than "0", states "2" and "3" show only the "签收" button, with
			// the same one-item sign request.
			holder.buttom_state1.setVisibility(View.VISIBLE);
			holder.buttom_state2.setVisibility(View.GONE);
			// 显示签收按钮
			holder.buttom_state1.setText("签收");
			holder.buttom_state1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					position_id = position;
					List<OrderDetailDishEntity> orderDetailDishEntitys = new ArrayList<>();
					OrderDetailDishEntity orderDetailDishEntity = new OrderDetailDishEntity();
					orderDetailDishEntity.setOrderItemId(data.get(position).getOrderItemId());
					orderDetailDishEntity.setStoreName(data.get(position).getStoreName());
					orderDetailDishEntity.setStoreId(data.get(position).getStoreId());
					orderDetailDishEntity.setDishName(data.get(position).getDishName());
					orderDetailDishEntity.setSupportStatus("0");
					orderDetailDishEntitys.add(orderDetailDishEntity);
					SendSupportDishEntity sendSupportDishEntity = new SendSupportDishEntity();
					sendSupportDishEntity.setData(orderDetailDishEntitys);
					signOrderItemUrl(sendSupportDishEntity);
				}
			});
		}
		// States 4, 5, 6 and 9 hide both buttons. These tests are separate ifs, so they apply
		// after the branches above.
		if (orderState.equals("4") || orderState.equals("5") || orderState.equals("6") || orderState.equals("9")) {
			holder.buttom_state1.setVisibility(View.GONE);
			holder.buttom_state2.setVisibility(View.GONE);
		}
		// States 7 and 8 show only "点赞" on the second button, and hide it once isIsSupport is
		// true. supportOrderItemUrl sets that flag on success and redraws the list, which removes
		// the button.
		if (orderState.equals("7") || orderState.equals("8")) {
			// 显示点赞
			holder.buttom_state1.setVisibility(View.GONE);
			if (data.get(position).isIsSupport()) {
				holder.buttom_state2.setVisibility(View.GONE);
			} else {
				holder.buttom_state2.setText("点赞");
				holder.buttom_state2.setVisibility(View.VISIBLE);
				holder.buttom_state2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						position_id = position;
						supportOrderItemUrl(data.get(position).getStoreId(), data.get(position).getOrderItemId());
					}
				});
			}
		}

		// Draws the progress track. orderStatus "0" shows forward progress; any other orderStatus
		// shows a completed, closed or cancelled track. Every branch first resets its nodes to
		// gray_point and gray_lines with #c9c9ca text and hidden hints, because the row may be
		// recycled, and then colors a prefix of the track with green_point, green_lines and
		// #587348 text.
		if (data.get(position).getOrderStatus().equals("0")) {
			if (data.get(position).getAppVersion().equals("0")) {
				// 展示四个节点
				holder.point_tag1.setVisibility(View.VISIBLE);
				holder.point_tag2.setVisibility(View.VISIBLE);
				holder.point_tag3.setVisibility(View.VISIBLE);
				holder.point_tag4.setVisibility(View.VISIBLE);
				//显示灰色点点
				holder.point_tag1.setBackgroundResource(R.drawable.gray_point);
				holder.point_tag2.setBackgroundResource(R.drawable.gray_point);
				holder.point_tag3.setBackgroundResource(R.drawable.gray_point);
				holder.point_tag4.setBackgroundResource(R.drawable.gray_point);
				holder.order_status1.setVisibility(View.VISIBLE);
				holder.order_status2.setVisibility(View.VISIBLE);
				holder.order_status3.setVisibility(View.VISIBLE);
				holder.order_status4.setVisibility(View.VISIBLE);
				holder.order_status1.setTextColor(Color.parseColor("#c9c9ca"));
				holder.order_status2.setTextColor(Color.parseColor("#c9c9ca"));
				holder.order_status3.setTextColor(Color.parseColor("#c9c9ca"));
				holder.order_status4.setTextColor(Color.parseColor("#c9c9ca"));
				holder.order_status1.setText("待接收");
				holder.order_status2.setText("待送餐");
				holder.order_status3.setText("已送餐");
				holder.order_status4.setText("已签收");
				holder.line_tag1.setVisibility(View.VISIBLE);
				holder.line_tag2.setVisibility(View.VISIBLE);
				holder.line_tag3.setVisibility(View.VISIBLE);
				holder.line_tag4.setVisibility(View.VISIBLE);
				holder.line_tag5.setVisibility(View.VISIBLE);
				holder.line_tag6.setVisibility(View.VISIBLE);
				holder.line_tag1.setBackgroundResource(R.drawable.gray_lines);
				holder.line_tag2.setBackgroundResource(R.drawable.gray_lines);
				holder.line_tag3.setBackgroundResource(R.drawable.gray_lines);
				holder.line_tag4.setBackgroundResource(R.drawable.gray_lines);
				holder.line_tag5.setBackgroundResource(R.drawable.gray_lines);
				holder.line_tag6.setBackgroundResource(R.drawable.gray_lines);
				holder.order_hint1.setVisibility(View.INVISIBLE);
				holder.order_hint2.setVisibility(View.INVISIBLE);
				holder.order_hint3.setVisibility(View.INVISIBLE);
				holder.order_hint4.setVisibility(View.INVISIBLE);
				holder.order_hint1.setTextColor(Color.parseColor("#c9c9ca"));
				holder.order_hint2.setTextColor(Color.parseColor("#c9c9ca"));
				holder.order_hint3.setTextColor(Color.parseColor("#c9c9ca"));
				holder.order_hint4.setTextColor(Color.parseColor("#c9c9ca"));
				if (data.get(position).getChangeDishState().equals("1")) {
					int k = data.get(position).getHistoryPoint();
					switch (k) {
						case 1:
							holder.point_tag1.setBackgroundResource(R.drawable.green_point);
							holder.order_status1.setTextColor(Color.parseColor("#587348"));
							holder.line_tag1.setBackgroundResource(R.drawable.green_lines);
							holder.order_hint1.setVisibility(View.VISIBLE);
							holder.order_hint1.setTextColor(Color.parseColor("#587348"));
							holder.order_hint1.setText("(商家请求换菜)");
							break;
						case 2:
							holder.point_tag1.setBackgroundResource(R.drawable.green_point);
							holder.point_tag2.setBackgroundResource(R.drawable.green_point);
							holder.line_tag1.setBackgroundResource(R.drawable.green_lines);
							holder.line_tag2.setBackgroundResource(R.drawable.green_lines);
							holder.line_tag3.setBackgroundResource(R.drawable.green_lines);
							holder.order_status1.setTextColor(Color.parseColor("#587348"));
							holder.order_status2.setTextColor(Color.parseColor("#587348"));
							holder.order_hint2.setVisibility(View.VISIBLE);
							holder.order_hint2.setTextColor(Color.parseColor("#587348"));
							holder.order_hint2.setText("(商家请求换菜)");
							break;
						case 3:
							holder.point_tag1.setBackgroundResource(R.drawable.green_point);
							holder.point_tag2.setBackgroundResource(R.drawable.green_point);
							holder.point_tag3.setBackgroundResource(R.drawable.green_point);
							holder.line_tag1.setBackgroundResource(R.drawable.green_lines);
							holder.line_tag2.setBackgroundResource(R.drawable.green_lines);
							holder.line_tag3.setBackgroundResource(R.drawable.green_lines);
							holder.line_tag4.setBackgroundResource(R.drawable.green_lines);
							holder.line_tag5.setBackgroundResource(R.drawable.green_lines);
							holder.order_status1.setTextColor(Color.parseColor("#587348"));
							holder.order_status2.setTextColor(Color.parseColor("#587348"));
							holder.order_status3.setTextColor(Color.parseColor("#587348"));
							holder.order_hint3.setVisibility(View.VISIBLE);
							holder.order_hint3.setTextColor(Color.parseColor("#587348"));
							holder.order_hint3.setText("(商家请求换菜)");
							break;
					}
				} else {
					int k = data.get(position).getLastPoint();
					switch (k) {
						case 1:
							holder.point_tag1.setBackgroundResource(R.drawable.green_point);
							holder.order_status1.setTextColor(Color.parseColor("#587348"));
							holder.line_tag1.setBackgroundResource(R.drawable.green_lines);
							break;
						case 2:
							holder.point_tag1.setBackgroundResource(R.drawable.green_point);
							holder.point_tag2.setBackgroundResource(R.drawable.green_point);
							holder.order_status1.setTextColor(Color.parseColor("#587348"));
							holder.order_status2.setTextColor(Color.parseColor("#587348"));
							holder.line_tag1.setBackgroundResource(R.drawable.green_lines);
							holder.line_tag2.setBackgroundResource(R.drawable.green_lines);
							holder.line_tag3.setBackgroundResource(R.drawable.green_lines);
							break;
						case 3:
							holder.point_tag1.setBackgroundResource(R.drawable.green_point);
							holder.point_tag2.setBackgroundResource(R.drawable.green_point);
							holder.point_tag3.setBackgroundResource(R.drawable.green_point);
							holder.order_status1.setTextColor(Color.parseColor("#587348"));
							holder.order_status2.setTextColor(Color.parseColor("#587348"));
							holder.order_status3.setTextColor(Color.parseColor("#587348"));
							holder.line_tag1.setBackgroundResource(R.drawable.green_lines);
							holder.line_tag2.setBackgroundResource(R.drawable.green_lines);
							holder.line_tag3.setBackgroundResource(R.drawable.green_lines);
							holder.line_tag4.setBackgroundResource(R.drawable.green_lines);
							holder.line_tag5.setBackgroundResource(R.drawable.green_lines);
							break;
					}
				}
			} else {
				// 展示三个节点
				holder.point_tag1.setVisibility(View.VISIBLE);
				holder.point_tag2.setVisibility(View.VISIBLE);
				holder.point_tag3.setVisibility(View.VISIBLE);
				holder.point_tag4.setVisibility(View.INVISIBLE);
				//显示灰色点点
				holder.point_tag1.setBackgroundResource(R.drawable.gray_point);
				holder.point_tag2.setBackgroundResource(R.drawable.gray_point);
				holder.point_tag3.setBackgroundResource(R.drawable.gray_point);
				holder.order_status1.setVisibility(View.VISIBLE);
				holder.order_status2.setVisibility(View.VISIBLE);
				holder.order_status3.setVisibility(View.VISIBLE);
				holder.order_status4.setVisibility(View.INVISIBLE);
				holder.order_status1.setTextColor(Color.parseColor("#c9c9ca"));
				holder.order_status2.setTextColor(Color.parseColor("#c9c9ca"));
				holder.order_status3.setTextColor(Color.parseColor("#c9c9ca"));
				holder.order_status1.setText("待接收");
				holder.order_status2.setText("已处理");
				holder.order_status3.setText("已签收");
				holder.line_tag1.setVisibility(View.VISIBLE);
				holder.line_tag2.setVisibility(View.VISIBLE);
				holder.line_tag3.setVisibility(View.VISIBLE);
				holder.line_tag4.setVisibility(View.VISIBLE);
				holder.line_tag5.setVisibility(View.INVISIBLE);
				holder.line_tag6.setVisibility(View.INVISIBLE);
				holder.line_tag1.setBackgroundResource(R.drawable.gray_lines);
				holder.line_tag2.setBackgroundResource(R.drawable.gray_lines);
				holder.line_tag3.setBackgroundResource(R.drawable.gray_lines);
				holder.line_tag4.setBackgroundResource(R.drawable.gray_lines);
				holder.order_hint1.setVisibility(View.INVISIBLE);
				holder.order_hint2.setVisibility(View.INVISIBLE);
				holder.order_hint3.setVisibility(View.INVISIBLE);
				holder.order_hint4.setVisibility(View.INVISIBLE);
				holder.order_hint1.setTextColor(Color.parseColor("#c9c9ca"));
				holder.order_hint2.setTextColor(Color.parseColor("#c9c9ca"));
				// hint2 receives its text here but stays invisible unless a branch below makes it
				// visible.
				holder.order_hint2.setText("(商家暂无状态跟踪)");
				holder.order_hint3.setTextColor(Color.parseColor("#c9c9ca"));
				holder.order_hint4.setTextColor(Color.parseColor("#c9c9ca"));
				// Only appVersion "1" and "2" color this track; any other version that is not "0"
				// leaves all three nodes gray.
				if (data.get(position).getAppVersion().equals("1") || data.get(position).getAppVersion().equals("2")) {
					if (data.get(position).getChangeDishState().equals("1")) {
						int k = data.get(position).getHistoryPoint();
						// In this three-point layout historyPoint 3 maps to the second point, and
						// 2 has no case, so it stays gray.
						switch (k) {
							case 1:
								holder.point_tag1.setBackgroundResource(R.drawable.green_point);
								holder.order_status1.setTextColor(Color.parseColor("#587348"));
								holder.line_tag1.setBackgroundResource(R.drawable.green_lines);
								holder.order_hint1.setVisibility(View.VISIBLE);
								holder.order_hint1.setTextColor(Color.parseColor("#587348"));
								holder.order_hint1.setText("(商家请求换菜)");
								break;
							case 3:
								holder.point_tag1.setBackgroundResource(R.drawable.green_point);
								holder.point_tag2.setBackgroundResource(R.drawable.green_point);
								holder.order_status1.setTextColor(Color.parseColor("#587348"));
								holder.order_status2.setTextColor(Color.parseColor("#587348"));
								holder.line_tag1.setBackgroundResource(R.drawable.green_lines);
								holder.line_tag2.setBackgroundResource(R.drawable.green_lines);
								holder.line_tag3.setBackgroundResource(R.drawable.green_lines);
								holder.order_hint2.setVisibility(View.VISIBLE);
								holder.order_hint2.setTextColor(Color.parseColor("#587348"));
								holder.order_hint2.setText("(商家请求换菜)");
								break;
						}
					} else if (orderState.equals("1")) {
						holder.point_tag1.setBackgroundResource(R.drawable.green_point);
						holder.order_status1.setTextColor(Color.parseColor("#587348"));
						holder.line_tag1.setBackgroundResource(R.drawable.green_lines);
					} else {
						holder.point_tag1.setBackgroundResource(R.drawable.green_point);
						holder.point_tag2.setBackgroundResource(R.drawable.green_point);
						holder.order_status1.setTextColor(Color.parseColor("#587348"));
						holder.order_status2.setTextColor(Color.parseColor("#587348"));
						holder.line_tag1.setBackgroundResource(R.drawable.green_lines);
						holder.line_tag2.setBackgroundResource(R.drawable.green_lines);
						holder.line_tag3.setBackgroundResource(R.drawable.green_lines);
					}
				}
			}
		} else {
			// A non-"0" orderStatus starts from the full four-node gray reset, even for three-node
			// versions. The appVersion branch below then hides or reshows what it needs.
			holder.point_tag1.setVisibility(View.VISIBLE);
			holder.point_tag2.setVisibility(View.VISIBLE);
			holder.point_tag3.setVisibility(View.VISIBLE);
			holder.point_tag4.setVisibility(View.VISIBLE);
			//显示灰色点点
			holder.point_tag1.setBackgroundResource(R.drawable.gray_point);
			holder.point_tag2.setBackgroundResource(R.drawable.gray_point);
			holder.point_tag3.setBackgroundResource(R.drawable.gray_point);
			holder.point_tag4.setBackgroundResource(R.drawable.gray_point);
			holder.order_status1.setVisibility(View.VISIBLE);
			holder.order_status2.setVisibility(View.VISIBLE);
			holder.order_status3.setVisibility(View.VISIBLE);
			holder.order_status4.setVisibility(View.VISIBLE);
			holder.order_status1.setTextColor(Color.parseColor("#c9c9ca"));
			holder.order_status2.setTextColor(Color.parseColor("#c9c9ca"));
			holder.order_status3.setTextColor(Color.parseColor("#c9c9ca"));
			holder.order_status4.setTextColor(Color.parseColor("#c9c9ca"));
			holder.order_status1.setText("待接收");
			holder.order_status2.setText("待送餐");
			holder.order_status3.setText("已送餐");
			holder.order_status4.setText("已签收");

			holder.line_tag1.setVisibility(View.VISIBLE);
			holder.line_tag2.setVisibility(View.VISIBLE);
			holder.line_tag3.setVisibility(View.VISIBLE);
			holder.line_tag4.setVisibility(View.VISIBLE);
			holder.line_tag5.setVisibility(View.VISIBLE);
			holder.line_tag6.setVisibility(View.VISIBLE);
			holder.line_tag1.setBackgroundResource(R.drawable.gray_lines);
			holder.line_tag2.setBackgroundResource(R.drawable.gray_lines);
			holder.line_tag3.setBackgroundResource(R.drawable.gray_lines);
			holder.line_tag4.setBackgroundResource(R.drawable.gray_lines);
			holder.line_tag5.setBackgroundResource(R.drawable.gray_lines);
			holder.line_tag6.setBackgroundResource(R.drawable.gray_lines);
			holder.order_hint1.setVisibility(View.INVISIBLE);
			holder.order_hint2.setVisibility(View.INVISIBLE);
			holder.order_hint3.setVisibility(View.INVISIBLE);
			holder.order_hint4.setVisibility(View.INVISIBLE);
			holder.order_hint1.setTextColor(Color.parseColor("#c9c9ca"));
			holder.order_hint2.setTextColor(Color.parseColor("#c9c9ca"));
			holder.order_hint3.setTextColor(Color.parseColor("#c9c9ca"));
			holder.order_hint4.setTextColor(Color.parseColor("#c9c9ca"));
			// For appVersion "0", lastPoint 9 draws a closed track, 7 or 8 a completed one, and 4,
			// 5 or 6 a cancelled one; other lastPoint values keep the gray reset. In closed and
			// cancelled tracks, historyPoint h from 1 to 3 marks the last green node. Node h+1
			// turns red_point with #E50011 text reading "已关闭" or "已取消", and everything after it is
			// hidden. A historyPoint outside 1-3 keeps the gray track.
			if (data.get(position).getAppVersion().equals("0")) {
				// 展示四个节点
				int lastPointState = data.get(position).getLastPoint();
				// lastPoint 4, 5 and 6 are excluded here and drawn by the cancelled branch in the
				// else further down.
				if (lastPointState != 4 && lastPointState != 5 && lastPointState != 6) {
					if (lastPointState == 9) {
						int secondPoint = data.get(position).getHistoryPoint();
						if (secondPoint == 1) {
							//显示 0 绿色 1 关闭 红色
							holder.point_tag3.setVisibility(View.INVISIBLE);
							holder.point_tag4.setVisibility(View.INVISIBLE);
							holder.order_status3.setVisibility(View.INVISIBLE);
							holder.order_status4.setVisibility(View.INVISIBLE);
							holder.line_tag3.setVisibility(View.INVISIBLE);
							holder.line_tag4.setVisibility(View.INVISIBLE);
							holder.line_tag5.setVisibility(View.INVISIBLE);
							holder.line_tag6.setVisibility(View.INVISIBLE);
							holder.point_tag1.setBackgroundResource(R.drawable.green_point);
							holder.point_tag2.setBackgroundResource(R.drawable.red_point);
							holder.line_tag1.setBackgroundResource(R.drawable.green_lines);
							holder.line_tag2.setBackgroundResource(R.drawable.green_lines);
							holder.order_status1.setTextColor(Color.parseColor("#587348"));
							holder.order_status2.setTextColor(Color.parseColor("#E50011"));
							holder.order_status2.setText("已关闭");
							// In closed and cancelled tracks, isChangedDish controls the hint, not
							// changeDishState. The hint "(商家请求换菜)" sits under the last green node,
							// and the other hints are hidden.
							if (data.get(position).isChangedDish()) {
								holder.order_hint2.setVisibility(View.INVISIBLE);
								holder.order_hint3.setVisibility(View.INVISIBLE);
								holder.order_hint4.setVisibility(View.INVISIBLE);
								holder.order_hint1.setVisibility(View.VISIBLE);
								holder.order_hint1.setTextColor(Color.parseColor("#587348"));
								holder.order_hint1.setText("(商家请求换菜)");
							} else {
								holder.order_hint1.setVisibility(View.INVISIBLE);
								holder.order_hint2.setVisibility(View.INVISIBLE);
								holder.order_hint3.setVisibility(View.INVISIBLE);
								holder.order_hint4.setVisibility(View.INVISIBLE);
							}
						} else if (secondPoint == 2) {
							// 显示 0 绿色 1 绿色 2 关闭 红色
							holder.point_tag3.setVisibility(View.VISIBLE);
							holder.point_tag4.setVisibility(View.INVISIBLE);
							holder.order_status3.setVisibility(View.VISIBLE);
							holder.order_status4.setVisibility(View.INVISIBLE);
							holder.line_tag3.setVisibility(View.VISIBLE);
							holder.line_tag4.setVisibility(View.VISIBLE);
							holder.line_tag5.setVisibility(View.INVISIBLE);
							holder.line_tag6.setVisibility(View.INVISIBLE);
							holder.point_tag1.setBackgroundResource(R.drawable.green_point);
							holder.point_tag2.setBackgroundResource(R.drawable.green_point);
							holder.point_tag3.setBackgroundResource(R.drawable.red_point);
							holder.line_tag1.setBackgroundResource(R.drawable.green_lines);
							holder.line_tag2.setBackgroundResource(R.drawable.green_lines);
							holder.line_tag3.setBackgroundResource(R.drawable.green_lines);
							holder.line_tag4.setBackgroundResource(R.drawable.green_lines);
							holder.order_status1.setTextColor(Color.parseColor("#587348"));
							holder.order_status2.setTextColor(Color.parseColor("#587348"));
							holder.order_status3.setTextColor(Color.parseColor("#E50011"));
							holder.order_status3.setText("已关闭");
							boolean hasChanged = data.get(position).isChangedDish();
							if (hasChanged) {
								holder.order_hint1.setVisibility(View.INVISIBLE);
								holder.order_hint3.setVisibility(View.INVISIBLE);
								holder.order_hint4.setVisibility(View.INVISIBLE);
								holder.order_hint2.setVisibility(View.VISIBLE);
								holder.order_hint2.setTextColor(Color.parseColor("#587348"));
								holder.order_hint2.setText("(商家请求换菜)");
							} else {
								holder.order_hint1.setVisibility(View.INVISIBLE);
								holder.order_hint2.setVisibility(View.INVISIBLE);
								holder.order_hint3.setVisibility(View.INVISIBLE);
								holder.order_hint4.setVisibility(View.INVISIBLE);
							}
						} else if (secondPoint == 3) {
							// 显示 0 绿色 1 绿色 2 绿色 3 关闭 红色
							holder.point_tag3.setVisibility(View.VISIBLE);
							// For h = 3, all four nodes and all six lines are visible and green up
							// to node 4, which is red. The change hint, if any, goes under node 3.
							holder.point_tag4.setVisibility(View.VISIBLE);
							holder.order_status3.setVisibility(View.VISIBLE);
							holder.order_status4.setVisibility(View.VISIBLE);
							holder.line_tag3.setVisibility(View.VISIBLE);
							holder.line_tag4.setVisibility(View.VISIBLE);
							holder.line_tag5.setVisibility(View.VISIBLE);
							holder.line_tag6.setVisibility(View.VISIBLE);
							holder.point_tag1.setBackgroundResource(R.drawable.green_point);
							holder.point_tag2.setBackgroundResource(R.drawable.green_point);
							holder.point_tag3.setBackgroundResource(R.drawable.green_point);
							holder.point_tag4.setBackgroundResource(R.drawable.red_point);
							holder.line_tag1.setBackgroundResource(R.drawable.green_lines);
							holder.line_tag2.setBackgroundResource(R.drawable.green_lines);
							holder.line_tag3.setBackgroundResource(R.drawable.green_lines);
							holder.line_tag4.setBackgroundResource(R.drawable.green_lines);
							holder.line_tag5.setBackgroundResource(R.drawable.green_lines);
							holder.line_tag6.setBackgroundResource(R.drawable.green_lines);
							holder.order_status1.setTextColor(Color.parseColor("#587348"));
							holder.order_status2.setTextColor(Color.parseColor("#587348"));
							holder.order_status3.setTextColor(Color.parseColor("#587348"));
							holder.order_status4.setTextColor(Color.parseColor("#E50011"));
							holder.order_status4.setText("已关闭");
							boolean hasChanged = data.get(position).isChangedDish();
							if (hasChanged) {
								holder.order_hint1.setVisibility(View.INVISIBLE);
								holder.order_hint2.setVisibility(View.INVISIBLE);
								holder.order_hint4.setVisibility(View.INVISIBLE);
								holder.order_hint3.setVisibility(View.VISIBLE);
								holder.order_hint3.setTextColor(Color.parseColor("#587348"));
								holder.order_hint3.setText("(商家请求换菜)");
							} else {
								holder.order_hint1.setVisibility(View.INVISIBLE);
								holder.order_hint2.setVisibility(View.INVISIBLE);
								holder.order_hint3.setVisibility(View.INVISIBLE);
								holder.order_hint4.setVisibility(View.INVISIBLE);
							}
						}
					} else if (lastPointState == 7 || lastPointState == 8) {
						// 已完成订单
						holder.point_tag1.setBackgroundResource(R.drawable.green_point);
						// Completed track: all four nodes and six lines are green and there are no
						// hints. Visibility is not set here, so this branch relies on the reset
						// above that showed every node and line.
						holder.point_tag2.setBackgroundResource(R.drawable.green_point);
						holder.point_tag3.setBackgroundResource(R.drawable.green_point);
						holder.point_tag4.setBackgroundResource(R.drawable.green_point);
						holder.line_tag1.setBackgroundResource(R.drawable.green_lines);
						holder.line_tag2.setBackgroundResource(R.drawable.green_lines);
						holder.line_tag3.setBackgroundResource(R.drawable.green_lines);
						holder.line_tag4.setBackgroundResource(R.drawable.green_lines);
						holder.line_tag5.setBackgroundResource(R.drawable.green_lines);
						holder.line_tag6.setBackgroundResource(R.drawable.green_lines);
						holder.order_status1.setTextColor(Color.parseColor("#587348"));
						holder.order_status2.setTextColor(Color.parseColor("#587348"));
						holder.order_status3.setTextColor(Color.parseColor("#587348"));
						holder.order_status4.setTextColor(Color.parseColor("#587348"));
						holder.order_hint1.setVisibility(View.INVISIBLE);
						holder.order_hint2.setVisibility(View.INVISIBLE);
						holder.order_hint3.setVisibility(View.INVISIBLE);
						holder.order_hint4.setVisibility(View.INVISIBLE);
					}
				} else {
					// lastPoint 4, 5 or 6 follows the same layout rules as the closed track, with
					// the red node labeled "已取消".
					int secondPoint = data.get(position).getHistoryPoint();
					if (secondPoint == 1) {
						//显示 0 绿色 1 取消 红色
						holder.point_tag3.setVisibility(View.INVISIBLE);
						holder.point_tag4.setVisibility(View.INVISIBLE);
						holder.order_status3.setVisibility(View.INVISIBLE);
						holder.order_status4.setVisibility(View.INVISIBLE);
						holder.line_tag3.setVisibility(View.INVISIBLE);
						holder.line_tag4.setVisibility(View.INVISIBLE);
						holder.line_tag5.setVisibility(View.INVISIBLE);
						holder.line_tag6.setVisibility(View.INVISIBLE);
						holder.point_tag1.setBackgroundResource(R.drawable.green_point);
						holder.point_tag2.setBackgroundResource(R.drawable.red_point);
						holder.line_tag1.setBackgroundResource(R.drawable.green_lines);
						holder.line_tag2.setBackgroundResource(R.drawable.green_lines);
						holder.order_status1.setTextColor(Color.parseColor("#587348"));
						holder.order_status2.setTextColor(Color.parseColor("#E50011"));
						holder.order_status2.setText("已取消");
						if (data.get(position).isChangedDish()) {
							holder.order_hint2.setVisibility(View.INVISIBLE);
							holder.order_hint3.setVisibility(View.INVISIBLE);
							holder.order_hint4.setVisibility(View.INVISIBLE);
							holder.order_hint1.setVisibility(View.VISIBLE);
							holder.order_hint1.setTextColor(Color.parseColor("#587348"));
							holder.order_hint1.setText("(商家请求换菜)");
						} else {
							holder.order_hint1.setVisibility(View.INVISIBLE);
							holder.order_hint2.setVisibility(View.INVISIBLE);
							holder.order_hint3.setVisibility(View.INVISIBLE);
							holder.order_hint4.setVisibility(View.INVISIBLE);
						}
					} else if (secondPoint == 2) {
						// 显示 0 绿色 1 绿色 2 取消 红色
						holder.point_tag3.setVisibility(View.VISIBLE);
						holder.point_tag4.setVisibility(View.INVISIBLE);
						holder.order_status3.setVisibility(View.VISIBLE);
						holder.order_status4.setVisibility(View.INVISIBLE);
						holder.line_tag3.setVisibility(View.VISIBLE);
						holder.line_tag4.setVisibility(View.VISIBLE);
						holder.line_tag5.setVisibility(View.INVISIBLE);
						holder.line_tag6.setVisibility(View.INVISIBLE);
						holder.point_tag1.setBackgroundResource(R.drawable.green_point);
						holder.point_tag2.setBackgroundResource(R.drawable.green_point);
						holder.point_tag3.setBackgroundResource(R.drawable.red_point);
						holder.line_tag1.setBackgroundResource(R.drawable.green_lines);
						holder.line_tag2.setBackgroundResource(R.drawable.green_lines);
						holder.line_tag3.setBackgroundResource(R.drawable.green_lines);
						holder.line_tag4.setBackgroundResource(R.drawable.green_lines);
						holder.order_status1.setTextColor(Color.parseColor("#587348"));
						holder.order_status2.setTextColor(Color.parseColor("#587348"));
						holder.order_status3.setTextColor(Color.parseColor("#E50011"));
						holder.order_status3.setText("已取消");
						boolean hasChanged = data.get(position).isChangedDish();
						if (hasChanged) {
							holder.order_hint1.setVisibility(View.INVISIBLE);
							holder.order_hint3.setVisibility(View.INVISIBLE);
							holder.order_hint4.setVisibility(View.INVISIBLE);
							holder.order_hint2.setVisibility(View.VISIBLE);
							holder.order_hint2.setTextColor(Color.parseColor("#587348"));
							holder.order_hint2.setText("(商家请求换菜)");
						} else {
							holder.order_hint1.setVisibility(View.INVISIBLE);
							holder.order_hint2.setVisibility(View.INVISIBLE);
							holder.order_hint3.setVisibility(View.INVISIBLE);
							holder.order_hint4.setVisibility(View.INVISIBLE);
						}
					} else if (secondPoint == 3) {
						// 显示 0 绿色 1 绿色 2 绿色 3 取消 红色
						holder.point_tag3.setVisibility(View.VISIBLE);
						holder.point_tag4.setVisibility(View.VISIBLE);
						holder.order_status3.setVisibility(View.VISIBLE);
						holder.order_status4.setVisibility(View.VISIBLE);
						holder.line_tag3.setVisibility(View.VISIBLE);
						holder.line_tag4.setVisibility(View.VISIBLE);
						holder.line_tag5.setVisibility(View.VISIBLE);
						holder.line_tag6.setVisibility(View.VISIBLE);
						holder.point_tag1.setBackgroundResource(R.drawable.green_point);
						holder.point_tag2.setBackgroundResource(R.drawable.green_point);
						holder.point_tag3.setBackgroundResource(R.drawable.green_point);
						holder.point_tag4.setBackgroundResource(R.drawable.red_point);
						holder.line_tag1.setBackgroundResource(R.drawable.green_lines);
						holder.line_tag2.setBackgroundResource(R.drawable.green_lines);
						holder.line_tag3.setBackgroundResource(R.drawable.green_lines);
						holder.line_tag4.setBackgroundResource(R.drawable.green_lines);
						holder.line_tag5.setBackgroundResource(R.drawable.green_lines);
						holder.line_tag6.setBackgroundResource(R.drawable.green_lines);
						holder.order_status1.setTextColor(Color.parseColor("#587348"));
						holder.order_status2.setTextColor(Color.parseColor("#587348"));
						holder.order_status3.setTextColor(Color.parseColor("#587348"));
						holder.order_status4.setTextColor(Color.parseColor("#E50011"));
						holder.order_status4.setText("已取消");
						boolean hasChanged = data.get(position).isChangedDish();
						if (hasChanged) {
							holder.order_hint1.setVisibility(View.INVISIBLE);
							holder.order_hint2.setVisibility(View.INVISIBLE);
							holder.order_hint4.setVisibility(View.INVISIBLE);
							holder.order_hint3.setVisibility(View.VISIBLE);
							holder.order_hint3.setTextColor(Color.parseColor("#587348"));
							holder.order_hint3.setText("(商家请求换菜)");
						} else {
							holder.order_hint1.setVisibility(View.INVISIBLE);
							holder.order_hint2.setVisibility(View.INVISIBLE);
							holder.order_hint3.setVisibility(View.INVISIBLE);
							holder.order_hint4.setVisibility(View.INVISIBLE);
						}
					}
				}
			} else {
				// 展示三个节点
				holder.point_tag1.setVisibility(View.VISIBLE);
				// Three-node variant for a non-"0" orderStatus, reset as in the status "0" branch;
				// only appVersion "1" and "2" color it.
				holder.point_tag2.setVisibility(View.VISIBLE);
				holder.point_tag3.setVisibility(View.VISIBLE);
				holder.point_tag4.setVisibility(View.INVISIBLE);
				//显示灰色点点
				holder.point_tag1.setBackgroundResource(R.drawable.gray_point);
				holder.point_tag2.setBackgroundResource(R.drawable.gray_point);
				holder.point_tag3.setBackgroundResource(R.drawable.gray_point);
				holder.order_status1.setVisibility(View.VISIBLE);
				holder.order_status2.setVisibility(View.VISIBLE);
				holder.order_status3.setVisibility(View.VISIBLE);
				holder.order_status4.setVisibility(View.INVISIBLE);
				holder.order_status1.setTextColor(Color.parseColor("#c9c9ca"));
				holder.order_status2.setTextColor(Color.parseColor("#c9c9ca"));
				holder.order_status3.setTextColor(Color.parseColor("#c9c9ca"));
				holder.order_status1.setText("待接收");
				holder.order_status2.setText("已处理");
				holder.order_status3.setText("已签收");
				holder.line_tag1.setVisibility(View.VISIBLE);
				holder.line_tag2.setVisibility(View.VISIBLE);
				holder.line_tag3.setVisibility(View.VISIBLE);
				holder.line_tag4.setVisibility(View.VISIBLE);
				holder.line_tag5.setVisibility(View.INVISIBLE);
				holder.line_tag6.setVisibility(View.INVISIBLE);
				holder.line_tag1.setBackgroundResource(R.drawable.gray_lines);
				holder.line_tag2.setBackgroundResource(R.drawable.gray_lines);
				holder.line_tag3.setBackgroundResource(R.drawable.gray_lines);
				holder.line_tag4.setBackgroundResource(R.drawable.gray_lines);
				holder.order_hint1.setVisibility(View.INVISIBLE);
				holder.order_hint2.setVisibility(View.INVISIBLE);
				holder.order_hint3.setVisibility(View.INVISIBLE);
				holder.order_hint4.setVisibility(View.INVISIBLE);
				holder.order_hint1.setTextColor(Color.parseColor("#c9c9ca"));
				holder.order_hint2.setTextColor(Color.parseColor("#c9c9ca"));
				holder.order_hint2.setText("(商家暂无状态跟踪)");
				holder.order_hint3.setTextColor(Color.parseColor("#c9c9ca"));
				holder.order_hint4.setTextColor(Color.parseColor("#c9c9ca"));
				if (data.get(position).getAppVersion().equals("1") || data.get(position).getAppVersion().equals("2")) {
					// Same lastPoint split as the four-node case, but historyPoint uses only 1 and
					// 3. A value of 1 puts the red node at node 2, and 3 puts it at node 3.
					// historyPoint 2 has no branch and keeps the gray track.
					int lastPointState = data.get(position).getLastPoint();
					if (lastPointState != 4 && lastPointState != 5 && lastPointState != 6) {
						if (lastPointState == 9) {
							int secondPoint = data.get(position).getHistoryPoint();
							if (secondPoint == 1) {
								//显示 0 绿色 1 关闭 红色
								holder.point_tag3.setVisibility(View.INVISIBLE);
								holder.order_status3.setVisibility(View.INVISIBLE);
								holder.line_tag3.setVisibility(View.INVISIBLE);
								holder.line_tag4.setVisibility(View.INVISIBLE);
								holder.point_tag1.setBackgroundResource(R.drawable.green_point);
								holder.point_tag2.setBackgroundResource(R.drawable.red_point);
								holder.line_tag1.setBackgroundResource(R.drawable.green_lines);
								holder.line_tag2.setBackgroundResource(R.drawable.green_lines);
								holder.order_status1.setTextColor(Color.parseColor("#587348"));
								holder.order_status2.setTextColor(Color.parseColor("#E50011"));
								holder.order_status2.setText("已关闭");
								boolean hasChanged = data.get(position).isChangedDish();
								if (hasChanged) {
									holder.order_hint2.setVisibility(View.INVISIBLE);
									holder.order_hint3.setVisibility(View.INVISIBLE);
									holder.order_hint4.setVisibility(View.INVISIBLE);
									holder.order_hint1.setVisibility(View.VISIBLE);
									holder.order_hint1.setTextColor(Color.parseColor("#587348"));
									holder.order_hint1.setText("(商家请求换菜)");
								} else {
									holder.order_hint1.setVisibility(View.INVISIBLE);
									holder.order_hint2.setVisibility(View.INVISIBLE);
									holder.order_hint3.setVisibility(View.INVISIBLE);
									holder.order_hint4.setVisibility(View.INVISIBLE);
								}
							} else if (secondPoint == 3) {
								// 显示 0 绿色 1 绿色 2 关闭 红色
								holder.point_tag3.setVisibility(View.VISIBLE);
								holder.order_status3.setVisibility(View.VISIBLE);
								holder.line_tag3.setVisibility(View.VISIBLE);
								holder.line_tag4.setVisibility(View.VISIBLE);
								holder.point_tag1.setBackgroundResource(R.drawable.green_point);
								holder.point_tag2.setBackgroundResource(R.drawable.green_point);
								holder.point_tag3.setBackgroundResource(R.drawable.red_point);
								holder.line_tag1.setBackgroundResource(R.drawable.green_lines);
								holder.line_tag2.setBackgroundResource(R.drawable.green_lines);
								holder.line_tag3.setBackgroundResource(R.drawable.green_lines);
								holder.line_tag4.setBackgroundResource(R.drawable.green_lines);
								holder.order_status1.setTextColor(Color.parseColor("#587348"));
								holder.order_status2.setTextColor(Color.parseColor("#587348"));
								holder.order_status3.setTextColor(Color.parseColor("#E50011"));
								holder.order_status3.setText("已关闭");
								boolean hasChanged = data.get(position).isChangedDish();
								if (hasChanged) {
									holder.order_hint1.setVisibility(View.INVISIBLE);
									holder.order_hint3.setVisibility(View.INVISIBLE);
									holder.order_hint4.setVisibility(View.INVISIBLE);
									holder.order_hint2.setVisibility(View.VISIBLE);
									holder.order_hint2.setTextColor(Color.parseColor("#587348"));
									holder.order_hint2.setText("(商家请求换菜)");
								} else {
									// With no change request, hint2 is still shown, reading
									// "(商家暂无状态跟踪)" in #587348 under node 2.
									holder.order_hint1.setVisibility(View.INVISIBLE);
									holder.order_hint3.setVisibility(View.INVISIBLE);
									holder.order_hint4.setVisibility(View.INVISIBLE);
									holder.order_hint2.setVisibility(View.VISIBLE);
									holder.order_hint2.setTextColor(Color.parseColor("#587348"));
									holder.order_hint2.setText("(商家暂无状态跟踪)");
								}
							}
						} else if (lastPointState == 7 || lastPointState == 8) {
							// 已完成订单
							holder.point_tag1.setBackgroundResource(R.drawable.green_point);
							holder.point_tag2.setBackgroundResource(R.drawable.green_point);
							holder.point_tag3.setBackgroundResource(R.drawable.green_point);
							holder.line_tag1.setBackgroundResource(R.drawable.green_lines);
							holder.line_tag2.setBackgroundResource(R.drawable.green_lines);
							holder.line_tag3.setBackgroundResource(R.drawable.green_lines);
							holder.line_tag4.setBackgroundResource(R.drawable.green_lines);
							holder.order_status1.setTextColor(Color.parseColor("#587348"));
							holder.order_status2.setTextColor(Color.parseColor("#587348"));
							holder.order_status3.setTextColor(Color.parseColor("#587348"));
							holder.order_hint2.setVisibility(View.VISIBLE);
							holder.order_hint2.setTextColor(Color.parseColor("#587348"));
							holder.order_hint2.setText("(商家暂无状态跟踪)");
							holder.order_hint1.setVisibility(View.INVISIBLE);
							holder.order_hint3.setVisibility(View.INVISIBLE);
							holder.order_hint4.setVisibility(View.INVISIBLE);
						}
					} else {
						// Mirrors the closed branch above, with "已取消" on the red node, including
						// the hint2 fallback when historyPoint is 3.
						int secondPoint = data.get(position).getHistoryPoint();
						if (secondPoint == 1) {
							//显示 0 绿色 1 取消 红色
							holder.point_tag3.setVisibility(View.INVISIBLE);
							holder.order_status3.setVisibility(View.INVISIBLE);
							holder.line_tag3.setVisibility(View.INVISIBLE);
							holder.line_tag4.setVisibility(View.INVISIBLE);
							holder.point_tag1.setBackgroundResource(R.drawable.green_point);
							holder.point_tag2.setBackgroundResource(R.drawable.red_point);
							holder.line_tag1.setBackgroundResource(R.drawable.green_lines);
							holder.line_tag2.setBackgroundResource(R.drawable.green_lines);
							holder.order_status1.setTextColor(Color.parseColor("#587348"));
							holder.order_status2.setTextColor(Color.parseColor("#E50011"));
							holder.order_status2.setText("已取消");
							boolean hasChanged = data.get(position).isChangedDish();
							if (hasChanged) {
								holder.order_hint2.setVisibility(View.INVISIBLE);
								holder.order_hint3.setVisibility(View.INVISIBLE);
								holder.order_hint4.setVisibility(View.INVISIBLE);
								holder.order_hint1.setVisibility(View.VISIBLE);
								holder.order_hint1.setTextColor(Color.parseColor("#587348"));
								holder.order_hint1.setText("(商家请求换菜)");
							} else {
								holder.order_hint1.setVisibility(View.INVISIBLE);
								holder.order_hint2.setVisibility(View.INVISIBLE);
								holder.order_hint3.setVisibility(View.INVISIBLE);
								holder.order_hint4.setVisibility(View.INVISIBLE);
							}
						} else if (secondPoint == 3) {
							// 显示 0 绿色 1 绿色 2 取消 红色
							holder.point_tag3.setVisibility(View.VISIBLE);
							holder.order_status3.setVisibility(View.VISIBLE);
							holder.line_tag3.setVisibility(View.VISIBLE);
							holder.line_tag4.setVisibility(View.VISIBLE);
							holder.point_tag1.setBackgroundResource(R.drawable.green_point);
							holder.point_tag2.setBackgroundResource(R.drawable.green_point);
							holder.point_tag3.setBackgroundResource(R.drawable.red_point);
							holder.line_tag1.setBackgroundResource(R.drawable.green_lines);
							holder.line_tag2.setBackgroundResource(R.drawable.green_lines);
							holder.line_tag3.setBackgroundResource(R.drawable.green_lines);
							holder.line_tag4.setBackgroundResource(R.drawable.green_lines);
							holder.order_status1.setTextColor(Color.parseColor("#587348"));
							holder.order_status2.setTextColor(Color.parseColor("#587348"));
							holder.order_status3.setTextColor(Color.parseColor("#E50011"));
							holder.order_status3.setText("已取消");
							boolean hasChanged = data.get(position).isChangedDish();
							if (hasChanged) {
								holder.order_hint1.setVisibility(View.INVISIBLE);
								holder.order_hint3.setVisibility(View.INVISIBLE);
								holder.order_hint4.setVisibility(View.INVISIBLE);
								holder.order_hint2.setVisibility(View.VISIBLE);
								holder.order_hint2.setTextColor(Color.parseColor("#587348"));
								holder.order_hint2.setText("(商家请求换菜)");
							} else {
								holder.order_hint1.setVisibility(View.INVISIBLE);
								holder.order_hint3.setVisibility(View.INVISIBLE);
								holder.order_hint4.setVisibility(View.INVISIBLE);
								holder.order_hint2.setVisibility(View.VISIBLE);
								holder.order_hint2.setTextColor(Color.parseColor("#587348"));
								holder.order_hint2.setText("(商家暂无状态跟踪)");
							}
						}
					}
				}
			}
		}
		// When a recycled view was given, it is returned, so the ListView keeps reusing the same
		// row object.
		return convertView;
	}

	/**
	 * Caches a row's child views so that a recycled row can be refreshed without findViewById.
	 * point_tag1-4 are the progress nodes and line_tag1-6 their connectors. order_status1-4 are
	 * the node labels, order_hint1-4 the notes under them, and buttom_state1-2 the two action
	 * buttons. beizhu_ll wraps beizhu_text so the whole remark block can be hidden.
	 */
	public static class OrderDetailDishListHolder {
		TextView dish_name;
		TextView dish_price;
		Button buttom_state1;
		Button buttom_state2;
		TextView order_status1;
		TextView order_status2;
		TextView order_status3;
		TextView order_status4;
		TextView order_hint1;
		TextView order_hint2;
		TextView order_hint3;
		TextView order_hint4;
		ImageView point_tag1;
		ImageView point_tag2;
		ImageView point_tag3;
		ImageView point_tag4;
		ImageView line_tag1;
		ImageView line_tag2;
		ImageView line_tag3;
		ImageView line_tag4;
		ImageView line_tag5;
		ImageView line_tag6;
		LinearLayout beizhu_ll;
		TextView beizhu_text;
	}

	/**
	 * Description : 退订菜品
	 */
	public void cancleOrderItemUrl(String orderItemId, boolean isByCus) {
		// Sends OrderItemId and isByCus to Order/CancelDish under IService.baseUrl plus
		// MyApplication.ItemSystemUrl. orderItemId comes from the caller, but the socket message
		// and the reload read their ids through position_id, so the caller must first set it to
		// the same row.
		RequestParams params = new RequestParams();
		params.put("OrderItemId", orderItemId);
		params.put("isByCus", Boolean.valueOf(isByCus));
		HttpUtil.get("post", IService.baseUrl + MyApplication.ItemSystemUrl + "Order/CancelDish", params,
				new JsonHttpResponseHandler() {
					//网络异常错误
					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						// On failure only this toast appears; the list and the host screen are
						// left unchanged.
						Toast.makeText(context, "网络异常，请检查您的网络", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						// Success is read from data.state in the response. A missing data object
						// or state key throws JSONException, which is only printed, so the user
						// then sees no toast.
						try {
							JSONObject dataObject = response.getJSONObject("data");
							// On state true, the order runs as follows: an optional socket notice,
							// a toast, then setTotalFree and getOrderDetailUrl on the host
							// activity to reload the order. The casts throw ClassCastException if
							// context is not an OrderDetailActivity.
							if (dataObject.getBoolean("state")) {
								// 长连接(菜品取消)
								long androidClient = DishOrderClient.getSharedCusDishClient();
								// The socket notice is sent only when the shared client handle
								// reports a connection. Without one, the toast and the reload
								// still run.
								if (SorcketService.isConnAndroidClient(androidClient)) {
									DishOrderClient.DOCancelDishByCus(
											androidClient,
											data.get(position_id).getStoreId(),
											data.get(position_id).getOrderId(),
											data.get(position_id).getOrderItemId());
								}
								// 取消成功
								Toast.makeText(context, "取消成功", Toast.LENGTH_SHORT).show();
								// 重新获取订单详情
								((OrderDetailActivity) context).setTotalFree();
								((OrderDetailActivity) context).getOrderDetailUrl(data.get(position_id).getOrderId());
							} else {
								// 取消失败
								Toast.makeText(context, "取消失败", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Description : 签收菜品
	 */
	public void signOrderItemUrl(final SendSupportDishEntity sendSupportDishEntity) {
		// Flattens the entity list into order item ids. orderItemIds is final because the success
		// callback passes it to the socket client. The listeners in getView always pass a one-item
		// list.
		final List<String> orderItemIds = new ArrayList<>();
		List<OrderDetailDishEntity> orderDetailDishEntitys = sendSupportDishEntity.getData();
		for (int i = 0; i < orderDetailDishEntitys.size(); i++) {
			orderItemIds.add(orderDetailDishEntitys.get(i).getOrderItemId());
		}
		RequestParams params = new RequestParams();
		for (int i = 0; i < orderItemIds.size(); i++) {
			// add is used instead of put, so several ids would be sent as repeated OrderItemId
			// values; with the lists built in getView there is exactly one.
			params.add("OrderItemId", orderItemIds.get(i));
		}
		HttpUtil.get("post", IService.baseUrl + MyApplication.ItemSystemUrl + "Order/SignOrderItem", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						Toast.makeText(context, "网络异常，请检查您的网络", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						try {
							JSONObject dataObject = response.getJSONObject("data");
							// On state true, data.value must be an array of objects that each
							// carry DeliverID. The ids are collected without duplicates in
							// first-seen order, so DeliverID values a, b, a give [a, b].
							if (dataObject.getBoolean("state")) {
								//获取deliverId
								List<String> deliverIDs = new ArrayList<>();
								JSONArray values = dataObject.getJSONArray("value");
								for (int i = 0; i < values.length(); i++) {
									JSONObject object = (JSONObject) values.get(i);
									String delivereID = object.getString("DeliverID");
									if (!deliverIDs.contains(delivereID)) {
										deliverIDs.add(object.getString("DeliverID"));
									}
								}
								// 发送长连接签收
								long androidClient = DishOrderClient.getSharedCusDishClient();
								// The socket notice carries the store and order ids of the row in
								// position_id, together with all item ids and deliver ids. It is
								// skipped when the client is not connected.
								if (SorcketService.isConnAndroidClient(androidClient)) {
									DishOrderClient.DOReceivedDishesByCus(
											androidClient,
											data.get(position_id).getStoreId(),
											data.get(position_id).getOrderId(),
											orderItemIds,
											deliverIDs);
								}
								// Instead of reloading in place, the host screen is restarted. A
								// new OrderDetailActivity intent with CLEAR_TOP copies the current
								// intent's extras, so it reopens the same order. This also
								// requires context to be an OrderDetailActivity.
								Toast.makeText(context, "订单签收成功", Toast.LENGTH_SHORT).show();
								// 重新打开订单详情
								Intent intent = new Intent(context, OrderDetailActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.putExtras(((OrderDetailActivity) context).getIntent());
								context.startActivity(intent);
							} else {
								// 签收失败
								Toast.makeText(context, "订单签收失败", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							// JSON errors are only printed; the screen is then not reopened and no
							// toast appears.
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Description : 点赞
	 */
	public void supportOrderItemUrl(String storeId, String orderItemId) {
		// Sends StoreId and OrderItemId, both passed in by the caller, to Order/SupportOrderItem.
		// position_id is used only to mark the entity after a success.
		RequestParams params = new RequestParams();
		params.put("StoreId", storeId);
		params.put("OrderItemId", orderItemId);
		HttpUtil.get("post", IService.baseUrl + MyApplication.ItemSystemUrl + "Order/SupportOrderItem", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						Toast.makeText(context, "网络异常，请检查您的网络", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						try {
							JSONObject dataObject = response.getJSONObject("data");
							// Both outcomes toast the server's data.value text, so the message
							// wording comes from the response.
							if (dataObject.getBoolean("state")) {
								// 点赞成功
								data.get(position_id).setIsSupport(true);
								Toast.makeText(
										context,
										dataObject.getString("value"),
										Toast.LENGTH_SHORT).show();
								notifyDataSetChanged();
							} else {
								// 点赞失败
								Toast.makeText(
										context,
										dataObject.getString("value"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
}
