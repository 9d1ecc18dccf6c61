/*
 * Draws the dish rows of one parent entry in OrderManagerActivity.data and runs the actions their
 * buttons start. Which buttons show, what they say and what they do depend on
 * MyApplication.orderState, each item's change-dish state and whether
 * KeeperCenterActivity.ServiceId matches a fixed id. Each click saves its row in the static
 * position_id, and print clicks also save it in the static dishDatas, because the later network
 * callbacks and the printer steps read those fields and not the click arguments. A print first
 * tries to connect the printer held in KeeperCenterActivity.pl; once connected, BluetoothPrint
 * draws the receipt and setPrintStatus reports the result to the server. Accepting an order, or
 * reporting a print, removes the item at position_id and, if the list is then empty, removes the
 * parent entry as well. The context must be an OrderManagerActivity, because nearly every method
 * casts it to one.
 */
package com.cymemex.maizeguest_android.adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.provider.Settings;
import android.util.Log;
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
import com.cymemex.maizeguest_android.R;
import com.cymemex.maizeguest_android.common.DishOrderClient;
import com.cymemex.maizeguest_android.common.MyApplication;
import com.cymemex.maizeguest_android.common.ShopKeeperServiceConfig;
import com.cymemex.maizeguest_android.entity.OrderItemDataType;
import com.cymemex.maizeguest_android.http.HttpUtil;
import com.cymemex.maizeguest_android.http.SorcketService;
import com.cymemex.maizeguest_android.shopkeeper.KeeperCenterActivity;
import com.cymemex.maizeguest_android.shopkeeper.OrderManagerActivity;
import com.cymemex.maizeguest_android.utils.DialogTools;
import com.cymemex.maizeguest_android.utils.ReceiptData;
import com.cymemex.maizeguest_android.utils.ReceiptPainter;
import com.cymemex.maizeguest_android.utils.SharedPreferencesUtil;
import com.mivevio.helper.printer.Device;

import java.io.DataOutputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderTypeOneItemListAdapter extends BaseAdapter {
	/**
	 * The rows shown by this adapter. acceptOrder and setPrintStatus remove items from it by
	 * index. The check handler reads isChecked from this list but writes through
	 * OrderManagerActivity.data.get(parent_Position).getDishDatas().
	 */
	public List<OrderItemDataType> data;
	/**
	 * Static, so every instance shares it: the index of the row last acted on. The async callbacks
	 * and continueAcceptOrder read it later, so it must still point to the same item when they
	 * run.
	 */
	public static int position_id;
	/**
	 * Must be an OrderManagerActivity; any other Context makes the casts below throw
	 * ClassCastException.
	 */
	private Context context;
	/**
	 * Index of this list's parent in OrderManagerActivity.data; only the check-box handler uses
	 * it.
	 */
	private int parent_Position ;
	
	/**
	 * The list is kept as given, not copied, so later changes made by the caller show up in
	 * getCount and getView.
	 */
	public OrderTypeOneItemListAdapter(Context con,List<OrderItemDataType> da,int paPosition){
		super();
		this.context = con;
		this.data = da;
		this.parent_Position = paPosition;
	}
	@Override
	public int getCount() {
		// A null list throws NullPointerException here, on the first layout.
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the row index, so after a removal the same item can get a different id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Binds one row and sets up fresh click listeners for it. Each branch sets only the views
		// it uses, so a recycled row keeps whatever the other branches do not overwrite.
		OrderTypeItemListHolder holder = null;
		
		// View-holder reuse: the child views are looked up only when a row is first inflated, then
		// read back from the tag.
		if(convertView == null){
			// Inflated with a null parent, so the layout params on the root of the row layout are
			// not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.order_list_item_item_type1, null);
			holder = new OrderTypeItemListHolder();
			holder.jiantou = (ImageView) convertView.findViewById(R.id.jiantou);
			holder.check_item = (ImageView) convertView.findViewById(R.id.check_item);
			holder.dish_name = (TextView) convertView.findViewById(R.id.dish_name);
			holder.gift_name = (TextView) convertView.findViewById(R.id.gift_name);
			holder.change_dish_state = (TextView) convertView.findViewById(R.id.change_dish_state);
			holder.remark_ll = (LinearLayout) convertView.findViewById(R.id.remark_ll);
			holder.remark_tv = (TextView) convertView.findViewById(R.id.remark_tv); 
			holder.kuozhang_ll = (LinearLayout) convertView.findViewById(R.id.kuozhang_ll);
			holder.buttom_xu_xian= convertView.findViewById(R.id.buttom_xu_xian);
			holder.button1 = (Button) convertView.findViewById(R.id.button1);
			holder.button2 = (Button) convertView.findViewById(R.id.button2);
			holder.button3 = (Button) convertView.findViewById(R.id.button3);
			holder.button4 = (Button) convertView.findViewById(R.id.button4);
			convertView.setTag(holder);
		}else{
			holder = (OrderTypeItemListHolder) convertView.getTag();
		}
	
		// Kuozhang_type "1" shows the extra panel and hides the bottom dashed line; any other
		// value collapses it. A null type throws here.
		if(data.get(position).getKuozhang_type().equals("1")){
			holder.jiantou.setBackgroundResource(R.drawable.button_shouhui);
			holder.kuozhang_ll.setVisibility(View.VISIBLE);
			holder.buttom_xu_xian.setVisibility(View.INVISIBLE);
		}else {
			holder.jiantou.setBackgroundResource(R.drawable.button_tanchu);
			holder.kuozhang_ll.setVisibility(View.GONE);
			holder.buttom_xu_xian.setVisibility(View.VISIBLE);
		}
		
		// The check mark is shown only in order state 3; in other states it stays in the layout as
		// INVISIBLE but is not drawn.
		if(MyApplication.orderState == 3){
			holder.check_item.setVisibility(View.VISIBLE);
			if (data.get(position).isChecked()) {
				holder.check_item.setBackgroundResource(R.drawable.goug);
			}else{
				holder.check_item.setBackgroundResource(R.drawable.nogoug);
			}
		}else{
			holder.check_item.setVisibility(View.INVISIBLE);
		}
		
		// The listener captures the final position of this bind, so after items are removed it may
		// point to a different dish until the row is bound again.
		holder.check_item.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checking a dish marks the parent only when no sibling is left unchecked. With
				// three dishes, two of them checked, checking the third leaves flag false, so the
				// parent becomes checked. Unchecking any dish always clears both the dish and the
				// parent.
				if (!data.get(position).isChecked()) {
					((OrderManagerActivity) context).data.get(parent_Position).getDishDatas().get(position).setChecked(true);
					boolean flag = false;
					for (int i = 0; i < ((OrderManagerActivity) context).data.get(parent_Position).getDishDatas().size(); i++) {
						if (!((OrderManagerActivity) context).data.get(parent_Position).getDishDatas().get(i).isChecked()) {
							flag = true;
							break;
						}
					}

					if (!flag) {
						((OrderManagerActivity) context).data
								.get(parent_Position).setChecked(true);
					}
				} else {
					((OrderManagerActivity) context).data.get(parent_Position)
							.setChecked(false);
					((OrderManagerActivity) context).data.get(parent_Position).getDishDatas().get(position)
							.setChecked(false);
				}
				
				// Redraws the parent list so its check mark follows, then recomputes the totals in
				// the activity.
				OrderManagerActivity.adapter1.notifyDataSetChanged();
				((OrderManagerActivity)context).totalView();
			}
		});
		
		// The comparison is case-sensitive against the lowercased constant, so ServiceId must be
		// stored in lowercase for this fuller branch (print buttons, remarks) to be taken.
		if(KeeperCenterActivity.ServiceId.equals("A4DE5C16-0CB8-4AF5-9B8A-D99EE81E0DFE".toLowerCase())){
			holder.dish_name.setText(data.get(position).getDishName());
			// A remark is shown only when its trimmed text is not empty, "null", "无" or "-"; the
			// untrimmed text is what gets displayed.
			if(data.get(position).getRemark()!=null){
				String str=data.get(position).getRemark().trim();
				if(str!=null&&!str.equals("")&&!str.equals("null")&&!str.equals("无")&&!str.equals("-")){
					holder.remark_ll.setVisibility(View.VISIBLE);
					holder.remark_tv.setText(data.get(position).getRemark());
				}else{
					holder.remark_ll.setVisibility(View.GONE);
				}
			}else{
				holder.remark_ll.setVisibility(View.GONE);
			}
			
			// The gift line stays INVISIBLE, keeping its space, when there is no real gift name,
			// and its text is cleared so a recycled row shows no stale gift.
			if(data.get(position).getGiftName()!=null && !data.get(position).getGiftName().equals("") && !data.get(position).getGiftName().equals("null")){
				holder.gift_name.setVisibility(View.VISIBLE);
				holder.gift_name.setText("赠: "+data.get(position).getGiftName());
			}else{
				holder.gift_name.setVisibility(View.INVISIBLE);
				holder.gift_name.setText("");
			}
			
			// States "0" and "3" hide the marker and "1" and "2" show it. Any other value leaves
			// the marker as the recycled row last had it.
			if(data.get(position).getChangeDishState().equals("0")){
				holder.change_dish_state.setVisibility(View.GONE);
			}else if(data.get(position).getChangeDishState().equals("1")||data.get(position).getChangeDishState().equals("2")){
				holder.change_dish_state.setVisibility(View.VISIBLE);
				holder.change_dish_state.setText("换菜中");
			}else if(data.get(position).getChangeDishState().equals("3")){
				holder.change_dish_state.setVisibility(View.GONE);
			}
			// Order states other than 1, 2, 3 and 7 match no case, so the buttons keep the labels
			// and listeners from the row's previous bind.
			switch(MyApplication.orderState){
			case 1:
				//新订单
				holder.button1.setText("接单");
				holder.button2.setText("取消");
				holder.button3.setText("换菜");
				holder.button4.setVisibility(View.GONE);
				
				// In state 1 a change in progress ("1" or "2") greys out all three buttons and
				// replaces their actions with a waiting toast; the later cases grey out only on
				// "1".
				if(data.get(position).getChangeDishState().equals("1")||data.get(position).getChangeDishState().equals("2")){
					holder.button1.setTextColor(Color.parseColor("#5B5759"));
					holder.button2.setTextColor(Color.parseColor("#5B5759"));
					holder.button3.setTextColor(Color.parseColor("#5B5759"));
					holder.button1.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Toast.makeText(context, "等待换菜结果", Toast.LENGTH_SHORT).show();
						}
					});
					holder.button2.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Toast.makeText(context,"等待换菜结果", Toast.LENGTH_SHORT).show();
						}
					});
					holder.button3.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Toast.makeText(context, "等待换菜结果", Toast.LENGTH_SHORT).show();
						}
					});
				}else{
					holder.button1.setTextColor(Color.parseColor("#8ec31e"));
					holder.button2.setTextColor(Color.parseColor("#8ec31e"));
					holder.button3.setTextColor(Color.parseColor("#8ec31e"));
					holder.button1.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The row is saved in position_id and dishDatas before anything else,
							// so the printer callbacks and acceptOrder's removal act on this item.
							// lastOperationWithBluetoohPrinter is set to 2 whether or not the
							// accept goes ahead.
							position_id = position;
							dishDatas = new ArrayList<OrderItemDataType>();
							dishDatas.add(data.get(position_id));
							KeeperCenterActivity.lastOperationWithBluetoohPrinter = 2;
							// Accepts at once when printing is off or vertionId is "2"; otherwise
							// only when connectBluetoothPrintIfNeed reports a connected printer.
							// If it is not connected, that call starts opening, connecting or
							// scanning and nothing is sent yet; continueAcceptOrder repeats this
							// same check.
							if(!OrderManagerActivity.isUsePrint || OrderManagerActivity.vertionId.equals("2") || connectBluetoothPrintIfNeed()){
								DialogTools.startProgressDialog((OrderManagerActivity) context);
								acceptOrder(data.get(position_id).getID(),data.get(position_id).getCustomerId(),data.get(position_id).getStoreName(),data.get(position_id).getDishName());
							}
						}
					});
					
					holder.button2.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							position_id = position;
							// The same pair of alert codes is used in every branch: cancel passes
							// 2 for orderType "0" and 4 otherwise, and change passes 1 or 3.
							// DialogTools decides what each code does.
							if(data.get(position).getOrderType().equals("0")){
								DialogTools.showShopkeeperAlert((OrderManagerActivity) context, 2, data.get(position));
							}else{
								DialogTools.showShopkeeperAlert((OrderManagerActivity) context, 4, data.get(position));
							}
						}
					});
					
					holder.button3.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							position_id = position;
							if(data.get(position).getOrderType().equals("0")){
								DialogTools.showShopkeeperAlert((OrderManagerActivity) context, 1, data.get(position));
							}else{
								DialogTools.showShopkeeperAlert((OrderManagerActivity) context, 3, data.get(position));
							}
						}
					});
				}
				break;
			case 2:
				holder.button1.setText("打印");
				holder.button2.setText("取消");
				holder.button3.setText("换菜");
				holder.button4.setVisibility(View.GONE);
				
				if(data.get(position).getChangeDishState().equals("1")){
					holder.button1.setTextColor(Color.parseColor("#5B5759"));
					holder.button2.setTextColor(Color.parseColor("#5B5759"));
					holder.button3.setTextColor(Color.parseColor("#5B5759"));
					holder.button1.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Toast.makeText(context,"等待换菜结果", Toast.LENGTH_SHORT).show();
						}
					});
					holder.button2.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Toast.makeText(context, "等待换菜结果", Toast.LENGTH_SHORT).show();
						}
					});
					holder.button3.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Toast.makeText(context, "等待换菜结果", Toast.LENGTH_SHORT).show();
						}
					});
				}else{
					holder.button1.setTextColor(Color.parseColor("#8ec31e"));
					holder.button2.setTextColor(Color.parseColor("#8ec31e"));
					holder.button3.setTextColor(Color.parseColor("#8ec31e"));
					// In state 2, print works only when printing is on and vertionId is not "2";
					// otherwise the button is greyed and only shows a toast.
					if (OrderManagerActivity.isUsePrint && !OrderManagerActivity.vertionId.equals("2")) {
						holder.button1.setOnClickListener(new android.view.View.OnClickListener() {

							@Override
							public void onClick(View v) {
								position_id = position;
								dishDatas = new ArrayList<OrderItemDataType>();
								dishDatas.add(data.get(position_id));
								// Code 4 marks this as a reprint, unlike the 2 set on accept, so
								// the printer callbacks can tell the two apart.
								if(MyApplication.isSupportBluetooth){
									KeeperCenterActivity.lastOperationWithBluetoohPrinter = 4;
									ConnectBluetooth();
								}else{
									MyApplication.showBluetoothNoSupportAlert();
								}
							}
						});
					}else {
						holder.button1.setTextColor(Color.parseColor("#5B5759"));
						holder.button1.setOnClickListener(new android.view.View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Toast.makeText(context, "无法使用打印功能", 0)
										.show();
							}
						});
					}
					holder.button2.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							position_id = position;
							if(data.get(position).getOrderType().equals("0")){
								DialogTools.showShopkeeperAlert((OrderManagerActivity) context, 2, data.get(position));
							}else{
								DialogTools.showShopkeeperAlert((OrderManagerActivity) context, 4, data.get(position));
							}
						}
					});
					
					holder.button3.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							position_id = position;
							if(data.get(position).getOrderType().equals("0")){
								DialogTools.showShopkeeperAlert((OrderManagerActivity) context, 1, data.get(position));
							}else{
								DialogTools.showShopkeeperAlert((OrderManagerActivity) context, 3, data.get(position));
							}
						}
					});
				}
				break;

			case 3:
				// State 3 hides button1 and moves print, cancel and change onto buttons 2 to 4.
				holder.button1.setVisibility(View.GONE);
				holder.button2.setText("打印");
				holder.button3.setText("取消");
				holder.button4.setText("换菜");

				if(data.get(position).getChangeDishState().equals("1")){
					holder.button2.setTextColor(Color.parseColor("#5B5759"));
					holder.button3.setTextColor(Color.parseColor("#5B5759"));
					holder.button4.setTextColor(Color.parseColor("#5B5759"));
					holder.button2.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Toast.makeText(context,"等待换菜结果", Toast.LENGTH_SHORT).show();
						}
					});
					holder.button3.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Toast.makeText(context,"等待换菜结果", Toast.LENGTH_SHORT).show();
						}
					});
					holder.button4.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Toast.makeText(context,"等待换菜结果", Toast.LENGTH_SHORT).show();
						}
					});
				}else{
					holder.button2.setTextColor(Color.parseColor("#8ec31e"));
					holder.button3.setTextColor(Color.parseColor("#8ec31e"));
					holder.button4.setTextColor(Color.parseColor("#8ec31e"));

					// Unlike state 2, this check ignores vertionId.
					if (OrderManagerActivity.isUsePrint) {
						holder.button2.setTextColor(Color.parseColor("#8ec31e"));
						holder.button2.setOnClickListener(new android.view.View.OnClickListener() {

							@Override
							public void onClick(View v) {
								position_id = position;
								dishDatas = new ArrayList<OrderItemDataType>();
								dishDatas.add(data.get(position_id));
								if(MyApplication.isSupportBluetooth){
									KeeperCenterActivity.lastOperationWithBluetoohPrinter = 4;
									ConnectBluetooth();
								}else{
									MyApplication.showBluetoothNoSupportAlert();
								}
							}
						});
					}else {
						holder.button2.setTextColor(Color.parseColor("#5B5759"));
						holder.button2.setOnClickListener(new android.view.View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Toast.makeText(context, "打印功能未开启", 0)
										.show();
							}
						});
					}

					holder.button3.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							position_id = position;
							if(data.get(position).getOrderType().equals("0")){
								DialogTools.showShopkeeperAlert((OrderManagerActivity) context, 2, data.get(position));
							}else{
								DialogTools.showShopkeeperAlert((OrderManagerActivity) context, 4, data.get(position));
							}
						}
					});

					holder.button4.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							position_id = position;
							if(data.get(position).getOrderType().equals("0")){
								DialogTools.showShopkeeperAlert((OrderManagerActivity) context, 1, data.get(position));
							}else{
								DialogTools.showShopkeeperAlert((OrderManagerActivity) context, 3, data.get(position));
							}
						}
					});
				}
				break;

			case 7:
				// In state 7, vertionId "2" hides the print button entirely instead of greying it.
				if (!OrderManagerActivity.vertionId.equals("2")) {
					holder.button1.setText("打印");
				} else {
					holder.button1.setVisibility(View.GONE);
				}
				holder.button2.setText("取消");
				holder.button3.setText("换菜");
				holder.button4.setVisibility(View.GONE);
				if(data.get(position).getChangeDishState().equals("1")){
					holder.button1.setTextColor(Color.parseColor("#5B5759"));
					holder.button2.setTextColor(Color.parseColor("#5B5759"));
					holder.button3.setTextColor(Color.parseColor("#5B5759"));
					holder.button1.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Toast.makeText(context, "等待换菜结果", Toast.LENGTH_SHORT).show();
						}
					});
					holder.button2.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Toast.makeText(context, "等待换菜结果", Toast.LENGTH_SHORT).show();
						}
					});
					holder.button3.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Toast.makeText(context, "等待换菜结果", Toast.LENGTH_SHORT).show();
						}
					});
				}else{
					holder.button1.setTextColor(Color.parseColor("#8ec31e"));
					holder.button2.setTextColor(Color.parseColor("#8ec31e"));
					holder.button3.setTextColor(Color.parseColor("#8ec31e"));

					// As in state 3, only isUsePrint decides whether print is active here.
					if (OrderManagerActivity.isUsePrint) {
						holder.button1.setOnClickListener(new android.view.View.OnClickListener() {

							@Override
							public void onClick(View v) {
								position_id = position;
								dishDatas = new ArrayList<OrderItemDataType>();
								dishDatas.add(data.get(position_id));
								if(MyApplication.isSupportBluetooth){
									KeeperCenterActivity.lastOperationWithBluetoohPrinter = 4;
									ConnectBluetooth();
								}else{
									MyApplication.showBluetoothNoSupportAlert();
								}
							}
						});
					} else {
						holder.button1.setTextColor(Color.parseColor("#5B5759"));
						holder.button1.setOnClickListener(new android.view.View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Toast.makeText(context, "打印功能未开启", 0)
										.show();
							}
						});
					}
					holder.button2.setOnClickListener(new android.view.View.OnClickListener() {

						@Override
						public void onClick(View v) {
							position_id = position;
							if(data.get(position).getOrderType().equals("0")){
								DialogTools.showShopkeeperAlert((OrderManagerActivity) context, 2, data.get(position));
							}else{
								DialogTools.showShopkeeperAlert((OrderManagerActivity) context, 4, data.get(position));
							}
						}
					});

					holder.button3.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							position_id = position;
							if(data.get(position).getOrderType().equals("0")){
								DialogTools.showShopkeeperAlert((OrderManagerActivity) context, 1, data.get(position));
							}else{
								DialogTools.showShopkeeperAlert((OrderManagerActivity) context, 3, data.get(position));
							}
						}
					});
				}

				break;
			}
		}else{
			// For other service ids the row has only cancel and change actions (plus button4 in
			// state 3), with no print or accept button, and no remark handling.
			holder.dish_name.setText(data.get(position).getDishName());
		
			// An empty or "null" gift name collapses the line with GONE, unlike the INVISIBLE used
			// in the other branch.
			if(data.get(position).getGiftName()!=null){
				holder.gift_name.setVisibility(View.VISIBLE);
				if(data.get(position).getGiftName().equals("")||data.get(position).getGiftName().equals("null")){
					holder.gift_name.setVisibility(View.GONE);
				}else{
					holder.gift_name.setText("赠: "+data.get(position).getGiftName());
				}
			}else{
				holder.gift_name.setVisibility(View.GONE);
			}
			
			// Only change state "1" shows the marker here; every other value hides it.
			if(data.get(position).getChangeDishState().equals("1")){
				holder.change_dish_state.setText("正在更换商品...");
				holder.change_dish_state.setVisibility(View.VISIBLE);
			}else{
				holder.change_dish_state.setVisibility(View.INVISIBLE);
			}
			
			switch(MyApplication.orderState){
				case 1:
					//新订单
					holder.button2.setText("取消");
					holder.button3.setText("更换");
					// Button1 and button4 are hidden with GONE, and no branch in this method sets
					// them visible again, so a recycled row keeps them hidden.
					holder.button1.setVisibility(View.GONE);
					holder.button4.setVisibility(View.GONE);
					if(data.get(position).getChangeDishState().equals("1")){
						holder.button2.setTextColor(Color.parseColor("#5B5759"));
						holder.button3.setTextColor(Color.parseColor("#5B5759"));
						holder.button2.setOnClickListener(new android.view.View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Toast.makeText(context,"等待更换结果", Toast.LENGTH_SHORT).show();
							}
						});
						holder.button3.setOnClickListener(new android.view.View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Toast.makeText(context,"等待更换结果", Toast.LENGTH_SHORT).show();
							}
						});
					}else{
						holder.button2.setTextColor(Color.parseColor("#8ec31e"));
						holder.button3.setTextColor(Color.parseColor("#8ec31e"));
						holder.button2.setOnClickListener(new android.view.View.OnClickListener() {

							@Override
							public void onClick(View v) {
								position_id = position;
								if(data.get(position).getOrderType().equals("0")){
									DialogTools.showShopkeeperAlert((OrderManagerActivity) context,2, data.get(position));
								}else{
									DialogTools.showShopkeeperAlert((OrderManagerActivity) context,4, data.get(position));
								}
							}
						});

						holder.button3.setOnClickListener(new android.view.View.OnClickListener() {
							@Override
							public void onClick(View v) {
								position_id = position;
								if(data.get(position).getOrderType().equals("0")){
									DialogTools.showShopkeeperAlert((OrderManagerActivity) context, 1, data.get(position));
								}else{
									DialogTools.showShopkeeperAlert((OrderManagerActivity) context, 3, data.get(position));
								}
							}
						});
					}
					break;
					
				case 2:
					holder.button2.setText("取消");
					holder.button3.setText("更换");
					holder.button1.setVisibility(View.GONE);
					holder.button4.setVisibility(View.GONE);
					if(data.get(position).getChangeDishState().equals("1")){
						holder.button2.setTextColor(Color.parseColor("#5B5759"));
						holder.button3.setTextColor(Color.parseColor("#5B5759"));
						holder.button2.setOnClickListener(new android.view.View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Toast.makeText(context,"等待更换结果", Toast.LENGTH_SHORT).show();
							}
						});
						holder.button3.setOnClickListener(new android.view.View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Toast.makeText(context,"等待更换结果", Toast.LENGTH_SHORT).show();
							}
						});
					}else{
						holder.button2.setTextColor(Color.parseColor("#8ec31e"));
						holder.button3.setTextColor(Color.parseColor("#8ec31e"));
						holder.button2.setOnClickListener(new android.view.View.OnClickListener() {

							@Override
							public void onClick(View v) {
								position_id = position;
								if(data.get(position).getOrderType().equals("0")){
									DialogTools.showShopkeeperAlert((OrderManagerActivity) context, 2, data.get(position));
								}else{
									DialogTools.showShopkeeperAlert((OrderManagerActivity) context, 4, data.get(position));
								}
							}
						});

						holder.button3.setOnClickListener(new android.view.View.OnClickListener() {
							@Override
							public void onClick(View v) {
								position_id = position;
								if(data.get(position).getOrderType().equals("0")){
									DialogTools.showShopkeeperAlert((OrderManagerActivity) context, 1, data.get(position));
								}else{
									DialogTools.showShopkeeperAlert((OrderManagerActivity) context, 3, data.get(position));
								}
							}
						});
					}
					break;
		
				case 3:
					// State 3 uses button3 for cancel and button4 for change, so button2 is hidden
					// too.
					holder.button2.setVisibility(View.GONE);
					holder.button3.setText("取消");
					holder.button4.setText("换菜");
					holder.button1.setVisibility(View.GONE);
					if(data.get(position).getChangeDishState().equals("1")){
						holder.button3.setTextColor(Color.parseColor("#5B5759"));
						holder.button4.setTextColor(Color.parseColor("#5B5759"));
						holder.button3.setOnClickListener(new android.view.View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Toast.makeText(context,"等待更换结果", Toast.LENGTH_SHORT).show();
							}
						});
						holder.button4.setOnClickListener(new android.view.View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Toast.makeText(context,"等待更换结果", Toast.LENGTH_SHORT).show();
							}
						});
					}else{
						holder.button3.setTextColor(Color.parseColor("#8ec31e"));
						holder.button4.setTextColor(Color.parseColor("#8ec31e"));

						holder.button3.setOnClickListener(new android.view.View.OnClickListener() {

							@Override
							public void onClick(View v) {
								position_id = position;
								if(data.get(position).getOrderType().equals("0")){
									DialogTools.showShopkeeperAlert((OrderManagerActivity) context, 2, data.get(position));
								}else{
									DialogTools.showShopkeeperAlert((OrderManagerActivity) context, 4, data.get(position));
								}
							}
						});

						holder.button4.setOnClickListener(new android.view.View.OnClickListener() {
							@Override
							public void onClick(View v) {
								position_id = position;
								if(data.get(position).getOrderType().equals("0")){
									DialogTools.showShopkeeperAlert((OrderManagerActivity) context, 1, data.get(position));
								}else{
									DialogTools.showShopkeeperAlert((OrderManagerActivity) context, 3, data.get(position));
								}
							}
						});
					}
					break;
					
				case 7:
					holder.button2.setText("取消");
					holder.button3.setText("换菜");
					holder.button1.setVisibility(View.GONE);
					holder.button4.setVisibility(View.GONE);
					if(data.get(position).getChangeDishState().equals("1")){
						holder.button2.setTextColor(Color.parseColor("#5B5759"));
						holder.button3.setTextColor(Color.parseColor("#5B5759"));
						holder.button2.setOnClickListener(new android.view.View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Toast.makeText(context,"等待更换结果", Toast.LENGTH_SHORT).show();
							}
						});
						holder.button3.setOnClickListener(new android.view.View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Toast.makeText(context,"等待更换结果", Toast.LENGTH_SHORT).show();
							}
						});
					}else{
						holder.button2.setTextColor(Color.parseColor("#8ec31e"));
						holder.button3.setTextColor(Color.parseColor("#8ec31e"));

						holder.button2.setOnClickListener(new android.view.View.OnClickListener() {

							@Override
							public void onClick(View v) {
								position_id = position;
								if(data.get(position).getOrderType().equals("0")){
									DialogTools.showShopkeeperAlert((OrderManagerActivity) context, 2, data.get(position));
								}else{
									DialogTools.showShopkeeperAlert((OrderManagerActivity) context, 4, data.get(position));
								}
							}
						});

						holder.button3.setOnClickListener(new android.view.View.OnClickListener() {
							@Override
							public void onClick(View v) {
								position_id = position;
								if(data.get(position).getOrderType().equals("0")){
									DialogTools.showShopkeeperAlert((OrderManagerActivity) context, 1, data.get(position));
								}else{
									DialogTools.showShopkeeperAlert((OrderManagerActivity)context, 3, data.get(position));
								}
							}
						});
					}

					break;
			}
		}
		return convertView;
	}
	
	//继续接单
	public void continueAcceptOrder(){
		// Called again after an earlier accept was held back to wait for the printer. If a print
		// is needed and still not connected, it only re-marks operation 2, since the call just
		// made has begun a new connection attempt.
		if (OrderManagerActivity.isUsePrint&& !OrderManagerActivity.vertionId.equals("2") && !connectBluetoothPrintIfNeed()) {
			KeeperCenterActivity.lastOperationWithBluetoohPrinter = 2;
		} else if(data.size() > position_id){
			dishDatas = new ArrayList<OrderItemDataType>();
			dishDatas.add(data.get(position_id));
			DialogTools.startProgressDialog((OrderManagerActivity) context);
			acceptOrder(data.get(position_id).getID(), data.get(position_id).getCustomerId(),data.get(position_id).getStoreName(), data.get(position_id).getDishName());
		}
	}
	
	//连接蓝牙打印
	public static ProgressDialog connectingServerDialog;
	/**
	 * Returns true only when the printer reports state 3; otherwise it starts the next step toward
	 * a connection and returns false. Closed printer: open it. Not connected: find the fixed
	 * printer name in the known devices, show the connecting dialog, then connect unless state 2
	 * shows a connection is already under way. No known devices: start a scan, which
	 * onDeviceDidScaned continues. A null printer object also gives false.
	 */
	public Boolean connectBluetoothPrintIfNeed() {
		// 打印，连接蓝牙
		if (KeeperCenterActivity.pl != null) {
			if (!KeeperCenterActivity.pl.IsOpen()) {
				KeeperCenterActivity.pl.open(context);
				
				return false;
			} else if (KeeperCenterActivity.pl.getState() == 3){//连接上了
				return true;
			} else {
				List<Device> devices = KeeperCenterActivity.pl.getDeviceList();
				String BluetoothName = "Qsprinter";
				String BluetoothAddress = "";
				// The loop takes the first non-null device with exactly this name; if none
				// matches, the address stays empty and the help dialog is shown instead of
				// connecting.
				if (devices != null && devices.size() > 0) {
					for (Device device : devices) {
						if (device != null&&device.getDeviceName() != null) {
							if (device.getDeviceName().equals(BluetoothName)) {
								BluetoothAddress = device.getDeviceAddress();
								break;
							} 
						}
					}

					// Static and shared by every instance, so a later call may cancel a dialog
					// shown from a different list.
					connectingServerDialog = new ProgressDialog(
							(OrderManagerActivity) context);
					connectingServerDialog.setMessage("连接蓝牙打印机...");
					connectingServerDialog.setIndeterminate(true);
					connectingServerDialog.setCancelable(true);
					connectingServerDialog.show();

					if (KeeperCenterActivity.pl.getState() == 2) {//正在连接
						return false;
					} else {
						if (BluetoothAddress != null && !BluetoothAddress.equals("")) {
							// Disconnects first so the printer is not left in a half-connected
							// state before connecting to the matched address.
							KeeperCenterActivity.pl.disconnect();
							KeeperCenterActivity.pl.connect(BluetoothAddress);
						} else {
							if (connectingServerDialog != null&&connectingServerDialog.isShowing()) {
								connectingServerDialog.cancel();
							}
							showDialog();
						}
					}
				} else {//扫描蓝牙
					KeeperCenterActivity.startScanBluetooth();
					
					if (connectingServerDialog != null&&connectingServerDialog.isShowing()) {
						connectingServerDialog.cancel();
					}
				}
			}
		}
		
		return false;
	}

	//接单接口 V2版本
	public void acceptOrder(final String inOrderItemID,final String cusId,final String inShopName,final String dish_name){
		RequestParams params = new RequestParams();
		params.put("orderItemId", inOrderItemID);
		HttpUtil.get("post", ShopKeeperServiceConfig.getURLWithRequestType(ShopKeeperServiceConfig.RTAcceptOrder),
				params, new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						Toast.makeText(context, "网络异常，请检查您的网络", 0).show();
						DialogTools.stopProgressDialog();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							if (response.getInt("status") == 0) {
								JSONObject da = response.getJSONObject("data");
								if (da.getBoolean("state")) {
									long dishClient = DishOrderClient.getSharedCusDishClient();
									// Tells the customer side about the acceptance over the socket
									// only when the shared client is connected; otherwise that
									// notice is skipped.
									if(SorcketService.isConnAndroidClient(dishClient)) {
										DishOrderClient.DOAcceptOrderV2(dishClient, cusId, inOrderItemID,dish_name, inShopName);
									}
									Toast.makeText(context, "接单成功", 0).show();
									// Printing starts before the row is removed; it does not
									// depend on the removal because the item was already copied
									// into dishDatas by the click.
									if (OrderManagerActivity.isUsePrint&& !OrderManagerActivity.vertionId.equals("2")) {
										if(MyApplication.isSupportBluetooth){
											KeeperCenterActivity.lastOperationWithBluetoohPrinter = 2;
											ConnectBluetooth();
										}else{
											MyApplication.showBluetoothNoSupportAlert();
										}
									}
									// remove(int) takes an index, so position_id must still point
									// to the accepted item; a change to the list during the
									// request would remove the wrong row.
									data.remove(position_id);
									notifyDataSetChanged();
									// When the last dish goes, the parent at
									// OrderTypeOneListAdapter.positon_id is removed as well, and
									// the parent list is redrawn.
									if (data.size() == 0) {
										((OrderManagerActivity)context).data.remove(OrderTypeOneListAdapter.positon_id);
										OrderManagerActivity adapter;
										adapter = ((OrderManagerActivity) context);
										adapter.adapter1.notifyDataSetChanged();

									}
									OrderManagerActivity.retriveOrderCount();
									// With no parents left, the activity reloads list 1 behind a
									// progress dialog.
									if(((OrderManagerActivity)context).data.size() == 0){
										DialogTools.startProgressDialog((OrderManagerActivity) context);
										((OrderManagerActivity) context).switchOrderList(1);
									}
								}else {
									Toast.makeText(context, da.getString("value"), 0).show();
								}
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						DialogTools.stopProgressDialog();
					}
				});
	}
	
	//设置订单打印状态
	public void setPrintStatus(final String printStatus) {
		RequestParams parentParams = new RequestParams();
		for (int i = 0; i < dishDatas.size(); i++) {
			parentParams.add("id", dishDatas.get(i).getID());
		}
		parentParams.put("printStatus", printStatus);
		
		HttpUtil.get("post", ShopKeeperServiceConfig.getURLWithRequestType(ShopKeeperServiceConfig.RTSetPrintStatus),
				parentParams, new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						Toast.makeText(context, "网络异常，请检查您的网络", 0).show();
						DialogTools.stopProgressDialog();
					}
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							if (response.getInt("status") == 0) {
								JSONObject da = response.getJSONObject("data");
								if(da.getBoolean("state")){
									// Only a successful report in order state 2 removes the
									// printed item, so a reprint in other states leaves the lists
									// unchanged.
									if(MyApplication.orderState==2&&printStatus.equals("Sussess")){
										if(data.size() > position_id){
											data.remove(position_id);
											notifyDataSetChanged();
										}
										
										// The size check keeps the parent removal in range when
										// positon_id is out of date.
										if (data.size() == 0 && ((OrderManagerActivity)context).data.size() > OrderTypeOneListAdapter.positon_id) {
												((OrderManagerActivity)context).data.remove(OrderTypeOneListAdapter.positon_id);
												OrderManagerActivity adapter;
												adapter = ((OrderManagerActivity) context);
												adapter.adapter1.notifyDataSetChanged();
										}
										
										if(((OrderManagerActivity)context).data.size() == 0){
											DialogTools.startProgressDialog((OrderManagerActivity) context);
											((OrderManagerActivity) context).switchOrderList(MyApplication.newOrderState);
										}
									}
									OrderManagerActivity.retriveOrderCount();
									
									// The socket notice uses the first saved dish. Its price must
									// parse as a float; a NumberFormatException is not caught by
									// the JSONException handler.
									long dishClient = DishOrderClient.getSharedCusDishClient();
									if(SorcketService.isConnAndroidClient(dishClient)) {
										DishOrderClient.DOPrintOrder(dishClient, dishDatas.get(0).getOrderId(), dishDatas.get(0).getOrderNo(), dishDatas.get(0).getDishName(), Float.parseFloat(dishDatas.get(0).getPrice()));
									}
								}else {
									Toast.makeText(context, "打印设置失败", 0).show();
								}
							}
						} catch (JSONException e2) {
							e2.printStackTrace();
						}
						DialogTools.stopProgressDialog();
					}
				});
	}
	
	static String PRINT_IP = "192.168.1.254";
	static int PRINT_PORT = 9100;
	Socket socket = null;
	OutputStream socketOut = null;
	DataOutputStream writer = null;
	/*
	 * 初始化蓝牙打印的
	 */
	public static List<OrderItemDataType> dishDatas = null;
	/**
	 * Same connection steps as connectBluetoothPrintIfNeed, but it prints at once when the printer
	 * is already in state 3, and reports nothing back. It also sets MyApplication.printIsPage to
	 * "2".
	 */
	public void ConnectBluetooth() {
		MyApplication.printIsPage = "2";
		if (KeeperCenterActivity.pl != null) {
			if (!KeeperCenterActivity.pl.IsOpen()) {
				KeeperCenterActivity.pl.open(context);
			} else {
				if (KeeperCenterActivity.pl.getState() == 3){
					BluetoothPrint();
				} else {
					List<Device> devices = KeeperCenterActivity.pl.getDeviceList();
					String BluetoothName = "Qsprinter";
					String BluetoothAddress = "";
					if (devices != null && devices.size() > 0) {
						for (Device device : devices) {
							if (device != null&&device.getDeviceName() != null) {
								if (device.getDeviceName().equals(BluetoothName)) {
									BluetoothAddress = device.getDeviceAddress();
									break;
								} 
							}
						}

						connectingServerDialog = new ProgressDialog(
								(OrderManagerActivity) context);
						connectingServerDialog.setMessage("连接蓝牙打印机...");
						connectingServerDialog.setIndeterminate(true);
						connectingServerDialog.setCancelable(true);
						connectingServerDialog.show();

						// A connection already under way returns after showing the dialog, leaving
						// it open until the printer callbacks close it.
						if (KeeperCenterActivity.pl.getState() == 2) {
							return;
						}

						if (BluetoothAddress != null && !BluetoothAddress.equals("")){
							KeeperCenterActivity.pl.disconnect();
							KeeperCenterActivity.pl.connect(BluetoothAddress);
						} else {
							if (connectingServerDialog != null&&connectingServerDialog.isShowing()) {
								connectingServerDialog.cancel();
							}
							showDialog();
						}
					} else {
						KeeperCenterActivity.startScanBluetooth();
						
						if (connectingServerDialog != null&&connectingServerDialog.isShowing()) {
							connectingServerDialog.cancel();
						}
					}
				}
			}
		}
	}

	/**
	 * Finishes a scan started by the connect methods: it takes the first device with the fixed
	 * printer name, stops scanning and connects, showing the dialog (reused, or created if it was
	 * never made). If nothing matches, or the list is empty or null, it shows the help dialog and,
	 * in order states 1 and 2, reports the print as "Failed" for dishDatas.
	 */
	public void onDeviceDidScaned(List<Device> deviceList) {
		if (deviceList != null && deviceList.size() > 0) {
			String BluetoothName = "Qsprinter";
			String BluetoothAddress = "";
			for (Device device : deviceList) {
				if (device != null&&device.getDeviceName() != null) {
					if (device.getDeviceName().equals(BluetoothName)) {
						BluetoothAddress = device.getDeviceAddress();
						break;
					} 
				}
			}

			KeeperCenterActivity.stopScanBluetooth();
			if (BluetoothAddress != null && !BluetoothAddress.equals("")) {
				if (connectingServerDialog == null){
					connectingServerDialog = new ProgressDialog((OrderManagerActivity) context);
					connectingServerDialog.setMessage("连接蓝牙打印机...");
					connectingServerDialog.setIndeterminate(true);
					connectingServerDialog.setCancelable(true);
				}
				if(!connectingServerDialog.isShowing()){
					connectingServerDialog.show();
				}
				
				// Unlike the other connect paths, there is no disconnect before this connect.
				KeeperCenterActivity.pl.connect(BluetoothAddress);
			} else {
				if (connectingServerDialog != null&&connectingServerDialog.isShowing()) {
					connectingServerDialog.cancel();
				}
				showDialog();
				if(MyApplication.orderState == 1|| MyApplication.orderState == 2){
					setPrintStatus("Failed");
				}
			}
		} else {
			if (connectingServerDialog != null&&connectingServerDialog.isShowing()) {
				connectingServerDialog.cancel();
			}
			showDialog();

			if(MyApplication.orderState == 1|| MyApplication.orderState == 2){
				setPrintStatus("Failed");
			}
		}
	}

	public void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		

		// Request code 1 only writes a log line; every other code is ignored.
		switch (requestCode) {
		case 1:
			Log.i("ddd", "ddfda");
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the printer-not-connected help dialog with three choices: retry the connection, open
	 * the system Bluetooth settings, or turn printing off on the server.
	 */
	public void showDialog() {
		final AlertDialog dlg = new AlertDialog.Builder((OrderManagerActivity) context).create();
		// The dialog is shown before its content view is set, because AlertDialog puts in its own
		// layout when it is first shown and would replace a view set earlier. If the activity is
		// finishing, nothing is shown.
		if(!((OrderManagerActivity) context).isFinishing())
			dlg.show();
		LayoutInflater layoutInflater = ((OrderManagerActivity) context)
				.getLayoutInflater();
		View view = layoutInflater.inflate(R.layout.dialog_diancan_queren, null);
		TextView title_name = (TextView) view.findViewById(R.id.title_name);
		TextView hint_content = (TextView) view
				.findViewById(R.id.diancan_address);

		title_name.setText("温馨提示");
		hint_content.setText("蓝牙打印设备未连接，建议与蓝牙设备(设备名:"
				+ "Qsprinter" + ")配对后使用）");

		// 取消button
		Button cancle_diancan_btn = (Button) view
				.findViewById(R.id.cancle_diancan_btn);
		Button queding_diancan_btn = (Button) view
				.findViewById(R.id.queding_diancan_btn);
		cancle_diancan_btn.setText("重试");
		queding_diancan_btn.setText("蓝牙设置");
		cancle_diancan_btn
				.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Retry runs the whole connect flow again and dismisses this dialog; if
						// Bluetooth is not supported, it shows the no-support alert instead.
						if(MyApplication.isSupportBluetooth){
							ConnectBluetooth();
							dlg.dismiss();
						}else{
							dlg.dismiss();
							MyApplication.showBluetoothNoSupportAlert();
						}
					}
				});

		queding_diancan_btn
				.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								Settings.ACTION_BLUETOOTH_SETTINGS);
						((OrderManagerActivity) context).startActivity(intent);
						dlg.dismiss();
					}
				});
		
		TextView qiehuan_address_btn = (TextView) view.findViewById(R.id.qiehuan_address_btn);
		qiehuan_address_btn.setText("关闭打印功能");
		qiehuan_address_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				changePrintOnOffUrl();
				dlg.dismiss();
			}
		});

		// Only the buttons close the dialog; touching outside it does not.
		dlg.setCanceledOnTouchOutside(false);
		dlg.getWindow().setContentView(view);
	}
	
	/*
	 * 蓝牙打印
	 */
	public void BluetoothPrint(){
		// Returns without printing when nothing is saved. An empty list still throws at get(0), so
		// callers must leave exactly one item in it.
		if (dishDatas == null || dishDatas.get(0) == null)
			return;
		ReceiptData receiptData = new ReceiptData();
		receiptData.setShopName(dishDatas.get(0).getStoreName());//店名
		receiptData.setDishName(dishDatas.get(0).getDishName());//菜
		receiptData.setDishPrice(dishDatas.get(0).getPrice());//价钱
		receiptData.setPackPrice(dishDatas.get(0).getPackPrice());
		receiptData.setOrderNO(dishDatas.get(0).getItemNo());
		receiptData.setAddr(dishDatas.get(0).getOrderAddress());
		receiptData.setTelphone(dishDatas.get(0).getCusTelPhone());
		receiptData.setReMarkStr(dishDatas.get(0).getRemark());
		receiptData.setItemCount("1");
		//实际上应该显示订单号，处理到最后六位，替代流水号
		String orderNO = dishDatas.get(0).getOrderNo();
		if(orderNO.length() >= 6){
			receiptData.setSerialNO(orderNO.substring(orderNO.length()-6, orderNO.length()));
		}else {
			receiptData.setSerialNO("000001");
		}

		ArrayList<ReceiptData> listData = new ArrayList<ReceiptData>();
		listData.add(receiptData);

		ReceiptPainter.ReceiptResult receiptResult = ReceiptPainter.sharedReceiptPainter().generateReceiptBitmap(context, 2, true, listData);
		Bitmap btMap = receiptResult.getReceiptBitmap();
		if(btMap!=null){
			int w = btMap.getWidth();//获得生成图片的宽高
			// The height comes from the painter's result, not from the bitmap itself.
			int h = receiptResult.getHeight();
			
			String printNumber=SharedPreferencesUtil.gainData(context, ((OrderManagerActivity)context).shopID);
			// Outside order states 1 and 2 the receipt prints once and no status is reported.
			// Inside them, the copy count saved for shopID decides: "" or "1" prints once, "2"
			// twice, "3" three times, and any other value prints nothing, yet "Sussess" is
			// reported in all of these cases.
			if(MyApplication.orderState != 1 && MyApplication.orderState != 2){
				KeeperCenterActivity.pl.printImage(resizeImage(btMap, w, h));
			}else {
				if(printNumber.equals("")||printNumber.equals("1")){
					KeeperCenterActivity.pl.printImage(resizeImage(btMap, w, h));
				}else if(printNumber.equals("2")){
					for (int i = 0; i < 2; i++) {
						KeeperCenterActivity.pl.printImage(resizeImage(btMap, w, h));
					}
					
				}else if(printNumber.equals("3")){
					for(int i=0;i<3;i++){
						KeeperCenterActivity.pl.printImage(resizeImage(btMap, w, h));
					}
				}
				setPrintStatus("Sussess");
				
			}
			// Each copy is drawn from a new resized bitmap, so the source can be recycled once
			// every copy has gone to the printer.
			if(btMap!= null){
				btMap.recycle();
			}
		}
	}

	//重设打印图片大小
	public static Bitmap resizeImage(Bitmap bitmap, int w, int h)
	{
		// Scales both axes by newWidth / width, so only the width is matched exactly; h does not
		// change the result. A 576 by 900 bitmap with w = 384 scales by about 0.667 and comes out
		// as 384 by 600.
		Bitmap BitmapOrg = bitmap;
		int width = BitmapOrg.getWidth();
		int height = BitmapOrg.getHeight();
		int newWidth = w;
		int newHeight = h;

		float scaleWidth = (float) newWidth / width;
		float scaleHeight = (float) newHeight / height;

		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleWidth);
		Bitmap resizedBitmap = Bitmap.createBitmap(BitmapOrg, 0, 0, width,
				height, matrix, true);

		return resizedBitmap;
	}
	
	/**
	 * 打印打开与关闭时修改相应的URL链接
	 */
	public void changePrintOnOffUrl() {
		HttpUtil.get("post", ShopKeeperServiceConfig.getURLWithRequestType(ShopKeeperServiceConfig.RTPrintOnOff),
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
								JSONObject da = response.getJSONObject("data");
								if (da.getBoolean("state")) {
									Toast.makeText(context, "打印功能已关闭", 2000).show();
									OrderManagerActivity.isUsePrint = false;
									((OrderManagerActivity) context).initVertion();
								}else {
									Toast.makeText(context, da.getString("value"), 0).show();
								}
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
				});
	}
}
