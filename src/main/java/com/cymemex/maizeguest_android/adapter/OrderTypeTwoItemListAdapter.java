/*
 * Backs a list of order items on a shopkeeper screen, drawing each row according to the global
 * order-state tab. For one service id it adds a per-row refund or print action; for any other
 * service it adds a return action in one state. Printing uses the shared Bluetooth printer held by
 * KeeperCenterActivity: ConnectBluetooth opens the printer, connects to it or starts a scan,
 * onDeviceDidScaned handles a scanned device list, and BluetoothPrint draws a receipt bitmap and
 * sends it. setPrintStatus reports the outcome to the server and, on success, updates the row and
 * notifies the socket client, while refunds go from showDialogForTuiCan to cancelOrder2. The
 * static position_id and dishDatas carry the clicked row through these steps, so a click handler
 * must set them before any later step reads them.
 */
package com.cymemex.maizeguest_android.adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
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
import com.cymemex.maizeguest_android.base.BaseActivity;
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

public class OrderTypeTwoItemListAdapter extends BaseAdapter {
	public List<OrderItemDataType> data;
	/**
	 * Rebuilt as a one-element list on each print click and read through get(0) by BluetoothPrint
	 * and setPrintStatus, so it must be filled before either of them runs.
	 */
	public static List<OrderItemDataType> dishDatas = null;

	private Context context;
	/**
	 * Static, so each newly built adapter overwrites the value seen by every instance.
	 */
	public static int position_parent;
	/**
	 * Index of the row last clicked. Dialog handlers and network callbacks read it later, so it
	 * always points at whichever row was clicked most recently, across all adapters.
	 */
	public static int position_id;
	/**
	 * Static so that onDeviceDidScaned can reuse or cancel a dialog that ConnectBluetooth opened.
	 */
	public static ProgressDialog connectingServerDialog;
	
	/**
	 * socket客户端
	 */
	Socket socket = null;
	OutputStream socketOut = null;
	DataOutputStream writer = null;
	
    static String PRINT_IP = "192.168.1.254";
	static int PRINT_PORT = 9100;
	
	/**
	 * Keeps the caller's list reference rather than a copy, so the removals in cancelOrder2 change
	 * the caller's list as well.
	 */
	public OrderTypeTwoItemListAdapter(Context context,
			List<OrderItemDataType> data, int position) {
		this.context = context;
		this.data = data;
		this.position_parent = position;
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
		// The id is just the position, so it shifts whenever a row is removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		OrderTypeTwoItemListHolder dishShowHolder = null;
		// A row view is inflated and its views looked up only when no recycled view is given. A
		// recycled view keeps the text and visibility of the row it showed before, so each branch
		// below sets visibility itself.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.order_list_item_item_type2, null);
			dishShowHolder = new OrderTypeTwoItemListHolder();

			dishShowHolder.dish_name = (TextView) convertView
					.findViewById(R.id.dish_name);
			dishShowHolder.gift_name = (TextView) convertView
					.findViewById(R.id.gift_name);

			dishShowHolder.dish_caozuo = (TextView) convertView
					.findViewById(R.id.dish_caozuo);

			dishShowHolder.text_content0 = (TextView)convertView.findViewById(R.id.text_content0);
			dishShowHolder.text_content1 = (TextView)convertView.findViewById(R.id.text_content1);
			dishShowHolder.text_content2 = (TextView)convertView.findViewById(R.id.text_content2);
			
			
			convertView.setTag(dishShowHolder);
		} else {
			dishShowHolder = (OrderTypeTwoItemListHolder) convertView.getTag();
		}

		dishShowHolder.dish_name.setText(data.get(position).getDishName());
		// An empty gift name or the literal text "null" hides the label. INVISIBLE keeps its
		// space, so rows stay aligned.
		if (data.get(position).getGiftName().equals("")
				|| data.get(position).getGiftName().equals("null")) {
			dishShowHolder.gift_name.setVisibility(View.INVISIBLE);

		} else {
			dishShowHolder.gift_name.setVisibility(View.VISIBLE);
			dishShowHolder.gift_name.setText("赠: "
					+ data.get(position).getGiftName());
		}
		// Only the service whose id matches this lower-cased literal gets the detailed rows; every
		// other service takes the else branch.
		if(KeeperCenterActivity.ServiceId.equals("A4DE5C16-0CB8-4AF5-9B8A-D99EE81E0DFE".toLowerCase())){
			// The switch reads the global MyApplication.orderState, not the row's own state, so
			// all rows share one layout. A state with no case leaves the detail views as the
			// recycled view had them.
			switch (MyApplication.orderState) {
			case 4://派送中
				dishShowHolder.dish_caozuo.setVisibility(View.VISIBLE);
				dishShowHolder.text_content0.setVisibility(View.VISIBLE);
				dishShowHolder.dish_caozuo.setText("退餐");
				// The deliverer is shown as none when the name is empty, the text "null", or the
				// placeholder "[送餐]".
				if(data.get(position).getDeliverName().equals("") || data.get(position).getDeliverName().equals("null") || data.get(position).getDeliverName().equals("[送餐]")){
					dishShowHolder.text_content0.setText("送餐员: 无");
				}else{
					dishShowHolder.text_content0.setText("送餐员: "+data.get(position).getDeliverName());
				}
				dishShowHolder.text_content1.setText("条码编号: "+data.get(position).getItemNo());
				dishShowHolder.text_content2.setText("送餐时间: "+data.get(position).getDeliveTime());
				// The listener is set again on every bind so that it captures this row's final
				// position rather than one left from an earlier binding.
				dishShowHolder.dish_caozuo.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						position_id = position;
						showDialogForTuiCan();
					}
				});
				break;
			case 5://已完成
				dishShowHolder.dish_caozuo.setVisibility(View.GONE);
				dishShowHolder.text_content0.setVisibility(View.GONE);
				dishShowHolder.text_content1.setText("条码编号: "+data.get(position).getItemNo());
				dishShowHolder.text_content2.setText("签收日期: "+data.get(position).getSignedTime());
				break;
			case 6://已退款
				dishShowHolder.dish_caozuo.setVisibility(View.GONE);
				dishShowHolder.text_content0.setVisibility(View.VISIBLE);
				dishShowHolder.text_content2.setVisibility(View.GONE);
				dishShowHolder.text_content0.setText("条码编号: "+data.get(position).getItemNo());
				dishShowHolder.text_content1.setText("取消日期: "+data.get(position).getCancelTime());
				break;
			case 8://所有订单
				dishShowHolder.text_content2.setVisibility(View.GONE);
				dishShowHolder.dish_caozuo.setVisibility(View.VISIBLE);
				dishShowHolder.text_content0.setVisibility(View.VISIBLE);
				dishShowHolder.dish_caozuo.setText("打印");
				// The button colour mirrors the print toggle: grey when printing is off, purple
				// when it is on.
				if (!OrderManagerActivity.isUsePrint) {
					dishShowHolder.dish_caozuo.setTextColor(Color
							.parseColor("#717071"));
				} else {
					dishShowHolder.dish_caozuo.setTextColor(Color
							.parseColor("#5F1885"));
				}
				
				// The base label maps state "1" to pending, "4" to "6" to cancelled, "7" or "8" to
				// signed, and "9" to closed. States "2" and "3" are labelled only by the vertionId
				// block below.
				String orderState = "";
				if (data.get(position).getState().equals("1")) {
					orderState = "待接收";
				}
				if (data.get(position).getState().equals("4")
						|| data.get(position).getState().equals("5")
						|| data.get(position).getState().equals("6")) {
					orderState = "已取消";
				}
				if (data.get(position).getState().equals("7")
						|| data.get(position).getState().equals("8")) {
					orderState = "已签收";
				}
				if (data.get(position).getState().equals("9")) {
					orderState = "已关闭";
				}
				
				// For vertionId "0", state "2" with printStatus "1" gives "待打印", and state "2"
				// with any other printStatus, for example "2", gives "待送餐".
				if (OrderManagerActivity.vertionId.equals("0")) {
					if (data.get(position).getPrintStatus().equals("1")
							&& data.get(position).getState().equals("2")) {
						orderState = "待打印";
					} else if (!data.get(position).getPrintStatus().equals("1")
							&& data.get(position).getState().equals("2")) {
						orderState = "待送餐";
					} else if (data.get(position).getState().equals("3")) {
						orderState = "已送餐";
					}
				} else if (OrderManagerActivity.vertionId.equals("1")) {
					if(data.get(position).getPrintStatus().equals("1")
							&& data.get(position).getState().equals("2")){
						orderState = "待打印";
					}else if (data.get(position).getState().equals("2")
							|| data.get(position).getState().equals("3")) {
						orderState = "已处理";
					}
				} else if (OrderManagerActivity.vertionId.equals("2")) {
					dishShowHolder.dish_caozuo.setVisibility(View.GONE);
					dishShowHolder.text_content1.setVisibility(View.GONE);
					if (!data.get(position).getState().equals("1")) {
						orderState = "已处理";
					}
				}
				dishShowHolder.text_content0.setText("订单状态: " + orderState);
				dishShowHolder.text_content1.setText("条码编号: "+data.get(position).getItemNo());
				dishShowHolder.dish_caozuo.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						position_id = position;
						// Only the clicked row goes into dishDatas, so the receipt and the status
						// report both cover exactly this item.
						dishDatas = new ArrayList<OrderItemDataType>();
						dishDatas.add(data.get(position_id));
						if (OrderManagerActivity.isUsePrint) {
							try {
								// The printer flow runs only on devices that support Bluetooth,
								// and it first records 4 as the last printer operation in
								// KeeperCenterActivity.
								if (MyApplication.isSupportBluetooth) {
									KeeperCenterActivity.lastOperationWithBluetoohPrinter = 4;
									ConnectBluetooth();
								} else {
									MyApplication.showBluetoothNoSupportAlert();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(context, "打印功能未开启", Toast.LENGTH_SHORT)
							.show();
						}
					}
				});
				break;
			}
		}else{
			// Every detail view is hidden first, so only state 4 shows anything beyond the name
			// and gift.
			dishShowHolder.dish_caozuo.setVisibility(View.GONE);
			dishShowHolder.text_content0.setVisibility(View.GONE);
			dishShowHolder.text_content1.setVisibility(View.GONE);
			dishShowHolder.text_content2.setVisibility(View.GONE);
			switch (MyApplication.orderState) {
			case 4://派送中
				//订单操作按钮
				dishShowHolder.dish_caozuo.setVisibility(View.VISIBLE);
				dishShowHolder.dish_caozuo.setText("退货");
				dishShowHolder.dish_caozuo.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						position_id = position;
						// The context must be an OrderManagerActivity or this cast throws; the row
						// item itself goes to the shared alert.
						DialogTools.showShopkeeperAlert((OrderManagerActivity)context, 5, data.get(position));
					}
				});
				break;
			}
		}
		return convertView;
	}

	/**
	 * Does nothing when no printer object exists. A closed printer is only opened here and nothing
	 * is printed. Any open state other than 3 goes through the device search and connection, and
	 * state 3 goes straight to BluetoothPrint.
	 */
	public void ConnectBluetooth() {
		if(KeeperCenterActivity.pl != null){
			MyApplication.printIsPage = "2";
			if(!KeeperCenterActivity.pl.IsOpen()){
				KeeperCenterActivity.pl.open(context);
				// The failure report is sent only while the global order state is 1 or 2. The same
				// rule is repeated at every failure point below.
				if (MyApplication.orderState == 1 || MyApplication.orderState == 2) {
					setPrintStatus("Failed");
				}
			}else {
				if(KeeperCenterActivity.pl.getState() != 3){
					// Takes the first device whose name matches the hard-coded printer name and
					// skips null devices and null names; the address stays empty when nothing
					// matches.
					List<Device> devices = KeeperCenterActivity.pl.getDeviceList();
					if ((devices != null) && (devices.size() > 0)) {
						String BluetoothName = "Qsprinter";
						String BluetoothAddress = "";
						for (Device device : devices) {
							if (device == null) continue;
							if (device.getDeviceName() == null) continue;
							if (device.getDeviceName().equals(BluetoothName)) {
								BluetoothAddress = device.getDeviceAddress();
								break;
							}
						}
						
						
						// The progress dialog is shown before branching. Only the no-address
						// branch cancels it here, so it stays open while a connection is pending.
						connectingServerDialog = new ProgressDialog(
								(OrderManagerActivity) context);
						connectingServerDialog.setMessage("连接蓝牙打印机...");
						connectingServerDialog.setIndeterminate(true);
						connectingServerDialog.setCancelable(true);
						connectingServerDialog.show();
						
						// 2: the printer is still connecting
						if (KeeperCenterActivity.pl.getState() == 2) {
							if (MyApplication.orderState == 1 || MyApplication.orderState == 2) {
								setPrintStatus("Failed");
							}
						}else {
							// With no matching device the dialog closes and the pairing help
							// appears, since connect needs an address.
							if (BluetoothAddress == null || BluetoothAddress.equals("")) {
								connectingServerDialog.cancel();
								showDialog();
								if (MyApplication.orderState == 1 || MyApplication.orderState == 2) {
									setPrintStatus("Failed");
								}
							}else{
								KeeperCenterActivity.pl.connect(BluetoothAddress);
							}
						}
					}else {
						// An empty or null device list starts a scan instead; onDeviceDidScaned
						// repeats the name search on a scanned list.
						KeeperCenterActivity.startScanBluetooth();
						if (connectingServerDialog != null) {
							connectingServerDialog.cancel();
						}
					}
				}else{
					BluetoothPrint();
				}
			}
		}
	}
	
	/**
	 * Pairing-help dialog with three actions. Retry re-enters ConnectBluetooth, or shows the
	 * no-support alert when Bluetooth is unsupported. The settings button opens the system
	 * Bluetooth settings, and the third action turns printing off on the server.
	 */
	public void showDialog() {
		final AlertDialog dlg = new AlertDialog.Builder(
				(OrderManagerActivity) context).create();
		// show() is skipped while the activity is finishing, because showing a dialog on a
		// finishing activity can fail.
		if (!((OrderManagerActivity) context).isFinishing()) {
			dlg.show();
		}
		LayoutInflater inflater = ((OrderManagerActivity) context)
				.getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_diancan_queren, null);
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
		cancle_diancan_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (MyApplication.isSupportBluetooth) {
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
			public void onClick(View arg0) {
				Intent intent = new Intent(
						android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
				((OrderManagerActivity) context).startActivity(intent);
				dlg.dismiss();
			}
		});
		TextView qiehuan_address_btn = (TextView) view
				.findViewById(R.id.qiehuan_address_btn);
		qiehuan_address_btn.setText("关闭打印功能");
		qiehuan_address_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				changePrintOnOffUrl();
				dlg.dismiss();
			}
		});
		dlg.setCanceledOnTouchOutside(false);
		// The custom layout is set on the window after show(), so it replaces the default alert
		// content.
		dlg.getWindow().setContentView(view);
	}

	public void BluetoothPrint() {
		// Nothing is printed when no row has been chosen.
		if (dishDatas == null || dishDatas.get(0) == null) {
		} else {
			ArrayList<ReceiptData> listData = new ArrayList<ReceiptData>();
			ReceiptData receiptData = new ReceiptData();
			receiptData.setShopName(dishDatas.get(0).getStoreName());
			receiptData.setDishName(dishDatas.get(0).getDishName());
			receiptData.setDishPrice(dishDatas.get(0).getPrice());
			receiptData.setPackPrice(dishDatas.get(0).getPackPrice());
			receiptData.setOrderNO(dishDatas.get(0).getItemNo());
			receiptData.setAddr(dishDatas.get(0).getOrderAddress());
			receiptData.setTelphone(dishDatas.get(0).getCusTelPhone());
			// Each receipt covers one item, so the item count is fixed at one.
			receiptData.setItemCount("1");

			String orderNO = dishDatas.get(0).getOrderNo();
			String orderNO2 = "";
			// The serial is the last six characters of the order number: "AB123456789" gives
			// "456789", and anything shorter than six characters falls back to "000001".
			if (orderNO.length() >= 6) {
				orderNO2 = orderNO.substring(orderNO.length() - 6,
						orderNO.length());
			} else {
				orderNO2 = "000001";
			}

			receiptData.setSerialNO(orderNO2);
			listData.add(receiptData);

			ReceiptPainter.ReceiptResult receiptResult = ReceiptPainter
					.sharedReceiptPainter().generateReceiptBitmap(context, 2,
							true, listData);
			Bitmap btMap = receiptResult.getReceiptBitmap();
			if (btMap != null) {
				int w = btMap.getWidth();
				// The width comes from the bitmap and the height from the painter's result; both
				// are passed to resizeImage.
				int h = receiptResult.getHeight();

				// The copy count comes from shared preferences keyed by the shop id. "2" and "3"
				// print that many copies, and an empty value, "1" or any other value prints one.
				// Each copy is a freshly resized bitmap.
				String printNumber = SharedPreferencesUtil.gainData(context,
						((OrderManagerActivity) context).shopID);
				if (printNumber.equals("")) {
					KeeperCenterActivity.pl.printImage(resizeImage(btMap, w, h));
				} else if (printNumber.equals("1")) {
					KeeperCenterActivity.pl.printImage(resizeImage(btMap, w, h));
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
				} else {
					KeeperCenterActivity.pl.printImage(resizeImage(btMap, w, h));
				}
				if (btMap != null) {
					// The source bitmap is recycled only after every copy has gone to printImage.
					btMap.recycle();
					btMap = null;
				}
				// One status report is sent however many copies were printed.
				setPrintStatus("Sussess");
			}
		}
	}

	/**
	 * Both axes scale by newWidth / width, so the result keeps the source aspect ratio. In
	 * BluetoothPrint, w equals the bitmap's own width, so a 384-wide receipt gives a factor of
	 * 1.0.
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
	 * Posts dishDatas' first item id with the given status. On a server reply of status 0 and
	 * state true, it updates the row and notifies the socket client. The shared progress dialog is
	 * stopped on failure and after any success reply.
	 */
	public void setPrintStatus(String printstatus) {
		RequestParams params = new RequestParams();
		params.put("id", dishDatas.get(0).getID());
		params.put("printStatus", printstatus);

		HttpUtil.get(
				"post",
				ShopKeeperServiceConfig
						.getURLWithRequestType(ShopKeeperServiceConfig.RTSetPrintStatus),
				params, new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						Toast.makeText(context, "网络异常，请检查您的网络",
								Toast.LENGTH_SHORT).show();
						DialogTools.stopProgressDialog();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							int status = response.getInt("status");
							if (status == 0) {
								JSONObject dataObject = response.getJSONObject("data");
								boolean state = dataObject.getBoolean("state");
								if (state) {
									// Only a row awaiting print, with printStatus "1" and state
									// "2", changes. printStatus becomes "2", so under vertionId
									// "0" getView's label moves from "待打印" to "待送餐".
									if (data.get(position_id)
											.getPrintStatus().equals(
													"1")
											&& data.get(position_id)
													.getState().equals(
															"2")) {
										data.get(position_id)
												.setPrintStatus("2");
										data.get(position_id)
												.setState("2");
										notifyDataSetChanged();
									}
									
									// The print event goes to the shared client only while
									// SorcketService reports it connected; the price string is
									// parsed to a float for that call.
									long id = DishOrderClient
											.getSharedCusDishClient();
									if (SorcketService
											.isConnAndroidClient(id)) {
										DishOrderClient.DOPrintOrder(id,
												dishDatas.get(0).getID(),
												dishDatas.get(0).getItemNo(),
												dishDatas.get(0)
														.getDishName(),
												Float.parseFloat(dishDatas
														.get(0).getPrice()));
									}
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
	 * Asks the server to switch printing off and sends no parameters. On state true it clears the
	 * local print flag and has the activity re-run initVertion, so the button colours and labels
	 * follow. A state of false shows the server's value text, and a non-zero status shows nothing.
	 */
	public void changePrintOnOffUrl() {
		HttpUtil.get(
				"post",
				ShopKeeperServiceConfig
						.getURLWithRequestType(ShopKeeperServiceConfig.RTPrintOnOff),
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						Toast.makeText(context, "网络异常，请检查您的网络",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							int status = response.getInt("status");
							if (status == 0) {
								JSONObject data = response.getJSONObject("data");
								boolean state = data.getBoolean("state");
								if (state) {
									Toast.makeText(context, "打印功能已关闭",
											2000).show();
									OrderManagerActivity.isUsePrint = false;
									((OrderManagerActivity) context)
											.initVertion();
								} else {
									Toast.makeText(context,
											data.getString("value"),
											Toast.LENGTH_SHORT).show();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Scan-result handler that mirrors the search in ConnectBluetooth. A match reuses or creates
	 * the progress dialog and connects. No match, or an empty or null list, cancels the dialog,
	 * shows the pairing help and reports failure in order states 1 and 2.
	 */
	public void onDeviceDidScaned(List<Device> devices) {
		if ((devices != null) && (devices.size() > 0)) {
			String BluetoothName = "Qsprinter";
			String BluetoothAddress = "";
			for (Device device : devices) {
				if (device == null){
					continue;
				}
				if (device.getDeviceName() == null){
					continue;
				}
				if (device.getDeviceName().equals(BluetoothName)) {
					BluetoothAddress = device.getDeviceAddress();
					break;
				}
			}
			// Scanning stops as soon as a non-empty list arrives, whether or not it holds a match.
			KeeperCenterActivity.stopScanBluetooth();
			if (BluetoothAddress == null || BluetoothAddress.equals("")) {
				if(connectingServerDialog != null){
					if (connectingServerDialog.isShowing()) {
						connectingServerDialog.cancel();
					}
				}
				showDialog();
				if (MyApplication.orderState == 1 || MyApplication.orderState == 2) {
					setPrintStatus("Failed");
				}
				return;
			}
			// The static dialog is created only when absent and shown only when hidden, so a
			// dialog ConnectBluetooth already opened is reused rather than stacked.
			if (connectingServerDialog == null) {
				connectingServerDialog = new ProgressDialog((OrderManagerActivity) context);
				connectingServerDialog.setMessage("连接蓝牙打印机...");
				connectingServerDialog.setIndeterminate(true);
				connectingServerDialog.setCancelable(true);
			}
			if (!connectingServerDialog.isShowing()) {
				connectingServerDialog.show();
			}
			KeeperCenterActivity.pl.connect(BluetoothAddress);
			return;
		}
		if (connectingServerDialog != null && connectingServerDialog.isShowing()) {
			connectingServerDialog.cancel();
		}
		showDialog();
		if (MyApplication.orderState == 1 || MyApplication.orderState == 2) {
			setPrintStatus("Failed");
		}
	}

	/**
	 * Refund reason choice: "1" means the customer refused the item, "2" means a dish problem. Each
	 * dialog starts on "1".
	 */
	String cancleBecauseType = "1";
	/**
	 * Refund dialog for the row at position_id. The two reason rows toggle cancleBecauseType and
	 * their check images. Confirm builds the cancellation notice sent to the customer and passes
	 * it to cancelOrder2, and cancel only closes the dialog.
	 */
	public void showDialogForTuiCan() {
		final AlertDialog dlg = new AlertDialog.Builder(
				(OrderManagerActivity) context).create();
		if (!((OrderManagerActivity) context).isFinishing()) {
			dlg.show();
		}
		LayoutInflater inflater = ((OrderManagerActivity) context)
				.getLayoutInflater();
		View view = inflater.inflate(R.layout.change_dish_dialog_view, null);
		TextView title_str = (TextView) view.findViewById(R.id.title_str);
		LinearLayout change_be1 = (LinearLayout) view
				.findViewById(R.id.change_be1);
		LinearLayout change_be2 = (LinearLayout) view
				.findViewById(R.id.change_be2);
		
		TextView reason1 = (TextView) view
				.findViewById(R.id.reason1);
		TextView reason2 = (TextView) view
				.findViewById(R.id.reason2);
		
		final ImageView check_image1 = (ImageView) view
				.findViewById(R.id.check_image1);
		final ImageView check_image2 = (ImageView) view
				.findViewById(R.id.check_image2);
		// The choice and its images are reset each time the dialog opens.
		cancleBecauseType = "1";
		check_image1.setBackgroundResource(R.drawable.set_ring_check);
		check_image2.setBackgroundResource(R.drawable.set_ring_nocheck);

		Button cancle_btn = (Button) view
				.findViewById(R.id.cancle_btn);
		Button queding_btn = (Button) view
				.findViewById(R.id.queding_btn);

		change_be1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				cancleBecauseType = "1";
				check_image1.setBackgroundResource(R.drawable.set_ring_check);
				check_image2.setBackgroundResource(R.drawable.set_ring_nocheck);
			}
		});
		change_be2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				cancleBecauseType = "2";
				check_image1.setBackgroundResource(R.drawable.set_ring_nocheck);
				check_image2.setBackgroundResource(R.drawable.set_ring_check);
			}
		});
		title_str.setText("退餐");
		reason1.setText("客户不签收");
		reason2.setText("菜式有问题");
		cancle_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dlg.cancel();
			}
		});
		queding_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				String reason = "";
				String dishName = data.get(position_id).getDishName();
				String storeName = data.get(position_id).getStoreName();
				String deliverID = data.get(position_id).getUniqueId();

				// The reason type picks the wording, and the gift part appears only when the gift
				// name is non-null, non-empty and not "null". For example, store "S", dish "D",
				// gift "G" and type "2" give "【取消通知】S：由于菜式或送餐问题，您点的D(赠:G)已取消".
				if (cancleBecauseType.equals("1")) {
					if (data.get(position_id).getGiftName() == null
							|| data.get(position_id).getGiftName().equals("")
							|| data.get(position_id).getGiftName().equals(
									"null")) {
						reason = "【取消通知】"
								+ storeName
								+ "：由于签收出现问题，您点的"
								+ data.get(position_id).getDishName() + "已取消";
					} else {
						reason = "【取消通知】"
								+ storeName
								+ "：由于签收出现问题，您点的"
								+ data.get(position_id).getDishName() + "(赠:"
								+ data.get(position_id).getGiftName() + ")已取消";
					}
				} else {
					if (data.get(position_id).getGiftName() == null
							|| data.get(position_id).getGiftName().equals("")
							|| data.get(position_id).getGiftName().equals(
									"null")) {
						reason = "【取消通知】"
								+ storeName
								+ "：由于菜式或送餐问题，您点的"
								+ data.get(position_id).getDishName() + "已取消";
					} else {
						reason = "【取消通知】"
								+ storeName
								+ "：由于菜式或送餐问题，您点的"
								+ data.get(position_id).getDishName() + "(赠:"
								+ data.get(position_id).getGiftName() + ")已取消";
					}
				}
				// The row's dish id goes in cancelOrder2's orderId slot and the row ID in
				// orderItemId. The other values are used only for the socket notification.
				cancelOrder2(data.get(position_id).getCustomerId(), data
						.get(position_id).getDishId(), data.get(position_id)
						.getID(), storeName, dishName, reason, data
						.get(position_id).getGiftName(),deliverID);
				dlg.cancel();
			}
		});

		dlg.setCanceledOnTouchOutside(false);
		dlg.getWindow().setContentView(view);
	}

	/**
	 * Sends only the item id and the reason to the server. The remaining arguments are kept for
	 * the socket cancellation message after a successful reply.
	 */
	@SuppressWarnings("deprecation")
	private void cancelOrder2(final String cusId, final String orderId,
			final String orderItemId, final String sotreName,
			final String dishName, final String reason,final String giftName,final String deliverID) {
		// The row object is captured now because position_id can change before the reply arrives;
		// removing by object rather than by index avoids deleting a different row.
		final OrderItemDataType cancelItem = data.get(position_id);
		RequestParams params = new RequestParams();
		params.put("orderItemIds", orderItemId);
		params.put("reason", reason);
		HttpUtil.get(
				"post",
				ShopKeeperServiceConfig
						.getURLWithRequestType(ShopKeeperServiceConfig.RTCancelOrder),
				params, new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						Toast.makeText(context, "网络异常，请检查您的网络",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							int status = response.getInt("status");
							if (status == 0) {
								JSONObject dataObject = response.getJSONObject("data");
								boolean state = dataObject.getBoolean("state");
								if (state) {
									// Removes the row captured when the request was sent.
									data.remove(cancelItem);
									// When the last row is gone, the activity switches to list 4.
									if (data.size() == 0) {
										((OrderManagerActivity) context)
												.switchOrderList(4);
									}
									// The change is announced through the activity's static
									// adapter2, not through this adapter directly.
									OrderManagerActivity.adapter2.notifyDataSetChanged();
								
									
									long id = DishOrderClient.getSharedCusDishClient();
									if (SorcketService.isConnAndroidClient(id)) {
										// With a gift, the gift is appended to the dish name in
										// the message. A null deliverID sends no notification in
										// either branch.
										if(giftName == null || giftName.equals("") || giftName.equals("null")){
											if(deliverID != null){
												DishOrderClient.DOCancelOrderByShopWithDeliverID(id, cusId,orderId, orderItemId,deliverID,sotreName,dishName, reason);
											}
										}else{
											if(deliverID != null){
											DishOrderClient.DOCancelOrderByShopWithDeliverID(id, cusId,orderId, orderItemId,deliverID,sotreName,dishName + "(赠:"+ giftName + ")", reason);
											}
										}
									}
								} else {
									((BaseActivity) context).showMsg(dataObject
											.getString("value"));
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	/**
	 * Caches the six row views so each inflated row looks them up only once.
	 */
	private class OrderTypeTwoItemListHolder {
		TextView dish_name;
		TextView gift_name;
		TextView dish_caozuo;
		TextView text_content1;
		TextView text_content0;
		TextView text_content2;
	}
}
