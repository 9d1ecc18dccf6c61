/*
 * Shows one store's detail page. onCreate finds the views and shows a progress dialog, then reads
 * the store id from the intent and sends one of two detail requests, chosen from the saved login
 * flag and the default-address flag. The success handlers fill the name, badges, description,
 * prices and four photos. They also set phone_number, Lng, Lat and storeName, which onClick reads
 * later to place a call, open the map or open the suggestion screen. When the detail marks the
 * store as having an integral rule, a third request fills the rule text.
 */
package com.cymemex.maizeguest_android;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cymemex.maizeguest_android.base.BaseActivity;
import com.cymemex.maizeguest_android.common.MyApplication;
import com.cymemex.maizeguest_android.dialog.DuiHuanRulesActivity;
import com.cymemex.maizeguest_android.http.HttpUtil;
import com.cymemex.maizeguest_android.utils.DateUtils;
import com.cymemex.maizeguest_android.utils.DialogTools;
import com.cymemex.maizeguest_android.utils.ImageUtils;
import com.cymemex.maizeguest_android.utils.SharedPreferencesUtil;
import com.cymemex.maizeguest_android.http.IService;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商户详情部分
 * 
 */
public class StoreDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * top_return closes the page; store_youhui and store_renzhen are badges shown or hidden from
	 * the response's IsDiscount and VerifyState values.
	 */
	private ImageView top_return,store_youhui,store_renzhen;
	private FrameLayout content_fl;
	private TextView store_name,store_address,store_zan,store_detail,open_time,qisong_free,send_free,my_points,integral_rule,look_duihuan_rules;
	private ImageView pic1,pic2,pic3,pic4;
	private LinearLayout suggest_ll,map_ll,tel_ll;
	/**
	 * These stay null until a detail response is parsed, so onClick checks them before dialing or
	 * opening the map.
	 */
	private String phone_number,Lat,Lng;
	/**
	 * storeId comes from the launching intent and is reused for the rules screen and the integral
	 * request; storeName is set only by a detail response and is null before it arrives.
	 */
	String storeId, storeName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_detail);
		initUi();
		// The dialog opened here is closed by the request's failure handler or at the end of its
		// success handler.
		DialogTools.startProgressDialog(this);
		storeId = getIntent().getStringExtra("storeId");
		// Three cases: not logged in uses the no-login endpoint with MyApplication's coordinates;
		// logged in with hasDefaultAddress "1" uses the logged-in endpoint with the saved
		// Longitude/Latitude; logged in without a default address falls back to the no-login
		// endpoint, so that user sees the login prompt for points.
		if(!SharedPreferencesUtil.gainData(context, "isLogin").equals("1")){
			// Appending "" turns MyApplication's coordinate values into strings; longitude is
			// passed before latitude to match the parameter order.
			getStoreDetailNoLoginUrl(storeId, MyApplication.Lng+"", MyApplication.Lat+"");
		}else{
			if(MyApplication.hasDefaultAddress.equals("1")){
				getStoreDetailUrl(storeId, SharedPreferencesUtil.gainData(context, "Longitude"), SharedPreferencesUtil.gainData(context, "Latitude"));
			}else{
				getStoreDetailNoLoginUrl(storeId, MyApplication.Lng+"", MyApplication.Lat+"");
			}
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * Removes the bitmaps and drawables that ImageLoader put into the four photo views so the
	 * views no longer hold them, asks for a collection, and closes any dialog still showing.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if (pic1!=null) {
			pic1.setImageBitmap(null);
			pic1.setImageDrawable(null);
		}
		if (pic2!=null) {
			pic2.setImageBitmap(null);
			pic2.setImageDrawable(null);
		}
		if (pic3!=null) {
			pic3.setImageBitmap(null);
			pic3.setImageDrawable(null);
		}
		if (pic4!=null) {
			pic4.setImageBitmap(null);
			pic4.setImageDrawable(null);
		}
		System.gc();
		DialogTools.stopProgressDialog();
	}

	public void initUi(){
		content_fl = (FrameLayout) findViewById(R.id.content_fl);
		//返回
		top_return = (ImageView) findViewById(R.id.top_return);
		top_return.setOnClickListener(this);
		//建议，地址，电话
		suggest_ll = (LinearLayout) findViewById(R.id.suggest_ll);
		map_ll = (LinearLayout) findViewById(R.id.map_ll);
		tel_ll = (LinearLayout) findViewById(R.id.tel_ll);
		suggest_ll.setOnClickListener(this);
		map_ll.setOnClickListener(this);
		tel_ll.setOnClickListener(this);
		store_address = (TextView) findViewById(R.id.store_address);
		//名称，赞次数，优惠，认证
		store_name = (TextView) findViewById(R.id.store_name);
		store_zan = (TextView) findViewById(R.id.store_zan);
		store_youhui = (ImageView) findViewById(R.id.store_youhui);
		store_renzhen = (ImageView) findViewById(R.id.store_renzhen);
		//信息
		store_detail = (TextView) findViewById(R.id.store_detail);
		open_time = (TextView) findViewById(R.id.open_time);
		send_free = (TextView) findViewById(R.id.send_free);
		my_points = (TextView) findViewById(R.id.my_points);
		integral_rule = (TextView) findViewById(R.id.integral_rule);
		qisong_free = (TextView) findViewById(R.id.qisong_free);
		look_duihuan_rules = (TextView) findViewById(R.id.look_duihuan_rules);
		look_duihuan_rules.setOnClickListener(this);
		//照片
		pic1 = (ImageView) findViewById(R.id.pic1);
		pic2 = (ImageView) findViewById(R.id.pic2);
		pic3 = (ImageView) findViewById(R.id.pic3);
		pic4 = (ImageView) findViewById(R.id.pic4);
		// Each photo is sized from the screen width with a 4:3 ratio, e.g. a 1080 px wide screen
		// gives 1080 x 810.
		ImageUtils.adapterSgreenImageView(pic1, getSwidht(), getSwidht()*3/4);
		ImageUtils.adapterSgreenImageView(pic2, getSwidht(), getSwidht()*3/4);
		ImageUtils.adapterSgreenImageView(pic3, getSwidht(), getSwidht()*3/4);
		ImageUtils.adapterSgreenImageView(pic4, getSwidht(), getSwidht()*3/4);
	}
	/**
	 * Reads the current display's width in pixels; initUi calls it twice per photo, eight times in
	 * all.
	 */
	private int getSwidht(){
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_return://返回
			finish();
			break;
		case R.id.look_duihuan_rules://查看兑换规则
			Intent it = new Intent(this,DuiHuanRulesActivity.class);
			// CLEAR_TOP reuses an existing rules screen in the task instead of stacking a second
			// one.
			it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			it.putExtra("storeId", storeId);
			startActivity(it);
			overridePendingTransition(R.anim.right_in, R.anim.left_out);//进入动画（左滑动）
			break;
		case R.id.suggest_ll://建议
			if(!SharedPreferencesUtil.gainData(context, "isLogin").equals("1")){//0为未登录，1为已登录
				DialogTools.showAlert(this, 6, "温馨提示", "您还未登录，请登录后操作", null);
			}else{
				Intent suggest = new Intent(this,StoreSuggestActivity.class);
				suggest.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				suggest.putExtra("store_name", storeName);
				suggest.putExtra("store_id", storeId);
				startActivity(suggest);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);//进入动画（左滑动）
			}
			break;
		case R.id.tel_ll://电话
			// "null" is checked as text because org.json's getString returns the string "null" for
			// a JSON null value.
			if(phone_number == null || phone_number.equals("") || phone_number.equals("null")){
				showMsg("暂无电话号码");
			}else{
				Intent it_tel = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone_number));
				it_tel.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(it_tel);
			}
			break;
		case R.id.map_ll://地图
			// Only catches the state before a detail response has been parsed; after that both
			// fields hold whatever text the server sent.
			if(Lng == null || Lat == null){
				showMsg("未获取到店铺地址");
			}else{
				Intent it_map = new Intent(this,StoreMapActivity.class);
				it_map.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				it_map.putExtra("lng", Lng);
				it_map.putExtra("lat", Lat);
				startActivity(it_map);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);//进入动画（左滑动）
			}
			break;
		default:
			break;
		}

	}
	/** 店铺详情已登录 */
	public void getStoreDetailUrl(String storeId,String lng ,String lat){
		// Detail request used for logged-in users with a default address; the coordinates come
		// from saved preferences as strings.
		RequestParams params = new RequestParams();
		params.put("storeId", storeId);
		params.put("lng", lng);
		params.put("lat", lat);

		HttpUtil.get("post", IService.baseUrl+MyApplication.ItemSystemUrl+"Store/GetStoreDetail", params, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				Toast.makeText(StoreDetailActivity.this, "网络异常，请检查您的网络", Toast.LENGTH_SHORT).show();
				DialogTools.stopProgressDialog();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					// Only status 0 fills the page; any other status skips straight to closing the
					// dialog, leaving the layout's default texts.
					if(response.getInt("status")==0){
						// A JSON null data field reads as the text "null", so this skips filling
						// the page instead of letting getJSONObject throw.
						if(!response.getString("data").equals("null")){
							JSONObject dataObject = response.getJSONObject("data");
							store_name.setText(dataObject.getString("Name"));//店铺名称
							storeName = dataObject.getString("Name");
							if (dataObject.getBoolean("IsDiscount")) {//优惠
								store_youhui.setVisibility(View.VISIBLE);
							}else{
								store_youhui.setVisibility(View.GONE);
							}
							if (dataObject.getString("VerifyState").equals("2")) {//是否认证
								store_renzhen.setVisibility(View.VISIBLE);
							}else{
								store_renzhen.setVisibility(View.GONE);
							}
							store_zan.setText(dataObject.getString("SupportCount"));//赞次数
							phone_number = dataObject.getString("TelPhone");//电话
							Lng = dataObject.getString("Lng");
							Lat = dataObject.getString("Lat");
							if(dataObject.getString("AboutStore").equals("") || dataObject.getString("AboutStore").equals("null")){//关于我们
								store_detail.setText("暂无店铺介绍");
							}else{
								store_detail.setText(dataObject.getString("AboutStore"));
							}
							if(dataObject.getString("OpenTime").equals("") || dataObject.getString("OpenTime").equals("null")){//营业时间
								open_time.setText("送餐时段: 店家未设置");
							}else{
								open_time.setText("送餐时段: "+dataObject.getString("OpenTime"));
							}
							String packPrice;//打包费
							String sendFree;//送餐费
							// A key counts as present when its name appears anywhere in the
							// object's JSON text; a missing, empty or "null" delivery fee becomes
							// "0".
							if(dataObject.toString().contains("DeliverPrice")){
								if(dataObject.getString("DeliverPrice")==null|| dataObject.getString("DeliverPrice").equals("") || dataObject.getString("DeliverPrice").equals("null")){
									sendFree = "0";
								}else{
									sendFree = dataObject.getString("DeliverPrice");
								}
							}else{
								sendFree = "0";
							}
							if(dataObject.toString().contains("PackPrice")){
								if(dataObject.getString("PackPrice")==null|| dataObject.getString("PackPrice").equals("") || dataObject.getString("PackPrice").equals("null")){
									packPrice = "0";
								}else{
									packPrice = dataObject.getString("PackPrice");
								}
							}else{
								packPrice = "0";	
							}
							// The minimum order price is shown exactly as received, without the
							// two-decimal formatting used for the fees.
							if(dataObject.toString().contains("SendPrice")){//起送价格
								String SendPrice = dataObject.getString("SendPrice");
								qisong_free.setText("起送价: ￥"+SendPrice);
							}else{
								qisong_free.setText("起送价: 暂未设置");
							}
							String address = dataObject.getString("Address");//店铺地址
							store_address.setText("店铺地址: "+address);
							// Both fee strings are numeric or "0" at this point, as parseDouble
							// requires, before saveTwoPoint formats them.
							String PackP = DateUtils.saveTwoPoint(Double.parseDouble(packPrice));//再次精确到两位小数点
							String sendP = DateUtils.saveTwoPoint(Double.parseDouble(sendFree));
							send_free.setText("打包费: ￥"+PackP+"    送餐费:￥"+sendP);
							// The float is truncated to an int before display, e.g. an Integral of
							// "12.7" shows as "12分".
							if(SharedPreferencesUtil.gainData(context, "isLogin").equals("1")){
								my_points.setText((int)Float.parseFloat(dataObject.getString("Integral"))+"分");//我的积分
							}else{
								my_points.setText("登录后查看");
							}
							// When the key is true a third request fills integral_rule later; when
							// the key is absent the view keeps its layout text.
							if(dataObject.toString().contains("isIntegralRule")){//积分规则
								if(dataObject.getBoolean("isIntegralRule")){
									getIntegralRuleUrl(storeId);
								}else{
									integral_rule.setText("无");
								}
							}
							// Each of the four photo keys follows the same rule: key absent leaves
							// the view untouched, empty or "null" shows the placeholder, otherwise
							// ImageLoader loads baseUrl plus the relative path into the view
							// asynchronously.
							if(dataObject.toString().contains("StoreImg")){//店铺照片
								if(dataObject.getString("StoreImg") == null || dataObject.getString("StoreImg").equals("") || dataObject.getString("StoreImg").equals("null")){
									pic1.setImageResource(R.drawable.poto_nopic);
								}else{
									ImageLoader.getInstance().displayImage(IService.baseUrl+dataObject.getString("StoreImg"), pic1);
								}

							}
							if(dataObject.toString().contains("BlImg")){
								if(dataObject.getString("BlImg") == null || dataObject.getString("BlImg").equals("") || dataObject.getString("BlImg").equals("null")){
									pic2.setImageResource(R.drawable.poto_nopic);
								}else{
									ImageLoader.getInstance().displayImage(IService.baseUrl+dataObject.getString("BlImg"), pic2);
								}
							}
							if(dataObject.toString().contains("SanitationImg")){
								if(dataObject.getString("SanitationImg") == null || dataObject.getString("SanitationImg").equals("") || dataObject.getString("SanitationImg").equals("null")){
									pic3.setImageResource(R.drawable.poto_nopic);
								}else{
									ImageLoader.getInstance().displayImage(IService.baseUrl+dataObject.getString("SanitationImg"), pic3);
								}
							}
							if(dataObject.toString().contains("CslImg")){
								if(dataObject.getString("CslImg") == null || dataObject.getString("CslImg").equals("") || dataObject.getString("CslImg").equals("null")){
									pic4.setImageResource(R.drawable.poto_nopic);
								}else{
									ImageLoader.getInstance().displayImage(IService.baseUrl+dataObject.getString("CslImg"), pic4);
								}
							}
						}
					}
				} catch (JSONException e) {
					// A missing required key such as Name or IsDiscount throws partway through, so
					// views set before it keep their new values and later ones keep the layout's.
					e.printStackTrace();
				}
				// Runs after both a full parse and a JSONException, so the dialog closes in either
				// case.
				DialogTools.stopProgressDialog();
			}
			
		});
	}
	/** 店铺详情未登录 */
	public void getStoreDetailNoLoginUrl(String storeId,String lng, String lat){
		// Detail request for guests and for logged-in users without a default address. It fills
		// the same views as getStoreDetailUrl, with three differences: no guard for a "null" data
		// field, fees shown as raw text, and a fixed login prompt for points.
		RequestParams params = new RequestParams();
		params.put("storeId", storeId);
		params.put("lng", lng);
		params.put("lat", lat);

		HttpUtil.get("post", IService.baseUrl+MyApplication.ItemSystemUrl+"Store/GetStoreDetailNoLogin", params, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				Toast.makeText(StoreDetailActivity.this, "网络异常，请检查您的网络", Toast.LENGTH_SHORT).show();
				DialogTools.stopProgressDialog();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					if(response.getInt("status")==0){
						// With no "null" guard, a JSON null data field throws JSONException here,
						// which is caught below; nothing on the page is filled.
						JSONObject dataObject = response.getJSONObject("data");
						store_name.setText(dataObject.getString("Name"));//店铺名称
						storeName = dataObject.getString("Name");
						if (dataObject.getBoolean("IsDiscount")) {//优惠
							store_youhui.setVisibility(View.VISIBLE);
						}else{
							store_youhui.setVisibility(View.GONE);
						}
						if (dataObject.getString("VerifyState").equals("2")) {//是否认证
							store_renzhen.setVisibility(View.VISIBLE);
						}else{
							store_renzhen.setVisibility(View.GONE);
						}
						String address = dataObject.getString("Address");//店铺地址
						store_address.setText("店铺地址: "+address);
						store_zan.setText(dataObject.getString("SupportCount"));//赞次数
						phone_number = dataObject.getString("TelPhone");//电话
						Lng = dataObject.getString("Lng");
						Lat = dataObject.getString("Lat");
						if(dataObject.getString("AboutStore").equals("") || dataObject.getString("AboutStore").equals("null")){//关于
							store_detail.setText("暂无店铺介绍");
						}else{
							store_detail.setText(dataObject.getString("AboutStore"));
						}
						if(dataObject.getString("OpenTime").equals("") || dataObject.getString("OpenTime").equals("null")){//营业时间
							open_time.setText("送餐时段: 店家未设置");
						}else{
							open_time.setText("送餐时段: "+dataObject.getString("OpenTime"));
						}
						String packPrice;//打包费
						String sendFree;//送餐费
						// Same fallback as the logged-in handler: a missing, empty or "null" fee
						// becomes "0".
						if(dataObject.toString().contains("DeliverPrice")){
							if(dataObject.getString("DeliverPrice")==null|| dataObject.getString("DeliverPrice").equals("") || dataObject.getString("DeliverPrice").equals("null")){
								sendFree = "0";
							}else{
								sendFree = dataObject.getString("DeliverPrice");
							}
						}else{
							sendFree = "0";
						}
						if(dataObject.toString().contains("PackPrice")){
							if(dataObject.getString("PackPrice")==null|| dataObject.getString("PackPrice").equals("") || dataObject.getString("PackPrice").equals("null")){
								packPrice = "0";
							}else{
								packPrice = dataObject.getString("PackPrice");
							}
						}else{
							packPrice = "0";	
						}
						// Fees are concatenated as received, e.g. a PackPrice of "3" shows as ￥3,
						// with no two-decimal formatting.
						send_free.setText("打包费: ￥"+packPrice+"    送餐费:￥"+sendFree);
						if(dataObject.toString().contains("SendPrice")){//起送价格
							String SendPrice = dataObject.getString("SendPrice");
							qisong_free.setText("起送价: ￥"+SendPrice);
						}else{
							qisong_free.setText("起送价: 暂未设置");
						}
						// Points are never requested on this path, so the login prompt is shown
						// whatever the saved login flag is.
						my_points.setText("请登录后查看");
						if(dataObject.toString().contains("isIntegralRule")){
							if(dataObject.getBoolean("isIntegralRule")){//积分规则
								getIntegralRuleUrl(storeId);
							}else{
								integral_rule.setText("无");
							}
						}
						// Same photo rule as the logged-in handler: absent key untouched, empty or
						// "null" placeholder, otherwise an async load from baseUrl plus the path.
						if(dataObject.toString().contains("StoreImg")){//店铺照片
							if(dataObject.getString("StoreImg") == null || dataObject.getString("StoreImg").equals("") || dataObject.getString("StoreImg").equals("null")){
								pic1.setImageResource(R.drawable.poto_nopic);
							}else{
								ImageLoader.getInstance().displayImage(IService.baseUrl+dataObject.getString("StoreImg"), pic1);
							}
						}
						if(dataObject.toString().contains("BlImg")){
							if(dataObject.getString("BlImg") == null || dataObject.getString("BlImg").equals("") || dataObject.getString("BlImg").equals("null")){
								pic2.setImageResource(R.drawable.poto_nopic);
							}else{
								ImageLoader.getInstance().displayImage(IService.baseUrl+dataObject.getString("BlImg"), pic2);
							}
						}
						if(dataObject.toString().contains("SanitationImg")){
							if(dataObject.getString("SanitationImg") == null || dataObject.getString("SanitationImg").equals("") || dataObject.getString("SanitationImg").equals("null")){
								pic3.setImageResource(R.drawable.poto_nopic);
							}else{
								ImageLoader.getInstance().displayImage(IService.baseUrl+dataObject.getString("SanitationImg"), pic3);
							}
						}
						if(dataObject.toString().contains("CslImg")){
							if(dataObject.getString("CslImg") == null || dataObject.getString("CslImg").equals("") || dataObject.getString("CslImg").equals("null")){
								pic4.setImageResource(R.drawable.poto_nopic);
							}else{
								ImageLoader.getInstance().displayImage(IService.baseUrl+dataObject.getString("CslImg"), pic4);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Closes the dialog whether parsing finished or stopped at a JSONException.
				DialogTools.stopProgressDialog();
			}
			
		});
	}
	/** 积分规则 */
	public void getIntegralRuleUrl(String store_id){
		// Started only from a detail success handler when isIntegralRule is true; it writes just
		// integral_rule and never touches the progress dialog, which the detail handler closes.
		RequestParams params = new RequestParams();
		params.put("storeId", store_id);
		HttpUtil.get("post", IService.baseUrl+MyApplication.ItemSystemUrl+"Customer/GetIntegralRule", params, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// Uses the context field reached through this class, rather than the outer
				// activity instance used by the detail handlers' toasts.
				Toast.makeText(StoreDetailActivity.context, "网络异常，请检查您的网络", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					// No status field is checked; the text comes straight from data.Rmb and
					// data.Integral, e.g. Rmb "10" and Integral "1" give "消费10元积1分".
					JSONObject dataObject = response.getJSONObject("data");
					integral_rule.setText("消费"+dataObject.getString("Rmb")+"元积"+dataObject.getString("Integral")+"分");
				} catch (JSONException e) {
					// A missing data field or key leaves integral_rule with its layout text.
					e.printStackTrace();
				}
			}
		});
	}
}
