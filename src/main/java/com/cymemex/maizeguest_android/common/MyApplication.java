/*
 * Keeps app-wide state for the ordering client and sets up the SDKs at startup. The cart lives in
 * data, keyed by store id. Three of the four savaData methods copy the whole map into three
 * greenDAO tables through saveMenuDataToSqlite, and getMenuDataFromSqlite rebuilds the map from
 * those tables during onCreate. Push notices about changed or cancelled dishes and gifts collect
 * in changeDishData, changeGiftData and cancleData, and the check methods walk them in the order
 * dish, gift, cancel to show alerts over clientActivity. Static fields carry refresh, login and
 * order-state values between screens.
 */
package com.cymemex.maizeguest_android.common;

import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.loopj.android.http.PersistentCookieStore;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.cymemex.maizeguest_android.ChangeDishActivity;
import com.cymemex.maizeguest_android.ExchangeGiftsActivity;
import com.cymemex.maizeguest_android.R;
import com.cymemex.maizeguest_android.crash.CrashHandler;
import com.cymemex.maizeguest_android.entity.ChangeingDishEntity;
import com.cymemex.maizeguest_android.entity.ExchangeDishByShopNotifyContent;
import com.cymemex.maizeguest_android.entity.ExchangeDishByShopNotifyContentEntity;
import com.cymemex.maizeguest_android.entity.Gifts;
import com.cymemex.maizeguest_android.entity.MenuListItemEntity;
import com.cymemex.maizeguest_android.entity.MenuOrderItemEntity;
import com.cymemex.maizeguest_android.utils.DateUtils;
import com.cymemex.maizeguest_android.utils.DialogTools;
import com.mivevio.helper.printer.PrintService;

import de.greenrobot.daoexample.ApplicationsDao;
import de.greenrobot.daoexample.DaoMaster;
import de.greenrobot.daoexample.DaoSession;
import de.greenrobot.daoexample.Dish;
import de.greenrobot.daoexample.DishDao;
import de.greenrobot.daoexample.Gift;
import de.greenrobot.daoexample.GiftDao;
import de.greenrobot.daoexample.Store;
import de.greenrobot.daoexample.StoreDao;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 万能的Application，用来存储和管理全局的变量、常量等
 */
public class MyApplication extends Application {

	/**
	 * Set in onCreate, so getInstance returns null before the application object has been created.
	 */
	private static MyApplication instance;
	/**
	 * Application context assigned in onCreate; the toasts in the delete methods and the cookie
	 * store use it.
	 */
	public static Context context;

	/**
	 * Static path fragment for the catering API.
	 */
	public static String ItemSystemUrl="/CateringApi/";

	/**
	 * Cart contents keyed by store id. Entries are removed whenever their dish list is empty, and
	 * saveMenuDataToSqlite copies this map to the database.
	 */
	public Map<String, MenuOrderItemEntity> data=new HashMap<String, MenuOrderItemEntity>();
	/**
	 * Pending dish-change notices grouped by the notice's boss id. deleteChangeDishData looks
	 * groups up by a store id instead, so the two ids must agree for removal to find a group.
	 */
	public Map<String, ExchangeDishByShopNotifyContentEntity> changeDishData=new HashMap<String, ExchangeDishByShopNotifyContentEntity>();
	/**
	 * Pending gift-change notices, grouped the same way as changeDishData.
	 */
	public Map<String, ExchangeDishByShopNotifyContentEntity> changeGiftData=new HashMap<String, ExchangeDishByShopNotifyContentEntity>();
	/**
	 * Pending cancel notices in arrival order; only the first is ever shown by
	 * checkHaveCancleGiftData.
	 */
	public List<ExchangeDishByShopNotifyContent> cancleData=new ArrayList<ExchangeDishByShopNotifyContent>();
	public boolean m_bKeyRight = true;	
	/**
	 * Screen that alerts are shown over. The check methods also test its type to suppress alerts
	 * while a change screen is open.
	 */
	public static Context clientActivity=null;
	/**
	 * Cookie store built in onCreate once context is set, shared by static access.
	 */
	public static PersistentCookieStore myCookieStore;
	public static boolean isLogin=false;
	public static boolean loginShowMessage=false;

	/****************** 即时订单进入下单页标识 **********************/
	public static boolean inAppFlag=false;

	/******************搜索页--搜索页标识符**************************/
	public static String nowAppId="1";//标识符，传值使用

	/****************** 是否需要保存菜单信息到SQLite**************************/
	public static boolean isSaveData=false;

	/****************** 是否换菜下单标识**************************/
	public boolean ChangeAddressFromMenuOrderFlag = false;

	/******************定位中心点经纬度**************************/
	public static double Lat=22.284019;
	/**
	 * Default map centre; together with the latitude above it gives the starting location before
	 * any real fix.
	 */
	public static double Lng=113.571584;


	/*****************刷新页面参数********************************/
	//刷新首页
	public static boolean refreshHomePage = true;
	//刷新门店页
	public static boolean refreshShopPage = true;
	//刷新我的订单页
	public static boolean refreshMyOrderPage = true;
	//刷新 菜品/礼品详情 结果
	public static boolean refreshChangeDishOrGiftInfo = false;
	//刷新页面
	public static boolean refreshPage = true;
	//刷新地址页面
	public static boolean regreshAddressList = true;
	//刷新配送详情
	public static boolean isDeliverClientFresh = false;
	//刷新页码
	public static String nowpage="1";


	/*****************首页是否第一次进来判断********************************/
	public static String firstIn = "1";
	
	/*****************首页是否第一次有默认地址判断********************************/
	public static String hasDefaultAddress = "1";
	
	/*****************确认订单页 地址列表是否有地址********************************/
	public static String hasAddress = "1";
	
	/*****************城市********************************/
	public static String city;
	
	/*****************订单配送状态字段********************************/
	public static boolean comeingOrderManager = false;
	
	/**
	 * String flag kept as "1" by default, shared statically between screens.
	 */
	public static String printIsPage = "1";
	
	/*****************订单状态、名字********************************/

	public static String orderStateName = "";
	/**
	 * Order state as an int, paired with orderStateName; newOrderState holds a second state value
	 * alongside it.
	 */
	public static int orderState = 1;
	public static int newOrderState = 1;

	/**
	 * URL and mode flag for fetching order state, set by other screens and read statically.
	 */
	public static String getOrderStateUrl = "";
	public static boolean getOrderStateType = true;


	/**
	 * DAOs are created in onCreate. The cart save and load methods use them directly, so those
	 * methods must not run before onCreate has finished database setup.
	 */
	private StoreDao storeDao;
	private DishDao dishDao;
	private GiftDao giftDao;
	/**
	 * Results of the last loadAll calls, kept between loads and cleared before each reload.
	 */
	private List<Store> storeList=null;
	private List<Dish> dishList=null;
	private List<Gift> giftList=null;
	/**
	 * Writable database opened in onCreate. getMenuDataFromSqlite passes it to the helper when it
	 * rebuilds the tables.
	 */
	public SQLiteDatabase db= null;
	/**
	 * greenDAO development helper for "notes-db"; its upgrade path is used to rebuild tables after
	 * a failed load.
	 */
	DaoMaster.DevOpenHelper helper = null;
	public DaoMaster daoMaster;
	public DaoSession daoSession;
	public ApplicationsDao appDao;

	/**
	 * Disk directory for the image loader's unlimited disk cache, created in onCreate.
	 */
	public File cacheDir;

	/**
	 * Set in onCreate from whether BluetoothAdapter.getDefaultAdapter returns an adapter; null
	 * means the device has no Bluetooth.
	 */
	public static Boolean isSupportBluetooth = false;// 设备是否支持蓝牙相关功能
	/**
	 * Holds the most recently shown unsupported-Bluetooth dialog.
	 */
	private static AlertDialog bluetoothNoSupportAlert = null;//设备无法支持蓝牙功能的提示
	public static Boolean doNotShowReconnectBar = false;//是否为到了结算页只进行打印操作的情况

	/*****************启动页判断********************************/
	
	public static int notificationType = 0;
	
	
	/**
	 * Returns the instance stored in onCreate.
	 */
	public static MyApplication getInstance(){  
		return instance;  
	}

	/**
	 * 保存从通知列表选择换菜菜品数据
	 */
	public void savaChangeDish(ExchangeDishByShopNotifyContent model) {
		// Groups the notice under its boss id. The first notice for an id creates the holder and
		// its list, and later ones append, so duplicates are kept. No alert check runs here.
		if (!changeDishData.containsKey(model.getBossID())) {
			ExchangeDishByShopNotifyContentEntity itemData = new ExchangeDishByShopNotifyContentEntity();
			List<ExchangeDishByShopNotifyContent> dishDatas = new ArrayList<ExchangeDishByShopNotifyContent>();
			dishDatas.add(model);
			itemData.setDishDatas(dishDatas);
			changeDishData.put(model.getBossID(), itemData);
		}else {
			changeDishData.get(model.getBossID()).getDishDatas().add(model);
		}
	}
	
	/**
	 * 保存提交弹窗换菜数据
	 */
	public void savaChangeDishData(ExchangeDishByShopNotifyContent model) {
			// Same grouping as savaChangeDish, then runs the alert chain so the user sees a notice
			// at once.
			if (!changeDishData.containsKey(model.getBossID())) {
				ExchangeDishByShopNotifyContentEntity itemData = new ExchangeDishByShopNotifyContentEntity();
				List<ExchangeDishByShopNotifyContent> dishDatas = new ArrayList<ExchangeDishByShopNotifyContent>();
				dishDatas.add(model);
				itemData.setDishDatas(dishDatas);
				changeDishData.put(model.getBossID(), itemData);
			}else {
				changeDishData.get(model.getBossID()).getDishDatas().add(model);
			}
			checkHaveChangeDishData();
	}
	
	/**
	 * 保存从通知列表选择换礼菜品数据
	 */
	public void savaChangeGift(ExchangeDishByShopNotifyContent model) {
		// Gift counterpart of savaChangeDish: groups by boss id into changeGiftData without
		// showing anything.
		if (!changeGiftData.containsKey(model.getBossID())) {
			ExchangeDishByShopNotifyContentEntity itemData = new ExchangeDishByShopNotifyContentEntity();
			List<ExchangeDishByShopNotifyContent> dishDatas = new ArrayList<ExchangeDishByShopNotifyContent>();
			dishDatas.add(model);
			itemData.setDishDatas(dishDatas);
			changeGiftData.put(model.getBossID(), itemData);
		}else {
			changeGiftData.get(model.getBossID()).getDishDatas().add(model);
		}
	}
	
	/**
	 * 保存提交弹窗换礼数据
	 */
	public void savaChangeGiftData(ExchangeDishByShopNotifyContent model) {
		// Groups the gift notice, then starts the alert chain from the dish check. Pending dish
		// notices are offered before this gift, which is reached only through
		// checkHaveChangeGiftData.
		if (!changeGiftData.containsKey(model.getBossID())) {
			ExchangeDishByShopNotifyContentEntity itemData = new ExchangeDishByShopNotifyContentEntity();
			List<ExchangeDishByShopNotifyContent> dishDatas = new ArrayList<ExchangeDishByShopNotifyContent>();
			dishDatas.add(model);
			itemData.setDishDatas(dishDatas);
			changeGiftData.put(model.getBossID(), itemData);
		}else {
			changeGiftData.get(model.getBossID()).getDishDatas().add(model);
		}
		checkHaveChangeDishData();
	}
	
	/**
	 * 保存取消菜品、礼品数据
	 */
	public void savaCancleDishOrGift(ExchangeDishByShopNotifyContent model) {
		// Appends with no duplicate check; entries are not removed here or by
		// checkHaveCancleGiftData.
		cancleData.add(model);
	}
	
	/**
	 * 删除换菜数据
	 */
	public void deleteChangeDishData(ChangeingDishEntity changeingDishEntity) {
		// Finds the group by the entity's store id and removes notices whose sub-order id equals
		// its order item ids. A missing or empty group instead shows a "repeated operation" toast,
		// which covers a second tap on the same notice.
		if (changeDishData.get(changeingDishEntity.getStoreId())!=null && changeDishData.get(changeingDishEntity.getStoreId()).getDishDatas().size()>0) {
			for (int i = 0; i < changeDishData.get(changeingDishEntity.getStoreId()).getDishDatas().size(); i++) {
				if (changeDishData.get(changeingDishEntity.getStoreId()).getDishDatas().get(i).getSubOrderID().equals(changeingDishEntity.getOrderItemIds())) {
					changeDishData.get(changeingDishEntity.getStoreId()).getDishDatas().remove(i);
				}
			}
			// Dropping the emptied group keeps the check methods from seeing a store with no
			// notices.
			if(changeDishData.get(changeingDishEntity.getStoreId()).getDishDatas().size()==0){
				changeDishData.remove(changeingDishEntity.getStoreId());
			}
		}else {
			Toast.makeText(context, "重复操作", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 删除换礼数据
	 */
	public void deleteChangeGiftData(ChangeingDishEntity changeingDishEntity) {
		// Gift version of deleteChangeDishData with the same lookup, match and toast rules,
		// applied to changeGiftData.
		if (changeGiftData.get(changeingDishEntity.getStoreId())!=null && changeGiftData.get(changeingDishEntity.getStoreId()).getDishDatas().size()>0) {
			for (int i = 0; i < changeGiftData.get(changeingDishEntity.getStoreId()).getDishDatas().size(); i++) {
				if (changeGiftData.get(changeingDishEntity.getStoreId()).getDishDatas().get(i).getSubOrderID().equals(changeingDishEntity.getOrderItemIds())) {
					changeGiftData.get(changeingDishEntity.getStoreId()).getDishDatas().remove(i);
				}
			}
			if(changeGiftData.get(changeingDishEntity.getStoreId()).getDishDatas().size()==0){
				changeGiftData.remove(changeingDishEntity.getStoreId());
			}
		}else {
			Toast.makeText(context, "重复操作", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 删除拒绝换菜、礼品数据
	 */
	public void deleteChangeDishGiftData(ExchangeDishByShopNotifyContent model) {
		// Order type 0 selects the dish map and any other value selects the gift map. In both,
		// matches on sub-order id are removed within the notice's boss-id group.
		if (model.getOrderType() == 0) {
			if (changeDishData.get(model.getBossID())!=null && changeDishData.get(model.getBossID()).getDishDatas().size()>0) {
				for (int i = 0; i < changeDishData.get(model.getBossID()).getDishDatas().size(); i++) {
					if (changeDishData.get(model.getBossID()).getDishDatas().get(i).getSubOrderID().equals(model.getSubOrderID())) {
						changeDishData.get(model.getBossID()).getDishDatas().remove(i);
					}
				}
				// When notices remain in the group the chain runs again to show the next one; when
				// it is empty the group is dropped and no further alert is raised.
				if(changeDishData.get(model.getBossID()).getDishDatas().size()>0){
					checkHaveChangeDishData();
				}else {
					changeDishData.remove(model.getBossID());
				}
			}else {
				Toast.makeText(context, "重复操作", Toast.LENGTH_SHORT).show();
			}
		}else {
			if (changeGiftData.get(model.getBossID())!=null && changeGiftData.get(model.getBossID()).getDishDatas().size()>0) {
				for (int i = 0; i < changeGiftData.get(model.getBossID()).getDishDatas().size(); i++) {
					if (changeGiftData.get(model.getBossID()).getDishDatas().get(i).getSubOrderID().equals(model.getSubOrderID())) {
						changeGiftData.get(model.getBossID()).getDishDatas().remove(i);
					}
				}
				// Gift branch re-checks from the gift step, so dish notices are not revisited
				// here.
				if(changeGiftData.get(model.getBossID()).getDishDatas().size()>0){
					checkHaveChangeGiftData();
				}else {
					changeGiftData.remove(model.getBossID());
				}
			}else {
				Toast.makeText(context, "重复操作", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * 判断是否有换菜push消息 ，如果有弹窗提示
	 */
	public void checkHaveChangeDishData() {
		// Empty map falls through to the gift check. Otherwise each store group with items can
		// raise its own alert, and an empty group hands off to the gift check.
		if (!changeDishData.isEmpty()) {
			for (Map.Entry<String, ExchangeDishByShopNotifyContentEntity> entry : changeDishData.entrySet()) {
				ExchangeDishByShopNotifyContentEntity itemData = entry.getValue();
				List<ExchangeDishByShopNotifyContent> dishDatas = itemData.getDishDatas();
				if (dishDatas.size()>0) {
					// No alert is shown while the user is already on a change screen, and no later
					// check is reached in that case.
					if (!(clientActivity instanceof ChangeDishActivity)&&!(clientActivity instanceof ExchangeGiftsActivity)) {
						// Dialog type 3 with the first notice of the group. The message is the
						// store name plus the reason after the first full-width colon: reason
						// "A：B" shows "B". Without the colon, indexOf gives -1, the substring
						// starts at 0, and the whole reason is shown.
						DialogTools.showAlert(clientActivity, 3, "换菜通知---"+dishDatas.get(0).getDishName(), dishDatas.get(0).getStoreName()+": "+dishDatas.get(0).getReason().substring(dishDatas.get(0).getReason().indexOf("：")+1, dishDatas.get(0).getReason().length()), dishDatas.get(0));
					}
				}else {
					checkHaveChangeGiftData();
				}
			}
		}else {
			checkHaveChangeGiftData();
		}
	}
	
	/**
	 * 判断是否有换礼push消息 ，如果有弹窗提示
	 */
	public void checkHaveChangeGiftData() {
		// Same walk as checkHaveChangeDishData over changeGiftData. Empty groups or an empty map
		// continue to the cancel check.
		if (!changeGiftData.isEmpty()) {
			for (Map.Entry<String, ExchangeDishByShopNotifyContentEntity> entry : changeGiftData.entrySet()) {
				ExchangeDishByShopNotifyContentEntity itemData = entry.getValue();
				List<ExchangeDishByShopNotifyContent> dishDatas = itemData.getDishDatas();
				if (dishDatas.size()>0) {
					if (!(clientActivity instanceof ChangeDishActivity)&&!(clientActivity instanceof ExchangeGiftsActivity)) {
						// Dialog type 3 again, titled as a change notice, with the reason trimmed
						// the same way as in the dish check.
						DialogTools.showAlert(clientActivity, 3, "更换通知---"+dishDatas.get(0).getDishName(), dishDatas.get(0).getStoreName()+": "+dishDatas.get(0).getReason().substring(dishDatas.get(0).getReason().indexOf("：")+1, dishDatas.get(0).getReason().length()), dishDatas.get(0));
					}
				}else {
					checkHaveCancleGiftData();
				}
			}
		}else {
			checkHaveCancleGiftData();
		}
	}
	
	/**
	 * 判断是否有取消push消息 ，如果有弹窗提示
	 */
	public void checkHaveCancleGiftData() {
		// Shows only the head of cancleData as a type 10 dialog, using the same reason trimming;
		// an empty list does nothing.
		if (cancleData.size()>0) {
			DialogTools.showAlert(clientActivity, 10, "取消通知---"+cancleData.get(0).getDishName(), cancleData.get(0).getStoreName()+": "+cancleData.get(0).getReason().substring(cancleData.get(0).getReason().indexOf("：")+1, cancleData.get(0).getReason().length()), cancleData.get(0));
		}
	}

	/**
	 * 保存选中的相应地址的菜单到内存
	 */
	public void savaData1(String store_id, String store_name, String send_free, String Points, String qisongFree, List<MenuListItemEntity> dish_menu) {
		// Builds a fresh cart entry from the menu screen's values and keeps the store's previously
		// chosen points and gifts, defaulting to "0" and an empty list for a new store.
		MenuOrderItemEntity itemData=new MenuOrderItemEntity();
		itemData.setCheck_state(true);
		itemData.setStore_id(store_id);
		itemData.setStore_name(store_name);
		itemData.setSend_free(send_free);
		itemData.setDish_menu(dish_menu);
		itemData.setPoints(Points);
		itemData.setQisong_price(qisongFree);
		if (data.get(store_id)!=null) {
			itemData.setUsed_points(data.get(store_id).getUsed_points());
		}else {
			itemData.setUsed_points("0");
		}
		if (data.get(store_id)!=null) {
			itemData.setGifts(data.get(store_id).getGifts());
		}else {
			itemData.setGifts(new ArrayList<Gifts>());
		}
		// An empty dish list removes the store from the cart. This method only changes memory and
		// does not call saveMenuDataToSqlite.
		if (dish_menu.size()>0) {
			data.put(store_id, itemData);
		}else{
			data.remove(store_id);
		}

	}
	/**
	 * 保存用户选中的积分和赠品到内存
	 */
	public void savaData2(String store_id, String used_points, List<Gifts> gifts){
		// Rebuilds the entry with new used points and gifts, copying the other fields from the
		// existing entry. The store must already be in data, since every getter here dereferences
		// data.get(store_id).
		MenuOrderItemEntity itemData=new MenuOrderItemEntity();
		itemData.setCheck_state(true);
		itemData.setStore_id(store_id);
		itemData.setStore_name(data.get(store_id).getStore_name());
		itemData.setSend_free(data.get(store_id).getSend_free());
		itemData.setDish_menu(data.get(store_id).getDish_menu());
		itemData.setQisong_price(data.get(store_id).getQisong_price());
		itemData.setPoints(data.get(store_id).getPoints());
		itemData.setUsed_points(used_points);
		itemData.setGifts(gifts);
		// The existing dish list decides whether the entry stays; the updated map is then written
		// to the database.
		if (data.get(store_id).getDish_menu().size()>0) {
			data.put(store_id, itemData);
		}else{
			data.remove(store_id);
		}
		saveMenuDataToSqlite();

	}

	/**
	 * 保存菜单信息的函数
	 */
	public void savaData(MenuOrderItemEntity itemData) {
		// Stores or drops the entry by whether its dish list is empty, then rewrites all three
		// tables from the whole map.
		if (itemData.getDish_menu().size()>0) {
			data.put(itemData.getStore_id(), itemData);
		}else{
			data.remove(itemData.getStore_id());
		}
		saveMenuDataToSqlite();
	}

	/**
	 * 保存菜单信息的函数（清空该门店已选赠品）
	 */
	public void xiadansavaData(MenuOrderItemEntity itemData) {
		// Like savaData but clears the gift list of the stored entry, so gifts chosen earlier for
		// that store are not kept after ordering from the menu.
		if (itemData.getDish_menu().size()>0) {
			data.put(itemData.getStore_id(), itemData);
			data.get(itemData.getStore_id()).getGifts().clear();
		}else{
			data.remove(itemData.getStore_id());
		}
		saveMenuDataToSqlite();
	}

	/**
	 * 设置所选的价格数量信息到主界面底部
	 */
	public void setAllTotalData(TextView totleNum, TextView totalMoney) {

		// Counts items and sums each store's dishes as price times number, plus pack price times
		// number for packed dishes, plus the store's delivery fee once. Example: one store, a dish
		// priced "10" with number 2 and pack price "1", delivery "5": num 2, money 20+2+5 = 27.
		Iterator iter = data.entrySet().iterator();
		int num=0;
		double money=0;
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			MenuOrderItemEntity val = (MenuOrderItemEntity) entry.getValue();
			List<MenuListItemEntity> dishs=val.getDish_menu();
			for (int i = 0; i < dishs.size(); i++) {
				num+=dishs.get(i).getNumber();
				// Prices are strings parsed with Double.parseDouble, so a null or non-numeric
				// price throws here.
				money+=Double.parseDouble(dishs.get(i).getPrice())*dishs.get(i).getNumber();
				if (dishs.get(i).isIsPack()) {
					money+=Double.parseDouble(dishs.get(i).getPackPrice())*dishs.get(i).getNumber();
				}
			}
			money+=Double.parseDouble(val.getSend_free());
		}
		totleNum.setText(num+"");
		// Amount is formatted by DateUtils.saveTwoPoint and prefixed with the yuan sign.
		totalMoney.setText("￥"+DateUtils.saveTwoPoint(money));
	}
	/**
	 * 设置所选的价格信息到主界面底部
	 */
	public void setMoneyTotalData(TextView totalMoney) {

		// Sums only price times number over all stores, leaving out pack prices and delivery fees,
		// unlike setAllTotalData; the text prefix here is "￥:".
		Iterator iter = data.entrySet().iterator();
		double money=0;
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			MenuOrderItemEntity val = (MenuOrderItemEntity) entry.getValue();
			List<MenuListItemEntity> dishs=val.getDish_menu();
			for (int i = 0; i < dishs.size(); i++) {
				money+=Double.parseDouble(dishs.get(i).getPrice())*dishs.get(i).getNumber();
			}
		}
		totalMoney.setText("￥:"+DateUtils.saveTwoPoint(money));
	}
	/**
	 * 将信息保存到SQLite数据库的函数
	 */
	public void saveMenuDataToSqlite(){
		// Full rewrite: all three tables are emptied and then refilled from data, so rows for
		// stores no longer in the cart disappear.
		storeDao.deleteAll();
		dishDao.deleteAll();
		giftDao.deleteAll();
		Iterator iter = data.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			MenuOrderItemEntity val = (MenuOrderItemEntity) entry.getValue();
			// One store row per cart entry, then one dish row per menu item and one gift row per
			// gift, each tagged with the store id and name so getMenuDataFromSqlite can regroup
			// them.
			savaStoreData(val.isCheck_state(),val.getPoints(),val.getUsed_points(),val.getSend_free(),val.getStore_id(),val.getStore_name(),val.getQisong_price());
			for (int i = 0; i < val.getDish_menu().size(); i++) {
				savaDishData(val.getDish_menu().get(i).isCheckState(),val.getDish_menu().get(i).getName(),val.getDish_menu().get(i).isIsDiscount(),val.getDish_menu().get(i).getDishTypeId(),val.getDish_menu().get(i).getName(),val.getDish_menu().get(i).getPrice(),val.getDish_menu().get(i).getID(),val.getDish_menu().get(i).getOriginalPrice(),
						val.getDish_menu().get(i).getSupportCount(),val.getDish_menu().get(i).getDishTypeName(),val.getDish_menu().get(i).getNumber(),val.getDish_menu().get(i).getBelongStoreId(),
						val.getDish_menu().get(i).getPackPrice(),val.getDish_menu().get(i).getGift(),val.getStore_id(),val.getStore_name(),val.getDish_menu().get(i).getTaste(),val.getDish_menu().get(i).isIsPack());
			}
			for (int i = 0; i < val.getGifts().size(); i++) {
				savaGiftData(val.getGifts().get(i).getID(),val.getGifts().get(i).getDonation(),val.getGifts().get(i).getIntegralValue(),val.getGifts().get(i).getNumber(),val.getGifts().get(i).getCheckState(),val.getGifts().get(i).getRemainPoint(),val.getStore_id(),val.getStore_name());
			}
		}
		// Clears the pending-save flag once the tables match the map.
		isSaveData=false;
	}

	/**
	 * 将菜单门店信息保存到SQLite数据库的函数
	 */
	public void savaStoreData(boolean check_state,String points,String used_points,String send_free,String store_id, String store_name, String qisongFree){
		// Inserts a single store row; saveMenuDataToSqlite calls it right after the tables are
		// cleared.
		Store store=new Store(store_id, store_name,send_free,qisongFree,points,used_points,check_state);
		storeDao.insert(store);
	}
	/**
	 * 将菜单菜数据保存到SQLite数据库
	 */
	public void savaDishData(boolean checkState,String Name,boolean IsDiscount,String DishTypeId,String Image,String Price,String dishId,String OriginalPrice,String SupportCount,String DishTypeName,int number,String belongStoreId,String PackPrice,String gift,String StoreId, String StoreName,String Taste,boolean IsPack){
		// Inserts one dish row carrying its store id and name, which the loader matches on.
		Dish dish=new Dish(StoreId, StoreName, checkState, Name, IsDiscount, DishTypeId, Image, Price,dishId, OriginalPrice, SupportCount, DishTypeName, number, belongStoreId, PackPrice, gift, Taste, IsPack);
		dishDao.insert(dish);
	}
	/**
	 * 将菜单礼品数据保存到SQLite数据库的函数
	 */
	public void savaGiftData(String giftId,String donation,String integralValue,int number,String checkState,float remainPoint,String StoreId, String StoreName){
		// Inserts one gift row linked to its store by store id and name.
		Gift gift=new Gift(StoreId, StoreName, giftId, donation, integralValue, number, checkState, remainPoint);
		giftDao.insert(gift);
	}	
	/**
	 * 从SQLite数据库中读取菜单信息到内存
	 */
	public void getMenuDataFromSqlite() {
		// Old lists are emptied before reloading so stale rows are not reused if loading fails.
		if (storeList != null) {
			storeList.clear();
		}
		if (dishList != null) {
			dishList.clear();
		}
		if (giftList != null) {
			giftList.clear();
		}
		// If loading throws, the helper's upgrade is run to rebuild the tables. The lists then
		// stay null or empty, so no cart is restored.
		try {
			storeList=storeDao.loadAll();
			dishList=dishDao.loadAll();
			giftList=giftDao.loadAll();
		} catch (Exception e) {
			// 表结构不符时重建数据库
			helper.onUpgrade(db, 1, 2);
		}
		
		// Nothing is rebuilt unless all three lists loaded and at least one store row exists.
		if (storeList != null && dishList != null && giftList != null && storeList.size()>0) {
			for (int i = 0; i < storeList.size(); i++) {
				MenuOrderItemEntity itemData=new MenuOrderItemEntity();
				itemData.setCheck_state(storeList.get(i).getCheck_state());
				itemData.setPoints(storeList.get(i).getPoints());
				if (storeList.get(i).getUsed_points()!=null) {
					itemData.setUsed_points(storeList.get(i).getUsed_points());
				}else {
					itemData.setUsed_points("0");
				}
				itemData.setSend_free(storeList.get(i).getSend_free());
				itemData.setQisong_price(storeList.get(i).getQisong_free());
				itemData.setStore_id(storeList.get(i).getStore_id());
				itemData.setStore_name(storeList.get(i).getStore_name());
				List<MenuListItemEntity> dish_menu = new ArrayList<MenuListItemEntity>();
				// Dishes are matched to the store by comparing their stored store id with the
				// store row's id.
				for (int j = 0; j < dishList.size(); j++) {
					if (dishList.get(j).getStore_id().equals(storeList.get(i).getStore_id())) {
						MenuListItemEntity menuListItemEntity = new MenuListItemEntity();
						menuListItemEntity.setBelongStoreId(dishList.get(j).getBelongStoreId());
						menuListItemEntity.setCheckState(dishList.get(j).getCheck_state());
						menuListItemEntity.setDishTypeId(dishList.get(j).getDishTypeId());
						menuListItemEntity.setDishTypeName(dishList.get(j).getDishTypeName());
						menuListItemEntity.setGift(dishList.get(j).getGift());
						menuListItemEntity.setID(dishList.get(j).getDishId());
						menuListItemEntity.setImage(dishList.get(j).getImage());
						menuListItemEntity.setIsDiscount(dishList.get(j).getIsDiscount());
						menuListItemEntity.setName(dishList.get(j).getName());
						menuListItemEntity.setNumber(dishList.get(j).getNumber());
						menuListItemEntity.setOriginalPrice(dishList.get(j).getOriginalPrice());
						menuListItemEntity.setPrice(dishList.get(j).getPrice());
						menuListItemEntity.setStoreId(dishList.get(j).getStore_id());
						menuListItemEntity.setStoreName(dishList.get(j).getStore_name());
						menuListItemEntity.setSupportCount(dishList.get(j).getSupportCount());
						menuListItemEntity.setTaste(dishList.get(j).getTaste());
						menuListItemEntity.setPackPrice(dishList.get(j).getPackPrice());
						menuListItemEntity.setIsPack(dishList.get(j).getIsPack());
						dish_menu.add(menuListItemEntity);
					}
				}
				itemData.setDish_menu(dish_menu);
				List<Gifts> gifts = new ArrayList<Gifts>();
				// Gifts are regrouped the same way by store id.
				for (int j = 0; j < giftList.size(); j++) {
					if (giftList.get(j).getStore_id().equals(storeList.get(i).getStore_id())) {
						Gifts gift = new Gifts();
						gift.setCheckState(giftList.get(j).getCheckState());
						gift.setDonation(giftList.get(j).getDonation());
						gift.setID(giftList.get(j).getGiftId());
						gift.setIntegralValue(giftList.get(j).getIntegralValue());
						gift.setNumber(giftList.get(j).getNumber());
						gift.setRemainPoint(giftList.get(j).getRemainPoint());
						gifts.add(gift);
					}
				}
				itemData.setGifts(gifts);
				// Each call rewrites the tables from the entries restored so far. After the last
				// store they hold the same rows as before, minus stores whose dish list came back
				// empty, which savaData drops.
				savaData(itemData);
			}
		}
	}

	/**
	 * Start-up order matters: instance and context are set before anything reads them, and the
	 * DAOs exist before getMenuDataFromSqlite restores the cart.
	 */
	@Override
	public void onCreate() {
		super.onCreate();

		// Detected once at startup and read later through the static flag.
		isSupportBluetooth = BluetoothAdapter.getDefaultAdapter() != null;
		// Decodes the default head icon and hands the bitmap to a new PrintService through
		// getImage.
		PrintService printService = new PrintService();
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_head_icon);
		printService.getImage(bitmap);
		// Must come before the cookie store and image cache setup below, which read context.
		instance = this;
		this.context = getApplicationContext();
		//使用百度地图sdk时要先初始化一下
		SDKInitializer.initialize(getApplicationContext());
		//全局捕获异常
		CrashHandler crashHandler = CrashHandler.getInstance();   
        // 注册crashHandler  
        crashHandler.init(getApplicationContext());  
        
        //JPush推送
        // 设置开启日志,发布时请关闭日志
        JPushInterface.setDebugMode(true);
        // 初始化 JPush
        JPushInterface.init(this);  
        
        //初始化SQLite
		helper = new DaoMaster.DevOpenHelper(this, "notes-db", null);
		// Opening the writable database lets the helper create or upgrade the schema before the
		// DAOs are taken from the session.
		db = helper.getWritableDatabase();
		daoMaster = new DaoMaster(db);
		daoSession = daoMaster.newSession();
		storeDao = daoSession.getStoreDao();
		dishDao = daoSession.getDishDao();
		giftDao = daoSession.getGiftDao();
		appDao = daoSession.getApplicationsDao();
		// Restores the cart persisted by an earlier run into data.
		getMenuDataFromSqlite();
		// Cookies persist across launches through this store built on the application context.
		myCookieStore=new PersistentCookieStore(context);
		
		// Image cache folder under the app's own cache directory, passed to UnlimitedDiscCache
		// below.
		cacheDir=StorageUtils.getOwnCacheDirectory(context, "yumidouimage/Cache");
		
		// UIL异步加载图片
		// 配置图片缓存链接网络属性
		//使用DisplayImageOptions.Builder()创建DisplayImageOptions
		DisplayImageOptions options=new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.zanweitu) //设置图片在下载期间显示的图片
		.showImageForEmptyUri(R.drawable.zanweitu)//设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.zanweitu)  //设置图片加载/解码过程中错误时候显示的图片
		.cacheInMemory(true)//设置下载的图片是否缓存在内存中
		.cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)//设置图片以如何的编码方式显示
		.bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
		.displayer(new FadeInBitmapDisplayer(500))//淡入
		.build();//构建完成
		
		// Loader config: unlimited disk cache in cacheDir, a weak-reference memory cache capped at
		// 2 * 1024 * 1024 = 2 MiB, and the options above as defaults.
		ImageLoaderConfiguration config=new ImageLoaderConfiguration.Builder(context)  
        .diskCache(new UnlimitedDiscCache(cacheDir))//缓存用  
       .defaultDisplayImageOptions(options)  
        .memoryCache(new WeakMemoryCache())
        .memoryCacheSize(2 * 1024 * 1024)   
		.build();

		// ImageLoader is a singleton, so this init must run before any screen loads images.
		ImageLoader.getInstance().init(config);//单例配置ImageLoader
		
		
	}
	
    /**
     * 弹出设备不支持蓝牙打印的提示框
     */
    public static void showBluetoothNoSupportAlert() {
    	// Builds the dialog over clientActivity, which must be a live activity window for the
    	// dialog to show. The created dialog is kept in bluetoothNoSupportAlert.
    	bluetoothNoSupportAlert = new AlertDialog.Builder(clientActivity)
		.setTitle("开启蓝牙打印功能失败")
		.setMessage("您的设备不无法支持蓝牙打印功能")
		.setPositiveButton("确定", null)
		.show();
    }

}
