/*
 * Shows one store's menu as two linked lists, categories on the left and dishes on the right, with
 * an ad banner above that turns its own pages. onCreate asks for the store's fees and for banner
 * ads. onResume then either recounts from the shared cart in MyApplication or, while
 * refreshShopPage is set, loads categories first and dishes after them. Tapping a dish adds one to
 * its count, rewrites the cart through savaData, raises its category badge and flies an icon
 * toward the cart bar. The scroll listener uses positionList to keep the left highlight on the
 * first visible dish's category. Every way out saves the cart first when isSaveData is set.
 */
package com.cymemex.maizeguest_android;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;
import com.cymemex.maizeguest_android.adapter.MenuListAdapter;
import com.cymemex.maizeguest_android.adapter.MenuTitleAdapter;
import com.cymemex.maizeguest_android.adapter.MyPagerAdapter2;
import com.cymemex.maizeguest_android.base.BaseActivity;
import com.cymemex.maizeguest_android.common.MyApplication;
import com.cymemex.maizeguest_android.dialog.ToLoginActivity;
import com.cymemex.maizeguest_android.entity.AdImageEntity;
import com.cymemex.maizeguest_android.entity.DishEntity;
import com.cymemex.maizeguest_android.entity.MenuListItemEntity;
import com.cymemex.maizeguest_android.entity.MenuOrderItemEntity;
import com.cymemex.maizeguest_android.entity.MenuTitleEntity;
import com.cymemex.maizeguest_android.entity.MenuXiFen;
import com.cymemex.maizeguest_android.http.HttpUtil;
import com.cymemex.maizeguest_android.utils.DateUtils;
import com.cymemex.maizeguest_android.utils.DialogTools;
import com.cymemex.maizeguest_android.utils.ImageUtils;
import com.cymemex.maizeguest_android.utils.SharedPreferencesUtil;
import com.cymemex.maizeguest_android.view.BannerViewPager;
import com.cymemex.maizeguest_android.view.CirclePageIndicator;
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

/**
 * 点餐页面
 * 
 */

public class HotleMenuActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Left category list adapter over data1; it is notified after every change to the counts or to
	 * the checked flags.
	 */
	private MenuTitleAdapter adapter1;
	public MenuListAdapter adapter2;
	/**
	 * Category rows; the checked flag holds the strings "1" or "0", and at most one row is set to
	 * "1" by the code here.
	 */
	private List<MenuTitleEntity> data1 = null;
	/**
	 * Dish rows, filled by getStoreDishesUrl and then sorted by DishTypeSort; list positions in
	 * the right list index straight into it.
	 */
	public List<MenuListItemEntity> data2 = null;
	/**
	 * Set to true while the dish list is touch-scrolling or flinging, and to false when it comes
	 * to rest.
	 */
	private boolean scrollFlag = false;
	private int old_position = 0;
	private ListView classify_title_listview;
	public ActionSlideExpandableListView classify_detail_listview;
	private ImageView top_return;
	public LinearLayout shopcar_ll;
	public TextView dish_totle_number, dish_totle_money;
	private ImageView buyImg;
	/**
	 * Full-window overlay that holds the flying cart icon; setAnim replaces it on each add.
	 */
	private ViewGroup anim_mask_layout;// 动画层
	private TextView title_name;
	private ImageView hotle_detai;
	private String storeId;
	/**
	 * Dish to jump to and highlight once the dishes arrive; null or "" means no jump.
	 */
	private String dishId;// 需要定位并选中的菜品id
	private String storeName;
	/**
	 * sendFree, packPrice, sendPrice and points stay "0" until a store detail response replaces
	 * them.
	 */
	private String sendFree = "0";
	private String packPrice = "0";
	private String sendPrice = "0";
	private String points = "0";
	/**
	 * Category id of the dish that dishId names, used to highlight the left list.
	 */
	private String dish_parent_Id;
	CirclePageIndicator mIndicator;
	BannerViewPager mPager;
	private RelativeLayout banner_fl;
	/**
	 * Banner ads; ScrollTask reads its size, and only a non-empty ad response replaces it.
	 */
	private List<AdImageEntity> rolls = new ArrayList<AdImageEntity>();
	MyPagerAdapter2 pageViewAdapter;
	/**
	 * Banner page index, written by ScrollTask on the executor thread and by the page listener on
	 * the UI thread.
	 */
	private int currentItem = 0;
	View zanwei_view;
	private static List<DishEntity> dishsData = new ArrayList<DishEntity>();
	/**
	 * A new executor is made in each onStart because onStop shuts the old one down and a shut-down
	 * executor cannot run tasks again.
	 */
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * Rows where a new DishTypeId begins, taken in the order of the dish response; it stays null
	 * until dishes load, and the scroll listener skips its category check until then.
	 */
	List<Integer> positionList = null;
	ListScrollListener scrollListener;

	/**
	 * Created on the UI thread, so messages that ScrollTask sends from its background thread
	 * change the pager page on the UI thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			mPager.setCurrentItem(currentItem);// 切换当前显示的图片
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// refreshShopPage is set to true here so that the onResume after creation loads the
		// categories and dishes from the server.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hotle_menu);
		MyApplication.refreshShopPage = true;
		data1 = new ArrayList<MenuTitleEntity>();
		data2 = new ArrayList<MenuListItemEntity>();
		initUi();
		Intent intent = getIntent();
		storeId = intent.getStringExtra("storeId");
		dishId = intent.getStringExtra("dishId");
		// Guests, and users without a default address, get the store detail request that uses
		// MyApplication's Lng/Lat and fills only the delivery and packing fees. Logged-in users
		// with a default address send the stored coordinates, and the answer also fills sendPrice
		// and points.
		if (!SharedPreferencesUtil.gainData(context, "isLogin").equals("1")) {
			getStoreDetailNoLoginUrl(storeId, MyApplication.Lng + "", MyApplication.Lat + "");
		} else {
			if (MyApplication.hasDefaultAddress.equals("1")) { // 有地址且是默认地址
				getStoreDetailUrl(storeId, SharedPreferencesUtil.gainData(context, "Longitude"),
						SharedPreferencesUtil.gainData(context, "Latitude"));
			} else { // 有地址但不是默认地址，或没有地址
				getStoreDetailNoLoginUrl(storeId, MyApplication.Lng + "", MyApplication.Lat + "");
			}
		}
		getInnerAdUrlUrl(storeId);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The cart bar shows only when the cart holds something and the user is logged in.
		MyApplication.getInstance().setAllTotalData(dish_totle_number, dish_totle_money);
		if (MyApplication.getInstance().data.isEmpty()) {
			shopcar_ll.setVisibility(View.INVISIBLE);
		} else {
			if (SharedPreferencesUtil.gainData(context, "isLogin").equals("1")) {
				shopcar_ll.setVisibility(View.VISIBLE);
			} else {
				shopcar_ll.setVisibility(View.INVISIBLE);
			}

		}
		// When the menu is already loaded, every count is rebuilt from the shared cart and no
		// request is sent. Spec counts are looked up under their own IDs, the same keys savaData
		// writes them under.
		if (!MyApplication.refreshShopPage) {
			for (int i = 0; i < data1.size(); i++) {
				data1.get(i).setNumber(getClassNumberFromData(data1.get(i).getTitleId()));
			}
			for (int i = 0; i < data2.size(); i++) {
				data2.get(i).setNumber(getNumberFromData(data2.get(i).getID()));
				List<MenuXiFen> xifenList = data2.get(i).getXifenList();
				for (int j = 0; j < xifenList.size(); j++) {
					xifenList.get(j).setDishNumber(getNumberFromData(xifenList.get(j).getID()));
				}
			}
			adapter1.notifyDataSetChanged();
			adapter2.notifyDataSetChanged();
		} else {
			// The progress dialog stays up until one of the two requests ends. The 500 ms delayed
			// message then starts the category request through mhandler.
			DialogTools.startProgressDialog(this);
			mhandler.sendEmptyMessageDelayed(1, 500);
		}
	}

	private void initUi() {
		// 列表底部占位视图
		zanwei_view = LayoutInflater.from(this).inflate(R.layout.item_zanwei, null);
		dish_totle_number = (TextView) findViewById(R.id.dish_totle_number);
		dish_totle_money = (TextView) findViewById(R.id.dish_totle_money);
		banner_fl = (RelativeLayout) findViewById(R.id.banner_fl);
		top_return = (ImageView) findViewById(R.id.top_return);
		shopcar_ll = (LinearLayout) findViewById(R.id.shopcar_ll);
		shopcar_ll.setOnClickListener(this);
		top_return.setOnClickListener(this);
		hotle_detai = (ImageView) findViewById(R.id.hotle_detai);
		hotle_detai.setOnClickListener(this);
		title_name = (TextView) findViewById(R.id.title_name);
		// 图片轮播initView控件
		mPager = (BannerViewPager) findViewById(R.id.pager);
		mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		mIndicator.setVisibility(View.GONE);
		// 给viewpager设置父类，取消事件拦截
		mPager.getParent().requestDisallowInterceptTouchEvent(false);
		// Banner box is the screen width minus 20 with a 4:9 height, and the pager inside is the
		// width minus 30. On a 1080 px screen that gives 1060×471 and 1050×466, since integer
		// division drops the fraction.
		ImageUtils.adapterSgreenView(banner_fl, getSwidth() - 20, (getSwidth() - 20) * 4 / 9);
		ImageUtils.adapterSgreenView(mPager, getSwidth() - 30, (getSwidth() - 30) * 4 / 9);
		mPager.setOnPageChangeListener(new MyPageChangeListener());
		classify_title_listview = (ListView) findViewById(R.id.classify_title_listview);
		classify_detail_listview = (ActionSlideExpandableListView) findViewById(R.id.classify_detail_listview);
		adapter1 = new MenuTitleAdapter(HotleMenuActivity.this, data1);
		classify_title_listview.setAdapter(adapter1);
		// 点击左侧分类，选中该分类并将右侧列表滑到该分类的第一道菜
		classify_title_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				for (int i = 0; i < data1.size(); i++) {
					if (i == position) {
						data1.get(i).setChecked("1");
					} else {
						data1.get(i).setChecked("0");
					}
				}
				adapter1.notifyDataSetChanged();
				int dishPosition = selectPosition(data1.get(position).getTitleId());
				classify_detail_listview.setSelection(dishPosition);
				classify_detail_listview.smoothScrollBy(5, 100);
			}
		});

		adapter2 = new MenuListAdapter(this, data2);
		classify_detail_listview.addFooterView(zanwei_view);
		classify_detail_listview.setAdapter(adapter2);
		scrollListener = new ListScrollListener();
		classify_detail_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
				if (SharedPreferencesUtil.gainData(context, "isLogin").equals("1")) {
					if (MyApplication.hasAddress.equals("0")) {// 未设置送餐地址
						DialogTools.showAlert(HotleMenuActivity.this, 1, "温馨提示", "您尚未设置送餐地址，是否现在进行设置?", null);
						return;
					}
					if (MyApplication.hasDefaultAddress.equals("0")) {// 有地址但未设置默认地址弹框
						DialogTools.showAlert(HotleMenuActivity.this, 2, "温馨提示", "您尚未设置默认送餐地址，是否现在进行设置?", null);
					} else if (position < data2.size()) {// 已经有默认地址
						if (data2.get(position).getExistenceType().equals("0")) {
							if (data2.get(position).isIsValid()) {
								if (data2.get(position).isStoreIsOpen()) {
									if (data2.get(position).getXifenList().size() > 0) {
										// 有细分规格的菜不在此处加入购物车
									} else {
										// Marks the cart as changed, so the exit paths write it to
										// SQLite.
										MyApplication.isSaveData = true;
										for (int i = 0; i < data2.size(); i++) {
											data2.get(i).setIsChecked("0");
										}
										// The adapter is refreshed before savaData, and the
										// category badge goes up by one only after the cart is
										// saved. The cart totals and bar visibility update only
										// when the fly animation ends.
										data2.get(position).setNumber(data2.get(position).getNumber() + 1);
										adapter2.notifyDataSetChanged();// 先刷新数据
										savaData();
										clickAddClassNumber(data2.get(position).getDishTypeId());
										// 动画
										int[] start_location = new int[2];
										// The tapped row's top-left corner in window coordinates
										// is where the flying icon starts.
										view.getLocationInWindow(start_location);// 获取点击的item左上角的坐标
										buyImg = new ImageView(HotleMenuActivity.this);
										buyImg.setImageResource(R.drawable.sign);
										// 设置buyImg的内容
										setAnim(buyImg, start_location);// 开始执行动画
									}
								} else {
									showMsg("店铺正在休息中");
								}

							} else {
								showMsg("该菜已卖完");
							}

						} else {
							showMsg("电子菜单仅支持电话下单");
						}
					}

				} else {// 未登录
					Intent intent2 = new Intent(HotleMenuActivity.this, ToLoginActivity.class);
					intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent2);
					overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
					return;
				}

			}
		});
		classify_detail_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int arg2, long arg3) {
				if (!SharedPreferencesUtil.gainData(context, "isLogin").equals("1")) {// 未登录
					DialogTools.showAlert(HotleMenuActivity.this, 6, "温馨提示", "您还未登录，请登录后操作", null);
				} else {
					if (arg2 >= data2.size()) {
						return true;
					}
					// The dialog is shown first, and the custom layout is installed on its window
					// afterwards with setContentView. Touching outside does not close it.
					// Confirming sends a favourite request of type "2" for the pressed dish.
					final AlertDialog dlg = new AlertDialog.Builder(HotleMenuActivity.this).create();
					if (!HotleMenuActivity.this.isFinishing()) {
						dlg.show();
					}
					View view = getLayoutInflater().inflate(R.layout.dialog_home_setaddress_layout, null);
					TextView title_str = (TextView) view.findViewById(R.id.title_str);
					TextView content_str = (TextView) view.findViewById(R.id.content_str);
					Button cancle_btn = (Button) view.findViewById(R.id.cancle_btn);
					Button queding_btn = (Button) view.findViewById(R.id.queding_btn);
					title_str.setText(data2.get(arg2).getName());
					content_str.setText("您是否要收藏？");
					cancle_btn.setText("取消");
					queding_btn.setText("确定");
					cancle_btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							dlg.cancel();
						}
					});

					queding_btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							addCollectUrl(data2.get(arg2).getID(), "2");
							dlg.cancel();
						}
					});
					dlg.setCanceledOnTouchOutside(false);
					dlg.getWindow().setContentView(view);
				}
				return true;
			}
		});

	}

	/**
	 * Screen width in pixels from the default display, used for banner sizing and for the
	 * animation's end X.
	 */
	private int getSwidth() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	/**
	 * 加号动态增加分类数量的方法，用于更新左侧分类的数量显示
	 */
	public void clickAddClassNumber(String classid) {
		for (int i = 0; i < data1.size(); i++) {
			if (data1.get(i).getTitleId().equals(classid)) {
				data1.get(i).setNumber(data1.get(i).getNumber() + 1);
			}
		}
		adapter1.notifyDataSetChanged();
	}

	/**
	 * 减号动态减少分类数量的方法
	 */
	public void clickReduceClassNumber(String classid) {
		for (int i = 0; i < data1.size(); i++) {
			if (data1.get(i).getTitleId().equals(classid)) {
				data1.get(i).setNumber(data1.get(i).getNumber() - 1);
			}
		}
		adapter1.notifyDataSetChanged();
	}

	/**
	 * 根据传过来的dishid，更新当前所有的list数据，这个item设为选中，其余的item不选中
	 * 
	 * @param dishId
	 */
	public int selectPositionByDishId(String dishId) {
		int point = 0;
		String dish_id;
		for (int i = 0; i < data2.size(); i++) {
			dish_id = data2.get(i).getID();
			if (dish_id.equals(dishId)) {
				point = i;
				data2.get(i).setIsChecked("1");
			} else {
				data2.get(i).setIsChecked("0");
			}
		}
		adapter2.notifyDataSetChanged();
		return point;
	}

	/**
	 * Finds the dish's category and checks only that row on the left. The return value is 0 in
	 * every case. If the dish is not found, dish_parent_Id keeps its earlier value.
	 */
	public int selectClassifyPositionByDishId(String dishId) {
		int point = 0;
		String dish_id;
		for (int i = 0; i < data2.size(); i++) {
			dish_id = data2.get(i).getID();
			if (dish_id.equals(dishId)) {
				dish_parent_Id = data2.get(i).getDishTypeId();
				break;
			}
		}
		for (int j = 0; j < data1.size(); j++) {
			if (data1.get(j).getTitleId().equals(dish_parent_Id)) {
				data1.get(j).setChecked("1");
			} else {
				data1.get(j).setChecked("0");
			}
		}
		adapter1.notifyDataSetChanged();
		return point;
	}

	/**
	 * 根据点击的左边的title去决定右边菜品列表的正确position
	 * 
	 * @param titleTypeId
	 */
	public int selectPosition(String titleTypeId) {
		int point = 0;
		String dishTypeId;
		for (int i = 0; i < data2.size(); i++) {
			dishTypeId = data2.get(i).getDishTypeId();
			if (titleTypeId.equals(dishTypeId)) {
				point = i;
				break;
			}
		}
		return point;
	}

	/**
	 * Rebuilds the whole cart from data2 each time. A dish adds an entry when its own count is at
	 * least 1, and each spec with a count of at least 1 adds its own entry. A dish at 0 with one
	 * spec at 2 yields one entry named "dish-spec" with number 2. The result goes to MyApplication
	 * with this store's fee fields.
	 */
	public void savaData() {
		// 下面是每次点击事件之后都需要重新存储购物车内容
		List<MenuListItemEntity> dish_menu = new ArrayList<MenuListItemEntity>();
		for (int i = 0; i < data2.size(); i++) {
			if (data2.get(i).getNumber() >= 1) {
				dish_menu.add(data2.get(i));
			}
			List<MenuXiFen> xifenList = data2.get(i).getXifenList();
			for (int j = 0; j < xifenList.size(); j++) {
				if (xifenList.get(j).getDishNumber() >= 1) {
					dish_menu.add(fillDataToMenu(data2.get(i), xifenList.get(j)));
				}
			}
		}
		MyApplication.getInstance().savaData1(storeId, storeName, sendFree, points, sendPrice, dish_menu);
		if (MyApplication.getInstance().data.isEmpty()) {
			shopcar_ll.setVisibility(View.INVISIBLE);
		} else {
			shopcar_ll.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 根据被选中的细分的菜，创建新的点菜保存实体
	 * 
	 * @param dish
	 * @param xifen
	 * @return
	 */
	public MenuListItemEntity fillDataToMenu(MenuListItemEntity dish, MenuXiFen xifen) {
		MenuListItemEntity dishEntity = new MenuListItemEntity();
		dishEntity.setCheckState(true);
		dishEntity.setBelongStoreId(storeId);
		dishEntity.setID(xifen.getID());
		dishEntity.setImage(dish.getImage());
		dishEntity.setName(dish.getName() + "-" + xifen.getName());
		dishEntity.setIsDiscount(dish.isIsDiscount());
		dishEntity.setDishTypeId(dish.getDishTypeId());
		dishEntity.setPrice(xifen.getPrice() + "");
		dishEntity.setOriginalPrice(xifen.getOriginalPrice() + "");
		dishEntity.setSupportCount(dish.getSupportCount());
		dishEntity.setDishTypeName(dish.getDishTypeName());
		dishEntity.setPackPrice(dish.getPackPrice());
		dishEntity.setGift(dish.getGift());
		dishEntity.setNumber(xifen.getDishNumber());
		dishEntity.setIsChecked("0");
		dishEntity.setIsPack(dish.isIsPack());
		dishEntity.setIsValid(dish.isIsValid());
		dishEntity.setStoreIsOpen(dish.isStoreIsOpen());
		dishEntity.setExpend(false);
		return dishEntity;
	}

	/**
	 * Finds the left row for a dish by comparing category names, not ids; it returns 0 when no
	 * name matches.
	 */
	public int selectPosition1(int position) {
		int point = 0;
		String classifyName1 = data2.get(position).getDishTypeName();
		String classifyName2;
		for (int i = 0; i < data1.size(); i++) {
			classifyName2 = data1.get(i).getTitleName();
			if (classifyName1.equals(classifyName2)) {
				point = i;
				break;
			}
		}
		return point;
	}

	@Override
	public void onClick(View v) {
		// Return, cart and store detail all write a changed cart to SQLite before leaving. Only
		// the cart button requires a login.
		switch (v.getId()) {
		case R.id.top_return:// 返回按钮
			if (MyApplication.isSaveData) {
				MyApplication.getInstance().saveMenuDataToSqlite();
			}
			finish();
			break;
		case R.id.shopcar_ll:// 购物车按钮
			if (!SharedPreferencesUtil.gainData(context, "isLogin").equals("1")) {// 未登录
				DialogTools.showAlert(HotleMenuActivity.this, 6, "温馨提示", "您还未登录，请登录后操作", null);
			} else {
				if (MyApplication.isSaveData) {
					MyApplication.getInstance().saveMenuDataToSqlite();
				}
				Intent intent = new Intent(HotleMenuActivity.this, MyMenuOrderActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
			break;
		case R.id.hotle_detai:
			if (MyApplication.isSaveData) {
				MyApplication.getInstance().saveMenuDataToSqlite();
			}
			Intent intent1 = new Intent(HotleMenuActivity.this, StoreDetailActivity.class);
			intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent1.putExtra("storeId", storeId);
			startActivity(intent1);
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
			break;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		/*************************************** 图片轮播 *****************************************/
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// 将该线程任务添加到线程池中定时执行
		// 其中ScrollTask为需要执行的任务，4为初始延迟时间，5为间隔周期，TimeUnit.SECONDS为时间单位。
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 4, 5, TimeUnit.SECONDS);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stops further banner ticks while the screen is hidden; onStart makes a new executor.
		scheduledExecutorService.shutdown();
	}

	/**
	 * 延迟请求菜品分类数据
	 */
	Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				getDishTypesUrl(storeId);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 请求菜品分类，成功后再请求菜品列表
	 */
	public void getDishTypesUrl(String storeId) {
		RequestParams params = new RequestParams();
		params.put("storeId", storeId);
		HttpUtil.get("post", IService.baseUrl + MyApplication.ItemSystemUrl + "V2/DishType/GetDishTypes",
				params, new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						MyApplication.refreshShopPage = true;
						DialogTools.stopProgressDialog();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						try {
							data1.clear();
							JSONObject dataObject = null;
							JSONArray dataArray = response.getJSONArray("data");
							for (int i = 0; i < dataArray.length(); i++) {
								MenuTitleEntity menuTile = new MenuTitleEntity();
								dataObject = dataArray.getJSONObject(i);
								menuTile.setTitleId(dataObject.getString("ID"));
								menuTile.setTitleName(dataObject.getString("Name"));
								menuTile.setNumber(getClassNumberFromData(dataObject.getString("ID")));
								data1.add(menuTile);
							}
							for (int i = 0; i < data1.size(); i++) {
								if (i == 0) {
									data1.get(i).setChecked("1");
								} else {
									data1.get(i).setChecked("0");
								}
							}
							adapter1.notifyDataSetChanged();
							getStoreDishesUrl(storeId);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Rebuilds data2 from the response. Prices are parsed and formatted by DateUtils.saveTwoPoint,
	 * and packPrice is whatever store detail has stored so far. Each count, and each nested
	 * DishItems spec count, comes back from the cart through getNumberFromData.
	 */
	public void getStoreDishesUrl(String storeId) {
		RequestParams params = new RequestParams();
		params.put("storeId", storeId);
		HttpUtil.get("post", IService.baseUrl + MyApplication.ItemSystemUrl + "V3/Dish/GetStoreDishes", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						Toast.makeText(HotleMenuActivity.this, "网络异常，请检查您的网络", Toast.LENGTH_SHORT).show();
						DialogTools.stopProgressDialog();
						MyApplication.refreshShopPage = true;
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						data2.clear();
						try {
							JSONObject dataObject = null;
							JSONArray dataArray = response.getJSONArray("data");
							String oldDishTypeId = "";
							String newDishTypeId = "";
							positionList = new ArrayList<Integer>();
							for (int i = 0; i < dataArray.length(); i++) {
								MenuListItemEntity dishEntity = new MenuListItemEntity();
								dataObject = dataArray.getJSONObject(i);
								dishEntity.setCheckState(true);
								dishEntity.setBelongStoreId(storeId);
								dishEntity.setID(dataObject.getString("ID"));
								dishEntity.setImage(dataObject.getString("Image"));
								dishEntity.setName(dataObject.getString("Name"));
								dishEntity.setIsDiscount(dataObject.getBoolean("IsDiscount"));
								dishEntity.setDishTypeId(dataObject.getString("DishTypeId"));
								double nPrice = Double.parseDouble(dataObject.getString("Price"));
								dishEntity.setPrice(DateUtils.saveTwoPoint(nPrice));
								double yPrice = Double.parseDouble(dataObject.getString("OriginalPrice"));
								dishEntity.setOriginalPrice(DateUtils.saveTwoPoint(yPrice));
								dishEntity.setSupportCount(dataObject.getString("SupportCount"));
								dishEntity.setDishTypeName(dataObject.getString("DishTypeName"));
								dishEntity.setPackPrice(packPrice);
								dishEntity.setGift(dataObject.getString("Gift"));
								dishEntity.setNumber(getNumberFromData(dataObject.getString("ID")));
								dishEntity.setIsChecked("0");
								dishEntity.setIsPack(dataObject.getBoolean("IsPack"));
								dishEntity.setIsValid(dataObject.getBoolean("IsValid"));
								dishEntity.setStoreIsOpen(dataObject.getBoolean("StoreIsOpen"));
								dishEntity.setExpend(false);
								dishEntity.setExistenceType(dataObject.getString("ExistenceType"));
								JSONArray DishItemsArray = dataObject.getJSONArray("DishItems");
								List<MenuXiFen> xifenList = new ArrayList<MenuXiFen>();
								for (int j = 0; j < DishItemsArray.length(); j++) {
									JSONObject DishItemsObject = DishItemsArray.getJSONObject(j);
									MenuXiFen menuXiFen = new MenuXiFen();
									String ID = DishItemsObject.getString("ID");
									String Name = DishItemsObject.getString("Name");
									double Price = DishItemsObject.getDouble("Price");
									double OriginalPrice = DishItemsObject.getDouble("OriginalPrice");
									menuXiFen.setID(ID);
									menuXiFen.setName(Name);
									menuXiFen.setPrice(Price);
									menuXiFen.setOriginalPrice(OriginalPrice);
									menuXiFen.setDishNumber(getNumberFromData(ID));
									menuXiFen.setDishTypeID(dataObject.getString("DishTypeId"));
									xifenList.add(menuXiFen);
								}
								dishEntity.setXifenList(xifenList);
								dishEntity.setDishTypeSort(dataObject.getInt("DishTypeSort"));
								data2.add(dishEntity);

								// 有dishId时，记录该菜品所属的分类id
								if (dishId != null && !dishId.equals("") && dataObject.getString("ID").equals(dishId)) {
									dish_parent_Id=dataObject.getString("DishTypeId");
								}
								/* 记录每个分类在列表中的起始位置 */
								if (i == 0) {
									oldDishTypeId = dataObject.getString("DishTypeId");
									positionList.add(i);
								} else {
									newDishTypeId = dataObject.getString("DishTypeId");
									if (!newDishTypeId.equals(oldDishTypeId)) {
										positionList.add(i);
										oldDishTypeId = newDishTypeId;
									}
								}
							}
							// Collections.sort is stable, so dishes in the same category keep
							// their response order while categories move into DishTypeSort order.
							sort(data2);
							adapter2.notifyDataSetChanged();
							// The scroll listener is attached only now, when positionList and
							// data2 are both filled.
							classify_detail_listview.setOnScrollListener(scrollListener);
							// For a dishId jump, the dish list scrolls to that dish and the left
							// list highlights the category recorded during parsing.
							if (dishId != null && !dishId.equals("")) {
								classify_detail_listview.setSelection(selectPositionByDishId(dishId));
								for (int i = 0; i < data1.size(); i++) {
									if (data1.get(i).getTitleId().equals(dish_parent_Id)) {
										data1.get(i).setChecked("1");
									} else {
										data1.get(i).setChecked("0");
									}
								}
								adapter1.notifyDataSetChanged();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Reached after any JSON parse error as well, so the next onResume only
						// recounts and does not load again.
						MyApplication.refreshShopPage = false;
						DialogTools.stopProgressDialog();
					}

				});
	}

	/**
	 * 按分类排序值对菜品列表进行排序
	 * 
	 * @param data
	 */
	public void sort(List<MenuListItemEntity> data) {
		if (data != null) {
			Collections.sort(data, new Comparator<MenuListItemEntity>() {
				@Override
				public int compare(MenuListItemEntity arg0, MenuListItemEntity arg1) {
					int dateA;
					int dateB;
					dateA = arg0.getDishTypeSort();
					dateB = arg1.getDishTypeSort();
					return dateA == dateB ? 0 : (dateA > dateB ? 1 : -1);
				}
			});
		}
	}

	/***** 合并数据 ******/

	private int getNumberFromData(String dishid) {
		if (MyApplication.getInstance().data.containsKey(storeId)) {
			MenuOrderItemEntity menus = MyApplication.getInstance().data.get(storeId);
			for (int i = 0; i < menus.getDish_menu().size(); i++) {
				if (menus.getDish_menu().get(i).getID().equals(dishid)) {
					return menus.getDish_menu().get(i).getNumber();
				}
			}
		}
		return 0;
	}

	/**
	 * Sums the counts of every cart entry in the category, spec entries included, because they
	 * carry the parent's DishTypeId. A dish at 2 and a spec at 3 in the same category give 5.
	 */
	private int getClassNumberFromData(String classid) {
		int class_number = 0;
		if (MyApplication.getInstance().data.containsKey(storeId)) {
			MenuOrderItemEntity menus = MyApplication.getInstance().data.get(storeId);
			for (int i = 0; i < menus.getDish_menu().size(); i++) {
				if (menus.getDish_menu().get(i).getDishTypeId().equals(classid)) {
					class_number = class_number + menus.getDish_menu().get(i).getNumber();
				}
			}
			return class_number;
		} else {
			return class_number;
		}
	}

	/** 获取轮播图 */
	public void getInnerAdUrlUrl(String storeId) {
		RequestParams params = new RequestParams();
		params.add("storeId", storeId);
		HttpUtil.get("post", IService.baseUrl + MyApplication.ItemSystemUrl + "Advertise/GetInnerAd", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						try {
							if (response.getString("status").equals("0")) {
								JSONArray dataArray = response.getJSONArray("data");
								if (dataArray.length() > 0) {
									rolls.clear();
									for (int i = 0; i < dataArray.length(); i++) {
										JSONObject dataObject = dataArray.getJSONObject(i);
										AdImageEntity adiamge = new AdImageEntity();
										adiamge.setIamgeUrl(dataObject.getString("Image"));
										adiamge.setDishId(dataObject.getString("DishId"));
										adiamge.setDish(dataObject.getBoolean("isDish"));
										rolls.add(adiamge);
									}
									pageViewAdapter = new MyPagerAdapter2(getSupportFragmentManager(), rolls, HotleMenuActivity.this);
									mPager.setAdapter(pageViewAdapter);
									mIndicator.setVisibility(View.VISIBLE);
									if (mPager != null) {
										mIndicator.setViewPager(mPager);
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 通用收藏功能
	 * 
	 * @param GoalId
	 * @param CollectType
	 */
	public void addCollectUrl(String GoalId, String CollectType) {
		RequestParams params = new RequestParams();
		params.put("GoalId", GoalId);
		params.put("type", CollectType);
		HttpUtil.get("post", IService.baseUrl + MyApplication.ItemSystemUrl + "Collect/Add", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						Toast.makeText(HotleMenuActivity.this, "网络异常，请检查您的网络", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						JSONObject dataObject = null;
						try {
							dataObject = response.getJSONObject("data");
							if (dataObject.getBoolean("state")) {
								Toast.makeText(HotleMenuActivity.this.context, "收藏成功", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(HotleMenuActivity.this.context, dataObject.getString("value"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}

	/** 通过storeId去请求送餐需要的最低Free */
	public void getStoreDetailUrl(String storeId, String lng, String lat) {
		RequestParams params = new RequestParams();
		params.put("storeId", storeId);
		params.put("lng", lng);
		params.put("lat", lat);
		HttpUtil.get("post", IService.baseUrl + MyApplication.ItemSystemUrl + "Store/GetStoreDetail", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						JSONObject dataObject;
						try {
							if (response.getInt("status") == 0) {
								dataObject = response.getJSONObject("data");
								storeName = dataObject.getString("Name");
								title_name.setText(storeName);
								sendFree = "0";
								if (dataObject.toString().contains("DeliverPrice")) {// 包含的情况 赋值
									String DeliverPrice = dataObject.getString("DeliverPrice");
									if (DeliverPrice != null && !DeliverPrice.equals("") && !DeliverPrice.equals("null")) {
										sendFree = DeliverPrice;
									} else {
										sendFree = "0";
									}
								} else {
									sendFree = "0";
								}
								packPrice = "0";
								if (dataObject.toString().contains("PackPrice")) {// 包含的情况 赋值
									String PackPrice = dataObject.getString("PackPrice");
									if (PackPrice != null && !PackPrice.equals("") && !PackPrice.equals("null")) {
										packPrice = PackPrice;
									} else {
										packPrice = "0";
									}
								} else {
									packPrice = "0";
								}

								sendPrice = "0";
								if (dataObject.toString().contains("SendPrice")) {// 包含的情况 赋值
									String SendPrice = dataObject.getString("SendPrice");
									if (SendPrice != null && !SendPrice.equals("") && !SendPrice.equals("null")) {
										sendPrice = SendPrice;
									} else {
										sendPrice = "0";
									}
								} else {
									sendPrice = "0";
								}
								if (dataObject.getString("Integral").equals("null") || dataObject.getString("Integral").equals("")) {
									points = "0";
								} else {
									points = dataObject.getString("Integral");
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/** 未登录获取店铺价格信息 */
	public void getStoreDetailNoLoginUrl(String storeId, String lng, String lat) {
		RequestParams params = new RequestParams();
		params.put("storeId", storeId);
		params.put("lng", lng);
		params.put("lat", lat);
		HttpUtil.get("post", IService.baseUrl + MyApplication.ItemSystemUrl + "Store/GetStoreDetailNoLogin",
				params, new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						JSONObject dataObject;
						try {
							if (response.getInt("status") == 0) {
								dataObject = response.getJSONObject("data");
								storeName = dataObject.getString("Name");
								title_name.setText(storeName);
								sendFree = "0";
								if (dataObject.toString().contains("DeliverPrice")) {// 包含的情况 赋值
									String DeliverPrice = dataObject.getString("DeliverPrice");
									if (DeliverPrice != null && !DeliverPrice.equals("") && !DeliverPrice.equals("null")) {
										sendFree = DeliverPrice;
									} else {
										sendFree = "0";
									}
								} else {
									sendFree = "0";
								}
								packPrice = "0";
								if (dataObject.toString().contains("PackPrice")) {// 包含的情况 赋值
									String PackPrice = dataObject.getString("PackPrice");
									if (PackPrice != null && !PackPrice.equals("") && !PackPrice.equals("null")) {
										packPrice = PackPrice;
									} else {
										packPrice = "0";
									}
								} else {
									packPrice = "0";
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	// 在DecorView中添加一个透明的LinearLayout作为动画层，用来装载需要设置动画的View
	private ViewGroup createAnimLayout() {
		// Every call adds a new transparent layer the size of the window to the decor view, so the
		// flying icon can be drawn above all content.
		ViewGroup rootView = (ViewGroup) this.getWindow().getDecorView();
		LinearLayout animLayout = new LinearLayout(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		animLayout.setLayoutParams(lp);
		animLayout.setId(Integer.MAX_VALUE);
		animLayout.setBackgroundResource(android.R.color.transparent);
		rootView.addView(animLayout);
		return animLayout;
	}

	/**
	 * Places the view at the given window coordinates by setting them as its left and top margins
	 * in the overlay.
	 */
	private View addViewToAnimLayout(final ViewGroup vg, final View view, int[] location) {
		int x = location[0];
		int y = location[1];
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setLayoutParams(lp);
		return view;
	}

	/**
	 * Two moves run together for 600 ms. The horizontal one goes from 20 to endX at a steady
	 * speed, and its Y runs from 45 to 0. The vertical one drops by endY and speeds up as it goes.
	 * With a 1080 px screen and the row at x 100, endX is 440, which ends at the screen centre.
	 * With the row at y 300 and the cart at y 1700, endY is 1400.
	 */
	public void setAnim(final View v, int[] start_location) {
		anim_mask_layout = null;
		anim_mask_layout = createAnimLayout();
		anim_mask_layout.addView(v);// 把动画小球添加到动画层
		final View view = addViewToAnimLayout(anim_mask_layout, v, start_location);
		int[] end_location = new int[2];// 存储购物车图片的坐标
		shopcar_ll.getLocationInWindow(end_location);// 获取购物车图片的坐标
		int endX = 0 - start_location[0] + getSwidth() / 2;// 图片水平移动X
		int endY = end_location[1] - start_location[1];// 移动轨迹Y
		TranslateAnimation translateAnimationX = new TranslateAnimation(20, endX, 45, 0);
		translateAnimationX.setInterpolator(new LinearInterpolator());
		translateAnimationX.setRepeatCount(0);
		translateAnimationX.setFillAfter(true);
		TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0, endY);
		translateAnimationY.setInterpolator(new AccelerateInterpolator());
		translateAnimationY.setRepeatCount(0);
		translateAnimationX.setFillAfter(true);
		// Passing false keeps each move's own interpolator, rather than one shared by both.
		AnimationSet set = new AnimationSet(false);
		set.setFillAfter(false);
		set.addAnimation(translateAnimationY);
		set.addAnimation(translateAnimationX);
		set.setDuration(600);// 动画的执行时间
		view.startAnimation(set);
		// 给动画添加监听
		set.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// buyImg设置可见
				v.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// When the icon lands it is hidden, and only then are the totals and the cart bar
				// refreshed.
				v.setVisibility(View.GONE);
				MyApplication.getInstance().setAllTotalData(dish_totle_number, dish_totle_money);
				if (MyApplication.getInstance().data.isEmpty()) {
					shopcar_ll.setVisibility(View.INVISIBLE);
				} else {
					shopcar_ll.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back key-down saves a changed cart and finishes. Returning true stops the default back
		// handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (MyApplication.isSaveData) {
				MyApplication.getInstance().saveMenuDataToSqlite();
			}
			finish();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Runs on the executor thread and advances the page in a cycle. With 3 ads the page goes 0, 1,
	 * 2, 0. The page change itself goes through handler, and nothing happens before any ads load.
	 */
	private class ScrollTask implements Runnable {
		public void run() {
			synchronized (mPager) {
				if (rolls != null && rolls.size() > 0) {
					currentItem = (currentItem + 1) % rolls.size();
					handler.obtainMessage().sendToTarget(); // 通过Handler切换图片
				}
			}
		}
	}

	/**
	 * 当ViewPager中页面的状态发生改变时调用
	 * 
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		private int oldPosition = 0;

		/**
		 * This method will be invoked when a new page becomes selected.
		 * position：新页面位置
		 */
		@Override
		public void onPageSelected(int position) {
			currentItem = position;
			if (rolls != null && rolls.size() > 0) {
				mIndicator.setCurrentItem(currentItem % rolls.size());
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		/**
		 * This method will be invoked when the current page is scrolled
		 * arg0:当前页面，及你点击滑动的页面 arg1:当前页面偏移的百分比 arg2:当前页面偏移的像素位置
		 */
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
	}

	class ListScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				// 空闲状态，滑动停止
				scrollFlag = false;
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				// 滑动状态
				scrollFlag = true;
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				// 惯性滑动
				scrollFlag = true;
				break;
			}
		}

		/**
		 * 左侧的分类title和右侧的菜单实现联动：根据右侧list第一个可见item选择对应的左侧title高亮
		 */
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// The left highlight changes only when the first visible row is found in positionList.
			// That test is a substring search in the list's text form, such as "[0, 2, 4]", not a
			// comparison of elements. Rows are recoloured directly, without notifying the adapter.
			int j;
			if (positionList != null) {
				if (positionList.toString().contains(firstVisibleItem + "")) {// 过了分类的分界线，调整左侧分类高亮
					for (j = 0; j < data1.size(); j++) {
						// getChildAt counts only the title rows that are laid out; a null row is
						// skipped, and its checked flag is left unchanged as well.
						View row = classify_title_listview.getChildAt(j);
						if (row != null) {
							TextView menutitleTv = (TextView) row.findViewById(R.id.menu_title);
							if (data2.get(firstVisibleItem).getDishTypeId().equals(data1.get(j).getTitleId())) {
								data1.get(j).setChecked("1");
								if (menutitleTv != null) {
									menutitleTv.setTextColor(Color.parseColor("#8fc21d"));
								}

							} else {
								data1.get(j).setChecked("0");
								if (menutitleTv != null) {
									menutitleTv.setTextColor(Color.parseColor("#3d3d3d"));
								}
							}
						}
					}
				}
			}
			// 滑动到最底部时高亮最后一个分类title
			if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
				for (j = 0; j < data1.size(); j++) {
					View row = classify_title_listview.getChildAt(j);
					if (row != null) {
						TextView menutitleTv = (TextView) row.findViewById(R.id.menu_title);
						if (j == data1.size() - 1) {
							data1.get(j).setChecked("1");
							if (menutitleTv != null) {
								menutitleTv.setTextColor(Color.parseColor("#8fc21d"));
							}
						} else {
							data1.get(j).setChecked("0");
							if (menutitleTv != null) {
								menutitleTv.setTextColor(Color.parseColor("#3d3d3d"));
							}
						}
					}
				}
			}
		}
	}
}
