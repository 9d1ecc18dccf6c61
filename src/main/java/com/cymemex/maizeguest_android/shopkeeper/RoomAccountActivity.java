/*
 * Shows a shopkeeper's delivery bills in two swipeable pull-to-refresh lists, one for delivery
 * type "0" and one for type "1", each loaded from the server a page at a time. init builds the
 * ViewPager pages and wires the list adapters. onResume, tab switches and pull gestures all call
 * getDeliveChecks, which sets the shared static page to the requested type, sends pageIndex page1
 * with pageSize 10, and appends the parsed AccountEntity rows to data1 or data2. A successful
 * response clears the static hasRefreshRoomAccountPage flag, so later resumes skip the reload
 * until the flag is set again. The activity registers as a server notification observer in
 * onCreate and removes itself in onDestroy; in between, reports of a sign-off made elsewhere patch
 * or reload the rows.
 */
package com.cymemex.maizeguest_android.shopkeeper;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cymemex.maizeguest_android.R;
import com.cymemex.maizeguest_android.adapter.MyViewPagerAdapter;
import com.cymemex.maizeguest_android.adapter.NormAccountListAdapter;
import com.cymemex.maizeguest_android.adapter.YmkAccountListAdapter;
import com.cymemex.maizeguest_android.base.BaseActivity;
import com.cymemex.maizeguest_android.common.AndroidClientServiceConfig;
import com.cymemex.maizeguest_android.common.AndroidClientServiceConfig.DishServerNotifyInterface;
import com.cymemex.maizeguest_android.common.ShopKeeperApplication;
import com.cymemex.maizeguest_android.common.ShopKeeperServiceConfig;
import com.cymemex.maizeguest_android.entity.AcceptedOrderFromShopContent;
import com.cymemex.maizeguest_android.entity.AccountEntity;
import com.cymemex.maizeguest_android.entity.BeADeliveryRequestContent;
import com.cymemex.maizeguest_android.entity.CancelDishByShopNotifyContent;
import com.cymemex.maizeguest_android.entity.DishArrivedNotifyContent;
import com.cymemex.maizeguest_android.entity.ExchangeDishByShopNotifyContent;
import com.cymemex.maizeguest_android.entity.LogingOnOtherDeviceNotifyContent;
import com.cymemex.maizeguest_android.http.HttpUtil;
import com.cymemex.maizeguest_android.utils.DialogTools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomAccountActivity extends BaseActivity implements
		OnClickListener, DishServerNotifyInterface {
	String request_type = "0";

	/**
	 * Rows for delivery type "0", shown in the first page's list by adapter1. The adapter is built
	 * over this same list, so changing it and then calling notifyDataSetChanged updates the view.
	 */
	private List<AccountEntity> data1 = new ArrayList<AccountEntity>();
	private NormAccountListAdapter adapter1 = new NormAccountListAdapter(this,
			data1);

	/**
	 * Delivery type of the latest request, "0" or "1". It is static, so it outlives this activity
	 * instance, and onCreate resets it to "0". It decides which list onResume and a pull refresh
	 * clear and reload.
	 */
	public static String page = "0";

	private List<AccountEntity> data2 = new ArrayList<AccountEntity>();
	private YmkAccountListAdapter adapter2 = new YmkAccountListAdapter(this,
			data2);
	private Mode CurrentMode; // 当前刷新模式

	/**
	 * Zero-based page index sent as pageIndex, shared by both lists. A pull-down or tab switch
	 * resets it to 0 and each pull-up adds one, so after two pull-ups the request sends pageIndex
	 * 2.
	 */
	private int page1 = 0;

	PullToRefreshListView myListView;
	PullToRefreshListView yumikeListView;
	MyViewPagerAdapter myPagerAdapter;

	private TextView tvTag1;
	private TextView tvTag2;
	private ImageView tag_image1;
	private ImageView tag_image2;
	private ViewPager vpViewPager;

	private ImageView top_return;
	private FrameLayout content_fl;

	private Button fast_account_btn;

	/**
	 * While true, onResume clears and reloads the current list. getDeliveChecks sets it to false
	 * after a successful response, so returning from the detail screen keeps the loaded rows.
	 */
	public static boolean hasRefreshRoomAccountPage = true;

	/**
	 * Page index before the latest selection. onPageSelected compares against it so it only
	 * reloads on a real move between page 0 and page 1.
	 */
	private int originalIndex = 0;

	FrameLayout content_fl1;
	FrameLayout content_fl2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.room_account_activity);
		// Paired with the removal in onDestroy; the server callbacks further down can only arrive
		// between the two.
		AndroidClientServiceConfig.addDishServerObserver(this);
		init();

		// Set after init so that onResume, which runs right after onCreate, sees page "0" and the
		// flag true and loads the first list on first display.
		page = "0";
		RoomAccountActivity.hasRefreshRoomAccountPage = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (RoomAccountActivity.hasRefreshRoomAccountPage) {
			// Only the visible type's list is cleared before reloading, so rows are not appended
			// twice. The request uses whatever page1 currently holds.
			if (page.equals("0")) {
				data1.clear();
				DialogTools.startProgressDialog(this);
				getDeliveChecks(page);
			} else if (page.equals("1")) {
				data2.clear();
				DialogTools.startProgressDialog(this);
				getDeliveChecks(page);
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the progress dialog in case a request is still running when the activity goes
		// away.
		DialogTools.stopProgressDialog();
		ShopKeeperApplication.getInstance().cancelMsgThread();
		AndroidClientServiceConfig.removeDishServerObserver(this);
	}

	public void init() {
		content_fl = (FrameLayout) findViewById(R.id.content_fl);
		top_return = (ImageView) findViewById(R.id.top_return);
		top_return.setOnClickListener(this);

		fast_account_btn = (Button) findViewById(R.id.fast_account_btn);
		fast_account_btn.setOnClickListener(this);

		tag_image1 = (ImageView) findViewById(R.id.tag_image1);
		tag_image2 = (ImageView) findViewById(R.id.tag_image2);

		tvTag1 = (TextView) findViewById(R.id.tvTag1);
		tvTag2 = (TextView) findViewById(R.id.tvTag2);

		tvTag1.setOnClickListener(this);
		tvTag2.setOnClickListener(this);

		vpViewPager = (ViewPager) findViewById(R.id.viewpager);
		// Each page layout holds one pull-to-refresh list and one frame used for the empty-state
		// view.
		View hasview1 = LayoutInflater.from(this).inflate(
				R.layout.collect_product_listview_page1, null);
		View hasview2 = LayoutInflater.from(this).inflate(
				R.layout.collect_product_listview_page2, null);
		List<View> views = new ArrayList<View>();
		views.add(hasview1);
		views.add(hasview2);

		MyViewPagerAdapter adapter = new MyViewPagerAdapter(views);
		vpViewPager.setAdapter(adapter);
		vpViewPager.setOnPageChangeListener(new MyOnPageChangeListener());

		// The lists are looked up through the adapter's stored page views, because those pages
		// were inflated without a parent and are not part of the activity's own layout.
		myPagerAdapter = (MyViewPagerAdapter) vpViewPager.getAdapter();
		View v1 = myPagerAdapter.getItemAtPosition(0);
		View v2 = myPagerAdapter.getItemAtPosition(1);

		myListView = (PullToRefreshListView) v1.findViewById(R.id.product_lv1);
		content_fl1 = (FrameLayout) v1.findViewById(R.id.content_fl1);
		setRefreshListener(myListView);
		ListView MyListView = myListView.getRefreshableView();
		myListView.setMode(PullToRefreshBase.Mode.BOTH);// 该模式来添加刷新，两端刷新
		MyListView.setAdapter(adapter1);

		yumikeListView = (PullToRefreshListView) v2
				.findViewById(R.id.product_lv2);
		content_fl2 = (FrameLayout) v2.findViewById(R.id.content_fl2);
		setRefreshListener(yumikeListView);
		ListView YumiListView = yumikeListView.getRefreshableView();
		yumikeListView.setMode(PullToRefreshBase.Mode.BOTH);// 该模式来添加刷新，两端刷新
		YumiListView.setAdapter(adapter2);

		// A tap opens the detail screen with the tapped entity. arg2 - 1 maps the click position
		// to the data index, treating position 0 as a header row, so tapping position 1 passes
		// data1.get(0).
		MyListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(RoomAccountActivity.this,
						RoomAccountDetailActivity.class);
				intent.putExtra("AccountEntity",
						(Serializable) RoomAccountActivity.this.data1
								.get(arg2 - 1));

				startActivity(intent);
			}
		});
		YumiListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(RoomAccountActivity.this,
						RoomAccountDetailActivity.class);
				intent.putExtra("AccountEntity",
						(Serializable) RoomAccountActivity.this.data2
								.get(arg2 - 1));

				startActivity(intent);
			}
		});
	}

	/**
	 * The same listener logic is attached to both lists. It acts on the static page, not on which
	 * list was actually pulled.
	 */
	public void setRefreshListener(final PullToRefreshListView listview) {
		listview.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@SuppressWarnings("deprecation")
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(
						getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// 获得当前listview的模式
				CurrentMode = refreshView.getCurrentMode();
				// 更新刷新时间
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// A pull from the top resets page1 and clears the current type's list. A pull from
				// the bottom asks for the next page and appends it; for example, page1 goes from 0
				// to 1 and pageIndex 1 is requested.
				if (CurrentMode.compareTo(Mode.PULL_FROM_START) == 0) {// 下拉刷新
					page1 = 0;
					if (page.equals("0")) {
						data1.clear();
					} else {
						data2.clear();
					}
					getDeliveChecks(page);
				} else {
					// 上拉刷新
					page1 = page1 + 1;
					getDeliveChecks(page);

				}
			}
		});
	}

	/**
	 * 设置页签的选中效果
	 * 
	 * @param tag
	 *            选中的状态
	 */
	public void clickTag(String tag) {
		// "1" highlights the first tab and "2" the second, swapping the text colours and underline
		// images; any other value leaves both tabs unchanged.
		if (tag.equals("1")) {
			tvTag1.setTextColor(Color.parseColor("#889b68"));
			tvTag2.setTextColor(Color.parseColor("#c9c9ca"));
			tag_image1.setVisibility(View.VISIBLE);
			tag_image2.setVisibility(View.INVISIBLE);
		}

		if (tag.equals("2")) {
			tvTag1.setTextColor(Color.parseColor("#c9c9ca"));
			tvTag2.setTextColor(Color.parseColor("#889b68"));
			tag_image1.setVisibility(View.INVISIBLE);
			tag_image2.setVisibility(View.VISIBLE);
		}
	}

	class MyOnPageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * On a real page change it resets page1 and clears the target list before loading, so
		 * paging restarts from index 0 for the newly shown type. Selecting the page that is
		 * already current triggers no load.
		 */
		@Override
		public void onPageSelected(int arg0) {
			switch (originalIndex) {
			case 0:
				if (arg0 == 1) { // 切换到第二个页签
					clickTag("2");
					page1 = 0;
					data2.clear();
					getDeliveChecks("1");
				}
				break;
			case 1:
				if (arg0 == 0) { // 切换到第一个页签
					clickTag("1");
					page1 = 0;
					data1.clear();
					getDeliveChecks("0");
				}
				break;
			}
			// Updated after the switch, so the next selection is compared against this page.
			originalIndex = arg0;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_return:
			finish();
			break;
		case R.id.tvTag1:
			// Tab clicks only move the pager; the load for the new page happens in onPageSelected.
			vpViewPager.setCurrentItem(0);
			break;
		case R.id.tvTag2:
			vpViewPager.setCurrentItem(1);
			break;
		case R.id.fast_account_btn:
			Intent intent = new Intent(this, RapidAccountsActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Loads one page of bills for deliverType and appends them to that type's list. The caller
	 * decides whether the list is cleared first.
	 */
	public void getDeliveChecks(final String deliverType) {
		// page is written before the request is sent, so later refreshes and onResume target this
		// type even if the request fails.
		page = deliverType;
		// Notifies both adapters at once, so a list the caller has just cleared shows as empty
		// while the request runs.
		adapter1.notifyDataSetChanged();
		adapter2.notifyDataSetChanged();
		RequestParams params = new RequestParams();
		params.put("DeliverType", deliverType);
		params.put("pageIndex", page1);
		params.put("pageSize", "10");

		HttpUtil.get("post", ShopKeeperServiceConfig
				.getURLWithRequestType(ShopKeeperServiceConfig.RTGetDeliveChecks), params,
				new JsonHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						// On failure it shows a network-error toast, stops the dialog and shows
						// the network state ("2") in the outer content frame.
						Toast.makeText(context, "网络异常，请检查您的网络",
								Toast.LENGTH_SHORT).show();
						DialogTools.stopProgressDialog();
						DialogTools.showNoDataOrNoNet(context, content_fl, "2", "", "");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							int status = response.getInt("status");
							JSONObject dataObject = response
									.getJSONObject("data");
							boolean state = dataObject.getBoolean("state");
							// Rows are only processed when the top-level status is 0 and
							// data.state is true. Otherwise nothing is added, and only the dialog
							// and refresh stop below run.
							if (status == 0 && state == true) {
								RoomAccountActivity.hasRefreshRoomAccountPage = false;
								JSONObject valueObject = dataObject
										.getJSONObject("value");
								int TotalCount = valueObject.getInt("TotalCount");
								JSONArray entityArray = valueObject
										.getJSONArray("EntityArray");
								// An empty EntityArray, which is what a pull-up past the last page
								// returns, shows a no-more-data message. If the list is also
								// empty, the empty-state view follows below.
								if (entityArray.length() > 0) {
									for (int i = 0; i < entityArray.length(); i++) {
										JSONObject entityObject = entityArray
												.getJSONObject(i);
										AccountEntity account = new AccountEntity();

										String ID = entityObject
												.getString("ID");
										String DeliverName = entityObject
												.getString("NickName");
										String DeliveAmount = entityObject
												.getString("DeliveAmount");
										String ActualAmount = entityObject
												.getString("ActualAmount");
										String DeliveTime = entityObject
												.getString("DeliveTime");
										int DeliverType = entityObject
												.getInt("DeliverType");
										String DeliverPrice = entityObject
												.getString("DeliverPrice");
										String TelPhone = entityObject
												.getString("TelPhone");
										String State = entityObject
												.getString("State");
										String StoreId = entityObject
												.getString("StoreId");
										String CreateTime = entityObject
												.getString("CreateTime");
										String DeliveLabel = entityObject
												.getString("DeliveLabel");
										String DeliveCount = entityObject
												.getString("DeliveCount");
										String CheckTime = entityObject
												.getString("CheckTime");
										String DeliverId = entityObject
												.getString("DeliverId");

										account.setID(ID);
										account.setActualAmount(ActualAmount);
										account.setDeliveAmount(DeliveAmount);
										account.setDeliverName(DeliverName);
										account.setDeliveTime(DeliveTime);
										account.setDeliverPrice(DeliverPrice);
										account.setTelPhone(TelPhone);
										account.setState(State);
										account.setStoreId(StoreId);
										account.setCheckTime(CheckTime);
										account.setCreateTime(CreateTime);
										account.setDeliveLabel(DeliveLabel);
										account.setDeliveCount(DeliveCount);
										account.setDeliverId(DeliverId);

										// Each row goes into the list for the requested
										// deliverType captured by this call, not by the
										// DeliverType field inside the row.
										if (deliverType.equals("0")) {
											data1.add(account);
										}

										if (deliverType.equals("1")) {
											data2.add(account);
										}

									}
								} else {
									showMsg("没有更多数据");
								}

								// When the requested type's list is still empty after parsing, the
								// empty-state view ("1") with that type's messages fills its page
								// frame; otherwise that type's adapter is refreshed.
								if (deliverType.equals("0")) {
									if (data1.size() == 0) {
										DialogTools.showNoDataOrNoNet(context, content_fl1, "1",
												"暂时没有我的快餐账单", "暂时没有相关数据");
									} else {
										adapter1.notifyDataSetChanged();
									}
									
								} else if (deliverType.equals("1")) {
									if (data2.size() == 0) {
										DialogTools.showNoDataOrNoNet(context, content_fl2, "1",
												"暂时没有玉米送餐的账单", "暂时没有相关数据");
									} else {
										adapter2.notifyDataSetChanged();
									}
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

						// Runs for every successful HTTP response, whether it parsed or not. Both
						// lists finish their refresh indicators because the handler does not know
						// which one was pulled.
						DialogTools.stopProgressDialog();
						myListView.onRefreshComplete();
						yumikeListView.onRefreshComplete();
					}
				});

	}

	/**
	 * This screen does not react to this notification or the other empty handlers below; only the
	 * two sign-money notifications change its data.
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

	/**
	 * Parses the notification detail and updates every row in either list whose ID equals
	 * deliverID: ActualAmount is taken from "singMoney" and State becomes "1". All matches are
	 * updated, including duplicates, and then both adapters are notified.
	 */
	@Override
	public void onSignMoneyDidGotOnOtherEndPointNotify(
			SignMoneyDidGotOnOtherEndPoints content) {
		try {
			JSONObject detail = new JSONObject(content.getDetail());
			if (detail != null) {

				for (int i = 0; i < data1.size(); i++) {
					AccountEntity accountEntity = data1.get(i);
					try {
						if (accountEntity.getID().equals(
								detail.getString("deliverID"))) {
							accountEntity.setActualAmount(detail
									.getString("singMoney"));
							accountEntity.setState("1");

						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				for (int i = 0; i < data2.size(); i++) {
					AccountEntity accountEntity = data2.get(i);
					try {
						// detail.get returns the raw JSON value, so a row matches only when
						// deliverID is a string equal to the row's ID.
						if (accountEntity.getID().equals(
								detail.get("deliverID"))) {
							accountEntity.setActualAmount(detail
									.getString("singMoney"));
							accountEntity.setState("1");

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				adapter1.notifyDataSetChanged();
				adapter2.notifyDataSetChanged();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onQuickSignMoneyDidGotOnOtherEndPointNotify(
			QuickSignMoneyDidGotOnOtherEndPoints content) {
		// A quick sign-off reloads both lists instead of patching individual rows; a refresh then
		// targets page state "0".
		data1.clear();
		data2.clear();
		// Both requests are sent without waiting for each other and both use the current page1.
		// Each response appends to its own list because rows are routed by the deliverType
		// captured per call.
		getDeliveChecks("1");
		page = "0";
		getDeliveChecks(page);
	}

	@Override
	public void onAccountLogonOnOtherDevice(
			LogingOnOtherDeviceNotifyContent notifyContent) {

	}

	@Override
	public void onLoginSuccess() {

	}

	@Override
	public void onDishDidAcceptedByShop(AcceptedOrderFromShopContent content) {

	}

	@Override
	public void onDishShopSendExchangeDish(
			ExchangeDishByShopNotifyContent content) {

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
	public void onRecvDeliverOffer(BeADeliveryRequestContent content) {

	}

	@Override
	public void onOrderDidSignedByDelivery() {

	}

	@Override
	public void onOrderDidBySended() {

	}

	@Override
	public void onCancelMasterOrderToCusByShopNotify(
			CancelMasterOrderByShopContent content) {

	}

	@Override
	public void onCancelMasterOrderToShopByShopNotify(
			CancelMasterOrderByShopContent content) {

	}

	@Override
	public void onAcceptMasterDishsPointNotifyCus(
			AcceptMasterDishesContent content) {

	}

	@Override
	public void onAcceptMasterDishsPointNotifyShop(
			AcceptMasterDishesContent content) {

	}

	@Override
	public void onOrderDidBySendedForOtherStore() {

	}

}
