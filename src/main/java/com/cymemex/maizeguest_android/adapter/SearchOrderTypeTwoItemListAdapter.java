/*
 * Binds the order items of one order into list rows for the order search screen, and drives
 * printing a receipt for a chosen item. getView picks each row's text and action button from the
 * service id and the global MyApplication.orderState. A row click stores the item in position_id
 * and nowOrderItemDataType, which later steps read back. The print path runs ConnectBluetooth,
 * then either BluetoothPrint or a scan whose result arrives in onDeviceDidScaned. BluetoothPrint
 * renders and prints the receipt, then setPrintStatus reports to the server, updates the row and
 * notifies the socket client. DataAsyncTask is a second print path that writes printer bytes over
 * a TCP socket.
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
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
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

public class SearchOrderTypeTwoItemListAdapter extends BaseAdapter{
	
	private Context context;
	private List<OrderItemDataType> data;
	public static int position_parent = 0;
	/**
	 * Row index of the last clicked action button. It is static, so every adapter instance shares
	 * it, and BluetoothPrint and the setPrintStatus response read it after the click that set it.
	 */
	public static int position_id = 0;
	/**
	 * Static progress dialog shown while a Bluetooth printer connects; ConnectBluetooth creates it
	 * and onDeviceDidScaned reuses or creates it, cancelling it before showing the retry dialog.
	 */
	public static ProgressDialog connectingServerDialog;
	static String PRINT_IP="192.168.1.254";//打印机IP
	/**
	 * Host and raw print port that DataAsyncTask opens its socket to.
	 */
	static int PRINT_PORT=9100;//打印机端口
	/**
	 * Socket state filled in by DataAsyncTask.doInBackground and read in onPostExecute, so it
	 * lives on the adapter rather than in the task.
	 */
	Socket socket=null;
	OutputStream socketOut=null;
	DataOutputStream writer=null;
	/**
	 * Item chosen by the last print click; BluetoothPrint does nothing while it is null, and
	 * DataAsyncTask reads it without a check.
	 */
	public OrderItemDataType nowOrderItemDataType;
	
	/**
	 * Keeps the caller's list reference, so the in-place edits made in setPrintStatus show up
	 * after notifyDataSetChanged.
	 */
	public SearchOrderTypeTwoItemListAdapter(Context context,List<OrderItemDataType> data,int position_parent){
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
		// The row position doubles as the id, so ids are not stable if the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		OrderTypeTwoItemListHolder holder;
		// Holder pattern: inflate once and cache the six TextViews in the view tag, so recycled
		// rows only rebind text and visibility.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.order_list_item_item_type2, null);
			holder = new OrderTypeTwoItemListHolder();
			holder.dish_name = (TextView)view.findViewById(R.id.dish_name);
			holder.gift_name = (TextView)view.findViewById(R.id.gift_name);
			holder.dish_caozuo = (TextView)view.findViewById(R.id.dish_caozuo);
			holder.text_content0 = (TextView) view.findViewById(R.id.text_content0);
			holder.text_content1 = (TextView) view.findViewById(R.id.text_content1);
			holder.text_content2 = (TextView) view.findViewById(R.id.text_content2);
			view.setTag(holder);
		}else {
			holder = (OrderTypeTwoItemListHolder) view.getTag();
		}

		holder.dish_name.setText(data.get(position).getDishName());
		// An empty gift name or the literal text "null" counts as no gift, and the gift label is
		// hidden but keeps its space (INVISIBLE).
		if(data.get(position).getGiftName().equals("")||data.get(position).getGiftName().equals("null")){
			holder.gift_name.setVisibility(View.INVISIBLE);
		}
		else{
			holder.gift_name.setVisibility(View.VISIBLE);
			holder.gift_name.setText("赠: "+data.get(position).getGiftName());
		}

		
		// Only the service whose id matches the lowercased constant gets the detailed per-state
		// layouts; every other service takes the default branch below.
		if(KeeperCenterActivity.ServiceId.equals("A4DE5C16-0CB8-4AF5-9B8A-D99EE81E0DFE".toLowerCase())){
			// The global order state picks which three text lines and which action button a row
			// gets; states other than 4, 5, 6 and 8 leave the row as bound.
			switch (MyApplication.orderState) {
			case 4:
				holder.dish_caozuo.setVisibility(View.VISIBLE);
				holder.dish_caozuo.setText("退餐");
				// An empty deliverer, the text "null" or the bracketed placeholder tag all display
				// as "none".
				if(data.get(position).getDeliverName().equals("")||data.get(position).getDeliverName().equals("null")||data.get(position).getDeliverName().equals("[送餐]")){
					holder.text_content0.setText("送餐员: "+"无");
				}else{
					holder.text_content0.setText("送餐员: "+data.get(position).getDeliverName());
				}
				holder.text_content1.setText("条码编号: "+data.get(position).getItemNo());
				holder.text_content2.setText("送餐时间: "+data.get(position).getDeliveTime());
				
				// The click records the row and opens shopkeeper alert kind 5 for this item;
				// context must be a SearchOrderActivity or the cast throws ClassCastException.
				holder.dish_caozuo.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						position_id = position;
						DialogTools.showShopkeeperAlert((SearchOrderActivity)context, 5, data.get(position));	
					}
				});
				break;
			case 5:
				holder.dish_caozuo.setVisibility(View.GONE);
				if(data.get(position).getDeliverName().equals("")||data.get(position).getDeliverName().equals("null")||data.get(position).getDeliverName().equals("[送餐]")){
					holder.text_content0.setText("送餐员: "+"无");
				}else{
					holder.text_content0.setText("送餐员: "+data.get(position).getDeliverName());
				}
				holder.text_content1.setText("条码编号: "+data.get(position).getItemNo());
				holder.text_content2.setText("签收日期: "+data.get(position).getSignedTime());
				break;
			// Only two text lines are used here: item number and cancel time, with the third line
			// and the button hidden.
			case 6:
				holder.dish_caozuo.setVisibility(View.GONE);
				holder.text_content2.setVisibility(View.GONE);
				holder.text_content0.setText("条码编号: "+data.get(position).getItemNo());
				holder.text_content1.setText("取消日期: "+data.get(position).getCancelTime());
				break;
			// Print mode: the button is grey when printing is off and purple when it is on, but it
			// stays clickable either way.
			case 8:
				holder.text_content2.setVisibility(View.GONE);
				holder.dish_caozuo.setVisibility(View.VISIBLE);
				holder.dish_caozuo.setText("打印");
				if(!OrderManagerActivity.isUsePrint){
					holder.dish_caozuo.setTextColor(Color.parseColor("#717071"));
				}
				else{
					holder.dish_caozuo.setTextColor(Color.parseColor("#5F1885"));
				}
				// The status label comes from the item state code: 1 is waiting, 4 to 6 cancelled,
				// 7 and 8 signed, 9 closed, and an unknown code leaves it empty. Codes 2 and 3
				// depend on vertionId below.
				String orderState = "";
				if(data.get(position).getState().equals("1")){
					orderState = "待接收";
				}
				if(data.get(position).getState().equals("4") || data.get(position).getState().equals("5")
						|| data.get(position).getState().equals("6")){
					orderState = "已取消";
				}
				if(data.get(position).getState().equals("7") || data.get(position).getState().equals("8")){
					orderState = "已签收";
				}
				if(data.get(position).getState().equals("9")){
					orderState = "已关闭";
				}
				
				// With vertionId "0", state "2" splits on printStatus: printStatus "1" gives the
				// pending-print label, any other value gives the pending-delivery label. State "3"
				// gives the delivered label.
				if (OrderManagerActivity.vertionId.equals("0")) {
					if (data.get(position).getPrintStatus().equals("1") && data.get(position).getState().equals("2")) {
						orderState = "待打印";
					}else if(!data.get(position).getPrintStatus().equals("1") && data.get(position).getState().equals("2")){
						orderState = "待送餐";
					} else if (data.get(position).getState().equals("3")) {
						orderState = "已送餐";
					}	
				}else if (OrderManagerActivity.vertionId.equals("1")) {
					if (data.get(position).getPrintStatus().equals("1") && data.get(position).getState().equals("2")) {
						orderState = "待打印";
					}else if(data.get(position).getState().equals("2") || data.get(position).getState().equals("3")){
						orderState = "已处理";
					}
				}else if (OrderManagerActivity.vertionId.equals("2")) {
					holder.dish_caozuo.setVisibility(View.GONE);
					holder.text_content1.setVisibility(View.GONE);
					if(!data.get(position).getState().equals("1")){
						orderState = "已处理";	
					}
				}
		
				holder.text_content0.setText("订单状态: "+orderState);
				holder.text_content1.setText("条码编号: "+data.get(position).getItemNo());
				
				// Records the row and the item for the later print steps. Marks the last Bluetooth
				// operation as 4 and starts the connect-and-print flow, or shows a toast when
				// printing is switched off.
				holder.dish_caozuo.setOnClickListener(new View.OnClickListener() {			
					@Override
					public void onClick(View arg0) {
						position_id = position;
						nowOrderItemDataType = data.get(position_id);
						//蓝牙打印
						if(OrderManagerActivity.isUsePrint){
							if(MyApplication.isSupportBluetooth){
								KeeperCenterActivity.lastOperationWithBluetoohPrinter = 4;
								ConnectBluetooth();
							}else{
								MyApplication.showBluetoothNoSupportAlert();
							}
						}else
						{
							Toast.makeText(context, "打印功能未开启", 0).show();
						}
					}
				});
				break;
			default:
				break;
			}
		}else{//默认
			// The default layout first hides the button and all three lines, so only state 4
			// brings the return button back.
			holder.dish_caozuo.setVisibility(View.GONE);
			holder.text_content0.setVisibility(View.GONE);
			holder.text_content1.setVisibility(View.GONE);
			holder.text_content2.setVisibility(View.GONE);
			
			switch (MyApplication.orderState) {
			case 4:
				holder.dish_caozuo.setVisibility(View.VISIBLE);
				holder.dish_caozuo.setText("退货");
				holder.dish_caozuo.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						position_id = position;
						DialogTools.showShopkeeperAlert((SearchOrderActivity)context, 5, data.get(position));	
					}
				});
				break;

			default:
				break;
			}
		}
		
		
		return view;
	}
	

	/**
	 * Caches a row's views so getView does not call findViewById on recycled rows.
	 */
	private class OrderTypeTwoItemListHolder{
		TextView dish_name,gift_name,dish_caozuo,text_content0,text_content1,text_content2;
	}
	
	//蓝牙连接打印机
	public void ConnectBluetooth()
	{
		// Without a printer helper nothing happens. If the helper is not open it is only opened on
		// this call, and no print or scan follows.
		if(KeeperCenterActivity.pl==null)
			return;
		
		if(!KeeperCenterActivity.pl.IsOpen())
		{
			KeeperCenterActivity.pl.open(context);
		}
		else
		{	
			//如果当前已连接设备
			if(KeeperCenterActivity.pl.getState()==3)
			{
				//打印
				BluetoothPrint();
			}
			else
			{
				// State 3, which the code treats as connected, prints at once. Any other state
				// shows a cancelable progress dialog first.
				connectingServerDialog=new ProgressDialog((SearchOrderActivity)context);				
				connectingServerDialog.setMessage("连接蓝牙打印机...");

				connectingServerDialog.setIndeterminate(true);
				connectingServerDialog.setCancelable(true);
				connectingServerDialog.show();
				// In state 2 the dialog is left showing with no new scan. Otherwise scan() runs
				// and the device list is read straight after it.
				if(KeeperCenterActivity.pl.getState()!=2)
				{
					KeeperCenterActivity.pl.scan();
					List<Device> devices = KeeperCenterActivity.pl.getDeviceList();
					
					// No devices: drop the progress dialog and offer retry, Bluetooth settings or
					// turning printing off.
					if(devices == null ||devices.size()<=0)				
					{
						connectingServerDialog.cancel();
						showDialog();
					}
						
					else
					{						
						String BluetoothName = "Qsprinter";
						String BluetoothAddress="";
						// Takes the first non-null device whose name exactly matches the expected
						// printer name. Connecting is started here, and printing is not called
						// directly.
						for(Device device : devices)
						{
							if(device!=null)
							{
								if(device.getDeviceName()!=null&&device.getDeviceName().equals(BluetoothName)){
									BluetoothAddress=device.getDeviceAddress();
									break;
								}
							}
						}						
						if((BluetoothAddress!=null)&&(!BluetoothAddress.equals(""))){														
							KeeperCenterActivity.pl.connect(BluetoothAddress);
						}
						else
						{
							connectingServerDialog.cancel();
							//未找到指定设备
							showDialog();
						}
					}
				}
			}
		} 
			
	};
	
	
	public void showDialog(){	
		// The AlertDialog is shown before its window content is replaced, because show() installs
		// the default layout and setContentView afterwards overrides it. When the activity is
		// finishing the dialog is not shown, but the view is still built.
		final AlertDialog dlg = new AlertDialog.Builder((SearchOrderActivity)context).create();
		if(!((SearchOrderActivity)context).isFinishing()){
			dlg.show();
		}


        View view = ((SearchOrderActivity)context).getLayoutInflater().inflate(R.layout.dialog_diancan_queren, null);
		TextView title_name = (TextView) view.findViewById(R.id.title_name);
		TextView hint_content = (TextView) view.findViewById(R.id.diancan_address);

		title_name.setText("温馨提示");
		hint_content.setText("蓝牙打印设备未连接，建议与蓝牙设备(设备名:Qsprinter)配对后使用）");
		
		Button cancle_diancan_btn = (Button)view.findViewById(R.id.cancle_diancan_btn);
		Button queding_diancan_btn = (Button)view.findViewById(R.id.queding_diancan_btn);
		
		cancle_diancan_btn.setText("重试");
		queding_diancan_btn.setText("蓝牙设置");
		
		// Retry reruns ConnectBluetooth and closes this dialog; without Bluetooth support the
		// dialog stays open behind the no-support alert.
		cancle_diancan_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {

				if(MyApplication.isSupportBluetooth){
					ConnectBluetooth();
					dlg.dismiss();
				}else{
					MyApplication.showBluetoothNoSupportAlert();
				}
			}
		});
		
		// Opens the system Bluetooth settings screen through its intent action string.
		queding_diancan_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// 跳转蓝牙设置界面
				 Intent intent=new Intent("android.settings.BLUETOOTH_SETTINGS");
				 ((SearchOrderActivity) context).startActivity(intent);
				 dlg.dismiss();
			}
		});
		
		TextView qiehuan_address_btn = (TextView)view.findViewById(R.id.qiehuan_address_btn);
		qiehuan_address_btn.setText("关闭打印功能");
		// Asks the server to turn printing off; the dialog closes before the response arrives.
		qiehuan_address_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				changePrintOnOffUrl();
				dlg.dismiss();
			}
		});
		
		dlg.setCanceledOnTouchOutside(false);
		dlg.getWindow().setContentView(view);
	}
	
	//蓝牙打印订单
	public void BluetoothPrint(){
		// Builds a single receipt line, count "1", from the clicked item.
		if(nowOrderItemDataType != null){
			ReceiptData receiptData = new ReceiptData();
			receiptData.setShopName(nowOrderItemDataType.getStoreName());
			receiptData.setDishName(nowOrderItemDataType.getDishName());		
			receiptData.setDishPrice(nowOrderItemDataType.getPrice());
			receiptData.setPackPrice(nowOrderItemDataType.getPackPrice());
			receiptData.setOrderNO(nowOrderItemDataType.getItemNo());
			receiptData.setAddr(nowOrderItemDataType.getOrderAddress());
			receiptData.setTelphone(nowOrderItemDataType.getCusTelPhone());
			receiptData.setItemCount("1");
			//取订单编号 最后6位显示
			String orderNO = nowOrderItemDataType.getOrderNo();
			// The serial shown is the last six characters of the order number, for example
			// "AB12345678" gives "345678". Shorter numbers use the fixed serial "000001".
			if(orderNO.length() >= 6){
				receiptData.setSerialNO(orderNO.substring(orderNO.length()-6,orderNO.length()));
			}else{
				receiptData.setSerialNO("000001"); 
			}
			
			ArrayList<ReceiptData> listData = new ArrayList<ReceiptData>();
			listData.add(receiptData);
			
        ReceiptPainter.ReceiptResult receiptResult = null;

            // The painter's result carries the bitmap plus a separate height, and that height is
            // passed on as the target size for resizing.
            receiptResult = ReceiptPainter.sharedReceiptPainter().generateReceiptBitmap(context, 2, true, listData); 
         
       
        //调用蓝牙打印
        Bitmap btMap = receiptResult.getReceiptBitmap();
        if(btMap != null)
        {
        	int w = btMap.getWidth();
			int h = receiptResult.getHeight();
			

			// The copy count is read from preferences keyed by the shop id. "" or "1" prints once,
			// "2" twice, "3" three times, and any other value prints nothing but still reaches the
			// status report.
			final String printNumber = SharedPreferencesUtil.gainData(context, OrderManagerActivity.getInstance().shopID);
			if(printNumber.equals("") || printNumber.equals("1")){
				KeeperCenterActivity.pl.printImage(resizeImage(btMap, w, h));
			}else if(printNumber.equals("2")){
				for (int i=0;i<2;i++){
					KeeperCenterActivity.pl.printImage(resizeImage(btMap,w,h));
				}
			}else if(printNumber.equals("3")){
				for (int i=0;i<3;i++){
					KeeperCenterActivity.pl.printImage(resizeImage(btMap,w,h));
				}
			}


        	// The source bitmap is recycled only after every copy has been made from it.
        	if(btMap != null){ 
        		btMap.recycle();
        	}	
        	
        	// Reports success for the row at position_id, which the same click set along with
        	// nowOrderItemDataType.
        	setPrintStatus(data.get(position_id).getID(), "Sussess", data.get(position_id).getOrderId(), data.get(position_id).getDishName(), data.get(position_id).getPrice());
            		
        	
        }
		}
	
	}
	
	/**
	 * Builds a scaled copy using one factor, newWidth/width, on both axes, so the aspect ratio is
	 * kept and the output height follows from it rather than from h. For example, a 384x600 source
	 * with w=576 gives factor 1.5 and a 576x900 result.
	 */
	public static Bitmap resizeImage(Bitmap bitmap, int w, int h)
	{
		Bitmap BitmapOrg = bitmap;
		   
		int width = BitmapOrg.getWidth();   
		   
		int height = BitmapOrg.getHeight();   
		   
		int newWidth = w;    
		   
		int newHeight = h;  
		   
//		计算缩放率，新尺寸除原始尺寸 
		float scaleWidth=((float)newWidth)/width;
		   
		float scaleHeight=((float)newHeight)/height;
		   
		
		// 创建操作图片用的matrix对象 
		   
		Matrix matrix = new Matrix();   
		   
		
		// 缩放图片动作 
		   
		matrix.postScale(scaleWidth, scaleWidth);   
		   
		Bitmap resizedBitmap = Bitmap.createBitmap(BitmapOrg, 0, 0, width, height,matrix, true);   

		   
		return resizedBitmap;
	}
	
	//修改打印状态
	public void setPrintStatus(final String id,final String printStatus,final String orderNo,final String dishName,final String price){
		// Sends the item id and the status text to the set-print-status endpoint, through
		// HttpUtil.get with the request kind "post".
		RequestParams params=new RequestParams();
		params.put("id", id);
		params.put("printStatus", printStatus);
		HttpUtil.get("post", ShopKeeperServiceConfig.getURLWithRequestType(ShopKeeperServiceConfig.RTSetPrintStatus), params, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {		
				Toast.makeText(context, "网络异常，请检查您的网络", 0).show();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {	
				
           	  try {
					// Only status 0 with data.state true counts as success; any other reply
					// changes nothing, and a missing key is caught as a JSONException and printed.
					if(response.getInt("status")==0 && response.getJSONObject("data").getBoolean("state")){

						 // Moves a not-yet-printed row (printStatus "0", state not "1") to
						 // printStatus "2" and state "3", then redraws the list with its new
						 // label.
						 if(data.get(position_id).getPrintStatus().equals("0") && !data.get(position_id).getState().equals("1")){
							 data.get(position_id).setPrintStatus("2");
							 data.get(position_id).setState("3");
					         notifyDataSetChanged();
						 }
						 
						 //打印后修改数据并返回
							long cusDishClient = DishOrderClient.getSharedCusDishClient();
							if(SorcketService.isConnAndroidClient(cusDishClient)){
								DishOrderClient.DOPrintOrder(cusDishClient, id, orderNo, dishName, Float.parseFloat(price));
							}					  
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
   		    
			}			
		});
	}
	
	public void changePrintOnOffUrl(){
		// Asks the server to switch printing off; no parameters are sent.
		HttpUtil.get("post", ShopKeeperServiceConfig.getURLWithRequestType(ShopKeeperServiceConfig.RTPrintOnOff), new JsonHttpResponseHandler(){
			@Override
	        public void onFailure(int statusCode, Header[] headers,
	                Throwable throwable, JSONObject errorResponse) {
				Toast.makeText(context, "网络异常，请检查您的网络", 0).show();
	        }
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
	          	
				  try {
					if(response.getInt("status")==0){
						   JSONObject jsonObject = response.getJSONObject("data");
						   // On data.state true the global flag is cleared, so print buttons turn
						   // grey on the next bind and clicks show the disabled toast; otherwise
						   // the server's value text is shown.
						   if(jsonObject.getBoolean("state")){
							   Toast.makeText(context, "打印功能已关闭", 2000).show();
							   OrderManagerActivity.isUsePrint = false;
						   }else{
							   Toast.makeText(context, jsonObject.getString("value"), 0).show();
						   }
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				  
			}	
				
				
		});
	}
	//连接打印机时查询结果回调
	public void onDeviceDidScaned(List<Device> deviceList)
	{
		if(deviceList ==  null || deviceList.size() <= 0){
			
			if(connectingServerDialog != null && connectingServerDialog.isShowing()){
				connectingServerDialog.cancel();
			}
			showDialog();
			return;
		}
			
			
		String BluetoothName = "Qsprinter";
		String BluetoothAddress="";
		// Same first-match-by-exact-name rule as ConnectBluetooth.
		for(Device device : deviceList)
		{
			if(device!=null){
				if(device.getDeviceName()!=null&&device.getDeviceName().equals(BluetoothName)){
					BluetoothAddress=device.getDeviceAddress();
					break;
				}
			}
		}
		// Scanning is stopped before connecting, whether or not a match was found.
		KeeperCenterActivity.stopScanBluetooth();

		if((BluetoothAddress!=null)&&(!BluetoothAddress.equals(""))){	

            // The static dialog may be missing when the scan did not start from ConnectBluetooth,
            // so it is created on demand and shown only if hidden.
            if(connectingServerDialog == null){
            	connectingServerDialog=new ProgressDialog((SearchOrderActivity)context);

            	connectingServerDialog.setMessage("连接蓝牙打印机...");
            	connectingServerDialog.setIndeterminate(true);
            	connectingServerDialog.setCancelable(true);
            }
            
            if(connectingServerDialog != null && !connectingServerDialog.isShowing()){
            	connectingServerDialog.show();
            }
            KeeperCenterActivity.pl.connect(BluetoothAddress);
		}
		else
		{
			if(connectingServerDialog != null && connectingServerDialog.isShowing()){
				connectingServerDialog.cancel();
			}
			showDialog();
		}
	}
	
	// Async Task printer
  	
  	class DataAsyncTask extends AsyncTask<String, Integer, Boolean>
  	   {

  			@Override
  			protected Boolean doInBackground(String... arg0) {
  				Boolean conn=false;
  				try {
  					// Any unknown-host or I/O error is printed and leaves conn false, which routes
  					// onPostExecute to the failure branch.
  					socket = new Socket(PRINT_IP, PRINT_PORT);
					socketOut = socket.getOutputStream();
					socket.isClosed();
					writer = new DataOutputStream(socketOut);
					conn=true;	//链接成功	
				} catch (UnknownHostException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
  				return conn;
  			}

  			@Override
  			protected void onPreExecute() {
  				super.onPreExecute();	
  			}



  			@Override
  			protected void onPostExecute(Boolean result) {
  				super.onPostExecute(result);
  				if(result){	
						ReceiptData receiptData = new ReceiptData();
						receiptData.setShopName(nowOrderItemDataType.getStoreName());
						receiptData.setDishName(nowOrderItemDataType.getDishName());		
						receiptData.setDishPrice(nowOrderItemDataType.getPrice());
						receiptData.setPackPrice(nowOrderItemDataType.getPackPrice());
						receiptData.setOrderNO(nowOrderItemDataType.getItemNo());
						receiptData.setAddr(nowOrderItemDataType.getOrderAddress());
						receiptData.setTelphone(nowOrderItemDataType.getCusTelPhone());
						//取订单编号 最后6位显示
						String orderNO = nowOrderItemDataType.getOrderNo();
						if(orderNO.length() >= 6){
							receiptData.setSerialNO(orderNO.substring(orderNO.length()-6,orderNO.length()));
						}else{
							receiptData.setSerialNO("000001"); 
						}
						
						ArrayList<ReceiptData> listData = new ArrayList<ReceiptData>();
						listData.add(receiptData);
						
						// Renders the receipt in the 80 mm layout through MyView instead of
						// ReceiptPainter; a null result skips printing and the status report.
						MyView myView=new MyView(context, MyView.CateringReceipt);
						MyView.ReceiptResult receiptResult=myView.getOrderBitmapFor80MM(listData);
						if(receiptResult!=null){
							Bitmap image=receiptResult.getReceiptBitmap();
							int paperWidth =image.getWidth();
							int paperHeight = receiptResult.getHeight();
							
							int imageWidth = image.getWidth();
							int imageHeight = receiptResult.getHeight();
							
							// The pixel buffer is sized from the bitmap width and the receipt's
							// reported height, and DishOrderClient turns those pixels into the
							// printer byte stream.
							int[] pixels = new int[imageWidth * imageHeight];

				        image.getPixels(pixels, 0, imageWidth, 0, 0, imageWidth, imageHeight);
					
				        byte[] printData = DishOrderClient.DOProcessBitmapForPrinter(pixels, paperWidth, paperHeight, imageWidth, imageHeight);
	      			  
				       // The success status is sent before the bytes are written, with the item
				       // number passed as the order number argument.
				       setPrintStatus(nowOrderItemDataType.getID(), "Sussess", nowOrderItemDataType.getItemNo(), nowOrderItemDataType.getDishName(), nowOrderItemDataType.getPrice());           		
				        
				        try {
							// Writes the bytes, flushes, closes the writer and stream, then frees
							// the bitmap; an IOException here is swallowed, so the bitmap is then
							// left unrecycled.
							writer.write(printData);
							socketOut.flush();
							writer.close();
							socketOut.close();
		        			if(image != null){ 
		        				image.recycle();
		        			}
						} catch (IOException e) {
							
						}

						}
				}else{
					// A failed connection is reported to the server as a failed print and shown to
					// the user as a toast.
					setPrintStatus(nowOrderItemDataType.getID(), "Failed", nowOrderItemDataType.getItemNo(), nowOrderItemDataType.getDishName(), nowOrderItemDataType.getPrice());
					
					Toast.makeText(context, "打印机连接异常，打印失败!", 0).show(); 
				}
  			}
  	   }

}
