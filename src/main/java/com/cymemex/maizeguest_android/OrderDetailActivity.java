/*
 * Shows the details of one order. On every resume it fetches the order's items from the server,
 * fills the customer, courier and store header from the first item, rebuilds the dish list that
 * backs the list adapter, and recomputes the total line. The activity registers as a dish-server
 * observer in onCreate and unregisters in onDestroy. Some server notifications re-run the same
 * fetch and the rest are ignored. The store phone and coordinates captured by the fetch drive the
 * call and map buttons.
 */
package com.cymemex.maizeguest_android;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnovio.orderdish_shopkeeper.network.AcceptMasterDishesContent;
import com.elnovio.orderdish_shopkeeper.network.CancelMasterOrderByShopContent;
import com.elnovio.orderdish_shopkeeper.network.CancelRequestByCusContent;
import com.elnovio.orderdish_shopkeeper.network.CusSignedDishesNotifyPacket;
import com.elnovio.orderdish_shopkeeper.network.NewOrderFromCusContent;
import com.elnovio.orderdish_shopkeeper.network.OrderDidPrintedNotifyPacket;
import com.elnovio.orderdish_shopkeeper.network.QuickSignMoneyDidGotOnOtherEndPoints;
import com.elnovio.orderdish_shopkeeper.network.ReplayExchangeRequestContent;
import com.elnovio.orderdish_shopkeeper.network.SignMoneyDidGotOnOtherEndPoints;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cymemex.maizeguest_android.adapter.OrderDetailDishListAdapter;
import com.cymemex.maizeguest_android.base.BaseActivity;
import com.cymemex.maizeguest_android.common.AndroidClientServiceConfig;
import com.cymemex.maizeguest_android.common.MyApplication;
import com.cymemex.maizeguest_android.entity.AcceptedOrderFromShopContent;
import com.cymemex.maizeguest_android.entity.BeADeliveryRequestContent;
import com.cymemex.maizeguest_android.entity.CancelDishByShopNotifyContent;
import com.cymemex.maizeguest_android.entity.DishArrivedNotifyContent;
import com.cymemex.maizeguest_android.entity.ExchangeDishByShopNotifyContent;
import com.cymemex.maizeguest_android.entity.LogingOnOtherDeviceNotifyContent;
import com.cymemex.maizeguest_android.entity.OrderDetailDishEntity;
import com.cymemex.maizeguest_android.http.HttpUtil;
import com.cymemex.maizeguest_android.utils.DateUtils;
import com.cymemex.maizeguest_android.utils.DialogTools;
import com.cymemex.maizeguest_android.view.MyListView;
import com.cymemex.maizeguest_android.http.IService;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves both as the click listener for the back, call and map controls and as the
 * server-notification observer, so both roles read the same orderId and fetched state.
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener,
		AndroidClientServiceConfig.DishServerNotifyInterface {
	private ImageView top_return;

	private OrderDetailDishListAdapter adapter;
	private MyListView order_item_listview;

	private TextView belong_name, send_address, send_name, send_tel;

	private TextView store_name, store_belong, store_tel, store_address;

	private TextView totle_money, totle_money_tv;

	private TextView order_time, order_id;
	/**
	 * Created in the constructor so init can hand this same list to the adapter; getOrderDetailUrl
	 * clears and refills it in place, which is why the adapter is only notified rather than
	 * replaced.
	 */
	private List<OrderDetailDishEntity> data;
	/**
	 * Taken from the "orderId" extra; every fetch, including those triggered by notifications,
	 * uses it.
	 */
	private String orderId;
	public String orderType;
	/**
	 * Delivery fee text from the "sendFree" extra; setTotalFree calls equals on it, so the
	 * launching intent must supply it.
	 */
	String sendFree;
	/**
	 * Raw StoreTel, Lat and Lng strings from the last successful fetch; all are null before one
	 * completes.
	 */
	String telNumber,Lat,Lng;

	private LinearLayout to_tel,to_map;

	public OrderDetailActivity() {
		data = new ArrayList<OrderDetailDishEntity>();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		Intent intent = getIntent();
		orderType = intent.getStringExtra("ordertype");
		orderId = intent.getStringExtra("orderId");
		sendFree = intent.getStringExtra("sendFree");
		init();
		// Paired with removeDishServerObserver in onDestroy, so notifications reach this activity
		// only between creation and destruction.
		AndroidClientServiceConfig.addDishServerObserver(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The dialog shown here is stopped in both fetch callbacks; because the fetch runs on each
		// resume, returning from the dialer or the map reloads the order.
		DialogTools.startProgressDialog(this);
		getOrderDetailUrl(orderId);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AndroidClientServiceConfig.removeDishServerObserver(this);
	}

	public void init() {
		top_return = (ImageView) findViewById(R.id.top_return);
		top_return.setOnClickListener(this);
		order_item_listview = (MyListView) findViewById(R.id.order_item_listview);
		belong_name = (TextView) findViewById(R.id.belong_name);
		send_address = (TextView) findViewById(R.id.send_address);
		send_name = (TextView) findViewById(R.id.send_name);
		send_tel = (TextView) findViewById(R.id.send_tel);

		store_name = (TextView) findViewById(R.id.store_name);
		store_belong = (TextView) findViewById(R.id.store_belong);
		store_tel = (TextView) findViewById(R.id.store_tel);
		store_address = (TextView) findViewById(R.id.store_address);

		totle_money = (TextView) findViewById(R.id.totle_money);
		totle_money_tv = (TextView) findViewById(R.id.totle_money_tv);

		order_time = (TextView) findViewById(R.id.order_time);
		order_id = (TextView) findViewById(R.id.order_id);
		to_tel = (LinearLayout)findViewById(R.id.to_tel);
		to_map = (LinearLayout)findViewById(R.id.to_map);
		to_tel.setOnClickListener(this);
		to_map.setOnClickListener(this);
		adapter = new OrderDetailDishListAdapter(this, data);
		order_item_listview.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_return:
			finish();
			break;
		case R.id.to_tel://拨打电话
			// getString on a JSON null yields the text "null", so that text is treated like a
			// missing number.
			if(telNumber == null || telNumber.equals("null")||telNumber.equals("")){
				showMsg("暂无电话号码");
			}else{
				// ACTION_CALL places the call directly and needs the CALL_PHONE permission.
				Intent mIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ telNumber));
				startActivity(mIntent);
			}
			break;
		case R.id.to_map://进入地图
			if (Lat == null) break;
			Intent intent = new Intent(OrderDetailActivity.this, StoreMapActivity.class);
			// CLEAR_TOP reuses a StoreMapActivity already in the task and finishes the activities
			// above it.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("lng", Lng);
			intent.putExtra("lat", Lat);
			startActivity(intent);
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
		}
	}

	/**
	 * Sums item price and pack price over dishes in states 1, 2, 3, 7 or 8, then builds the amount
	 * and label text. For example, two counted dishes priced 12 and 8 with pack price 1 each, and
	 * sendFree "3", give the amounts 20, 2 and 3 joined by "+", each formatted by
	 * DateUtils.saveTwoPoint, with the label "总价+打包费+送餐费".
	 */
	public void setTotalFree() {
		double pro_total = 0;
		for (int i = 0; i < data.size(); i++) {
			// Dishes in any other state, such as 4, 5, 6 or 9, add to neither sum; prices go
			// through String.valueOf and parseDouble, so non-numeric text throws
			// NumberFormatException here.
			if (data.get(i).getOrderState().equals("1")
					|| data.get(i).getOrderState().equals("2")
					|| data.get(i).getOrderState().equals("3")
					|| data.get(i).getOrderState().equals("7")
					|| data.get(i).getOrderState().equals("8")) {
				pro_total = pro_total
						+ Double.parseDouble(String.valueOf(data.get(i)
								.getPrice()));
			}

		}
		double pack_total = 0;
		for (int i = 0; i < data.size(); i++) {
			if (data.get(i).getOrderState().equals("1")
					|| data.get(i).getOrderState().equals("2")
					|| data.get(i).getOrderState().equals("3")
					|| data.get(i).getOrderState().equals("7")
					|| data.get(i).getOrderState().equals("8")) {
				pack_total = pack_total
						+ Double.parseDouble(String.valueOf(data.get(i)
								.getPackPrice()));
			}

		}

		String total_money = "￥ " + DateUtils.saveTwoPoint(pro_total);

		String total_tv = "总价";
		// The pack fee and its label part are appended only when the pack sum is non-zero.
		if (pack_total != 0 || pack_total != 0 || pack_total != 0) {
			total_money = total_money + "+"
					+ DateUtils.saveTwoPoint(pack_total);
			total_tv = total_tv + "+打包费";
		}
		// The delivery fee is shown only when it is not "0" or "0.0" and the counted dishes have a
		// non-zero price total, so an order whose dishes are all outside the counted states shows
		// no delivery fee.
		if (!sendFree.equals("0") && !sendFree.equals("0.0")
				&& pro_total != 0) {

			total_money = total_money
					+ "+"
					+ DateUtils
							.saveTwoPoint(Double.parseDouble(sendFree));
			total_tv = total_tv + "+送餐费";
		}

		totle_money.setText(total_money);
		totle_money_tv.setText(total_tv);
	}

	public void getOrderDetailUrl(String orderId) {

		
		RequestParams params = new RequestParams();
		params.put("orderId", orderId);
		// Sends orderId to Order/GetOrderItems; the handlers below run when the response or
		// failure arrives.
		HttpUtil.get("post", IService.baseUrl + MyApplication.ItemSystemUrl
				+ "Order/GetOrderItems", params, new JsonHttpResponseHandler() {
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
					JSONArray dataArray = response.getJSONArray("data");
					// Header fields come only from the first item; with an empty array they keep
					// their earlier text, while the list below is still cleared and shows no
					// dishes.
					if (dataArray.length() > 0) {
						JSONObject dataObject = dataArray.getJSONObject(0);
						belong_name.setText(dataObject.getString("CusName"));
						send_address
								.setText(dataObject.getString("OrderAddress"));
						send_name.setText(dataObject.getString("AgentName"));
						send_tel.setText(dataObject.getString("AgentTelPhone"));

						store_name.setText(dataObject.getString("StoreName"));
						store_belong.setText(dataObject.getString("BossName"));
						// Kept even when it is the text "null" or empty; onClick filters those
						// cases before dialing.
						telNumber= dataObject.getString("StoreTel");
						if(dataObject.getString("StoreTel").equals("null")||dataObject.getString("StoreTel").equals("")){
							store_tel.setText("暂无电话");
						}else{
							store_tel.setText(dataObject.getString("StoreTel"));
						}
						// Lat and Lng stay null until a fetch succeeds, and the map does not open
						// before then.
						Lat=dataObject
							.getString("Lat");
						Lng=dataObject
							.getString("Lng");
						store_address.setText(dataObject
								.getString("StoreAddress"));

						order_time.setText(dataObject.getString("CreateTime"));
						order_id.setText(dataObject.getString("OrderNo"));
					}
					// Clearing first keeps repeated fetches from notifications and resumes from
					// duplicating dishes.
					data.clear();
					for (int i = 0; i < dataArray.length(); i++) {

						OrderDetailDishEntity dish = new OrderDetailDishEntity();
						JSONObject dataObject = dataArray.getJSONObject(i);
						dish.setOrderItemId(dataObject.getString("ID"));
						dish.setDishName(dataObject.getString("DishName"));
						dish.setPrice(dataObject.getString("Price"));
						dish.setOrderState(dataObject.getString("State"));
						dish.setPackPrice(dataObject.getString("PackPrice"));
						dish.setStoreId(dataObject.getString("StoreId"));
						dish.setDishId(dataObject.getString("DishId"));
						dish.setOrderId(dataObject.getString("OrderId"));
						dish.setStoreName(dataObject.getString("StoreName"));
						dish.setOrderType(dataObject.getString("OrderType"));
						dish.setIntegral(dataObject.getString("Integral"));
						dish.setIsSupport(dataObject.getBoolean("IsSupport"));
						dish.setGiftName(dataObject.getString("GiftName"));
						dish.setAppVersion(dataObject.getString("AppVersion"));
						dish.setRemark(dataObject.getString("Remark"));
						// Tests the serialized object text for the key and falls back to "0" when
						// it is absent.
						if (dataObject.toString().contains("ChangeDishState")) {
							dish.setChangeDishState(dataObject
									.getString("ChangeDishState"));
						} else {
							dish.setChangeDishState("0");
						}
						String HistoryState = dataObject
								.getString("HistoryState");
						// HistoryState is a JSON array sent as a string; a parse failure throws
						// JSONException and stops the whole loop.
						JSONArray jsonArray = new JSONArray(HistoryState);

						if (jsonArray != null && jsonArray.length() > 0) {
							// A last state of 4 to 9 marks the dish with order status "1" and
							// computes progress points; any other last state takes the else branch
							// further down.
							if (jsonArray.getString(jsonArray.length() - 1)
									.equals("4")
									|| jsonArray.getString(jsonArray.length()
											- 1).equals("5")
									|| jsonArray.getString(jsonArray.length()
											- 1).equals("6")
									|| jsonArray.getString(jsonArray.length()
											- 1).equals("7")
									|| jsonArray.getString(jsonArray.length()
											- 1).equals("8")
									|| jsonArray.getString(jsonArray.length()
											- 1).equals("9")) {
								dish.setOrderStatus("1");

								List<Integer> stateList = new ArrayList<Integer>();

								// A 99 anywhere in the history marks an exchanged dish and shifts
								// the point offsets below.
								boolean isChangedDishFlag = false;

								int lastStatus=0;

								int secondPoint = 0;

								if (HistoryState == null
										|| HistoryState.equals("null")
										|| HistoryState.equals("")) {
									dish.setHasProgressLines(false);
								} else {
									dish.setHasProgressLines(true);
									for (int a = 0; a < jsonArray.length(); a++) {
										stateList.add(jsonArray.getInt(a));

										if (jsonArray.getInt(a) == 99) {
											isChangedDishFlag = true;
										}
										
										// The final entry becomes the dish's last point.
										if(a==jsonArray.length()-1){
											lastStatus=jsonArray.getInt(a);
											dish.setLastPoint(lastStatus);
										}

									}
									// Without 99, the second point is the second-from-last entry,
									// or the third-from-last when the history contains 4 but does
									// not end in 4. For example, [1,2,3,4,5] gives 3.
									if (!isChangedDishFlag) {
										// This tests the raw history text, so any entry containing
										// the digit 4, such as 14, also matches.
										if (HistoryState.contains("4")) {
											if (lastStatus != 4) {// 最后一个状态不是4,其他情况
												if (stateList.size() >= 3) {
													secondPoint = stateList.get(stateList.size() - 3);
												}
											} else {// 最后一个状态是4的情况
												if (stateList.size() >= 2) {
													secondPoint = stateList.get(stateList.size() - 2);
												}
											}
										} else {// 不包含4的情况
											if (stateList.size() >= 2) {
												secondPoint = stateList.get(stateList.size() - 2);
											}
										}

									} else {
										// With 99 present, each offset reaches one entry further
										// back than in the branch above.
										if (HistoryState.contains("4")) {
											if (lastStatus != 4) {
												if (stateList.size() >= 4) {
													secondPoint = stateList.get(stateList.size() - 4);
												}
											} else {
												if (stateList.size() >= 3) {
													secondPoint = stateList.get(stateList.size() - 3);
												}
											}
										} else {//不包含4的情况
											if (stateList.size() >= 3) {
												secondPoint = stateList.get(stateList.size() - 3);
											}
										}
									}
								
									

									// secondPoint stays 0 when the history is too short for the
									// chosen offset.
									dish.setHistoryPoint(secondPoint);
									dish.setHistoryPointList(stateList);

								}

								dish.setChangedDish(isChangedDishFlag);
							} else {
								// Order status "0" applies to dishes whose last state is outside 4
								// to 9.
								dish.setOrderStatus("0");
								if (dataObject.optString("ChangeDishState")
										.equals("1")) {
									int secondPoint = 0;
									// The last 99 found sets secondPoint to its index and the
									// history point to the entry before it. For example, [1,2,99]
									// gives history point 2 and a clickable dish, while [1,99,2]
									// is not clickable. With no 99, secondPoint stays 0, so only a
									// one-entry history is clickable.
									for (int a = 0; a < jsonArray.length(); a++) {
										if (jsonArray.getInt(a) == 99) {
											secondPoint = a;
											dish.setHistoryPoint(jsonArray
													.getInt(a - 1));
										}
									}

									if (secondPoint == jsonArray.length() - 1) {
										dish.setClickAble(true);
									} else {
										dish.setClickAble(false);
									}
								}

								dish.setLastPoint(jsonArray.getInt(jsonArray
										.length() - 1));
							}

						} else {
							// An empty history draws no progress lines.
							dish.setHasProgressLines(false);
						}
						data.add(dish);
					}
					// Totals are recomputed only after the list is fully rebuilt, then the adapter
					// redraws from the same list.
					setTotalFree();

					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The progress dialog is stopped whether or not parsing succeeded.
				DialogTools.stopProgressDialog();
			}
		});
	}

	/**
	 * Login success needs no action on this screen.
	 */
	@Override
	public void onLoginSuccess() {

	}

	/**
	 * The remaining fetch-triggering callbacks work the same way: they reload the whole order by
	 * orderId instead of applying the notification content.
	 */
	@Override
	public void onDishDidAcceptedByShop(AcceptedOrderFromShopContent content) {
		getOrderDetailUrl(orderId);

	}

	@Override
	public void onDishShopSendExchangeDish(
			ExchangeDishByShopNotifyContent content) {
		getOrderDetailUrl(orderId);

	}

	@Override
	public void onDishShopCancleDish(CancelDishByShopNotifyContent content) {
		getOrderDetailUrl(orderId);

	}

	/**
	 * Arrival notices, disconnects, logins on other devices and delivery offers leave this screen
	 * unchanged.
	 */
	@Override
	public void onDishShopWillArrived(DishArrivedNotifyContent content) {

	}

	@Override
	public void onDisconnectedWithServer() {

	}

	@Override
	public void onAccountLogonOnOtherDevice(
			LogingOnOtherDeviceNotifyContent notifyContent) {

	}

	@Override
	public void onRecvDeliverOffer(BeADeliveryRequestContent content) {

	}

	/**
	 * Signing by the delivery side changes item states, so the order is reloaded.
	 */
	@Override
	public void onOrderDidSignedByDelivery() {
		getOrderDetailUrl(orderId);

	}

	/**
	 * The order is reloaded when it is marked as sent.
	 */
	@Override
	public void onOrderDidBySended() {
		getOrderDetailUrl(orderId);

	}

	/**
	 * This and the following notifications about other endpoints, requests and signing are ignored
	 * here.
	 */
	@Override
	public void onNewOrderFromCus(NewOrderFromCusContent content) {

	}

	@Override
	public void onAcceptOrderOnOtherEndPoint(
			AcceptedOrderFromShopContent content) {

	}

	@Override
	public void onExchangeOrderOnOtherEndPoint(
			ExchangeDishByShopNotifyContent content) {

	}

	@Override
	public void onCancelOrderOnOtherEndPoint(
			CancelDishByShopNotifyContent content) {

	}

	@Override
	public void onRecvExchangeRequestByCus(ReplayExchangeRequestContent content) {

	}

	@Override
	public void onRecvCancelRequestByCus(CancelRequestByCusContent content) {

	}

	@Override
	public void onNewDeliveOrdersByShopNotify() {

	}

	@Override
	public void onCusSigned(CusSignedDishesNotifyPacket content) {

	}

	@Override
	public void onOrderDidPrintedByOrtherEndPointNotify(
			OrderDidPrintedNotifyPacket content) {

	}

	@Override
	public void onAccountLogonOnOtherDevice() {

	}

	@Override
	public void onOrderDidBySendedForOtherStore() {

	}

	@Override
	public void onSignMoneyDidGotOnOtherEndPointNotify(
			SignMoneyDidGotOnOtherEndPoints content) {

	}

	@Override
	public void onQuickSignMoneyDidGotOnOtherEndPointNotify(
			QuickSignMoneyDidGotOnOtherEndPoints content) {

	}

	/**
	 * Master-order cancellations toward either the customer or the shop reload the order.
	 */
	@Override
	public void onCancelMasterOrderToCusByShopNotify(
			CancelMasterOrderByShopContent content) {
		getOrderDetailUrl(orderId);

	}

	@Override
	public void onCancelMasterOrderToShopByShopNotify(
			CancelMasterOrderByShopContent content) {
		getOrderDetailUrl(orderId);

	}

	/**
	 * Only the customer-side master-dish acceptance reloads; the shop-side variant below is
	 * ignored.
	 */
	@Override
	public void onAcceptMasterDishsPointNotifyCus(AcceptMasterDishesContent content) {
		getOrderDetailUrl(orderId);
		
	}

	@Override
	public void onAcceptMasterDishsPointNotifyShop(AcceptMasterDishesContent content) {
		
	}
}
