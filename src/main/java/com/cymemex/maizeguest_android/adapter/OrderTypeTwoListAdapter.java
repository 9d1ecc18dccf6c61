/*
 * Renders one list row per order, showing phone, address, customer, a nested dish list and extra
 * labels whose text and visibility depend on the global order-state filter, the service id and the
 * activity's version id. In one service branch with order state 8, the row's print button starts a
 * Bluetooth print flow. ConnectBluetooth opens or connects the shared printer held by
 * KeeperCenterActivity, or starts a scan whose device list onDeviceDidScaned can connect from.
 * Once the printer is ready, BluetoothPrint merges the order's dishes into receipt entries,
 * renders and prints a bitmap, and reports the result through setPrintStatus. The click handler
 * must set position_id and dishDatas before this flow runs, because the print and status steps
 * read them.
 */
package com.cymemex.maizeguest_android.adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.Settings;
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
import com.cymemex.maizeguest_android.entity.OrderDataType;
import com.cymemex.maizeguest_android.entity.OrderItemDataType;
import com.cymemex.maizeguest_android.http.HttpUtil;
import com.cymemex.maizeguest_android.http.SorcketService;
import com.cymemex.maizeguest_android.shopkeeper.KeeperCenterActivity;
import com.cymemex.maizeguest_android.shopkeeper.OrderManagerActivity;
import com.cymemex.maizeguest_android.utils.DialogTools;
import com.cymemex.maizeguest_android.utils.ReceiptData;
import com.cymemex.maizeguest_android.utils.ReceiptPainter;
import com.cymemex.maizeguest_android.utils.SharedPreferencesUtil;
import com.cymemex.maizeguest_android.view.MyListView;
import com.mivevio.helper.printer.Device;

import java.io.DataOutputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单数据
 * ClassName:OrderTypeTwoListAdapter  
 *
 */
public class OrderTypeTwoListAdapter extends BaseAdapter {

	/**
	 * Several methods cast this to OrderManagerActivity, so the print flow only works when the
	 * adapter is built with that activity.
	 */
	private Context context;
	/**
	 * Static, so the list passed to the latest constructor call is shared by all instances; the
	 * setPrintStatus callback updates entries in it through position_id.
	 */
	public static List<OrderDataType> data;
	/**
	 * Replaced on every getView call, so it holds the nested adapter of whichever row was bound
	 * last.
	 */
	public OrderTypeTwoItemListAdapter adapter;
	/**
	 * Dishes of the order whose print button was last tapped; null until a tap, and read later by
	 * BluetoothPrint and setPrintStatus.
	 */
	private List<OrderItemDataType>dishDatas=null;
	/**
	 * Row index of that same order, used after the server confirms a print status to update the
	 * matching entry in data.
	 */
	public static int  position_id;
	static String PRINT_IP = "192.168.1.254";
	static int PRINT_PORT = 9100;
	Socket socket = null;
	OutputStream socketOut = null;
	DataOutputStream writer = null;


	/**
	 * Assigns the static data field, so building a second adapter changes the list seen by the
	 * first.
	 */
	public OrderTypeTwoListAdapter(Context context, List<OrderDataType> data) {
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
		// The position doubles as the id, so ids shift whenever the list changes.
		return position;
	}

	/**
	 * Uses the view-holder pattern; because rows are recycled, each branch sets visibility and
	 * listeners explicitly instead of relying on inflated defaults.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		OrderTypeTwoListHolder holder;
		if (convertView == null) {
			// Inflated without a parent, then cached in the tag so later binds skip findViewById.
			convertView = LayoutInflater.from(context).inflate(R.layout.order_list_item_type2,null);
			holder = new OrderTypeTwoListHolder();
			holder.tel_btn = (ImageView) convertView.findViewById(R.id.tel_btn);
			holder.address_name = (TextView) convertView.findViewById(R.id.address_name);
			holder.tel_phone = (TextView) convertView.findViewById(R.id.tel_phone);
			holder.listview_item = (MyListView) convertView.findViewById(R.id.listview_item);
			holder.agent_name = (TextView) convertView.findViewById(R.id.agent_name);
			holder.text1 = (TextView) convertView.findViewById(R.id.text1);
			holder.text2 = (TextView) convertView.findViewById(R.id.text2);
			holder.text3 = (TextView) convertView.findViewById(R.id.text3);
			holder.text4 = (TextView) convertView.findViewById(R.id.text4);
			holder.lingshou_ll = (LinearLayout) convertView.findViewById(R.id.lingshou_ll);
			holder.lingshou_println_button = (Button) convertView.findViewById(R.id.lingshou_println_button);
			convertView.setTag(holder);
		} else {
			holder = (OrderTypeTwoListHolder) convertView.getTag();
		}
		//打开系统拨号器拨打电话
		holder.tel_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// ACTION_CALL dials at once rather than opening the dialer, which on Android
				// requires the CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + data.get(position).getCusTelPhone()));
                context.startActivity(intent);
			}
		});
		holder.tel_phone.setText(data.get(position).getCusTelPhone());
		holder.tel_phone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + data.get(position).getCusTelPhone()));
                context.startActivity(intent);
			}
		});
		holder.address_name.setText(data.get(position).getOrderAddress());
		holder.agent_name.setText("客户: "+data.get(position).getCusName());
		// A fresh nested adapter is built per bind and receives the row position along with that
		// order's dishes.
		adapter = new OrderTypeTwoItemListAdapter(context, data.get(position).getDishDatas(),position);
		holder.listview_item.setAdapter(adapter);
		// The service id is compared with the lowercase form of a fixed id; a null ServiceId would
		// throw here.
		if (KeeperCenterActivity.ServiceId.equals("A4DE5C16-0CB8-4AF5-9B8A-D99EE81E0DFE".toLowerCase())) {
			holder.lingshou_ll.setVisibility(View.GONE);
			holder.text3.setVisibility(View.GONE);
			holder.text4.setVisibility(View.GONE);
			holder.text1.setText("订单编号: " + data.get(position).getOrderNo());
			holder.agent_name.setVisibility(View.VISIBLE);
			holder.text1.setVisibility(View.VISIBLE);
			// For order state 5 this branch adds the deliverer name in text4.
			if (MyApplication.orderState == 5) {
				holder.text4.setVisibility(View.VISIBLE);
				holder.text4.setText("配送员: " + data.get(position).getDeliverName());
			}
			// Only order state 8 reaches the switch below in this branch, so only its case 8
			// applies here.
			if (MyApplication.orderState == 8) {
				holder.lingshou_ll.setVisibility(View.VISIBLE);
				holder.text1.setVisibility(View.VISIBLE);
				holder.text2.setVisibility(View.VISIBLE);
				holder.text3.setVisibility(View.VISIBLE);
				holder.text1.setText("订单编号: " + data.get(position).getOrderNo());
				switch (MyApplication.orderState) {
					case 4:
						holder.text4.setVisibility(View.GONE);
						holder.text2.setText("配送员: " + data.get(position).getDeliverName());
						holder.text3.setText("配送日期: " + data.get(position).getDeliveTime());
						break;
					case 5:
						holder.text4.setVisibility(View.GONE);
						holder.text2.setText("配送员: " + data.get(position).getDeliverName());
						holder.text3.setText("签收日期: " + data.get(position).getSignedTime());
						break;
					case 6:
						holder.text4.setVisibility(View.GONE);
						holder.text2.setVisibility(View.GONE);
						holder.text3.setText("创建日期: " + data.get(position).getCreateTime());
						break;
					case 8:
						holder.text2.setVisibility(View.GONE);
						// States are compared as strings; a null state would throw on equals.
						if (data.get(position).getState().equals("1")) {
							holder.text4.setVisibility(View.GONE);
						}
						if (data.get(position).getState().equals("4")|| data.get(position).getState().equals("5") || data.get(position).getState().equals("6")) {
							holder.text4.setVisibility(View.GONE);
						}
						if (data.get(position).getState().equals("7")|| data.get(position).getState().equals("8")) {
							holder.text4.setVisibility(View.VISIBLE);
							holder.text4.setText("配送员: " + data.get(position).getDeliverName());
						}
						if (data.get(position).getState().equals("9")) {
							// The deliverer is shown only when the name is non-null, non-empty and
							// not the literal text "null".
							if (data.get(position).getDeliverName()!= null && !data.get(position).getDeliverName().equals("")&& !data.get(position).getDeliverName().equals("null")) {
								holder.text4.setVisibility(View.VISIBLE);
								holder.text4.setText("配送员: " + data.get(position).getDeliverName());
							} else {
								holder.text4.setVisibility(View.GONE);
							}
						}
						// The print area stays visible only for version ids "0" and "1".
						if (OrderManagerActivity.vertionId.equals("0")) {
							holder.lingshou_ll.setVisibility(View.VISIBLE);
						} else if (OrderManagerActivity.vertionId.equals("1")) {
							holder.lingshou_ll.setVisibility(View.VISIBLE);
						} else {
							holder.lingshou_ll.setVisibility(View.GONE);
						}
						holder.text3.setText("创建日期: " + data.get(position).getCreateTime());
						// isUsePrint picks both the button color and its click behavior, so
						// toggling it needs a redraw to take effect.
						if (OrderManagerActivity.isUsePrint) {
							holder.lingshou_println_button.setTextColor(Color.parseColor("#8ec31e"));
							holder.lingshou_println_button.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View arg0) {
									// Both fields are saved before connecting because printing and
									// the status callback may run later and must know which order
									// to use.
									position_id=position;
									dishDatas=data.get(position).getDishDatas();
									if (MyApplication.isSupportBluetooth) {
										// The pending operation is recorded in shared static state
										// before the connection attempt starts.
										KeeperCenterActivity.lastOperationWithBluetoohPrinter = 3;//打印
										ConnectBluetooth();
									}else {
										MyApplication.showBluetoothNoSupportAlert();
									}
								}
							});
						} else {
							holder.lingshou_println_button.setTextColor(Color.parseColor("#5B5759"));
							holder.lingshou_println_button.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View arg0) {
									Toast.makeText(context, "打印功能未开启", Toast.LENGTH_SHORT).show();
								}
							});
						}
						break;
					default:
						break;
				}
			}else {
				// For order states other than 8 in this branch, text2 is hidden.
				holder.text2.setVisibility(View.GONE);
			}
		}else {
			holder.lingshou_ll.setVisibility(View.VISIBLE);
			holder.text1.setVisibility(View.VISIBLE);
			holder.text2.setVisibility(View.VISIBLE);
			holder.text3.setVisibility(View.VISIBLE);
			holder.text1.setText("订单编号: " + data.get(position).getOrderNo());
			switch (MyApplication.orderState) {
				case 4:
					holder.text4.setVisibility(View.GONE);
					holder.text2.setText("配送员: " + data.get(position).getDeliverName());
					holder.text3.setText("配送日期: " + data.get(position).getDeliveTime());
					break;
				case 5:
					holder.text4.setVisibility(View.GONE);
					holder.text2.setText("配送员: " + data.get(position).getDeliverName());
					holder.text3.setText("签收日期: " + data.get(position).getSignedTime());
					break;
				case 6:
					holder.text4.setVisibility(View.GONE);
					holder.text2.setVisibility(View.GONE);
					holder.text3.setText("创建日期: " + data.get(position).getCreateTime());
					break;
				case 8:
					// Later checks overwrite earlier ones: state "3" with printStatus "0" and
					// version "0" gives "待打印", state "2" with version "0" gives "待送餐", and version
					// "2" turns any state other than "1" into "已处理", even "已取消".
					String orderState="";
					holder.text4.setVisibility(View.GONE);
					if (data.get(position).getState().equals("1")) {
						orderState="待接收";
						holder.text4.setVisibility(View.GONE);
					}
					if (data.get(position).getState().equals("4")|| data.get(position).getState().equals("5") || data.get(position).getState().equals("6")) {
						orderState="已取消";
						holder.text4.setVisibility(View.GONE);
					}
					if (data.get(position).getState().equals("7")|| data.get(position).getState().equals("8")) {
						orderState="已签收";
						holder.text4.setVisibility(View.VISIBLE);
						holder.text4.setText("配送员: " + data.get(position).getDeliverName());
					}
					if (data.get(position).getState().equals("9")) {
						orderState="已关闭";
						if (data.get(position).getDeliverName()!= null && !data.get(position).getDeliverName().equals("")&& !data.get(position).getDeliverName().equals("null")) {
							holder.text4.setVisibility(View.VISIBLE);
							holder.text4.setText("配送员: " + data.get(position).getDeliverName());
						} else {
							holder.text4.setVisibility(View.GONE);
						}
					}
					if (OrderManagerActivity.vertionId.equals("0")) {
						holder.lingshou_ll.setVisibility(View.VISIBLE);
						if (data.get(position).getPrintStatus().equals("0") && data.get(position).getState().equals("3")) {
							orderState="待打印";
						} else if (data.get(position).getState().equals("2")) {
							orderState="待送餐";
						} else if (data.get(position).getState().equals("3")) {
							orderState="已送餐";
						}
					} else if (OrderManagerActivity.vertionId.equals("1")) {
						holder.lingshou_ll.setVisibility(View.VISIBLE);
						if (data.get(position).getPrintStatus().equals("0") && data.get(position).getState().equals("3")) {
							orderState="待打印";
						} else if (data.get(position).getState().equals("2") || data.get(position).getState().equals("3")) {
							orderState="已处理";
						}
					} else {
						holder.lingshou_ll.setVisibility(View.GONE);
						if (OrderManagerActivity.vertionId.equals("2") ) {
							if (!data.get(position).getState().equals("1")) {
								orderState="已处理";
							}
						}
					}
					// An unmatched state leaves the label empty, so only the prefix is shown.
					holder.text2.setText("订单状态: "+orderState);
					holder.text3.setText("创建日期: " + data.get(position).getCreateTime());
					// The empty listener replaces any print handler left on a recycled view, so a
					// tap here does nothing.
					holder.lingshou_println_button.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
						}
					});
					break;
				default:
					break;
			}

		}
		return convertView;
	}

	/**
	 * Caches the row's child views so a recycled row needs no lookups.
	 */
	private class OrderTypeTwoListHolder {
		ImageView tel_btn;
		TextView address_name;
		TextView tel_phone;
		MyListView listview_item;
		TextView agent_name;
		TextView text1,text2,text3,text4;
		LinearLayout lingshou_ll;
		Button lingshou_println_button;
	}
	/*************************************************打印关键代码*********************************************************/
	public ProgressDialog connectingServerDialog;

	/**
	 * Returns at once when no printer object exists; otherwise it either opens the printer, prints
	 * when the printer reports state 3, or searches the known devices for the expected printer
	 * name and connects to it.
	 */
	public void ConnectBluetooth() {
		if (KeeperCenterActivity.pl == null) {
			return;
		}
		MyApplication.printIsPage="1";
		if (!KeeperCenterActivity.pl.IsOpen()) {
			// Opening does not print, so in order states 1 or 2 a Failed status is posted right
			// away.
			KeeperCenterActivity.pl.open(context);
			if (MyApplication.orderState == 1 || MyApplication.orderState == 2) {
				setPrintStatus("Failed");
			}
		}else if(KeeperCenterActivity.pl.getState() == 3){

			BluetoothPrint();
		}else{
			List<Device> devices = KeeperCenterActivity.pl.getDeviceList();

			// Falls back to the device list cached by KeeperCenterActivity when the printer
			// returns none.
			if( (devices == null || devices.size() == 0) && KeeperCenterActivity.blueBoothDevices != null) {
				devices = KeeperCenterActivity.blueBoothDevices;
			}

			if(devices == null || devices.size() == 0)
			{		  	 	 	
				// With no devices known, a scan is started and this call ends; onDeviceDidScaned
				// is the method that connects from a scanned list.
				KeeperCenterActivity.startScanBluetooth();
				if(connectingServerDialog != null && connectingServerDialog.isShowing()) {
					connectingServerDialog.cancel();
				}

				return;
			}
			String  BluetoothName   = "Qsprinter";
			String BluetoothAddress = "";
			// The first device whose name matches wins; the address stays empty when none does.
			for (Device device : devices) {
				if (device != null && device.getDeviceName() != null && device.getDeviceName().equals(BluetoothName)) {
					BluetoothAddress = device.getDeviceAddress();
					break;
				}
			}

			// The progress dialog is shown before the state check, and the cast requires the
			// context to be OrderManagerActivity.
			connectingServerDialog = new ProgressDialog((OrderManagerActivity)context);
			connectingServerDialog.setMessage("连接蓝牙打印机...");
			connectingServerDialog.setIndeterminate(true);
			connectingServerDialog.setCancelable(true);
			connectingServerDialog.show();

			// When the printer reports state 2, this returns without connecting and leaves the
			// progress dialog showing; order states 1 or 2 get a Failed status.
			if(KeeperCenterActivity.pl.getState() == 2){
				if (MyApplication.orderState == 1 || MyApplication.orderState == 2) {
					setPrintStatus("Failed");
				}
				return;
			}

			if(BluetoothAddress != null && !BluetoothAddress.equals("")){
				KeeperCenterActivity.pl.connect(BluetoothAddress);
			}else{
				// No matching device: the progress dialog is closed and the prompt offers retry,
				// Bluetooth settings or turning printing off.
				if(connectingServerDialog != null && connectingServerDialog.isShowing()) {
					connectingServerDialog.cancel();
				}

				showDialog();

				if (MyApplication.orderState == 1 || MyApplication.orderState == 2) {
					setPrintStatus("Failed");
				}
				return;
			}

		}
	}

	/**
	 * The dialog is shown only if the activity is not finishing, and its content view is set after
	 * show through the window.
	 */
	public void showDialog(){
		final AlertDialog dlg = new AlertDialog.Builder((OrderManagerActivity)context).create();
		if (!((OrderManagerActivity)context).isFinishing()) {
			dlg.show();
		}

		View view = ((OrderManagerActivity)context).getLayoutInflater().inflate(R.layout.dialog_diancan_queren, null);
		TextView title_name = (TextView) view.findViewById(R.id.title_name);
		TextView hint_content = (TextView) view.findViewById(R.id.diancan_address);
		title_name.setText("温馨提示");
		hint_content.setText("蓝牙打印设备未连接，建议与蓝牙设备(设备名:Qsprinter)配对后使用）");
		Button cancle_diancan_btn = (Button) view.findViewById(R.id.cancle_diancan_btn);
		Button queding_diancan_btn = (Button) view.findViewById(R.id.queding_diancan_btn);
		cancle_diancan_btn.setText("重试");
		queding_diancan_btn.setText("蓝牙设置");
		cancle_diancan_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Retry reruns ConnectBluetooth and dismisses the prompt only when Bluetooth is
				// supported; otherwise the prompt stays and an alert is shown.
				if (MyApplication.isSupportBluetooth) {
					ConnectBluetooth();
					dlg.dismiss();
				} else {
					MyApplication.showBluetoothNoSupportAlert();
				}
			}
		});
		queding_diancan_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
				((OrderManagerActivity)context).startActivity(intent);
				dlg.dismiss();
			}
		});
		TextView qiehuan_address_btn = (TextView) view.findViewById(R.id.qiehuan_address_btn);
		qiehuan_address_btn.setText("关闭打印功能");
		qiehuan_address_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Turning printing off goes through the server; the local flag changes only after
				// a successful reply.
				changePrintOnOffUrl();
				dlg.dismiss();
			}
		});
		// Touching outside does not close it, so one of the three buttons must be used.
		dlg.setCanceledOnTouchOutside(false);
		dlg.getWindow().setContentView(view);
	}

	/**
	 * 蓝牙打印
	 */
	public void BluetoothPrint(){
		// Merges dishes by name into receipt entries: dishes [A, B, A] give A with count "2" and B
		// with count "1", and the first occurrence supplies shop, price, address and phone; since
		// the map is a HashMap, entry order need not follow the order's dish order.
		ArrayList<ReceiptData> listData = new ArrayList<ReceiptData>();
		ReceiptData receiptData = null;


		Map<String, ReceiptData> dataMap = new HashMap<String, ReceiptData>();
		for (int i = 0; i < dishDatas.size(); i++) {
			String dishName = dishDatas.get(i).getDishName();
			if (dataMap.containsKey(dishName)) {
				// Counts are kept as strings, so each repeat parses, adds one and stores the text
				// again.
				dataMap.get(dishName).setItemCount((Integer.parseInt(dataMap.get(dishName).getItemCount()) + 1)+"");
			}else {
				receiptData = new ReceiptData();
				receiptData.setShopName(dishDatas.get(i).getStoreName());
				receiptData.setDishName(dishDatas.get(i).getDishName());
				receiptData.setDishPrice(dishDatas.get(i).getPrice());
				receiptData.setPackPrice(dishDatas.get(i).getPackPrice());
				receiptData.setOrderNO(dishDatas.get(i).getItemNo());
				receiptData.setAddr(dishDatas.get(i).getOrderAddress());
				receiptData.setTelphone(dishDatas.get(i).getCusTelPhone());
				receiptData.setItemCount("1");
				String orderNO = dishDatas.get(i).getOrderNo();
				// The serial number is the last six characters of the order number, e.g.
				// "ABC123456789" gives "456789"; shorter numbers use "000001", and a null one
				// would throw.
				if(orderNO.length() >= 6){
					receiptData.setSerialNO(orderNO.substring(orderNO.length() - 6, orderNO.length()));
				}else{
					// 流水号
					receiptData.setSerialNO("000001");
				}
				dataMap.put(dishName, receiptData);
			}
		}

		Iterator<Map.Entry<String, ReceiptData>> iter = dataMap.entrySet().iterator();
		while (iter.hasNext()) {
			@SuppressWarnings("rawtypes")
			Map.Entry enrty = (Map.Entry)iter.next();
			ReceiptData  val = (ReceiptData) enrty.getValue();
			listData.add(val);
		}

		ReceiptPainter.ReceiptResult receiptResult = ReceiptPainter.sharedReceiptPainter().generateReceiptBitmap(context,2, true, listData);
		Bitmap btMap = receiptResult.getReceiptBitmap();
		if(btMap != null){
			// Width comes from the bitmap and height from the receipt result; with w equal to the
			// bitmap width, resizeImage scales by 1.0.
			int w = btMap.getWidth(),h = receiptResult.getHeight();
			// The copy count is read from shared preferences under the shop id: empty or "1"
			// prints once, "2" twice, "3" three times, and any other value prints nothing while
			// still posting a success status.
			String printNumber= SharedPreferencesUtil.gainData(context, ((OrderManagerActivity) context).shopID);
			if (printNumber.equals("") || printNumber.equals("1")){
				KeeperCenterActivity.pl.printImage(resizeImage(btMap, w, h));
			}else if (printNumber.equals("2")){
				for (int i = 0; i < 2; i++) {
					KeeperCenterActivity.pl.printImage(resizeImage(btMap, w, h));
				}
			}else if (printNumber.equals("3")){
				for (int i = 0; i < 3; i++) {
					KeeperCenterActivity.pl.printImage(resizeImage(btMap, w, h));
				}
			}
			if (btMap != null) {
				// The bitmap is recycled after all copies are sent, so it must not be drawn again.
				btMap.recycle();
			}
			setPrintStatus("Sussess");
		}
	}
	/**
	 * Scales both axes by newWidth/width, keeping the aspect ratio; for example, a 384x600 bitmap
	 * with w=192 becomes 192x300.
	 */
	public static Bitmap resizeImage(Bitmap bitmap,int w,int h){
		Bitmap BitmapOrg = bitmap;
		int width = BitmapOrg.getWidth();
		int height = BitmapOrg.getHeight();
		int newWidth = w;
		int newHeight = h;
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;

		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleWidth);
		Bitmap resizedBitmap = Bitmap.createBitmap(BitmapOrg, 0, 0, width, height, matrix, true);
		return resizedBitmap;
	}
	//修改打印状态
	public void setPrintStatus(String printStatus) {
		// The id comes from the first dish, so dishDatas must be non-null and non-empty before any
		// call.
		RequestParams params = new RequestParams();
		params.put("id", dishDatas.get(0).getID());
		params.put("printStatus", printStatus);
		HttpUtil.get("post", ShopKeeperServiceConfig.getURLWithRequestType(ShopKeeperServiceConfig.RTSetPrintStatus), params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
						try {
							int status = response.getInt("status");
							if (status == 0) {
								JSONObject dataObject = response.getJSONObject("data");
								boolean state = dataObject.getBoolean("state");
								if (state) {
									// The row is updated only when the server reply has status 0
									// with a true state, and the order still has printStatus "1"
									// and state "2"; it then sets printStatus to "2" and redraws.
									if (data.get(position_id).getPrintStatus().equals("1") && data.get(position_id).getState().equals("2")) {
										data.get(position_id).setPrintStatus("2");
										data.get(position_id).setState("2");
										notifyDataSetChanged();
									}
									long handle = DishOrderClient.getSharedCusDishClient();
									// The socket client is told about the print only when
									// connected; the price is parsed as a float, so non-numeric
									// text throws.
									if (SorcketService.isConnAndroidClient(handle)) {
										DishOrderClient.DOPrintOrder(handle,
												dishDatas.get(0).getID(),
												dishDatas.get(0).getItemNo(),
												dishDatas.get(0).getDishName(),
												Float.parseFloat(dishDatas.get(0).getPrice()));
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The global progress dialog is stopped on both success and failure paths.
						DialogTools.stopProgressDialog();
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,Throwable throwable,	JSONObject errorResponse) {
						Toast.makeText(context, "网络异常，请检查您的网络", Toast.LENGTH_SHORT).show();
						DialogTools.stopProgressDialog();
					}
				});
	}

	/**
	 * Mirrors the device search in ConnectBluetooth for a freshly scanned list and stops scanning
	 * once a non-empty list arrives, whether or not the printer is in it.
	 */
	public void onDeviceDidScaned(List<Device> deviceList) {
		if ( deviceList != null && deviceList.size() > 0) {
			String  BluetoothName   = "Qsprinter";
			String BluetoothAddress = "";
			for (Device device : deviceList) {
				if (device != null && device.getDeviceName() != null && device.getDeviceName().equals(BluetoothName)) {
					BluetoothAddress = device.getDeviceAddress();
					break;
				}
			}
			KeeperCenterActivity.stopScanBluetooth();
			if(BluetoothAddress != null && !BluetoothAddress.equals("")){
				// Creates the progress dialog lazily when ConnectBluetooth has not made one yet.
				if (connectingServerDialog == null) {
					connectingServerDialog = new ProgressDialog((OrderManagerActivity)context);
					connectingServerDialog.setMessage("连接蓝牙打印机...");
					connectingServerDialog.setIndeterminate(true);
					connectingServerDialog.setCancelable(true);
				}
				if(!connectingServerDialog.isShowing()) {
					connectingServerDialog.show();
				}
				KeeperCenterActivity.pl.connect(BluetoothAddress);
			}else{
				if(connectingServerDialog != null && connectingServerDialog.isShowing()) {
					connectingServerDialog.cancel();
				}
				showDialog();
				if (MyApplication.orderState == 1 || MyApplication.orderState == 2) {
					setPrintStatus("Failed");
				}
				return;
			}

		}else{
			// A null or empty scan result is handled like a missing printer: prompt shown, and
			// Failed posted for order states 1 or 2.
			if(connectingServerDialog != null && connectingServerDialog.isShowing()) {
				connectingServerDialog.cancel();
			}
			showDialog();
			if (MyApplication.orderState == 1 || MyApplication.orderState == 2) {
				setPrintStatus("Failed");
			}
		}
	}

	//切换打印功能
	public void changePrintOnOffUrl() {
		// Sends the request without parameters; on success with a true state it clears isUsePrint
		// and asks the activity to reload its version settings, otherwise it shows the server's
		// value text.
		HttpUtil.get("post",ShopKeeperServiceConfig.getURLWithRequestType(ShopKeeperServiceConfig.RTPrintOnOff),
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
						try {
							int status = response.getInt("status");
							if (status == 0) {
								JSONObject dataObject = response.getJSONObject("data");
								boolean state = dataObject.getBoolean("state");
								if (state) {
									Toast.makeText(context, "打印功能已关闭", 2000).show();
									OrderManagerActivity.isUsePrint=false;
									((OrderManagerActivity)context).initVertion();
								} else {
									Toast.makeText(context, dataObject.getString("value"), Toast.LENGTH_SHORT).show();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
						Toast.makeText(context, "网络异常，请检查您的网络", Toast.LENGTH_SHORT).show();
					}
				});
	}
}
