/*
 * Shows a Baidu map inside a layout container in one of two modes, chosen by the "type" intent
 * extra. For "addressList" it drops a marker on the passed latitude/longitude and centers the map
 * there. Otherwise it starts location updates: the inner listener feeds each fix to the map's
 * location layer and stores the city in MyApplication.city. On the first usable fix it centers on
 * the user and asks RoutePlanSearch for a walking route to the passed coordinates, which the route
 * listener draws. The lifecycle overrides forward resume, pause and destroy to the MapView and
 * release the location client and route search.
 */
package com.cymemex.maizeguest_android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.cymemex.maizeguest_android.base.BaseActivity;
import com.cymemex.maizeguest_android.common.MyApplication;

public class StoreMapActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout bd_mapView_container;
	private MapView mMapView;
	MyApplication app;
	
	/**
	 * type selects the map mode; Lat and Lng arrive as strings and are parsed with
	 * Double.parseDouble, serving as the marker position or as the walking-route destination.
	 */
	String type;
	String Lat;
	String Lng;	
	
	LatLng latlng;

	
	/**
	 * Obtained from mMapView in init; both the location listener and the route overlay draw on it.
	 */
	BaiduMap mBaiduMap = null;  
	/**
	 * 当前定位的模式
	 */
	private LocationClientOption.LocationMode mCurrentMode;
	
	BitmapDescriptor mCurrentMarker;
	//定位用到的
	LatLng point = null; 
	// 定位相关  	
	LocationClient mLocClient;
	/**
	 * Created with the activity so the same instance is registered in init and unregistered in
	 * onDestroy.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	
	
	/**
	 * Location updates keep arriving every 3000 ms, so this flag limits centering and the route
	 * search to the first usable fix.
	 */
	boolean isFirstLoc = true;// 是否首次定位
    
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app=(MyApplication)getApplication();
		
		setContentView(R.layout.activity_store_map);
		
		Intent intent=getIntent();
		type=intent.getStringExtra("type");
		Lat=intent.getStringExtra("lat");
		Lng=intent.getStringExtra("lng");			
		
		init();
	}

	public void init(){
		bd_mapView_container = (RelativeLayout)findViewById(R.id.bd_mapView_container);
		
		findViewById(R.id.top_return).setOnClickListener(this);
		
		BaiduMapOptions mapOptions = new BaiduMapOptions();
		mapOptions.scaleControlEnabled(true);
		mapOptions.zoomControlsEnabled(false);//是否有缩放控件
		// The MapView is built in code rather than inflated, so these options apply: scale bar on,
		// zoom buttons off.
		mMapView = new MapView(context, mapOptions);
		
		RelativeLayout.LayoutParams params_map = new RelativeLayout.LayoutParams( 
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT); 
		bd_mapView_container.addView(mMapView, params_map);
		
		
		mBaiduMap = mMapView.getMap();
		//设置显示的缩放等级
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomTo(16);
		// Zoom level 16 is applied first; the later newLatLng updates only move the center, so the
		// map stays at this zoom until the route overlay rezooms it.
		mBaiduMap.animateMapStatus(mapStatusUpdate);
		
		// 创建行路线搜索相关
		mSearch = RoutePlanSearch.newInstance();
		// Created before the mode branch because onDestroy calls mSearch.destroy() without a null
		// check, and the listener must be attached before walkingSearch runs.
		mSearch.setOnGetRoutePlanResultListener(listener);
		
		// Checking for null before equals keeps a missing extra from throwing; any other value,
		// including null, takes the location branch.
		if(null != type && type.equals("addressList")){
			// This local point is separate from the field of the same name, which stays null in
			// this mode.
			LatLng point = new LatLng(Double.parseDouble(Lat), Double.parseDouble(Lng));
				//构建MarkerOption，用于在地图上添加Marker
			BitmapDescriptor bitmap = BitmapDescriptorFactory
				    .fromResource(R.drawable.location);
				
				OverlayOptions option = new MarkerOptions()
				    .position(point)
				    .icon(bitmap);
				//在地图上添加Marker，并显示
				mBaiduMap.addOverlay(option);
				MapStatusUpdate update2 = MapStatusUpdateFactory
			      .newLatLng(point);
				mBaiduMap.animateMapStatus(update2);
		}else{

			// 开启定位图层
			mBaiduMap.setMyLocationEnabled(true);
			// 定位初始化
			mLocClient = new LocationClient(context);
			mLocClient.registerLocationListener(myListener);
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);// 打开gps
			// bd09ll requests coordinates in Baidu's latitude/longitude system, the same one the
			// map and route search use, so fixes need no conversion.
			option.setCoorType("bd09ll"); // 设置坐标类型
			// A scan span of 3000 ms makes the client report a new fix roughly every three seconds
			// until stop() is called.
			option.setScanSpan(3000);
			option.setIsNeedAddress(true);
			option.setNeedDeviceDirect(true);
			mLocClient.setLocOption(option);
			mLocClient.start();
			
		}
	
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_return:
			finish();
			break;	
		}
	}

	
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mLocClient exists only when the location branch ran, so it is null in "addressList"
		// mode.
		if (mLocClient != null) {
			mLocClient.unRegisterLocationListener(myListener);
			mLocClient.stop();
		}
		mSearch.destroy();
		mMapView.onDestroy();
	}
	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {
		
		@Override
		public void onReceiveLocation(BDLocation location) {
			// 位置或 map view 为空时不处理
			if (location == null || mMapView == null){
				return;
			}
			// Accuracy comes from the fix radius, so the location layer draws an accuracy circle
			// around the user's position.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);	
			// Updated on every fix; it becomes the route's start node on the first usable one.
			point = new LatLng(location.getLatitude(), location.getLongitude());
            MyApplication.city = location.getCity();
	  		// Only GPS, network and offline results count. Other location types still update the
	  		// layer but neither center the map nor start the route search.
	  		if (isFirstLoc && (location.getLocType() == BDLocation.TypeGpsLocation
	  				|| location.getLocType() == BDLocation.TypeNetWorkLocation
	  				|| location.getLocType() == BDLocation.TypeOffLineLocation)) {
	  			isFirstLoc = false;
	  			MapStatusUpdate update2 = MapStatusUpdateFactory.newLatLng(point);
				mBaiduMap.animateMapStatus(update2);
				
				// The destination comes from the "lat"/"lng" intent extras read in onCreate.
				LatLng endLatLng = new LatLng(Double.parseDouble(Lat), Double.parseDouble(Lng));
				PlanNode stNode = PlanNode.withLocation(point);
				PlanNode enNode = PlanNode.withLocation(endLatLng);
	            
				mSearch.walkingSearch((new WalkingRoutePlanOption())
						.from(stNode).to(enNode));	
	  		}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	
	/**
	 * 接口异步返回结果
	 */
	OnGetRoutePlanResultListener listener = new OnGetRoutePlanResultListener() {

		public void onGetWalkingRouteResult(WalkingRouteResult result) {
			// A null result or any error code shows the "no result" toast and stops here.
			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
				showMsg("抱歉，未找到结果");
				return;
			}
			if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
				// 起终点或途经点地址有岐义
				return;
			}
			if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				WalkingRouteOverlay overlay = new WalkingRouteOverlay(mBaiduMap);
				// Only the first returned route line is drawn, and zoomToSpan fits the camera to
				// it.
				overlay.setData(result.getRouteLines().get(0));
				overlay.addToMap();
				overlay.zoomToSpan();
			}
		}

		// Left empty because only walking searches are ever issued.
		public void onGetTransitRouteResult(TransitRouteResult result) {
		}
		public void onGetDrivingRouteResult(DrivingRouteResult result) {
		}
	};
	/**
	 * Declared after the listener but assigned in init, so the declaration order has no effect.
	 */
	RoutePlanSearch mSearch;
}
