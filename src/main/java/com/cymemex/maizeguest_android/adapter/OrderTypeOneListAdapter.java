/*
 * Binds each customer order to a list row for the shop-side order manager: address, phone, a
 * nested list of the order's items, and action buttons picked by the global
 * MyApplication.orderState. Button handlers accept, cancel or print orders. acceptOrder,
 * cancelOrder2 and setPrintStatus post to server endpoints and, on success, edit the backing list
 * and refresh it; accept and cancel also notify a customer socket client. Printing goes through
 * the shared KeeperCenterActivity.pl printer: ConnectBluetooth and connectBluetoothPrintIfNeed
 * open, scan for or connect to a device named Qsprinter, and BluetoothPrint renders the static
 * dishDatas into a receipt bitmap. The static positon_id records which order was clicked, and
 * asynchronous callbacks read it when they finish. The context is cast to OrderManagerActivity
 * throughout, so it must be one.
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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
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

import de.greenrobot.daoexample.OrderIdTags;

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
 * Adapter over a list of OrderDataType rows; each bind also builds a child adapter for that row's
 * items.
 */
public class OrderTypeOneListAdapter extends BaseAdapter {
	
	private Context context;
	/**
	 * Backing list of orders, kept by reference; accept, cancel and print callbacks remove entries
	 * from it directly.
	 */
	private List<OrderDataType> data;
	static String PRINT_IP = "192.168.1.254";
	static int PRINT_PORT = 9100;

	/**
	 * Static and shared by every instance: index into data of the order most recently clicked.
	 * Response callbacks read it when they run, so it refers to whichever row was clicked last.
	 */
	public static int positon_id;
	/**
	 * Static list of items to print and report on. The accept path refills it with only the
	 * acceptable items, while print buttons point it at the order's item list. BluetoothPrint and
	 * setPrintStatus both read it.
	 */
	public static List<OrderItemDataType> dishDatas = null;
	Socket socket = null;
	OutputStream socketOut = null;
	DataOutputStream writer = null;
	public ProgressDialog connectingServerDialog;
	/**
	 * Cancel reason code set when the first reason row is tapped; only "1" is assigned in this
	 * class.
	 */
	String cancleBecauseType = "1";
	/**
	 * Child adapter of the row bound most recently; every getView call replaces it.
	 */
	public OrderTypeOneItemListAdapter adapter;

	
	public OrderTypeOneListAdapter(Context context, List<OrderDataType> data){	
		this.context = context;
		this.data = data;}

	@Override
	public int getCount() {
		return data.size();}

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
		
		// Holder pattern: a recycled row carries its holder in its tag, so findViewById runs only
		// when a row is first inflated.
		final OrderTypeListHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.order_list_item_type1, null);
			holder = new OrderTypeListHolder();
			
			holder.tel_btn = (ImageView)convertView.findViewById(R.id.tel_btn);
			holder.tag_icon = (ImageView)convertView.findViewById(R.id.tag_icon);
			holder.ymk_icon = (ImageView)convertView.findViewById(R.id.ymk_icon);

			holder.check_parent = (ImageView)convertView.findViewById(R.id.check_parent);

			holder.address_name = (TextView)convertView.findViewById(R.id.address_name);
			holder.tel_phone = (TextView)convertView.findViewById(R.id.tel_phone);
			holder.listview_item = (MyListView)convertView.findViewById(R.id.listview_item);
			
			holder.lingshou_ll = (LinearLayout)convertView.findViewById(R.id.lingshou_ll);
			holder.lingshou_order_sn = (TextView)convertView.findViewById(R.id.lingshou_order_sn);
			holder.lingshou_order_time = (TextView)convertView.findViewById(R.id.lingshou_order_time);
			holder.lingshou_button1 = (Button)convertView.findViewById(R.id.lingshou_button1);
			holder.lingshou_button2 = (Button)convertView.findViewById(R.id.lingshou_button2);
			
			convertView.setTag(holder);		
		} else {
			holder = (OrderTypeListHolder) convertView.getTag();}
		final int parentPositon = position;
		/*跳转选中*/
		if (MyApplication.orderState == 3) {
			// The checkbox is visible only in order state 3 and mirrors the order's isChecked
			// flag.
			holder.check_parent.setVisibility(View.VISIBLE);
			if (data.get(position).isChecked()) {
				holder.check_parent.setBackgroundResource(R.drawable.goug);
			}else {
				holder.check_parent.setBackgroundResource(R.drawable.nogoug);}
		}else{
			holder.check_parent.setVisibility(View.INVISIBLE);}		
		// Toggling writes through the activity's own data list at the same position: the order and
		// every one of its items get the new checked value. It then refreshes the activity's
		// adapter1 and recomputes totals.
		holder.check_parent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				/*按一个则跳转OrderManageActivity中的data对应的子订单的isChecked值为true*/
				if (data.get(position).isChecked()) {
					((OrderManagerActivity)context).data.get(position).setChecked(false);	
					int size = (((OrderManagerActivity)context).data.get(position)).getDishDatas().size();
					for (int i = 0; i < size; i++) {
						((OrderManagerActivity)context).data.get(position).getDishDatas().get(i).setChecked(false);}
				}else {
					((OrderManagerActivity)context).data.get(position).setChecked(true);	
					int size = (((OrderManagerActivity)context).data.get(position)).getDishDatas().size();
					for (int i = 0; i < size; i++) {
						((OrderManagerActivity)context).data.get(position).getDishDatas().get(i).setChecked(true);
						}
				}
				OrderManagerActivity.adapter1.notifyDataSetChanged();
				((OrderManagerActivity)context).totalView();
			}
		});

		/*加星处理*/
		if (OrderManagerActivity.vertionId.equals("2") && MyApplication.orderState == 7) {
			// The star icon appears only when vertionId is "2" and the order state is 7; the green
			// drawable marks a tagged order.
			holder.tag_icon.setVisibility(View.VISIBLE);
			if (data.get(position).isTag()) {
				holder.tag_icon.setBackgroundResource(R.drawable.biaoji_lvse);
			}else {
				holder.tag_icon.setBackgroundResource(R.drawable.biaoji_huise);}
			/*加星点击事件*/
			holder.tag_icon.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					/*position位置的orderId*/	
                    positon_id = position;
					// positon_id is set first because TagOrder and cancleTagOrder update the row
					// at positon_id, not the row found by order id.
					String orderId = data.get(position).getOrderId();
					if (data.get(position).isTag()) {
						cancleTagOrder(orderId);
					}else {
						TagOrder(orderId);}
				}});}
		/*如果该外卖支持预约送餐则设置ymk_icon的visibility为0*/
		if (MyApplication.orderState == 3) {
			// The scheduled-delivery icon shows only in state 3 for orders that report support;
			// every other case hides it.
			if (data.get(position).isIsYMKSupport()) {
				holder.ymk_icon.setVisibility(View.VISIBLE);
				holder.ymk_icon.setImageResource(R.drawable.shangjia_gonggongsongcan);
			}else {
				holder.ymk_icon.setVisibility(View.INVISIBLE);}
			}else {
				holder.ymk_icon.setVisibility(View.INVISIBLE);}
		/*设置点击电话的事件*/
		holder.tel_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// ACTION_CALL dials at once rather than opening the dialer, which needs the
				// CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+data.get(position).getCusTelPhone()));
			    context.startActivity(intent);
			}});
		/*设置点餐地址名称*/
		holder.address_name.setText(data.get(position).getOrderAddress());

		/*设置用户电话*/
		holder.tel_phone.setText(data.get(position).getCusTelPhone());
		/*设置订单中的新列表数据源*/
		adapter = new OrderTypeOneItemListAdapter(context, data.get(position).getDishDatas(),parentPositon);
		// A new child adapter is built on every bind and receives the row position as its parent
		// index.
		holder.listview_item.setAdapter(adapter);
		holder.listview_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				positon_id = position;
				// Click positions at or beyond the item count are ignored. Otherwise Kuozhang_type
				// flips: "1" becomes "0", and any other value becomes "1". The whole outer list
				// then rebinds, which rebuilds the child adapters.
				if (data.get(position).getDishDatas().size() > arg2) {
				if (data.get(position).getDishDatas().get(arg2).getKuozhang_type().equals("1")) {
/*Kuozhang_type的值"0":未展开显示数据 "1":展开显示数据*/
					data.get(position).getDishDatas().get(arg2).setKuozhang_type("0");
				}else {
					data.get(position).getDishDatas().get(arg2).setKuozhang_type("1");}
				notifyDataSetChanged();}}
		});
		// Rows get working action buttons only when the shop's ServiceId equals this fixed id in
		// lowercase; any other service takes the else branch.
		if (KeeperCenterActivity.ServiceId.equals("A4DE5C16-0CB8-4AF5-9B8A-D99EE81E0DFE".toLowerCase())){
			holder.lingshou_ll.setVisibility(View.VISIBLE);
			// States handled here: 1 new, 2 waiting to print, 3 and 7. Any other state leaves the
			// buttons as the recycled row had them.
			switch (MyApplication.orderState) {
				case 1:
					/*新订单*/
					holder.lingshou_order_sn.setVisibility(View.VISIBLE);
					holder.lingshou_order_time.setVisibility(View.VISIBLE);
					holder.lingshou_order_sn.setText("订单编号: "+data.get(position).getOrderNo());
					holder.lingshou_order_time.setText("下单时间: "+data.get(position).getCreateTime());
					holder.lingshou_button1.setVisibility(View.VISIBLE);
					holder.lingshou_button2.setVisibility(View.VISIBLE);
					List<OrderItemDataType> subOrders = data.get(position).getDishDatas();
					// An order can be accepted when at least one item has change state "0" or "3".
					// Item states "2","3" stop the loop at the second item and make both buttons
					// green and enabled; all "2" leaves them grey and disabled.
					Boolean canAcceptOrder = false;
					for(int i = 0 ; i < subOrders.size() ; i ++){
						if (subOrders.get(i).getChangeDishState().equals("0") ||
								subOrders.get(i).getChangeDishState().equals("3")){
							canAcceptOrder = true;
							break;
						}
					}
					if (canAcceptOrder) {
						holder.lingshou_button1.setTextColor(Color.parseColor("#8ec31e"));
						holder.lingshou_button2.setTextColor(Color.parseColor("#8ec31e"));}
					else{
						holder.lingshou_button1.setTextColor(Color.parseColor("#5B5759"));
						holder.lingshou_button2.setTextColor(Color.parseColor("#5B5759"));
					}
					holder.lingshou_button2.setEnabled(canAcceptOrder);
					holder.lingshou_button1.setEnabled(canAcceptOrder);
					
					holder.lingshou_button1.setText("接  单");
					holder.lingshou_button1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							/*先显示进度条*/
							DialogTools.startProgressDialog((OrderManagerActivity) context);
						positon_id = position;
					List<OrderItemDataType> subOrders = data.get(position).getDishDatas();
					List<String> orderItemIds = new ArrayList<String>();
					// dishDatas is cleared and refilled with exactly the items whose ids are sent,
					// so a receipt printed after acceptance lists only the accepted items.
					if (dishDatas == null) {
						dishDatas = new ArrayList<OrderItemDataType>();}
					dishDatas.clear();
					for(int i = 0 ; i < subOrders.size() ; i ++){
						OrderItemDataType item = subOrders.get(i);
						if (item.getChangeDishState().equals("0") ||
								item.getChangeDishState().equals("3")) {
							orderItemIds.add(item.getID());
							dishDatas.add(item);}
					}
					// The pending operation is recorded as 1 on KeeperCenterActivity before any
					// printer connection begins.
					KeeperCenterActivity.lastOperationWithBluetoohPrinter = 1;
					// With printing on and vertionId not "2", acceptance needs a connected
					// printer. When connectBluetoothPrintIfNeed returns false, no request is sent
					// here; continueAcceptOrder repeats the same steps.
					if (OrderManagerActivity.isUsePrint && !OrderManagerActivity.vertionId.equals("2")) {
					if (connectBluetoothPrintIfNeed() == false) {
						return;
					}
					}
						// cusId and store name are read through positon_id, which equals position
						// at this point.
						acceptOrder(orderItemIds,data.get(positon_id).getCusId(),data.get(positon_id).getStoreName(),"");
						}
					});
					holder.lingshou_button2.setText("取 消");
					holder.lingshou_button2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							positon_id = position;
							showDialogForCancleOrder();
						}});
					break;
				case 2:
					/*待打印*/
					holder.lingshou_order_sn.setVisibility(View.VISIBLE);
					holder.lingshou_order_time.setVisibility(View.VISIBLE);
					holder.lingshou_order_sn.setText("订单编号: "+data.get(position).getOrderNo());
					holder.lingshou_order_time.setText("下单时间: "+data.get(position).getCreateTime());
					holder.lingshou_button1.setVisibility(View.VISIBLE);
					holder.lingshou_button2.setVisibility(View.VISIBLE);
					holder.lingshou_button1.setText("打  印");
					// In state 2 the print button works only when printing is enabled; otherwise
					// it is grey and only shows a toast.
					if (OrderManagerActivity.isUsePrint) {
						holder.lingshou_button1.setTextColor(Color.parseColor("#8ec31e"));
						holder.lingshou_button1.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								positon_id = position;
								// Points dishDatas at this order's items and records operation 3
								// before connecting. ConnectBluetooth prints at once if the
								// printer is already connected.
								dishDatas = data.get(position).getDishDatas();
								if (MyApplication.isSupportBluetooth) {
									KeeperCenterActivity.lastOperationWithBluetoohPrinter = 3;
									ConnectBluetooth();}
								else{
									MyApplication.showBluetoothNoSupportAlert();}
							}});
					}else {
						holder.lingshou_button1.setTextColor(Color.parseColor("#5B5759"));
						holder.lingshou_button1.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								Toast.makeText(context, "打印功能未开启", Toast.LENGTH_SHORT).show();
							}});
					}
					holder.lingshou_button2.setText("取 消");
					holder.lingshou_button2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							positon_id = position;
							showDialogForCancleOrder();
						}
					});
					break;
				case 3:
					holder.lingshou_order_sn.setVisibility(View.VISIBLE);
					// State 3 shows the order number but hides the creation time.
					holder.lingshou_order_time.setVisibility(View.GONE);
					holder.lingshou_order_sn.setText("订单编号: "+data.get(position).getOrderNo());
					holder.lingshou_button1.setVisibility(View.VISIBLE);
					holder.lingshou_button2.setVisibility(View.VISIBLE);
					holder.lingshou_button1.setText("打  印");
					if (OrderManagerActivity.isUsePrint) {
						holder.lingshou_button1.setTextColor(Color.parseColor("#8ec31e"));
						holder.lingshou_button1.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								positon_id = position;
								dishDatas = data.get(position).getDishDatas();
								if (MyApplication.isSupportBluetooth) {
									KeeperCenterActivity.lastOperationWithBluetoohPrinter = 3;
									ConnectBluetooth();}
								else{
									MyApplication.showBluetoothNoSupportAlert();}
							}});
					}else {
						holder.lingshou_button1.setTextColor(Color.parseColor("#5B5759"));
						holder.lingshou_button1.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								Toast.makeText(context, "打印功能未开启", Toast.LENGTH_SHORT).show();
							}});
					}
					holder.lingshou_button2.setText("取 消");
					holder.lingshou_button2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							positon_id = position;
							showDialogForCancleOrder();
						}
					});
					break;
				case 7: 
					holder.lingshou_button2.setVisibility(View.VISIBLE);
					// In state 7 cancel is always offered, and the print button is hidden when
					// vertionId is "2".
					if (!OrderManagerActivity.vertionId.equals("2")) {
						holder.lingshou_button1.setVisibility(View.VISIBLE);
						holder.lingshou_button1.setText("打  印");
						if (OrderManagerActivity.isUsePrint) {
							holder.lingshou_button1.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									positon_id = position;
									dishDatas = data.get(position).getDishDatas();
									if (MyApplication.isSupportBluetooth) {
										KeeperCenterActivity.lastOperationWithBluetoohPrinter = 3;
										ConnectBluetooth();}
									else{
										MyApplication.showBluetoothNoSupportAlert();}
								}});
						}else {
									holder.lingshou_button1.setTextColor(Color.parseColor("#5B5759"));
									holder.lingshou_button1.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View arg0) {
											Toast.makeText(context, "打印功能未开启",
													Toast.LENGTH_SHORT).show();
										}});
								}
					}else {
						holder.lingshou_button1.setVisibility(View.GONE);
							}
					holder.lingshou_button2.setText("取 消");
					holder.lingshou_button2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							positon_id = position;
							showDialogForCancleOrder();
						}
					});
					break;
				default:
					break;
			}
		}else{
			// Other services get the same row area with one action per state; state 3 adds a
			// second button labelled for delivery.
			holder.lingshou_ll.setVisibility(View.VISIBLE);
			switch (MyApplication.orderState) {
				case 1:
					/*新订单*/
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
					/*待打印*/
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
					/*待发配送*/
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
					holder.lingshou_button1.setVisibility(View.VISIBLE);
					holder.lingshou_button2.setVisibility(View.GONE);
					if (!OrderManagerActivity.vertionId.equals("2")) {
									holder.lingshou_button1.setText("打  印");
									holder.lingshou_button1.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View arg0) {
										}
									});
					}else{
						holder.lingshou_button1.setVisibility(View.GONE);
							}
					break;
				default:
					break;
			}
		}
		return convertView;
	}
	public void continueAcceptOrder() {
		// Replays the accept path for the row at positon_id. It returns while the printer is still
		// not connected, and also when positon_id is outside data, for example positon_id 2 after
		// the list shrank to 2 rows.
		if (OrderManagerActivity.isUsePrint && !OrderManagerActivity.vertionId.equals("2")) {
			if (connectBluetoothPrintIfNeed() == false) {
				return;}
		}
		if(data.size() <= positon_id ){
			return;}
		List<OrderItemDataType> subOrders = data.get(positon_id).getDishDatas();
		List<String> orderItemIds = new ArrayList<String>();
		if (dishDatas == null) {
			dishDatas = new ArrayList<OrderItemDataType>();}
			dishDatas.clear();
			for(int i = 0 ; i < subOrders.size() ; i ++){
				OrderItemDataType item = subOrders.get(i);
				if (item.getChangeDishState().equals("0") ||
						item.getChangeDishState().equals("3")) {
					orderItemIds.add(item.getID());
					dishDatas.add(item);}}
			// The progress dialog starts only after the item list is rebuilt, just before the
			// request is sent.
			DialogTools.startProgressDialog((OrderManagerActivity) context);
			acceptOrder(orderItemIds,data.get(positon_id).getCusId(),data.get(positon_id).getStoreName(),"");
	}

	public Boolean connectBluetoothPrintIfNeed() {
		// Returns true only when the shared printer is open and in state 3. Every other path
		// returns false, after opening the printer, connecting, scanning or showing the help
		// dialog where that applies; a null printer returns false with no action.
		if (KeeperCenterActivity.pl != null) {
			if (!KeeperCenterActivity.pl.IsOpen()) {
				KeeperCenterActivity.pl.open(context);
				return false;}
			else{
				if (KeeperCenterActivity.pl.getState() != 3) {
					List<Device> devices = KeeperCenterActivity.pl.getDeviceList();
					// When the printer reports no devices, the device list stored on
					// KeeperCenterActivity is used instead.
					if (devices == null || devices.size() == 0) {
						devices = KeeperCenterActivity.blueBoothDevices;
					}
					if (devices != null && devices.size() > 0) {
						String BluetoothName ="Qsprinter";
						String BluetoothAddress = "";
						// Picks the first device named exactly Qsprinter and skips null devices or
						// names; no match leaves the address empty.
						for (Device device: devices) {
							if (device == null || device.getDeviceName() == null) {
								continue;
							}
							if (device.getDeviceName().equals(BluetoothName)) {
								BluetoothAddress = device.getDeviceAddress();
								break;
							}
						}
						// Swaps the generic progress dialog for a connection dialog, which stays
						// up after the method returns to cover the connect attempt.
						DialogTools.stopProgressDialog();
						connectingServerDialog = new ProgressDialog((OrderManagerActivity) context);
						connectingServerDialog.setMessage("连接蓝牙打印机...");
						connectingServerDialog.setIndeterminate(true);
						connectingServerDialog.setCancelable(true);
						connectingServerDialog.show();

						// In state 2 the method returns with the dialog still showing and makes no
						// new connect call.
						if (KeeperCenterActivity.pl.getState() == 2) {return false;}
						if (BluetoothAddress == null || BluetoothAddress.equals("")) {
							if (connectingServerDialog != null) {
								if (connectingServerDialog.isShowing()) {
									connectingServerDialog.cancel();
								}
							}
							showDialog();
							return false;
						}
						// Disconnects before connecting to the found address. The connection is
						// not awaited, so the method still returns false.
						KeeperCenterActivity.pl.disconnect();
						KeeperCenterActivity.pl.connect(BluetoothAddress);}
					else{
						// With no devices known, a scan starts and the connection dialog is
						// cancelled.
						KeeperCenterActivity.startScanBluetooth();
						if (connectingServerDialog != null) {
							if (connectingServerDialog.isShowing()) {
								connectingServerDialog.cancel();
							}}}}
				else{
					/*打印机已连接*/
					return true;}}}
		return false;}

	/*进行加星,在onClick中调用*/
    public void TagOrder(String orderId) {
		// Inserts a tag row for orderId unless one exists, then marks the order at positon_id as
		// tagged. If the id is already stored, neither the store nor the row changes.
		List<OrderIdTags> tagList = ((OrderManagerActivity) context).tagDao.loadAll();
		boolean hasFlag = false;
		for (int i = 0; i < tagList.size(); i++) {
			if (tagList.get(i).getOrder_id().equals(orderId)) {
				hasFlag = true;
				break;
			}
		}
		if (!hasFlag) {
			OrderIdTags tag = new OrderIdTags();
			tag.setOrder_id(orderId);
			((OrderManagerActivity) context).tagDao.insert(tag);
			data.get(positon_id).setTag(true);
			notifyDataSetChanged();}
	}

	/*取消加星*/
	public  void cancleTagOrder(String orderId) {
		// Removes the first matching tag by rewriting the whole store: all rows are deleted and
		// the remaining loaded rows are inserted again. With tags A, B, C and orderId B, the store
		// ends with A and C.
		List<OrderIdTags> tagList = ((OrderManagerActivity) context).tagDao
				.loadAll();
		int postionId = -1;
		for (int i = 0; i < tagList.size(); i++) {
			if (tagList.get(i).getOrder_id().equals(orderId)) {
				postionId = i;
				break;
			}
		}
		if (postionId != -1) {
			tagList.remove(postionId);
			((OrderManagerActivity)context).tagDao.deleteAll();
			for (int i = 0; i < tagList.size(); i++) {
				((OrderManagerActivity) context).tagDao.insert(tagList.get(i));
			}
			data.get(positon_id).setTag(false);
			notifyDataSetChanged();}
	}
	/*接单数据请求*/
	public void acceptOrder(List<String> orderItemIds,
	                        final String cusId,
	                        final String shopName,
	                        final String dishName)
	{
		// Each item id is added under the same orderItemId key, so one request covers every
		// selected item.
		RequestParams params = new RequestParams();
		for(int i = 0 ;i < orderItemIds.size() ; i ++){
			params.add("orderItemId", orderItemIds.get(i));
		}
		HttpUtil.get(
				"post",
				ShopKeeperServiceConfig.getURLWithRequestType(ShopKeeperServiceConfig.RTAcceptOrder),
				params, new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
										  Throwable throwable, JSONObject errorResponse) {
						// On failure a network toast appears and the caller's progress dialog is
						// closed; the list is left untouched.
						Toast.makeText(context, "网络异常，请检查您的网络", Toast.LENGTH_SHORT).show();
						DialogTools.stopProgressDialog();
					}
					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  JSONObject response) {
						try {
							// Success needs status 0 and data.state true; a false state shows the
							// server's value text as a toast.
							if (response.getInt("status") == 0) {
								JSONObject dataObject = response
										.getJSONObject("data");
								if (dataObject.getBoolean("state")) {

									/*成功接单，发socket给用户端*/
									long dishClient = DishOrderClient.getSharedCusDishClient();
									if (SorcketService.isConnAndroidClient(dishClient)){
										DishOrderClient.DOAcceptMasterOrderByShop(dishClient, cusId, shopName, dishName, orderItemIds, true);}

									Toast.makeText(context, "接单成功", Toast.LENGTH_SHORT).show();
									// When printing applies, the receipt is printed or a
									// connection started right after acceptance, using dishDatas
									// filled before the request.
									if (OrderManagerActivity.isUsePrint && !OrderManagerActivity.vertionId.equals("2")) {
										if (MyApplication.isSupportBluetooth) {
											ConnectBluetooth();
										}else{
											MyApplication.showBluetoothNoSupportAlert();}}
									// Accepted items leave the row. With 3 items and 2 ids
									// accepted, those 2 are removed and the row stays; with 3 of
									// 3, the whole order is removed.
									if (data.size() > positon_id) {
										List<OrderItemDataType> subOrders = data.get(positon_id).getDishDatas();
										if (subOrders.size() != orderItemIds.size()) {
											List<OrderItemDataType> needRemoveSubOrders = new ArrayList<OrderItemDataType>();
											for(int i = 0 ; i < subOrders.size() ; i ++) {
												OrderItemDataType subOrder = subOrders.get(i);
												for(int j = 0 ; j < orderItemIds.size() ; j ++){
													if(subOrder.getID().equals(orderItemIds.get(j))){
														needRemoveSubOrders.add(subOrder);
														break;
													}
												}
											}
											subOrders.removeAll(needRemoveSubOrders);
										}else{
											data.remove(positon_id);}
									}
									notifyDataSetChanged();
									OrderManagerActivity.retriveOrderCount();
									// Once the list is empty, the activity switches to order list
									// 1 behind a fresh progress dialog.
									if (data.size() == 0) {
										DialogTools.startProgressDialog((OrderManagerActivity)context);
										((OrderManagerActivity)context).switchOrderList(1);}}
								else{
									Toast.makeText(context,
											dataObject.getString("value"), Toast.LENGTH_SHORT)
											.show();}
							}
						} catch (JSONException e) {
							e.printStackTrace();}
						// Runs after every branch of onSuccess, including a JSON error, so the
						// caller's progress dialog is closed.
						DialogTools.stopProgressDialog();
					}
				});}
	/*连接蓝牙*/
	public void ConnectBluetooth() {
		// Sets printIsPage to "1", then moves the printer one step toward printing: opens it if
		// closed, prints at once in state 3, and otherwise connects to Qsprinter or starts a scan.
		// Unlike connectBluetoothPrintIfNeed, it has no fallback device list.
		MyApplication.printIsPage = "1";
		if (KeeperCenterActivity.pl != null) {
			if (!KeeperCenterActivity.pl.IsOpen()) {
				KeeperCenterActivity.pl.open(context);}
			else{
				if (KeeperCenterActivity.pl.getState() != 3) {
					List<Device> devices = KeeperCenterActivity.pl.getDeviceList();
					if (devices != null && devices.size() > 0) {
						String BluetoothName ="Qsprinter";
						String BluetoothAddress = "";
						for (Device device: devices) {
							if (device == null || device.getDeviceName() == null) {
								continue;}
							if (device.getDeviceName().equals(BluetoothName)) {
								BluetoothAddress = device.getDeviceAddress();
								break;}}


						connectingServerDialog = new ProgressDialog((OrderManagerActivity) context);
						connectingServerDialog.setMessage("连接蓝牙打印机...");
						connectingServerDialog.setIndeterminate(true);
						connectingServerDialog.setCancelable(true);
						connectingServerDialog.show();
						// In state 2 it returns with the connection dialog left showing.
						if (KeeperCenterActivity.pl.getState() == 2) {return;}
						if (BluetoothAddress == null || BluetoothAddress.equals("")) {
							if (connectingServerDialog != null) {
								if (connectingServerDialog.isShowing()) {
									connectingServerDialog.cancel();}}
							showDialog();
							return;}
						KeeperCenterActivity.pl.disconnect();
						KeeperCenterActivity.pl.connect(BluetoothAddress);}
					else{
						KeeperCenterActivity.startScanBluetooth();
						if (connectingServerDialog != null) {
							if (connectingServerDialog.isShowing()) {
								connectingServerDialog.cancel();}}}}
				else{
					/* 蓝牙打印*/
					BluetoothPrint();}}}
	}
	/*扫描蓝牙连接打印机*/
	public void onDeviceDidScaned(List<Device> deviceList) {
		// Handles a scanned device list: finds Qsprinter, stops scanning, and connects to it. An
		// empty list or no match shows the help dialog instead.
		if (deviceList != null && deviceList.size() > 0) {
			String BluetoothName ="Qsprinter";
			String BluetoothAddress = "";
			for (Device device: deviceList) {
				if (device == null || device.getDeviceName() == null) {continue;}
				if (device.getDeviceName().equals(BluetoothName)) {
					BluetoothAddress = device.getDeviceAddress();//MAC address
					break;}}
			// Scanning stops before any connect attempt, whether or not a match was found.
			KeeperCenterActivity.stopScanBluetooth();
			if (BluetoothAddress == null || BluetoothAddress.equals("")) {
				if (connectingServerDialog != null ) {
					if( connectingServerDialog.isShowing()) {
						connectingServerDialog.cancel();}}
				showDialog();
				// In order states 1 and 2, a missing printer is reported to the server as print
				// status Failed for the items in dishDatas.
				if (MyApplication.orderState == 1 || MyApplication.orderState == 2) {
					setPrintStatus("Failed");}
				/*	没有扫描到正确的打印机就结束	*/
				return;}
			// The connection dialog may be missing or hidden when results arrive, so it is built
			// on demand and shown only if hidden.
			if ( connectingServerDialog == null ) {
				connectingServerDialog = new ProgressDialog((OrderManagerActivity) context);
				connectingServerDialog.setMessage("连接蓝牙打印机...");
				connectingServerDialog.setIndeterminate(true);
				connectingServerDialog.setCancelable(true);}
			if (!connectingServerDialog.isShowing()) {
				connectingServerDialog.show();
			}
			// Connects directly, without the disconnect that ConnectBluetooth makes first.
			KeeperCenterActivity.pl.connect(BluetoothAddress);
		}else{
			if (connectingServerDialog != null ) {
			if( connectingServerDialog.isShowing()) {
				connectingServerDialog.cancel();}}
			/*弹出提示框*/
			showDialog();
			if (MyApplication.orderState == 1 || MyApplication.orderState == 2) {
				setPrintStatus("Failed");}
		}
	}

	/*蓝牙打印机打印*/
	public void BluetoothPrint(){
		// Merges items by dish name: a repeated name raises the first entry's count, and a new
		// name copies that item's shop, price, address, phone and remark. Two items named "rice"
		// give one line with count "2".
		ArrayList<ReceiptData>listData = new ArrayList<ReceiptData>();
		Map<String, ReceiptData> dataMap = new HashMap<String, ReceiptData>();
		for(int i =0 ; i < dishDatas.size(); i ++){String dishName = dishDatas.get(i).getDishName();
			if(dataMap.containsKey(dishName)){
				String itemCount = dataMap.get(dishName).getItemCount();
				dataMap.get(dishName).setItemCount(String.valueOf(Integer.parseInt(itemCount)+1));
			}else{
				ReceiptData receiptData = new ReceiptData();
				receiptData.setShopName(dishDatas.get(i).getStoreName());
				receiptData.setDishName(dishDatas.get(i).getDishName());
				receiptData.setDishPrice(dishDatas.get(i).getPrice());
				receiptData.setPackPrice(dishDatas.get(i).getPackPrice());
				receiptData.setOrderNO(dishDatas.get(i).getItemNo());
				receiptData.setAddr(dishDatas.get(i).getOrderAddress());
				receiptData.setTelphone(dishDatas.get(i).getCusTelPhone());
				receiptData.setReMarkStr(dishDatas.get(i).getRemark());
				receiptData.setItemCount("1");
				String orderNO = dishDatas.get(i).getOrderNo();
				// The serial number is the last six characters of the order number: "AB12345678"
				// gives "345678". Shorter numbers use "000001".
				if(orderNO.length() >= 6){
					receiptData.setSerialNO(orderNO.substring(orderNO.length() - 6, orderNO.length()));
				}else{
					receiptData.setSerialNO("000001");
				}
				dataMap.put(dishName, receiptData);
			}
		}
		// Lines are taken from a HashMap, so their order on the receipt does not follow item
		// order.
		Iterator<Map.Entry<String, ReceiptData>> iter = dataMap.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, ReceiptData>  entry = iter.next();
			ReceiptData val = entry.getValue();
			listData.add(val);
		}
		ReceiptPainter.ReceiptResult receiptResult = ReceiptPainter.sharedReceiptPainter().generateReceiptBitmap(context, 2,true,listData);
		Bitmap btMap = receiptResult.getReceiptBitmap();
		if( btMap != null ){
			int w = btMap.getWidth();
			int h = receiptResult.getHeight();
			// The copy count is a per-shop preference keyed by shopID. "" or "1" prints once, "2"
			// twice, "3" three times, and any other value prints nothing in states 1 and 2.
			String printNumber = SharedPreferencesUtil.gainData(context, ((OrderManagerActivity)context).shopID);
			/*加个打印设置*/
			if (MyApplication.orderState == 1 || MyApplication.orderState == 2) {
				if (printNumber.equals("") || printNumber.equals("1")) {
					KeeperCenterActivity.pl.printImage(resizeImage(btMap, w, h));
				}else if (printNumber.equals("2")) {
					for(int i = 0 ; i < 2 ; i ++){
						KeeperCenterActivity.pl.printImage(resizeImage(btMap, w, h));
					}
				} else if(printNumber.equals("3")){
					for(int i = 0 ; i < 3 ; i ++){
						KeeperCenterActivity.pl.printImage(resizeImage(btMap, w, h));
					}
				}
			// "Sussess" must match the string setPrintStatus compares against, or the printed row
			// is not removed.
			setPrintStatus("Sussess");
				}else{
				// Outside states 1 and 2 one copy is printed and no status is sent to the server.
				KeeperCenterActivity.pl.printImage(resizeImage(btMap, w, h));
			}
			// The rendered receipt bitmap is recycled after printing to free its pixel memory.
			if(btMap != null){
				btMap.recycle();}
		}
	}

	/*缩放图片*/
	public static Bitmap resizeImage(Bitmap bitmap,int w,int h)
	{
		// Scales both axes by the width ratio newWidth/width, so the output keeps the source
		// aspect ratio. A 384-pixel-wide bitmap with w of 384 gives a factor of 1.
		Bitmap BitmapOrg = bitmap;
		int width = BitmapOrg.getWidth();
		int height = BitmapOrg.getHeight();
		int newWidth = w;
		int newHeight = h;

		float scaleWidth = ((float)newWidth) / width;
		float scaleHeight = ((float)newHeight) /height;

		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleWidth);

		Bitmap resizedBitmap = Bitmap.createBitmap(BitmapOrg, 0, 0, width, height,matrix, true);
		return resizedBitmap;
	}
	/*提示页面 */

	public void showDialog(){
        // The dialog is shown before its content is set, because an AlertDialog installs its own
        // layout when shown; setting the window's content afterwards replaces it. Showing is
        // skipped while the activity is finishing.
        final AlertDialog dlg = new AlertDialog.Builder((OrderManagerActivity)context).create();
        if(!((OrderManagerActivity)context).isFinishing())
        {
        dlg.show();}
        View view = ((OrderManagerActivity)context).getLayoutInflater().inflate(
        R.layout.dialog_diancan_queren, null);
       
        final TextView title_name=(TextView) view.findViewById(R.id.title_name);
        final TextView hint_content=(TextView) view.findViewById(R.id.diancan_address);
        title_name.setText("温馨提示");
        hint_content.setText("蓝牙打印设备未连接，建议与蓝牙设备(设备名:Qsprinter)配对后使用）");
        final Button cancle_diancan_btn=(Button)view.findViewById(R.id.cancle_diancan_btn);
        final Button queding_diancan_btn=(Button)view.findViewById(R.id.queding_diancan_btn);
        cancle_diancan_btn.setText("重试");
        queding_diancan_btn.setText("蓝牙设置");
        cancle_diancan_btn.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View arg0) {
			   // Retry runs ConnectBluetooth again when Bluetooth is supported; otherwise it shows
			   // the no-support alert.
			   if (MyApplication.isSupportBluetooth) {
				   ConnectBluetooth();
				   dlg.dismiss();
			   }else{
				   dlg.dismiss();
				   MyApplication.showBluetoothNoSupportAlert();}

           }
        });
        queding_diancan_btn.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View arg0) {
			   // Opens the system Bluetooth settings screen so the Qsprinter device can be paired.
			   Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
			   ((OrderManagerActivity)context).startActivity(intent);
               dlg.dismiss();
           }
        });

        final TextView qiehuan_address_btn=(TextView) view.findViewById(R.id.qiehuan_address_btn);
        qiehuan_address_btn.setText("关闭打印功能");
        qiehuan_address_btn.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View arg0) {

               // Asks the server to turn printing off for this shop.
               changePrintOnOffUrl();
               dlg.dismiss();
           }
        });
        // Touching outside does not close the dialog, so one of its three actions must be chosen.
        dlg.setCanceledOnTouchOutside(false);
        Window window = dlg.getWindow();
        window.setContentView(view);
   }
	/*设置关闭打印服务*/
	public void changePrintOnOffUrl(){
		// Sends the print on/off request with no parameters. On success it clears isUsePrint,
		// calls initVertion and marks the shop's entry in KeeperCenterActivity.infos as not using
		// a printer.
		HttpUtil.get(
				"post",
				ShopKeeperServiceConfig.getURLWithRequestType(ShopKeeperServiceConfig.RTPrintOnOff),
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
										  Throwable throwable, JSONObject errorResponse) {
						Toast.makeText(context, "网络异常，请检查您的网络", Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  JSONObject response) {
						try {
							if (response.getInt("status") == 0) {
								JSONObject dataObject = response
										.getJSONObject("data");
								if (dataObject.getBoolean("state")) {
									Toast.makeText(context, "打印功能已关闭", Toast.LENGTH_SHORT).show();
									OrderManagerActivity.isUsePrint = false;
									((OrderManagerActivity)context).initVertion();
									KeeperCenterActivity.infos.get(((OrderManagerActivity)context).shopID).setUsePrinter(false);
								} else {
									Toast.makeText(context,
											dataObject.getString("value"), Toast.LENGTH_SHORT)
											.show();}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	/*设置打印状态*/
	public void setPrintStatus(final String printStatus) {
		// Every id in dishDatas is added under the same id key, with printStatus put once as a
		// single value.
		RequestParams params = new RequestParams();
		for(int i = 0 ; i < dishDatas.size() ; i ++){
			params.add("id",dishDatas.get(i).getID());
		}
		params.put("printStatus", printStatus);
		HttpUtil.get(
				"post",
				ShopKeeperServiceConfig.getURLWithRequestType(ShopKeeperServiceConfig.RTSetPrintStatus),
				params, new JsonHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  Throwable throwable, JSONObject errorResponse) {
						Toast.makeText(context, "网络异常，请检查您的网络", Toast.LENGTH_SHORT).show();
						DialogTools.stopProgressDialog();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  JSONObject response) {
						try {
							if (response.getInt("status") == 0) {
								JSONObject dataObject = response
										.getJSONObject("data");
								if (dataObject.getBoolean("state")) {
									// Only a "Sussess" report in state 2 removes the row at
									// positon_id; when the list empties, the activity switches to
									// the new-order state.
									if ( MyApplication.orderState == 2) {
										if(printStatus.equals("Sussess")){
											if(data.size() > positon_id){
												data.remove(positon_id);
												notifyDataSetChanged();
												if(data.size() == 0){
													DialogTools.startProgressDialog((OrderManagerActivity)context);
													((OrderManagerActivity)context).switchOrderList(MyApplication.newOrderState);
												}
											}
										}
									}
									// The order counts are refreshed after any accepted status
									// update, whatever the state.
									OrderManagerActivity.retriveOrderCount();
								}else {
									Toast.makeText(context,"打印设置失败", Toast.LENGTH_SHORT).show();
								}
							}
						}catch (JSONException e){
							e.printStackTrace();
						}
						DialogTools.stopProgressDialog();
					}
				});
	}
	/*取消订单对话框*/
	public void showDialogForCancleOrder(){
		// Shown before content is set, for the same reason as showDialog.
		final AlertDialog dlg = new AlertDialog.Builder((OrderManagerActivity)context).create();
		if(!((OrderManagerActivity)context).isFinishing()){
			dlg.show();}
		View view = ((OrderManagerActivity)context).getLayoutInflater().inflate(
				R.layout.change_dish_dialog_view, null);
		/*title_str标题*/
		TextView title_str = (TextView)view.findViewById(R.id.title_str);
		/*change_be1:第一种change部分*/
		LinearLayout change_be1 = (LinearLayout)view.findViewById(R.id.change_be1);
		/*change_be2:第二种change部分*/
		LinearLayout change_be2 = (LinearLayout)view.findViewById(R.id.change_be2);
		// Only the first reason row is visible, so cancellations always use the busy-dine-in
		// reason.
		change_be2.setVisibility(View.INVISIBLE);
		TextView reason1 = (TextView)view.findViewById(R.id.reason1);
		final TextView view1 = (TextView)view.findViewById(R.id.reason2);
		final ImageView check_image1 = (ImageView)view.findViewById(R.id.check_image1);
		final ImageView check_image2 = (ImageView)view.findViewById(R.id.check_image2);
		check_image1.setBackgroundResource(R.drawable.set_ring_check);
		check_image2.setBackgroundResource(R.drawable.set_ring_nocheck);
		final Button cancle_btn = (Button)view.findViewById(R.id.cancle_btn);
		final Button queding_btn = (Button)view.findViewById(R.id.queding_btn);
		change_be1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				cancleBecauseType = "1";
				check_image1.setBackgroundResource(R.drawable.set_ring_check);
				check_image2.setBackgroundResource(R.drawable.set_ring_nocheck);
			}
		});
		title_str.setText("取消");
		reason1.setText("堂食繁忙");
		cancle_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dlg.cancel();			}
		});
		queding_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The customer message includes the order's store name, read through positon_id
				// when confirm is tapped.
				String reason="";
				reason = "【取消通知】"+data.get(positon_id)
						.getStoreName()+"：不好意思，堂食繁忙，欢迎下次订餐";
				List<String> orderItemIds = new ArrayList<String>();
				List<OrderItemDataType> dishs = data.get(positon_id).getDishDatas();
				// Only items in change state "0" or "3" are cancelled, the same filter used for
				// acceptance.
				for (int i = 0; i < dishs.size(); i++) {
					OrderItemDataType item = dishs.get(i);
					if (item.getChangeDishState().equals("0") ||
							item.getChangeDishState().equals("3")) {
						orderItemIds.add(dishs.get(i).getID());}}
				cancelOrder2(orderItemIds,data.get(positon_id).getCusId(),data
						.get(positon_id).getOrderId(),data.get(positon_id)
						.getStoreName(), data.get(positon_id).getDeliverID(),
                        reason);
				dlg.cancel();
			}
		});
		dlg.setCanceledOnTouchOutside(false);
		Window window = dlg.getWindow();
		window.setContentView(view);
	}
	/*	该方法在点击取消订单点击确定后调用执行商家取消订单*/
	private void cancelOrder2(List<String> orderItemIds,final String cusId,final String orderId,final String sotreName,final String deliverID, String reason) {
		// Each item id is added under the orderItemIds key, and the reason text is put once.
		RequestParams params = new RequestParams();
		for(int i = 0 ; i < orderItemIds.size() ; i ++){
			params.add("orderItemIds", orderItemIds.get(i));
		}		   
		params.put("reason", reason);
		HttpUtil.get(
				"post",
				ShopKeeperServiceConfig.getURLWithRequestType(ShopKeeperServiceConfig.RTCancelOrder),
				params, new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
										  Throwable throwable, JSONObject errorResponse) {
						Toast.makeText(context, "网络异常，请检查您的网络", Toast.LENGTH_SHORT).show();
					}					
					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  JSONObject response) {
						try {
							if (response.getInt("status") == 0) {
								JSONObject dataObject = response
										.getJSONObject("data");
								if (dataObject.getBoolean("state")) {
									// Items whose ID text appears anywhere in the string form of
									// orderItemIds count as cancelled; the rest are kept.
									List<OrderItemDataType> newItemList = new ArrayList<>();
									List<OrderItemDataType> ItemList = data.get(positon_id).getDishDatas();
									for(int i = 0 ; i < ItemList.size() ; i ++){
										if(orderItemIds.toString().contains(ItemList.get(i).getID())==false){
											newItemList.add(ItemList.get(i));
										}
									}
									// If items remain, the order's list is cleared and refilled in
									// place so the row stays; otherwise the order is removed.
									// Three items with two cancelled leave a row with one item.
									if (newItemList.size() > 0) {
										data.get(positon_id).getDishDatas().clear();
										for(int i = 0 ; i < newItemList.size() ; i ++){
											data.get(positon_id).getDishDatas().add(newItemList.get(i));
										}
									}else{
										data.remove(positon_id);
									}
									notifyDataSetChanged();
									if (data.size() == 0) {
										((OrderManagerActivity)context).switchOrderList(MyApplication.newOrderState);
									}
								// The customer socket is notified only after a successful cancel,
								// and only when the shared client reports a connection.
								long dishClient =	DishOrderClient.getSharedCusDishClient();
								if (SorcketService.isConnAndroidClient(dishClient)){
									DishOrderClient.DOCancelMasterOrderByShop(dishClient, cusId, orderId, orderItemIds, deliverID, sotreName, reason);
							}
                                return;
								     }else{
								((BaseActivity) context).showMsg(dataObject.getString("value"));
							}
						  }
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	/*OrderTypeListHolder*/
	private class OrderTypeListHolder{
		/**
		 * Views looked up once per inflated row and kept in its tag for reuse.
		 */
		ImageView tel_btn ;
		ImageView tag_icon ;
		ImageView ymk_icon ;
		ImageView check_parent ;
		TextView tel_phone ;
		TextView address_name ;
		MyListView listview_item ;
		LinearLayout lingshou_ll;
		TextView lingshou_order_sn ;
		TextView lingshou_order_time ;
		Button lingshou_button1;
		Button lingshou_button2;
	}}
