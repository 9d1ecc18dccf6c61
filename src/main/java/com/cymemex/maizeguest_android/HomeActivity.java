/*
 * Drives the home screen: a banner carousel of ads, a paged list of nearby stores fetched over
 * HTTP, a cart summary bar, a left sliding menu and a drop-down panel of account shortcuts.
 * onCreate binds the views and starts the first banner request. onResume chooses the coordinates
 * and, only while MyApplication.refreshHomePage is true, posts a delayed message that loads stores
 * into the shared data list shown by getHasView. Pull-to-refresh either reloads from page zero or
 * appends the next page. A background scheduler advances the carousel through a main-thread
 * Handler, and the isLogin preference gates most actions.
 */
package com.cymemex.maizeguest_android;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cymemex.maizeguest_android.adapter.HomeHotelListAdapter;
import com.cymemex.maizeguest_android.adapter.MyPagerAdapter1;
import com.cymemex.maizeguest_android.base.BaseActivity;
import com.cymemex.maizeguest_android.common.MyApplication;
import com.cymemex.maizeguest_android.entity.AdImageEntity;
import com.cymemex.maizeguest_android.entity.ExchangeDishByShopNotifyContent;
import com.cymemex.maizeguest_android.entity.StoreEntity;
import com.cymemex.maizeguest_android.http.HttpUtil;
import com.cymemex.maizeguest_android.utils.DialogTools;
import com.cymemex.maizeguest_android.utils.ImageUtils;
import com.cymemex.maizeguest_android.utils.MyAnimationUtils;
import com.cymemex.maizeguest_android.utils.SharedPreferencesUtil;
import com.cymemex.maizeguest_android.utils.Utils;
import com.cymemex.maizeguest_android.view.BannerViewPager;
import com.cymemex.maizeguest_android.view.CirclePageIndicator;
import com.cymemex.maizeguest_android.view.MyListView;
import com.cymemex.maizeguest_android.http.IService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener {
	/**
	 * Time of the last back press that showed the exit toast; dispatchKeyEvent compares it to
	 * detect a second press within two seconds.
	 */
	private long exitTime = 0;
	private MainLeftFragment mainLeftFragment = null;
	protected SlidingMenu menu;
	private View view = null;
	private BannerViewPager mPager;//页卡内容
	/**
	 * Holds at most four ads after each banner response; its size drives the carousel wrap-around
	 * in ScrollTask and the indicator position.
	 */
	private List<AdImageEntity> rolls = new ArrayList<AdImageEntity>(); // 广告集合
	private CirclePageIndicator mIndicator;//页卡小圆点
	private RelativeLayout banner_fl;
	private MyPagerAdapter1 pageViewAdapter;
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * Index the carousel moves to next; written by ScrollTask on the scheduler thread and by the
	 * page listener on the UI thread.
	 */
	private int currentItem = 0; // 当前页面
	/**
	 * Zero-based page index of the store list; reset to 0 on pull-down, incremented on pull-up,
	 * and stepped back when a load-more request fails.
	 */
	int page = 0;
	/**
	 * True while the include_more panel is closed; every show or hide animation flips it.
	 */
	boolean openFlag = true;
	PullToRefreshScrollView myScrollView = null; //外层的自定义滚动类
	private MyListView home_listview = null;// 显示萌邦列表
	private String lat;
	private String lng;
	/**
	 * Store rows shared with HomeHotelListAdapter; replaced on first-page loads and appended to on
	 * later pages.
	 */
	private List<StoreEntity> data = null;
	private HomeHotelListAdapter adapter = null;
	/**
	 * Row index of the last tapped store.
	 */
	int positionId=0;

	private Button home_button_topright1;
	private LinearLayout mysuggests;
	private LinearLayout myCenter;
	private LinearLayout myPoints;
	private LinearLayout activityshow;
	private LinearLayout myOrder;
	private LinearLayout myCollects;
	private TextView home_title_name;
	private FrameLayout content_fl;
	private ImageView all_menbang;
	private ImageView more_btn;
	private ImageView top_left;
	private TextView dish_totle_number;
	private TextView dish_totle_money;
	View include_more;
	/**
	 * Mode of the pull that started the current refresh; onSuccess reads it to decide whether to
	 * show the no-more-stores toast.
	 */
	private PullToRefreshBase.Mode CurrentMode;
	public RelativeLayout shopcar_ll;
	private FrameLayout content_hint;
	View has_data;
	private TextView home_set_address;
	View no_data;
	private ImageView home_button_topright2;
	String title_name;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		title_name = getIntent().getStringExtra("home_title_name");
		mainLeftFragment = new MainLeftFragment();
		// Set before onResume runs so the first resume loads the store list; getStorePageUrl
		// clears it after a successful response.
		MyApplication.refreshHomePage = true;
		SharedPreferencesUtil.leaveData(context, "clientId", "1");
		data= new ArrayList<StoreEntity>();
		// Views are bound first because the sliding menu setup, the banner request and its pager
		// all use them.
		initUi();
		initSlidingMenu(); //左侧滑菜单
		getHomeAdImagesUrl();
		showHasMenuData();

	}
	/**
	 * Offers to resume the previous order only when isLogin is anything other than "0",
	 * MyApplication.inAppFlag is set and the app-wide cart list is not empty; the alert uses id
	 * 11.
	 */
	public void showHasMenuData() {
		if (!SharedPreferencesUtil.gainData(context,
				"isLogin").equals("0")&&MyApplication.inAppFlag) {//登录
			if (MyApplication.getInstance().data.size() > 0) {//餐单里面有数据
				DialogTools.showAlert(HomeActivity.this, 11, "温馨提示",
						"您上一次的餐单中还有未下单的数据，是否继续上一次点餐", null);
			}
		}
	}
	/**
	 * Swaps the content area for the empty-state hint. The hint text is split at the first '设'
	 * character: the part before it stays plain and the rest is wrapped in a blue font tag, so in
	 * 'abc设置地址' only '设置地址' is colored. Tapping it reaches the home_set_address case in onClick.
	 */
	public void getNoView() {
		content_hint.removeAllViews();
		no_data=LayoutInflater.from(context).inflate(R.layout.home_no_store_hint_view, null);
		home_set_address = (TextView) no_data.findViewById(R.id.home_set_address);
		home_set_address.setOnClickListener(this);
		String hint=home_set_address.getText().toString();
		int tb=hint.indexOf("设");
		String text_b=hint.substring(0, tb);
		String text_m=hint.substring(tb, hint.length());//设置地址
		home_set_address.setText(Html.fromHtml(text_b+"<font color=#008cd6 size=18>"+text_m+"</font>"));
		content_hint.addView(no_data);
	}
	/**
	 * Replaces the content area with the store list, building a new adapter over the shared data
	 * list each time a page arrives, and closes the progress dialog opened by onResume. Tapping a
	 * row opens that store's menu; a long press offers to add the store to favourites.
	 */
	public void getHasView() {
		content_hint.removeAllViews();
		has_data=LayoutInflater.from(context).inflate(R.layout.home_has_data_view, null);
		home_listview = (MyListView)has_data.findViewById(R.id.home_listview);
		adapter = new HomeHotelListAdapter(this, data);
		home_listview.setAdapter(adapter);
		home_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// CLEAR_TOP removes any activities above an existing instance of the target screen
				// in the task before it is brought forward with the store ID.
				positionId=position;
				Intent intent = new Intent(context, HotleMenuActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("storeId", data.get(position).getID());
				startActivity(intent);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}

		});

		//设置长按listview点击事件
		home_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			// Needs isLogin "1", otherwise alert 6 is shown. Returning true consumes the long
			// press, so no item click follows it.
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View itemView,
					final int position, long id) {
				if(!SharedPreferencesUtil.gainData(context, "isLogin").equals("1")){
					DialogTools.showAlert(HomeActivity.this, 6, "温馨提示", "您还未登录，请登录后操作", null);
				}else{
					// The dialog is shown only while the activity is not finishing, and its window
					// content is replaced with the custom layout afterwards; the button listeners
					// capture position, so confirming favourites the same row that was pressed.
					final AlertDialog dlg = new AlertDialog.Builder(HomeActivity.this).create();
					if (!HomeActivity.this.isFinishing()) {
						dlg.show();
					}
					View view = getLayoutInflater().inflate(R.layout.dialog_home_setaddress_layout, null);
					TextView title_str = (TextView)view.findViewById(R.id.title_str);
					TextView content_str = (TextView)view.findViewById(R.id.content_str);
					Button cancle_btn = (Button)view.findViewById(R.id.cancle_btn);
					Button queding_btn = (Button)view.findViewById(R.id.queding_btn);
					title_str.setText(data.get(position).getName());
					content_str.setText("您是否要收藏？");
					cancle_btn.setText("取消");
					queding_btn.setText("确定");
					cancle_btn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dlg.cancel();
						}
					});
					queding_btn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The store ID is sent with collect type "1"; addCollectUrl reports
							// the outcome in a toast.
							addCollectUrl(data.get(position).getID(), "1");
							dlg.cancel();
						}
					});
					// Touches outside do not dismiss it; only the two buttons close it.
					dlg.setCanceledOnTouchOutside(false);
					dlg.getWindow().setContentView(view);		
				}
				return true;
			}

		});
		content_hint.addView(has_data);
		DialogTools.stopProgressDialog();
	}

	/**
	 * Runs on every return to the screen: refreshes the cart bar and, when a reload is pending,
	 * picks coordinates and schedules the store request.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Any app id other than "2" is reset to "1" while this screen is in front.
		if(!MyApplication.nowAppId.equals("2")){
			MyApplication.nowAppId = "1";
		}
		if(title_name!=null){
			home_title_name.setText(title_name);
		}
		// The cart bar appears only when the app-wide cart has items and the user is logged in;
		// setAllTotalData fills its count and total before it becomes visible.
		if (MyApplication.getInstance().data.isEmpty()) {
			shopcar_ll.setVisibility(View.GONE);
		} else {
			if(!SharedPreferencesUtil.gainData(context, "isLogin").equals("1")){
				shopcar_ll.setVisibility(View.GONE);
			}else{
				MyApplication.getInstance().setAllTotalData(
						dish_totle_number, dish_totle_money);
				shopcar_ll.setVisibility(View.VISIBLE);
			}
		}
		//1:先判断是否登录
		//2：以及经纬度
		if(!SharedPreferencesUtil.gainData(context, "isLogin").equals("1")){
			// Guests use MyApplication's current location. Message 3 fires on the main thread
			// after 1500 ms and calls getStorePageUrl with type "0", which replaces the list.
			if(MyApplication.refreshHomePage){
				DialogTools.startProgressDialog(this);
				lat = MyApplication.Lat+"";
				lng = MyApplication.Lng+"";
				mHandler.sendEmptyMessageDelayed(3, 1500);//取定位的
			}
		}else{
			// Logged-in users whose hasDefaultAddress is "0" also use the current location;
			// otherwise the saved Latitude and Longitude preferences are used.
			if(MyApplication.hasDefaultAddress.equals("0")){
				if(MyApplication.refreshHomePage){
					DialogTools.startProgressDialog(this);
					lat = MyApplication.Lat+"";
					lng = MyApplication.Lng+"";
					mHandler.sendEmptyMessageDelayed(3, 1500);//取定位的
				}
			}else{
				if(MyApplication.refreshHomePage){
					DialogTools.startProgressDialog(this);
					lat = SharedPreferencesUtil.gainData(context, "Latitude");
					lng = SharedPreferencesUtil.gainData(context, "Longitude");
					mHandler.sendEmptyMessageDelayed(3, 1500);//取默认的
				}
			}
		}
		if(SharedPreferencesUtil.gainData(context, "isLogin").equals("1")){
			// When logged in and the flag is set, pending dish or gift changes are reloaded from
			// local storage.
			if(MyApplication.refreshChangeDishOrGiftInfo){
				MyApplication.getInstance().checkHaveChangeDishData();//从本地去拿变更的餐单信息
			}
		}
	}
	/**
	 * A new single-thread scheduler is created on every start because onStop shuts the previous
	 * one down, and a shut-down executor rejects new tasks. ScrollTask first runs 4 s after start,
	 * then every 5 s.
	 */
	@Override
	public void onStart() {
		super.onStart();
		// 当Activity显示出来后，每五秒切换一次图片显示
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 4, 5,
				TimeUnit.SECONDS);
	}

	@Override
	public void onStop() {
		super.onStop();
		// 当Activity不可见的时候停止切换
		scheduledExecutorService.shutdown();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the image loader's in-memory cache and asks for a garbage collection as the screen
		// goes away.
		ImageLoader.getInstance().clearMemoryCache();
		System.gc();
	}
	private void initUi() {
		include_more = findViewById(R.id.include_more);
		activityshow = (LinearLayout)findViewById(R.id.activityshow);
		myOrder = (LinearLayout)findViewById(R.id.myOrder);
		myCollects = (LinearLayout)findViewById(R.id.myCollects);
		myPoints = (LinearLayout)findViewById(R.id.myPoints);
		mysuggests = (LinearLayout)findViewById(R.id.mysuggests);
		myCenter = (LinearLayout)findViewById(R.id.myCenter);
		myCenter.setOnClickListener(this);
		mysuggests.setOnClickListener(this);
		activityshow.setOnClickListener(this);
		myCollects.setOnClickListener(this);
		myOrder.setOnClickListener(this);
		myPoints.setOnClickListener(this);
		all_menbang = (ImageView)findViewById(R.id.all_menbang);
		all_menbang.setOnClickListener(this);
		home_title_name = (TextView)findViewById(R.id.home_title_name);
		content_fl = (FrameLayout)findViewById(R.id.content_fl);
		content_fl.setOnClickListener(this);
		content_hint = (FrameLayout)findViewById(R.id.content_hint);

		dish_totle_number = (TextView) findViewById(R.id.dish_totle_number);
		dish_totle_money = (TextView) findViewById(R.id.dish_totle_money);
		shopcar_ll = (RelativeLayout) findViewById(R.id.shopcar_ll);
		shopcar_ll.setOnClickListener(this);

		home_button_topright2 =(ImageView)findViewById(R.id.home_button_topright2);
		home_button_topright2.setOnClickListener(this);
		home_button_topright1 = (Button)findViewById(R.id.home_button_topright1);
		home_button_topright1.setOnClickListener(this);
		top_left = (ImageView)findViewById(R.id.home_button_topleft);
		top_left.setOnClickListener(this);
		more_btn = (ImageView)findViewById(R.id.more_btn);
		more_btn.setOnClickListener(this);
		banner_fl = (RelativeLayout) findViewById(R.id.banner_fl);
		mPager = (BannerViewPager) findViewById(R.id.pager);// 轮播控件
		mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);// 小圆点指示器
		// Lets the pager's parent intercept touch events again.
		mPager.getParent().requestDisallowInterceptTouchEvent(false);

		// Screen width minus 20 px, with four ninths of that as height, goes to the banner frame,
		// and width minus 30 px to the pager; on a 1080 px screen these are 1060 x 471 and 1050 x
		// 466, since integer division truncates.
		ImageUtils.adapterSgreenView(banner_fl, getSwidth() - 20,
				(getSwidth() - 20) * 4 / 9);
		ImageUtils.adapterSgreenView(mPager, getSwidth() - 30,
				(getSwidth() - 30) *4 /9);

		mPager.setOnPageChangeListener(new MyPageChangeListener());

		myScrollView = (PullToRefreshScrollView)findViewById(R.id.myScrollView);
		setRefreshListener(myScrollView);
		// BOTH enables pull-down to reload and pull-up to load the next page; the listener tells
		// them apart by the current mode.
		myScrollView.setMode(PullToRefreshBase.Mode.BOTH);
	}

	public void setRefreshListener(PullToRefreshScrollView listview) {
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Stamps the refresh header with the current date and time in abbreviated form.
				String label = DateUtils.formatDateTime(
						context,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
				// Saved so the response handler can tell a pull-down from a pull-up. The
				// coordinates then follow the same choice as onResume: current location for guests
				// and users without a default address, saved preferences otherwise.
				CurrentMode = refreshView.getCurrentMode();
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);	
				//1:先判断是否登录
				//2：以及经纬度
				if(!SharedPreferencesUtil.gainData(context, "isLogin").equals("1")){
					lng = MyApplication.Lng+"";
					lat = MyApplication.Lat+"";
				}else{
					if(MyApplication.hasDefaultAddress.equals("0")){
						lng = MyApplication.Lng+"";
						lat = MyApplication.Lat+"";
					}else{
						// 获取getFirstAddress
						lng = SharedPreferencesUtil.gainData(context, "Longitude");
						lat = SharedPreferencesUtil.gainData(context, "Latitude");
					}
				}
				// Pull-down clears the list and notifies the adapter at once so old rows vanish,
				// resets to page 0 and reloads the banner too; pull-up requests page + 1 in append
				// mode, so after pages 0 and 1 it asks for page 2.
				if (CurrentMode.compareTo(PullToRefreshBase.Mode.PULL_FROM_START) == 0) {//PULL_FROM_START下拉刷新
					data.clear();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					page = 0;
					getHomeAdImagesUrl();
					getStorePageUrl("0",lng,lat,page+"");
				} else {//上拉加载
					page++;
					getStorePageUrl("1",lng,lat,page+"");
				}
			}
		});
	}

	/**
	 * Created on the main thread, so the setCurrentItem call that ScrollTask triggers from the
	 * scheduler thread runs on the UI thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			mPager.setCurrentItem(currentItem);
		}
	};
	/**
	 * Also bound to the main thread. Messages 1 and 2 set the panel's visibility 300 ms after its
	 * animation starts; message 3 loads stores with type "0" using the lat, lng and page fields as
	 * they are when it fires.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				include_more.setVisibility(View.VISIBLE);
				break;
			case 2:
				include_more.setVisibility(View.INVISIBLE);
				break;
			case 3:
				getStorePageUrl("0",lng,lat,page+"");
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 初始化滑动菜单
	 */
	private void initSlidingMenu() {
		// Left menu, dragged only from the screen margin, whose width is five sixths of the screen
		// (900 px on a 1080 px screen); the left fragment is placed into menu_left_frame of the
		// menu layout.
		menu = new SlidingMenu(this);
		menu.setMode(SlidingMenu.LEFT);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		menu.setShadowDrawable(R.drawable.shadow);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setBehindWidth(getSwidth() * 5 / 6);
		menu.setFadeDegree(0.35f);
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		menu.setMenu(R.layout.main_left_fragment);
		getSupportFragmentManager().beginTransaction()
		.replace(R.id.menu_left_frame, mainLeftFragment).commit();
	}

	/**
	 * Reads the default display's width in pixels at call time.
	 */
	private int getSwidth() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;

	}
	/**
	 * Fetches one page of 20 stores. Type "0" replaces the list and shows the empty hint when
	 * nothing comes back; type "1" appends and only reports that there are no more. The
	 * coordinates sent are chosen here: saved Latitude and Longitude when logged in with a default
	 * address, otherwise MyApplication's current location, with a fixed fallback pair.
	 */
	public void getStorePageUrl(final String type,String lng,String lat,String page) {
		RequestParams params = new RequestParams();
		if(SharedPreferencesUtil.gainData(context, "isLogin").equals("1")&&MyApplication.hasDefaultAddress.equals("1")){
			// 获取getFirstAddress
			params.add("lat",SharedPreferencesUtil.gainData(context, "Latitude"));
			params.add("lng", SharedPreferencesUtil.gainData(context, "Longitude"));
		}else{
			// The fixed pair is used when the current latitude renders as an empty string or as
			// "null".
			if(MyApplication.Lat+""!=null&&!(MyApplication.Lat+"").equals("")&&!(MyApplication.Lat+"").equals("null")){
				params.add("lat", MyApplication.Lat+"");
				params.add("lng", MyApplication.Lng+"");
			}else{//默认坐标
				params.add("lat", "22.284019");
				params.add("lng", "113.571584");
			}
		}
		// PageIndex carries the zero-based page value passed in.
		params.put("PageIndex",page);
		params.put("PageSize","20");
		HttpUtil.get("post", IService.baseUrl+MyApplication.ItemSystemUrl+"V3/Store/GetStorePage", params, new JsonHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// A failed load-more undoes the page increment so the next pull-up asks for the
				// same page again: page 2 failing goes back to 1, and the retry requests 2.
				if (type.equals("1") && HomeActivity.this.page > 0) {
					HomeActivity.this.page--;
				}
				myScrollView.onRefreshComplete();
				DialogTools.stopProgressDialog();
			}

			@SuppressWarnings("deprecation")
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					// A first-page response clears the list before parsing.
					if(type.equals("0")){
						data.clear();
					}
					// Each element of data.EntityArray becomes one StoreEntity; a missing field
					// throws JSONException, which ends parsing and only stops the progress dialog.
					JSONArray entityArray = response.getJSONObject("data").getJSONArray("EntityArray");
					if(entityArray.length()>0){
						for (int i = 0; i < entityArray.length(); i++) {
							StoreEntity store = new StoreEntity();
							JSONObject entityObject=entityArray.getJSONObject(i);
							store.setName(entityObject.getString("Name"));
							store.setIcon(entityObject.getString("Logo"));
							store.setAddress(entityObject.getString("Address"));
							store.setID(entityObject.getString("ID"));
							store.setOpenTime(entityObject.getString("OpenTime"));
							store.setLat(entityObject.getString("Lat"));
							store.setLng(entityObject.getString("Lng"));
							store.setDeliverPrice(entityObject.getString("DeliverPrice"));
							store.setIsDiscount(entityObject.getBoolean("IsDiscount"));
							store.setSupportCount(entityObject.getString("SupportCount"));
							store.setPackPrice(entityObject.getString("PackPrice"));
							store.setVerifyState(entityObject.getString("VerifyState"));
							store.setIsOpen(entityObject.getBoolean("IsOpen"));
							store.setSendPrice(entityObject.getString("SendPrice"));
							store.setExistenceType(entityObject.getString("ExistenceType"));
							data.add(store);
						}
						// Rebuilds the list view over the updated data, which also stops the
						// progress dialog.
						getHasView();
					}else{
						if(type.equals("1")){
							// An empty append page reports no more stores only when the user
							// pulled up; an empty first page swaps in the empty-state hint.
							if(CurrentMode.compareTo(PullToRefreshBase.Mode.PULL_FROM_START) != 0){
								Toast.makeText(context, "没有更多店铺信息！", Toast.LENGTH_SHORT).show();
							}
						}
						if(type.equals("0")){
							getNoView();
							Toast.makeText(context, "当前地址没有店铺信息！", Toast.LENGTH_SHORT).show();
						}
						DialogTools.stopProgressDialog();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					DialogTools.stopProgressDialog();
				}
				// Cleared even when parsing failed, so later resumes do not reload until something
				// sets it again.
				MyApplication.refreshHomePage = false;
				//待处理餐单
				if(MyApplication.loginShowMessage){
					getNoGetOrderInfoUrl();
					MyApplication.loginShowMessage = false;
				}
				myScrollView.onRefreshComplete();
				Utils.checkDataForReStart(HomeActivity.this);
			}
		});
	}
	/**
	 * Loads the banner ads, choosing coordinates the same way as the store list. Only a status of
	 * "0" with a non-empty data array touches the carousel; otherwise the previous ads and adapter
	 * stay in place.
	 */
	public void getHomeAdImagesUrl() {
		RequestParams params = new RequestParams();
		if(SharedPreferencesUtil.gainData(context, "isLogin").equals("1")&&MyApplication.hasDefaultAddress.equals("1")){
			// 获取getFirstAddress
			params.add("lat",SharedPreferencesUtil.gainData(context, "Latitude"));
			params.add("lng", SharedPreferencesUtil.gainData(context, "Longitude"));
		}else{
			if(MyApplication.Lat+""!=null&&!(MyApplication.Lat+"").equals("")&&!(MyApplication.Lat+"").equals("null")){
				params.add("lat", MyApplication.Lat+"");
				params.add("lng", MyApplication.Lng+"");
			}else{//默认坐标
				params.add("lat", "22.284019");
				params.add("lng", "113.571584");
			}
		}
		HttpUtil.get("post", IService.baseUrl+MyApplication.ItemSystemUrl+"Advertise/GetHomeAdImages", params, new JsonHttpResponseHandler() {
			@SuppressWarnings("deprecation")
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					if(response.getString("status").equals("0")){
						JSONArray dataArray = response.getJSONArray("data");
						if(dataArray.length()>0){
							rolls.clear();
							for (int i = 0; i < dataArray.length(); i++) {
								JSONObject dataObject=dataArray.getJSONObject(i);
								AdImageEntity adiamge = new AdImageEntity();
								adiamge.setIamgeUrl(dataObject.getString("Image"));
								adiamge.setStoreId(dataObject.getString("StoreId"));
								// DishId is optional: its key is searched for in the object's JSON
								// text, and an empty string is stored when it is absent.
								if(dataObject.toString().contains("DishId")){
									adiamge.setDishId(dataObject.getString("DishId"));
								}else{
									adiamge.setDishId("");
								}
								int position = dataObject.getInt("Position");
								adiamge.setPosition(position);
								// Only the first four array entries are kept, in response order,
								// before sorting.
								if(i < 4){
									rolls.add(adiamge);
								}
							}
							// Sorts ascending by Position: with lhs at 3 and rhs at 1, dayIndexA
							// is 1 and dayIndexB is 3, so the result is 1 and lhs goes after rhs;
							// equal positions keep their order because Collections.sort is stable.
							Collections.sort(rolls, new Comparator<AdImageEntity>(){  

								public int compare(AdImageEntity lhs, AdImageEntity rhs) {  

									int dayIndexA = rhs.getPosition();
									int dayIndexB = lhs.getPosition();

									int result = 0;
									if( dayIndexA != dayIndexB ){
										if( dayIndexA < dayIndexB ){
											result = 1;
										}else if( dayIndexA > dayIndexB){
											result = -1;
										}
									}

									return result; 
								}  
							}); 
							// A new adapter is built for each response, and the indicator is shown
							// and attached to the pager only once ads exist.
							pageViewAdapter = new MyPagerAdapter1(getSupportFragmentManager(), rolls, HomeActivity.this);
							mPager.setAdapter(pageViewAdapter);
							mIndicator.setVisibility(View.VISIBLE);
							mIndicator.setViewPager(mPager);
						}	
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * Adds a favourite of the given type for GoalId. A network failure shows a generic toast; on
	 * success data.state decides between a success toast and the server's own data.value message.
	 */
	public void addCollectUrl(String GoalId,String CollectType){
		RequestParams params = new RequestParams();
		params.put("GoalId", GoalId);
		params.put("type", CollectType);
		HttpUtil.get("post", IService.baseUrl+MyApplication.ItemSystemUrl+"Collect/Add", params, new JsonHttpResponseHandler(){

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				Toast.makeText(context, "网络异常，请检查您的网络", Toast.LENGTH_SHORT).show();
			}

			@SuppressWarnings("deprecation")
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					JSONObject dataObject = response.getJSONObject("data");
					if (dataObject.getBoolean("state")) {// 是否收藏成功
						Toast.makeText(context, "收藏成功", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(context, dataObject.getString("value"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}

	/**
	 * Handles every registered view. While openFlag is true the include_more panel is closed:
	 * more_btn toggles it, while content_fl and all_menbang only close it when open. Each panel
	 * entry closes the panel first, then opens its screen when isLogin is "1" or shows alert 6.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.content_fl:
			if(!openFlag){
				MyAnimationUtils.loadAnimation(context, include_more, R.anim.down_out);
				mHandler.sendEmptyMessageDelayed(2, 300);
				openFlag = true;
			}
			break;
		case R.id.home_button_topleft:
			menu.showMenu(true);
			break;
		case R.id.home_button_topright1:
			menu.showSecondaryMenu(true);
			break;
		case R.id.home_button_topright2://顶部右上角搜索
			Intent intent1 = new Intent(context, SearchActivity.class);
			intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent1);
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
			break;
		case R.id.more_btn:
			if(openFlag){
				MyAnimationUtils.loadAnimation(context, include_more, R.anim.down_in);
				mHandler.sendEmptyMessageDelayed(1, 300);
				openFlag = false;
			}else{
				MyAnimationUtils.loadAnimation(context, include_more, R.anim.down_out);
				mHandler.sendEmptyMessageDelayed(2, 300);
				openFlag = true;
			}
			break;
		case R.id.shopcar_ll:
			Intent intent = new Intent(context,MyMenuOrderActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
			break;
		case R.id.qiehuan_address_btn:
			if(!SharedPreferencesUtil.gainData(context, "isLogin").equals("1")){
				DialogTools.showAlert(this, 6, "温馨提示", "您还未登录，请登录后操作", null);
			}else{
				// Logged-in users go to the address list, after the view field is removed from
				// content_fl if it is set.
				if(view!=null){
					content_fl.removeView(view);
				}
				Intent intent3 = new Intent(context, AddressListActivity.class);
				intent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent3);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
			break;
		case R.id.home_set_address:
			if(SharedPreferencesUtil.gainData(context, "isLogin").equals("1")){
				// Logged-in users with no address at all (hasAddress "0") go to the add-address
				// screen with the "must" extra; everyone else picks from the address list.
				if(MyApplication.hasAddress.equals("0")){
					Intent intent0 = new Intent(context, AddNewAddressOneStepActivity.class);
					intent0.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent0.putExtra("must", "must");
					startActivity(intent0);
				}else{
					Intent intent0 = new Intent(context, AddressListActivity.class);
					intent0.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent0);
				}
			}else{
				DialogTools.showAlert(this, 6, "温馨提示", "您还未登录，请登录后操作", null);
			}
			break;
		case R.id.all_menbang:
			if(!openFlag){
				MyAnimationUtils.loadAnimation(context, include_more, R.anim.down_out);
				mHandler.sendEmptyMessageDelayed(2, 300);
				openFlag = true;
			}
			break;
		case R.id.myOrder:
			MyAnimationUtils.loadAnimation(context, include_more, R.anim.down_out);
			mHandler.sendEmptyMessageDelayed(2, 300);
			openFlag = true;
			if(SharedPreferencesUtil.gainData(context, "isLogin").equals("1")){
				Intent intent0 = new Intent(this,MyOrderActivity.class);
				intent0.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent0);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}else{
				DialogTools.showAlert(this, 6, "温馨提示", "您还未登录，请登录后操作", null);
			}
			break;
		case R.id.myPoints:
			MyAnimationUtils.loadAnimation(context, include_more, R.anim.down_out);
			mHandler.sendEmptyMessageDelayed(2, 300);
			openFlag = true;
			if(SharedPreferencesUtil.gainData(context, "isLogin").equals("1")){
				Intent intent0 = new Intent(this,MemberProfileActivity.class);
				intent0.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent0);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}else{
				DialogTools.showAlert(this, 6, "温馨提示", "您还未登录，请登录后操作", null);
			}
			break;
		case R.id.myCollects:
			MyAnimationUtils.loadAnimation(context, include_more, R.anim.down_out);
			mHandler.sendEmptyMessageDelayed(2, 300);
			openFlag = true;
			if(SharedPreferencesUtil.gainData(context, "isLogin").equals("1")){
				Intent intent0 = new Intent(this,MyCollectsActivity.class);
				intent0.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent0);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}else{
				DialogTools.showAlert(this, 6, "温馨提示", "您还未登录，请登录后操作", null);
			}
			break;
		case R.id.activityshow:
			MyAnimationUtils.loadAnimation(context, include_more, R.anim.down_out);
			mHandler.sendEmptyMessageDelayed(2, 300);
			openFlag = true;
			if(SharedPreferencesUtil.gainData(context, "isLogin").equals("1")){
				// Logged-in users get DialogTools.showAlert(this) here instead of a new screen.
				DialogTools.showAlert(this);
			}else{
				DialogTools.showAlert(this, 6, "温馨提示", "您还未登录，请登录后操作", null);
			}
			break;
		case R.id.mysuggests:
			MyAnimationUtils.loadAnimation(context, include_more, R.anim.down_out);
			mHandler.sendEmptyMessageDelayed(2, 300);
			openFlag = true;
			if(SharedPreferencesUtil.gainData(context, "isLogin").equals("1")){
				Intent intent0 = new Intent(this,MySuggestActivity.class);
				intent0.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent0);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}else{
				DialogTools.showAlert(this, 6, "温馨提示", "您还未登录，请登录后操作", null);
			}
			break;
		case R.id.myCenter:
			MyAnimationUtils.loadAnimation(context, include_more, R.anim.down_out);
			mHandler.sendEmptyMessageDelayed(2, 300);
			openFlag = true;
			if(SharedPreferencesUtil.gainData(context, "isLogin").equals("1")){
				Intent intent0 = new Intent(this,UserCenterActivity.class);
				intent0.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent0);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}else{
				DialogTools.showAlert(this, 6, "温馨提示", "您还未登录，请登录后操作", null);
			}
			break;
		}
	}
	/**
	 * 轮播子类 *
	 */
	private class ScrollTask implements Runnable {
		@Override
		public void run() {
			// Runs on the scheduler thread: computes the next index under the pager's lock and
			// posts the change to handler. With four ads, index 3 becomes (3 + 1) % 4 = 0,
			// wrapping to the first ad.
			synchronized (mPager) {
				// 广告还未加载时跳过，避免任务因异常终止
				if (rolls.size() == 0) {
					return;
				}
				currentItem = (currentItem + 1) % rolls.size();
				handler.obtainMessage().sendToTarget();
			}
		}
	}

	/**
	 * 页面变化监听器 *
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		private int oldPosition = 0;
		/**
		 * Syncs currentItem with manual swipes so the next automatic step continues from the page
		 * the user chose, and moves the indicator dot to position modulo the ad count.
		 */
		@Override
		public void onPageSelected(int position) {
			currentItem = position;
			mIndicator.setCurrentItem(currentItem % rolls.size());
		}
		@Override
		public void onPageScrollStateChanged(int state) {
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back on key down is always consumed. A press more than 2000 ms after the last recorded
		// one shows the toast and records its time; a second press within that window, such as at
		// 0 ms and 1500 ms, sends the home-screen intent instead of finishing this activity.
		boolean bRet = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(context, "再按一次就退出程序了！", Toast.LENGTH_SHORT)
				.show();
				exitTime = System.currentTimeMillis();
			} else {
				Intent home = new Intent(Intent.ACTION_MAIN);
				home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				home.addCategory(Intent.CATEGORY_HOME);
				startActivity(home);

			}
			bRet = true;
		} else {
			bRet = super.dispatchKeyEvent(event);
		}
		return bRet;
	}
	/**
	 * Fetches order items awaiting action. A non-empty data array replaces the three app-wide
	 * lists: ChangeDishState "1" or "2" files the item as a changed dish (OrderType 0) or a
	 * changed gift (any other OrderType), and every other state as a cancellation;
	 * checkHaveChangeDishData then processes what was stored. An empty array leaves the lists
	 * untouched.
	 */
	@Override
	public void getNoGetOrderInfoUrl() {
		HttpUtil.get("post", IService.baseUrl+MyApplication.ItemSystemUrl+"Order/GetUnProcessOrderItem",
				new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				JSONArray dataArray;
				try {
					dataArray = response.getJSONArray("data");
					if (dataArray.length() > 0) {
						MyApplication.getInstance().changeDishData.clear();//换菜   OrderType	0
						MyApplication.getInstance().changeGiftData.clear();//换礼品 	OrderType   1
						MyApplication.getInstance().cancleData.clear();//取消
						for (int i = 0; i < dataArray.length(); i++) {
							JSONObject dataObject = dataArray.getJSONObject(i);
							ExchangeDishByShopNotifyContent exchangeDish = new ExchangeDishByShopNotifyContent();
							String storeId = dataObject.getString("StoreId");
							dataObject.getString("GiftName");
							int OrderType = dataObject.getInt("OrderType");
							String StoreName = dataObject.getString("StoreName");
							String DishName = dataObject.getString("DishName");
							String DishId = dataObject.getString("DishId");
							String ID = dataObject.getString("ID");
							String ChangeDishState = dataObject.getString("ChangeDishState");
							String Reason = dataObject.getString("Reason");

							exchangeDish.setBossID(storeId);
							exchangeDish.setDishID(DishId);
							exchangeDish.setDishName(DishName);
							exchangeDish.setOrderType(OrderType);
							exchangeDish.setReason(Reason);
							exchangeDish.setStoreName(StoreName);
							exchangeDish.setSubOrderID(ID);

							//获取到数据，将数据保存在本地，以后取数据就从本地取 
							if(ChangeDishState.equals("1")||ChangeDishState.equals("2")){
								//OrderType 换菜方式,0赠送菜品 1赠送礼品
								if(OrderType==0){
									MyApplication.getInstance().savaChangeDish(exchangeDish);//变更为赠菜信息(换菜品)
								}else{
									MyApplication.getInstance().savaChangeGift(exchangeDish);//变更为赠菜信息(换礼品)
								}

							}else{
								MyApplication.getInstance().savaCancleDishOrGift(exchangeDish);//取消菜
							}
						}
						MyApplication.getInstance().checkHaveChangeDishData();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
			}
		});
	}
}
