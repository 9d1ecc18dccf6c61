/*
 * Builds a per-store order list. Each row is a MenuOrderItemEntity with a check box, a nested list
 * of its dishes, a price breakdown and points/gift information. Checking a store toggles its check
 * state and each of its dishes', both on the row entity and on the entry for that store id in
 * MyApplication's shared data map. It then redraws and lets MyMenuOrderActivity update the total
 * view. Row totals are recomputed on every bind from checked dishes only.
 */
package com.cymemex.maizeguest_android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymemex.maizeguest_android.IntegralExpendsActivity;
import com.cymemex.maizeguest_android.MyMenuOrderActivity;
import com.cymemex.maizeguest_android.R;
import com.cymemex.maizeguest_android.common.MyApplication;
import com.cymemex.maizeguest_android.entity.Gifts;
import com.cymemex.maizeguest_android.entity.MenuListItemEntity;
import com.cymemex.maizeguest_android.entity.MenuOrderItemEntity;
import com.cymemex.maizeguest_android.utils.DateUtils;
import com.cymemex.maizeguest_android.view.MyListView;

import java.util.ArrayList;
import java.util.List;

public class MenuOrderListAdapter extends BaseAdapter {
	/**
	 * Fetched from the application map by store id on each check click. The click updates both
	 * this entry and the row entity, whether or not they are the same objects.
	 */
	MenuOrderItemEntity menuOrder;
	private Context context;

	TextView totleMoney;
	/**
	 * Both adapter and dataItem are overwritten on every bind, so after a pass they hold the last
	 * bound row's values.
	 */
	private MenuOrderListItemAdapter adapter = null;

	private List<MenuListItemEntity> dataItem = null;
	private List<MenuOrderItemEntity> data;

	public MenuOrderListAdapter(Context context, List<MenuOrderItemEntity> data) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		MenuOrderListHolder holder;

		if (convertView == null) {
			holder = new MenuOrderListHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.menu_order_list_item, null);

			holder.check_store = (ImageView) convertView
					.findViewById(R.id.check_store);
			holder.store_name = (TextView) convertView
					.findViewById(R.id.store_name);
			holder.store_totle_price = (TextView) convertView
					.findViewById(R.id.store_totle_price);
			
			
			holder.store_totle_tv = (TextView) convertView
					.findViewById(R.id.store_totle_tv);
			
			holder.menu_order_item_listview = (MyListView) convertView
					.findViewById(R.id.menu_order_item_listview);
			holder.send_free_ll = (LinearLayout) convertView
					.findViewById(R.id.send_free_ll);

			holder.canuse_points = (TextView) convertView
					.findViewById(R.id.canuse_points);
			holder.use_point_btn = (Button) convertView
					.findViewById(R.id.use_point_btn);
			holder.duihuan_result_ll = (LinearLayout) convertView
					.findViewById(R.id.duihuan_result_ll);
			holder.duihuan_result = (TextView) convertView
					.findViewById(R.id.duihuan_result);
			convertView.setTag(holder);
		} else {
			holder = (MenuOrderListHolder) convertView.getTag();
		}
		// Looked up again on every bind from the activity's layout. The cast requires the context
		// to be a MyMenuOrderActivity.
		totleMoney = (TextView) ((MyMenuOrderActivity) context)
				.findViewById(R.id.totle_money);
		if (data.get(position).isCheck_state()) {
			holder.check_store.setBackgroundResource(R.drawable.goug);
		} else {
			holder.check_store.setBackgroundResource(R.drawable.nogoug);
		}

		holder.check_store.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				menuOrder = MyApplication.getInstance().data.get(data
						.get(position).getStore_id());
				if (data.get(position).isCheck_state()) {
					data.get(position).setCheck_state(false);
					for (int i = 0; i < data.get(position).getDish_menu()
							.size(); i++) {
						data.get(position).getDish_menu().get(i)
								.setCheckState(false);
					}
					menuOrder.setCheck_state(false);
					for (int j = 0; j < menuOrder.getDish_menu()
							.size(); j++) {
						menuOrder.getDish_menu().get(j)
								.setCheckState(false);
					}

				} else {
					data.get(position).setCheck_state(true);
					for (int i = 0; i < data.get(position).getDish_menu()
							.size(); i++) {
						data.get(position).getDish_menu().get(i)
								.setCheckState(true);
					}
					menuOrder.setCheck_state(true);
					for (int j = 0; j < menuOrder.getDish_menu()
							.size(); j++) {
						menuOrder.getDish_menu().get(j)
								.setCheckState(true);
					}
				}
				MenuOrderListAdapter.this.notifyDataSetChanged();
				((MyMenuOrderActivity) context).updateData(totleMoney);
			}
		});
		// The subtotal adds price × number for checked dishes only, e.g. checked 12.5×2 and 3×1
		// give 28.0. dataItem still receives every dish. Prices go through Double.parseDouble, so
		// a non-numeric price throws NumberFormatException.
		double totle_money = 0.00;
		holder.store_name.setText(data.get(position).getStore_name());
		dataItem = new ArrayList<MenuListItemEntity>();
		for (int i = 0; i < data.get(position).getDish_menu().size(); i++) {
			dataItem.add(data.get(position).getDish_menu().get(i));
			if (data.get(position).getDish_menu().get(i).isCheckState()) {
				totle_money += Double.parseDouble(data.get(position)
						.getDish_menu().get(i).getPrice())
						* data.get(position).getDish_menu().get(i).getNumber();
			} else {
				totle_money += 0;
			}

		}
		// The delivery fee counts only when the whole store is checked.
		double send_free = 0.00;
		if (data.get(position).isCheck_state()) {
			send_free = Double.parseDouble(data.get(position).getSend_free());
		} else {
			send_free = 0.00;
		}
		// The pack fee adds packPrice × number for dishes that are both checked and marked for
		// packing.
		double packFree = 0.00;
		for (int i = 0; i < data.get(position).getDish_menu().size(); i++) {
			if (data.get(position).getDish_menu().get(i).isCheckState()) {
				if (data.get(position).getDish_menu().get(i).isIsPack()) {
					packFree += Double.parseDouble(data.get(position)
							.getDish_menu().get(i).getPackPrice())
							* data.get(position).getDish_menu().get(i)
									.getNumber();
				} else {
					packFree += 0;
				}

			} else {
				packFree += 0;
			}

		}
		// Picks one of four layouts, leaving any zero fee out of both price text and caption. For
		// example, subtotal 28, pack 2 and delivery 0 give "￥" + saveTwoPoint(28) + "+" +
		// saveTwoPoint(2).
		if (packFree == 0 || packFree == 0.00) {
			if (send_free == 0 || send_free == 0.00) {
				holder.store_totle_price.setText("￥"
						+ DateUtils.saveTwoPoint(totle_money));
				holder.store_totle_tv.setText("总价");
			} else {
				holder.store_totle_price.setText("￥"
						+ DateUtils.saveTwoPoint(totle_money) + "+"
						+ DateUtils.saveTwoPoint(send_free));
				holder.store_totle_tv.setText("总价+送餐费");
			}
		} else {
			if (send_free == 0 || send_free == 0.00) {
				holder.store_totle_price.setText("￥"
						+ DateUtils.saveTwoPoint(totle_money) + "+"
						+ DateUtils.saveTwoPoint(packFree));
				holder.store_totle_tv.setText("总价+打包费");
			} else {
				holder.store_totle_price.setText("￥"
						+ DateUtils.saveTwoPoint(totle_money) + "+"
						+ DateUtils.saveTwoPoint(packFree) + "+"
						+ DateUtils.saveTwoPoint(send_free));
				holder.store_totle_tv.setText("总价+打包费+送餐费");
			}
		}

		// The points and gift blocks are hidden when points are empty, "null" or zero written as
		// "0", "0.0" or "0.00".
		if (data.get(position).getPoints().equals("")
				|| data.get(position).getPoints().equals("null")
				|| data.get(position).getPoints().equals("0")
				|| data.get(position).getPoints().equals("0.0")
				|| data.get(position).getPoints().equals("0.00")) {
			holder.send_free_ll.setVisibility(View.GONE);
			holder.duihuan_result_ll.setVisibility(View.GONE);
		} else {
			holder.send_free_ll.setVisibility(View.VISIBLE);
			holder.duihuan_result_ll.setVisibility(View.VISIBLE);
			// Gifts are joined as donation + "x" + number, with commas between them and none at
			// the end. For example, (A, 2) and (B, 1) give "Ax2,Bx1". With no gifts the result
			// block is hidden.
			if (data.get(position).getGifts().size() > 0) {
				String zengping = "";
				for (int i = 0; i < data.get(position).getGifts().size(); i++) {
					if (i == data.get(position).getGifts().size() - 1) {
						zengping += data.get(position).getGifts().get(i)
								.getDonation()
								+ "x"
								+ data.get(position).getGifts().get(i)
										.getNumber();
					} else {
						zengping += data.get(position).getGifts().get(i)
								.getDonation()
								+ "x"
								+ data.get(position).getGifts().get(i)
										.getNumber() + "," ;
					}

				}
				holder.duihuan_result.setText(zengping);
				holder.duihuan_result_ll.setVisibility(View.VISIBLE);
			} else {
				holder.duihuan_result.setText("无");
				holder.duihuan_result_ll.setVisibility(View.GONE);
			}

			// Remaining points are points minus used_points as floats, truncated toward zero by
			// the int cast. For example, "120" and "35.5" give 84. used_points must parse as a
			// number.
			holder.canuse_points.setText((int) (Float.parseFloat(data.get(
					position).getPoints()) - Float.parseFloat(data.get(position)
					.getUsed_points())) + "");
			// FLAG_ACTIVITY_CLEAR_TOP makes an IntegralExpendsActivity already in the task come
			// forward, with the activities above it finished. The store id and name tell it which
			// store's points to use.
			holder.use_point_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							IntegralExpendsActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("store_id", data.get(position)
							.getStore_id());
					intent.putExtra("store_name", data.get(position)
							.getStore_name());
					context.startActivity(intent);
				}
			});
		}

		// The nested list shows every dish of the store, checked or not.
		adapter = new MenuOrderListItemAdapter(context, dataItem);
		holder.menu_order_item_listview.setAdapter(adapter);

		return convertView;
	}

	/**
	 * One instance is stored as each row view's tag and refilled on every bind.
	 */
	public static class MenuOrderListHolder {
		ImageView check_store;
		TextView store_name, store_totle_price;
		TextView store_totle_tv;
		MyListView menu_order_item_listview;

		LinearLayout send_free_ll;

		// 可以使用的积分
		TextView canuse_points;
		Button use_point_btn;
		LinearLayout duihuan_result_ll;
		TextView duihuan_result;
	}
}
