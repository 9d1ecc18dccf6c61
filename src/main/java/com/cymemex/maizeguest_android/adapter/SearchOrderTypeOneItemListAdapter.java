/*
 * Binds each dish line of one order in the shopkeeper's order search screen and wires its action
 * buttons. Labels, colours and click handlers depend on the global MyApplication.orderState, on
 * each line's change-dish state, and on whether KeeperCenterActivity.ServiceId matches a fixed
 * value. A click stores the row in the static position_id and in nowOrderItemDataType, then does
 * one of three things: opens a DialogTools alert, posts to the server through HttpUtil, or starts
 * Bluetooth printing through KeeperCenterActivity.pl. When the server reports success, rows are
 * removed from this list, and the parent order is dropped from SearchOrderActivity.data once its
 * last line is gone. The context is cast to SearchOrderActivity throughout, so it must be one.
 */
package com.cymemex.maizeguest_android.adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cymemex.maizeguest_android.R;
import com.cymemex.maizeguest_android.common.DishOrderClient;
import com.cymemex.maizeguest_android.common.MyApplication;
import com.cymemex.maizeguest_android.common.ShopKeeperServiceConfig;
import com.cymemex.maizeguest_android.entity.OrderItemDataType;
import com.cymemex.maizeguest_android.http.HttpUtil;
import com.cymemex.maizeguest_android.http.SorcketService;
import com.cymemex.maizeguest_android.shopkeeper.KeeperCenterActivity;
import com.cymemex.maizeguest_android.shopkeeper.OrderManagerActivity;
import com.cymemex.maizeguest_android.shopkeeper.SearchOrderActivity;
import com.cymemex.maizeguest_android.utils.DialogTools;
import com.cymemex.maizeguest_android.utils.ReceiptData;
import com.cymemex.maizeguest_android.utils.ReceiptPainter;
import com.cymemex.maizeguest_android.utils.SharedPreferencesUtil;
import com.cymemex.maizeguest_android.view.MyView;
import com.mivevio.helper.printer.Device;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the dish lines of one parent order. Also carries the server calls and printer handling
 * that the row buttons trigger.
 */
public class SearchOrderTypeOneItemListAdapter extends BaseAdapter {
	/**
	 * Index of this adapter's order inside SearchOrderActivity.data. The check-box handler uses it
	 * to reach the same dish list through the activity.
	 */
	private int parent_Position;
	private Context context;
	/**
	 * Rows shown by this adapter. The server callbacks remove entries from it directly and then
	 * call notifyDataSetChanged.
	 */
	private List<OrderItemDataType> data;

	/**
	 * Static, so it is shared by every instance. Each button click overwrites it, and later
	 * asynchronous callbacks (delive, setPrintStatus, continueAcceptOrder) use it to find the row
	 * by index.
	 */
	public static int position_id;// 操作某一个位置的订单元素

	/**
	 * The position is the parent order's index in the activity list. The context must be a
	 * SearchOrderActivity because the click handlers cast it.
	 */
	public SearchOrderTypeOneItemListAdapter(Context context,
			List<OrderItemDataType> data, int position) {
		super();
		this.context = context;
		this.data = data;
		this.parent_Position = position;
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
		// The id is just the index, so the ids of later rows shift whenever a row is removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Standard holder pattern: a new row is inflated and its views are looked up once, while a
		// recycled row gets its holder back from the tag.
		SearchOrderTypeItemListHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.order_list_item_item_type1, null);
			viewHolder = new SearchOrderTypeItemListHolder();
			viewHolder.jiantou = (ImageView) convertView
					.findViewById(R.id.jiantou);
			viewHolder.check_item = (ImageView) convertView
					.findViewById(R.id.check_item);
			viewHolder.dish_name = (TextView) convertView
					.findViewById(R.id.dish_name);
			viewHolder.gift_name = (TextView) convertView
					.findViewById(R.id.gift_name);
			viewHolder.change_dish_state = (TextView) convertView
					.findViewById(R.id.change_dish_state);
			viewHolder.remark_ll = (LinearLayout) convertView
					.findViewById(R.id.remark_ll);
			viewHolder.remark_tv = (TextView) convertView
					.findViewById(R.id.remark_tv);
			viewHolder.kuozhang_ll = (LinearLayout) convertView
					.findViewById(R.id.kuozhang_ll);
			viewHolder.buttom_xu_xian = convertView
					.findViewById(R.id.buttom_xu_xian);

			viewHolder.button1 = (Button) convertView
					.findViewById(R.id.button1);
			viewHolder.button2 = (Button) convertView
					.findViewById(R.id.button2);
			viewHolder.button3 = (Button) convertView
					.findViewById(R.id.button3);
			viewHolder.button4 = (Button) convertView
					.findViewById(R.id.button4);

			// Storing the holder as the tag lets recycled rows skip the findViewById calls.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (SearchOrderTypeItemListHolder) convertView.getTag();
		}

		// An expanded value of "1" shows the button strip, swaps the arrow drawable and hides the
		// dashed bottom line; any other value collapses the row. The value must be non-null,
		// because equals is called on it.
		if (data.get(position).getKuozhang_type()
				.equals("1")) {
			viewHolder.jiantou.setBackgroundResource(R.drawable.button_shouhui);
			viewHolder.kuozhang_ll.setVisibility(View.VISIBLE);
			viewHolder.buttom_xu_xian.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.jiantou.setBackgroundResource(R.drawable.button_tanchu);
			viewHolder.kuozhang_ll.setVisibility(View.GONE);
			viewHolder.buttom_xu_xian.setVisibility(View.VISIBLE);
		}

		// 如果是打样状态下
		if (MyApplication.orderState == 3) {
			viewHolder.check_item.setVisibility(View.VISIBLE);
			if (data.get(position).isChecked()) {
				viewHolder.check_item.setBackgroundResource(R.drawable.goug);
			} else {
				viewHolder.check_item.setBackgroundResource(R.drawable.nogoug);
			}
		} else {

			viewHolder.check_item.setVisibility(View.INVISIBLE);
		}

		// A new listener is set on every bind because it captures this bind's final position.
		viewHolder.check_item.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checking a line marks it through the activity's data and then scans all of its
				// siblings; the parent is marked only when none is unchecked. For example, with
				// three lines of which two are checked, checking the third sets the parent.
				// Unchecking any line always clears the parent too.
				if (!data.get(position).isChecked()) {
					((SearchOrderActivity) context).data
							.get(parent_Position).getDishDatas().get(position)
							.setChecked(true);

					boolean isCheckedAddToData = true;

					// 判断是否全选
					for (int i = 0; i < ((SearchOrderActivity) context).data
							.get(parent_Position).getDishDatas().size(); i++) {
						if (!((SearchOrderActivity) context).data
								.get(parent_Position).getDishDatas().get(i)
								.isChecked()) {
							isCheckedAddToData = false;
							break;
						}
					}

					// 子项全部选中时，父项也设为选中
					if (isCheckedAddToData) {
						((SearchOrderActivity) context).data
								.get(parent_Position).setChecked(true);

					}
				} else {
					((SearchOrderActivity) context).data
							.get(parent_Position).setChecked(false);
					((SearchOrderActivity) context).data
							.get(parent_Position).getDishDatas().get(position)
							.setChecked(false);
				}

				// The parent list is redrawn through the activity's static adapter1, and the
				// totals row is recomputed so the checked sum stays current.
				SearchOrderActivity.adapter1.notifyDataSetChanged();
				((SearchOrderActivity) context).totalView();// 刷新合计行

			}
		});

		// 指定服务号使用的显示方式
		if (KeeperCenterActivity.ServiceId.equals("A4DE5C16-0CB8-4AF5-9B8A-D99EE81E0DFE".toLowerCase())) {
			viewHolder.dish_name.setText(data.get(position).getDishName());

			// The trimmed remark decides visibility: empty, "null", "无" or "-" hide the remark
			// block. The untrimmed text is what gets displayed.
			String remarkStr = data.get(position).getRemark().trim();
			if (remarkStr == null
					|| (remarkStr != null && (remarkStr.equals("") || remarkStr
							.equals("null") || remarkStr.equals("无") || remarkStr
								.equals("-")))) {
				viewHolder.remark_ll.setVisibility(View.GONE);
			} else {
				viewHolder.remark_ll.setVisibility(View.VISIBLE);
				viewHolder.remark_tv.setText(data.get(position).getRemark());
			}

			// A null, empty or "null" gift clears the text and leaves the view INVISIBLE, keeping
			// its space. Otherwise the gift name is shown after the "赠: " prefix.
			if (data.get(position).getGiftName() != null) {
				viewHolder.gift_name.setVisibility(View.VISIBLE);
				if (data.get(position).getGiftName().equals("")
						|| data.get(position).getGiftName().equals("null")) {
					viewHolder.gift_name.setText("");
					viewHolder.gift_name.setVisibility(View.INVISIBLE);
				} else {
					viewHolder.gift_name.setText("赠: "
							+ data.get(position).getGiftName());
				}
			} else {
				viewHolder.gift_name.setText("");
				viewHolder.gift_name.setVisibility(View.INVISIBLE);
			}

			// States "1" and "2" show the changing label, while "0" and "3" hide it. Any other
			// value leaves whatever visibility the recycled view last had.
			if (data.get(position).getChangeDishState()
					.equals("0")) {
				viewHolder.change_dish_state.setVisibility(View.GONE);
			} else if (data.get(position).getChangeDishState()
					.equals("1")) {
				viewHolder.change_dish_state.setVisibility(View.VISIBLE);
				viewHolder.change_dish_state.setText("换菜中");
			} else if (data.get(position).getChangeDishState()
					.equals("2")) {
				viewHolder.change_dish_state.setVisibility(View.VISIBLE);
				viewHolder.change_dish_state.setText("换菜中");
			} else if (data.get(position).getChangeDishState()
					.equals("3")) {
				viewHolder.change_dish_state.setVisibility(View.GONE);
			}

			// Only states 1, 2, 3 and 7 rebind buttons; for any other state the buttons keep their
			// previous labels and listeners.
			switch (MyApplication.orderState) {
			case 1:
				viewHolder.button1.setText("接单");
				viewHolder.button2.setText("取消");
				viewHolder.button3.setText("换菜");
				viewHolder.button4.setVisibility(View.GONE);
				// While a change is pending ("1" or "2"), all three buttons turn grey and only
				// show a waiting toast, so no accept, cancel or change can be sent.
				if (data.get(position).getChangeDishState()
						.equals("1")
						|| data.get(position)
								.getChangeDishState()
								.equals("2")) {
					viewHolder.button1.setTextColor(Color.parseColor("#5B5759"));
					viewHolder.button2.setTextColor(Color.parseColor("#5B5759"));
					viewHolder.button3.setTextColor(Color.parseColor("#5B5759"));
					// 接单不响应
					viewHolder.button1.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// 正在更换商品...
							Toast.makeText(context, "等待换菜结果", 0).show();
						}
					});
					// 取消订单不响应
					viewHolder.button2.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// 正在更换商品...
							Toast.makeText(context, "等待换菜结果", 0).show();
						}
					});
					// 换菜不响应
					viewHolder.button3.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// 正在更换商品...
							Toast.makeText(context, "等待换菜结果", 0).show();
						}
					});
				} else {
					viewHolder.button1.setTextColor(Color
							.parseColor("#8ec31e"));
					viewHolder.button2.setTextColor(Color
							.parseColor("#8ec31e"));
					viewHolder.button3.setTextColor(Color
							.parseColor("#8ec31e"));

					// 接单
					viewHolder.button1.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// The row and its data are recorded before any printer step, so a
							// later print or accept retry works on this dish.
							position_id = position;// 点击的订单位置

							nowOrderItemDataType = data.get(position_id);
							KeeperCenterActivity.lastOperationWithBluetoohPrinter = 2;
							// The condition short-circuits. If printing is off, or vertionId is
							// "2", the accept is sent at once. Otherwise it is sent only when the
							// printer is already connected. When connectBluetoothPrintIfNeed
							// returns false, nothing is sent here; continueAcceptOrder can resend
							// later.
							if (!OrderManagerActivity.isUsePrint
									|| OrderManagerActivity.vertionId
											.equals("2")
									|| connectBluetoothPrintIfNeed()) {

								DialogTools
										.startProgressDialog((SearchOrderActivity) context);
								acceptOrder(
										data.get(position).getID(),
										data.get(position).getCustomerId());
							}

						}
					});
					// 取消
					viewHolder.button2.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							position_id = position;// 点击的订单位置
							// Order type "0" opens alert kind 2 for cancel; any other type uses
							// kind 4. The change buttons pair 1 with 3 in the same way.
							if (data.get(position).getOrderType()
									.equals("0")) {
								DialogTools
										.showShopkeeperAlert(
												(SearchOrderActivity) context,
												2,
												data.get(position));
							} else {
								DialogTools
										.showShopkeeperAlert(
												(SearchOrderActivity) context,
												4,
												data.get(position));
							}
						}
					});

					// 换菜
					viewHolder.button3.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							position_id = position;// 点击的订单位置
							if (data.get(position).getOrderType()
									.equals("0")) {
								DialogTools
										.showShopkeeperAlert(
												(SearchOrderActivity) context,
												1,
												data.get(position));
							} else {
								DialogTools
										.showShopkeeperAlert(
												(SearchOrderActivity) context,
												3,
												data.get(position));
							}
						}
					});
				}

				break;
			case 2:
				viewHolder.button1.setText("打印");
				viewHolder.button2.setText("取消");
				viewHolder.button3.setText("换菜");
				viewHolder.button4.setVisibility(View.GONE);
				// Unlike state 1, only change state "1" blocks the buttons here; "2" keeps them
				// active.
				if (data.get(position).getChangeDishState()
						.equals("1")) {
					viewHolder.button1.setTextColor(Color.parseColor("#5B5759"));
					viewHolder.button2.setTextColor(Color.parseColor("#5B5759"));
					viewHolder.button3.setTextColor(Color.parseColor("#5B5759"));
					// 打印不响应
					viewHolder.button1.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// 正在更换商品...
							Toast.makeText(context, "等待换菜结果", 0).show();
						}
					});
					// 取消订单不响应
					viewHolder.button2.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// 正在更换商品...
							Toast.makeText(context, "等待换菜结果", 0).show();
						}
					});
					// 换菜不响应
					viewHolder.button3.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// 正在更换商品...
							Toast.makeText(context, "等待换菜结果", 0).show();
						}
					});
				} else {
					viewHolder.button1.setTextColor(Color
							.parseColor("#8ec31e"));
					viewHolder.button2.setTextColor(Color
							.parseColor("#8ec31e"));
					viewHolder.button3.setTextColor(Color
							.parseColor("#8ec31e"));

					// Printing in state 2 needs print enabled and a vertionId other than "2".
					// Otherwise the print button is greyed and only explains itself with a toast.
					if (OrderManagerActivity.isUsePrint
							&& !OrderManagerActivity.vertionId
									.equals("2")) {

						// 打印
						viewHolder.button1
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										position_id = position;// 点击的订单位置
										nowOrderItemDataType = data
												.get(position_id);
										// On a device with Bluetooth, ConnectBluetooth either
										// prints at once when the printer is connected, or starts
										// connecting and records 4 as the pending operation.
										if (MyApplication.isSupportBluetooth) {
											// 蓝牙操作
											KeeperCenterActivity.lastOperationWithBluetoohPrinter = 4;
											ConnectBluetooth();
										} else {
											MyApplication
													.showBluetoothNoSupportAlert();
										}
									}
								});
					} else {
						viewHolder.button1.setTextColor(Color
								.parseColor("#5B5759"));
						viewHolder.button1
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View arg0) {
										// 不能使用打印
										Toast.makeText(context, "无法使用打印功能",
												0).show();
									}
								});
					}

					// 取消
					viewHolder.button2.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							position_id = position;// 点击的订单位置
							if (data.get(position).getOrderType()
									.equals("0")) {
								DialogTools
										.showShopkeeperAlert(
												(SearchOrderActivity) context,
												2,
												data.get(position));
							} else {
								DialogTools
										.showShopkeeperAlert(
												(SearchOrderActivity) context,
												4,
												data.get(position));
							}
						}
					});

					// 换菜
					viewHolder.button3.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							position_id = position;// 点击的订单位置

							if (data.get(position).getOrderType()
									.equals("0")) {
								DialogTools
										.showShopkeeperAlert(
												(SearchOrderActivity) context,
												1,
												data.get(position));
							} else {
								DialogTools
										.showShopkeeperAlert(
												(SearchOrderActivity) context,
												3,
												data.get(position));
							}
						}
					});
				}

				break;
			case 3:
				// State 3 hides button1 and moves print, cancel and change onto buttons 2 to 4.
				viewHolder.button1.setVisibility(View.GONE);
				// 打印
				viewHolder.button2.setText("打印");
				// 取消
				viewHolder.button3.setText("取消");
				// 换菜
				viewHolder.button4.setText("换菜");

				if (data.get(position).getChangeDishState()
						.equals("1")) {
					viewHolder.button2.setTextColor(Color.parseColor("#5B5759"));
					viewHolder.button3.setTextColor(Color.parseColor("#5B5759"));
					viewHolder.button4.setTextColor(Color.parseColor("#5B5759"));

					// 打印不响应
					viewHolder.button2.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// 正在更换商品...
							Toast.makeText(context, "等待换菜结果", 0).show();
						}
					});
					// 取消订单不响应
					viewHolder.button3.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// 正在更换商品...
							Toast.makeText(context, "等待换菜结果", 0).show();
						}
					});
					// 换菜不响应
					viewHolder.button4.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// 正在更换商品...
							Toast.makeText(context, "等待换菜结果", 0).show();
						}
					});
				} else {
					viewHolder.button2.setTextColor(Color
							.parseColor("#8ec31e"));
					viewHolder.button3.setTextColor(Color
							.parseColor("#8ec31e"));
					viewHolder.button4.setTextColor(Color
							.parseColor("#8ec31e"));

					// Here only isUsePrint is checked; vertionId does not disable printing in
					// state 3.
					if (OrderManagerActivity.isUsePrint) {
						// 打印
						viewHolder.button2
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										position_id = position;// 点击的订单位置
										nowOrderItemDataType = data
												.get(position_id);
										if (MyApplication.isSupportBluetooth) {
											// 蓝牙操作
											KeeperCenterActivity.lastOperationWithBluetoohPrinter = 4;
											ConnectBluetooth();
										} else {
											MyApplication
													.showBluetoothNoSupportAlert();
										}
									}
								});
					} else {
						viewHolder.button2.setTextColor(Color
								.parseColor("#5B5759"));
						viewHolder.button2
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View arg0) {
										// 不能使用打印
										Toast.makeText(context, "打印功能未开启",
												0).show();
									}
								});
					}
					// 取消
					viewHolder.button3.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							position_id = position;// 点击的订单位置
							if (data.get(position).getOrderType()
									.equals("0")) {
								DialogTools
										.showShopkeeperAlert(
												(SearchOrderActivity) context,
												2,
												data.get(position));
							} else {
								DialogTools
										.showShopkeeperAlert(
												(SearchOrderActivity) context,
												4,
												data.get(position));
							}
						}
					});

					// 换菜
					viewHolder.button4.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							position_id = position;// 点击的订单位置

							if (data.get(position).getOrderType()
									.equals("0")) {
								DialogTools
										.showShopkeeperAlert(
												(SearchOrderActivity) context,
												1,
												data.get(position));
							} else {
								DialogTools
										.showShopkeeperAlert(
												(SearchOrderActivity) context,
												3,
												data.get(position));
							}
						}
					});
				}

				break;
			case 7:
				// In state 7, vertionId "2" hides the print button entirely rather than greying
				// it.
				if (OrderManagerActivity.vertionId
						.equals("2")) {
					viewHolder.button1.setVisibility(View.GONE);
				} else {
					viewHolder.button1.setText("打印");
				}

				viewHolder.button2.setText("取消");
				viewHolder.button3.setText("换菜");
				viewHolder.button4.setVisibility(View.GONE);

				if (data.get(position).getChangeDishState()
						.equals("1")) {

					viewHolder.button1.setTextColor(Color.parseColor("#5B5759"));
					viewHolder.button2.setTextColor(Color.parseColor("#5B5759"));
					viewHolder.button3.setTextColor(Color.parseColor("#5B5759"));

					viewHolder.button1.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// 正在更换商品...
							Toast.makeText(context, "等待换菜结果", 0).show();
						}
					});
					viewHolder.button2.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// 正在更换商品...
							Toast.makeText(context, "等待换菜结果", 0).show();
						}
					});
					viewHolder.button3.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// 正在更换商品...
							Toast.makeText(context, "等待换菜结果", 0).show();
						}
					});
				} else {
					viewHolder.button1.setTextColor(Color
							.parseColor("#8ec31e"));
					viewHolder.button2.setTextColor(Color
							.parseColor("#8ec31e"));
					viewHolder.button3.setTextColor(Color
							.parseColor("#8ec31e"));

					if (OrderManagerActivity.isUsePrint) {
						// 打印
						viewHolder.button1
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										position_id = position;// 点击的订单位置

										nowOrderItemDataType = data
												.get(position_id);

										if (MyApplication.isSupportBluetooth) {
											// 蓝牙操作
											KeeperCenterActivity.lastOperationWithBluetoohPrinter = 4;
											ConnectBluetooth();
										} else {
											MyApplication
													.showBluetoothNoSupportAlert();
										}
									}
								});
					} else {
						viewHolder.button1.setTextColor(Color
								.parseColor("#5B5759"));
						viewHolder.button1
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View arg0) {
										// 不能使用打印
										Toast.makeText(context, "打印功能未开启",
												0).show();
									}
								});
					}

					// 取消
					viewHolder.button2.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							position_id = position;// 点击的订单位置
							if (data.get(position).getOrderType()
									.equals("0")) {
								DialogTools
										.showShopkeeperAlert(
												(SearchOrderActivity) context,
												2,
												data.get(position));
							} else {
								DialogTools
										.showShopkeeperAlert(
												(SearchOrderActivity) context,
												4,
												data.get(position));
							}
						}
					});

					// 换菜
					viewHolder.button3.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							position_id = position;// 点击的订单位置

							if (data.get(position).getOrderType()
									.equals("0")) {
								DialogTools
										.showShopkeeperAlert(
												(SearchOrderActivity) context,
												1,
												data.get(position));
							} else {
								DialogTools
										.showShopkeeperAlert(
												(SearchOrderActivity) context,
												3,
												data.get(position));
							}
						}
					});
				}

				break;
			default:
				break;
			}
		} else {
			// Other service ids: the remark block is never touched, and an empty gift is GONE
			// instead of INVISIBLE.
			viewHolder.dish_name.setText(data.get(position).getDishName());
			if (data.get(position).getGiftName() != null) {
				viewHolder.gift_name.setVisibility(View.VISIBLE);
				if (data.get(position).getGiftName().equals("")
						|| data.get(position).getGiftName().equals("null")) {
					viewHolder.gift_name.setVisibility(View.GONE);
				} else {
					viewHolder.gift_name.setText("赠: "
							+ data.get(position).getGiftName());
				}
			} else {
				viewHolder.gift_name.setVisibility(View.GONE);
			}
			// Only change state "1" shows the progress label here; every other value makes it
			// INVISIBLE.
			if (data.get(position).getChangeDishState().equals("1")) {
				viewHolder.change_dish_state.setText("正在更换商品...");
				viewHolder.change_dish_state.setVisibility(View.VISIBLE);
			} else {
				viewHolder.change_dish_state.setVisibility(View.INVISIBLE);
			}

			switch (MyApplication.orderState) {
			// This branch never offers accept or print: button1 and button4 are hidden, and only
			// cancel and change remain.
			case 1:
				viewHolder.button2.setText("取消");
				viewHolder.button3.setText("更换");
				viewHolder.button1.setVisibility(View.GONE);
				viewHolder.button4.setVisibility(View.GONE);
				if (data.get(position).getChangeDishState().equals("1")) {
					viewHolder.button2.setTextColor(Color.parseColor("#5B5759"));
					viewHolder.button3.setTextColor(Color.parseColor("#5B5759"));

					// 取消订单不响应
					viewHolder.button2.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// 正在更换商品...
							Toast.makeText(context, "等待更换结果", 0).show();
						}
					});
					// 更换不响应
					viewHolder.button3.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// 正在更换商品...
							Toast.makeText(context, "等待更换结果", 0).show();
						}
					});
				} else {

					viewHolder.button2.setTextColor(Color
							.parseColor("#8ec31e"));
					viewHolder.button3.setTextColor(Color
							.parseColor("#8ec31e"));

					// 取消
					viewHolder.button2.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							position_id = position;// 点击的订单位置
							if (data.get(position).getOrderType()
									.equals("0")) {
								DialogTools
										.showShopkeeperAlert(
												(SearchOrderActivity) context,
												2,
												data.get(position));
							} else {
								DialogTools
										.showShopkeeperAlert(
												(SearchOrderActivity) context,
												4,
												data.get(position));
							}
						}
					});

					// 更换
					viewHolder.button3.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							position_id = position;// 点击的订单位置

							if (data.get(position).getOrderType()
									.equals("0")) {
								DialogTools
										.showShopkeeperAlert(
												(SearchOrderActivity) context,
												1,
												data.get(position));
							} else {
								DialogTools
										.showShopkeeperAlert(
												(SearchOrderActivity) context,
												3,
												data.get(position));
							}
						}
					});
				}

				break;
			case 2:
				viewHolder.button2.setText("取消");
				viewHolder.button3.setText("更换");
				viewHolder.button1.setVisibility(View.GONE);
				viewHolder.button4.setVisibility(View.GONE);
				if (data.get(position).getChangeDishState().equals("1")) {
					viewHolder.button2.setTextColor(Color.parseColor("#5B5759"));
					viewHolder.button3.setTextColor(Color.parseColor("#5B5759"));

					// 取消订单不响应
					viewHolder.button2.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// 正在更换商品...
							Toast.makeText(context, "等待更换结果", 0).show();
						}
					});
					// 更换不响应
					viewHolder.button3.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// 正在更换商品...
							Toast.makeText(context, "等待更换结果", 0).show();
						}
					});
				} else {

					viewHolder.button2.setTextColor(Color
							.parseColor("#8ec31e"));
					viewHolder.button3.setTextColor(Color
							.parseColor("#8ec31e"));

					// 取消
					viewHolder.button2.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							position_id = position;// 点击的订单位置
							if (data.get(position).getOrderType()
									.equals("0")) {
								DialogTools
										.showShopkeeperAlert(
												(SearchOrderActivity) context,
												2,
												data.get(position));
							} else {
								DialogTools
										.showShopkeeperAlert(
												(SearchOrderActivity) context,
												4,
												data.get(position));
							}
						}
					});

					// 更换
					viewHolder.button3.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							position_id = position;// 点击的订单位置

							if (data.get(position).getOrderType()
									.equals("0")) {
								DialogTools
										.showShopkeeperAlert(
												(SearchOrderActivity) context,
												1,
												data.get(position));
							} else {
								DialogTools
										.showShopkeeperAlert(
												(SearchOrderActivity) context,
												3,
												data.get(position));
							}
						}
					});
				}

				break;
			// In state 3 both button1 and button2 are hidden, and cancel and change sit on buttons
			// 3 and 4.
			case 3:
				viewHolder.button1.setVisibility(View.GONE);
				viewHolder.button2.setVisibility(View.GONE);

				// 取消
				viewHolder.button3.setText("取消");
				// 更换
				viewHolder.button4.setText("换菜");

				if (data.get(position).getChangeDishState().equals("1")) {

					viewHolder.button3.setTextColor(Color.parseColor("#5B5759"));
					viewHolder.button4.setTextColor(Color.parseColor("#5B5759"));

					// 取消订单不响应
					viewHolder.button3.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// 正在更换商品...
							Toast.makeText(context, "等待更换结果", 0).show();
						}
					});
					// 更换不响应
					viewHolder.button4.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// 正在更换商品...
							Toast.makeText(context, "等待更换结果", 0).show();
						}
					});
				} else {

					viewHolder.button3.setTextColor(Color
							.parseColor("#8ec31e"));
					viewHolder.button4.setTextColor(Color
							.parseColor("#8ec31e"));

					// 取消
					viewHolder.button3.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							position_id = position;// 点击的订单位置
							if (data.get(position).getOrderType()
									.equals("0")) {
								DialogTools
										.showShopkeeperAlert(
												(SearchOrderActivity) context,
												2,
												data.get(position));
							} else {
								DialogTools
										.showShopkeeperAlert(
												(SearchOrderActivity) context,
												4,
												data.get(position));
							}
						}
					});

					// 换菜
					viewHolder.button4.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							position_id = position;// 点击的订单位置

							if (data.get(position).getOrderType()
									.equals("0")) {
								DialogTools
										.showShopkeeperAlert(
												(SearchOrderActivity) context,
												1,
												data.get(position));
							} else {
								DialogTools
										.showShopkeeperAlert(
												(SearchOrderActivity) context,
												3,
												data.get(position));
							}
						}
					});
				}

				break;
			case 7:
				viewHolder.button2.setText("取消");
				viewHolder.button3.setText("换菜");
				viewHolder.button1.setVisibility(View.GONE);
				viewHolder.button4.setVisibility(View.GONE);
				if (data.get(position).getChangeDishState().equals("1")) {
					viewHolder.button2.setTextColor(Color.parseColor("#5B5759"));
					viewHolder.button3.setTextColor(Color.parseColor("#5B5759"));

					// 取消订单不响应
					viewHolder.button2.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// 正在更换商品...
							Toast.makeText(context, "等待更换结果", 0).show();
						}
					});
					// 换菜不响应
					viewHolder.button3.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// 正在更换商品...
							Toast.makeText(context, "等待更换结果", 0).show();
						}
					});
				} else {

					viewHolder.button2.setTextColor(Color
							.parseColor("#8ec31e"));
					viewHolder.button3.setTextColor(Color
							.parseColor("#8ec31e"));

					// 取消
					viewHolder.button2.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							position_id = position;// 点击的订单位置
							if (data.get(position).getOrderType()
									.equals("0")) {
								DialogTools
										.showShopkeeperAlert(
												(SearchOrderActivity) context,
												2,
												data.get(position));
							} else {
								DialogTools
										.showShopkeeperAlert(
												(SearchOrderActivity) context,
												4,
												data.get(position));
							}
						}
					});

					// 换菜
					viewHolder.button3.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							position_id = position;// 点击的订单位置

							if (data.get(position).getOrderType()
									.equals("0")) {
								DialogTools
										.showShopkeeperAlert(
												(SearchOrderActivity) context,
												1,
												data.get(position));
							} else {
								DialogTools
										.showShopkeeperAlert(
												(SearchOrderActivity) context,
												3,
												data.get(position));
							}
						}
					});
				}

				break;
			default:
				break;
			}
		}
		return convertView;
	}

	/**
	 * 需要时连接蓝牙打印机，已连接时返回true
	 */
	public Boolean connectBluetoothPrintIfNeed() {
		if (KeeperCenterActivity.pl != null) {
			// 判断蓝牙是否开启
			if (!KeeperCenterActivity.pl.IsOpen()) {
				// Opening Bluetooth ends this call; the connection is attempted on a later call.
				KeeperCenterActivity.pl.open(context);
				return false;
			}
			if (KeeperCenterActivity.pl.getState() == 3) {
				return true;
			}
			// The first device whose name exactly equals the fixed printer name supplies the
			// address; any later matches are ignored.
			List<Device> devices = KeeperCenterActivity.pl.getDeviceList();
			if (devices != null && devices.size() > 0) {
				String BluetoothName = "Qsprinter";
				String BluetoothAddress = "";
				for (Device device : devices) {
					if (device != null
							&& device.getDeviceName() != null
							&& device.getDeviceName().equals(BluetoothName)) {
						BluetoothAddress = device.getDeviceAddress();
						break;
					}
				}

				// The progress dialog is shown before the state-2 check, so a connection already
				// in progress leaves the dialog up while returning false.
				connectingServerDialog = new ProgressDialog(
						(SearchOrderActivity) context);
				connectingServerDialog.setMessage("连接蓝牙打印机...");
				connectingServerDialog.setIndeterminate(true);
				connectingServerDialog.setCancelable(true);
				connectingServerDialog.show();

				// 正在连接中
				if (KeeperCenterActivity.pl.getState() == 2) {
					return false;
				}

				if (BluetoothAddress != null && !BluetoothAddress.equals("")) {
					// Any existing link is dropped before connecting to the found address.
					KeeperCenterActivity.pl.disconnect();
					KeeperCenterActivity.pl.connect(BluetoothAddress);
				} else {
					if (connectingServerDialog != null
							&& connectingServerDialog.isShowing()) {
						connectingServerDialog.cancel();
					}
					// No device has the expected name: the progress dialog is cancelled and the
					// pairing hint dialog is shown.
					showDialog();
				}
			} else {
				// With no known devices a scan is started instead. No dialog is created on this
				// path, so the cancel only affects one left over from an earlier call.
				KeeperCenterActivity.startScanBluetooth();
				if (connectingServerDialog != null
						&& connectingServerDialog.isShowing()) {
					connectingServerDialog.cancel();
				}
			}
		}
		return false;
	}

	/**
	 * 接单
	 * 
	 * @param orderItemId
	 */
	public void acceptOrder(final String orderItemId, final String cusId) {
		// Sends only the line id. The customer id is used solely for the socket notification after
		// success.
		RequestParams params = new RequestParams();
		params.put("orderItemId", orderItemId);

		HttpUtil.get("post",
				ShopKeeperServiceConfig
						.getURLWithRequestType(ShopKeeperServiceConfig.RTAcceptOrder),
				params, new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						Toast.makeText(context, "网络异常，请检查您的网络", 0)
								.show();
						DialogTools.stopProgressDialog();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {

						try {
							// Success needs status 0 and data.state true. A data.state of false
							// shows the server's "value" text. A non-zero status falls through
							// silently to closing the progress dialog.
							if (response.getInt("status") == 0) {
								JSONObject dataObject = response
										.getJSONObject("data");
								if (dataObject
										.getBoolean("state")) {
									// 接单成功之后需要通知顾客
									long socket_client = DishOrderClient
											.getSharedCusDishClient();
									if (SorcketService
											.isConnAndroidClient(socket_client)) {
										DishOrderClient.DOAcceptOrderV2(
												socket_client, cusId,
												orderItemId, nowOrderItemDataType.getDishName(), nowOrderItemDataType.getStoreName());
									}

									Toast.makeText(context, "接单成功", 0).show();

									if (!OrderManagerActivity.isUsePrint
											|| OrderManagerActivity.vertionId
													.equals("2")) {
										// The accepted item is found by its id, because position_id
										// is static and may change before this response arrives.
										removeItemById(orderItemId);
										notifyDataSetChanged();// 刷新控件
										// When the last child is removed, the parent order row is
										// dropped from the activity list as well.
										if (data.size() == 0) {
											((SearchOrderActivity) context).data
													.remove(SearchOrderTypeOneListAdapter.positon_id);
											SearchOrderActivity.adapter1
													.notifyDataSetChanged();// 刷新控件
										}
									} else {
										// With printing active, success starts Bluetooth printing
										// of nowOrderItemDataType. The receipt is built from that
										// stored object, so removing the row right after does not
										// change what gets printed.
										if (MyApplication.isSupportBluetooth) {
											ConnectBluetooth();// 连接蓝牙
										} else {
											MyApplication
													.showBluetoothNoSupportAlert();
										}
										removeItemById(orderItemId);
										notifyDataSetChanged();// 刷新控件
										if (data.size() == 0) {
											((SearchOrderActivity) context).data
													.remove(SearchOrderTypeOneListAdapter.positon_id);
											SearchOrderActivity.adapter1
													.notifyDataSetChanged();
										}

										DialogTools.stopProgressDialog();
									}

									// Refreshes the order counts after any successful accept.
									OrderManagerActivity.retriveOrderCount();
								} else {
									String errorValue = dataObject
											.getString("value");

									Toast.makeText(context, errorValue, 0)
											.show();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						DialogTools.stopProgressDialog();
					}
				});
	}

	/**
	 * Linear scan that removes only the first line whose id matches. A null id matches a null item
	 * id, and when nothing matches the list is left unchanged.
	 */
	private void removeItemById(String id) {
		for (int i = 0; i < data.size(); i++) {
			String itemId = data.get(i).getID();
			if (id == null ? itemId == null : id.equals(itemId)) {
				data.remove(i);
				return;
			}
		}
	}

	/**
	 * 送餐接口
	 * 
	 * @param orderItemId
	 */
	public void delive(final String orderItemId) {
		// Posts the line id. On success, the row at position_id is the one notified and removed,
		// so that index must still point at the delivered row when the response arrives.
		RequestParams params = new RequestParams();
		params.put("orderItemId", orderItemId);

		HttpUtil.get("post", ShopKeeperServiceConfig
				.getURLWithRequestType(ShopKeeperServiceConfig.RTDeliveOrder),
				params, new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						Toast.makeText(context, "网络异常，请检查您的网络", 0)
								.show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {

						try {
							if (response.getInt("status") == 0) {
								JSONObject dataObject = response
										.getJSONObject("data");
								if (dataObject
										.getBoolean("state")) {

									// The delivery notification takes a list of customer ids; here
									// it holds exactly one.
									List<String> needNotifyCusList = new ArrayList<String>();
									needNotifyCusList.add(data
											.get(position_id).getCustomerId());

									long sockect_client = DishOrderClient
											.getSharedCusDishClient();
									if (SorcketService
											.isConnAndroidClient(sockect_client)) {
										DishOrderClient.DODeliveDishes(
												sockect_client, "", 1,
												needNotifyCusList);
									}

									// The row is removed after the notification has read its
									// customer id. An emptied list also removes the parent order
									// from the activity.
									data.remove(position_id);
									notifyDataSetChanged();// 刷新控件

									Toast.makeText(context, "送餐成功", 0).show();

									if (data.size() == 0) {
										((SearchOrderActivity) context).data
												.remove(SearchOrderTypeOneListAdapter.positon_id);
										SearchOrderActivity.adapter1
												.notifyDataSetChanged();// 刷新控件
									}
								} else {
									String errorValue = dataObject
											.getString("value");

									Toast.makeText(context, errorValue, 0)
											.show();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	// 设置打印状态
	public void setPrintStatus(final String id, final String printStatus,
			final String orderNo, final String dishName, final String price) {
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("printStatus", printStatus);

		HttpUtil.get("post", ShopKeeperServiceConfig
				.getURLWithRequestType(ShopKeeperServiceConfig.RTSetPrintStatus),
				params, new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						Toast.makeText(context, "网络异常，请检查您的网络", 0)
								.show();
						DialogTools.stopProgressDialog();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {

						try {
							if (response.getInt("status") == 0) {
								JSONObject dataObject = response
										.getJSONObject("data");
								if (dataObject
										.getBoolean("state")) {
									if (MyApplication.orderState == 2
											&& printStatus
													.equals("Sussess")) {
										data.remove(position_id);
										notifyDataSetChanged();

										if (data.size() == 0) {
											((SearchOrderActivity) context).data
													.remove(SearchOrderTypeOneListAdapter.positon_id);
											SearchOrderActivity.adapter1
													.notifyDataSetChanged();// 刷新一级列表
										}
									}

									// 通知顾客订单已打印
									long sockect_client = DishOrderClient
											.getSharedCusDishClient();
									if (SorcketService
											.isConnAndroidClient(sockect_client)) {
										DishOrderClient.DOPrintOrder(
												sockect_client, id, orderNo,
												dishName,
												Float.parseFloat(price));
									}
								} else {
									Toast.makeText(context, "打印设置失败", 0)
											.show();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						DialogTools.stopProgressDialog();
					}
				});
	}

	/**
	 * These socket fields are filled by DataAsyncTask in the background and used again in its
	 * onPostExecute.
	 */
	Socket socket = null;// 建立socket
	OutputStream socketOut = null;// 获取输出流
	DataOutputStream writer = null;
	/**
	 * Fixed target of the network printer used only by DataAsyncTask.
	 */
	static String PRINT_IP = "192.168.1.254";
	static int PRINT_PORT = 9100;
	/**
	 * Static, so one progress dialog is shared by all instances. It is created on connect paths
	 * and cancelled when no printer is found.
	 */
	public static ProgressDialog connectingServerDialog = null;

	/**
	 * setPrintStatus(String) iterates this list and reads its first entry, so it must be non-null
	 * and non-empty when that method runs.
	 */
	public static List<OrderItemDataType> dishDatas = null;

	// 蓝牙操作打印
	/**
	 * 连接蓝牙并开始打印
	 */
	public void ConnectBluetooth() {
		// When Bluetooth is closed, the call only opens it. When the printer reports state 3, it
		// prints at once. Otherwise it shows the progress dialog; unless the state is 2, it also
		// scans and connects to the first matching device, or shows the pairing hint. In state 2
		// only the dialog appears.
		if (KeeperCenterActivity.pl != null) {
			// 判断蓝牙是否开启
			if (!KeeperCenterActivity.pl.IsOpen())

			{
				KeeperCenterActivity.pl.open(context);

			} else {
				if (KeeperCenterActivity.pl.getState() != 3) {

					connectingServerDialog = new ProgressDialog(
							(SearchOrderActivity) context);
					connectingServerDialog.setMessage("连接蓝牙打印机...");
					connectingServerDialog.setIndeterminate(true);
					connectingServerDialog.setCancelable(true);
					connectingServerDialog.show();

					if (KeeperCenterActivity.pl.getState() != 2) {
						// The device list is read right after the scan call, so it holds whatever
						// the printer object knows at that moment.
						KeeperCenterActivity.pl.scan();
						List<Device> devices = KeeperCenterActivity.pl
								.getDeviceList();

						if (devices != null && devices.size() > 0) {

							String BluetoothName = "Qsprinter";
							String BluetoothAddress = "";
							for (Device device : devices) {
								if (device != null
										&& device.getDeviceName() != null
										&& device.getDeviceName().equals(
												BluetoothName)) {
									BluetoothAddress = device.getDeviceAddress();
									break;
								}
							}

							if (BluetoothAddress == null
									|| BluetoothAddress.equals("")) {
								connectingServerDialog.cancel();
								showDialog();
							} else {
								KeeperCenterActivity.pl
										.connect(BluetoothAddress);
							}
						} else {
							connectingServerDialog.cancel();
							showDialog();
						}
					}
				} else {
					// 蓝牙操作
					BluetoothPrint();
				}
			}
		}
	}

	/**
	 * 提示框
	 */
	public void showDialog() {
		// The dialog is created and shown first; the custom layout is then placed into its window.
		// If the activity is finishing, the dialog is not shown, but the view is still built.
		final AlertDialog dlg = new AlertDialog.Builder(
				(SearchOrderActivity) context).create();
		if (!((SearchOrderActivity) context).isFinishing()) {
			dlg.show();
		}

		View view = ((SearchOrderActivity) context).getLayoutInflater()
				.inflate(R.layout.dialog_diancan_queren, null);

		TextView title_name = (TextView) view.findViewById(R.id.title_name);
		TextView hint_content = (TextView) view
				.findViewById(R.id.diancan_address);
		title_name.setText("温馨提示");
		hint_content.setText("蓝牙打印设备未连接，建议与蓝牙设备(设备名:Qsprinter)配对后使用）");
		Button cancle_diancan_btn = (Button) view
				.findViewById(R.id.cancle_diancan_btn);
		Button queding_diancan_btn = (Button) view
				.findViewById(R.id.queding_diancan_btn);
		cancle_diancan_btn.setText("重试");
		queding_diancan_btn.setText("蓝牙设置");

		// "Retry" reruns ConnectBluetooth on Bluetooth-capable devices and otherwise shows the
		// unsupported alert.
		cancle_diancan_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (MyApplication.isSupportBluetooth) {
					// 蓝牙打印操作
					ConnectBluetooth();
					dlg.dismiss();
				} else {
					dlg.dismiss();
					MyApplication.showBluetoothNoSupportAlert();
				}
			}
		});
		queding_diancan_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the system Bluetooth settings screen through its standard intent action.
				Intent intent = new Intent("android.settings.BLUETOOTH_SETTINGS");
				((SearchOrderActivity) context).startActivity(intent);
				dlg.dismiss();
			}
		});

		TextView qiehuan_address_btn = (TextView) view
				.findViewById(R.id.qiehuan_address_btn);
		qiehuan_address_btn.setText("关闭打印功能");
		// The third action turns printing off on the server via changePrintOnOffUrl.
		qiehuan_address_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				changePrintOnOffUrl();
				dlg.dismiss();
			}
		});

		dlg.setCanceledOnTouchOutside(false); // 点击外部不关闭dialog
		dlg.getWindow().setContentView(view);
	}

	// 蓝牙操作打印
	/**
	 * 搜索蓝牙设备响应函数
	 */
	public void onDeviceDidScaned(List<Device> deviceList) {
		// Handles scan results. The first exact name match gets connected and the scan is stopped.
		// With no match, or with an empty or null list, the pairing hint is shown, and in order
		// states 1 and 2 a "Failed" status is reported for dishDatas.
		if (deviceList != null && deviceList.size() > 0) {
			String BluetoothName = "Qsprinter";
			String BluetoothAddress = "";
			for (Device device : deviceList) {
				if (device != null && device.getDeviceName() != null
						&& device.getDeviceName().equals(BluetoothName)) {
					BluetoothAddress = device.getDeviceAddress();
					break;
				}
			}
			KeeperCenterActivity.stopScanBluetooth();
			if (BluetoothAddress == null || BluetoothAddress.equals("")) {
				if (connectingServerDialog != null
						&& connectingServerDialog.isShowing()) {
					connectingServerDialog.cancel();
				}
				showDialog();

				// 打印失败
				if (MyApplication.orderState == 1
						|| MyApplication.orderState == 2) {
					setPrintStatus("Failed");
				}
			} else {
				// The shared progress dialog is reused if one exists, and created only when it is
				// null. It is shown only if not already visible, so repeated callbacks do not
				// stack dialogs.
				if (connectingServerDialog == null) {
					connectingServerDialog = new ProgressDialog(
							(SearchOrderActivity) context);
					connectingServerDialog.setMessage("连接蓝牙打印机...");
					connectingServerDialog.setIndeterminate(true);
					connectingServerDialog.setCancelable(true);
				}
				if (!connectingServerDialog.isShowing()) {
					connectingServerDialog.show();
				}
				KeeperCenterActivity.pl.connect(BluetoothAddress);
			}
		} else {
			if (connectingServerDialog != null
					&& connectingServerDialog.isShowing()) {
				connectingServerDialog.cancel();
			}
			showDialog();

			// 打印失败
			if (MyApplication.orderState == 1
					|| MyApplication.orderState == 2) {
				setPrintStatus("Failed");
			}
		}
	}

	/**
	 * 设置为关闭打印功能
	 */
	public void changePrintOnOffUrl() {
		// Posts with no parameters. On success only the in-memory isUsePrint flag is cleared,
		// which greys the print buttons the next time getView binds a row.
		HttpUtil.get(
				"post",
				ShopKeeperServiceConfig
						.getURLWithRequestType( ShopKeeperServiceConfig.RTPrintOnOff ),
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						Toast.makeText(context, "网络异常，请检查您的网络", 0).show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {

						try {
							if (response.getInt("status") == 0) {
								JSONObject dataObject = response
										.getJSONObject("data");
								if (dataObject
										.getBoolean("state")) {
									Toast.makeText(context, "打印功能已关闭",
											2000).show();

									// 打印功能关闭
									OrderManagerActivity.isUsePrint = false;
								} else {
									String errorValue = dataObject
											.getString("value");

									Toast.makeText(context, errorValue, 0)
											.show();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 蓝牙打印操作
	 */
	public void BluetoothPrint() {
		// Does nothing when no dish is recorded. Otherwise it builds a one-item receipt from
		// nowOrderItemDataType with an item count of "1", draws it with ReceiptPainter, and prints
		// it on the Bluetooth printer.
		if (nowOrderItemDataType != null) {

			ReceiptData receiptData = new ReceiptData();

			receiptData
					.setShopName(nowOrderItemDataType.getStoreName());
			receiptData.setDishName(nowOrderItemDataType.getDishName());
			receiptData.setDishPrice(nowOrderItemDataType.getPrice());
			receiptData.setPackPrice( nowOrderItemDataType.getPackPrice());// 餐盒费
			receiptData.setOrderNO( nowOrderItemDataType.getItemNo());// 订单编号
			receiptData.setAddr(nowOrderItemDataType.getOrderAddress());// 地址
			receiptData.setTelphone(nowOrderItemDataType.getCusTelPhone());// 电话
			receiptData.setReMarkStr(nowOrderItemDataType.getRemark());// 备注
			receiptData.setItemCount("1");

			String orderNO = nowOrderItemDataType.getOrderNo();
			// The serial is the last six characters of the order number. For example, "A0012345"
			// (length 8) yields substring(2, 8) = "012345". Numbers shorter than six characters
			// use "000001".
			if (orderNO.length() >= 6) {
				receiptData.setSerialNO(orderNO.substring(
						(orderNO.length() - 6), orderNO.length()));
			} else {
				receiptData.setSerialNO("000001");
			}

			ArrayList<ReceiptData> listData = new ArrayList<ReceiptData>();
			listData.add(receiptData);

			ReceiptPainter.ReceiptResult receiptResult = ReceiptPainter
					.sharedReceiptPainter().generateReceiptBitmap(
							context,
							2, true, listData);

			final Bitmap btMap = receiptResult.getReceiptBitmap();

			if (btMap != null) {
				// The width is taken from the bitmap itself and the height from the painter's
				// result. resizeImage scales by width only, so this width gives a scale of 1.
				int w = btMap.getWidth();
				int h = receiptResult.getHeight();
				String printNumber = SharedPreferencesUtil.gainData(context,
						OrderManagerActivity.getInstance().shopID);
				// An empty preference counts as one copy, so a shop whose copies were never set
				// still prints once. Any value other than "", "1", "2" or "3" prints
				// nothing, yet the print status below is still reported.
				if (printNumber.equals("") || printNumber.equals("1")) {
					KeeperCenterActivity.pl
							.printImage(resizeImage(btMap, w, h));
				} else if (printNumber.equals("2")) {
					for (int i = 0; i < 2; i++) {

						KeeperCenterActivity.pl
								.printImage(resizeImage(btMap, w, h));
					}
				} else if (printNumber.equals("3")) {
					for (int i = 0; i < 3; i++) {

						KeeperCenterActivity.pl
								.printImage(resizeImage(btMap, w, h));
					}
				}

				// 状态7下不更新打印状态
				if (MyApplication.orderState != 7) {
					setPrintStatus(nowOrderItemDataType.getID(),
							"Sussess", nowOrderItemDataType.getItemNo(), nowOrderItemDataType.getDishName(), nowOrderItemDataType.getPrice());
				}

				// The receipt bitmap is recycled only after every copy has been sent, since each
				// copy is made from it.
				if (btMap != null) {
					btMap.recycle();
				}
			}
		}
	}

	/** 设置打印状态 */
	public void setPrintStatus(final String printStatus) {

		RequestParams params = new RequestParams();
		for (int i = 0; i < dishDatas.size(); i++) {
			params.add( "id", dishDatas.get(i).getID());
		}

		params.put("printStatus", printStatus);

		HttpUtil.get("post", ShopKeeperServiceConfig
				.getURLWithRequestType(ShopKeeperServiceConfig.RTSetPrintStatus),
				params, new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						Toast.makeText(context, "网络异常，请检查您的网络", Toast.LENGTH_SHORT)
								.show();
						DialogTools.stopProgressDialog();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {

						try {
							if (response.getInt("status") == 0) {
								JSONObject dataObject = response
										.getJSONObject("data");
								if (dataObject
										.getBoolean("state")) {
									if (MyApplication.orderState == 2
											&& printStatus
													.equals("Sussess")) {
										// Both removals check sizes first, so a stale position_id
										// or positon_id skips the removal instead of throwing.
										if (data.size() > position_id) {
											data.remove(position_id);
											notifyDataSetChanged();
										}

										if (data.size() == 0
												&& ((SearchOrderActivity) context).data
														.size() > SearchOrderTypeOneListAdapter.positon_id) {
											((SearchOrderActivity) context).data
													.remove(SearchOrderTypeOneListAdapter.positon_id);
											SearchOrderActivity.adapter1
													.notifyDataSetChanged();// 刷新一级列表
										}
									}

									// 通知顾客订单已打印
									long sockect_client = DishOrderClient
											.getSharedCusDishClient();
									if (SorcketService
											.isConnAndroidClient(sockect_client)) {
										DishOrderClient.DOPrintOrder(
												sockect_client, dishDatas.get(0).getOrderId() ,
												dishDatas.get(0).getOrderNo(),
												dishDatas.get(0).getDishName(),
												Float.parseFloat( dishDatas.get(0)
																.getPrice()));
									}

								} else {
									Toast.makeText(context, "打印设置失败",
											Toast.LENGTH_SHORT).show();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						DialogTools.stopProgressDialog();
					}
				});
	}

	/**
	 * 继续接单
	 */
	public void continueAcceptOrder() {
		if (OrderManagerActivity.isUsePrint
				&& !OrderManagerActivity.vertionId
						.equals("2")) {
			if (!connectBluetoothPrintIfNeed()) {
				KeeperCenterActivity.lastOperationWithBluetoohPrinter = 2;
				return;
			}
		}

		// The row may have been removed since the click, so the index is checked before use.
		if (data.size() > position_id) {
			nowOrderItemDataType = data.get(position_id);
			DialogTools.startProgressDialog((SearchOrderActivity) context);

			acceptOrder( data.get(position_id).getID(),
					data.get(position_id).getCustomerId());
		}
	}

	/**
	 * 按宽度比例缩放图片
	 * 
	 * @param bitmap
	 * @param w
	 * @param h
	 * @return
	 */
	public static Bitmap resizeImage(Bitmap bitmap, int w, int h) {
		Bitmap BitmapOrg = bitmap;
		int width = BitmapOrg.getWidth();
		int height = BitmapOrg.getHeight();

		int newWidth = w;
		int newHeight = h;

		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;

		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleWidth);

		Bitmap resizedBitmap = Bitmap.createBitmap(BitmapOrg, 0, 0, width,
				height, matrix, true);
		return resizedBitmap;
	}

	/**
	 * Caches a row's child views; it is stored in the row's tag by getView.
	 */
	private class SearchOrderTypeItemListHolder {
		ImageView jiantou;
		View buttom_xu_xian;
		LinearLayout kuozhang_ll;
		TextView change_dish_state, dish_name, gift_name, remark_tv;
		LinearLayout remark_ll;
		ImageView check_item;
		Button button1, button2, button3, button4;

	}

	// 蓝牙打印的数据
	OrderItemDataType nowOrderItemDataType = null;

	/**
	 * Opens a socket to the network printer in the background. Back on the UI thread it draws an
	 * 80 mm receipt with MyView, converts its pixels with
	 * DishOrderClient.DOProcessBitmapForPrinter and writes the bytes. When the connection fails,
	 * it reports "Failed" and shows a toast.
	 */
	class DataAsyncTask extends AsyncTask<String, Integer, Boolean> {
		@Override
		protected Boolean doInBackground(String... arg0) { // 后台处理
			Boolean conn = true;
			try {
				// The socket and streams are assigned on the background thread. AsyncTask makes
				// them visible in onPostExecute, which runs on the UI thread.
				socket = new Socket(PRINT_IP, PRINT_PORT);
				socketOut = socket.getOutputStream();

				if (!socket.isClosed()) {

				}
				writer = new DataOutputStream(socketOut);

			} catch (UnknownHostException e) {
				conn = false;
				e.printStackTrace();
			} catch (IOException e) {
				conn = false;
				e.printStackTrace();
			}
			return conn;
		}

		@Override
		protected void onPreExecute() { // 执行前准备
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Boolean result) {// 处理后,更新UI
			super.onPostExecute(result);

			if (result) {
				// 正常连接

				ReceiptData receiptData = new ReceiptData();

				receiptData.setShopName( nowOrderItemDataType.getStoreName());
				receiptData.setDishName( nowOrderItemDataType.getDishName());
				receiptData.setDishPrice(nowOrderItemDataType.getPrice());
				receiptData.setPackPrice( nowOrderItemDataType.getPackPrice());// 餐盒费
				receiptData.setOrderNO(nowOrderItemDataType.getItemNo());// 订单编号
				receiptData.setAddr(nowOrderItemDataType.getOrderAddress());// 地址
				receiptData.setTelphone( nowOrderItemDataType.getCusTelPhone());// 电话

				String orderNO = nowOrderItemDataType.getOrderNo();
				if (orderNO.length() >= 6) {
					receiptData.setSerialNO(orderNO.substring(
							(orderNO.length() - 6), orderNO.length()));
				} else {
					receiptData.setSerialNO("000001");
				}

				ArrayList<ReceiptData> listData = new ArrayList<ReceiptData>();
				listData.add(receiptData);

				MyView myView = new MyView(context, MyView.CateringReceipt);
				MyView.ReceiptResult receiptResult = myView
						.getOrderBitmapFor80MM(listData);

				Bitmap image = receiptResult.getReceiptBitmap();

				int paperWidth = image.getWidth();
				int paperHeight = receiptResult.getHeight();
				int imageWidth = image.getWidth();
				int imageHeight = receiptResult.getHeight();

				// The buffer holds one int per pixel of the receipt area. For example, 576 by 1000
				// pixels gives 576000 entries, and getPixels reads only the receipt height rows.
				int[] pixels = new int[imageWidth * imageHeight];

				image.getPixels(pixels, 0, imageWidth, 0, 0, imageWidth,
						imageHeight);

				byte[] printData = DishOrderClient.DOProcessBitmapForPrinter(
						pixels, paperWidth, paperHeight, imageWidth,
						imageHeight);

				// "Sussess" is reported and the progress dialog closed before the bytes are
				// written. An IOException from the write is caught with no action, so the reported
				// status does not change.
				setPrintStatus(  nowOrderItemDataType.getID(),
						"Sussess", nowOrderItemDataType.getItemNo(), nowOrderItemDataType.getDishName(), nowOrderItemDataType.getPrice());

				DialogTools.stopProgressDialog();

				try {
					writer.write(printData);
					socketOut.flush();

					writer.close();
					socketOut.close();
					if (image != null) {
						image.recycle();
					}
				} catch (IOException e) {
				}

			} else {
				// 连接失败

				setPrintStatus(   nowOrderItemDataType.getID(),
						"Failed", nowOrderItemDataType.getItemNo(), nowOrderItemDataType.getDishName(), nowOrderItemDataType.getPrice());

				Toast.makeText(context, "打印机连接异常，打印失败!", 0).show();
				DialogTools.stopProgressDialog();
			}

		}
	}

}
