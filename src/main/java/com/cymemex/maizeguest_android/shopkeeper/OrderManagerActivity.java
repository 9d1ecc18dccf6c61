/*
 * Shows a shop's orders as pageable lists, one per order state. Each list is fetched over HTTP as
 * item rows, grouped into orders, sorted by a time that depends on the state, and shown through
 * one of two adapters built over one shared list. Tapping a tab, menu entry or delivery tab calls
 * switchOrderList. It stores the active state, request URL and adapter flag in MyApplication
 * static fields, resets the page and caches, and starts a fetch; the fetch's handler then regroups
 * the rows, rebuilds the selection bar through totalView and refreshes the tab badges through
 * retriveOrderCount. Pushed server events arrive through the notification interface and reload the
 * visible list when the event can change it. Two broadcast receivers pass Bluetooth power-on and
 * printer-scan results to the adapter chosen by
 * KeeperCenterActivity.lastOperationWithBluetoohPrinter and MyApplication.nowpage, and checked
 * items can be handed to a chosen deliverer or sent as a common delivery task.
 */
package com.cymemex.maizeguest_android.shopkeeper;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cymemex.maizeguest_android.R;
import com.cymemex.maizeguest_android.adapter.ChoiceDeliverListAdapter;
import com.cymemex.maizeguest_android.adapter.OrderTypeOneItemListAdapter;
import com.cymemex.maizeguest_android.adapter.OrderTypeOneListAdapter;
import com.cymemex.maizeguest_android.adapter.OrderTypeTwoItemListAdapter;
import com.cymemex.maizeguest_android.adapter.OrderTypeTwoListAdapter;
import com.cymemex.maizeguest_android.adapter.SearchOrderTypeOneItemListAdapter;
import com.cymemex.maizeguest_android.adapter.SearchOrderTypeTwoItemListAdapter;
import com.cymemex.maizeguest_android.base.BaseActivity;
import com.cymemex.maizeguest_android.common.AndroidClientServiceConfig;
import com.cymemex.maizeguest_android.common.DishOrderClient;
import com.cymemex.maizeguest_android.common.MyApplication;
import com.cymemex.maizeguest_android.common.ShopKeeperServiceConfig;
import com.cymemex.maizeguest_android.entity.AcceptedOrderFromShopContent;
import com.cymemex.maizeguest_android.entity.BeADeliveryRequestContent;
import com.cymemex.maizeguest_android.entity.CancelDishByShopNotifyContent;
import com.cymemex.maizeguest_android.entity.DeliverEntity;
import com.cymemex.maizeguest_android.entity.DishArrivedNotifyContent;
import com.cymemex.maizeguest_android.entity.ExchangeDishByShopNotifyContent;
import com.cymemex.maizeguest_android.entity.LogingOnOtherDeviceNotifyContent;
import com.cymemex.maizeguest_android.entity.OrderDataType;
import com.cymemex.maizeguest_android.entity.OrderItemDataType;
import com.cymemex.maizeguest_android.http.HttpUtil;
import com.cymemex.maizeguest_android.http.SorcketService;
import com.cymemex.maizeguest_android.utils.DialogTools;
import com.cymemex.maizeguest_android.utils.MyAnimationUtils;
import com.mivevio.helper.printer.Device;

import de.greenrobot.daoexample.OrderIdTags;
import de.greenrobot.daoexample.OrderIdTagsDao;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for clicks on the tappable views bound in init and showMenuLayout, and for pushed order
 * events through the notification interface so they can reload the visible list.
 */
public class OrderManagerActivity extends BaseActivity implements View.OnClickListener, AndroidClientServiceConfig.DishServerNotifyInterface{
	
	private ImageView top_return;
	private TextView top_title;
	private RelativeLayout order_type_rl1,order_type_rl2,order_type_rl3,order_type_qita;
	/**
	 * Badge views and adapters are static so that the static retriveOrderCount and the two
	 * receivers can reach them without an instance.
	 */
	public static TextView number_tv1,number_tv2,number_tv3;
	public static OrderTypeOneListAdapter adapter1=null;
	public static OrderTypeTwoListAdapter adapter2=null;
	
	
	private LinearLayout yisongcan_ll,yiqianshou_ll,yiquxiao_ll,quanbu_ll;
	private ImageView yisongcan_icon,yiqianshou_icon,yiquxiao_icon,quanbu_icon,background_image;
	public FrameLayout content_hint,more_content;
	/**
	 * Holds the order-state codes of the list being shown, refilled by the tab and menu handlers
	 * before each switch; for example the cancelled-orders entry fills "4", "5", "6" and "9", and
	 * the fourth tab on versions other than "0"/"A" leaves it empty.
	 */
	public static List<String> orderStates=new ArrayList<String>();
	private ImageView daijieshou_icon,daidayin_icon,daisongcan_icon,qita_icon;
	private TextView daijieshou_text,daidayin_text,daisongcan_text,qita_text;
	
	/**
	 * Returns the instance stored by onCreate; while that is still null, it casts the context
	 * field inherited from BaseActivity to this class and keeps it, so the result then depends on
	 * what that field holds.
	 */
	private static OrderManagerActivity instance=null;
	public static OrderManagerActivity getInstance(){
		
		if (instance==null) {
			instance=(OrderManagerActivity) context;
		}
		return instance;
	}
	
	private PullToRefreshBase.Mode CurrentMode;
	private PullToRefreshListView listview;
	private ListView myListView;
	/**
	 * Zero-based page index sent as pageindex; switchOrderList and a pull from the top reset it to
	 * 0 and each pull from the bottom adds 1, so the third pull-up in a row on a list asks for
	 * page 3.
	 */
	private int page = 0;
	private String request_type="0";//0-下拉刷新，1-加载更多
	private View hasdata_view;
	public String shopID;//商家ID
	
	
	private View line_one,line_two;
	private TextView total_selected_number;
	/**
	 * Picks the delivery tab inside the waiting-for-delivery list and is set only to "1" or "2":
	 * "1" loads the shop's own list (switchOrderList(3)) and makes the bottom button open the
	 * deliverer chooser, "2" loads the common list (switchOrderList(9)) and makes the button call
	 * sendDeliveTask. Being static, the choice outlives this activity; it starts as "2".
	 */
	public static String choiceTag="2";
	private ImageView tag_image1,tag_image2,choice_deliver_btn;
	private TextView tvTag1,tvTag2;
	private LinearLayout search_ll;
	private LinearLayout buttom_function_ll;
	private LinearLayout hsv_view,buttom_layout;
	/**
	 * Shop flags from the launching intent, checked against the server by getShopInfoList;
	 * isUsePrint gates the print tab and some reloads, and vertionId decides the tab layout and
	 * which list the third and fourth tabs open, the tested values being "0"/"A", "1"/"B" and
	 * "2"/"C".
	 */
	public static boolean isOpen;
	public static String vertionId;
	public static boolean isUsePrint;
	public String bossID;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ordermanager_activity);
		// Stored first so getInstance returns this activity instead of falling back to the
		// inherited context field.
		instance=this;
		// tagDao reads the locally stored OrderIdTags rows; the fetch handlers load them to flag
		// orders when state 7 is shown and vertionId is "2".
		tagDao=MyApplication.getInstance().daoSession.getOrderIdTagsDao();
		Intent intent=getIntent();
		shopID=intent.getStringExtra("shopID");
		bossID=intent.getStringExtra("bossID");
		// The shop is announced over the socket client only when the intent names a shop and the
		// client is connected; onDestroy sends an empty shop id the same way.
		if (shopID!=null) {
			long client=DishOrderClient.getSharedCusDishClient();
			if (SorcketService.isConnAndroidClient(client)) {
				DishOrderClient.DOGoInToTheShop(client,shopID);
			}
		}
		isOpen=intent.getBooleanExtra("IsOpen", true);
		vertionId=intent.getStringExtra("AppVersion");
		
		isUsePrint=intent.getBooleanExtra("IsUsePrinter", true);
		// Compares the intent's open flag, printer flag and version with the server's; a mismatch
		// opens a dialog that leads back to KeeperCenterActivity.
		getShopInfoList(shopID, vertionId, isOpen, isUsePrint);
		
		// Registers for pushed order events; onDestroy removes the registration again.
		AndroidClientServiceConfig.addDishServerObserver(this);
		init();
		
		classifyData.clear();
		data.clear();
		// initVertion adapts the tabs to vertionId and then opens the list stored in
		// MyApplication.newOrderState, which onDestroy resets to 1, so a new entry starts on state
		// 1 unless that field was changed in between.
		initVertion();
		
	}
	
	/**
	 * When MyApplication.nowpage is "2", the list for the stored state and the badges are
	 * reloaded. Afterwards nowpage is set to "1", the value the Bluetooth receivers test to route
	 * results to this activity's adapters instead of SearchOrderActivity's.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (MyApplication.nowpage.equals("2")) {
			// State 9 stores orderState 3, so the state alone cannot tell the two delivery lists
			// apart; choiceTag "1" reloads list 3 and any other value reloads list 9.
			if (MyApplication.orderState==3) {//待送餐
				if (choiceTag.equals("1")) {//商家配送
					switchOrderList(MyApplication.orderState);
				}else {//外送餐
					switchOrderList(9);
				}
			}else {
				switchOrderList(MyApplication.orderState);
			}
			retriveOrderCount();
		}
		MyApplication.nowpage="1";
		
	}
	

	/**
	 * Rebuilds the pull-to-refresh list inside the given frame, first removing whatever it held,
	 * and points myListView at its inner ListView. switchOrderList calls it first, so each switch
	 * attaches its adapter to a fresh list.
	 */
	public void showData(FrameLayout contents){
		contents.removeAllViews();
		hasdata_view = LayoutInflater.from(this).inflate(R.layout.has_data_view, null);
		listview=(PullToRefreshListView) hasdata_view.findViewById(R.id.listview);
		setRefreshListener(listview);
		myListView = listview.getRefreshableView();
		// BOTH allows a pull from the top (start again at page 0) and from the bottom (next page);
		// setRefreshListener tells them apart by the current mode.
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		contents.addView(hasdata_view);
		
	}
	
	
	
	/**
	 * Inflates the four-entry menu that the fourth tab toggles for vertionId "0"/"A", and rebinds
	 * its icon fields on each call, so updateMenu paints the most recently inflated menu.
	 */
	public void showMenuLayout(){
		more_content.removeAllViews();
		View shopkeeper_more_view=LayoutInflater.from(this).inflate(R.layout.shopkeeper_more_layout, null);
		
		yisongcan_ll=(LinearLayout) shopkeeper_more_view.findViewById(R.id.yisongcan_ll);
		yiqianshou_ll=(LinearLayout) shopkeeper_more_view.findViewById(R.id.yiqianshou_ll);
		yiquxiao_ll=(LinearLayout) shopkeeper_more_view.findViewById(R.id.yiquxiao_ll);
		quanbu_ll=(LinearLayout) shopkeeper_more_view.findViewById(R.id.quanbu_ll);
		
		yisongcan_ll.setOnClickListener(this);
		yiqianshou_ll.setOnClickListener(this);
		yiquxiao_ll.setOnClickListener(this);
		quanbu_ll.setOnClickListener(this);
		
		background_image=(ImageView) shopkeeper_more_view.findViewById(R.id.background_image);
		
		yisongcan_icon=(ImageView) shopkeeper_more_view.findViewById(R.id.yisongcan_icon);
		yiqianshou_icon=(ImageView) shopkeeper_more_view.findViewById(R.id.yiqianshou_icon);
		yiquxiao_icon=(ImageView) shopkeeper_more_view.findViewById(R.id.yiquxiao_icon);
		quanbu_icon=(ImageView) shopkeeper_more_view.findViewById(R.id.quanbu_icon);
		
		more_content.addView(shopkeeper_more_view);
	}
	/**
	 * Initialization.
	 */
	public void init(){
		// content_hint holds the list built by showData and is also the frame passed to
		// DialogTools.showNoDataOrNoNet; more_content holds the menu from showMenuLayout.
		content_hint=(FrameLayout) findViewById(R.id.content_hint);
		more_content=(FrameLayout) findViewById(R.id.more_content);
		top_return=(ImageView) findViewById(R.id.top_return);
		top_return.setOnClickListener(this);
		top_title=(TextView) findViewById(R.id.top_title);
		order_type_qita=(RelativeLayout) findViewById(R.id.order_type_qita);
		search_ll=(LinearLayout) findViewById(R.id.search_ll);
		order_type_qita.setOnClickListener(this);
		search_ll.setOnClickListener(this);
		
		buttom_function_ll=(LinearLayout) findViewById(R.id.buttom_function_ll);
		total_selected_number=(TextView) findViewById(R.id.total_selected_number);
		choice_deliver_btn=(ImageView) findViewById(R.id.choice_deliver_btn);
		choice_deliver_btn.setOnClickListener(this);
		hsv_view=(LinearLayout) findViewById(R.id.hsv_view);
		tag_image1=(ImageView) findViewById(R.id.tag_image1);
		tag_image2=(ImageView) findViewById(R.id.tag_image2);
		tvTag1=(TextView) findViewById(R.id.tvTag1);
		tvTag2=(TextView) findViewById(R.id.tvTag2);
		tvTag1.setOnClickListener(this);
		tvTag2.setOnClickListener(this);
		
		buttom_layout=(LinearLayout) findViewById(R.id.buttom_layout);
		daijieshou_icon=(ImageView) findViewById(R.id.daijieshou_icon);
		daijieshou_text=(TextView) findViewById(R.id.daijieshou_text);
		daidayin_icon=(ImageView) findViewById(R.id.daidayin_icon);
		daidayin_text=(TextView) findViewById(R.id.daidayin_text);
		daisongcan_icon=(ImageView) findViewById(R.id.daisongcan_icon);
		daisongcan_text=(TextView) findViewById(R.id.daisongcan_text);
		qita_icon=(ImageView) findViewById(R.id.qita_icon);
		qita_text=(TextView) findViewById(R.id.qita_text);
		
		line_one=findViewById(R.id.line_one);
		line_two=findViewById(R.id.line_two);
		
		order_type_rl1=(RelativeLayout) findViewById(R.id.order_type_rl1);
		order_type_rl2=(RelativeLayout) findViewById(R.id.order_type_rl2);
		order_type_rl3=(RelativeLayout) findViewById(R.id.order_type_rl3);
		
		order_type_rl1.setOnClickListener(this);
		order_type_rl2.setOnClickListener(this);
		order_type_rl3.setOnClickListener(this);
		
		number_tv1=(TextView) findViewById(R.id.number_tv1);
		number_tv2=(TextView) findViewById(R.id.number_tv2);
		number_tv3=(TextView) findViewById(R.id.number_tv3);
		
		// Both adapters are built over the same data list; switchOrderList only picks which one is
		// attached, so the fetch handlers fill data once and notify the adapter in use.
		adapter1=new OrderTypeOneListAdapter(this,data);
		adapter2 = new OrderTypeTwoListAdapter(this,data);
		showData(content_hint);
		
		// The Bluetooth state receiver and the printer-scan receiver are registered here and
		// unregistered in onDestroy; both hand events to adapters rather than printing themselves.
		IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);    
        registerReceiver(mReceiver,filter);
        
        IntentFilter deviceScanedFilter=new IntentFilter();
        deviceScanedFilter.addAction("BluetoothDeviceDidScaned");
        registerReceiver(deviceScanedReceiver, deviceScanedFilter);
        
	}
	
	/**
	 * Static so the TURNING_ON and ON broadcasts, which arrive separately, reach the same dialog:
	 * the first creates and shows it, the second cancels it.
	 */
	public static ProgressDialog turningOnBlueBoothDialog;
	/**
	 * On STATE_ON, closes any connecting dialog of the target adapter and resumes the printer step
	 * that was waiting for Bluetooth; KeeperCenterActivity.lastOperationWithBluetoohPrinter names
	 * the step: 1 and 2 resume accepting an order on the list adapter or on its nested adapter, 3
	 * and 4 resume connecting or printing on the list adapter or on its nested adapter.
	 */
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,BluetoothAdapter.ERROR);
                switch (state) {
                case BluetoothAdapter.STATE_TURNING_ON://正在开启
                	// A new dialog replaces the static one on each TURNING_ON broadcast; since it
                	// has not been shown yet, the isShowing check lets it show.
                	turningOnBlueBoothDialog=new ProgressDialog(OrderManagerActivity.this);
                	turningOnBlueBoothDialog.setMessage("正在开启蓝牙...");
                	turningOnBlueBoothDialog.setIndeterminate(true);
                	turningOnBlueBoothDialog.setCancelable(true);
                	if (!turningOnBlueBoothDialog.isShowing()) {
                		turningOnBlueBoothDialog.show();
					}
                	break;
                case BluetoothAdapter.STATE_ON://已经开启
                	if (turningOnBlueBoothDialog!=null) {
                		if (turningOnBlueBoothDialog.isShowing()) {
                			turningOnBlueBoothDialog.cancel();
						}
					}
                	switch (KeeperCenterActivity.lastOperationWithBluetoohPrinter) {
                	case 1:
                		if (adapter1!=null) {
                			if (adapter1.connectingServerDialog!=null) {
                				if (adapter1.connectingServerDialog.isShowing()) {
                					adapter1.connectingServerDialog.cancel();
								}
                			}
                			adapter1.continueAcceptOrder();
                		}
                		break;
                	// Case 2 acts only when getOrderStateType is true; nowpage "1" targets this
                	// activity's adapter1 and any other value targets
                	// SearchOrderActivity.adapter1. With the flag false nothing is resumed.
                	case 2:
						if(MyApplication.nowpage.equals("1")){
							if(MyApplication.getOrderStateType){
								if (adapter1!=null) {
		                			if (OrderTypeOneItemListAdapter.connectingServerDialog!=null) {
		                				if (OrderTypeOneItemListAdapter.connectingServerDialog.isShowing()) {
		                					OrderTypeOneItemListAdapter.connectingServerDialog.cancel();
										}
		                			}
		                			adapter1.adapter.continueAcceptOrder();
		                		}
							}
						}else{
							if (MyApplication.getOrderStateType) {
								if (SearchOrderActivity.adapter1!=null) {
									if (SearchOrderTypeOneItemListAdapter.connectingServerDialog!=null) {
		                				if (SearchOrderTypeOneItemListAdapter.connectingServerDialog.isShowing()) {
		                					SearchOrderTypeOneItemListAdapter.connectingServerDialog.cancel();
										}
		                			}
									SearchOrderActivity.adapter1.adapter.continueAcceptOrder();
								}
							}
						}
                		break;
					// Case 3 does not look at nowpage: getOrderStateType picks adapter1 (connect)
					// or adapter2 (print) of this activity.
					case 3:
						
						if (MyApplication.getOrderStateType) {
							if (adapter1!=null) {
		            			if (adapter1.connectingServerDialog!=null) {
		            				if (adapter1.connectingServerDialog.isShowing()) {
		            					adapter1.connectingServerDialog.cancel();
									}
		            			}
		            			adapter1.ConnectBluetooth();
		            		}
						}else {
							if (adapter2!=null) {
		            			if (adapter2.connectingServerDialog!=null) {
		            				if (adapter2.connectingServerDialog.isShowing()) {
		            					adapter2.connectingServerDialog.cancel();
									}
		            			}
		            			adapter2.BluetoothPrint();
		            		}
						}
						
						break;
					// Case 4 resumes connecting on a nested adapter; nowpage picks this activity
					// or SearchOrderActivity, and getOrderStateType picks the adapter1 or adapter2
					// side, giving four possible targets.
					case 4:
						
						if(MyApplication.nowpage.equals("1")){
							if (MyApplication.getOrderStateType) {
								if (adapter1!=null) {
			            			if (OrderTypeOneItemListAdapter.connectingServerDialog!=null) {
			            				if (OrderTypeOneItemListAdapter.connectingServerDialog.isShowing()) {
			            					OrderTypeOneItemListAdapter.connectingServerDialog.cancel();
										}
			            			}
			            			adapter1.adapter.ConnectBluetooth();
			            		}
							}else{
								if (adapter2!=null) {
			            			if (OrderTypeTwoItemListAdapter.connectingServerDialog!=null) {
			            				if (OrderTypeTwoItemListAdapter.connectingServerDialog.isShowing()) {
			            					OrderTypeTwoItemListAdapter.connectingServerDialog.cancel();
										}
			            			}
			            			adapter2.adapter.ConnectBluetooth();
			            		}
							}						
						}else{
							if (MyApplication.getOrderStateType) {
								if (SearchOrderActivity.adapter1!=null) {
									if (SearchOrderTypeOneItemListAdapter.connectingServerDialog!=null) {
		                				if (SearchOrderTypeOneItemListAdapter.connectingServerDialog.isShowing()) {
		                					SearchOrderTypeOneItemListAdapter.connectingServerDialog.cancel();
										}
		                			}
									SearchOrderActivity.adapter1.adapter.ConnectBluetooth();
								}
							}else {
								if (SearchOrderActivity.adapter2!=null) {
									if (SearchOrderTypeTwoItemListAdapter.connectingServerDialog!=null) {
		                				if (SearchOrderTypeTwoItemListAdapter.connectingServerDialog.isShowing()) {
		                					SearchOrderTypeTwoItemListAdapter.connectingServerDialog.cancel();
										}
		                			}
									SearchOrderActivity.adapter2.adapter.ConnectBluetooth();
								}
							}
						}
						break;
                	}
                	break;
                }
            }
        }
	};
	
	/**
	 * Receives the "BluetoothDeviceDidScaned" broadcast with a parcelable Device list under
	 * "DeviceList". The same lastOperationWithBluetoohPrinter, nowpage and getOrderStateType
	 * routing as the state receiver decides which adapter gets onDeviceDidScaned, or showDialog
	 * when nothing was found.
	 */
	private final BroadcastReceiver deviceScanedReceiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("BluetoothDeviceDidScaned")) {
				// A missing extra and an empty list both count as no devices found, so the target
				// adapter gets showDialog instead of an empty list.
				Boolean foundDevices = true;
				List<Device> deviceList=intent.getParcelableArrayListExtra("DeviceList");
				if (deviceList==null) {
					foundDevices=false;
				}else {
					if (deviceList.size()==0) {
						foundDevices=false;
					}
				}
				switch (KeeperCenterActivity.lastOperationWithBluetoohPrinter) {
				case 1:
					if (adapter1!=null) {
						if (foundDevices) {
							adapter1.onDeviceDidScaned(deviceList);
						}else {
							adapter1.showDialog();
						}
						
					}
					break;
				case 2:
					if(MyApplication.nowpage.equals("1")){
						if (MyApplication.getOrderStateType) {
							if (adapter1!=null) {
								if (foundDevices) {
									adapter1.adapter.onDeviceDidScaned(deviceList);
								}else {
									adapter1.adapter.showDialog();
								}				
							}
						}
					}
					else{
						if(MyApplication.getOrderStateType){
							
							if (SearchOrderActivity.adapter1!=null) {
								if (foundDevices) {
									SearchOrderActivity.adapter1.adapter.onDeviceDidScaned(deviceList);
								}else {
									SearchOrderActivity.adapter1.adapter.showDialog();
								}												
							}
						}
					}
					
					break;
				// Case 3 passes the result on only when the current state is not 1 and
				// MyApplication.printIsPage is "1"; otherwise the scan result is dropped.
				case 3:
					if (MyApplication.getOrderStateType) {						
						if (MyApplication.orderState!=1 && MyApplication.printIsPage.equals("1")) {//不是待接收页面
							if (foundDevices) {
								adapter1.onDeviceDidScaned(deviceList);									
							}else {
								adapter1.showDialog();
							}
						}

					}else {
						if (MyApplication.orderState!=1 && MyApplication.printIsPage.equals("1")) {//不是待接收页面
							if (foundDevices) {
								adapter2.onDeviceDidScaned(deviceList);
							}else {
								adapter2.showDialog();
							}
						}
						
					}
				
					break;
					
				case 4:
					if(MyApplication.nowpage.equals("1")){
						if (MyApplication.getOrderStateType) {
							if (foundDevices) {
								adapter1.adapter.onDeviceDidScaned(deviceList);
							}else {
								adapter1.adapter.showDialog();
							}				
						}
						else{
							if (foundDevices) {
								adapter2.adapter.onDeviceDidScaned(deviceList);
							}else {
								adapter2.adapter.showDialog();
							}		
						}						
					}
					else{
						if (MyApplication.getOrderStateType) {
							if (foundDevices) {
								SearchOrderActivity.adapter1.adapter.onDeviceDidScaned(deviceList);
							}else {
								SearchOrderActivity.adapter1.adapter.showDialog();
							}												
						}else{
							if (foundDevices) {
								SearchOrderActivity.adapter2.adapter.onDeviceDidScaned(deviceList);
							}else {
								SearchOrderActivity.adapter2.adapter.showDialog();
							}		
						}
					}
					
					break;
				}
				
			}
		}
	};
	
	
	
	/**
	 * Reload and paging both go through this listener, which then picks the fetch for the current
	 * list.
	 */
	public void setRefreshListener(PullToRefreshListView listview){
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				
				String label = DateUtils.formatDateTime(OrderManagerActivity.this, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				CurrentMode=refreshView.getCurrentMode();
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// A pull from the top starts over: it drops the grouped cache and the shared list,
				// tells both adapters the list is empty and resets page to 0. A pull from the
				// bottom keeps both caches and asks for page + 1, so rows of an order split across
				// pages join its existing group.
				if (CurrentMode.compareTo(PullToRefreshBase.Mode.PULL_FROM_START) == 0) {// 下拉刷新
					classifyData.clear();
					data.clear();
					adapter1.notifyDataSetChanged();
					adapter2.notifyDataSetChanged();
					page=0;
					
				} else {// 上拉加载更多
					page++;
					request_type="1";					
				}
					// The common waiting list (state 3 with choiceTag "2") has its own fetch;
					// every other list re-requests MyApplication.getOrderStateUrl with the adapter
					// flag stored by switchOrderList. Example: on state 5, the first pull-up posts
					// RTGetSignedOrders with pageindex 1 and pageSize "10".
					if (MyApplication.orderState==3 && choiceTag.equals("2")) {
						getCommonOrderWaitPage();
					}else {
						retriveData(MyApplication.getOrderStateUrl,MyApplication.getOrderStateType);
					}
				
				
			}
		});
	}
	
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.top_return:
			// When MyApplication.notificationType is not 0, KeeperCenterActivity is opened first;
			// in both cases this activity finishes.
			if (MyApplication.notificationType!=0) {
				Intent intent=new Intent(OrderManagerActivity.this, KeeperCenterActivity.class);
				startActivity(intent);
			}
			finish();
			break;
			
			
			
		// choiceTag is updated before switchOrderList because the refresh listener, onResume and
		// the bottom button all read it to choose between list 3 and list 9.
		case R.id.tvTag1://我们配送
			choiceTag="1";
			setTitleMenu("1");
			
			orderStates.clear();
			orderStates.add("2");
			DialogTools.startProgressDialog(OrderManagerActivity.this);
			switchOrderList(3);
			break;
		case R.id.tvTag2://外送餐
			choiceTag="2";
			setTitleMenu("2");
			orderStates.clear();
			orderStates.add("2");
			DialogTools.startProgressDialog(OrderManagerActivity.this);
			switchOrderList(9);
			break;

			
		// If SearchOrderActivity is already in the task, CLEAR_TOP closes the activities above it
		// and reuses it.
		case R.id.search_ll:
			Intent intent=new Intent(OrderManagerActivity.this,SearchOrderActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.up_in, R.anim.down_out);
			break;
		// totalView removes this listener while no item is checked, so once a list has loaded, a
		// tap with an empty selection does nothing; otherwise tab "1" fetches deliverers for the
		// chooser and tab "2" sends the selection as a common task.
		case R.id.choice_deliver_btn:
			
				if (choiceTag.equals("1")) {//商家配送
					//选择配送员
					DialogTools.startProgressDialog(OrderManagerActivity.this);
					getDeliverList();
				}else {
					//派送
					DialogTools.startProgressDialog(OrderManagerActivity.this);
					sendDeliveTask();
				}
			
			break;
			
			
		// A top tab first removes the menu and plays the fade-out; message 1 after 300 ms hides
		// more_content and fades the backdrop, and showFlag true means the next tap on the fourth
		// tab opens the menu again.
		case R.id.order_type_rl1:
			more_content.removeAllViews();
			updateUi(1);
			
			orderStates.clear();
			orderStates.add("1");
			DialogTools.startProgressDialog(OrderManagerActivity.this);
			switchOrderList(1);
			MyAnimationUtils.loadAnimation(OrderManagerActivity.this, more_content, R.anim.aplha_out);
			handler.sendEmptyMessageDelayed(1, 300);
			showFlag=true;
			break;
		case R.id.order_type_rl2:
			// With printing off for the shop, the print tab only shows a message and the current
			// list stays.
			if (isUsePrint) {
				
			
				more_content.removeAllViews();
				updateUi(2);
				orderStates.clear();
				// orderStates gets "2" for vertionId "0"/"A" and "3" for "1"/"B"; for any other
				// value it stays empty, while the print list still loads.
				if (vertionId.equals("0")||vertionId.equals("A")) {//完整版
					orderStates.add("2");
				}else if(vertionId.equals("1")||vertionId.equals("B")){//标准版
					orderStates.add("3");
				}
				DialogTools.startProgressDialog(OrderManagerActivity.this);
				switchOrderList(2);
				MyAnimationUtils.loadAnimation(OrderManagerActivity.this, more_content, R.anim.aplha_out);
				handler.sendEmptyMessageDelayed(1, 300);
				showFlag=true;
			}else {
				showMsg("打印功能已关闭");
			}
			
			break;
		case R.id.order_type_rl3:
			more_content.removeAllViews();
			updateUi(3);
			orderStates.clear();
			// The third tab opens the common delivery list (tab "2" selected) for vertionId
			// "0"/"A", and state 7 for every other value.
			if(vertionId.equals("0")||vertionId.equals("A")){//完整版
				choiceTag="2";
				setTitleMenu("2");
				orderStates.add("2");
				DialogTools.startProgressDialog(OrderManagerActivity.this);
				switchOrderList(9);
				MyAnimationUtils.loadAnimation(OrderManagerActivity.this, more_content, R.anim.aplha_out);
				handler.sendEmptyMessageDelayed(1, 300);
				showFlag=true;
			}else{
				orderStates.add("3");
				
				DialogTools.startProgressDialog(OrderManagerActivity.this);
				switchOrderList(7);
				MyAnimationUtils.loadAnimation(OrderManagerActivity.this, more_content, R.anim.aplha_out);
				handler.sendEmptyMessageDelayed(1, 300);
				showFlag=true;
			}
			break;
		case R.id.order_type_qita:
			updateUi(4);
			
			// For vertionId "0"/"A" the fourth tab toggles the menu instead of loading a list:
			// with showFlag true it slides in and message 0 follows after 300 ms, otherwise it
			// slides out and message 1 follows. Other values load all orders (state 8) directly.
			if(vertionId.equals("0")||vertionId.equals("A")){//完整版		
				showMenuLayout();
				if (showFlag) {
					MyAnimationUtils.loadAnimation(OrderManagerActivity.this, more_content, R.anim.down_in);
					handler.sendEmptyMessageDelayed(0, 300);
					showFlag=false;
				}else {
					MyAnimationUtils.loadAnimation(OrderManagerActivity.this, more_content, R.anim.down_out);
					handler.sendEmptyMessageDelayed(1, 300);
					showFlag=true;
				}
			}else{
				orderStates.clear();
				DialogTools.startProgressDialog(OrderManagerActivity.this);
				switchOrderList(8);
				MyAnimationUtils.loadAnimation(OrderManagerActivity.this, more_content, R.anim.aplha_out);
				handler.sendEmptyMessageDelayed(1, 300);
				showFlag=true;
			}
			
			break;
			
			
		// The menu entries load states 4, 5, 6 and 8; updateUi(5) dims all four bottom tabs, and
		// closing the menu schedules message 1 so the backdrop fades out.
		case R.id.yisongcan_ll:
			updateUi(5);
			orderStates.clear();
			orderStates.add("3");
			DialogTools.startProgressDialog(OrderManagerActivity.this);
			switchOrderList(4);
			
			MyAnimationUtils.loadAnimation(OrderManagerActivity.this, more_content, R.anim.aplha_out);
			handler.sendEmptyMessageDelayed(1, 300);
			showFlag=true;
			break;
		case R.id.yiqianshou_ll:
			updateUi(5);
			orderStates.clear();
			orderStates.add("7");
			orderStates.add("8");
			DialogTools.startProgressDialog(OrderManagerActivity.this);
			switchOrderList(5);
			
			
			MyAnimationUtils.loadAnimation(OrderManagerActivity.this, more_content, R.anim.aplha_out);
			handler.sendEmptyMessageDelayed(1, 300);
			showFlag=true;
			break;
		case R.id.yiquxiao_ll:
			updateUi(5);
			orderStates.clear();
			orderStates.add("4");
			orderStates.add("5");
			orderStates.add("6");
			orderStates.add("9");
			DialogTools.startProgressDialog(OrderManagerActivity.this);
			switchOrderList(6);
			
			
			MyAnimationUtils.loadAnimation(OrderManagerActivity.this, more_content, R.anim.aplha_out);
			handler.sendEmptyMessageDelayed(1, 300);
			showFlag=true;
			break;
		case R.id.quanbu_ll:
			updateUi(5);
			orderStates.clear();
			DialogTools.startProgressDialog(OrderManagerActivity.this);
			switchOrderList(8);
			
			
			MyAnimationUtils.loadAnimation(OrderManagerActivity.this, more_content, R.anim.aplha_out);
			handler.sendEmptyMessageDelayed(1, 300);
			showFlag=true;
			break;
		default:
			break;
		}
	}
	
	 /**
	  * "1" highlights the first delivery tab and sets the deliverer-chooser icon; any other value
	  * highlights the second tab and its send icon. totalView later swaps the button icon again by
	  * selection count.
	  */
	 public void  setTitleMenu(String type){
	    	if (type.equals("1")) {
	    		tag_image1.setVisibility(View.VISIBLE);
	    		tag_image2.setVisibility(View.INVISIBLE);
	    		tvTag1.setTextColor(Color.parseColor("#889b68"));
	    		tvTag2.setTextColor(Color.parseColor("#c9c9ca"));
	    		
	    		choice_deliver_btn.setImageResource(R.drawable.shangjia_xuanzesongcangyuan_foc);
			}else {
				tag_image1.setVisibility(View.INVISIBLE);
	    		tag_image2.setVisibility(View.VISIBLE);
	    		tvTag1.setTextColor(Color.parseColor("#c9c9ca"));
	    		tvTag2.setTextColor(Color.parseColor("#889b68"));
	    		
	    		choice_deliver_btn.setImageResource(R.drawable.scy_yumisongcan_nor);
			}
	    }
	
	/**
	 * Undoes what onCreate and init set up; the receivers and observer are unregistered here
	 * because init and onCreate registered them.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		DialogTools.stopProgressDialog();
		long client=DishOrderClient.getSharedCusDishClient();
		if (SorcketService.isConnAndroidClient(client)) {
			// Sending an empty shop id leaves the shop announced in onCreate.
			DishOrderClient.DOGoInToTheShop(client,"");
		}
		
		// Resetting newOrderState to 1 makes the next initVertion open the state-1 list.
		MyApplication.newOrderState=1;
		unregisterReceiver(mReceiver);
		unregisterReceiver(deviceScanedReceiver);
		AndroidClientServiceConfig.removeDishServerObserver(this);
		
	}
	
	/**
	 * Each case attaches adapter1 (states 1, 2, 3, 7 and 9, getOrderStateType true) or adapter2
	 * (states 4, 5, 6 and 8, false), and stores the state, display name and request URL in
	 * MyApplication for later refreshes. It then resets page and both caches and starts the fetch.
	 * The bottom selection bar and delivery tabs are visible only for 3 and 9, and an index
	 * outside 1 to 9 only rebuilds the empty list view.
	 */
	public void switchOrderList(int index){
		showData(content_hint);
		switch (index) {
		// Case 1 also resets orderStates, so paths that call switchOrderList(1) without touching
		// it, such as onNewOrderFromCus, end with the same codes as a tab tap.
		case 1:
			orderStates.clear();
			orderStates.add("1");
			myListView.setAdapter(adapter1);
			buttom_function_ll.setVisibility(View.GONE);
			hsv_view.setVisibility(View.GONE);
			MyApplication.orderState=1;
			MyApplication.newOrderState=1;
			MyApplication.getOrderStateType=true;
			MyApplication.orderStateName="待接收";
			MyApplication.getOrderStateUrl=ShopKeeperServiceConfig.RTGetWaitingAcceptOrders;
			page = 0;
			classifyData.clear();
			data.clear();
			retriveData(ShopKeeperServiceConfig.RTGetWaitingAcceptOrders, true);
			top_title.setText(getString(R.string.waiting_accept_order_view_title));
			break;
		case 2:
			myListView.setAdapter(adapter1);
			MyApplication.orderState=2;
			MyApplication.newOrderState=2;
			buttom_function_ll.setVisibility(View.GONE);
			hsv_view.setVisibility(View.GONE);
			MyApplication.getOrderStateType=true;
			MyApplication.orderStateName="待打印";
			MyApplication.getOrderStateUrl=ShopKeeperServiceConfig.RTGetWaitPrintPage;
			page = 0;
			classifyData.clear();
			data.clear();
			retriveData(ShopKeeperServiceConfig.RTGetWaitPrintPage, true);
			top_title.setText(getString(R.string.waiting_printe_order_view_title));
			break;
		// Case 3 is the shop's own waiting list (delivery tab "1"); the bottom bar is shown so
		// items can be checked and given to a deliverer.
		case 3:
			myListView.setAdapter(adapter1);
			MyApplication.orderState=3;
			MyApplication.newOrderState=3;
			buttom_function_ll.setVisibility(View.VISIBLE);
			hsv_view.setVisibility(View.VISIBLE);
			MyApplication.getOrderStateType=true;
			MyApplication.orderStateName="待送餐";
			MyApplication.getOrderStateUrl=ShopKeeperServiceConfig.RTGetWaitingDeliveOrders;
			page = 0;
			classifyData.clear();
			data.clear();
			retriveData(ShopKeeperServiceConfig.RTGetWaitingDeliveOrders, true);
			top_title.setText(getString(R.string.waiting_delive_order_view_title));
			break;
		case 4://已送餐
			myListView.setAdapter(adapter2);
			MyApplication.orderState=4;
			MyApplication.newOrderState=4;
			buttom_function_ll.setVisibility(View.GONE);
			hsv_view.setVisibility(View.GONE);
			MyApplication.getOrderStateType=false;
			MyApplication.orderStateName="已送餐";
			MyApplication.getOrderStateUrl=ShopKeeperServiceConfig.RTGetHasDelived;
			page = 0;
			classifyData.clear();
			data.clear();
			retriveData(ShopKeeperServiceConfig.RTGetHasDelived, false);
			top_title.setText(getString(R.string.waiting_sended_order_view_title));
			break;
		case 5://已签收
			myListView.setAdapter(adapter2);
			MyApplication.orderState=5;
			MyApplication.newOrderState=5;
			buttom_function_ll.setVisibility(View.GONE);
			hsv_view.setVisibility(View.GONE);
			MyApplication.getOrderStateType=false;
			MyApplication.orderStateName="已签收";
			MyApplication.getOrderStateUrl=ShopKeeperServiceConfig.RTGetSignedOrders;
			page = 0;
			classifyData.clear();
			data.clear();
			retriveData(ShopKeeperServiceConfig.RTGetSignedOrders, false);
			top_title.setText(getString(R.string.waiting_signed_order_view_title));
			break;
		case 6://已取消
			myListView.setAdapter(adapter2);
			MyApplication.orderState=6;
			MyApplication.newOrderState=6;
			buttom_function_ll.setVisibility(View.GONE);
			hsv_view.setVisibility(View.GONE);
			MyApplication.getOrderStateType=false;
			MyApplication.orderStateName="已取消";
			MyApplication.getOrderStateUrl=ShopKeeperServiceConfig.RTGetCanceledOrders;
			page = 0;
			classifyData.clear();
			data.clear();
			retriveData(ShopKeeperServiceConfig.RTGetCanceledOrders, false);
			top_title.setText(getString(R.string.waiting_canceled_order_view_title));
			break;
		// State 7 requests the same RTGetHasDelived URL as state 4 but shows it through adapter1;
		// with vertionId "2" its orders are tagged from the local OrderIdTags table.
		case 7:
			myListView.setAdapter(adapter1);
			MyApplication.orderState=7;
			MyApplication.newOrderState=7;
			buttom_function_ll.setVisibility(View.GONE);
			hsv_view.setVisibility(View.GONE);
			MyApplication.getOrderStateType=true;
			MyApplication.orderStateName="已处理";
			MyApplication.getOrderStateUrl=ShopKeeperServiceConfig.RTGetHasDelived;
			page = 0;
			classifyData.clear();
			data.clear();
			retriveData(ShopKeeperServiceConfig.RTGetHasDelived, true);
			top_title.setText(getString(R.string.has_accept_order_view_title));
			break;
		case 8:
			myListView.setAdapter(adapter2);
			MyApplication.orderState=8;
			MyApplication.newOrderState=8;
			buttom_function_ll.setVisibility(View.GONE);
			hsv_view.setVisibility(View.GONE);
			MyApplication.getOrderStateType=false;
			MyApplication.orderStateName="全部订单";
			MyApplication.getOrderStateUrl=ShopKeeperServiceConfig.RTGetAllOrders;
			page = 0;
			classifyData.clear();
			data.clear();
			retriveData(ShopKeeperServiceConfig.RTGetAllOrders, false);
			top_title.setText(getString(R.string.all_order_view_title));
			break;
			
		// State 9 stores orderState 3, so sort and the notification filters treat it like state 3.
		// newOrderState 9 makes reloads that replay newOrderState return to this list. Its rows
		// come from getCommonOrderWaitPage, which notifies adapter1.
		case 9://待送餐
			myListView.setAdapter(adapter1);
			MyApplication.orderState=3;
			MyApplication.newOrderState=9;
			buttom_function_ll.setVisibility(View.VISIBLE);
			hsv_view.setVisibility(View.VISIBLE);
			MyApplication.getOrderStateType=true;
			MyApplication.orderStateName="待送餐";
			MyApplication.getOrderStateUrl=ShopKeeperServiceConfig.RTGetCommonOrderWaitPage;
			page = 0;
			classifyData.clear();
			data.clear();
			getCommonOrderWaitPage();
			top_title.setText(getString(R.string.waiting_delive_order_view_title));
			break;
		default:
			break;
		}
	}
	
	/**
	 * true means the menu is closed, so the next fourth-tab tap opens it; every path that closes
	 * the menu sets it back to true.
	 */
	private boolean showFlag=true;
	/**
	 * Runs the menu animation in timed steps: 0 shows more_content, fades the backdrop in and
	 * posts 2 after 200 ms, and 2 shows the backdrop and highlights the current entry; 1 hides
	 * more_content, fades the backdrop out and posts 3, which hides it. 4 and 5 show or hide
	 * buttom_layout.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				more_content.setVisibility(View.VISIBLE);
				MyAnimationUtils.loadAnimation(OrderManagerActivity.this, background_image, R.anim.aplha_in);
				handler.sendEmptyMessageDelayed(2, 200);
				break;
			case 1:
				more_content.setVisibility(View.INVISIBLE);
				MyAnimationUtils.loadAnimation(OrderManagerActivity.this, background_image, R.anim.aplha_out);
				handler.sendEmptyMessageDelayed(3, 200);
				break;
			case 2:
				// background_image is bound only by showMenuLayout, so these checks cover the case
				// where the menu was never inflated.
				if (background_image!=null) {
					background_image.setVisibility(View.VISIBLE);
					updateMenu();
				}
				break;
			case 3:
				if (background_image!=null) {
					background_image.setVisibility(View.INVISIBLE);
				}
				break;
				
			case 4:
				buttom_layout.setVisibility(View.VISIBLE);
				break;
			case 5:
				buttom_layout.setVisibility(View.GONE);
				break;
			default:
				break;
			}
			
		}
	};
	
	/**
	 * Highlights the menu entry for orderState 4, 5, 6 or 8 and resets the other three; for any
	 * other state the icons stay as they were.
	 */
	private void updateMenu(){
		switch (MyApplication.orderState) {
		case 4:
			yisongcan_icon.setImageResource(R.drawable.yisongcan_foc);
			yiqianshou_icon.setImageResource(R.drawable.yiqianshou_normal);
			yiquxiao_icon.setImageResource(R.drawable.yiquxiao_normal);
			quanbu_icon.setImageResource(R.drawable.quanbu_normal);
			break;
		case 5:
			yisongcan_icon.setImageResource(R.drawable.yisongcan_normal);
			yiqianshou_icon.setImageResource(R.drawable.yiqianshou_foc);
			yiquxiao_icon.setImageResource(R.drawable.yiquxiao_normal);
			quanbu_icon.setImageResource(R.drawable.quanbu_normal);
			break;
		case 6:
			yisongcan_icon.setImageResource(R.drawable.yisongcan_normal);
			yiqianshou_icon.setImageResource(R.drawable.yiqianshou_normal);
			yiquxiao_icon.setImageResource(R.drawable.yiquxiao_foc);
			quanbu_icon.setImageResource(R.drawable.quanbu_normal);
			break;
		case 8:
			yisongcan_icon.setImageResource(R.drawable.yisongcan_normal);
			yiqianshou_icon.setImageResource(R.drawable.yiqianshou_normal);
			yiquxiao_icon.setImageResource(R.drawable.yiquxiao_normal);
			quanbu_icon.setImageResource(R.drawable.quanbu_foc);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Repaints the four bottom tabs: ids 1 to 4 highlight that tab and dim the rest, and 5 (used
	 * by the menu entries) dims all four. For vertionId other than "0"/"A" the third and fourth
	 * tabs use the alternate icon pair that initVertion also sets.
	 */
	private void updateUi(int id){
		switch (id) {
		case 1:
			daijieshou_icon.setImageResource(R.drawable.daijieshou_foc);
			daijieshou_text.setTextColor(Color.parseColor("#ffffff"));
			daidayin_icon.setImageResource(R.drawable.daidayin_normal);
			daidayin_text.setTextColor(Color.parseColor("#1f0600"));
			if(vertionId.equals("0")||vertionId.equals("A")){//完整版		
				daisongcan_icon.setImageResource(R.drawable.daisongcan_normal);
				qita_icon.setImageResource(R.drawable.qita_normal);
			}else{
				daisongcan_icon.setImageResource(R.drawable.yichuli_normal);
				qita_icon.setImageResource(R.drawable.all_normal);
			}
			
			daisongcan_text.setTextColor(Color.parseColor("#1f0600"));
			qita_text.setTextColor(Color.parseColor("#1f0600"));
			break;
		case 2:
			daidayin_icon.setImageResource(R.drawable.daidayin_foc);
			daidayin_text.setTextColor(Color.parseColor("#ffffff"));
			daijieshou_icon.setImageResource(R.drawable.daijieshou_normal);
			daijieshou_text.setTextColor(Color.parseColor("#1f0600"));
			if(vertionId.equals("0")||vertionId.equals("A")){//完整版		
				daisongcan_icon.setImageResource(R.drawable.daisongcan_normal);
				qita_icon.setImageResource(R.drawable.qita_normal);
			}else{
				daisongcan_icon.setImageResource(R.drawable.yichuli_normal);
				qita_icon.setImageResource(R.drawable.all_normal);
			}
			daisongcan_text.setTextColor(Color.parseColor("#1f0600"));
			qita_text.setTextColor(Color.parseColor("#1f0600"));
			break;
		case 3:
			daidayin_icon.setImageResource(R.drawable.daidayin_normal);
			daidayin_text.setTextColor(Color.parseColor("#1f0600"));
			daijieshou_icon.setImageResource(R.drawable.daijieshou_normal);
			daijieshou_text.setTextColor(Color.parseColor("#1f0600"));
			if(vertionId.equals("0")||vertionId.equals("A")){//完整版		
				daisongcan_icon.setImageResource(R.drawable.daisongcan_foc);
				qita_icon.setImageResource(R.drawable.qita_normal);
			}else{
				daisongcan_icon.setImageResource(R.drawable.yichuli_foc);
				qita_icon.setImageResource(R.drawable.all_normal);
			}
			daisongcan_text.setTextColor(Color.parseColor("#ffffff"));
			qita_text.setTextColor(Color.parseColor("#1f0600"));
			break;
		case 4:
			daidayin_icon.setImageResource(R.drawable.daidayin_normal);
			daidayin_text.setTextColor(Color.parseColor("#1f0600"));
			daijieshou_icon.setImageResource(R.drawable.daijieshou_normal);
			daijieshou_text.setTextColor(Color.parseColor("#1f0600"));
			if(vertionId.equals("0")||vertionId.equals("A")){//完整版		
				daisongcan_icon.setImageResource(R.drawable.daisongcan_normal);
				qita_icon.setImageResource(R.drawable.qita_foc);
				qita_text.setTextColor(Color.parseColor("#ffffff"));
			}else{
				daisongcan_icon.setImageResource(R.drawable.yichuli_normal);
				qita_icon.setImageResource(R.drawable.all_foc);
				qita_text.setTextColor(Color.parseColor("#ffffff"));
			}
			daisongcan_text.setTextColor(Color.parseColor("#1f0600"));
			break;
			
		case 5:
			daidayin_icon.setImageResource(R.drawable.daidayin_normal);
			daidayin_text.setTextColor(Color.parseColor("#1f0600"));
			daijieshou_icon.setImageResource(R.drawable.daijieshou_normal);
			daijieshou_text.setTextColor(Color.parseColor("#1f0600"));
			if(vertionId.equals("0")||vertionId.equals("A")){//完整版		
				daisongcan_icon.setImageResource(R.drawable.daisongcan_normal);
				qita_icon.setImageResource(R.drawable.qita_normal);
				qita_text.setTextColor(Color.parseColor("#1f0600"));
			}else{
				daisongcan_icon.setImageResource(R.drawable.yichuli_normal);
				qita_icon.setImageResource(R.drawable.all_normal);
				qita_text.setTextColor(Color.parseColor("#1f0600"));
			}
			daisongcan_text.setTextColor(Color.parseColor("#1f0600"));
			break;
		default:
			break;
		}
	}
	
	/**
	 * Static, and writes the static badge views bound in init; counts 0 to 2 of the reply feed the
	 * first three tab badges, and a failed request leaves them unchanged.
	 */
	public static void retriveOrderCount(){
		HttpUtil.get("post", ShopKeeperServiceConfig.getURLWithRequestType(ShopKeeperServiceConfig.RTGetOrderCount), new JsonHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
			}

			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				try {
					int status=response.getInt("status");
					if (status==0) {//0请求成功，返回数据
						JSONObject jsonObject=response.getJSONObject("data");
						int totalTemp=0;
						// When hasValue is false, all three badges are reset to "0" and hidden.
						if (jsonObject.getBoolean("hasValue")) {
							JSONArray jsonArray=jsonObject.getJSONArray("counts");
							if (jsonArray.getString(0)!=null) {
								// "null", "" and "0" hide a badge, and other text is shown as is.
								// Example: counts ["3","0","12"] shows 3 on the first tab, hides
								// the second and shows 12 on the third. A counts array shorter
								// than three throws JSONException at the missing index, which is
								// caught, so later badges keep their old text.
								if (jsonArray.getString(0).equals("null")||jsonArray.getString(0).equals("")||jsonArray.getString(0).equals("0")) {
									number_tv1.setText("0");
									number_tv1.setVisibility(View.INVISIBLE);
								}else {
									number_tv1.setVisibility(View.VISIBLE);
									number_tv1.setText(jsonArray.getString(0));
									totalTemp+=jsonArray.getInt(0);
								}
								
							}
							if (jsonArray.getString(1)!=null) {
								if (jsonArray.getString(1).equals("null")||jsonArray.getString(1).equals("")||jsonArray.getString(1).equals("0")) {
									number_tv2.setText("0");
									number_tv2.setVisibility(View.INVISIBLE);
								}else {
									number_tv2.setVisibility(View.VISIBLE);
									number_tv2.setText(jsonArray.getString(1));
									totalTemp+=jsonArray.getInt(1);
								}
								
							}
							if (jsonArray.getString(2)!=null) {
								if (jsonArray.getString(2).equals("null")||jsonArray.getString(2).equals("")||jsonArray.getString(2).equals("0")) {
									number_tv3.setText("0");
									number_tv3.setVisibility(View.INVISIBLE);
								}else {
									number_tv3.setVisibility(View.VISIBLE);
									number_tv3.setText(jsonArray.getString(2));
									totalTemp+=jsonArray.getInt(2);
								}
								
							}
							
						}else {
							number_tv1.setText("0");
							number_tv1.setVisibility(View.INVISIBLE);
							
							number_tv2.setText("0");
							number_tv2.setVisibility(View.INVISIBLE);
							
							number_tv3.setText("0");
							number_tv3.setVisibility(View.INVISIBLE);
						}
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		});
	}
	
	/**
	 * 获取订单
	 * @param url
	 * @param type true---adapter1
	 * 			false---adapter2
	 */
	public void retriveData(String url,final boolean type){
		  // The handler appends to the shared caches rather than replacing them, so callers
		  // starting over must clear classifyData and data first, as switchOrderList and a pull
		  // from the top do.
		  RequestParams params=new RequestParams();
		  params.put("pageindex", page);
		  params.put("pageSize", "10");
		HttpUtil.get("post", ShopKeeperServiceConfig.getURLWithRequestType(url), params, new JsonHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
				// A failed request stops the progress dialog and refresh spinner, refreshes the
				// badges and hands content_hint to DialogTools.showNoDataOrNoNet with type "2".
				Toast.makeText(context, "网络异常，请检查您的网络", Toast.LENGTH_SHORT).show();
				DialogTools.stopProgressDialog();
				listview.onRefreshComplete();
				
				retriveOrderCount();
				DialogTools.showNoDataOrNoNet(context, content_hint,"2", "", "");
			}

			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				try {
					int statusInt=response.getInt("status");
					if (statusInt==0) {//0请求成功，返回数据
						JSONObject dataObject=response.getJSONObject("data");
						// Three outcomes: rows present means merge and redraw; TotalCount above 0
						// with an empty page shows the no-more message, which is what a pull-up
						// past the end gets; TotalCount 0 shows the empty-state text naming
						// MyApplication.orderStateName. A non-zero status changes nothing, but the
						// final steps still run.
						if (dataObject.getInt("TotalCount")>0) {
							JSONArray dataArray=dataObject.getJSONArray("EntityArray");
							if (dataArray.length()>0) {
								// The local tag table is reloaded only for state 7 with vertionId
								// "2", the one case that reads tagList below.
								if (MyApplication.orderState==7 && vertionId.equals("2")) {
									if (tagList!=null) {
										tagList.clear();
									}
									tagList= tagDao.loadAll();
								}
								for (int i = 0; i < dataArray.length(); i++) {
									JSONObject entityObject=dataArray.getJSONObject(i);
									OrderItemDataType temp=new OrderItemDataType();
									temp.setDeliverID(entityObject.getString("DeliverID"));
									temp.setUniqueId(entityObject.getString("UniqueId"));
									temp.setDeliverPrice(entityObject.getString("DeliverPrice"));
									temp.setStoreAddress(entityObject.getString("StoreAddress"));
									temp.setOrderNo(entityObject.getString("OrderNo"));
									temp.setAgentId(entityObject.getString("AgentId"));
									temp.setStoreId(entityObject.getString("StoreId"));
									temp.setCusTelPhone(entityObject.getString("CusTelPhone"));
									temp.setAgentName(entityObject.getString("AgentName"));
									temp.setCusName(entityObject.getString("CusName"));
									temp.setAgentTelPhone(entityObject.getString("AgentTelPhone"));
									temp.setLat(entityObject.getString("Lat"));
									temp.setLng(entityObject.getString("Lng"));
									temp.setOrderAddress(entityObject.getString("OrderAddress"));
									temp.setBossName(entityObject.getString("BossName"));
									temp.setID(entityObject.getString("ID"));
									temp.setStoreName(entityObject.getString("StoreName"));
									temp.setDeliveTime(entityObject.getString("DeliveTime"));
									temp.setCancelTime(entityObject.getString("CancelTime"));
									temp.setIsSupport(entityObject.getString("IsSupport"));
									temp.setOrderType(entityObject.getString("OrderType"));
									temp.setApplyChangeDishTime(entityObject.getString("ApplyChangeDishTime"));
									temp.setPrintStatus(entityObject.getString("PrintStatus"));
									temp.setCustomerId(entityObject.getString("CustomerId"));
									temp.setPackPrice(entityObject.getString("PackPrice"));
									temp.setGiftName(entityObject.getString("GiftName"));
									temp.setDishId(entityObject.getString("DishId"));
									temp.setSignedTime(entityObject.getString("SignedTime"));
									temp.setAcceptTime(entityObject.getString("AcceptTime"));
									temp.setChangedDishTime(entityObject.getString("ChangedDishTime"));
									temp.setDeliverName(entityObject.getString("DeliverName"));
									temp.setOrderId(entityObject.getString("OrderId"));
									temp.setState(entityObject.getString("State"));
									temp.setDishName(entityObject.getString("DishName"));
									temp.setPrice(entityObject.getString("Price"));
									temp.setItemNo(entityObject.getString("ItemNo"));
									temp.setCreateTime(entityObject.getString("CreateTime"));
									temp.setChangeDishState(entityObject.getString("ChangeDishState"));
									temp.setIsYMKSupport(entityObject.getBoolean("IsYMKSupport"));
									temp.setRemark(entityObject.getString("Remark"));
									
									temp.setKuozhang_type("0");
									// Each row is one item, grouped by OrderId into classifyData.
									// Example: rows with OrderIds A, B, A give {A: [row1, row3],
									// B: [row2]}. Groups from earlier pages stay in the map, so a
									// later page's row for A is appended to A's list.
									if(classifyData.size()!=0){									
										Iterator iter = classifyData.entrySet().iterator(); 
										boolean hasFlag=false;
										while (iter.hasNext()) { 
										    Map.Entry entry = (Map.Entry) iter.next(); 
										    String key = (String)entry.getKey(); 
										    if (entityObject.getString("OrderId").equals(key)) {
												hasFlag=true;
												(classifyData.get(key)).add(temp);
											}
										}
										if (!hasFlag) {
											List<OrderItemDataType> orderData = new ArrayList<OrderItemDataType>();
											orderData.add(temp);
											classifyData.put(entityObject.getString("OrderId"), orderData);
										}
									}else {	
										List<OrderItemDataType> orderData = new ArrayList<OrderItemDataType>();
										orderData.add(temp);
										classifyData.put(entityObject.getString("OrderId"), orderData);
									}
								}
								// One OrderDataType is built per group, taking the order-level
								// fields (customer, deliverer, address, times, print status) from
								// the group's first item and holding the whole group as its dish
								// list; new orders start unchecked.
								Iterator iter = classifyData.entrySet().iterator(); 
								while (iter.hasNext()) { 
								    Map.Entry entry = (Map.Entry) iter.next(); 
								    List<OrderItemDataType> values = (List<OrderItemDataType>)entry.getValue();

							    if (values.size()>0) {
								    OrderDataType orderDataType=new OrderDataType();
								    orderDataType.setAgentId(values.get(0).getAgentId());
								    orderDataType.setAgentName(values.get(0).getAgentName());
								    orderDataType.setAgentTelPhone(values.get(0).getAgentTelPhone());
								    orderDataType.setBossName(values.get(0).getBossName());
								    orderDataType.setCusName(values.get(0).getCusName());
								    orderDataType.setCusId(values.get(0).getCustomerId());
								    orderDataType.setCusTelPhone(values.get(0).getCusTelPhone());
								    orderDataType.setDeliverID(values.get(0).getDeliverID());
								    orderDataType.setDeliverName(values.get(0).getDeliverName());
								    orderDataType.setDeliverPrice(values.get(0).getDeliverPrice());
								    orderDataType.setLat(values.get(0).getLat());
								    orderDataType.setLng(values.get(0).getLng());
								    orderDataType.setOrderAddress(values.get(0).getOrderAddress());
								    orderDataType.setOrderNo(values.get(0).getOrderNo());
								    orderDataType.setOrderId(values.get(0).getOrderId());
								    orderDataType.setState(values.get(0).getState());
								    orderDataType.setStoreAddress(values.get(0).getStoreAddress());
								    orderDataType.setStoreId(values.get(0).getStoreId());
								    orderDataType.setStoreName(values.get(0).getStoreName());
								    orderDataType.setCreateTime(values.get(0).getCreateTime());
								    orderDataType.setDeliveTime(values.get(0).getDeliveTime());
								    orderDataType.setCancelTime(values.get(0).getCancelTime());
								    orderDataType.setSignedTime(values.get(0).getSignedTime());
								    orderDataType.setPrintStatus(values.get(0).getPrintStatus());
								    orderDataType.setIsYMKSupport(values.get(0).isIsYMKSupport());
								    orderDataType.setChecked(false);
								    orderDataType.setDishDatas(values);
								    
								    // For state 7 with vertionId "2", an order is tagged only if
								    // its OrderId is in the local OrderIdTags table; in every
								    // other case the tag is true.
								    if (MyApplication.orderState==7&&vertionId.equals("2")) {
								    	boolean flg=false;
										for (OrderIdTags tag : tagList) {
											if (tag.getOrder_id().equals(values.get(0).getOrderId())) {
												flg=true;
												break;
											}
										}
										orderDataType.setTag(flg);
									}else {
										orderDataType.setTag(true);
									}
								    
								    // An order whose OrderId is already in data is not added
								    // again, since the map is walked in full after each page.
								    // HashMap order is arbitrary, which is why sort runs
								    // afterwards.
								    boolean hasFlag=false;
								    for (int i = 0; i < data.size(); i++) {
								    	if (data.get(i).getOrderId().equals(orderDataType.getOrderId())) {
											hasFlag=true;
										}
									}
								    if (!hasFlag) {									
								    	data.add(orderDataType);
									}
							    	
							    	}
								}
								
								
								// Only the adapter matching the type flag is notified, which is
								// the one switchOrderList attached for this state.
								sort();
								if(type){
									adapter1.notifyDataSetChanged();
								}else{
									adapter2.notifyDataSetChanged();
								}
								
								
							}else {
								showMsg("没有更多订单");
							}
						}else {
							DialogTools.showNoDataOrNoNet(context, content_hint,"1", "您还没有"+MyApplication.orderStateName+"订单的数据", "赶快添加吧");
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after a merge, an empty page, a non-zero status or a caught JSONException
				// alike: totalView rebuilds the selection from data, the badges refresh, and the
				// dialog and spinner end.
				totalView();
				retriveOrderCount();
				DialogTools.stopProgressDialog();
				listview.onRefreshComplete();
				
			}
			
		});
	}
	
	/**
	 * The list both adapters display; fetch handlers append to it, and a pull from the top and
	 * switchOrderList clear it.
	 */
	public List<OrderDataType> data=new ArrayList<OrderDataType>();
	public OrderIdTagsDao tagDao;
	List<OrderIdTags> tagList=null;
	/**
	 * Maps OrderId to that order's item rows; it grows across pages and is cleared together with
	 * data.
	 */
	Map<String,List<OrderItemDataType>> classifyData = new HashMap<String, List<OrderItemDataType>>();
	
	/**
	 * Orders are sorted by the time field for the current state. States 1, 2 and 3 use CreateTime,
	 * oldest first. States 7 and 8 use CreateTime, newest first. State 4 uses DeliveTime, 5 uses
	 * SignedTime and 6 uses CancelTime, all newest first. Each time is parsed with the pattern
	 * "yyyy-MM-dd HH:mm:ss".
	 */
	public void sort(){
		// One comparator serves states 1, 2, 3, 7 and 8 and only flips direction. Example:
		// CreateTime 09:30:00 and 10:05:00 on the same day put the 09:30 order first in state 1
		// and last in state 8.
		if (MyApplication.orderState==1||MyApplication.orderState==2||MyApplication.orderState==3||MyApplication.orderState==7||MyApplication.orderState==8) {
			if (data!=null) {
				Collections.sort(data,new Comparator<OrderDataType>(){
					@Override
					public int compare(OrderDataType arg0, OrderDataType arg1) {
						Date dateA = null;
						Date dateB = null;
						try{
							SimpleDateFormat sdf   =   new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
							dateA = sdf.parse(arg0.getCreateTime());
							dateB = sdf.parse(arg1.getCreateTime());
						}catch(ParseException e){
							System.out.println(e.getMessage());
						}
						if ((MyApplication.orderState!=1) && (MyApplication.orderState!=2) && (MyApplication.orderState!=3)) {
							if ((MyApplication.orderState==8) || (MyApplication.orderState==7)) {
								return dateB.compareTo(dateA);
							}
							return 0;
						}
						return dateA.compareTo(dateB);
					}
				});
			}
		}
		//已送餐
		if (MyApplication.orderState==4) {
			if (data!=null) {
				Collections.sort(data,new Comparator<OrderDataType>(){
					@Override
					public int compare(OrderDataType arg0, OrderDataType arg1) {
						Date dateA = null;
						Date dateB = null;
						try{
							SimpleDateFormat sdf   =   new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
							dateA = sdf.parse(arg0.getDeliveTime());
							dateB = sdf.parse(arg1.getDeliveTime());
						}catch(ParseException e){
							System.out.println(e.getMessage());
						}
						// Here and in the state 5 and 6 comparators, an unparseable time leaves
						// its date null and the pair compares equal; Collections.sort is stable,
						// so such orders keep their existing relative order.
						if (dateA != null && dateB != null) {
							return dateB.compareTo(dateA);
						}
						if ( (MyApplication.orderState==8) || (MyApplication.orderState==7)) {
							return dateB.compareTo(dateA);
						}
						return 0;
					}
				});
			}
		}
		
		if (MyApplication.orderState==5) {
			if (data!=null) {
				Collections.sort(data,new Comparator<OrderDataType>(){
					@Override
					public int compare(OrderDataType arg0, OrderDataType arg1) {
						Date dateA = null;
						Date dateB = null;
						try{
							SimpleDateFormat sdf   =   new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
							dateA = sdf.parse(arg0.getSignedTime());
							dateB = sdf.parse(arg1.getSignedTime());
						}catch(ParseException e){
							System.out.println(e.getMessage());
						}
						if (dateA!=null&&dateB!=null) {
							return dateB.compareTo(dateA);
						}
						return 0;
					}
				});
			}
		}
		if (MyApplication.orderState==6) {
			if (data!=null) {
				Collections.sort(data,new Comparator<OrderDataType>(){
					@Override
					public int compare(OrderDataType arg0, OrderDataType arg1) {
						Date dateA = null;
						Date dateB = null;
						try{
							SimpleDateFormat sdf   =   new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
							dateA = sdf.parse(arg0.getCancelTime());
							dateB = sdf.parse(arg1.getCancelTime());
						}catch(ParseException e){
							System.out.println(e.getMessage());
						}
						if (dateA!=null&&dateB!=null) {
							return dateB.compareTo(dateA);
						}
						return 0;
					}
				});
			}
		}
	}
	
	/**
	 * vertionId "1"/"B" relabels the third and fourth tabs and swaps their icons; "2"/"C" does the
	 * same and also hides the print tab and its separator lines; other values keep the default
	 * layout. Then the list in newOrderState opens behind a progress dialog.
	 */
	public void initVertion(){
		if (vertionId.equals("1")||vertionId.equals("B")) {
			daisongcan_icon.setImageResource(R.drawable.yichuli_normal);
			daisongcan_text.setText("已处理");
			
			qita_icon.setImageResource(R.drawable.all_normal);
			qita_text.setText("全    部");
		}else if(vertionId.equals("2")||vertionId.equals("C")){
			order_type_rl2.setVisibility(View.GONE);
			
			line_one.setVisibility(View.GONE);
			line_two.setVisibility(View.GONE);
			
			daisongcan_icon.setImageResource(R.drawable.yichuli_normal);
			daisongcan_text.setText("已处理");
			
			qita_icon.setImageResource(R.drawable.all_normal);
			qita_text.setText("全    部");
		}
		DialogTools.startProgressDialog(OrderManagerActivity.this);
		switchOrderList(MyApplication.newOrderState);
	}
	
	/**
	 * A new customer order reloads the list only while state 1 is shown; the badges refresh in
	 * every case.
	 */
	@Override
	public void onNewOrderFromCus(NewOrderFromCusContent content) {
		if (MyApplication.orderState==1) {
			switchOrderList(1);
		}
		retriveOrderCount();
	}
	
	/**
	 * Reload rules when another endpoint accepts an order: state 1 always; state 2 only for
	 * vertionId "0" or "1" with printing on; state 3 only for "0" with printing off; state 7 for
	 * "1" with printing off and for "2". Replaying newOrderState reopens the same list, so the
	 * common list (9) reloads as itself; the badges refresh regardless.
	 */
	@Override
	public void onAcceptOrderOnOtherEndPoint(AcceptedOrderFromShopContent content) {
		//如果当前是1待接收页面，则刷新
		if (MyApplication.orderState==1) {
			switchOrderList(MyApplication.newOrderState);
		}
		if (MyApplication.orderState==2) {//当前是2打印页面
			if(vertionId.equals("0")||vertionId.equals("1")){//标准版，完整版
				if (isUsePrint) {
					switchOrderList(MyApplication.newOrderState);
				}
			}			
		}
		
		if(MyApplication.orderState==3){//当前是3待送餐页面
			if (vertionId.equals("0")) {//完整版
				if (!isUsePrint) {
					switchOrderList(MyApplication.newOrderState);
				}
			}
			
		}
		if (MyApplication.orderState==7) {//当前是已处理页面
			if(vertionId.equals("1")){//标准版
				if (!isUsePrint) {
					switchOrderList(MyApplication.newOrderState);
				}
			}
			if(vertionId.equals("2")){//普通版
				switchOrderList(MyApplication.newOrderState);
			}			
		}
		retriveOrderCount();
	}
	
	/**
	 * Uses the same reload rules as onAcceptOrderOnOtherEndPoint, then refreshes the badges.
	 */
	@Override
	public void onAcceptMasterDishsPointNotifyShop(
			AcceptMasterDishesContent content) {
	//如果当前是1待接收页面，则刷新
		if (MyApplication.orderState==1) {
			switchOrderList(MyApplication.newOrderState);
		}
		
		if (MyApplication.orderState==2) {//当前是2打印页面
			if(vertionId.equals("0")||vertionId.equals("1")){//标准版，完整版
				if (isUsePrint) {
					switchOrderList(MyApplication.newOrderState);
				}
			}			
		}
		if (MyApplication.orderState==3) {//当前是3待送餐页面
			if (vertionId.equals("0")) {//完整版
				if (!isUsePrint) {
					switchOrderList(MyApplication.newOrderState);
				}
			}
			
		}
		if (MyApplication.orderState==7) {//当前是已处理页面
			if(vertionId.equals("1")){//标准版
				if (!isUsePrint) {
					switchOrderList(MyApplication.newOrderState);
				}
			}
			if(vertionId.equals("2")){//普通版
				switchOrderList(MyApplication.newOrderState);
			}			
		}
		
		retriveOrderCount();
	}
	
	@Override
	public void onAcceptMasterDishsPointNotifyCus(
			AcceptMasterDishesContent content) {
		
	}
	
	@Override
	public void onCancelMasterOrderToCusByShopNotify(
			CancelMasterOrderByShopContent content) {
		
	}
	
	/**
	 * Reloads when state 1, 2, 3, 4 or 7 is shown; states 5, 6 and 8 stay as shown until the next
	 * switch or refresh.
	 */
	@Override
	public void onCancelMasterOrderToShopByShopNotify(
			CancelMasterOrderByShopContent content) {
		if (MyApplication.orderState==1||MyApplication.orderState==2||MyApplication.orderState==3||MyApplication.orderState==4||MyApplication.orderState==7) {
			switchOrderList(MyApplication.newOrderState);
		}
		retriveOrderCount();
	}
	
	/**
	 * Same as the shop-cancel handler except that state 4 is not reloaded.
	 */
	@Override
	public void onExchangeOrderOnOtherEndPoint(
			ExchangeDishByShopNotifyContent content) {
		if (MyApplication.orderState==1||MyApplication.orderState==2||MyApplication.orderState==3||MyApplication.orderState==7) {
			switchOrderList(MyApplication.newOrderState);
		}
		retriveOrderCount();
	}
	
	@Override
	public void onCancelOrderOnOtherEndPoint(CancelDishByShopNotifyContent content) {
		if (MyApplication.orderState==1||MyApplication.orderState==2||MyApplication.orderState==3||MyApplication.orderState==4||MyApplication.orderState==7) {
			switchOrderList(MyApplication.newOrderState);
		}
		retriveOrderCount();
	}
	
	
	/**
	 * Customer exchange and cancel requests reload only the state-1 list.
	 */
	@Override
	public void onRecvExchangeRequestByCus(
			ReplayExchangeRequestContent content) {
		//如果当前是1待接收页面，则刷新
		if (MyApplication.orderState==1) {
			switchOrderList(MyApplication.newOrderState);
		}
		retriveOrderCount();
	}
	
	@Override
	public void onRecvCancelRequestByCus(CancelRequestByCusContent content) {
		//如果当前是1待接收页面，则刷新
		if (MyApplication.orderState==1) {
			switchOrderList(MyApplication.newOrderState);
		}
		retriveOrderCount();
	}
	
	/**
	 * A print made on another endpoint reloads states 2, 3, 4 and 7, but not state 1.
	 */
	@Override
	public void onOrderDidPrintedByOrtherEndPointNotify(OrderDidPrintedNotifyPacket content) {
		if (MyApplication.orderState==2||MyApplication.orderState==3||MyApplication.orderState==4||MyApplication.orderState==7) {
			switchOrderList(MyApplication.newOrderState);
		}
		
		retriveOrderCount();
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
	 * New delivery orders reload states 3 and 4; since state 9 is stored as 3, the common waiting
	 * list reloads as well.
	 */
	@Override
	public void onNewDeliveOrdersByShopNotify() {
		if (MyApplication.orderState==3||MyApplication.orderState==4) {
			switchOrderList(MyApplication.newOrderState);
		}
		retriveOrderCount();
	}
	
	/**
	 * A customer signing reloads states 4, 5 and 7.
	 */
	@Override
	public void onCusSigned(CusSignedDishesNotifyPacket content) {
		if (MyApplication.orderState==4||MyApplication.orderState==5||MyApplication.orderState==7) {
			switchOrderList(MyApplication.newOrderState);
		}
		retriveOrderCount();
	}
	
	@Override
	public void onAccountLogonOnOtherDevice() {
		
	}

	/**
	 * Refilled by getDeliverList and handed to the chooser dialog, whose clicks mark entries in
	 * this same list.
	 */
	List<DeliverEntity> deliverData=new ArrayList<DeliverEntity>();
	//选择配送员Dialog
	public void showWindowsChoiceDliver(final List<DeliverEntity> data){
		// The dialog is shown before the custom view is set on its window, because AlertDialog
		// installs its own layout when first shown. While the activity is finishing, it is not
		// shown but still gets the view.
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		if (!OrderManagerActivity.this.isFinishing()) {
			//在这里show一下
			dlg.show();
		}
		View view=getLayoutInflater().inflate(R.layout.choice_dliver_layout, null);
		ListView mListView=(ListView) view.findViewById(R.id.deliver_list_view);
		final ChoiceDeliverListAdapter adapter=new ChoiceDeliverListAdapter(this, data);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				// Marks only the tapped deliverer "1" and the rest "0", so the list shows a single
				// choice.
				for (int i = 0; i < data.size(); i++) {
					if (i==arg2) {
						data.get(i).setCheaked("1");
					}else {
						data.get(i).setCheaked("0");
					}					
				}
				adapter.notifyDataSetChanged();
				String id=data.get(arg2).getId();
				String deliverId=data.get(arg2).getDeliverId();
				boolean isCommon=data.get(arg2).isCommon();
				// The selection comes from orderItemIds as totalView last built it; with none
				// selected a message is shown. A deliverer whose IsCommon is true gets no request
				// from here.
				if (orderItemIds.size()>0) {
					DialogTools.startProgressDialog(OrderManagerActivity.this);
					if (!isCommon) {
						delive(id, deliverId);
					}
				}else {
					showMsg("一件起送");
				}
				
				dlg.cancel();
			}
		});
		// Touching outside closes the chooser without assigning anything.
		dlg.setCanceledOnTouchOutside(true);
		dlg.getWindow().setContentView(view);
	}
	//维护一个OrderItemId的List
	List<String> orderItemIds=new ArrayList<String>();
	
	/**
	 * The chooser opens only for status 0 with data.state true. "data" is read before status, so a
	 * reply without it ends in the caught JSONException; the progress dialog is stopped after both
	 * paths.
	 */
	public void getDeliverList(){
		HttpUtil.get("post", ShopKeeperServiceConfig.getURLWithRequestType(ShopKeeperServiceConfig.RTGetDeliverList), new JsonHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
				Toast.makeText(context, "网络异常，请检查您的网络", Toast.LENGTH_SHORT).show();
				DialogTools.stopProgressDialog();
			}
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				try {
					JSONObject dataObject=response.getJSONObject("data");
					int status=response.getInt("status");
					boolean state=dataObject.getBoolean("state");
					if (status==0 && state) {
						deliverData.clear();
						JSONArray valueArray=dataObject.getJSONArray("value");
						for (int i = 0; i < valueArray.length(); i++) {
							JSONObject valueObject=valueArray.getJSONObject(i);
							// The server's ID becomes the entity id, later sent as deliverId in
							// the HTTP request, and UniqueId becomes deliverId, later sent over
							// the socket.
							String id=valueObject.getString("ID");
							String uniqueId=valueObject.getString("UniqueId");
							String nickName=valueObject.getString("NickName");
							int taskCount=valueObject.getInt("TaskCount");
							boolean isCommon=valueObject.getBoolean("IsCommon");
							DeliverEntity deliverEntity=new DeliverEntity();
							deliverEntity.setId(id);
							deliverEntity.setDeliverId(uniqueId);
							deliverEntity.setCommon(isCommon);
							deliverEntity.setNickName(nickName);
							deliverEntity.setTaskCount(taskCount);
							deliverEntity.setCheaked("0");
							deliverData.add(deliverEntity);
						}
						showWindowsChoiceDliver(deliverData);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				DialogTools.stopProgressDialog();
				
			}
			
		});
	}
	
	/**
	 * The distinct CustomerId values of the checked items, built by totalView next to orderItemIds
	 * and passed to the socket delivery calls.
	 */
	List<String> needNotifyCusLists=new ArrayList<String>();
	/**
	 * Assigns the checked items to one deliverer: the HTTP request carries the entity id, while
	 * the socket notice carries the deliverer's UniqueId.
	 */
	public void delive(final String id,final String deliverId){
		RequestParams params=new RequestParams();
		// RequestParams.add appends, so each selected item is sent as a separate orderItemId value
		// under the same key.
		for (int i = 0; i < orderItemIds.size(); i++) {
			params.add("orderItemId", orderItemIds.get(i));
		}
		params.put("deliverId", id);
		HttpUtil.get("post", ShopKeeperServiceConfig.getURLWithRequestType(ShopKeeperServiceConfig.RTDeliveOrder), params, new JsonHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
				Toast.makeText(context, "网络异常，请检查您的网络", Toast.LENGTH_SHORT).show();
				DialogTools.stopProgressDialog();
			}

			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				try {
					int statusInt=response.getInt("status");
					if (statusInt==0) {//0请求成功，返回数据
						JSONObject dataObject=response.getJSONObject("data");
						boolean state=dataObject.getBoolean("state");
						if (state) {
							
							
							// totalView, which rebuilds needNotifyCusLists, runs from the reload's
							// response handler, not from switchOrderList itself. That handler also
							// stops the progress dialog that the success path leaves running.
							retriveOrderCount();
							switchOrderList(3);
							
							long AndroidClient=DishOrderClient.getSharedCusDishClient();
							if (SorcketService.isConnAndroidClient(AndroidClient)) {
									DishOrderClient.DODeliveDishes(AndroidClient, deliverId, 1, needNotifyCusLists);
							}
							Toast.makeText(context, "送餐成功", Toast.LENGTH_SHORT).show();
						}else {
							DialogTools.stopProgressDialog();
							// When the server refuses the assignment, its "value" text is shown
							// and the list stays as it was.
							Toast.makeText(context, dataObject.getString("value"), 2000).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		});
	}
	
	/**
	 * 派送
	 */
	public void sendDeliveTask(){
		// Sends the checked items as a common delivery task. The first element of the reply's
		// "value" carries the task object and the ids of the deliverers to offer it to; both go
		// out over the socket, together with a delivery notice to the collected customers that has
		// an empty deliverer id. Then the badges and list 9 reload.
		RequestParams params=new RequestParams();
		for (int i = 0; i < orderItemIds.size(); i++) {
			params.add("orderItemId", orderItemIds.get(i));
		}
		HttpUtil.get("post", ShopKeeperServiceConfig.getURLWithRequestType(ShopKeeperServiceConfig.RTSendDeliveTask), params, new JsonHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
				Toast.makeText(context, "网络异常，请检查您的网络", Toast.LENGTH_SHORT).show();
				DialogTools.stopProgressDialog();
			}

			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				try {
					int statusInt=response.getInt("status");
					if (statusInt==0) {//0请求成功，返回数据
						JSONObject dataObject=response.getJSONObject("data");
						boolean state=dataObject.getBoolean("state");
						if (state) {
							// An empty "value" array throws JSONException here; it is caught and
							// nothing after this line runs, including the reload.
							JSONObject valueObject=dataObject.getJSONArray("value").getJSONObject(0);
							
							JSONObject DeliveTaskObject=valueObject.getJSONObject("DeliveTask");
							
							JSONArray DeliverIdsArray=valueObject.getJSONArray("DeliverIds");
							
							List<String> deliverList=new ArrayList<String>();
							for (int i = 0; i < DeliverIdsArray.length(); i++) {
								deliverList.add(DeliverIdsArray.getString(i));
							}
							long AndroidClient=DishOrderClient.getSharedCusDishClient();
							if (SorcketService.isConnAndroidClient(AndroidClient)) {
									DishOrderClient.DODeliveDishes(AndroidClient, "", 1, needNotifyCusLists);
									DishOrderClient.DOMakeYMKDeliveTask(AndroidClient, deliverList, DeliveTaskObject.toString());
							}
							retriveOrderCount();
							switchOrderList(9);
							Toast.makeText(context, "送餐成功", Toast.LENGTH_SHORT).show();
						}else {
							DialogTools.stopProgressDialog();
							Toast.makeText(context, dataObject.getString("value"), 2000).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		});
	}
	
	/**
	 * 检查店铺状态（营业、打印、版本）是否与进入时一致
	 * @param shopId
	 * @param ShopVersion
	 * @param openState
	 * @param printerState
	 */
	public void getShopInfoList(final String shopId,final String ShopVersion,final boolean openState,final boolean printerState){
		// Requests the stored info for this shop; any entry whose ID matches and whose open flag,
		// printer flag or AppVersion differs from the intent values opens the restart dialog.
		RequestParams params=new RequestParams();
		params.put("ids", shopId);
		HttpUtil.get("post", ShopKeeperServiceConfig.getURLWithRequestType(ShopKeeperServiceConfig.RTGetStoreInfoList), params, new JsonHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
				Toast.makeText(context, "网络异常，请检查您的网络", Toast.LENGTH_SHORT).show();
				DialogTools.stopProgressDialog();
			}

			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				try {
					int status=response.getInt("status");
					if (status==0) {
						JSONArray dataArray=response.getJSONArray("data");
						for (int i = 0; i < dataArray.length(); i++) {
							JSONObject dataObject=dataArray.getJSONObject(i);
							String id=dataObject.getString("ID");
							boolean isUsePrinter=dataObject.getBoolean("IsUsePrinter");
							boolean isOpen=dataObject.getBoolean("IsOpen");
							String appVersion=dataObject.getString("AppVersion");
							// Booleans become "1"/"0" strings before comparing. Example: entered
							// with IsOpen true ("1") while the server now reports false ("0") is a
							// mismatch, so the dialog opens even if printer flag and version
							// match.
							String oldOpenState="1";
							if (!openState) {
								oldOpenState="0";
							}
							String newOpenState="1";
							if (!isOpen) {
								newOpenState="0";
							}
							String oldPrinterState="1";
							if (!printerState) {
								oldPrinterState="0";
							}
							String newPrinterState="1";
							if (!isUsePrinter) {
								newPrinterState="0";
							}					
							
							if (shopId.equals(id) && (!oldOpenState.equals(newOpenState) ||!oldPrinterState.equals(newPrinterState) || !ShopVersion.equals(appVersion))) {//若当前shopId对应的值与第一次传递进来的值不匹配则提示
								DialogTools.stopProgressDialog();
								showWindowSwitchVertion();
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Stops the progress dialog again whether or not a mismatch was found.
				DialogTools.stopProgressDialog();
				
			}
			
		});
	}
	
	
	/**
	 * 店铺状态改变提示对话框
	 */
	public void showWindowSwitchVertion(){
		// Confirm-only dialog: the cancel button and its separator are hidden and outside touches
		// do not close it. Confirm starts KeeperCenterActivity with BROUGHT_TO_FRONT from
		// MyApplication.clientActivity and finishes that activity, which need not be this one.
		final AlertDialog dlog = new AlertDialog.Builder(this).create();
		if (!OrderManagerActivity.this.isFinishing()) {
			//在这里show一下
			dlog.show();
		}
		View view = getLayoutInflater().inflate(
				R.layout.dialog_home_setaddress_layout, null);
		TextView title_str=(TextView) view.findViewById(R.id.title_str);
		TextView content_str=(TextView) view.findViewById(R.id.content_str);
		Button cancle_btn=(Button) view.findViewById(R.id.cancle_btn);
		Button queding_btn=(Button) view.findViewById(R.id.queding_btn);
		LinearLayout shu_xian_ll=(LinearLayout) view.findViewById(R.id.shu_xian_ll);
		shu_xian_ll.setVisibility(View.GONE);
		cancle_btn.setVisibility(View.GONE);
		title_str.setText("温馨提示");
		String content="您店铺的状态发生了改变，请重新进入店铺";
		
		content_str.setText(content);
		queding_btn.setText("确  定");
		
		queding_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				DialogTools.stopProgressDialog();
				
				Intent intent=new Intent(MyApplication.clientActivity,KeeperCenterActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				MyApplication.clientActivity.startActivity(intent);
				((BaseActivity)MyApplication.clientActivity).finish();
				
				dlog.cancel();
			}
		});
		
		dlog.setCanceledOnTouchOutside(false);
		dlog.getWindow().setContentView(view);
	}
	
	/**
	 * The empty handlers from here on leave the list and the badges unchanged for their events.
	 */
	@Override
	public void onDisconnectedWithServer() {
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
	public void onAccountLogonOnOtherDevice(
			LogingOnOtherDeviceNotifyContent notifyContent) {
		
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
	/**
	 * Orders sent for another store reload states 3, 4 and 7, which includes the common list (9)
	 * because it is stored as 3.
	 */
	@Override
	public void onOrderDidBySendedForOtherStore() {
		if (MyApplication.orderState==3||MyApplication.orderState==4||MyApplication.orderState==7) {
			switchOrderList(MyApplication.newOrderState);
		}
		retriveOrderCount();
	}
	/**
	 * 请求外送餐已送订单，结果不做处理
	 */
	public void getCommonHasDelivedPage(){
		// Uses the shared page counter with pageSize "20"; a successful reply is not read, and the
		// progress dialog is not touched on either path.
		RequestParams params=new RequestParams();
		params.put("pageindex", page);
		params.put("pageSize", "20");
		HttpUtil.get("post", ShopKeeperServiceConfig.getURLWithRequestType(ShopKeeperServiceConfig.RTGetCommonHasDelivedPage), params, new JsonHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
				Toast.makeText(context, "网络异常，请检查您的网络", Toast.LENGTH_SHORT).show();
			}
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
			}
		});
	}
	/**
	 * 获取外送餐待送订单
	 */
	public void getCommonOrderWaitPage(){
		// Merges rows the same way as retriveData but with pageSize "20", notifies adapter1 only,
		// and has its own empty-state handling; since it shares page and the caches,
		// switchOrderList(9) and a pull from the top clear them as for other lists.
		RequestParams params=new RequestParams();
		params.put("pageindex", page);
		params.put("pageSize", "20");
		HttpUtil.get("post", ShopKeeperServiceConfig.getURLWithRequestType(ShopKeeperServiceConfig.RTGetCommonOrderWaitPage), params, new JsonHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
				Toast.makeText(context, "网络异常，请检查您的网络", Toast.LENGTH_SHORT).show();
				DialogTools.stopProgressDialog();
				listview.onRefreshComplete();
				
				retriveOrderCount();
				DialogTools.showNoDataOrNoNet(context, content_hint,"2", "", "");
			}

			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				try {
					int statusInt=response.getInt("status");
					if (statusInt==0) {//0请求成功，返回数据
						JSONObject dataObject=response.getJSONObject("data");
						if (dataObject.getInt("TotalCount")>0) {
							JSONArray dataArray=dataObject.getJSONArray("EntityArray");
							if (dataArray.length()>0) {
								if (MyApplication.orderState==7 && vertionId.equals("2")) {
									if (tagList!=null) {
										tagList.clear();
									}
									tagList= tagDao.loadAll();
								}
								// Item rows are built as in retriveData, except that UniqueId is
								// not read from the reply.
								for (int i = 0; i < dataArray.length(); i++) {
									JSONObject entityObject=dataArray.getJSONObject(i);
									OrderItemDataType temp=new OrderItemDataType();
									temp.setDeliverID(entityObject.getString("DeliverID"));
									temp.setDeliverPrice(entityObject.getString("DeliverPrice"));
									temp.setStoreAddress(entityObject.getString("StoreAddress"));
									temp.setOrderNo(entityObject.getString("OrderNo"));
									temp.setAgentId(entityObject.getString("AgentId"));
									temp.setStoreId(entityObject.getString("StoreId"));
									temp.setCusTelPhone(entityObject.getString("CusTelPhone"));
									temp.setAgentName(entityObject.getString("AgentName"));
									temp.setCusName(entityObject.getString("CusName"));
									temp.setCustomerId(entityObject.getString("CustomerId"));
									temp.setAgentTelPhone(entityObject.getString("AgentTelPhone"));
									temp.setLat(entityObject.getString("Lat"));
									temp.setLng(entityObject.getString("Lng"));
									temp.setOrderAddress(entityObject.getString("OrderAddress"));
									temp.setBossName(entityObject.getString("BossName"));
									temp.setID(entityObject.getString("ID"));
									temp.setStoreName(entityObject.getString("StoreName"));
									temp.setDeliveTime(entityObject.getString("DeliveTime"));
									temp.setCancelTime(entityObject.getString("CancelTime"));
									temp.setIsSupport(entityObject.getString("IsSupport"));
									temp.setOrderType(entityObject.getString("OrderType"));
									temp.setApplyChangeDishTime(entityObject.getString("ApplyChangeDishTime"));
									temp.setPrintStatus(entityObject.getString("PrintStatus"));
									temp.setPackPrice(entityObject.getString("PackPrice"));
									temp.setGiftName(entityObject.getString("GiftName"));
									temp.setDishId(entityObject.getString("DishId"));
									temp.setSignedTime(entityObject.getString("SignedTime"));
									temp.setAcceptTime(entityObject.getString("AcceptTime"));
									temp.setChangedDishTime(entityObject.getString("ChangedDishTime"));
									temp.setDeliverName(entityObject.getString("DeliverName"));
									temp.setOrderId(entityObject.getString("OrderId"));
									temp.setState(entityObject.getString("State"));
									temp.setDishName(entityObject.getString("DishName"));
									temp.setPrice(entityObject.getString("Price"));
									temp.setItemNo(entityObject.getString("ItemNo"));
									temp.setCreateTime(entityObject.getString("CreateTime"));
									temp.setChangeDishState(entityObject.getString("ChangeDishState"));
									temp.setIsYMKSupport(entityObject.getBoolean("IsYMKSupport"));
									temp.setRemark(entityObject.getString("Remark"));
									
									temp.setKuozhang_type("0");
									// Groups rows by OrderId exactly as retriveData does; groups
									// from earlier pages receive rows from later ones.
									if(classifyData.size()!=0){									
										Iterator iter = classifyData.entrySet().iterator(); 
										boolean hasFlag=false;
										while (iter.hasNext()) { 
										    Map.Entry entry = (Map.Entry) iter.next(); 
										    String key = (String)entry.getKey(); 
										    if (entityObject.getString("OrderId").equals(key)) {
												hasFlag=true;
												(classifyData.get(key)).add(temp);
											}
										}
										if (!hasFlag) {
											List<OrderItemDataType> orderData = new ArrayList<OrderItemDataType>();
											orderData.add(temp);
											classifyData.put(entityObject.getString("OrderId"), orderData);
										}
									}else {	
										List<OrderItemDataType> orderData = new ArrayList<OrderItemDataType>();
										orderData.add(temp);
										classifyData.put(entityObject.getString("OrderId"), orderData);
									}
								}
								Iterator iter = classifyData.entrySet().iterator(); 
								while (iter.hasNext()) { 
								    Map.Entry entry = (Map.Entry) iter.next(); 
								    List<OrderItemDataType> values = (List<OrderItemDataType>)entry.getValue();

								    // No size check is needed here: each group is created holding
								    // the row that created it.
								    OrderDataType orderDataType=new OrderDataType();
								    orderDataType.setAgentId(values.get(0).getAgentId());
								    orderDataType.setAgentName(values.get(0).getAgentName());
								    orderDataType.setAgentTelPhone(values.get(0).getAgentTelPhone());
								    orderDataType.setBossName(values.get(0).getBossName());
								    orderDataType.setCusName(values.get(0).getCusName());
								    orderDataType.setCusId(values.get(0).getCustomerId());
								    orderDataType.setCusTelPhone(values.get(0).getCusTelPhone());
								    orderDataType.setDeliverID(values.get(0).getDeliverID());
								    orderDataType.setDeliverName(values.get(0).getDeliverName());
								    orderDataType.setDeliverPrice(values.get(0).getDeliverPrice());
								    orderDataType.setLat(values.get(0).getLat());
								    orderDataType.setLng(values.get(0).getLng());
								    orderDataType.setOrderAddress(values.get(0).getOrderAddress());
								    orderDataType.setOrderNo(values.get(0).getOrderNo());
								    orderDataType.setOrderId(values.get(0).getOrderId());
								    orderDataType.setState(values.get(0).getState());
								    orderDataType.setStoreAddress(values.get(0).getStoreAddress());
								    orderDataType.setStoreId(values.get(0).getStoreId());
								    orderDataType.setCreateTime(values.get(0).getCreateTime());
								    orderDataType.setDeliveTime(values.get(0).getDeliveTime());
								    orderDataType.setCancelTime(values.get(0).getCancelTime());
								    orderDataType.setSignedTime(values.get(0).getSignedTime());
								    orderDataType.setPrintStatus(values.get(0).getPrintStatus());
								    orderDataType.setIsYMKSupport(values.get(0).isIsYMKSupport());
								    orderDataType.setChecked(false);
								    orderDataType.setDishDatas(values);
								    
								    if (MyApplication.orderState==7&&vertionId.equals("2")) {
								    	boolean flg=false;
										for (OrderIdTags tag : tagList) {
											if (tag.getOrder_id().equals(values.get(0).getOrderId())) {
												flg=true;
												break;
											}
										}
										orderDataType.setTag(flg);
									}else {
										orderDataType.setTag(true);
									}
								    
								    boolean hasFlag=false;
								    for (int i = 0; i < data.size(); i++) {
								    	if (data.get(i).getOrderId().equals(orderDataType.getOrderId())) {
											hasFlag=true;
										}
									}
								    if (!hasFlag) {									
								    	data.add(orderDataType);
									}
								}
								
								sort();
								
								adapter1.notifyDataSetChanged();
							}else {
								// On an empty page with state 7 and vertionId "2", every locally
								// stored tag is deleted before the no-more message.
								if (MyApplication.orderState==7&&vertionId.equals("2")) {
									tagDao.deleteAll();
								}
								showMsg("没有更多订单");
							}
						}else {
							// With no orders at all, the common list (tab "2" on state 3) gets
							// DialogTools type "3"; other lists get type "1" with the state's
							// name.
							if (choiceTag.equals("2") && MyApplication.orderState==3) {
								DialogTools.showNoDataOrNoNet(context, content_hint,"3", "", "");
							}else {
								DialogTools.showNoDataOrNoNet(context, content_hint,"1", "您还没有"+MyApplication.orderStateName+"订单的数据", "赶快添加吧");	
							}
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				totalView();
				retriveOrderCount();
				DialogTools.stopProgressDialog();
				listview.onRefreshComplete();
				
			}
		});
	}
	
	/**
	 * Rebuilds the selection from the checked items of all loaded orders: the count label,
	 * orderItemIds (one per item) and needNotifyCusLists (one per distinct customer). Example:
	 * order A with two checked items and order B with one, all from customer c1, gives 3 in the
	 * label, three ids and [c1].
	 */
	public void  totalView(){
		int total=0;
		// Both lists are cleared first, so items unchecked since the last call drop out.
		orderItemIds.clear();
		needNotifyCusLists.clear();
		for (int i = 0; i < data.size(); i++) {
			List<OrderItemDataType> orderItemDataTypes=data.get(i).getDishDatas();
			for (int j = 0; j < orderItemDataTypes.size(); j++) {
				if (orderItemDataTypes.get(j).isChecked()) {
					total++;
					orderItemIds.add(orderItemDataTypes.get(j).getID());
					if (!needNotifyCusLists.contains(orderItemDataTypes.get(j).getCustomerId())) {
						needNotifyCusLists.add(orderItemDataTypes.get(j).getCustomerId());
					}
				}
			}
		}
		
		total_selected_number.setText("已选:  "+total+"份");
		
		// With nothing selected, the button shows the idle icon for the current tab and loses its
		// listener, so taps do nothing; with a selection it gets the active icon and this activity
		// as its listener again.
		if (total==0) {
			if (choiceTag.equals("1")) {
				choice_deliver_btn.setImageResource(R.drawable.shangjia_xuanzesongcangyuan_foc);
				
			}else {
				choice_deliver_btn.setImageResource(R.drawable.scy_yumisongcan_nor);
			}
			choice_deliver_btn.setOnClickListener(null);
			
		}else {
			if (choiceTag.equals("1")) {
				choice_deliver_btn.setImageResource(R.drawable.shangjia_xuanzesongcangyuan_normal);
				
			}else {
				choice_deliver_btn.setImageResource(R.drawable.scy_yumisongcanfoc);
			}
			choice_deliver_btn.setOnClickListener(this);
		}
	}
}
