/*
 * Static helpers shared by the app's screens: a screen width lookup, a 500 ms double-tap guard, a
 * password rule check, and several calls that bind or unbind the push token and the user's shop
 * list with the server and with the socket clients from DishOrderClient. The network calls run
 * asynchronously through HttpUtil. They read the user ID and push token from
 * SharedPreferencesUtil. bindProductionsWithThisDevice fills
 * ShopKeeperServiceConfig.myShopListInfo, and UnBangShopWithThisDevice later reads that map, so
 * unbinding covers only shops loaded by an earlier bind. checkDataForReStart shows pending push
 * content saved in preferences and then clears it.
 */
package com.cymemex.maizeguest_android.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cymemex.maizeguest_android.base.BaseActivity;
import com.cymemex.maizeguest_android.common.DeliveryServiceConfig;
import com.cymemex.maizeguest_android.common.DishOrderClient;
import com.cymemex.maizeguest_android.common.MyApplication;
import com.cymemex.maizeguest_android.common.ShopKeeperServiceConfig;
import com.cymemex.maizeguest_android.http.HttpUtil;
import com.cymemex.maizeguest_android.http.SorcketService;
import com.cymemex.maizeguest_android.http.IService;
import com.cymemex.maizeguest_android.jpush.NotificationReceiver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public final class Utils {
	/**
	 * Time of the last click that was let through. It starts at 0, so the first call always
	 * passes.
	 */
	private static long lastClickTime;
	/**
	 * Message 0 deletes both the customer and delivery socket clients; updateDeviceToken posts it
	 * two seconds after a successful unbind. Built with no Looper argument, the handler uses the
	 * looper of the thread that first loads Utils.
	 */
	static Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				DishOrderClient.deleteCusDishClient();
				DishOrderClient.deleteDeliverDishClient();

				break;
			default:
				break;
			}
		};
	};

	/**
	 * Token sent by the latest updateDeviceToken call; it is empty after an unbind request.
	 */
	static String regID = "";
	public static int DelivePriceForPerDish = 1;
	public static int DelivePriceForPerTimes = 2;

	/**
	 * On API 13 and above the width in pixels comes from Display.getSize. The fallback below runs
	 * only on older versions, because displaySize is always set when that branch runs.
	 */
	@TargetApi(13)
	public static int getScreenWidth(Activity context) {
		Display display = context.getWindowManager().getDefaultDisplay();
		int screenWidth = 0;
		Point displaySize = null;
		if (android.os.Build.VERSION.SDK_INT >= 13) {
			displaySize = new Point();
			display.getSize(displaySize);
			if (displaySize != null) {
				screenWidth = displaySize.x;
			}
		}
		if (displaySize == null) {
			screenWidth = display.getWidth();
		}
		return screenWidth;
	}

	/**
	 * A rejected tap does not move lastClickTime, so taps stay blocked until 500 ms after the last
	 * accepted one. Example: accepted at 1000, taps at 1300 and 1450 are rejected, 1600 is
	 * accepted. A gap of 0 or less, such as after a clock change, counts as a new click.
	 */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (0 < timeD && timeD < 500) {

			return true;
		}
		lastClickTime = time;
		return false;
	}

	// 密码长度6到16位，且至少包含两类字符
	@SuppressWarnings("unused")
	public static boolean verifyPasswordFormat(String password) {
		// Counts how many of four classes appear: uppercase, lowercase, digit and listed symbol.
		// Example: "abc123" gives num 2 and length 6, so it passes; "abcdef" gives num 1 and
		// fails. Characters outside every class add to the length but to no class.
		int num = 0;
		String regForLetterStr1 = "[A-Z]";
		String regForLetterStr2 = "[a-z]";
		String regForNumberStr = "[0-9]";
		// Regex metacharacters, the quote and the backslash are escaped twice: once for the Java
		// string and once for the character class.
		String regForSymbolsStr = "[~!@#\\$%\\^&\\*\\(\\)\\[\\]:;'\\\\\",\\./\\?<>_\\-\\+\\=\\|\\{\\}]";
		Pattern regForLetter1 = Pattern.compile(regForLetterStr1);
		Pattern regForLetter2 = Pattern.compile(regForLetterStr2);
		Pattern regForNumber = Pattern.compile(regForNumberStr);
		Pattern regForSymbols = Pattern.compile(regForSymbolsStr);
		if (regForLetter1.matcher(password).find()) {
			num += 1;
		}
		if (regForLetter2.matcher(password).find()) {
			num += 1;
		}
		if (regForNumber.matcher(password).find()) {

			num += 1;
		}
		if (regForSymbols.matcher(password).find()) {
			num += 1;
		}

		// Both length bounds are inclusive, so 6 and 16 characters are accepted.
		if (num >= 2 && password.length() >= 6 && password.length() <= 16) {
			return true;
		} else {
			return false;
		}
	}

	/* 解除和设备号绑定 and 设置和设备号绑定 */
	public synchronized static void updateDeviceToken(final Context context,
			final int LoginStatus) {
		// LoginStatus 1 sends the push token saved under jpushDeviceToken, and any other value
		// sends an empty token. The lock covers only the request setup; the response arrives later
		// in the callback.
		RequestParams params = new RequestParams();

		if (LoginStatus == 1) {
			regID = SharedPreferencesUtil.gainData(context,
					"jpushDeviceToken");
		} else {
			regID = "";
		}
		String cusID = SharedPreferencesUtil.gainData(context, "clientID");
		params.put("token", regID);
		params.put("userId", cusID);
		params.put("INTERAL_API_KEY", "YOUR_INTERNAL_API_KEY");
		HttpUtil.get(
				"post",
				IService.baseUrl + "/PhoneApi/User/SetIOSToken",
				params,
				new JsonHttpResponseHandler() {
					public void onSuccess(int statusCode,
							org.apache.http.Header[] headers,
							org.json.JSONObject response) {
						try {
							// Success needs data.state to be true. Only status 0 schedules the
							// client deletion, so a status such as 2 sends an empty token yet logs
							// the bind message.
							if (response.getJSONObject("data").getBoolean(
									"state")) {
								if (LoginStatus == 0) {
									Log.i("devtoken", "token解除绑定");
									handler.sendEmptyMessageDelayed(0, 2000);
								} else {
									Log.i("devtoken", "token绑定成功");
								}
							} else {
								// When the state is false, the server's value text is shown as a
								// toast. A missing key throws JSONException, which is only
								// printed.
								Toast.makeText(context,
										response.getString("value"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {

							e.printStackTrace();
						}
					};

				});
	}

	/* 设置当前手机号和掌柜店铺号绑定 */
	public static void bindProductionsWithThisDevice(final Context context) {
		// Fetches the user's shops with no parameters and rebuilds myShopListInfo keyed by
		// TargetId. It then broadcasts the raw array and binds the user to every shop ID with flag
		// 1 when the customer client is connected. The progress dialog is stopped on both success
		// and failure.
		HttpUtil.get(
				"post",
				IService.baseUrl + "/PhoneApi/Phone/GetProductions",
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode,
							org.apache.http.Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						Toast.makeText(context, "网络异常，请检查您的网络",
								Toast.LENGTH_SHORT).show();
						DialogTools.stopProgressDialog();
					}

					@Override
					public void onSuccess(int statusCode,
							org.apache.http.Header[] headers, JSONObject response) {

						try {
							// The map is cleared before parsing, so a JSONException part-way
							// leaves only the entries read so far. The broadcast and bind are then
							// skipped, but the dialog still closes below.
							ShopKeeperServiceConfig.myShopListInfo.clear();
							SharedPreferencesUtil.gainData(
									context, "jpushDeviceToken");
							List<String> shopList = new ArrayList<String>();
							JSONArray dataArray = response.getJSONArray("data");
							for (int i = 0; i < dataArray.length(); i++) {
								JSONObject dataObject = dataArray
										.getJSONObject(i);
								String targetID = dataObject
										.getString("TargetId");
								shopList.add(targetID);
								// For a duplicate TargetId, the later object replaces the map
								// entry, while shopList keeps both IDs.
								ShopKeeperServiceConfig.myShopListInfo.put(
										targetID, dataObject);
							}
							// setPackage limits delivery of the broadcast to this app.
							context.sendBroadcast(new Intent(NotificationReceiver.RetriveShopListAction).setPackage(context.getPackageName())
									.putExtra(NotificationReceiver.ShopListExtra, dataArray.toString()));
							long androidClient = DishOrderClient
									.getSharedCusDishClient();
							// When the client is not connected, the binding is skipped and nothing
							// here retries it.
							if (SorcketService
									.isConnAndroidClient(androidClient)) {
								String userID = SharedPreferencesUtil
										.gainData(context, "clientID");
								DishOrderClient.DOBindUserWithShopList(
										androidClient, userID, shopList, 1);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						DialogTools.stopProgressDialog();
					}
				});
	}

	/* 解除绑定 */
	public static void UnBangShopWithThisDevice(Context context) {

		// Returns at once when no push token is stored.
		String regID = SharedPreferencesUtil.gainData(context,
				"jpushDeviceToken");
		if (regID == null || regID.length() == 0) {
			return;
		}
		// The list is built from each entry's TargetId field rather than the map key, and entries
		// with a missing or empty TargetId are skipped. Flag 0 is passed here, where the bind
		// calls pass 1. No connection check is made before the call.
		List<String> convertedShopList = new ArrayList<String>();
		Iterator<Map.Entry<String, org.json.JSONObject>> iter = ShopKeeperServiceConfig.myShopListInfo
				.entrySet().iterator();

		while (iter.hasNext()) {

			Map.Entry<String, org.json.JSONObject> entry = iter
					.next();

			String key = entry.getKey();
			org.json.JSONObject val = entry.getValue();
			String targetID = null;
			JSONObject dataObject = val;
			try {
				targetID = dataObject.getString("TargetId");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (targetID == null || targetID.length() == 0) {
				continue;
			}
			convertedShopList.add(targetID);
		}
		if (convertedShopList.size() == 0) {
			return;
		}
		long dishClient = DishOrderClient.getSharedCusDishClient();
		String userID = SharedPreferencesUtil.gainData(context, "clientID");
		DishOrderClient.DOBindUserWithShopList(dishClient, userID,
				convertedShopList, 0);
	}

	/* 配送端自动登录 */
	public static void diliverLoginShop(final Context context) {
		// Automatic login for the delivery side. It requires status 0 and data.state true. When
		// IsCommon is true the ID comes from DeliverId; otherwise it comes from ID, and the store
		// name and logo are also saved.
		HttpUtil.get("post", DeliveryServiceConfig.getURLWithRequestType(DeliveryServiceConfig.RTLoginShop), new JsonHttpResponseHandler()

		{

			@Override
			public void onSuccess(int statusCode, org.apache.http.Header[] headers, JSONObject response) {
				try {
					 int serverResponseStatus = response.getInt("status");
					 JSONObject dataObject = response.getJSONObject("data");
					 Boolean loginResponseState = dataObject.getBoolean("state");
					 if (serverResponseStatus == 0 && Boolean.valueOf(loginResponseState)) {
						 String regID = SharedPreferencesUtil.gainData(context,	"jpushDeviceToken");
						 JSONObject valueObject = dataObject.getJSONObject("value");
						 String deliverID = "";
						 if (valueObject.getBoolean("IsCommon")) {
							 deliverID = valueObject.getString("DeliverId");
						 } else {
							 deliverID = valueObject.getString("ID");
							 String shopName = valueObject.getString("StoreName");
							 String shopIcon = valueObject.getString("Logo");
							 DeliveryServiceConfig.shopName = shopName;
							 DeliveryServiceConfig.shopIcon = shopIcon;
						}

						// deliverID is stored even when the steps below return early because the
						// push token is missing or the delivery client is disconnected.
						DeliveryServiceConfig.deliverID = deliverID;
						List<String> dliverList = new ArrayList<String>();
						dliverList.add(DeliveryServiceConfig.deliverID);
						if (regID == null || regID.length() == 0) {
							return;
						}
						long deliverClient = DishOrderClient.getSharedDeliverDishClient();
						if (SorcketService.isConnDeliverClient(deliverClient) == false) {
							return;
						}
						String userID = SharedPreferencesUtil.gainData(context,	"clientID");
						DishOrderClient.DOBindUserWithShopList(deliverClient, userID, dliverList, 1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Failures are dropped with no message to the user.
			@Override
			public void onFailure(int statusCode,
					org.apache.http.Header[] headers, Throwable throwable,
					JSONObject errorResponse) {
			}

		});
	}

	// 当用户关闭app后再次进入app的时候 如果有消息推送来 就会传此方法展示出来
	@SuppressWarnings("static-access")
	public static void checkDataForReStart(Activity activity) {
		// 广告图片
		String pushAdImage = SharedPreferencesUtil.gainData(MyApplication.clientActivity, "pushAdImage");
		// 广告文字
		String pushAdMessage = SharedPreferencesUtil.gainData(MyApplication.clientActivity, "pushAdMessage");
		// An image wins over a message. When an image is set, only imageAdView runs and the
		// message is discarded. When the image is empty or the text "null", pushAdView gets the
		// message along with that image value.
		if (pushAdImage == null || pushAdImage.equals("") || pushAdImage.equals("null")) {
			if (pushAdMessage == null || pushAdMessage.equals("") || pushAdMessage.equals("null")) {
			} else {
				PushAdServerHelper.pushAdView(activity, pushAdMessage, pushAdImage);
				// Both keys are cleared after showing, so each pushed ad appears once.
				SharedPreferencesUtil.leaveData(MyApplication.clientActivity, "pushAdImage", "");
				SharedPreferencesUtil.leaveData(MyApplication.clientActivity, "pushAdMessage", "");
			}
		} else {
			PushAdServerHelper.imageAdView(activity, pushAdImage);
			SharedPreferencesUtil.leaveData(MyApplication.clientActivity, "pushAdImage", "");
			SharedPreferencesUtil.leaveData(MyApplication.clientActivity, "pushAdMessage", "");
		}
		String NewLoginDeviceName = SharedPreferencesUtil.gainData(MyApplication.clientActivity, "NewLoginDeviceName");
		if (NewLoginDeviceName == null || NewLoginDeviceName.equals("") || NewLoginDeviceName.equals("null")) {
			
		} else {
			// The unusual-login alert is shown once, and its key is then cleared.
			DialogTools.showAlert(MyApplication.clientActivity, 5, "异常登录提醒", NewLoginDeviceName, null);
			SharedPreferencesUtil.leaveData(MyApplication.clientActivity, "NewLoginDeviceName", "");
		}
		// inAppFlag is consumed once per set. clientActivity is cast to BaseActivity, so it must
		// be one.
		if (MyApplication.inAppFlag) {
			BaseActivity baseActivity = (BaseActivity) MyApplication.clientActivity;
			baseActivity.getNoGetOrderInfoUrl();
			MyApplication.inAppFlag = false;
		}
		// pushNotificationType is cleared on every call, whichever branches ran.
		SharedPreferencesUtil.leaveData(MyApplication.clientActivity, "pushNotificationType", "");
	}
}
