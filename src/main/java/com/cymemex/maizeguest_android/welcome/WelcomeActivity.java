/*
 * Runs the splash screen: it picks a background from cached ad images, records app-open flags,
 * starts location updates and then, if a network is available, replays any saved login and checks
 * the app version before routing the user. Both paths lead to intoHome, which fades the screen
 * and, after TIME milliseconds, opens the customer, shopkeeper or deliverer area according to the
 * stored clientId. MyApplication.notificationType decides which path calls intoHome. With 0 the
 * version check does it; otherwise the login chain does, and types 1 and 3 can instead open a
 * shop's order screen or the deliverer center directly. Shared state lives in SharedPreferences
 * keys and static MyApplication fields.
 */
package com.cymemex.maizeguest_android.welcome;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.model.LatLng;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cymemex.maizeguest_android.HomeActivity;
import com.cymemex.maizeguest_android.R;
import com.cymemex.maizeguest_android.base.BaseActivity;
import com.cymemex.maizeguest_android.common.MyApplication;
import com.cymemex.maizeguest_android.common.ShopKeeperServiceConfig;
import com.cymemex.maizeguest_android.deliver.DeliverCenterActivity;
import com.cymemex.maizeguest_android.http.HttpUtil;
import com.cymemex.maizeguest_android.jpush.NotificationReceiver;
import com.cymemex.maizeguest_android.jpush.NotifyService;
import com.cymemex.maizeguest_android.shopkeeper.KeeperCenterActivity;
import com.cymemex.maizeguest_android.shopkeeper.OrderManagerActivity;
import com.cymemex.maizeguest_android.utils.DateUtils;
import com.cymemex.maizeguest_android.utils.ImageUtils;
import com.cymemex.maizeguest_android.utils.SharedPreferencesUtil;
import com.cymemex.maizeguest_android.utils.UpdateService;
import com.cymemex.maizeguest_android.utils.Utils;
import com.cymemex.maizeguest_android.http.IService;

import java.io.File;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity {

	/**
	 * Preferences obtained from SharedConfig; intoHome reads only the "First" flag from them.
	 */
	private SharedPreferences shared;
	private Animation animation;
	private boolean first;
	private Context context;
	private View view;
	/**
	 * into() uses this to choose between the online flow and the no-network dialog.
	 */
	private NetManager netManager;
	/**
	 * Shop id saved with a push message; chooseShop1 receives it when notificationType is 1.
	 */
	private String mShopId;
	/**
	 * Delay in milliseconds between the end of the fade animation and routing. It is static, so a
	 * value set by getAdSetBack stays in effect for later instances of this activity in the same
	 * process.
	 */
	private static int TIME = 3000;
	private ImageView welcome_back;
  	//百度地图初始化部分
    private MyLocationConfiguration.LocationMode mCurrentMode;
    BitmapDescriptor mCurrentMarker;
    LocationClient mLocClient;
    /**
     * Stays true until the first location fix, so NotifyService is started only once per activity
     * instance.
     */
    boolean FirstLocation = true;
    /**
     * changeVersionsUrl copies the server's ForceUpdate field here just before checkUpdate reads
     * it.
     */
    boolean ForceUpdateFlag = false;
    public MyLocationListenner myListener = new MyLocationListenner();
    /**
     * Last fix received by MyLocationListenner; null until the first one arrives.
     */
    LatLng point = null;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);//调用父类的设置布局文件的方法
		view=View.inflate(this, R.layout.activity_welcome, null);
		setContentView(view);//布局文件
		context = this;
		// This view must be found before getAdSetBack runs, because that method sets the splash
		// image on it. The context assignment above is needed first because both steps read
		// preferences.
		welcome_back = (ImageView) view.findViewById(R.id.welcome_back);
		getAdSetBack();
		// The process and open markers and the static inAppFlag are set as soon as the splash
		// starts, before any network work.
		SharedPreferencesUtil.leaveData(context,"Process","1");
		MyApplication.inAppFlag = true;
		SharedPreferencesUtil.leaveData(context,"isOpen","1");
		//清空推送消息
		clearNotifications(context);
		getIntent();
		// A stored type that is empty or the literal text "null" means no pending push and maps to
		// 0. Any other value must be an integer string, or parseInt throws.
		String NotificationType = SharedPreferencesUtil.gainData(context, "pushNotificationType");
		if(NotificationType.equals("") || NotificationType.equals("null")) {
			MyApplication.notificationType = 0;
		} else {
			MyApplication.notificationType = Integer.parseInt(NotificationType);
		}
		mShopId = SharedPreferencesUtil.gainData(context, "pushshopID");
		shared = new SharedConfig(context).GetConfig();
		netManager = new NetManager(context);
		MyApplication.refreshHomePage = true;
		
		//集成百度地图
		mLocClient = new LocationClient(this.context);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // Requests periodic fixes with a scan span of 3000 rather than a single fix, so the
        // listener keeps refreshing MyApplication.
        option.setScanSpan(3000);
        option.setIsNeedAddress(true);
        mLocClient.setLocOption(option);
        mLocClient.start();
		// The network-dependent flow starts last, once netManager, shared and mShopId are ready.
		into();
	}
	
	/**
	 * Chooses the splash delay and image from cached data. "rule" holds seconds, so "4" gives TIME
	 * = 4000. "adData" is a JSON array whose entries need ID, Day and ImageHash. An entry whose
	 * Day date matches today shows dowad/ID.jpg from external storage; otherwise the default entry
	 * is used. An image that fails to decode falls back to bg_main, scaled to the screen.
	 */
	public void getAdSetBack(){
		String jsonStr = SharedPreferencesUtil.gainData(context, "adData");
		String rule = SharedPreferencesUtil.gainData(context, "rule");
		if(rule != null && !rule.equals("") && !rule.equals("null")) {
			int startTime = Integer.parseInt(rule);
			TIME = startTime * 1000;
		}
		if(!jsonStr.equals("")) {
			try {
				JSONArray adArray = new JSONArray(jsonStr);
				boolean hasAdImage = false;
				String defualtAd = "";
				for (int i = 0; i < adArray.length(); i++) {
					JSONObject adObject = adArray.getJSONObject(i);
					String ID = adObject.getString("ID");
					String Day = adObject.getString("Day");
					// The value is not kept, but a missing ImageHash throws JSONException. That
					// ends the loop, and the layout's own background stays.
					adObject.getString("ImageHash");
					//和今天时间比较判断是否有数据显示
					String now = DateUtils.getNowDateShort();
					//截取第一个空格前面的字符串
					String dayStr = Day.substring(0, Day.indexOf(" "));
					// A later entry matching today overwrites the image set by an earlier one, so
					// the last match wins. Any match also turns off the default fallback below.
					if (now.equals(dayStr)) {
						hasAdImage = true;
						String ALBUM_PATH = Environment.getExternalStorageDirectory() + "/dowad/" + ID + ".jpg";
						File mFile = new File(ALBUM_PATH);
						if (mFile.exists()) {
							Bitmap bitmap = BitmapFactory.decodeFile(ALBUM_PATH);
							if (bitmap != null) {
								welcome_back.setImageBitmap(bitmap);
							} else {
								ImageUtils.adapterSgreenImageView(welcome_back, getSwidth(), getSheight());
								welcome_back.setBackgroundResource(R.drawable.bg_main);
							}
						}
					}
					// The last entry with exactly this Day value becomes the fallback image, used
					// when no entry matches today.
					if (Day.equals("0001/01/01 00:00:00.000")) {
						String ALBUM_PATH = Environment.getExternalStorageDirectory() + "/dowad/" + ID + ".jpg";
						defualtAd = ALBUM_PATH;
					}
				}
				if (!hasAdImage) {
					File mFile = new File(defualtAd);
					if (mFile.exists()) {
						Bitmap bitmap = BitmapFactory.decodeFile(defualtAd);
						if (bitmap != null) {
							welcome_back.setImageBitmap(bitmap);
						} else {
							ImageUtils.adapterSgreenImageView(welcome_back, getSwidth(), getSheight());
							welcome_back.setBackgroundResource(R.drawable.bg_main);
						}
					} else {
						ImageUtils.adapterSgreenImageView(welcome_back, getSwidth(), getSheight());
						welcome_back.setBackgroundResource(R.drawable.bg_main);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// With no cached ad data at all, the bundled background is used, sized to the screen.
			ImageUtils.adapterSgreenImageView(welcome_back,getSwidth(),getSheight());
			welcome_back.setBackgroundResource(R.drawable.bg_main);
		}
    }
	/**
	 * Online, it replays any saved login and, when no push is pending (type 0), checks the app
	 * version; between them these two calls end in intoHome. Offline, it shows a dialog: cancel
	 * closes this screen and confirm opens the wireless settings.
	 */
	private void into()
	{
		if(netManager.isOpenNetwork())
		{
			try {
				//设置监听
				LoginStateListener();
				if(MyApplication.notificationType==0) {
					// getCurrentVersionName can throw; the catch below then skips the version
					// check.
					changeVersionsUrl(this.getCurrentVersionName());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else {
			final AlertDialog dlg = new AlertDialog.Builder(this).create();
		    if (!WelcomeActivity.this.isFinishing()) {
		      dlg.show();
		    }
	        View view = this.getLayoutInflater().inflate(R.layout.dialog_version_update_layout, null);
	        TextView title_str = (TextView) view.findViewById(R.id.title_str);
	        TextView content_str = (TextView) view.findViewById(R.id.content_str);
	        Button cancle_btn = (Button) view.findViewById(R.id.cancle_btn);
	        Button queding_btn = (Button) view.findViewById(R.id.queding_btn);
	        title_str.setText("没有可用的网络");
	        content_str.setText("是否对网络进行设置?");
	        cancle_btn.setText("取消");
	        queding_btn.setText("确定");
	        cancle_btn.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View arg0) {
					WelcomeActivity.this.finish();
					dlg.cancel();
				}
			});
	        queding_btn.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View arg0) {
		            try {
		                int sdkVersion = Build.VERSION.SDK_INT;
		                Intent intent;
		                // API levels above 10 use the public settings action; older ones address
		                // the settings component explicitly with a VIEW action.
		                if (sdkVersion > 10) {
		                    intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
		                } else {
		                    intent = new Intent();
		                    ComponentName comp = new ComponentName("com.android.settings", "android.settings.WIRELESS_SETTINGS");
		                    intent.setComponent(comp);
		                    intent.setAction("android.intent.action.VIEW");
		                }
		                WelcomeActivity.this.startActivity(intent);
		            } catch (Exception e) {
		                e.printStackTrace();
		            }
					dlg.cancel();
				}
			});
	        // Outside touches cannot dismiss the dialog, so the user must pick one of the two
	        // buttons.
	        dlg.setCanceledOnTouchOutside(false);
		    // The content is set on the window after show(), so this custom layout replaces the
		    // dialog's built-in alert layout.
		    dlg.getWindow().setContentView(view);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
    	/**
    	 * 展示统计信息OnResume Jpush
    	 */
		JPushInterface.onResume(context);
	}
	
	@Override
	public void onPause(){
		super.onPause();
    	/**
    	 * 统计信息OnPause
    	 */
    	JPushInterface.onPause(context);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * 是否是第一次进入的界面
	 * */
	public void intoHome(){
		first=shared.getBoolean("First", true);
			{
				animation=AnimationUtils.loadAnimation(this, R.anim.alpha);//透明度
				view.startAnimation(animation);
				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation arg0){}
					
					@Override
					public void onAnimationRepeat(Animation arg0) {}
					
					@Override
					public void onAnimationEnd(Animation arg0) 
					{
						// Handler() binds to the looper of the calling thread, which here is the
						// UI thread that runs animation callbacks.
						new Handler().postDelayed(new Runnable(){
					    	public void run(){
					    		String clientId = SharedPreferencesUtil.gainData(context, "clientId");
								// Empty, "1" or any unrecognised value opens the customer home;
								// "2" opens the shopkeeper center and "3" the deliverer center.
								if(clientId.equals("") || clientId.equals("1")) {
									intoCusClient();
								} else if (clientId.equals("2")) {
									intoShopkeeper();
								} else if (clientId.equals("3")) {
									intoDliverCenter();
								} else {
									intoCusClient();
								}
					    	}
					    },
					    TIME);
					}
				});
		}
		
	}
	/**
	 * With a saved login ("isLogin" is "1"), the stored credentials are replayed. Otherwise a
	 * pending push (type not 0) goes straight to intoHome, while type 0 leaves routing to the
	 * version check.
	 */
	public void LoginStateListener() {
		//登录状态，平台，用户
		if(SharedPreferencesUtil.gainData(context, "isLogin").equals("1")) {
			String userName = SharedPreferencesUtil.gainData(context, "userName");
			String passWord = SharedPreferencesUtil.gainData(context, "passWord");
			loginUrl(userName, passWord);
		} else {
			if(MyApplication.notificationType!=0) {
				intoHome();
			}
		}
	}
	/**
	 * Posts the phone number and password to the login endpoint. On success the returned user ID
	 * is saved as "clientID", and two follow-up requests start: indexLoginUrl for device binding
	 * and routing, and getAddressListUrl for address state. A rejected login or a network failure
	 * routes home only when a push is pending.
	 */
	public void loginUrl(String name,String password) {
		RequestParams params = new RequestParams();
		params.put("telphone", name);
		params.put("password", password);
		HttpUtil.get("post", IService.baseUrl + "/PhoneApi/System/Login", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					JSONObject dataObject = response.getJSONObject("data");
					boolean state = dataObject.getBoolean("state");
					if(state) {
						JSONObject valueObject = dataObject.getJSONObject("value");
						String ID = valueObject.getString("ID");
						SharedPreferencesUtil.leaveData(context, "clientID", ID);
						//自动登录本地存储推送设备标识
						indexLoginUrl();
						//查询账号下的所有地址信息
						getAddressListUrl();
					} else if(MyApplication.notificationType!=0) {
						intoHome();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,  Throwable throwable, JSONObject errorResponse) {
				if(MyApplication.notificationType!=0) {
					intoHome();
				}
			}
		});
	}
	/**
	 * Runs after a successful login. When the index call reports state true, it refreshes the
	 * device token and bindings, then routes by notificationType. Type 1 opens the pushed shop via
	 * chooseShop1, type 3 opens the deliverer center, type 0 does nothing because
	 * changeVersionsUrl owns routing, and any other type goes to intoHome.
	 */
	public void indexLoginUrl() {
		HttpUtil.get("post", IService.baseUrl + MyApplication.ItemSystemUrl + "System/Index", new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					JSONObject dataObject = response.getJSONObject("data");
					boolean state = dataObject.getBoolean("state");
					if(state) {
		        		Utils.updateDeviceToken(context, 1);
		        		//绑定登录的猫商
		        		Utils.bindProductionsWithThisDevice(context);
		        		//外卖员自动登录
		        		Utils.diliverLoginShop(context);
						if(MyApplication.notificationType==1) {
							chooseShop1(mShopId);
						} else if (MyApplication.notificationType==3) {
							intoDliverCenter();
						} else if (MyApplication.notificationType==0) {
							//不处理
						} else {
							intoHome();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				if(MyApplication.notificationType!=0) {
					intoHome();
				}
			}
		});
	}
	/**
	 * Selects the pushed shop on the server. Status 0 continues to getShopInfoList; any other
	 * status, or a request failure, leads to intoHome.
	 */
	public void chooseShop1(final String shopID) {
		RequestParams params = new RequestParams();
		params.put("targetId", shopID);
		HttpUtil.get("post", ShopKeeperServiceConfig.getURLWithRequestType(ShopKeeperServiceConfig.RTChooseShop), params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					int status = response.getInt("status");
					if(status == 0) {
	                	getShopInfoList(shopID);
					} else {
						intoHome();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,  Throwable throwable, JSONObject errorResponse) {
				intoHome();
			}
		});
	}
	/**
	 * Loads store info for shopID and opens OrderManagerActivity, passing the store's open,
	 * printer and app-version flags. It also switches nowAppId to "3". Every element of the
	 * returned array starts that screen and calls finish().
	 */
	public void getShopInfoList(final String shopID) {
		RequestParams params = new RequestParams();
		params.add("ids", shopID);
		HttpUtil.get("post", ShopKeeperServiceConfig.getURLWithRequestType(ShopKeeperServiceConfig.RTGetStoreInfoList), params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					int status = response.getInt("status");
					if(status == 0) {
						JSONArray dataArray = response.getJSONArray("data");
						for(int i = 0; i <dataArray.length(); i++) {
							JSONObject dataObject = dataArray.getJSONObject(i);
							boolean IsUsePrinter = dataObject.getBoolean("IsUsePrinter");
							boolean IsOpen = dataObject.getBoolean("IsOpen");
							String AppVersion = dataObject.getString("AppVersion");
							//切换平台成猫掌柜
							MyApplication.nowAppId = "3";
							Intent intent = new Intent(WelcomeActivity.this, OrderManagerActivity.class);
							intent.putExtra("shopID", shopID);
							intent.putExtra("IsOpen", IsOpen);
							intent.putExtra("AppVersion", AppVersion);
							intent.putExtra("IsUsePrinter", IsUsePrinter);
				       		startActivity(intent);
				       		finish();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,  Throwable throwable, JSONObject errorResponse) {
				intoHome();
			}
		});
	}
	/**
	 * Sets MyApplication.hasAddress by whether any address exists. It then saves the first entry
	 * with IsUse true as the default address: text, id, latitude and longitude go into
	 * preferences. With no such entry, hasDefaultAddress becomes "0" and the saved addressId is
	 * cleared. A request failure leaves everything unchanged.
	 */
	public void getAddressListUrl() {
		HttpUtil.get("post", IService.baseUrl + "/PhoneApi/UserAddress/GetAdressList", new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					JSONArray dataArray = response.getJSONArray("data");
					boolean checkHasDefaultAdd = false;
					//判断用户有多少收货地址
					if(dataArray.length() == 0) {
						//无有效地址，请选择
						MyApplication.hasAddress ="0";
					} else {
						//有几条地址
						MyApplication.hasAddress ="1";
					}
					for(int i = 0; i < dataArray.length(); i++) {
						JSONObject dataObject = dataArray.getJSONObject(i);
						boolean IsUse = dataObject.getBoolean("IsUse");
						if(IsUse) {
							checkHasDefaultAdd = true;
							SharedPreferencesUtil.leaveData(context, "sendAddress", dataObject.getString("Address"));
							SharedPreferencesUtil.leaveData(context, "addressId", dataObject.getString("ID"));
							SharedPreferencesUtil.leaveData(context, "Latitude", dataObject.getString("Lat"));
							SharedPreferencesUtil.leaveData(context, "Longitude", dataObject.getString("Lng"));
							break;
						}
					}
					if(!checkHasDefaultAdd) {
						MyApplication.hasDefaultAddress = "0";
						SharedPreferencesUtil.leaveData(context, "addressId", "");
					} else {
						MyApplication.hasDefaultAddress ="1";
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
			}
		});
	}
	
	/**
	 * Sends the installed versionName to the latest-version endpoint. A reply with state true goes
	 * to checkUpdate. A false state, a parse error or any request failure continues to intoHome,
	 * so a failed check does not halt the splash.
	 */
	public void changeVersionsUrl(final String version) {
		RequestParams params = new RequestParams();
		params.put("version", version);
		HttpUtil.get("post", IService.baseUrl + "/PhoneApi/App/GetApkLastVersion", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					JSONObject dataObject = response.getJSONObject("data");
					boolean state = dataObject.getBoolean("state");
					if(state) {
						JSONObject valueObject = dataObject.getJSONObject("value");
						final String serverVersionName = valueObject.getString("Version");
						String updateContent = valueObject.getString("NewAttribute");
						WelcomeActivity.this.ForceUpdateFlag = valueObject.getBoolean("ForceUpdate");
						checkUpdate(WelcomeActivity.this.ForceUpdateFlag, serverVersionName, updateContent);
					} else {
						intoHome();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					intoHome();
				}
			}
			// The three overloads cover error bodies parsed as text, as a JSON object or as a JSON
			// array; all of them continue the same way.
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				intoHome();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable,JSONObject errorResponse) {
				intoHome();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
				intoHome();
			}
		});
	}
	/**
	 * For a forced update, cancel closes this screen without continuing, and confirm starts
	 * UpdateService on the download URL and then continues to intoHome. For an optional update, a
	 * server version equal to the saved "now_version" is skipped silently. Otherwise cancel saves
	 * that version as "now_version", so it is not offered again. For example, with "1.2" saved and
	 * "1.3" on the server the dialog shows; after cancel, the next launch goes straight home.
	 */
	public void checkUpdate(boolean ForceUpdateFlag,final String serverVersionName,final String updateContent) {
		if(ForceUpdateFlag) {
			final AlertDialog dlg = new AlertDialog.Builder(WelcomeActivity.this).create();
		    if (!WelcomeActivity.this.isFinishing()) {
		      dlg.show();
		    }
	        View view = this.getLayoutInflater().inflate(R.layout.dialog_version_update_layout, null);
	        TextView title_str = (TextView) view.findViewById(R.id.title_str);
	        TextView content_str = (TextView) view.findViewById(R.id.content_str);
	        Button cancle_btn = (Button) view.findViewById(R.id.cancle_btn);
	        Button queding_btn = (Button) view.findViewById(R.id.queding_btn);
	        title_str.setText("更新版本：" + serverVersionName);
	        content_str.setText(updateContent);
	        cancle_btn.setText("取消");
	        cancle_btn.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View arg0) {
					WelcomeActivity.this.finish();
					dlg.cancel();
				}
			});
	        queding_btn.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View arg0) {
		        	Intent intent = new Intent(WelcomeActivity.this, UpdateService.class);  //Activity就是当前的Activity  
		    		intent.putExtra("Key_Down_Url", IService.baseUrl + "/download/android");
		    		WelcomeActivity.this.context.startService(intent); 
		    		intoHome();
					dlg.cancel();
				}
			});
	        dlg.setCanceledOnTouchOutside(false);
		    dlg.getWindow().setContentView(view);
		} else {
			String nowVersion = SharedPreferencesUtil.gainData(context, "now_version");
			if(serverVersionName.equals(nowVersion)) {
				intoHome();
			} else {
				final AlertDialog dlg = new AlertDialog.Builder(WelcomeActivity.this).create();
			    if (!WelcomeActivity.this.isFinishing()) {
			      dlg.show();
			    }
		        View view = this.getLayoutInflater().inflate(R.layout.dialog_version_update_layout, null);
		        TextView title_str = (TextView) view.findViewById(R.id.title_str);
		        TextView content_str = (TextView) view.findViewById(R.id.content_str);
		        Button cancle_btn = (Button) view.findViewById(R.id.cancle_btn);
		        Button queding_btn = (Button) view.findViewById(R.id.queding_btn);
		        title_str.setText("更新版本：" + serverVersionName);
		        content_str.setText(updateContent);
		        // In this branch the button labels stay as the layout defines them.
		        cancle_btn.setOnClickListener(new View.OnClickListener() {	
					@Override
					public void onClick(View arg0) {
						SharedPreferencesUtil.leaveData(context, "now_version", serverVersionName);
						intoHome();
						dlg.cancel();
					}
				});
		        queding_btn.setOnClickListener(new View.OnClickListener() {	
					@Override
					public void onClick(View arg0) {
			        	Intent intent = new Intent(WelcomeActivity.this, UpdateService.class);  //Activity就是当前的Activity  
			    		intent.putExtra("Key_Down_Url", IService.baseUrl + "/download/android");
			    		WelcomeActivity.this.context.startService(intent); 
			    		intoHome();
						dlg.cancel();
					}
				});
		        dlg.setCanceledOnTouchOutside(false);
			    dlg.getWindow().setContentView(view);
			}
		}
	}
	/**
	 * 获取当前的版本号
	 */
	private String getCurrentVersionName() throws Exception {
		// Reads versionName from the installed package. A failed lookup throws, and into()'s catch
		// handles it.
		PackageInfo packInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
		String version = packInfo.versionName;
		return version;
	}
	/**
	 * Passes a new, empty map to NotificationReceiver.saveData2. The method is static, so it needs
	 * only a Context.
	 */
	public static void clearNotifications(Context context) {
		HashMap<String, Integer> dataMap = new HashMap<String, Integer>();
		NotificationReceiver.saveData2(context, dataMap);
	}

	/**
	 * Opens the customer area: nowAppId and firstIn are set to "1" before HomeActivity starts.
	 * CLEAR_TOP removes any activities above an existing HomeActivity in the task. Calling
	 * overridePendingTransition after finish() sets the slide used for this switch.
	 */
	public void intoCusClient() {
		MyApplication.nowAppId = "1";
		MyApplication.firstIn = "1";
		//有网且为第一次进入跳转到首页
		Intent intent = new Intent(WelcomeActivity.this, HomeActivity.class); 
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}
	
	/**
	 * Same shape as intoCusClient, but it sets nowAppId to "3", opens KeeperCenterActivity with
	 * BROUGHT_TO_FRONT and uses a different slide pair.
	 */
	public void intoShopkeeper() {
		MyApplication.nowAppId = "3";
		Intent intent2 = new Intent(context, KeeperCenterActivity.class);
		intent2.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		startActivity(intent2);
		finish();
		overridePendingTransition(R.anim.right_in, R.anim.left_out);
	}

	/**
	 * Same as intoShopkeeper, except that it sets nowAppId to "4" and opens DeliverCenterActivity.
	 */
	public void intoDliverCenter() {
		MyApplication.nowAppId = "4";
		Intent intent2 = new Intent(context, DeliverCenterActivity.class);
		intent2.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		startActivity(intent2);
		finish();
		overridePendingTransition(R.anim.right_in, R.anim.left_out);
	}
	
	/**
	 * 获取屏幕的宽度(像素)
	 */
	private int getSwidth(){
		// Pixel size of the default display, used to scale the fallback splash image.
		DisplayMetrics dm = new DisplayMetrics();
		//通过WindowManager获取
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		return screenWidth;
	}
	/**
	 * 获取屏幕的高度（像素）
	 */
	private int getSheight(){
		DisplayMetrics dm = new DisplayMetrics();
		//通过WindowManager获取
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenHigh = dm.heightPixels;
		return screenHigh;
	}
	//百度地图
  	public class MyLocationListenner implements BDLocationListener {
		/**
		 * Called for every fix; a null location is ignored. Each fix refreshes MyApplication.city,
		 * Lat and Lng. The first fix also starts NotifyService with state 2, after which
		 * FirstLocation stays false.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;
			WelcomeActivity.this.point = new LatLng(location.getLatitude(),location.getLongitude());
			MyApplication.city = location.getCity();
			MyApplication.Lat = WelcomeActivity.this.point.latitude;
			MyApplication.Lng = WelcomeActivity.this.point.longitude;
			if (FirstLocation) {
				Intent intentServer = new Intent(WelcomeActivity.this, NotifyService.class);
				intentServer.putExtra("state", 2);
				startService(intentServer);
           		FirstLocation = false;
			} 
		}	
		public void onReceivePoi(BDLocation poiLocation) {}
	}
}
