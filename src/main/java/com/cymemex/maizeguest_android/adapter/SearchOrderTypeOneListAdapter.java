/*
 * Renders order rows on the shop-keeper order search screen. Each row shows the customer phone
 * with a call button, the address, and a nested MyListView over the order's dishes. Shared static
 * state read on every bind picks what shows: MyApplication.orderState and
 * KeeperCenterActivity.ServiceId. Checkbox clicks write through the SearchOrderActivity context
 * and refresh its totals. Clicks on inner dish rows toggle kuozhang_type and record the outer
 * index in positon_id, which removeOneItem later uses.
 */
package com.cymemex.maizeguest_android.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.cymemex.maizeguest_android.shopkeeper.SearchOrderActivity;
import com.cymemex.maizeguest_android.view.MyListView;

import java.util.List;

public class SearchOrderTypeOneListAdapter extends BaseAdapter {

	private Context context;
	private List<OrderDataType> data;
	/**
	 * Static, so shared by every instance. It holds the outer row index from the latest inner dish
	 * click, and removeOneItem deletes that index.
	 */
	public static int positon_id;

	public SearchOrderTypeOneListAdapter(Context context, List<OrderDataType> data) {
		this.context = context;
		this.data = data;

	}

	/**
	 * Created only when a row is inflated, then fetched back from the view tag on reuse.
	 */
	private class SearchOrderTypeListHolder{
		ImageView tel_btn, check_parent,ymk_icon,top_liekai_image;
		TextView address_name,tel_phone,lingshou_order_sn,lingshou_order_time;
		MyListView listview_item;
		LinearLayout button_kk_ll,lingshou_ll;
		Button lingshou_button1,lingshou_button2;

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
		View view = convertView;
		SearchOrderTypeListHolder holder = null;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.order_list_item_type1, null);
			holder = new SearchOrderTypeListHolder();
			holder.tel_btn = (ImageView) view.findViewById(R.id.tel_btn);
			holder.address_name = (TextView) view.findViewById(R.id.address_name);
			holder.tel_phone = (TextView) view.findViewById(R.id.tel_phone);
			holder.listview_item = (MyListView) view.findViewById(R.id.listview_item);
			holder.check_parent = (ImageView) view.findViewById(R.id.check_parent);
			holder.ymk_icon = (ImageView) view.findViewById(R.id.ymk_icon);
			holder.top_liekai_image=(ImageView) view.findViewById(R.id.top_liekai_image);
			
			holder.button_kk_ll=(LinearLayout) view.findViewById(R.id.button_kk_ll);
			holder.lingshou_ll=(LinearLayout) view.findViewById(R.id.lingshou_ll);
			holder.lingshou_order_sn=(TextView) view.findViewById(R.id.lingshou_order_sn);
			holder.lingshou_order_time=(TextView) view.findViewById(R.id.lingshou_order_time);
			holder.lingshou_button1=(Button) view.findViewById(R.id.lingshou_button1);
			holder.lingshou_button2=(Button) view.findViewById(R.id.lingshou_button2);
			
			view.setTag(holder);
		} else {
			holder = (SearchOrderTypeListHolder) view.getTag();
		}

		// Hands the inner adapter the index of the order it belongs to.
		final int parentPositon = position;

		// The checkbox shows only in order state 3, drawn checked or unchecked from the order's
		// flag. In other states it is INVISIBLE, so it keeps its space in the layout.
		if (MyApplication.orderState == 3) {
			holder.check_parent.setVisibility(View.VISIBLE);
			if (data.get(position).isChecked()) {
				holder.check_parent.setBackgroundResource(R.drawable.goug);
			} else {
				holder.check_parent.setBackgroundResource(R.drawable.nogoug);
			}
		} else {
			holder.check_parent.setVisibility(View.INVISIBLE);
		}

		// The listener is replaced on every bind, so it refers to this call's position rather than
		// an item the recycled row showed before.
		holder.check_parent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Toggling gives the order and every one of its dishes the same new state, so they
				// stay all checked or all unchecked. The context must be a SearchOrderActivity for
				// these casts.
				if (data.get(position).isChecked()==true) {
					((SearchOrderActivity) context).data.get(position).setChecked(false);
					int size = ((SearchOrderActivity) context).data.get(position).getDishDatas().size(); 
					for (int i = 0; i < size; i++) {
						((SearchOrderActivity) context).data.get(position).getDishDatas().get(i).setChecked(false);
					}
				} else {
					((SearchOrderActivity) context).data.get(position).setChecked(true);
					int size = ((SearchOrderActivity) context).data.get(position).getDishDatas().size();
					for (int i = 0; i < size; i++) {
						((SearchOrderActivity) context).data.get(position).getDishDatas().get(i).setChecked(true);
					}
				}
				// After the flags change, the activity's adapter1 is refreshed and totalView
				// recomputes the activity's totals.
				SearchOrderActivity.adapter1.notifyDataSetChanged();
				((SearchOrderActivity) context).totalView();
			}
		});

		if (MyApplication.orderState == 3) {
			// The icon shows only in state 3, for an order whose isIsYMKSupport is true; any other
			// case makes it invisible.
			if (data.get(position).isIsYMKSupport()) {
				holder.ymk_icon.setVisibility(View.VISIBLE);
				holder.ymk_icon.setImageResource(R.drawable.shangjia_gonggongsongcan);
			} else {
				holder.ymk_icon.setVisibility(View.INVISIBLE);
			}
		} else {
			holder.ymk_icon.setVisibility(View.INVISIBLE);
		}

		holder.tel_phone.setText(data.get(position).getCusTelPhone());
		holder.tel_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_CALL dials directly, which on Android needs the CALL_PHONE permission.
				// The number is appended to "tel:" as stored.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ data.get(position).getCusTelPhone()));
				context.startActivity(intent);
			}
		});

		holder.address_name.setText(data.get(position).getOrderAddress());
		// A new inner adapter is built on every bind and also stored in the public adapter field,
		// so that field holds the one for whichever row was bound last.
		adapter = new SearchOrderTypeOneItemListAdapter(context,
				data.get(position).getDishDatas(), parentPositon);
		holder.listview_item.setAdapter(adapter);

		holder.listview_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Records which order was clicked, for a later removeOneItem.
				positon_id = position;

				// A click index counts only if it falls inside the dish list. For example, arg2 =
				// 3 on a two-dish order changes nothing.
				if (data.get(position).getDishDatas().size()>arg2) {
					if (data.get(position).getDishDatas().get(arg2).getKuozhang_type().equals("1")) {
						data.get(position).getDishDatas().get(arg2).setKuozhang_type("0");
					}else {
						data.get(position).getDishDatas().get(arg2).setKuozhang_type("1");
					}
					// Refreshes the outer list, so rows rebuild their inner adapters and show the
					// new kuozhang_type.
					SearchOrderTypeOneListAdapter.this.notifyDataSetChanged();
				}

			}
		});


		// The fixed identifier is lowercased before comparing, so ServiceId must already be
		// lowercase to match. On a match, the top image and button bar are hidden and only the
		// number and time lines are used.
		if (KeeperCenterActivity.ServiceId.equals("A4DE5C16-0CB8-4AF5-9B8A-D99EE81E0DFE".toLowerCase())) {
			holder.lingshou_ll.setVisibility(View.VISIBLE);
			holder.top_liekai_image.setVisibility(View.GONE);
			holder.button_kk_ll.setVisibility(View.GONE);
			
			// States 1 and 2 show number and time, and states 3 and 7 show the number only. Any
			// other state leaves both lines as the recycled row had them.
			switch (MyApplication.orderState) {
			case 1:
				holder.lingshou_order_sn.setVisibility(View.VISIBLE);
				holder.lingshou_order_time.setVisibility(View.VISIBLE);

				holder.lingshou_order_sn.setText("订单编号: "+data.get(position).getOrderNo());
				holder.lingshou_order_time.setText("下单时间: "+data.get(position).getCreateTime());
				
				
				break;
			case 2:
				holder.lingshou_order_sn.setVisibility(View.VISIBLE);
				holder.lingshou_order_time.setVisibility(View.VISIBLE);

				holder.lingshou_order_sn.setText("订单编号: "+data.get(position).getOrderNo());
				holder.lingshou_order_time.setText("下单时间: "+data.get(position).getCreateTime());
				
				break;
			case 3:
				holder.lingshou_order_sn.setVisibility(View.VISIBLE);
				holder.lingshou_order_time.setVisibility(View.GONE);

				holder.lingshou_order_sn.setText("订单编号: "+data.get(position).getOrderNo());
				
				break;

			case 7:
				holder.lingshou_order_sn.setVisibility(View.VISIBLE);
				holder.lingshou_order_time.setVisibility(View.GONE);

				holder.lingshou_order_sn.setText("订单编号: "+data.get(position).getOrderNo());
				break;
			default:
				break;
			}
		} else {
			// The top image and button bar show here, and the state picks the buttons. State 1
			// shows one button with number and time. State 2 shows one button with the number
			// only. State 3 shows two buttons with the number only. State 7 shows one button.
			holder.lingshou_ll.setVisibility(View.VISIBLE);
			holder.top_liekai_image.setVisibility(View.VISIBLE);
			holder.button_kk_ll.setVisibility(View.VISIBLE);
			
			switch (MyApplication.orderState) {
			case 1:
				holder.lingshou_order_sn.setVisibility(View.VISIBLE);
				holder.lingshou_order_time.setVisibility(View.VISIBLE);

				holder.lingshou_order_sn.setText("订单编号: "+data.get(position).getOrderNo());
				holder.lingshou_order_time.setText("下单时间: "+data.get(position).getCreateTime());
				
				holder.lingshou_button1.setVisibility(View.VISIBLE);
				holder.lingshou_button2.setVisibility(View.GONE);

				holder.lingshou_button1.setText("接  单");
				holder.lingshou_button1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
					}
				});
				
				break;
			case 2:
				holder.lingshou_order_sn.setVisibility(View.VISIBLE);
				holder.lingshou_order_time.setVisibility(View.GONE);

				holder.lingshou_order_sn.setText("订单编号: "+data.get(position).getOrderNo());
				holder.lingshou_button1.setVisibility(View.VISIBLE);
				holder.lingshou_button2.setVisibility(View.GONE);

				holder.lingshou_button1.setText("打  印");
				holder.lingshou_button1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
					}
				});
				
				break;
			case 3:
				holder.lingshou_order_sn.setVisibility(View.VISIBLE);
				holder.lingshou_order_time.setVisibility(View.GONE);

				holder.lingshou_order_sn.setText("订单编号: "+data.get(position).getOrderNo());
				
				holder.lingshou_button1.setVisibility(View.VISIBLE);
				holder.lingshou_button2.setVisibility(View.VISIBLE);

				holder.lingshou_button1.setText("打  印");
				// The second button reads "配  送".
				holder.lingshou_button2.setText("配  送");
				
				holder.lingshou_button1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						
					}
				});

				holder.lingshou_button2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						
					}
				});
				
				break;

			case 7:
				// State 7 does not touch the number and time lines, so they keep what the recycled
				// row last had.
				holder.lingshou_button1.setVisibility(View.VISIBLE);
				holder.lingshou_button2.setVisibility(View.GONE);
				
				// When OrderManagerActivity.vertionId is "2", the state 7 button is hidden as
				// well.
				if (OrderManagerActivity.vertionId.equals("2")) {
					holder.lingshou_button1.setVisibility(View.GONE);
				} else {
					holder.lingshou_button1.setText("打  印");
					holder.lingshou_button1.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
						}
					});
				}
				
				break;
			default:
				break;
			}
		}

		return view;
	}
	public SearchOrderTypeOneItemListAdapter adapter;

	/**
	 * Removes the order at positon_id, the outer row whose dish list was clicked last. Because the
	 * field is static, a click in another instance changes which row goes. Before any inner click
	 * it is 0, so the first order is removed.
	 */
	public void removeOneItem() {
		data.remove(positon_id);
		notifyDataSetChanged();
	}
}
