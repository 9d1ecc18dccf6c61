/*
 * Base for the app's activities. It registers each activity with MyActivityManager on create and
 * removes it on destroy, hides the title bar and keyboard, and offers toast and finish-animation
 * helpers. It also tracks whether the app is in the background: onStop, when no app process is in
 * the foreground, marks the activity inactive, stores "Process" as "0" and drops the socket
 * clients. The next onResume of that activity stores "1" and, if logged in, reconnects and reloads
 * unprocessed orders. The static context and MyApplication.clientActivity always point to the
 * activity resumed last.
 */
package com.cymemex.maizeguest_android.base;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.cymemex.maizeguest_android.ChangeDishActivity;
import com.cymemex.maizeguest_android.ExchangeGiftsActivity;
import com.cymemex.maizeguest_android.R;
import com.cymemex.maizeguest_android.common.DishOrderClient;
import com.cymemex.maizeguest_android.common.MyApplication;
import com.cymemex.maizeguest_android.entity.ExchangeDishByShopNotifyContent;
import com.cymemex.maizeguest_android.http.HttpUtil;
import com.cymemex.maizeguest_android.shopkeeper.KeeperCenterActivity;
import com.cymemex.maizeguest_android.utils.SharedPreferencesUtil;
import com.cymemex.maizeguest_android.utils.Utils;
import com.cymemex.maizeguest_android.http.IService;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseActivity extends FragmentActivity {

	/**
	 * Taken at field initialisation, before onCreate runs.
	 */
	private MyActivityManager manager = MyActivityManager.getMyActivityManager(this);

	/**
	 * Set on each resume, so onStop writes its preference through the activity resumed last, which
	 * is not always the one stopping.
	 */
	public static BaseActivity context;
	/**
	 * Per instance and true at start, so the reconnect in onResume runs only for an activity that
	 * was itself stopped while the app went to the background.
	 */
	private boolean isActive = true;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		manager.putActivity(this);
		// requestWindowFeature must come before setContentView, so subclasses have to call
		// super.onCreate before setting their layout.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 取消标题栏
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	public Toast showMsg(String msg) {
		Toast t;
		t = Toast.makeText(BaseActivity.this, msg, 2000);
		t.setGravity(Gravity.BOTTOM, 0, 0);
		t.show();
		return t;
	}
	public Toast showLongMsg(String msg) {
		Toast t;
		t = Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_LONG);
		t.setGravity(Gravity.CENTER, 0, 0);
		t.show();
		return t;
	}

	@SuppressWarnings("unused")
	private int getSgreenWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		return screenWidth;
	}

	/***
	 * 完全退出和没有提示
	 * 
	 */
	public void exit() {
		if (manager != null) {
			manager.exit();
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Every normal finish of a subclass slides out with the left and right animations.
		overridePendingTransition(R.anim.left_in, R.anim.right_out);// 左右进出动画
	}

	public void dilogFinish() {
		// Calls super.finish directly, bypassing the override above, so the zoom animation
		// replaces the slide.
		super.finish();
		overridePendingTransition(R.anim.zoomout, R.anim.zoomin);// 缩放动画
	}

	@Override
	protected void onResume() {
		super.onResume();
		context = this;
		MyApplication.clientActivity = this;
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Runs once per return from the background. isActive is reset first, so later resumes of
		// this activity skip the block.
		if(!isActive){
			isActive = true;
			SharedPreferencesUtil.leaveData(context, "Process", "1");
			if(SharedPreferencesUtil.gainData(context, "isLogin").equals("1")){
				// These two activities skip the order reload but still reconnect.
				if(!(this instanceof ChangeDishActivity) && !(this instanceof ExchangeGiftsActivity)){
					getNoGetOrderInfoUrl();
				}
				reConnect();
			}
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Moving between the app's own activities keeps its process in the foreground, so only a
		// real trip to the background tears down the connections.
		if (!isAppOnForeground()) {
			isActive = false;
			SharedPreferencesUtil.leaveData(context, "Process", "0");
			if (KeeperCenterActivity.pl != null) {
				KeeperCenterActivity.pl.disconnect();
			}
			DishOrderClient.deleteCusDishClient1();
			DishOrderClient.deleteDeliverDishClient1();
		}
	}
	public void reConnect(){
		// The three Utils calls run in this order with the last-resumed activity as context.
		Utils.updateDeviceToken(context, 1);
		Utils.bindProductionsWithThisDevice(context);
		Utils.diliverLoginShop(context);
	}
	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (manager != null) {
			manager.removeActivity(this);
		}
		System.gc();
	}
	public boolean isAppOnForeground() {
		boolean isForeground = false;
		ActivityManager activityManager = (ActivityManager)getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();
		List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		// A null process list counts as being in the background.
		if (appProcesses == null)
			return false;

		for (RunningAppProcessInfo appProcess : appProcesses) {

			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				isForeground = true;
				break;
			}
		}
		return isForeground;

	}

	public void getNoGetOrderInfoUrl(){


		// Requests unprocessed order items with no parameters, from a URL built out of baseUrl,
		// ItemSystemUrl and a fixed path.
		HttpUtil.get("post", IService.baseUrl + MyApplication.ItemSystemUrl + "Order/GetUnProcessOrderItem", new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

				try {

					JSONArray jsonArray = response.getJSONArray("data");

					// An empty array leaves the stored lists untouched; a non-empty one clears all
					// three before refilling them.
					if(jsonArray.length() > 0){
						MyApplication.getInstance().changeDishData.clear();
						MyApplication.getInstance().changeGiftData.clear();
						MyApplication.getInstance().cancleData.clear();

						for (int i = 0; i < jsonArray.length(); i++) {

							JSONObject itemObject = jsonArray.getJSONObject(i);
							ExchangeDishByShopNotifyContent nc = new ExchangeDishByShopNotifyContent();
							String CusId = itemObject.getString("StoreId");
							itemObject.getString("GiftName");
							int OrderType = itemObject.getInt("OrderType");
							String ShopName = itemObject.getString("StoreName");
							String DishName = itemObject.getString("DishName");
							String DishId = itemObject.getString("DishId");
							String ID = itemObject.getString("ID");
							String ChangeDishState = itemObject.getString("ChangeDishState");
							String Reason = itemObject.getString("Reason");

							nc.setBossID(CusId);
							nc.setDishID(DishId);
							nc.setDishName(DishName);
							nc.setOrderType(OrderType);
							nc.setReason(Reason);
							nc.setStoreName(ShopName);
							nc.setSubOrderID(ID);

							// State "1" or "2" goes to the change lists, with OrderType 0 as a
							// dish and any other type as a gift. For example, state "2" with
							// OrderType 1 calls savaChangeGift, and every other state goes to the
							// cancel list.
							if(ChangeDishState.equals("1") || ChangeDishState.equals("2")){
								if(OrderType == 0){
									MyApplication.getInstance().savaChangeDish(nc);
								}else{
									MyApplication.getInstance().savaChangeGift(nc);
								}

							}else{
								MyApplication.getInstance().savaCancleDishOrGift(nc);
							}

						}
						// Called only once every item has been stored.
						MyApplication.getInstance().checkHaveChangeDishData();
					}

				} catch (JSONException e) {
					// A bad item stops the loop partway: the lists stay partly filled and
					// checkHaveChangeDishData is not called.
					e.printStackTrace();
				}

			}

		});

	}


}
