/*
 * Shows the list of delivered orders. On create and on each pull-down refresh it requests the
 * delivered orders and parses each delivery-label group into a DeliverWaitSendOrderEntity holding
 * its orders and their dishes. These fill the data list that backs the adapter, kept in response
 * order with no day bucketing or totals. Both network callbacks close the progress dialog and end
 * the refresh animation. The server-notification callbacks it implements have empty bodies, so
 * those events change nothing here.
 */
package com.cymemex.maizeguest_android.deliver;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.elnovio.orderdish_shopkeeper.network.CusSignedDishesNotifyPacket;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cymemex.maizeguest_android.R;
import com.cymemex.maizeguest_android.adapter.DelivedOrderAdapter;
import com.cymemex.maizeguest_android.base.BaseActivity;
import com.cymemex.maizeguest_android.common.DeliveryServiceConfig;
import com.cymemex.maizeguest_android.entity.CancelDishByShopNotifyContent;
import com.cymemex.maizeguest_android.entity.DeliverWaitSendOrderEntity;
import com.cymemex.maizeguest_android.entity.DeliverWaitSendOrderItemEntity;
import com.cymemex.maizeguest_android.entity.DishEntity;
import com.cymemex.maizeguest_android.entity.YMKDeliveTaskContent;
import com.cymemex.maizeguest_android.http.HttpUtil;
import com.cymemex.maizeguest_android.utils.DialogTools;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 代送外卖数据列表页
 * 
 */
public class DelivedOrderActivity extends BaseActivity implements View.OnClickListener, DeliveryServiceConfig.DishServerNotifyInterface {
	private ImageView top_return;
	private FrameLayout content_hint;
	private PullToRefreshListView pullToRefreshListView;
	private PullToRefreshBase.Mode CurrentMode;
	private DelivedOrderAdapter adapter;

	/**
	 * init has to run before the request so the adapter and hint view exist when the callbacks
	 * fire.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.delived_order_activity);
		init();
		DialogTools.startProgressDialog(DelivedOrderActivity.this);
		retriveWaitingDeliveData();
	}

	protected void onResume() {
		super.onResume();

	}

	/**
	 * Attaches the adapter over data and restricts the list to pulling down from the top.
	 */
	public void init() {
		this.top_return = (ImageView) findViewById(R.id.top_return);
		this.top_return.setOnClickListener(this);
		this.content_hint = (FrameLayout) findViewById(R.id.content_hint);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		this.setRefreshListener(pullToRefreshListView);
		ListView myListView = pullToRefreshListView.getRefreshableView();
		adapter = new DelivedOrderAdapter(DelivedOrderActivity.this, data);
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		myListView.setAdapter(adapter);
	}

	/**
	 * Declared after init but initialized when the instance is created, so it already exists when
	 * init hands it to the adapter; it is changed in place and followed by notifyDataSetChanged.
	 */
	List<DeliverWaitSendOrderEntity> data = new ArrayList<DeliverWaitSendOrderEntity>();

	/**
	 * Only a pull from the start empties data, redraws, and refetches; the last-updated label is
	 * set for any refresh gesture.
	 */
	public void setRefreshListener(PullToRefreshListView listview) {
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				CurrentMode = refreshView.getCurrentMode();
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Do work to refresh the list here.
				if (CurrentMode.compareTo(PullToRefreshBase.Mode.PULL_FROM_START) == 0) {
					data.clear();
					adapter.notifyDataSetChanged();
					retriveWaitingDeliveData();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_return:
			this.finish();
			break;

		default:
			break;
		}
	}

	public void retriveWaitingDeliveData() {
		RequestParams params = new RequestParams();
		// Requests with empty params; the handler below rebuilds data from the response.
		HttpUtil.get("post", DeliveryServiceConfig.getURLWithRequestType(DeliveryServiceConfig.RTGetDelivedOrders), params,
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						// On failure the current list stays, and the hint overlay is shown with
						// mode "2" rather than the "1" used for an empty result.
						Toast.makeText(context, "网络异常，请检查您的网络", Toast.LENGTH_SHORT).show();
						DialogTools.stopProgressDialog();
						pullToRefreshListView.onRefreshComplete();
						DialogTools.showNoDataOrNoNet(context, content_hint, "2", "", "");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						try {
							int serverResponseStatus = response.getInt("status");
							// A non-zero status is ignored apart from closing the dialog and
							// refresh indicator below.
							if (0 == serverResponseStatus) {

								JSONArray dataArray = response.getJSONArray("data");

								if (dataArray.length() > 0) {

									// Cleared only when there is something to show; an empty array
									// leaves data as it was, which after a pull refresh is already
									// empty.
									data.clear();

									for (int i = 0; i < dataArray.length(); i++) {

										DeliverWaitSendOrderEntity deliverWaitSendOrder = new DeliverWaitSendOrderEntity();

										JSONObject dataObject = dataArray.getJSONObject(i);

										// The label is stored exactly as received; an empty or
										// "null" label is not replaced here.
										deliverWaitSendOrder.setTagAddressName(dataObject.getString("DeliveLabel"));

										List<DeliverWaitSendOrderItemEntity> deliverWaitSendOrderItemEntitys = new ArrayList<DeliverWaitSendOrderItemEntity>();

										JSONArray tagArray = dataObject.getJSONArray("OrderAddressItems");

										for (int j = 0; j < tagArray.length(); j++) {

											DeliverWaitSendOrderItemEntity deliverWaitSendOrderItem = new DeliverWaitSendOrderItemEntity();

											JSONObject tagObject = tagArray.getJSONObject(j);

											String NickName = tagObject.getString("NickName");
											// Prices are fetched with getString and parsed to
											// double before saveTwoPoint formatting, so the stored
											// fields are strings; for example, "12.5" is parsed to
											// 12.5 and then formatted.
											String TotalPrice = com.cymemex.maizeguest_android.utils.DateUtils.saveTwoPoint(Double
													.parseDouble(tagObject.getString("TotalPrice")));
											String DeliverPrice = com.cymemex.maizeguest_android.utils.DateUtils.saveTwoPoint(Double.parseDouble(tagObject
													.getString("DeliverPrice")));
											String OrderId = tagObject.getString("OrderId");
											String OrderAddress = tagObject.getString("OrderAddress");
											String TelPhone = tagObject.getString("TelPhone");
											String StoreId = tagObject.getString("StoreId");
											String CustomerId = tagObject.getString("CustomerId");
											String StoreName = tagObject.getString("StoreName");
											String CreateTime = tagObject.getString("CreateTime");

											// Every parsed field, including ids, phone, store and
											// creation time, is kept on the item entity.
											deliverWaitSendOrderItem.setNickName(NickName);
											deliverWaitSendOrderItem.setTotalPrice(TotalPrice);
											deliverWaitSendOrderItem.setDeliverPrice(DeliverPrice);
											deliverWaitSendOrderItem.setOrderId(OrderId);
											deliverWaitSendOrderItem.setOrderAddress(OrderAddress);
											deliverWaitSendOrderItem.setTelPhone(TelPhone);
											deliverWaitSendOrderItem.setStoreId(StoreId);
											deliverWaitSendOrderItem.setCustomerId(CustomerId);
											deliverWaitSendOrderItem.setStoreName(StoreName);
											deliverWaitSendOrderItem.setCreateTime(CreateTime);

											List<DishEntity> OrderItems = new ArrayList<DishEntity>();

											JSONArray OrderItemsArray = tagObject.getJSONArray("OrderItems");

											// Each dish line becomes a DishEntity carrying its id,
											// pack price, price, gift name, dish name and order
											// type.
											for (int k = 0; k < OrderItemsArray.length(); k++) {

												DishEntity dish = new DishEntity();

												JSONObject OrderItemsObject = OrderItemsArray.getJSONObject(k);

												String ID = OrderItemsObject.getString("ID");
												String PackPrice = com.cymemex.maizeguest_android.utils.DateUtils.saveTwoPoint(Double
														.parseDouble(OrderItemsObject.getString("PackPrice")));
												String Price = com.cymemex.maizeguest_android.utils.DateUtils.saveTwoPoint(Double
														.parseDouble(OrderItemsObject.getString("Price")));
												String GiftName = OrderItemsObject.getString("GiftName");
												String DishName = OrderItemsObject.getString("DishName");
												String OrderType = OrderItemsObject.getString("OrderType");

												dish.setId(ID);
												dish.setPackPrice(PackPrice);
												dish.setGiftName(GiftName);
												dish.setPrice(Price);
												dish.setName(DishName);
												dish.setOrderType(OrderType);

												OrderItems.add(dish);

											}

											deliverWaitSendOrderItem.setOrderItems(OrderItems);

											deliverWaitSendOrderItemEntitys.add(deliverWaitSendOrderItem);
										}
										deliverWaitSendOrder.setDeliverWaitSendOrderItemEntitys(deliverWaitSendOrderItemEntitys);

										data.add(deliverWaitSendOrder);

									}

									// Notified once, after all groups are added, rather than once
									// per group.
									adapter.notifyDataSetChanged();
								} else {
									// An empty result shows the empty-state hint with mode "1" and
									// two message lines.
									DialogTools.showNoDataOrNoNet(context, content_hint, "1", "还没有任何已送的订单", "赶快去接单吧");
								}
							}
						} catch (JSONException e) {
							// A missing key stops parsing midway; the dialog and refresh indicator
							// are still closed after the catch.
							e.printStackTrace();
						}
						DialogTools.stopProgressDialog();
						pullToRefreshListView.onRefreshComplete();
					}
				});
	}

	/**
	 * The notification callbacks from here on are required by DishServerNotifyInterface and have
	 * empty bodies, so these events do not refresh this list.
	 */
	@Override
	public void onNewTaskDeliveToMe() {

	}

	@Override
	public void onCusSignedOrders(CusSignedDishesNotifyPacket objPacket) {

	}

	@Override
	public void onAccountLogonOnOtherDevice() {

	}

	@Override
	public void onCancelOrderOnOtherEndPoint(CancelDishByShopNotifyContent shopNotifyContent) {

	}

	@Override
	public void onCusSigned(CusSignedDishesNotifyPacket objPacket) {

	}

	@Override
	public void onNewYMKDeliveTaskComming(YMKDeliveTaskContent deliveTaskContent) {

	}

	@Override
	public void onYMKDeliveTaskDidProcessed(YMKDeliveTaskContent deliveTaskContent) {

	}
}
