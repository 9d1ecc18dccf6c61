/*
 * Runs a screen where an ordered dish is swapped for a gift paid with store points, or cancelled.
 * onCreate reads the store, dish and order extras, builds both lists and registers for dish-server
 * pushes. It then loads in a chain: store points first, then the gift list, which leaves out the
 * current dish and gifts already pending for this store in MyApplication's changeGiftData. Tapping
 * a gift checks its cost against now_points. Submit calls ChangeDish directly for the customer
 * flow, or AgreeChangeDish and then ChangeDish otherwise. data1 is a queue of dishes waiting to be
 * changed: each successful change or cancel (outside the direct customer flow) pops its head, and
 * the screen finishes when it is empty.
 */
package com.cymemex.maizeguest_android;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.cymemex.maizeguest_android.adapter.ColorGalleryAdapter;
import com.cymemex.maizeguest_android.adapter.ExchangeGiftsListAdapter;
import com.cymemex.maizeguest_android.base.BaseActivity;
import com.cymemex.maizeguest_android.common.AndroidClientServiceConfig;
import com.cymemex.maizeguest_android.common.DishOrderClient;
import com.cymemex.maizeguest_android.common.MyApplication;
import com.cymemex.maizeguest_android.entity.AcceptedOrderFromShopContent;
import com.cymemex.maizeguest_android.entity.BeADeliveryRequestContent;
import com.cymemex.maizeguest_android.entity.CancelDishByShopNotifyContent;
import com.cymemex.maizeguest_android.entity.ChangeingDishEntity;
import com.cymemex.maizeguest_android.entity.DishArrivedNotifyContent;
import com.cymemex.maizeguest_android.entity.ExchangeDishByShopNotifyContent;
import com.cymemex.maizeguest_android.entity.Gifts;
import com.cymemex.maizeguest_android.entity.LogingOnOtherDeviceNotifyContent;
import com.cymemex.maizeguest_android.http.HttpUtil;
import com.cymemex.maizeguest_android.http.SorcketService;
import com.cymemex.maizeguest_android.utils.DialogTools;
import com.cymemex.maizeguest_android.view.HorizontalListView;
import com.cymemex.maizeguest_android.http.IService;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as a dish-server observer, but onDishShopSendExchangeDish is the only notification callback
 * with a body; all the others are empty.
 */
public class ExchangeGiftsActivity extends BaseActivity implements View.OnClickListener,
		AndroidClientServiceConfig.DishServerNotifyInterface {

	private ListView jifen_pro_listview;
	/**
	 * Wraps the same list object as data, so clearing or filling data and then calling
	 * notifyDataSetChanged updates the gift list.
	 */
	public ExchangeGiftsListAdapter adapter;

	private TextView store_title_name;
	private ImageView top_return;
	private TextView remain_points;
	private TextView used_points;
	private FrameLayout content_hint;
	private Button tuiding_btn;
	private Button submmit_btn;
	/**
	 * Shows data1 in the horizontal list.
	 */
	private ColorGalleryAdapter adapter1;
	private HorizontalListView horizontalListView;
	private TextView hint_text;

	String store_id;
	String store_name;
	String dish_id;
	String dish_name;
	String order_item_id;
	String order_id;
	/**
	 * Only whether this is null is ever tested; its content is never read.
	 */
	String singleChange;

	/**
	 * Whole-number part of the store's Integral value from the server; copied into now_points once
	 * loaded.
	 */
	int store_points;
	/**
	 * -1 means no gift is selected, and submit refuses to run while it is -1.
	 */
	private int menu_position=-1;
	/**
	 * Integral cost of the last gift left out of the list because it is the current dish or
	 * already pending.
	 */
	int checked_points;

	/**
	 * Points available for choosing a gift: store points, plus the cost of each excluded gift,
	 * minus the cost of each change completed outside the direct customer flow.
	 */
	int now_points = 0;

	/**
	 * Index of the selected gift, read by updatePoints and changeDishUrl; unlike menu_position it
	 * is never set back to -1.
	 */
	int position_id;

	/**
	 * Both flags default to true when the intent does not carry them.
	 */
	boolean isByCus;
	boolean isChanged;

	public List<Gifts> data = new ArrayList<>();
	/**
	 * Dishes waiting to be changed; index 0 is always the one that submit and cancel act on.
	 */
	List<ChangeingDishEntity> data1 = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exchange_gifts_activity);
		// Sets the app-wide refresh flag as soon as this screen opens, whatever the outcome.
		MyApplication.refreshMyOrderPage=true;
		Intent intent = getIntent();
		store_id = intent.getStringExtra("storeId");
		store_name = intent.getStringExtra("storeName");
		dish_id = intent.getStringExtra("dishId");
		dish_name = intent.getStringExtra("dishName");
		order_item_id = intent.getStringExtra("orderItemId");
		order_id = intent.getStringExtra("orderId");
		singleChange = intent.getStringExtra("singleChange");
		isByCus = intent.getBooleanExtra("isByCus", true);
		isChanged = intent.getBooleanExtra("isChanged", true);
		// Must run before the visibility calls below, because it assigns the button and image
		// fields.
		init();
		// Outside the customer flow, or for a single change, the back arrow is hidden. Both
		// branches of the isChanged check below also show the cancel button, so only submit's
		// visibility depends on isChanged.
		if ((!isByCus || singleChange != null)) {
			top_return.setVisibility(View.GONE);
			tuiding_btn.setVisibility(View.VISIBLE);
		}
		if (isChanged) {
			submmit_btn.setVisibility(View.VISIBLE);
			tuiding_btn.setVisibility(View.VISIBLE);
		} else {
			submmit_btn.setVisibility(View.GONE);
			tuiding_btn.setVisibility(View.VISIBLE);
		}

		// Paired with removeDishServerObserver in onDestroy so pushes stop reaching this screen
		// once it is destroyed.
		AndroidClientServiceConfig.addDishServerObserver(this);
		// Starts the chain; the gift list is requested only after the points call succeeds with
		// status "0".
		getStorePointsUrl(store_id);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The queue is rebuilt only outside the customer flow, when singleChange is null and
		// changeGiftData has an entry for this store; otherwise the single dish seeded in init
		// stays.
		if ((isByCus || singleChange != null) || MyApplication.getInstance().changeGiftData.get(store_id) == null) {
			return;
		}

		// Replaces the queue with every pending dish for the store, mapping BossID to store id and
		// SubOrderID to order item id.
		data1.clear();
		for (int i = 0; i < MyApplication.getInstance().changeGiftData.get(store_id).getDishDatas().size(); i++) {
			ChangeingDishEntity entity = new ChangeingDishEntity();
			String storeId = MyApplication.getInstance().changeGiftData.get(store_id).getDishDatas().get(i)
					.getBossID();
			String dishName = MyApplication.getInstance().changeGiftData.get(store_id).getDishDatas().get(i)
					.getDishName();
			String orderItemId = MyApplication.getInstance().changeGiftData.get(store_id).getDishDatas().get(i)
					.getSubOrderID();
			entity.setStoreId(storeId);
			entity.setDishName(dishName);
			entity.setOrderItemIds(orderItemId);
			data1.add(entity);
		}
		adapter1.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AndroidClientServiceConfig.removeDishServerObserver(this);
	}

	public void init() {
		content_hint = (FrameLayout) findViewById(R.id.content_hint);
		submmit_btn = (Button) findViewById(R.id.submmit_btn);
		submmit_btn.setOnClickListener(this);
		tuiding_btn = (Button) findViewById(R.id.tuiding_btn);
		tuiding_btn.setOnClickListener(this);
		store_title_name = (TextView) findViewById(R.id.store_title_name);
		// Title is the store name followed by ": ", so a null name shows as "null: ".
		store_title_name.setText(store_name + ": ");
		hint_text = (TextView) findViewById(R.id.hint_text);

		remain_points = (TextView) findViewById(R.id.remain_points);
		used_points = (TextView) findViewById(R.id.used_points);
		top_return = (ImageView) findViewById(R.id.top_return);
		top_return.setOnClickListener(this);

		jifen_pro_listview = (ListView) findViewById(R.id.jifen_pro_listview);
		adapter = new ExchangeGiftsListAdapter(ExchangeGiftsActivity.this, data);
		jifen_pro_listview.setAdapter(adapter);
		jifen_pro_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Costs are compared as floats; with now_points 25, a gift costing "30.0" shows
				// the shortage message and leaves the selection unchanged. A non-numeric cost
				// throws NumberFormatException.
				float total_integral = Float.parseFloat(data.get(arg2).getIntegralValue());
				float now_integral = now_points;
				if (total_integral <= now_integral) {
					position_id = arg2;
					menu_position = arg2;
					// Single choice: only the tapped row gets check state "1", and every other row
					// is reset to "0".
					for (int i = 0; i < data.size(); i++) {
						if (i == arg2) {
							data.get(arg2).setCheckState("1");
						} else {
							data.get(i).setCheckState("0");
						}
					}
					adapter.notifyDataSetChanged();
					updatePoints();
				} else {
					showMsg("\u79ef\u5206\u4e0d\u8db3\u4ee5\u5151\u6362\u8be5\u5546\u54c1");
				}
			}
		});

		horizontalListView = (HorizontalListView) findViewById(R.id.horizontalListView);
		// Seeds the queue with the one dish passed in the intent; onResume or a server push may
		// replace it later.
		data1.clear();
		ChangeingDishEntity entity = new ChangeingDishEntity();
		entity.setDishName(dish_name);
		entity.setOrderItemIds(order_item_id);
		entity.setStoreId(store_id);
		data1.add(entity);
		adapter1 = new ColorGalleryAdapter(ExchangeGiftsActivity.this, data1);
		horizontalListView.setAdapter(adapter1);
	}

	/**
	 * Shows the selected gift's cost and a preview of the points left without changing now_points.
	 * For example, now_points 100 and cost "30.5" show used "30.5" and remaining 70, because the
	 * cost is cut to an int.
	 */
	public void updatePoints() {
		used_points.setText(data.get(position_id).getIntegralValue());
		remain_points.setText((now_points - (int) Float.parseFloat(data.get(position_id).getIntegralValue())) + "");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both branches need a selected gift and a non-empty queue, and both send the queue's head
		// with the selected gift's ID and Donation. The customer side goes straight to ChangeDish;
		// the shop side must first get AgreeChangeDish.
		case R.id.submmit_btn:
			if (isByCus) {
				if ((menu_position==-1)) {
					showMsg("\u8bf7\u9009\u62e9\u60a8\u8981\u5151\u6362\u7684\u5546\u54c1");
				} else {
					if (data1.size() > 0) {
						// 顾客端
						changeDishUrl(data1.get(0).getOrderItemIds(), data.get(menu_position).getID(),
								data.get(menu_position).getDonation(), true);
					}
				}
			} else {
				if ((menu_position==-1)) {
					showMsg("\u8bf7\u9009\u62e9\u60a8\u8981\u5151\u6362\u7684\u5546\u54c1");
				} else {
					if (data1.size() > 0) {
						// 商家端
						agreeChangeDishUrl(data1.get(0).getOrderItemIds(), data.get(menu_position).getID(),
								data.get(menu_position).getDonation(), false);
					}
				}
			}
			break;
		case R.id.top_return:
			finish();
			break;
		// Cancels only the head of the queue; each success pops it, so repeated taps go through
		// the queue in order.
		case R.id.tuiding_btn:
			if (data1.size() > 0) {
				cancleOrderItemUrl(data1.get(0).getOrderItemIds(), data1.get(0).getStoreId());
			}
			break;
		default:
			break;
		}
	}

	// 获取商家积分
	public void getStorePointsUrl(String storeId) {
		RequestParams params = new RequestParams();
		params.add("storeId", storeId);
		HttpUtil.get("post", IService.baseUrl + MyApplication.ItemSystemUrl + "Customer/GetStoreIntegral", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable,
							JSONObject errorResponse) {
						Toast.makeText(ExchangeGiftsActivity.this, "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc", Toast.LENGTH_SHORT).show();
						// On failure, shows a toast and the no-network view inside content_hint;
						// the gift list is never requested.
						DialogTools.showNoDataOrNoNet(context, content_hint, "2", "", "");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						try {
							// Any status other than "0" ends the chain silently, leaving points at
							// 0 and the gift list empty.
							if (response.getString("status").equals("0")) {

								// A data value of "null" or "" means zero points; otherwise
								// Integral is parsed and cut to an int, so "120.8" becomes 120.
								if (!response.getString("data").equals("null")
										&& !response.getString("data").equals("")) {
									store_points = (int) Float
											.parseFloat(response.getJSONObject("data").getString("Integral"));
								} else {
									store_points = 0;
								}
								// Resets now_points to the store total before the gift list adds
								// excluded gift costs back in.
								now_points = store_points;
								signOrderItemUrl(store_id);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});
	}

	// 获取可兑换的赠品
	public void signOrderItemUrl(String store_id) {
		RequestParams params = new RequestParams();
		params.put("storeId", store_id);
		HttpUtil.get("post", IService.baseUrl + MyApplication.ItemSystemUrl + "Customer/GetIntegralExchange",
				params, new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable,
							JSONObject errorResponse) {
						Toast.makeText(ExchangeGiftsActivity.this, "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc", Toast.LENGTH_SHORT).show();
						DialogTools.showNoDataOrNoNet(context, content_hint, "2", "", "");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						try {
							// Cleared first so that a repeated load does not duplicate gifts.
							data.clear();
							// Builds a comma-joined string of pending dish names for this store,
							// such as "A,B,", used below for exclusion.
							String changeDishName = "";
							if (MyApplication.getInstance().changeGiftData.get(store_id) != null) {
								List<ExchangeDishByShopNotifyContent> datas = MyApplication.getInstance().changeGiftData
										.get(store_id).getDishDatas();
								for (int i = 0; i < datas.size(); i++) {
									changeDishName = changeDishName + datas.get(i).getDishName() + ",";
								}
							}
							// Expects data.value to be an array; if it is missing, the
							// JSONException is only printed and no gifts are shown.
							JSONArray list = response.getJSONObject("data").getJSONArray("value");
							if (list.length() > 0) {
								hint_text.setVisibility(View.GONE);
								for (int i = 0; i < list.length(); i++) {
									Gifts gift = new Gifts();
									JSONObject dishInfo = list.getJSONObject(i);

									String ID = dishInfo.getString("ID");
									String Donation = dishInfo.getString("Donation");

									gift.setID(ID);
									gift.setDonation(Donation);
									gift.setIntegralValue(dishInfo.getString("IntegralValue"));
									gift.setCheckState("0");

									//不能把当前自己的或是排除  换菜换礼里面的菜加入
									if (!dish_id.equals(dishInfo.getString("ID"))
											&& !changeDishName.contains(Donation)) {
										data.add(gift);
									} else {
										// 记录已选则礼物占用的积分
										checked_points = (int) Float.parseFloat(dishInfo.getString("IntegralValue"));
										// Adds the excluded gift's cost back to the available
										// points: with now_points 50 and an excluded cost of "20",
										// the result is 70.
										now_points = now_points + (int) Float.parseFloat(checked_points + "");
										remain_points.setText(now_points + "");
									}

									// Each gift records now_points as it stands at that moment, so
									// gifts before an excluded one carry the smaller running
									// value.
									gift.setRemainPoint(now_points);
								}
								adapter.notifyDataSetChanged();
							} else {
								// An empty list shows a message and the hint text instead of
								// gifts.
								showMsg("\u60a8\u597d\uff0c\u8be5\u5546\u5bb6\u6682\u65f6\u6ca1\u6709\u53ef\u5151\u6362\u7684\u8d60\u54c1\u4e86\uff0c\u5efa\u8bae\u4e0b\u6b21\u5151\u6362");
								hint_text.setVisibility(View.VISIBLE);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	// 菜品退订
	public void cancleOrderItemUrl(String orderItemIds, String storeId) {
		RequestParams params = new RequestParams();
		params.put("OrderItemId", orderItemIds);
		// isByCus is always sent as true here, whatever the activity's own field holds.
		params.put("isByCus", true);
		HttpUtil.get("post", IService.baseUrl + MyApplication.ItemSystemUrl + "Order/CancelDish", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable,
							JSONObject errorResponse) {
						Toast.makeText(ExchangeGiftsActivity.this, "\u8bbf\u95ee\u51fa\u9519\uff0c\u9519\u8bef\u7801" + statusCode, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						try {
							JSONObject dataObject = response.getJSONObject("data");
							boolean success = dataObject.getBoolean("state");
							if (success) {
								// The socket notice is sent only when the shared client is
								// connected; the HTTP cancel has already succeeded either way.
								long androidClient = DishOrderClient.getSharedCusDishClient();
								if (SorcketService.isConnAndroidClient(androidClient)) {
									DishOrderClient.DOCancelDishByCus(androidClient, storeId, "", orderItemIds);
								}

								// Pops the queue head and drops its shared pending entry when
								// changeGiftData is not empty. Emptying the queue finishes the
								// screen and asks for the change info to be refreshed.
								if (data1.size() > 0) {
									if (MyApplication.getInstance().changeGiftData.size() > 0) {
										// 移除换菜换礼的数据
										MyApplication.getInstance().deleteChangeGiftData(data1.get(0));
									}
									data1.remove(0);
									if (data1.size() <= 0) {
										finish();
										MyApplication.refreshChangeDishOrGiftInfo = true;
									}
								}
								// The success message and list refresh run even when finish() was
								// just called.
								showMsg("\u9000\u8ba2\u6210\u529f");
								adapter1.notifyDataSetChanged();
							} else {
								showMsg("\u9000\u8ba2\u5931\u8d25");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	// 同意更换菜品
	public void agreeChangeDishUrl(String OrderItemId, final String newDishId, final String giftName,
			final boolean isByCus) {
		// Only the order item id is sent. On state true the same arguments go on to changeDishUrl;
		// otherwise the server's value text is shown as a toast.
		RequestParams params = new RequestParams();
		params.put("OrderItemId", OrderItemId);
		HttpUtil.get("post", IService.baseUrl + MyApplication.ItemSystemUrl + "Order/AgreeChangeDish", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable,
							JSONObject errorResponse) {
						Toast.makeText(ExchangeGiftsActivity.this, "\u8bbf\u95ee\u51fa\u9519\uff0c\u9519\u8bef\u7801" + statusCode, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						try {
							JSONObject dataObject = response.getJSONObject("data");
							boolean success = dataObject.getBoolean("state");
							if (success) {
								changeDishUrl(OrderItemId, newDishId, giftName, isByCus);
							} else {
								Toast.makeText(context, dataObject.getString("value"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	// 换菜品
	public void changeDishUrl(String orderItemIds, String newDishId, String giftName, final boolean isByCus) {
		// The gift goes in as a new dish named by its Donation, with price "0" and remark "-".
		RequestParams params = new RequestParams();
		params.put("orderItemId", orderItemIds);
		params.put("newDishId", newDishId);
		params.put("newDishName", giftName);
		params.put("newDishPrice", "0");
		params.put("remark", "-");
		params.put("isByCus", isByCus);
		HttpUtil.get("post", IService.baseUrl + MyApplication.ItemSystemUrl + "v3/Order/ChangeDish", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable,
							JSONObject errorResponse) {
						Toast.makeText(ExchangeGiftsActivity.this, "\u8bbf\u95ee\u51fa\u9519\uff0c\u9519\u8bef\u7801" + statusCode, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						try {
							JSONObject dataObject = response.getJSONObject("data");
							boolean success = dataObject.getBoolean("state");
							if (success) {
								long androidClient = DishOrderClient.getSharedCusDishClient();
								if (SorcketService.isConnAndroidClient(androidClient)) {
									// Uses store_id and order_id from the intent, not the queue
									// entry's store id.
									DishOrderClient.DOExchangeDishByCus(androidClient, store_id, order_id, orderItemIds);
								}
								// The direct customer flow closes at once. The other path pops the
								// queue and subtracts the selected cost, so with now_points 70 and
								// cost "20" it becomes 50. This subtraction runs even when the
								// queue just emptied and the screen is finishing.
								if (isByCus && singleChange == null) {
									finish();
								} else {
									if (data1.size() > 0) {
										if (MyApplication.getInstance().changeGiftData.size() > 0) {
											// 移除换菜换礼的数据
											MyApplication.getInstance().deleteChangeGiftData(data1.get(0));
										}
										data1.remove(0);
										if (data1.size() <= 0) {
											MyApplication.refreshChangeDishOrGiftInfo=true;
											finish();
										}
									}
									now_points = now_points - (int) Float
											.parseFloat(data.get(position_id).getIntegralValue());
									remain_points.setText(now_points + "");
								}
								showMsg("\u5151\u6362\u54c1\u66f4\u6362\u6210\u529f");
								adapter1.notifyDataSetChanged();
							} else {
								showMsg("\u5151\u6362\u54c1\u66f4\u6362\u5931\u8d25");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * For each gift whose Donation equals the pushed dish name, refunds its cost to now_points,
	 * removes it, and keeps the selection index pointing at the same gift. For example, with
	 * selection 3, removing index 1 moves it to 2; removing the selected gift clears it to -1.
	 */
	public void filterChangeDish(ExchangeDishByShopNotifyContent content) {
		for (int i = 0; i < data.size(); i++) {
			if (content.getDishName().equals(data.get(i).getDonation())) {
				now_points = now_points + (int) Float.parseFloat(data.get(i).getIntegralValue());
				remain_points.setText(now_points + "");
				data.remove(i);
				if (i == menu_position) {
					menu_position = -1;
				} else if (i < menu_position) {
					menu_position--;
					position_id = menu_position;
				}
				// Every remaining gift gets the new now_points as its remaining value.
				for (int j = 0; j < data.size(); j++) {
					data.get(j).setRemainPoint(now_points);
				}
			}
		}

		// The hint text is shown only when no gift is left.
		if (data.size()>0) {
			hint_text.setVisibility(View.GONE);
		} else {
			hint_text.setVisibility(View.VISIBLE);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onLoginSuccess() {
	}

	@Override
	public void onDishDidAcceptedByShop(AcceptedOrderFromShopContent content) {
	}

	@Override
	public void onDishShopSendExchangeDish(ExchangeDishByShopNotifyContent content) {
		// Ignored in the customer flow, or when changeGiftData has no entry for the pushed BossID;
		// the lookup uses the push's BossID, not store_id.
		if (isByCus || MyApplication.getInstance().changeGiftData.get(content.getBossID()) == null) {
			return;
		}

		// Rebuilds the queue from the shared pending data, the same mapping as onResume, before
		// filtering out the gift named in the push.
		data1.clear();
		for (int i = 0; i < MyApplication.getInstance().changeGiftData.get(content.getBossID()).getDishDatas()
				.size(); i++) {
			ChangeingDishEntity entity = new ChangeingDishEntity();
			String storeId = MyApplication.getInstance().changeGiftData.get(content.getBossID()).getDishDatas().get(i)
					.getBossID();
			String dishName = MyApplication.getInstance().changeGiftData.get(content.getBossID()).getDishDatas()
					.get(i).getDishName();
			String orderItemId = MyApplication.getInstance().changeGiftData.get(content.getBossID()).getDishDatas()
					.get(i).getSubOrderID();
			entity.setStoreId(storeId);
			entity.setDishName(dishName);
			entity.setOrderItemIds(orderItemId);
			data1.add(entity);
		}
		adapter1.notifyDataSetChanged();
		filterChangeDish(content);
	}

	@Override
	public void onDishShopCancleDish(CancelDishByShopNotifyContent content) {
	}

	@Override
	public void onDishShopWillArrived(DishArrivedNotifyContent content) {
	}

	@Override
	public void onDisconnectedWithServer() {
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// 拦截返回键
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			final AlertDialog dlg = new AlertDialog.Builder(ExchangeGiftsActivity.this).create();
			// Skips showing the dialog while the activity is finishing, to avoid showing a window
			// for a closing activity.
			if (!ExchangeGiftsActivity.this.isFinishing()) {
				dlg.show();
			}
			View view = getLayoutInflater().inflate(R.layout.dialog_home_setaddress_layout, null);
			TextView title_str = (TextView) view.findViewById(R.id.title_str);
			TextView content_str = (TextView) view.findViewById(R.id.content_str);
			Button cancle_btn = (Button) view.findViewById(R.id.cancle_btn);
			Button queding_btn = (Button) view.findViewById(R.id.queding_btn);

			title_str.setText("\u6e29\u99a8\u63d0\u793a");
			content_str.setText("\u60a8\u8fd8\u6ca1\u5b8c\u6210\u6362\u83dc\u6d41\u7a0b\u662f\u5426\u9000\u51fa\uff1f");
			cancle_btn.setText("\u53d6\u6d88");
			queding_btn.setText("\u9000\u51fa");

			cancle_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.cancel();
				}
			});
			queding_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Exiting this way sets the refresh flag to false, unlike the paths that empty
					// the queue, which set it to true.
					MyApplication.refreshChangeDishOrGiftInfo = false;
					ExchangeGiftsActivity.this.finish();
				}
			});
			// Touches outside the dialog do not close it; only the cancel button calls cancel().
			dlg.setCanceledOnTouchOutside(false);
			// Set after show(), because the dialog installs its own layout when first shown and
			// would replace a view set earlier.
			dlg.getWindow().setContentView(view);
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	/**
	 * This and every callback below are empty, so those pushes have no effect on this screen.
	 */
	@Override
	public void onAccountLogonOnOtherDevice(LogingOnOtherDeviceNotifyContent notifyContent) {
	}

	@Override
	public void onRecvDeliverOffer(BeADeliveryRequestContent content) {
	}

	@Override
	public void onOrderDidSignedByDelivery() {
	}

	@Override
	public void onOrderDidBySended() {
	}

	@Override
	public void onNewOrderFromCus(NewOrderFromCusContent content) {
	}

	@Override
	public void onAcceptOrderOnOtherEndPoint(AcceptedOrderFromShopContent content) {
	}

	@Override
	public void onExchangeOrderOnOtherEndPoint(ExchangeDishByShopNotifyContent content) {
	}

	@Override
	public void onCancelOrderOnOtherEndPoint(CancelDishByShopNotifyContent content) {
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
	public void onOrderDidPrintedByOrtherEndPointNotify(OrderDidPrintedNotifyPacket content) {
	}

	@Override
	public void onAccountLogonOnOtherDevice() {
	}

	@Override
	public void onSignMoneyDidGotOnOtherEndPointNotify(SignMoneyDidGotOnOtherEndPoints content) {
	}

	@Override
	public void onQuickSignMoneyDidGotOnOtherEndPointNotify(QuickSignMoneyDidGotOnOtherEndPoints content) {
	}

	@Override
	public void onCancelMasterOrderToCusByShopNotify(CancelMasterOrderByShopContent content) {
	}

	@Override
	public void onOrderDidBySendedForOtherStore() {
	}


	@Override
	public void onCancelMasterOrderToShopByShopNotify(CancelMasterOrderByShopContent content) {
	}

	@Override
	public void onAcceptMasterDishsPointNotifyCus(AcceptMasterDishesContent content) {
	}

	@Override
	public void onAcceptMasterDishsPointNotifyShop(AcceptMasterDishesContent content) {
	}

	
}
