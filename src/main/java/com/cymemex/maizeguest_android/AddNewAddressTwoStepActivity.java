/*
 * Lets the user pick a delivery point on a Baidu map and saves it with the address text passed in
 * by the previous screen. Location fixes centre the map once, and every map move records the new
 * centre in latlng, which is what gets submitted. The first fix also looks up the city's offline
 * map and may offer a download; progress is shown through a chain of delayed Handler messages.
 * Submitting posts the address, then either opens the address list or, when the user had no
 * address before, fetches the list and makes the single entry the default before going home.
 */
package com.cymemex.maizeguest_android;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.baidu.mapapi.model.LatLng;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cymemex.maizeguest_android.base.BaseActivity;
import com.cymemex.maizeguest_android.common.MyApplication;
import com.cymemex.maizeguest_android.http.HttpUtil;
import com.cymemex.maizeguest_android.utils.DialogTools;
import com.cymemex.maizeguest_android.utils.MyAnimationUtils;
import com.cymemex.maizeguest_android.utils.NetworkCheckerUtils;
import com.cymemex.maizeguest_android.utils.SharedPreferencesUtil;
import com.cymemex.maizeguest_android.http.IService;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddNewAddressTwoStepActivity extends BaseActivity implements
		View.OnClickListener, MKOfflineMapListener {
	// 离线地图管理类
	public static MKOfflineMap mOffline = null;

	private ProgressBar load_Progress;
	private TextView city_name;
	private TextView baifenbi;
	private LinearLayout load_city_map_ll;

	/**
	 * Set by olinesMap from the matched city search record and read later by handler message 5, so
	 * the download always targets the city found at the last lookup.
	 */
	private int city_id;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_new_address);
		// 获得上一个界面传过来的数据
		addressDetail = getIntent().getStringExtra("addressDetail");

		// The offline map is initialised before init() starts the location client, because the
		// first location callback calls olinesMap, which relies on mOffline.
		mOffline = new MKOfflineMap();
		mOffline.init(this);
		init();
	}

	/**
	 * Sizes under 1024*1024 use integer division, so 524288 gives "512KB" and 1500 gives "1KB";
	 * larger sizes use two decimals, so 1572864 gives "1.50MB".
	 */
	public String formatDataSize(int size) {
		String ret = "";
		if (size < (1024 * 1024)) {
			ret = size / 1024 + "KB";
		} else {
			DecimalFormat df = new DecimalFormat("#.00");
			ret = String.format("%sMB", df.format(size
					/ (1024.0 * 1024)));
		}
		return ret;
	}

	private String addressDetail;
	private RelativeLayout bd_mapView_container;

	LocationClient mLocClient;

	private MapView mMapView;

	private MyLocationConfiguration.LocationMode mCurrentMode;

	/**
	 * Builds the map view in code, adds it to the container, zooms to 16, then starts location
	 * updates and tracks the map centre; the listener registered here drives the first-fix logic.
	 */
	public void init() {
		load_city_map_ll = (LinearLayout) findViewById(R.id.load_city_map_ll);
		city_name = (TextView) findViewById(R.id.city_name);
		baifenbi = (TextView) findViewById(R.id.baifenbi);
		load_Progress = (ProgressBar) findViewById(R.id.load_Progress);
		// This repeats the lookup made on the first line of this method.
		load_city_map_ll = (LinearLayout) findViewById(R.id.load_city_map_ll);

		findViewById(R.id.top_return).setOnClickListener(this);
		findViewById(R.id.location_btn).setOnClickListener(this);
		findViewById(R.id.submmit_btn).setOnClickListener(this);

		bd_mapView_container = (RelativeLayout) findViewById(R.id.bd_mapView_container);
		BaiduMapOptions mapOptions = new BaiduMapOptions();

		mapOptions.scaleControlEnabled(true);
		mapOptions.zoomControlsEnabled(false);
		// The map is created in code with scale control shown and zoom buttons hidden, then
		// stretched to fill the container.
		mMapView = new MapView(context, mapOptions);
		RelativeLayout.LayoutParams params_map = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		bd_mapView_container.addView(mMapView, params_map);
		mBaiduMap = mMapView.getMap();

		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomTo(16);
		mBaiduMap.animateMapStatus(mapStatusUpdate);

		mBaiduMap.setMyLocationEnabled(true);

		mLocClient = new LocationClient(context);
		mLocClient.registerLocationListener(myListener);

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		// bd09ll coordinates are what later reach the server as Lng and Lat.
		option.setCoorType("bd09ll"); // 设置坐标类型
		// 定位间隔3秒
		option.setScanSpan(3000);
		// Address details are requested because the listener reads getCity() from each fix into
		// MyApplication.city.
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);

		mLocClient.setLocOption(option);
		mLocClient.start();

		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

			@Override
			public void onMapStatusChangeStart(MapStatus arg0) {

			}

			@Override
			public void onMapStatusChangeFinish(MapStatus arg0) {
			
			}

			@Override
			public void onMapStatusChange(MapStatus mapStatus) {
				// Every pan or zoom overwrites latlng with the current map centre, so the
				// submitted point is where the user left the map, not necessarily the device
				// position.
				latlng = mapStatus.target;
			}
		});
	}
	/**
	 * Stays null until the first fix or the first map movement; submitting while it is null closes
	 * the screen with an error.
	 */
	LatLng latlng;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Coordinates are sent as strings with longitude before latitude, for example 116.404 and
		// 39.915 become "116.404" and "39.915".
		case R.id.submmit_btn:
			if (latlng!=null) {
				Double lat = latlng.latitude;
				Double lon = latlng.longitude;
				if (lat!=null && lon!=null) {
					if (addressDetail!=null&&!addressDetail.equals("")) {
						createAddressUrl(addressDetail, ""+lon, ""+lat);
					}else {
						showMsg("当前地址定位失败，请重新尝试");
						finish();
					}
				}else {
					showMsg("当前地址定位失败，请重新尝试");
					finish();
				}
			}else {
				showMsg("当前地址定位失败，请重新尝试");
				finish();
			}

			break;
		// 返回
		case R.id.top_return:
			finish();
			break;
		// Re-centres on the last fix only if one has arrived, and sets isFirstLoc so the next fix
		// also resets latlng and runs olinesMap again, which can show the download prompt again.
		case R.id.location_btn:
			// 定位当前位置
			if (point != null) {
				isFirstLoc = true;
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(point);
				mBaiduMap.animateMapStatus(u);
			}
			break;
		}
	}

	/**
	 * Last device position, refreshed by every location callback.
	 */
	LatLng point = null;

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	/**
	 * Stops location updates and the offline map before the map view is destroyed; setting
	 * mMapView to null makes any late location callback return early.
	 */
	@Override
	protected void onDestroy() {

		super.onDestroy();
		// 退出时销毁定位
		mLocClient.stop();
		mOffline.destroy();
		mBaiduMap.setMyLocationEnabled(false);

		mMapView.onDestroy();
		mMapView = null;
	}

	BitmapDescriptor mCurrentMarker;

	BaiduMap mBaiduMap = null;

	/**
	 * Receives the fixes started in init(), every 3000 ms per the option set there.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();

	/**
	 * Gates the one-time work on a fix: centring the map, seeding latlng and checking the offline
	 * map.
	 */
	boolean isFirstLoc = true;

	/**
	 * Cleared and refilled from getAllUpdateInfo on each olinesMap call.
	 */
	ArrayList<MKOLUpdateElement> records0 = new ArrayList<MKOLUpdateElement>();
	
	/**
	 * Acts only when the city search returns exactly one record. A null update element means the
	 * city was never downloaded, so a prompt is shown; otherwise it is shown only while ratio is
	 * below 100. Wording depends on Wi-Fi, and confirming slides the progress panel in and posts
	 * message 3 after 500 ms.
	 */
	public void olinesMap(){
		if (records0 != null) {
			records0.clear();
		}
		ArrayList<MKOLUpdateElement> list = mOffline.getAllUpdateInfo();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				records0.add(list.get(i));
			}
		}
		ArrayList<MKOLSearchRecord> records = mOffline.searchCity(MyApplication.city);
		if (records != null && records.size() == 1) {
			MKOLSearchRecord nowCity = records.get(0);
			// Saved for handler message 5, which starts the download half a second after the panel
			// appears.
			city_id = nowCity.cityID;
			MKOLUpdateElement element = mOffline.getUpdateInfo(city_id);
			new AlertDialog.Builder(this).setCancelable(true);

			// 是否是wifi状态
			boolean isWifi = NetworkCheckerUtils.isWifiConnected(this);

			if (element != null) {
				if (isWifi) {
					if (element.ratio != 100) {
						final AlertDialog dlg = new AlertDialog.Builder(this).create();
						// The dialog is shown only while the activity is not finishing, and its
						// custom layout is placed on the window after show() so that it replaces
						// the default alert layout.
						if (!this.isFinishing()) {
							dlg.show(); // 提示框
						}
						View view = getLayoutInflater().inflate(
								R.layout.dialog_home_setaddress_layout, null);
						TextView title_str = (TextView) view
								.findViewById(R.id.title_str);
						TextView content_str = (TextView) view
								.findViewById(R.id.content_str);
						Button cancle_btn = (Button) view
								.findViewById(R.id.cancle_btn);
						Button queding_btn = (Button) view
								.findViewById(R.id.queding_btn);

						title_str.setText("温馨提示");
						content_str.setText("您当前处于wifi环境下，建议下载"
								+ MyApplication.city + "离线地图（"
								+ formatDataSize(nowCity.size) + ")? ");
						cancle_btn.setText("取消");
						cancle_btn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								dlg.cancel();
							}
						});
						queding_btn.setText("下载");
						queding_btn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								MyAnimationUtils.loadAnimation(
										AddNewAddressTwoStepActivity.this,
										load_city_map_ll, R.anim.up_in);
								// Starts the Handler chain: 3 shows the panel, then 5 starts the
								// download 500 ms later, about one second after the tap.
								handler.sendEmptyMessageDelayed(3, 500);
								dlg.cancel();
							}
						});
						dlg.setCanceledOnTouchOutside(false);
						dlg.getWindow().setContentView(view);
					}
				} else {
					if (element.ratio != 100) {
						// 非wifi环境，由用户选择是否要下载
						final AlertDialog dlg = new AlertDialog.Builder(this).create();
						if (!this.isFinishing()) {
							dlg.show(); // 提示框
						}
						View view = getLayoutInflater().inflate(
								R.layout.dialog_home_setaddress_layout, null);
						TextView title_str = (TextView) view
								.findViewById(R.id.title_str);
						TextView content_str = (TextView) view
								.findViewById(R.id.content_str);
						Button cancle_btn = (Button) view
								.findViewById(R.id.cancle_btn);
						Button queding_btn = (Button) view
								.findViewById(R.id.queding_btn);

						title_str.setText("温馨提示");
						content_str.setText("您现在不在wifi环境下，下载"
								+ MyApplication.city + "离线地图（"
								+ formatDataSize(nowCity.size) + ")会消耗流量，是否下载？ ");
						cancle_btn.setText("取消");
						cancle_btn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								dlg.cancel();
							}
						});
						queding_btn.setText("下载");
						queding_btn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								MyAnimationUtils.loadAnimation(
										AddNewAddressTwoStepActivity.this,
										load_city_map_ll, R.anim.up_in);
								handler.sendEmptyMessageDelayed(3, 500);
								dlg.cancel();
							}
						});
						dlg.setCanceledOnTouchOutside(false);
						dlg.getWindow().setContentView(view);
					}
				}
			} else {
				if (isWifi) {
					final AlertDialog dlg = new AlertDialog.Builder(this).create();
					if (!this.isFinishing()) {
						dlg.show(); // 提示框
					}
					View view = getLayoutInflater().inflate(
							R.layout.dialog_home_setaddress_layout, null);
					TextView title_str = (TextView) view
							.findViewById(R.id.title_str);
					TextView content_str = (TextView) view
							.findViewById(R.id.content_str);
					Button cancle_btn = (Button) view
							.findViewById(R.id.cancle_btn);
					Button queding_btn = (Button) view
							.findViewById(R.id.queding_btn);

					title_str.setText("温馨提示");
					content_str.setText("您当前处于wifi环境下，建议下载"
							+ MyApplication.city + "离线地图（"
							+ formatDataSize(nowCity.size) + ")? ");
					cancle_btn.setText("取消");
					cancle_btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							dlg.cancel();
						}
					});
					queding_btn.setText("下载");
					queding_btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							MyAnimationUtils.loadAnimation(
									AddNewAddressTwoStepActivity.this,
									load_city_map_ll, R.anim.up_in);
							handler.sendEmptyMessageDelayed(3, 500);
							dlg.cancel();
						}
					});
					dlg.setCanceledOnTouchOutside(false);
					dlg.getWindow().setContentView(view);
				} else {
					// 非wifi环境，由用户选择是否要下载
					final AlertDialog dlg = new AlertDialog.Builder(this).create();
					if (!this.isFinishing()) {
						dlg.show(); // 提示框
					}
					View view = getLayoutInflater().inflate(
							R.layout.dialog_home_setaddress_layout, null);
					TextView title_str = (TextView) view
							.findViewById(R.id.title_str);
					TextView content_str = (TextView) view
							.findViewById(R.id.content_str);
					Button cancle_btn = (Button) view
							.findViewById(R.id.cancle_btn);
					Button queding_btn = (Button) view
							.findViewById(R.id.queding_btn);

					title_str.setText("温馨提示");
					content_str.setText("您现在不在wifi环境下，下载"
							+ MyApplication.city + "离线地图（"
							+ formatDataSize(nowCity.size) + ")会消耗流量，是否下载？ ");
					cancle_btn.setText("取消");
					cancle_btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							dlg.cancel();
						}
					});
					queding_btn.setText("下载");
					queding_btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							MyAnimationUtils.loadAnimation(
									AddNewAddressTwoStepActivity.this,
									load_city_map_ll, R.anim.up_in);
							handler.sendEmptyMessageDelayed(3, 500);
							dlg.cancel();
						}
					});
					dlg.setCanceledOnTouchOutside(false);
					dlg.getWindow().setContentView(view);
				}
			}
		}		
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// The null map view check lets callbacks that arrive after onDestroy return without
			// touching the map.
			if (location == null || mMapView == null)
				return;
			// The heading is fixed at 100 rather than taken from the device.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			point = new LatLng(location.getLatitude(), location.getLongitude());
			// Updated on every fix; olinesMap reads this value to search for the offline city.
			MyApplication.city = location.getCity();
			if (isFirstLoc) {
				// Seeds latlng with the first fix so that a submit without any panning still has a
				// point.
				latlng = point;
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(point);
				mBaiduMap.animateMapStatus(u);
				isFirstLoc = false;
				// 判断城市的离线地图是否下载过
				olinesMap();
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * On success with state true the home page is flagged for refresh. If hasAddress was "0", the
	 * list is fetched so the address can become the default; otherwise the address list opens with
	 * CLEAR_TOP and this screen finishes. Either way hasAddress becomes "1". With state false the
	 * server's value text is shown. The progress dialog is stopped only when hasAddress is "1".
	 */
	public void createAddressUrl(final String address, String lng, String lat) {
		RequestParams params = new RequestParams();
		params.put("address", address);
		params.put("Lng", lng);
		params.put("Lat", lat);
		HttpUtil.get("post", IService.baseUrl1 + "/PhoneApi/UserAddress/Create", params,
				new JsonHttpResponseHandler() {
					// 失败的时候
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						Toast.makeText(AddNewAddressTwoStepActivity.this,
								"访问出错，错误码" + statusCode, Toast.LENGTH_SHORT)
								.show();
						// A failure leaves hasAddress unchanged, so a user with no prior address
						// keeps the progress dialog.
						if (MyApplication.hasAddress.equals("1")) {
							DialogTools.stopProgressDialog();
						}
					}

					// 成功的时候
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							JSONObject dataObject = response
									.getJSONObject("data");
							boolean state = dataObject.getBoolean("state");
							if (state) {
								MyApplication.refreshHomePage = true;
								// 调用设置默认地址的网络
								if (MyApplication.hasAddress.equals("0")) {
									getAddressListUrl();
								} else {
									MyApplication.regreshAddressList = true;
									// 跳转到地址列表
									Intent intent = new Intent(
											AddNewAddressTwoStepActivity.this,
											AddressListActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);
									finish();
								}

								// Set before the list request chained above can reply, so the
								// check below stops the progress dialog in both success branches.
								MyApplication.hasAddress = "1";
							} else {
								String value = dataObject.getString("value");
								showMsg(value);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (MyApplication.hasAddress.equals("1")) {
							DialogTools.stopProgressDialog();
						}
					}
				});
	}

	/**
	 * 获得配送地址列表
	 */
	public void getAddressListUrl() {
		// Only a list with exactly one entry is acted on: its ID, Address, Lng and Lat, together
		// with the client ID stored under "clientID", are passed to setUseAddressUrl. With zero or
		// several entries nothing further is done.
		HttpUtil.get("post", IService.baseUrl1 + "/PhoneApi/UserAddress/GetAdressList",
				new JsonHttpResponseHandler() {
					// 失败的时候
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						DialogTools.stopProgressDialog();
					}

					// 成功的时候
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							JSONArray dataArray = response
									.getJSONArray("data");
							if (dataArray.length() != 0) {
								if (dataArray.length() == 1) {
									String ID = dataArray.getJSONObject(0).getString(
											"ID");
									String Address = dataArray
											.getJSONObject(0).getString("Address");
									String Lng = dataArray.getJSONObject(0)
											.getString("Lng");
									String Lat = dataArray.getJSONObject(0)
											.getString("Lat");

									// 读取客户ID
									String customerID = SharedPreferencesUtil
											.gainData(context, "clientID");
									setUseAddressUrl(customerID, ID, Address,
											Lng, Lat);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 设置选中的默认地址
	 */
	public void setUseAddressUrl(String customerId, final String addressId,
			final String address, final String lng, final String lat) {
		// On success with state true, stores the address, its ID and the coordinates in shared
		// preferences, marks both address flags as "1" and opens the home screen with CLEAR_TOP
		// and a slide animation. The progress dialog is stopped on failure and after every success
		// reply.
		RequestParams params = new RequestParams();
		params.put("customerId", customerId);
		params.put("addressId", addressId);
		HttpUtil.get("post", IService.baseUrl1 + "/PhoneApi/UserAddress/SetUseAddress", params,
				new JsonHttpResponseHandler() {
					// 失败的时候
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						DialogTools.stopProgressDialog();
					}

					// 成功的时候
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							JSONObject dataObject = response
									.getJSONObject("data");
							boolean state = dataObject.getBoolean("state");
							if (state) {
								MyApplication.refreshHomePage = true;
								SharedPreferencesUtil.leaveData(context,
										"sendAddress", address);
								SharedPreferencesUtil.leaveData(context,
										"addressId", addressId);
								// Latitude and longitude are saved as the strings the server
								// returned, without parsing.
								SharedPreferencesUtil.leaveData(context,
										"Latitude", lat);
								SharedPreferencesUtil.leaveData(context,
										"Longitude", lng);
								MyApplication.hasAddress = "1";
								MyApplication.hasDefaultAddress = "1";
								// 跳转到首页
								Intent intent = new Intent(
										AddNewAddressTwoStepActivity.this,
										HomeActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								overridePendingTransition(R.anim.right_in,
										R.anim.left_out);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						DialogTools.stopProgressDialog();
					}
				});
	}

	/**
	 * Runs on the main thread. Message 2 shows progress, 3 shows the panel, 4 slides it out, 5
	 * starts the download and 6 hides the panel. After completion the panel animates out 2 s later
	 * and is hidden another 500 ms after that.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 2: {
				MKOLUpdateElement update = (MKOLUpdateElement) msg.obj;
				city_name.setText(update.cityName);
				// A ratio of 42 shows "42%"; only 100 shows the finished text and schedules the
				// panel to close.
				if (update.ratio == 100) {
					baifenbi.setText("完成");
					handler.sendEmptyMessageDelayed(4, 2000);
				} else {
					baifenbi.setText(update.ratio + "%");
				}
				load_Progress.setProgress(update.ratio);
			}
				break;
			case 3: {
				load_city_map_ll.setVisibility(View.VISIBLE);
				handler.sendEmptyMessageDelayed(5, 500);
			}
				break;

			case 4: {
				MyAnimationUtils.loadAnimation(AddNewAddressTwoStepActivity.this, load_city_map_ll,
						R.anim.up_out);
				handler.sendEmptyMessageDelayed(6, 500);
			}
				break;
			case 5:
				mOffline.start(city_id);
				break;
			case 6:
				load_city_map_ll.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 离线地图下载
	 */
	@Override
	public void onGetOfflineMapState(int type, int state) {
		// For download updates, state holds the city ID, used to fetch that city's progress
		// element; a new Message is built each time and posted after 200 ms for the main thread to
		// apply. New-offline events only log the count carried in state.
		switch (type) {
		case MKOfflineMap.TYPE_DOWNLOAD_UPDATE: {
			MKOLUpdateElement update = mOffline.getUpdateInfo(state);
			// 处理下载进度更新提示
			if (update != null) {
				Message msg = new Message();
				msg.what = 2;
				msg.obj = update;
				handler.sendMessageDelayed(msg, 200);
			}
		}
			break;
		case MKOfflineMap.TYPE_NEW_OFFLINE:
			// 有新离线地图安装
			Log.d("OfflineDemo", String.format("add offlinemap num:%d", state));
			break;
		}
	}
}
