/*
 * Polls the server for orders a merchant has not yet accepted and fetches start-page ads, driven
 * by the "state" extra of each start intent. State 1 starts a background counter thread that posts
 * message 1 to the main-thread handler about every 300 seconds. The handler queries unaccepted
 * orders, alerts the user once per late order through a notification or a dialog, and clears the
 * shared flag to end polling once no order is pending. State 2 sends the locally stored ad IDs and
 * hashes to the server and starts one download thread per ad needing an update. Each of those
 * threads posts message 2 so the handler rewrites that ad's stored record.
 */
package com.cymemex.maizeguest_android.jpush;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cymemex.maizeguest_android.OrderDetailActivity;
import com.cymemex.maizeguest_android.R;
import com.cymemex.maizeguest_android.base.BaseActivity;
import com.cymemex.maizeguest_android.common.MyApplication;
import com.cymemex.maizeguest_android.http.HttpUtil;
import com.cymemex.maizeguest_android.http.JsonClient;
import com.cymemex.maizeguest_android.utils.DateUtils;
import com.cymemex.maizeguest_android.utils.SharedPreferencesUtil;
import com.cymemex.maizeguest_android.welcome.WelcomeActivity;
import com.cymemex.maizeguest_android.http.IService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 轮询未接单的订单，超过5分钟商家仍未接单时提示用户是否继续等待；并负责检查和下载启动页广告
 */
public class NotifyService extends Service {
	/**
	 * Shared by the start intent, the polling thread and the response callback: it is true while
	 * polling runs, it stops a second thread from starting, and setting it to false ends the loop.
	 */
	boolean flag = false;
	/**
	 * Seconds counter of the polling thread; it is reset to 1 when polling starts and when it
	 * stops.
	 */
	int num = 0;
	/**
	 * Hands one ad's download parameters from loadAd to the next LoadThread, which takes the
	 * reference when it is constructed.
	 */
	Map<String, String> params = null;
	/**
	 * Comma-joined IDs of orders already alerted, checked by substring, so each late order is
	 * reported once for the life of this service instance.
	 */
	String HasOrderID = "";
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			// A missing extra gives -1, which falls to default and does nothing.
			int stateCom = intent.getIntExtra("state", -1);

			switch (stateCom) {
			case 1:
				// 开始轮询未接单订单
				if (!flag) {
					// Set before the thread starts, so a repeated state-1 intent during polling
					// does not start a second loop.
					flag = true
							;
					num = 1;
					new myThread().start();
				}
				break;

			case 2:
				// 检查广告数据
				if(SharedPreferencesUtil.gainData(MyApplication.clientActivity, "isLogin").equals("1")){
					// Stored coordinates are used only when the user is logged in and both values
					// are non-empty; otherwise the application's current Lat and Lng are sent.
					String Latitude = SharedPreferencesUtil.gainData(MyApplication.clientActivity, "Latitude");
					String Longitude = SharedPreferencesUtil.gainData(MyApplication.clientActivity, "Longitude");
					if(Latitude.equals("") || Longitude.equals("")){
						checkAdData(MyApplication.Lat+"", MyApplication.Lng+"");
					}else{
						checkAdData(Latitude, Longitude);
					}
					
				}else{
					checkAdData(MyApplication.Lat+"", MyApplication.Lng+"");
				}
				break;

			default:
				break;
			}

		}
		return super.onStartCommand(intent, Service.START_STICKY, startId);
	}

	@Override
	public void onCreate() {

	}

	/**
	 * Counts seconds while flag holds. With num starting at 1, the first increment makes it 2, so
	 * message 1 is first sent after 299 one-second sleeps and then after every 300 sleeps. Once
	 * flag is cleared, the loop ends after its current sleep.
	 */
	class myThread extends Thread {
		public void run() {
			while (flag) {
				num++;
				try {
					// An interrupt is only logged, and the loop continues.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (num%300==0) {
						handler.sendEmptyMessage(1);
				}
			}
		};
	}

	/**
	 * Created along with the service, so it runs on the main thread; the polling and download
	 * threads reach dialogs, notifications and stored data only through its messages.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// 已登录则查询未接单订单
				if(SharedPreferencesUtil.gainData(MyApplication.clientActivity, "isLogin").equals("1")){
					getUnSignOrderUrl();
				}

				break;
			case 2:
				String trim = "";
				// msg.obj is the map that LoadThread captured, holding the imageHash, width,
				// height, ID and Day of one ad.
				Map<String, String> params = (Map<String, String>) msg.obj;
				if(params != null){
					JSONObject adObject = new JSONObject();
					try {
						// Only the keys ID, Day and imageHash are copied, and imageHash is stored
						// under the key ImageHash to match the stored ad format. params are those
						// of the ad the message's thread loaded.
						for (Map.Entry<String, String> map : params.entrySet()) {
							trim = map.getKey().trim();
							if(trim.equals("ID"))adObject.put("ID", map.getValue());
							if(trim.equals("Day"))adObject.put("Day", map.getValue());
							if(trim.equals("imageHash"))adObject.put("ImageHash", map.getValue());
						}
						
						String ID = "";
						JSONArray newAdArray = new JSONArray();
						// Stored ads are rebuilt in order: the entry whose ID matches this ad is
						// replaced by the new object and all others are kept, so if no ID matches,
						// the entries are written back as they were. A stored value that is not a
						// JSON array throws JSONException, which is logged, and nothing is
						// written.
						JSONArray oldArray = new JSONArray(SharedPreferencesUtil.gainData(MyApplication.clientActivity, "adData"));
						if(!oldArray.toString().equals("")){
							for (int i = 0; i < oldArray.length(); i++) {
								JSONObject oldObject = oldArray.getJSONObject(i);
								ID = oldObject.getString("ID");
								if(ID.equals(adObject.getString("ID"))){
									newAdArray.put(adObject);
								}else{
									newAdArray.put(oldObject);
								}
							}
						}else{
							newAdArray.put(adObject);
						}
						SharedPreferencesUtil.leaveData(MyApplication.clientActivity, "adData", newAdArray.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			}
		};
	};

	@Override
	public IBinder onBind(Intent intent) {
		throw new UnsupportedOperationException("Not yet implemented");
	}

	// 调用它关闭服务时，系统会回调这个方法
	@Override
	public void onDestroy() {
		// 发送服务销毁的广播
		Intent intent = new Intent("com.elnovio.notify.destroy");
		// Broadcasts the destroy action so receivers registered for it learn that the service
		// stopped.
		sendBroadcast(intent);
		super.onDestroy();
	}

	/**
	 * 撤单弹框
	 */
	public void showWindowAcceptOrder(String storeName, final String orderId, final String deliverPrice) {
		
		// Built on the current client activity rather than the service, since a plain dialog needs
		// an activity window; that field must hold a BaseActivity for the inflater cast below.
		final AlertDialog dlog = new AlertDialog.Builder(MyApplication.clientActivity).create();
		dlog.show();
		View view = ((BaseActivity) MyApplication.clientActivity).getLayoutInflater().inflate(R.layout.dialog_home_setaddress_layout, null);
		TextView title_str = (TextView) view.findViewById(R.id.title_str);
		TextView content_str = (TextView) view.findViewById(R.id.content_str);
		Button cancle_btn = (Button) view.findViewById(R.id.cancle_btn);
		Button queding_btn = (Button) view.findViewById(R.id.queding_btn);
		
		title_str.setText(storeName);

		String content = "商家订单繁忙，是否继续等待？";
		content_str.setText(content);
		
		cancle_btn.setText("继续等待");
		cancle_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					dlog.cancel();
			}
		});
		queding_btn.setText("去撤单");
		// Opens the order detail in its unaccepted mode, passing the order ID and delivery price.
		queding_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NotifyService.this, OrderDetailActivity.class);
				// Required because the activity is started from a service context, which has no
				// task of its own.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("ordertype", "nogetorder");
				intent.putExtra("orderId", orderId);
				intent.putExtra("sendFree", deliverPrice);
				startActivity(intent);
				dlog.cancel();
			}
		});

		dlog.setCanceledOnTouchOutside(false);
		// The custom view is set on the window after show(), because the alert's own layout is
		// installed when the dialog is first shown. Touches outside the dialog do not close it, so
		// the user must pick a button.
		dlog.getWindow().setContentView(view);
	}

	/**
	 * 弹出商家订单繁忙的通知
	 */
	public void showNotify() {
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Intent notificationIntent = new Intent(this, WelcomeActivity.class);
		// Tapping the notification opens the welcome screen; with request code and flags of 0, a
		// matching pending intent is reused.
		PendingIntent contentItent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

		Notification notification = createNotification(MyApplication.clientActivity, "玉米点餐", "商家订单繁忙，是否继续点餐？", R.drawable.ic_launcher, contentItent);
		// The notification ID is always 0, so a later alert replaces an earlier one still on
		// screen.
		notificationManager.notify(0, notification);

	}
	/**
	 * 创建点击后自动取消、带振动和提示音的通知
	 */
	private Notification createNotification(Context context, String title, String content, int smallIconID, PendingIntent contentIntent) {
		Notification notification = new NotificationCompat.Builder(context).setContentTitle(title).setContentText(content).setSmallIcon(smallIconID).setContentIntent(contentIntent).build();

		// Assigning flags and defaults replaces what the builder set: the notification disappears
		// when tapped and vibrates with the default pattern, and the sound plays the raw warning
		// resource through an android.resource URI.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_VIBRATE;
		notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.warning);

		return notification;
	}
	
	public void getUnSignOrderUrl() {

		// Fetches the user's unaccepted orders; the callback decides both whether to alert and
		// whether polling continues.
		String url = IService.baseUrl + MyApplication.ItemSystemUrl + "Order/GetUnSignOrderPage";
		HttpUtil.get("post", url, new JsonHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					int status = response.getInt("status");
					if (status == 0) {
						JSONObject obj = null;
						JSONArray dataArray = response.getJSONArray("data");
						// An empty list means nothing is pending, so polling stops in the else
						// branch below; a non-zero status leaves flag unchanged, and polling goes
						// on.
						if (dataArray.length() > 0) {
							boolean allOrderIsAccepter = true;
							for (int j = 0; j < dataArray.length(); j++) {
								obj = dataArray.getJSONObject(j);
								String StoreName = obj.getString("StoreName");
								String CreateTime = obj.getString("CreateTime");
								String OrderId = obj.getString("OrderId");
								String DeliverPrice = obj.getString("DeliverPrice");
								
								// An order counts as unaccepted when any of its items has State
								// "1"; the same finding also clears allOrderIsAccepter for the
								// whole response.
								boolean subIsAccept = true;
								JSONArray OrderItemsArray = obj.getJSONArray("OrderItems");
								if (OrderItemsArray.length() > 0) {
									JSONObject orderCartObject = OrderItemsArray.getJSONObject(0);
									for (int i = 0; i < OrderItemsArray.length(); i++) {
										orderCartObject = OrderItemsArray.getJSONObject(i);
										String stateItem = orderCartObject.getString("State");
										
										// 状态为1表示商家尚未接单
										if (stateItem.equals("1")){
											subIsAccept = false;
											allOrderIsAccepter = false;
										}
									}
								}
								// 创建时间和当地时间差大于5分钟，并且商家没有接单，则弹框处理
								long createTimeLong = DateUtils.getStringToDateLong(CreateTime);
								long nowTimeLong = DateUtils.getNowDateTimeLong();

								// The difference between the two DateUtils values is divided by 60
								// and compared with 5. For example, a difference of 360 gives 6,
								// which passes the check, so an alert follows if an item is still
								// unaccepted.
								long min = (nowTimeLong - createTimeLong) / 60;
								if (min >= 5) {
									//大于五分钟
									if (!subIsAccept) {
										String Process =  SharedPreferencesUtil.gainData(MyApplication.clientActivity, "Process");
										// A stored Process of "0" selects the system notification;
										// any other value opens the in-app dialog.
										if(!HasOrderID.contains(OrderId)){
											// 每个订单只提醒一次：Process为0时发通知，否则弹框
											if(Process.equals("0")){
												showNotify();
											}else{
												showWindowAcceptOrder(StoreName, OrderId, DeliverPrice);
											}
											// Recorded after alerting, so later polls skip this
											// order even if it is still unaccepted.
											HasOrderID += OrderId +",";
										}
							
									}
								}
							}
							// 如果所有订单都已接单则停止轮询
							if(allOrderIsAccepter){
								// Clearing flag ends the polling thread's loop; a new state-1
								// intent starts polling again.
								flag = false;
								num = 1;
							}
						}else{
							flag = false;
							num = 1;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**===========================================================获取广告信息============================================================== */
	/**
	 * 读取本地保存的广告信息并检查更新
	 */
	private void checkAdData(String lat, String lng) {

		List<String> Ids = null;
		List<String> ImageHashs = null;

		String adDataStr = SharedPreferencesUtil.gainData(MyApplication.clientActivity, "adData");
		// Parses the stored ad array into parallel ID and hash lists whose indexes match; an empty
		// or "null" value sends empty lists. A parse error partway through keeps the entries read
		// so far.
		if (!adDataStr.equals("") && !adDataStr.equals("null")) {
			try {
				JSONArray adArray = new JSONArray(adDataStr);
				if(Ids == null)Ids = new ArrayList<String>();
				if(ImageHashs == null)ImageHashs = new ArrayList<String>();
				for (int i = 0; i < adArray.length(); i++) {
					JSONObject adObject = adArray.getJSONObject(i);
					String ID = adObject.getString("ID");
					String ImageHash = adObject.getString("ImageHash");
					Ids.add(ID);
					ImageHashs.add(ImageHash);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			if(Ids == null)Ids = new ArrayList<String>();
			if(ImageHashs == null)ImageHashs = new ArrayList<String>();
		}
		// The argument order matches the callee, which takes longitude first.
		CheckAdvImagesUrl(lng, lat, Ids, ImageHashs);
	}

	public void CheckAdvImagesUrl(String Lng, String Lat, List<String> Ids, List<String> ImageHashs) {
		RequestParams params = new RequestParams();
		params.put("lng", Lng);
		params.put("lat", Lat);
		// The lists are sent as string arrays; an empty list is sent as an empty string for "id"
		// or "imageHash".
		if (Ids.size() > 0) {
			String[] ids = new String[Ids.size()];
			for (int i = 0; i < Ids.size(); i++) {
				ids[i] = Ids.get(i);
			}
			params.put("id", ids);
		}else{
			params.put("id", "");
		}
		if (ImageHashs.size() > 0) {
			String[] imageHashs = new String[ImageHashs.size()];
			for (int i = 0; i < ImageHashs.size(); i++) {
				imageHashs[i] = ImageHashs.get(i);
			}
			params.put("imageHash", imageHashs);
		}else{
			params.put("imageHash", "");
		}
		
        String url = IService.baseUrl + "/PhoneApi/StartPage/CheckAdvImages";
		HttpUtil.get("post", url, params, new JsonHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				int status;
				try {
					status = response.getInt("status");
					// data, state and rule are read before status is checked, so a response
					// missing any of them throws JSONException, which is logged and changes
					// nothing.
					JSONObject dataObject = response.getJSONObject("data");
					boolean state = dataObject.getBoolean("state");
					int rule = dataObject.getInt("rule");
					
					if (status == 0) {
						if (state) {
							JSONArray valueArray = dataObject.getJSONArray("value");
							// When the response includes a default image, it is appended as an
							// extra ad with a fixed ID and Day, so it is downloaded and stored
							// like the others.
							if(dataObject.toString().contains("defaltImage")){
								JSONObject defaltImageObject = dataObject.getJSONObject("defaltImage");
								String imageHash = defaltImageObject.getString("ImageHash");
								boolean needUpdate = defaltImageObject.getBoolean("NeedUpdate");
								JSONObject defaultObject = new JSONObject();
								defaultObject.put("Day", "0001/01/01 00:00:00.000");
								defaultObject.put("ID", "00000000-0000-0000-0000-000000000000");
								defaultObject.put("NeedUpdate", needUpdate);
								defaultObject.put("ImageHash", imageHash);							
								valueArray.put(defaultObject);
							}
							
							
							for (int i = 0; i < valueArray.length(); i++) {
								JSONObject valueObject = valueArray.getJSONObject(i);
								String Day = valueObject.getString("Day");
								String ID = valueObject.getString("ID");
								String ImageHash = valueObject.getString("ImageHash");
								boolean NeedUpdate = valueObject.getBoolean("NeedUpdate");
								
								// Only entries flagged NeedUpdate are downloaded, and each
								// download starts its own thread.
								if(NeedUpdate){
									loadAd(ID, ImageHash, Day);
								}
							}
							// The server's value array, including any default entry, replaces the
							// stored ad list, and the display rule is stored alongside it.
							SharedPreferencesUtil.leaveData(MyApplication.clientActivity, "adData", valueArray.toString());
							SharedPreferencesUtil.leaveData(MyApplication.clientActivity, "rule", rule+"");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void loadAd(String ID, String ImageHash, String Day) {
		// A new map is made on each call because the LoadThread started below keeps a reference to
		// it; reusing one map would let a later ad overwrite an earlier thread's parameters.
		params = new HashMap<String, String>();
		params.put("imageHash", ImageHash);
		params.put("width", getSwidth()+"");
		params.put("height", getSheight()+"");
		params.put("ID", ID);
		params.put("Day", Day);
		
		new LoadThread().start();
	}
	/**
	 * Width and height are read in pixels from the client activity's default display and sent with
	 * the download request.
	 */
	private int getSwidth() {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity)MyApplication.clientActivity).getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}
	private int getSheight() {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity)MyApplication.clientActivity).getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}
	class LoadThread extends Thread{
		/**
		 * Takes the service's params reference at construction, which loadAd does right after
		 * filling the map, so each thread keeps its own ad's parameters.
		 */
		Map<String, String> params = NotifyService.this.params;
		public void run() {
			String downLoadAdImageUrl = IService.baseUrl + "/PhoneApi/StartPage/DownloadAdvImage";
			// The download runs off the handler's thread and the image is saved where the start
			// page reads it; message 2 then updates the stored ad metadata with this ad's params.
			Bitmap bitmap = JsonClient.getStartAdIs(downLoadAdImageUrl, params);
			if (bitmap != null) {
				// Saved as the ad's ID with a .jpg extension in the dowad folder of external
				// storage; parent directories are created first, and an IO error is only logged.
				File file = new File(Environment.getExternalStorageDirectory() + "/dowad/" + params.get("ID") + ".jpg");
				file.getParentFile().mkdirs();
				try {
					FileOutputStream out = new FileOutputStream(file);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			// Sent even when the download fails, so the stored record for this ID is rewritten
			// either way.
			Message msg = new Message();
			msg.what = 2;
			msg.obj = params;
			handler.sendMessage(msg);
		};
	}
}
