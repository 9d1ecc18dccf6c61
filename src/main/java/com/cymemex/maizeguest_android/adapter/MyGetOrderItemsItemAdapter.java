/*
 * Binds each dish of an order to one list row: its name with any gift, its price in yuan or in
 * points, an optional remark, and a progress timeline of dots, connecting lines, status labels and
 * hint labels. getView reuses recycled rows through a view holder stored in the row's tag. It
 * first resets the timeline to an all-gray baseline. It then colors the timeline from the entity's
 * lastPoint and historyPoint. The appVersion field picks the layout: "0" draws a four-step
 * timeline, and any other value draws a three-step one that is colored only for "1" or "2".
 */
package com.cymemex.maizeguest_android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymemex.maizeguest_android.R;
import com.cymemex.maizeguest_android.entity.MyOrderDishEntity;
import com.cymemex.maizeguest_android.utils.DateUtils;

import java.util.List;

/**
 * Adapter over a caller-supplied list of MyOrderDishEntity; it keeps no state besides the list and
 * the context, so every row is rebuilt entirely from its entity on each getView call.
 */
public class MyGetOrderItemsItemAdapter extends BaseAdapter{
	
	/**
	 * Stored as given by the constructor, not copied, so changes the caller makes to this list are
	 * what getCount and getView read on the next redraw.
	 */
	private List<MyOrderDishEntity> data;
	/**
	 * Used only to obtain a LayoutInflater when a new row has to be inflated.
	 */
	private Context context;

	/**
	 * Neither argument is checked; a null list makes getCount throw the first time the list view
	 * asks for its size.
	 */
	public MyGetOrderItemsItemAdapter(Context context, List<MyOrderDishEntity> data ){
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		// Row count equals list size, so an empty list shows no rows and getView is never called.
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the entity itself; callers must cast it back to MyOrderDishEntity.
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids are not stable when the list is reordered or items
		// are inserted.
		return position;
	}

	/**
	 * Fills one row in three stages: text fields (name, price, remark), then a gray baseline for
	 * the whole timeline, then per-state coloring chosen by appVersion, lastPoint and
	 * historyPoint.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Assigned in both branches below, so it is never null when the binding code runs.
		MyGetOrderItemsItemHolder holder = null;
		if (convertView == null) {
			// Inflating with a null root means the layout_* attributes on the row layout's root
			// element are not applied by a parent.
			convertView = LayoutInflater.from(context).inflate(R.layout.my_order_item_item, null);
			// The holder caches every findViewById result, so recycled rows skip the lookups.
			holder = new MyGetOrderItemsItemHolder();			
			holder.dish_name = (TextView) convertView.findViewById(R.id.dish_name);
			holder.dish_money = (TextView) convertView.findViewById(R.id.dish_money); 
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
			// The holder travels with the view; the else branch below depends on this tag being
			// set on every freshly inflated row.
			convertView.setTag(holder);
		} else {
			// A recycled row still shows whatever the previous item set (hidden steps, red dots,
			// hint texts), which is why every branch below overwrites visibility and color before
			// coloring.
			holder = (MyGetOrderItemsItemHolder) convertView.getTag();
		}
		
		//  判断商家赠送
		if(data.get(position).getGiftName() != null && !data.get(position).getGiftName().equals("") && !data.get(position).getGiftName().equals("null")){
			// 商家赠送的
			holder.dish_name.setText(data.get(position).getDishName() + "(赠:" + data.get(position).getGiftName() + ")");
		}else{
			// Reached when the gift name is null, empty or the literal text "null"; otherwise the
			// name gets a "(赠:gift)" suffix, e.g. a dish with gift "Tea" shows "Dish(赠:Tea)".
			holder.dish_name.setText(data.get(position).getDishName());
		}

		// Order type "0" shows a money price; any other value shows a points price. getOrderType
		// must not return null, or equals throws here.
		if(data.get(position).getOrderType().equals("0")){  // 菜品的价钱
			// The price string must parse as a double: null or non-numeric text throws. The parsed
			// value is formatted by DateUtils.saveTwoPoint and prefixed with the yuan sign.
			holder.dish_money.setText("￥"+DateUtils.saveTwoPoint(Double.parseDouble(data.get(position).getPrice())));
		}else{  // 积分商品的价格
			// Keeps the integral text up to its last '.', so "120.00" shows "120积分". The text must
			// contain a '.', because lastIndexOf returns -1 otherwise and substring(0, -1) throws.
			holder.dish_money.setText(data.get(position).getIntegral().substring(0, data.get(position).getIntegral().lastIndexOf("."))+"积分");
		}
		
		// 判断 备注
		String text = data.get(position).getRemark() == null ? null : data.get(position).getRemark().trim();
		// The trimmed copy is only used for the test, so " 无 " or "null" hides the remark row,
		// while a real remark is shown untrimmed as stored.
		if(text != null && !text.equals("") && !text.equals("null") && !text.equals("无") && !text.equals("-")){
			// Set explicitly in both branches because a recycled row may still carry the previous
			// item's visibility.
			holder.beizhu_ll.setVisibility(View.VISIBLE);
			holder.beizhu_text.setText(data.get(position).getRemark());
		}else{
			// GONE, not INVISIBLE, so rows without a remark collapse the remark area and take no
			// space for it.
			holder.beizhu_ll.setVisibility(View.GONE);
		}
		
		
		// getAppVersion must not return null. "0" uses the four-step timeline; everything else
		// falls to the three-step branch at the else.
		if(data.get(position).getAppVersion().equals("0")){  // 旧订单数据情况

			// Baseline for the four-step layout: every dot, label and line visible and gray, and
			// every hint hidden, so nothing from a recycled row leaks through.
			holder.point_tag1.setVisibility(View.VISIBLE);
			holder.point_tag2.setVisibility(View.VISIBLE);
			holder.point_tag3.setVisibility(View.VISIBLE);
			holder.point_tag4.setVisibility(View.VISIBLE);
			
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
			
			// Labels are reset because the cancel and close branches below overwrite one of them
			// with "已取消" or "已关闭".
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

			// INVISIBLE keeps each hint's space in the layout, so rows line up whether or not a
			// hint is shown.
			holder.order_hint1.setVisibility(View.INVISIBLE);
			holder.order_hint2.setVisibility(View.INVISIBLE);
			holder.order_hint3.setVisibility(View.INVISIBLE);
			holder.order_hint4.setVisibility(View.INVISIBLE);

			// Hint colors are reset because the changed-dish branches recolor the hint they show.
			holder.order_hint1.setTextColor(Color.parseColor("#c9c9ca"));
			holder.order_hint2.setTextColor(Color.parseColor("#c9c9ca"));
			holder.order_hint3.setTextColor(Color.parseColor("#c9c9ca"));
			holder.order_hint4.setTextColor(Color.parseColor("#c9c9ca"));
			
			// 根据 订单进度 变色
			int lastPoint = data.get(position).getLastPoint();
			// Any lastPoint not listed here (e.g. 0, 1 or 2) leaves the all-gray baseline
			// untouched.
			switch (lastPoint) {
			// State 3 also keeps the gray baseline; nothing is colored for it.
			case 3:  // 已送餐
				break;
			// States 4, 5 and 6 share one rendering. historyPoint gives the step the order had
			// reached, and that step's dot and label turn red with the text "已取消".
			case 4:  // 用户申请退单
			case 5:  // 关闭
			case 6:  // 已取消
				int historyPoint = data.get(position).getHistoryPoint();
				switch (historyPoint) {
				case 1: // 已接单状态
					holder.point_tag3.setVisibility(View.INVISIBLE);  // 隐藏 第三个点及字
					holder.point_tag4.setVisibility(View.INVISIBLE); 
					holder.order_status3.setVisibility(View.INVISIBLE);
					holder.order_status4.setVisibility(View.INVISIBLE);
					holder.line_tag3.setVisibility(View.INVISIBLE);  // 隐藏 第三、四条 线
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
					
					// When the dish was changed, only hint1 is shown with "(商家请求换菜)"; the others
					// are hidden again even though the baseline already hid them.
					if(data.get(position).isChangedDish()){  // 是否已经换菜了
						holder.order_hint2.setVisibility(View.INVISIBLE);
						holder.order_hint3.setVisibility(View.INVISIBLE);
						holder.order_hint4.setVisibility(View.INVISIBLE);
						holder.order_hint1.setVisibility(View.VISIBLE);
						holder.order_hint1.setTextColor(Color.parseColor("#587348"));
						holder.order_hint1.setText("(商家请求换菜)");
					}else{
						holder.order_hint1.setVisibility(View.INVISIBLE);
						holder.order_hint2.setVisibility(View.INVISIBLE);
						holder.order_hint3.setVisibility(View.INVISIBLE);
						holder.order_hint4.setVisibility(View.INVISIBLE);
					}
					
					// historyPoint values other than 1, 2 or 3 match no case, so the row keeps the
					// gray baseline.
					break;
				case 2: // 待送餐
					holder.point_tag3.setVisibility(View.VISIBLE);  // 显示第三个点及字
					holder.point_tag4.setVisibility(View.INVISIBLE); 
					holder.order_status3.setVisibility(View.VISIBLE);
					holder.order_status4.setVisibility(View.INVISIBLE);
					holder.line_tag3.setVisibility(View.VISIBLE);  // 隐藏 第五、六条 线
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
					// Declared inside this inner switch block, so case 3 below only reassigns it;
					// moving case 3 above this case would break compilation.
					boolean changedDish = data.get(position).isChangedDish();
					if(changedDish){  // 是否已经换菜了
						holder.order_hint1.setVisibility(View.INVISIBLE);
						holder.order_hint3.setVisibility(View.INVISIBLE);
						holder.order_hint4.setVisibility(View.INVISIBLE);
						holder.order_hint2.setVisibility(View.VISIBLE);
						holder.order_hint2.setTextColor(Color.parseColor("#587348"));
						holder.order_hint2.setText("(商家请求换菜)");
					}else{
						holder.order_hint1.setVisibility(View.INVISIBLE);
						holder.order_hint2.setVisibility(View.INVISIBLE);
						holder.order_hint3.setVisibility(View.INVISIBLE);
						holder.order_hint4.setVisibility(View.INVISIBLE);
					}
					break;
				// Stopped at step 4: the whole timeline is visible, dots 1–3 and all six lines are
				// green, and dot 4 is red.
				case 3:  // 已送餐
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
					
					// Reuses the variable declared in case 2 of this same switch block.
					changedDish = data.get(position).isChangedDish();
					if(changedDish){  // 是否已经换菜了
						holder.order_hint1.setVisibility(View.INVISIBLE);
						holder.order_hint2.setVisibility(View.INVISIBLE);
						holder.order_hint4.setVisibility(View.INVISIBLE);
						// The change-request hint sits under the last completed step, so with
						// historyPoint 3 it is hint3.
						holder.order_hint3.setVisibility(View.VISIBLE);
						holder.order_hint3.setTextColor(Color.parseColor("#587348"));
						holder.order_hint3.setText("(商家请求换菜)");
					}else{
						holder.order_hint1.setVisibility(View.INVISIBLE);
						holder.order_hint2.setVisibility(View.INVISIBLE);
						holder.order_hint3.setVisibility(View.INVISIBLE);
						holder.order_hint4.setVisibility(View.INVISIBLE);
					}
					break;
				}
				
				// Ends the outer case 4/5/6; without it execution would fall into the signed-off
				// rendering of case 7/8.
				break;
			// States 7 and 8 paint the full four-step timeline green. Visibility comes from the
			// baseline, so all four steps and six lines show.
			case 7:  
			case 8: // 已签收
				holder.point_tag1.setBackgroundResource(R.drawable.green_point);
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
				
				// No hint is shown for a signed-off order, even if the dish was changed.
				holder.order_hint1.setVisibility(View.INVISIBLE);
				holder.order_hint2.setVisibility(View.INVISIBLE);
				holder.order_hint3.setVisibility(View.INVISIBLE);
				holder.order_hint4.setVisibility(View.INVISIBLE);
				break;
			// State 9 mirrors the 4/5/6 rendering step for step; the only difference is the red
			// label text "已关闭" instead of "已取消".
			case 9: // 终止订单
				// Only assigned, not declared: the int declared under case 4/5/6 belongs to the
				// same switch block scope. Its value is always set here before it is read.
				historyPoint = data.get(position).getHistoryPoint();
				switch (historyPoint) {
				case 1: // 已接单状态
					holder.point_tag3.setVisibility(View.INVISIBLE);  // 隐藏 第三个点及字
					holder.point_tag4.setVisibility(View.INVISIBLE); 
					holder.order_status3.setVisibility(View.INVISIBLE);
					holder.order_status4.setVisibility(View.INVISIBLE);
					holder.line_tag3.setVisibility(View.INVISIBLE);  // 隐藏 第三、四条 线
					holder.line_tag4.setVisibility(View.INVISIBLE);
					holder.line_tag5.setVisibility(View.INVISIBLE);
					holder.line_tag6.setVisibility(View.INVISIBLE);
					holder.point_tag1.setBackgroundResource(R.drawable.green_point);
					holder.point_tag2.setBackgroundResource(R.drawable.red_point);
					holder.line_tag1.setBackgroundResource(R.drawable.green_lines);
					holder.line_tag2.setBackgroundResource(R.drawable.green_lines);
					holder.order_status1.setTextColor(Color.parseColor("#587348"));
					holder.order_status2.setTextColor(Color.parseColor("#E50011"));
					// Example: historyPoint 1 in state 9 shows a green dot 1, a red dot 2 labelled
					// "已关闭", and nothing after it.
					holder.order_status2.setText("已关闭");
					
					if(data.get(position).isChangedDish()){  // 是否已经换菜了
						holder.order_hint2.setVisibility(View.INVISIBLE);
						holder.order_hint3.setVisibility(View.INVISIBLE);
						holder.order_hint4.setVisibility(View.INVISIBLE);
						holder.order_hint1.setVisibility(View.VISIBLE);
						holder.order_hint1.setTextColor(Color.parseColor("#587348"));
						holder.order_hint1.setText("(商家请求换菜)");
					}else{
						holder.order_hint1.setVisibility(View.INVISIBLE);
						holder.order_hint2.setVisibility(View.INVISIBLE);
						holder.order_hint3.setVisibility(View.INVISIBLE);
						holder.order_hint4.setVisibility(View.INVISIBLE);
					}
					
					break;
				case 2: // 待送餐
					holder.point_tag3.setVisibility(View.VISIBLE);  // 显示第三个点及字
					holder.point_tag4.setVisibility(View.INVISIBLE); 
					holder.order_status3.setVisibility(View.VISIBLE);
					holder.order_status4.setVisibility(View.INVISIBLE);
					holder.line_tag3.setVisibility(View.VISIBLE);  // 隐藏 第五、六条 线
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
					// This redeclaration compiles because the earlier changedDish lives in a
					// different inner switch block.
					boolean changedDish = data.get(position).isChangedDish();
					if(changedDish){  // 是否已经换菜了
						holder.order_hint1.setVisibility(View.INVISIBLE);
						holder.order_hint3.setVisibility(View.INVISIBLE);
						holder.order_hint4.setVisibility(View.INVISIBLE);
						holder.order_hint2.setVisibility(View.VISIBLE);
						holder.order_hint2.setTextColor(Color.parseColor("#587348"));
						holder.order_hint2.setText("(商家请求换菜)");
					}else{
						holder.order_hint1.setVisibility(View.INVISIBLE);
						holder.order_hint2.setVisibility(View.INVISIBLE);
						holder.order_hint3.setVisibility(View.INVISIBLE);
						holder.order_hint4.setVisibility(View.INVISIBLE);
					}
					break;
				case 3:  // 已送餐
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
					// Same end point as historyPoint 3 under states 4–6, but labelled "已关闭".
					holder.order_status4.setText("已关闭");
					
					changedDish = data.get(position).isChangedDish();
					if(changedDish){  // 是否已经换菜了
						holder.order_hint1.setVisibility(View.INVISIBLE);
						holder.order_hint2.setVisibility(View.INVISIBLE);
						holder.order_hint4.setVisibility(View.INVISIBLE);
						holder.order_hint3.setVisibility(View.VISIBLE);
						holder.order_hint3.setTextColor(Color.parseColor("#587348"));
						holder.order_hint3.setText("(商家请求换菜)");
					}else{
						holder.order_hint1.setVisibility(View.INVISIBLE);
						holder.order_hint2.setVisibility(View.INVISIBLE);
						holder.order_hint3.setVisibility(View.INVISIBLE);
						holder.order_hint4.setVisibility(View.INVISIBLE);
					}
					break;
				}
				
				// Other historyPoint values in state 9 leave the gray baseline.
				break;
			}
			
		}else{  // 新数据情况		
			// Three-step baseline: dots 1–3 visible and gray, dot 4 hidden, since this layout
			// reuses only the first three steps of the row.
			holder.point_tag1.setVisibility(View.VISIBLE);
			holder.point_tag2.setVisibility(View.VISIBLE);
			holder.point_tag3.setVisibility(View.VISIBLE);
			holder.point_tag4.setVisibility(View.INVISIBLE);
			
			holder.point_tag1.setBackgroundResource(R.drawable.gray_point);
			holder.point_tag2.setBackgroundResource(R.drawable.gray_point);
			holder.point_tag3.setBackgroundResource(R.drawable.gray_point);
			
			holder.order_status1.setVisibility(View.VISIBLE);
			holder.order_status2.setVisibility(View.VISIBLE);
			holder.order_status3.setVisibility(View.VISIBLE);
			// The fourth label is hidden rather than reset; its text and color are never read in
			// this branch.
			holder.order_status4.setVisibility(View.INVISIBLE);
			
			holder.order_status1.setTextColor(Color.parseColor("#c9c9ca"));
			holder.order_status2.setTextColor(Color.parseColor("#c9c9ca"));
			holder.order_status3.setTextColor(Color.parseColor("#c9c9ca"));
			
			holder.order_status1.setText("待接收");
			// The middle step reads "已处理" here, unlike the old layout's "待送餐" and "已送餐" pair.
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
			// hint2's text is reset while it is hidden, so a recycled row cannot carry "(商家请求换菜)"
			// into a later branch that only toggles its visibility.
			holder.order_hint2.setText("(商家暂无状态跟踪)");
			holder.order_hint3.setVisibility(View.INVISIBLE);
			holder.order_hint4.setVisibility(View.INVISIBLE);
			holder.order_hint1.setTextColor(Color.parseColor("#c9c9ca"));
			holder.order_hint2.setTextColor(Color.parseColor("#c9c9ca"));
			holder.order_hint3.setTextColor(Color.parseColor("#c9c9ca"));
			holder.order_hint4.setTextColor(Color.parseColor("#c9c9ca"));
			
			// 根据 订单进度 变色
			if(data.get(position).getAppVersion().equals("1") || data.get(position).getAppVersion().equals("2")){
				// Only appVersion "1" or "2" gets colored; any other non-"0" value keeps the gray
				// three-step baseline.
				int lastPoint = data.get(position).getLastPoint();
				// As in the old layout, lastPoint 3 and unlisted values leave the baseline
				// unchanged.
				switch (lastPoint) {
				case 3:  // 已送餐
					break;
				case 4:  // 用户申请退单
				case 5:  // 关闭
				case 6:  // 已取消
					// Unlike the old layout, there is no historyPoint 2 case here, so historyPoint
					// 2 keeps the gray baseline.
					int historyPoint = data.get(position).getHistoryPoint();
					switch (historyPoint) {
					case 1: // 已接单状态
						holder.point_tag3.setVisibility(View.INVISIBLE);  // 隐藏 第三个点及字
						holder.order_status3.setVisibility(View.INVISIBLE);
						holder.line_tag3.setVisibility(View.INVISIBLE);  // 隐藏 第三、四条 线
						holder.line_tag4.setVisibility(View.INVISIBLE);
						holder.point_tag1.setBackgroundResource(R.drawable.green_point);
						holder.point_tag2.setBackgroundResource(R.drawable.red_point);
						holder.line_tag1.setBackgroundResource(R.drawable.green_lines);
						holder.line_tag2.setBackgroundResource(R.drawable.green_lines);
						holder.order_status1.setTextColor(Color.parseColor("#587348"));
						holder.order_status2.setTextColor(Color.parseColor("#E50011"));
						holder.order_status2.setText("已取消");
						
						if(data.get(position).isChangedDish()){  // 是否已经换菜了
							holder.order_hint2.setVisibility(View.INVISIBLE);
							holder.order_hint3.setVisibility(View.INVISIBLE);
							holder.order_hint4.setVisibility(View.INVISIBLE);
							holder.order_hint1.setVisibility(View.VISIBLE);
							holder.order_hint1.setTextColor(Color.parseColor("#587348"));
							holder.order_hint1.setText("(商家请求换菜)");
						}else{
							holder.order_hint1.setVisibility(View.INVISIBLE);
							holder.order_hint2.setVisibility(View.INVISIBLE);
							holder.order_hint3.setVisibility(View.INVISIBLE);
							holder.order_hint4.setVisibility(View.INVISIBLE);
						}
						break;
					case 3:  // 已送餐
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
						
						// Both outcomes show hint2 in the same color; only the text differs:
						// "(商家请求换菜)" for a changed dish, "(商家暂无状态跟踪)" otherwise.
						boolean changedDish = data.get(position).isChangedDish();// 是否已经换菜了
						if(changedDish){  
							holder.order_hint1.setVisibility(View.INVISIBLE);
							holder.order_hint3.setVisibility(View.INVISIBLE);
							holder.order_hint4.setVisibility(View.INVISIBLE);
							holder.order_hint2.setVisibility(View.VISIBLE);
							holder.order_hint2.setTextColor(Color.parseColor("#587348"));
							holder.order_hint2.setText("(商家请求换菜)");
						}else{
							holder.order_hint1.setVisibility(View.INVISIBLE);
							holder.order_hint3.setVisibility(View.INVISIBLE);
							holder.order_hint4.setVisibility(View.INVISIBLE);
							holder.order_hint2.setVisibility(View.VISIBLE);
							holder.order_hint2.setTextColor(Color.parseColor("#587348"));
							holder.order_hint2.setText("(商家暂无状态跟踪)");
						}
						break;
					}
					
					break;
				// States 7 and 8 paint all three steps green and always show hint2 with
				// "(商家暂无状态跟踪)", whatever the changed-dish flag is.
				case 7:  
				case 8: // 已签收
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
					break;
				// State 9 mirrors states 4–6 in this layout, with "已关闭" as the red label.
				case 9: // 终止订单
					// Assigned without a declaration for the same reason as in the old layout: the
					// int from case 4/5/6 shares this switch block's scope.
					historyPoint = data.get(position).getHistoryPoint();
					switch (historyPoint) {
					case 1: // 已接单状态
						holder.point_tag3.setVisibility(View.INVISIBLE);  // 隐藏 第三个点及字
						holder.order_status3.setVisibility(View.INVISIBLE);
						holder.line_tag3.setVisibility(View.INVISIBLE);  // 隐藏 第三、四条 线
						holder.line_tag4.setVisibility(View.INVISIBLE);
						holder.point_tag1.setBackgroundResource(R.drawable.green_point);
						holder.point_tag2.setBackgroundResource(R.drawable.red_point);
						holder.line_tag1.setBackgroundResource(R.drawable.green_lines);
						holder.line_tag2.setBackgroundResource(R.drawable.green_lines);
						holder.order_status1.setTextColor(Color.parseColor("#587348"));
						holder.order_status2.setTextColor(Color.parseColor("#E50011"));
						holder.order_status2.setText("已关闭");
						
						if(data.get(position).isChangedDish()){  // 是否已经换菜了
							holder.order_hint2.setVisibility(View.INVISIBLE);
							holder.order_hint3.setVisibility(View.INVISIBLE);
							holder.order_hint4.setVisibility(View.INVISIBLE);
							holder.order_hint1.setVisibility(View.VISIBLE);
							holder.order_hint1.setTextColor(Color.parseColor("#587348"));
							holder.order_hint1.setText("(商家请求换菜)");
						}else{
							holder.order_hint1.setVisibility(View.INVISIBLE);
							holder.order_hint2.setVisibility(View.INVISIBLE);
							holder.order_hint3.setVisibility(View.INVISIBLE);
							holder.order_hint4.setVisibility(View.INVISIBLE);
						}
						break;
					case 3:  // 已送餐关闭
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
						
						// Separate declaration from the one at case 3 above; each inner switch has
						// its own block scope.
						boolean changedDish = data.get(position).isChangedDish();
						if(changedDish){  // 是否已经换菜了
							holder.order_hint1.setVisibility(View.INVISIBLE);
							holder.order_hint3.setVisibility(View.INVISIBLE);
							holder.order_hint4.setVisibility(View.INVISIBLE);
							holder.order_hint2.setVisibility(View.VISIBLE);
							holder.order_hint2.setTextColor(Color.parseColor("#587348"));
							holder.order_hint2.setText("(商家请求换菜)");
						}else{
							holder.order_hint1.setVisibility(View.INVISIBLE);
							holder.order_hint3.setVisibility(View.INVISIBLE);
							holder.order_hint4.setVisibility(View.INVISIBLE);
							holder.order_hint2.setVisibility(View.VISIBLE);
							holder.order_hint2.setTextColor(Color.parseColor("#587348"));
							holder.order_hint2.setText("(商家暂无状态跟踪)");
						}
						break;
					}
					
					break;
				}
			}
		}
			
		// The row is returned in every path; unmatched states simply show the baseline for their
		// layout.
		return convertView;
	}
	
	/**
	 * Plain field bag created once per inflated row and kept in its tag; it holds only view
	 * references, never item data.
	 */
	private class MyGetOrderItemsItemHolder {
		TextView dish_name; // 菜名 
		TextView dish_money; // 价格
		
		/**
		 * Step labels of the timeline, left to right; the old layout uses all four, the new layout
		 * only the first three.
		 */
		TextView order_status1;
		TextView order_status2;
		TextView order_status3;
		TextView order_status4;
		/**
		 * Step dots; their background drawable (gray, green or red) carries the state of each
		 * step.
		 */
		ImageView point_tag1; 
		ImageView point_tag2; 
		ImageView point_tag3; 
		ImageView point_tag4; 
		/**
		 * Optional notes under each step, used for "(商家请求换菜)" and "(商家暂无状态跟踪)".
		 */
		TextView order_hint1; 
		TextView order_hint2; 
		TextView order_hint3; 
		TextView order_hint4; 
		
		/**
		 * Connecting lines, two per gap between neighbouring dots, so six lines cover four dots.
		 */
		ImageView line_tag1; 
		ImageView line_tag2; 
		ImageView line_tag3; 
		ImageView line_tag4; 
		ImageView line_tag5; 
		ImageView line_tag6; 
		
		/**
		 * Container of the remark text, toggled between VISIBLE and GONE as a whole.
		 */
		LinearLayout beizhu_ll;
		TextView beizhu_text;

	}

}
