/*
 * Serves as the shop keeper's home screen. It shows the keeper's shops in a gallery and routes the
 * bottom buttons to the management screens, and it also hosts the Bluetooth printer link. On
 * creation it loads the shop list with getShopList, which chains into getShopInfoList to fill the
 * static infos map. Each gallery selection then sets the static nowShopInfo and calls
 * updateStoreInfo to redraw the open/closed button and recompute vertionId. The PrinterClass built
 * in onCreate reports to two handlers: mhandler gets connection-state and read messages and
 * nhandler gets scan results. Using lastOperationWithBluetoohPrinter, mhandler resumes or fails
 * the pending order action in the order screens' adapters, while nhandler collects devices into
 * the static blueBoothDevices list and broadcasts it.
 */
package com.cymemex.maizeguest_android.shopkeeper;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cymemex.maizeguest_android.LoginActivity;
import com.cymemex.maizeguest_android.MainLeftFragment;
import com.cymemex.maizeguest_android.R;
import com.cymemex.maizeguest_android.VertionUpdateActivity;
import com.cymemex.maizeguest_android.adapter.GalleryImageAdapter;
import com.cymemex.maizeguest_android.adapter.OrderTypeOneItemListAdapter;
import com.cymemex.maizeguest_android.adapter.OrderTypeTwoItemListAdapter;
import com.cymemex.maizeguest_android.adapter.SearchOrderTypeOneItemListAdapter;
import com.cymemex.maizeguest_android.adapter.SearchOrderTypeTwoItemListAdapter;
import com.cymemex.maizeguest_android.base.BaseActivity;
import com.cymemex.maizeguest_android.common.DishOrderClient;
import com.cymemex.maizeguest_android.common.MyApplication;
import com.cymemex.maizeguest_android.common.ShopKeeperServiceConfig;
import com.cymemex.maizeguest_android.entity.ShopInfo;
import com.cymemex.maizeguest_android.entity.StoreCenterInfo;
import com.cymemex.maizeguest_android.http.HttpUtil;
import com.cymemex.maizeguest_android.http.SorcketService;
import com.cymemex.maizeguest_android.utils.DialogTools;
import com.cymemex.maizeguest_android.utils.ImageUtils;
import com.cymemex.maizeguest_android.utils.MyAnimationUtils;
import com.cymemex.maizeguest_android.utils.SharedPreferencesUtil;
import com.cymemex.maizeguest_android.utils.Utils;
import com.mivevio.helper.printer.Device;
import com.mivevio.helper.printer.PrintService;
import com.mivevio.helper.printer.PrinterClass;
import com.mivevio.helper.printer.PrinterClassFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Much of the state is static: the printer, the current shop, the store-info map, the scan list
 * and several views. Static methods such as updateStoreInfo and startScanBluetooth can reach them
 * without an instance, and their values outlive a single instance of this screen.
 */
public class KeeperCenterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Maps the "ID" of each store returned by getShopInfoList to its StoreCenterInfo. Lookups use
     * nowShopInfo.getShopID(), which holds the shop list's "TargetId", so a shop's settings are
     * found only when those two server values match. onCreate replaces the map, and each
     * successful info response clears and refills it.
     */
    public static Map<String, StoreCenterInfo> infos = null;
    /**
     * Time of the back press that last showed the exit toast. Because it starts at 0, the first
     * press is always more than 2000 ms after it and only shows the toast.
     */
    private long exitTime = 0;
    /**
     * The shop now picked in the gallery, taken from data at the selected position. It is static
     * so that the static updateStoreInfo can look up its entry in infos. It stays null until the
     * first selection, and every button handler that uses it checks for that first, except the
     * order_manager button.
     */
    public static ShopInfo nowShopInfo;
    MainLeftFragment mainLeftFragment = null;
    private ImageView top_return;
    TextView store_name, boss_name;
    private LinearLayout daohan_ll, promotion_activities_ll, vertion_set_ll, println_set_ll, songcan_fanwei_ll;
    private FrameLayout content_fl;
    private Gallery gallery;
    private ImageView more_btn;
    static LinearLayout account_count, menu_manager, order_manager;
    static Button set_yingye_btn;
    View include_more;
    private GalleryImageAdapter adapter;
    /**
     * Gallery position of the current shop, used as an index into data.
     */
    public int position_id;
    /**
     * Shops in the order the server listed them, and gallery position i shows data.get(i).
     * getShopList appends to it, and the GalleryImageAdapter is built over this same list.
     */
    private List<ShopInfo> data = new ArrayList<ShopInfo>();
    /**
     * One flag per shop in data, with "1" for the first shop and "0" for every other one. Its
     * order follows data.
     */
    List<String> focs = new ArrayList<String>();
    /**
     * hasShop becomes true only when the shop list response holds at least one shop, and several
     * buttons show a message instead of acting while it is false. isChooseShop records whether the
     * last chooseShop1 request returned status 0.
     */
    private boolean hasShop = false, isChooseShop = false;
    /**
     * Copy of the current store's AppVersion, limited to "0", "1" or "2". It is null until
     * updateStoreInfo first finds a store entry, so the "0" and "2" checks in onClick fail or pass
     * as if neither version applied.
     */
    private static String vertionId;
    /**
     * Starts with a fixed value and is replaced by the selected shop's ServiceId on every gallery
     * selection.
     */
    public static String ServiceId = "a4de5c16-0cb8-4af5-9b8a-d99ee81e0dfe";// 默认服务ID
    /**
     * True while the "more" panel is closed. Each more_btn click flips it, picking the open or the
     * close animation.
     */
    boolean openFlag = true;
    protected SlidingMenu menu;
    /**
     * Printer link built in onCreate with mhandler and nhandler. It is disconnected in onDestroy,
     * and the static scan methods null-check it before use.
     */
    public static PrinterClass pl = null;// 打印服务类
    public static boolean checkState = true;
    // 蓝牙打印机操作类型
    public static final int AcceptMasterOrder = 1;// 接单
    public static final int AcceptSubOrder = 2;// 接子单
    public static final int PrintMasterOrder = 3;// 打印母单
    public static final int PrintSubOrder = 4;// 打印子单
    /**
     * Starts at 0, which matches none of the four action codes. A connection result then only
     * shows the success toast and closes the scanning dialog, with no adapter called.
     */
    public static int lastOperationWithBluetoohPrinter = 0;

    // 更多菜单动画结束后切换显示状态
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    include_more.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    include_more.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    };

    /**
     * Starts a scan, then checks the devices already collected by earlier scans. A known
     * "Qsprinter" triggers the broadcast at once. Otherwise the scanning dialog is shown on the
     * current screen.
     */
    public static void startScanBluetooth() {
        // Scanning starts before the list is checked. The list holds devices gathered by earlier
        // scans, because nothing in this class ever clears blueBoothDevices.
        if (pl != null) {
            pl.scan();
        }

        // 检查已搜索到的设备中是否有Qsprinter打印机，有则发出广播，没有则显示正在扫描的提示框
        Boolean Qsprinter = false;
        // The loop does not stop at the first match, so every entry named "Qsprinter" sends its
        // own broadcast with the whole list. Entries are added only by nhandler after it rejects
        // null names, so getDeviceName() here is non-null.
        for (int i = 0; i < blueBoothDevices.size(); i++) {
            Device d = blueBoothDevices.get(i);
            if (d.getDeviceName().equals("Qsprinter")) {// 搜索到Qsprinter打印机
                Qsprinter = true;
                Intent deivceScanedBroadcast = new Intent("BluetoothDeviceDidScaned");
                deivceScanedBroadcast.putParcelableArrayListExtra("DeviceList", blueBoothDevices);
                context.sendBroadcast(deivceScanedBroadcast);// 发送搜索完成的广播
            }
        }
        // The dialog is cancelable, so the user can dismiss it. stopScanBluetooth and a successful
        // connection in mhandler also cancel it.
        if (!Qsprinter) {
            // A new dialog is made on the current screen unless one is already showing, so
            // repeated calls do not stack it.
            if (scanningDeviceDialog == null || !scanningDeviceDialog.isShowing()) {
                scanningDeviceDialog = new ProgressDialog(context);
                scanningDeviceDialog.setMessage("正在扫描蓝牙打印机...");
                scanningDeviceDialog.setIndeterminate(true);
                scanningDeviceDialog.setCancelable(true);
            }
            if (!scanningDeviceDialog.isShowing()) {
                scanningDeviceDialog.show();
            }
        }
    }

    /**
     * Stops the printer scan and closes the scanning dialog. Each step is skipped when its object
     * is null or the dialog is not showing, so calling it before any scan does nothing.
     */
    public static void stopScanBluetooth() {
        if (pl != null) {
            pl.stopScan();
        }
        if (scanningDeviceDialog != null && scanningDeviceDialog.isShowing()) {
            scanningDeviceDialog.cancel();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.keeper_center_activity);
        // The handler fields are set by their initializers when the activity object is built, so
        // both already exist when the factory receives them here.
        pl = PrinterClassFactory.create(this, mhandler, nhandler);
        mainLeftFragment = new MainLeftFragment();
        // A fresh map replaces any static map left by an earlier instance, so buttons find no
        // store entries until getShopInfoList answers.
        infos = new HashMap<String, StoreCenterInfo>();
        init();
        initSlidingMenu();
        // The progress dialog stays up through the chained requests. getShopList stops it when the
        // list is empty or the status is not 0; otherwise getShopInfoList stops it on its success
        // or failure.
        DialogTools.startProgressDialog(KeeperCenterActivity.this);
        getShopList();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The printer link is closed last, after the progress dialog is stopped. This releases the
        // Bluetooth connection held by the static pl.
        System.gc();
        DialogTools.stopProgressDialog();
        if (pl != null) {
            pl.disconnect();
        }
    }

    /**
     * Binds the views, makes this activity the click listener for the buttons and panel rows, and
     * wires the gallery. It must run before getShopList, whose callbacks write to more_btn,
     * gallery and content_fl.
     */
    public void init() {
        top_return = (ImageView) findViewById(R.id.top_return);
        top_return.setOnClickListener(this);
        store_name = (TextView) findViewById(R.id.store_name);
        boss_name = (TextView) findViewById(R.id.boss_name);
        daohan_ll = (LinearLayout) findViewById(R.id.daohan_ll);
        content_fl = (FrameLayout) findViewById(R.id.content_fl);
        more_btn = (ImageView) findViewById(R.id.more_btn);
        more_btn.setOnClickListener(this);
        account_count = (LinearLayout) findViewById(R.id.account_count);
        account_count.setOnClickListener(this);
        menu_manager = (LinearLayout) findViewById(R.id.menu_manager);
        menu_manager.setOnClickListener(this);
        order_manager = (LinearLayout) findViewById(R.id.order_manager);
        order_manager.setOnClickListener(this);
        set_yingye_btn = (Button) findViewById(R.id.set_yingye_btn);
        set_yingye_btn.setOnClickListener(this);
        include_more = findViewById(R.id.include_more);
        include_more.setOnClickListener(this);
        promotion_activities_ll = (LinearLayout) findViewById(R.id.promotion_activities_ll);
        promotion_activities_ll.setOnClickListener(this);
        vertion_set_ll = (LinearLayout) findViewById(R.id.vertion_set_ll);
        vertion_set_ll.setOnClickListener(this);
        println_set_ll = (LinearLayout) findViewById(R.id.println_set_ll);
        println_set_ll.setOnClickListener(this);
        songcan_fanwei_ll = (LinearLayout) findViewById(R.id.songcan_fanwei_ll);
        songcan_fanwei_ll.setOnClickListener(this);

        gallery = (Gallery) findViewById(R.id.gallery);
        // Each scroll between shop images animates over 500 ms.
        gallery.setAnimationDuration(500);
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The selected position indexes data, so the adapter must be built over that same
                // list. The static ServiceId and nowShopInfo change before updateStoreInfo runs,
                // so the button and vertionId reflect the new shop. If infos is still empty,
                // updateStoreInfo does nothing, and getShopInfoList calls it again once the map is
                // filled.
                position_id = position;
                ServiceId = data.get(position_id).getServiceID();
                if (nowShopInfo != null) {
                    nowShopInfo = null;
                }
                nowShopInfo = data.get(position_id);
                updateStoreInfo();
                // Tells the server which shop is now chosen. The result only sets isChooseShop and
                // does not open any screen.
                chooseShop1(nowShopInfo.getShopID());
                store_name.setText(nowShopInfo.getName());
                boss_name.setText("所有者: " + nowShopInfo.getBossName());
                // With exactly one shop and MyApplication.comeingOrderManager set, selection goes
                // straight to the order screen. The flag is cleared before the request, so later
                // selections of that shop do not reopen it.
                if (data.size() == 1 && MyApplication.comeingOrderManager) {
                    MyApplication.comeingOrderManager = false;
                    chooseShop2(nowShopInfo.getShopID());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap counts as logged in only when the stored "isLogin" value is neither "" nor
                // "0". Otherwise the login screen opens with FLAG_ACTIVITY_CLEAR_TOP and the
                // right-in/left-out slide.
                String isLogin = SharedPreferencesUtil.gainData(context, "isLogin");
                if (!isLogin.equals("") && !isLogin.equals("0")) {
                    if (hasShop) {
                        // Uses nowShopInfo rather than the tapped position. This relies on the tap
                        // having also selected that item.
                        chooseShop2(nowShopInfo.getShopID());
                    } else {
                        showMsg("您还未添加店铺");
                    }
                } else {
                    Intent intent2 = new Intent(KeeperCenterActivity.this, LoginActivity.class);
                    intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent2);
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                }
            }
        });
        // Sizes the daohan_ll area as a square of 23/32 of the screen width, using integer
        // division. For a 1080-pixel screen: 1080 * 23 = 24840, and 24840 / 32 = 776 pixels a
        // side.
        ImageUtils.adapterSgreenView(daohan_ll, getSwidth() * 23 / 32, getSwidth() * 23 / 32);
    }

    /**
     * Reads the width in pixels of the default display from fresh DisplayMetrics on each call. It
     * is used for layout sizes here and in initSlidingMenu.
     */
    private int getSwidth() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int mScreenWidth = dm.widthPixels;
        return mScreenWidth;
    }

    /**
     * Builds a SlidingMenu attached around the content. With TOUCHMODE_MARGIN, it opens by
     * dragging from the edge or through top_return's showMenu call. The behind width is 5/6 of the
     * screen: 1080 * 5 / 6 = 900 pixels. setMenu runs before the fragment transaction that places
     * MainLeftFragment into R.id.menu_left_frame.
     */
    private void initSlidingMenu() {
        menu = new SlidingMenu(this);
        menu.setMode(SlidingMenu.LEFT);
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        menu.setShadowDrawable(R.drawable.shadow);
        menu.setSecondaryShadowDrawable(R.drawable.shadow_right);
        menu.setShadowWidthRes(R.dimen.shadow_width);
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        menu.setBehindWidth(getSwidth() * 5 / 6);
        menu.setFadeDegree(0.35f);
        menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        menu.setMenu(R.layout.main_left_fragment);
        getSupportFragmentManager().beginTransaction().replace(R.id.menu_left_frame, mainLeftFragment).commit();
        menu.setSecondaryMenu(R.layout.main_right_fragment);
    }

    @Override
    public void onClick(View v) {
        // Most cases first check the stored "isLogin" flag and otherwise open LoginActivity with
        // FLAG_ACTIVITY_CLEAR_TOP. The panel rows vertion_set_ll, println_set_ll,
        // promotion_activities_ll and songcan_fanwei_ll skip that check.
        switch (v.getId()) {
            case R.id.top_return:
                menu.showMenu(true);
                break;
            case R.id.more_btn:
                String isLogin = SharedPreferencesUtil.gainData(context, "isLogin");
                if (!isLogin.equals("") && !isLogin.equals("0")) {
                    // The icon swaps before the animation starts, and the visibility change
                    // follows 300 ms later through mHandler. openFlag flips at once, so a quick
                    // second tap starts the reverse animation while the first message is still
                    // pending.
                    if (openFlag) {
                        more_btn.setImageResource(R.drawable.shouqi_btn);
                        MyAnimationUtils.loadAnimation(context, include_more, R.anim.up_in);
                        mHandler.sendEmptyMessageDelayed(1, 300);
                        openFlag = false;
                    } else {
                        more_btn.setImageResource(R.drawable.gengduo_btn);
                        MyAnimationUtils.loadAnimation(context, include_more, R.anim.up_out);
                        mHandler.sendEmptyMessageDelayed(2, 300);
                        openFlag = true;
                    }
                } else {
                    Intent intent2 = new Intent(this, LoginActivity.class);
                    intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent2);
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                }
                break;
            case R.id.set_yingye_btn:
                String isLogin1 = SharedPreferencesUtil.gainData(context, "isLogin");
                if (!isLogin1.equals("") && !isLogin1.equals("0")) {
                    // Acts only when the current shop has an entry in infos. The request asks for
                    // the opposite of the cached isOpen value. The cache and the button change
                    // only after changeStoreOpenAndCloseUrl gets a successful answer.
                    if (infos != null && nowShopInfo != null && !infos.isEmpty() && infos.get(nowShopInfo.getShopID()) != null) {
                        if (infos.get(nowShopInfo.getShopID()).isOpen()) {
                            // 停止营业
                            changeStoreOpenAndCloseUrl(false, nowShopInfo.getShopID());
                        } else {
                            // 开始营业
                            changeStoreOpenAndCloseUrl(true, nowShopInfo.getShopID());
                        }
                    }
                } else {
                    Intent intent2 = new Intent(this, LoginActivity.class);
                    intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent2);
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                }
                break;
            case R.id.account_count:
                String isLogin5 = SharedPreferencesUtil.gainData(context, "isLogin");
                if (!isLogin5.equals("") && !isLogin5.equals("0")) {
                    // Account entry is allowed only when vertionId is "0". A null vertionId,
                    // before store info has loaded, gets the "not supported" message.
                    if ("0".equals(vertionId)) {
                        Intent intent = new Intent(this, RoomAccountActivity.class);
                        startActivity(intent);
                    } else {
                        showMsg("不支持收账功能");
                    }
                } else {
                    Intent intent2 = new Intent(this, LoginActivity.class);
                    intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent2);
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                }
                break;
            case R.id.order_manager:
                String isLogin2 = SharedPreferencesUtil.gainData(context, "isLogin");
                if (!isLogin2.equals("") && !isLogin2.equals("0")) {
                    if (hasShop) {
                        // Routes through chooseShop2, which opens OrderManagerActivity only after
                        // the server confirms the shop choice and the shop's info is loaded.
                        chooseShop2(nowShopInfo.getShopID());
                    } else {
                        showMsg("您还未添加店铺");
                    }
                } else {
                    Intent intent2 = new Intent(this, LoginActivity.class);
                    intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent2);
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                }
                break;
            case R.id.menu_manager:
                String isLogin3 = SharedPreferencesUtil.gainData(context, "isLogin");
                if (!isLogin3.equals("") && !isLogin3.equals("0")) {
                    // break here leaves the whole switch, so with no current shop or no loaded
                    // store entry the tap does nothing.
                    if (nowShopInfo == null || infos.get(nowShopInfo.getShopID()) == null) {
                        break;
                    }
                    Intent intent = new Intent(this, MenuManagerActivity.class);
                    String storeId = nowShopInfo.getShopID();
                    intent.putExtra("storeId", storeId);
                    // packPrice is passed as the string the store-info response gave for
                    // "PackPrice".
                    intent.putExtra("packPrice", infos.get(storeId).getPackPrice());
                    startActivity(intent);
                } else {
                    Intent intent2 = new Intent(this, LoginActivity.class);
                    intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent2);
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                }
                break;
            case R.id.vertion_set_ll:
                // Opens the version screen with request code 1. onActivityResult acts on result
                // code 1 and reads the "toVertion" extra, so the chosen version updates the cached
                // store entry.
                if (!infos.isEmpty() && nowShopInfo != null && infos.get(nowShopInfo.getShopID()) != null) {
                    Intent intent = new Intent(context, VertionUpdateActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("vertion", infos.get(nowShopInfo.getShopID()).getAppVersion());
                    intent.putExtra("storeId", nowShopInfo.getShopID());
                    startActivityForResult(intent, 1);
                }
                break;
            case R.id.println_set_ll:
                if (hasShop) {
                    // AppVersion "2" blocks the print settings. Otherwise the screen gets the shop
                    // ID and the cached IsUsePrinter value, once store info for the shop is
                    // loaded.
                    if ("2".equals(vertionId)) {
                        showMsg("迷你版不支持打印功能");
                    } else {
                        if (infos != null && !infos.isEmpty() && nowShopInfo != null && infos.get(nowShopInfo.getShopID()) != null) {
                            Intent intent = new Intent(KeeperCenterActivity.this, PrintlnSetActivity.class);
                            intent.putExtra("shopId", nowShopInfo.getShopID());
                            intent.putExtra("printStatus", infos.get(nowShopInfo.getShopID()).isUsePrinter());
                            startActivity(intent);
                        }
                    }
                }
                break;
            case R.id.promotion_activities_ll:
                // With no shop, the user only sees a message and the promotions screen stays
                // closed.
                if (hasShop) {
                    Intent intent = new Intent(KeeperCenterActivity.this, PromotionActivitiesActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    showMsg("暂无推广活动");
                }
                break;
            case R.id.songcan_fanwei_ll:
                // Opens the service range screen with no login, shop or version check and no
                // extras.
                Intent intent = new Intent(KeeperCenterActivity.this, ServiceRangeSetActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The switch is on resultCode, not requestCode. With result 1 and non-null data, the
        // returned version is written into the current shop's cached StoreCenterInfo.
        // updateStoreInfo then recomputes vertionId, which changes the account and print checks in
        // onClick.
        switch (resultCode) {
            case 1:
                if (data != null) {
                    String toVertion = data.getStringExtra("toVertion");
                    infos.get(nowShopInfo.getShopID()).setAppVersion(toVertion);
                    updateStoreInfo();
                }
                break;
        }
    }

    /**
     * Fetches the keeper's shops with a request built for RTGetShopList. Status 0 with items fills
     * data, builds the gallery adapter and chains to getShopInfoList. Status 0 with an empty array
     * shows an ad layout instead. Status -1 returns to login. Network failure shows a message and
     * stops the progress dialog.
     */
    public void getShopList() {// 获取店铺列表
        HttpUtil.get("post", ShopKeeperServiceConfig.getURLWithRequestType(ShopKeeperServiceConfig.RTGetShopList), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    int status = response.getInt("status");
                    if (status == 0) {
                        JSONArray jsonShopList = response.getJSONArray("data");
                        if (jsonShopList.length() != 0) {
                            more_btn.setVisibility(View.VISIBLE);
                            hasShop = true;
                            for (int i = 0; i < jsonShopList.length(); i++) {
                                ShopInfo shopInfo = new ShopInfo();
                                JSONObject jsonShopDetail = jsonShopList.getJSONObject(i);
                                shopInfo.setName(jsonShopDetail.getString("Name"));
                                shopInfo.setShopID(jsonShopDetail.getString("TargetId"));
                                shopInfo.setServiceID(jsonShopDetail.getString("ServiceId"));
                                shopInfo.setServiceName(jsonShopDetail.getString("ServiceName"));
                                shopInfo.setBossID(jsonShopDetail.getString("BossId"));
                                shopInfo.setUserID(jsonShopDetail.getString("UserID"));
                                // Falls back to "Icon" when "Logo" is empty or the text "null",
                                // which org.json's getString gives for a JSON null value.
                                if (jsonShopDetail.getString("Logo").equals("") || jsonShopDetail.getString("Logo").equals("null")) {
                                    shopInfo.setIcon(jsonShopDetail.getString("Icon"));
                                } else {
                                    shopInfo.setIcon(jsonShopDetail.getString("Logo"));
                                }
                                shopInfo.setBossName(jsonShopDetail.getString("BossName"));
                                // These fields get fixed starting values here. The real open
                                // state, printer flag and version come from getShopInfoList into
                                // infos, and this class reads them only from there.
                                shopInfo.setKuozhangStates("0");
                                shopInfo.setIsOpen(true);
                                shopInfo.setIsUsePrinter(true);
                                shopInfo.setAppVersion("0");
                                // Shops are appended in response order, so gallery positions match
                                // the server's list order.
                                data.add(shopInfo);
                            }
                            // 每个店铺一个标记，第一个为选中
                            focs.clear();
                            for (int i = 0; i < data.size(); i++) {
                                if (i == 0) {
                                    focs.add("1");
                                } else {
                                    focs.add("0");
                                }
                            }
                            // The adapter is set only after every shop is parsed, so the gallery's
                            // selection callbacks index into a full data list. Store info is then
                            // requested for those same shops.
                            adapter = new GalleryImageAdapter(KeeperCenterActivity.this, data);
                            gallery.setAdapter(adapter);
                            getShopInfoList();
                        } else {
                            more_btn.setVisibility(View.GONE);
                            hasShop = false;
                            // With no shops, the content area is replaced by the ad layout, and
                            // the more button is hidden so its panel cannot open.
                            content_fl.removeAllViews();
                            View view = LayoutInflater.from(KeeperCenterActivity.this).inflate(R.layout.shoper_center_ad_layout, null);
                            content_fl.addView(view);
                            DialogTools.stopProgressDialog();
                        }
                    } else if (status == -1) {
                        // finish is called before the login screen starts, so going back from
                        // login does not return here with an expired session.
                        KeeperCenterActivity.this.finish();
                        Intent intent2 = new Intent(KeeperCenterActivity.this, LoginActivity.class);
                        intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent2);
                        Toast.makeText(KeeperCenterActivity.this, "登录超时，请重新登录!", Toast.LENGTH_SHORT).show();
                        DialogTools.stopProgressDialog();
                    } else {
                        DialogTools.stopProgressDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                showMsg("网络异常，请检查您的网络!");
                DialogTools.stopProgressDialog();
            }
        });
    }

    /**
     * Asks for the settings of every shop in data in one request, then rebuilds infos and
     * refreshes the current shop's button. RequestParams.add, unlike put, keeps each value under
     * the same key. Example: three shops send ids three times, as ids=A, ids=B, ids=C.
     */
    public void getShopInfoList() {// 获取店铺信息列表
        RequestParams params = new RequestParams();
        for (int i = 0; i < data.size(); i++) {
            params.add("ids", data.get(i).getShopID());
        }
        HttpUtil.get("post", ShopKeeperServiceConfig.getURLWithRequestType(ShopKeeperServiceConfig.RTGetStoreInfoList), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    int status = response.getInt("status");
                    if (status == 0) {
                        // The map is cleared only when the status is 0, so a rejected or malformed
                        // reply keeps the earlier entries.
                        infos.clear();
                        JSONArray dataArray = response.getJSONArray("data");// 店铺信息列表
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject dataObject = dataArray.getJSONObject(i);
                            String name = dataObject.getString("Name");
                            String id = dataObject.getString("ID");
                            // getBoolean and getString throw JSONException when a key is missing.
                            // The catch below then skips the rest of the list and updateStoreInfo,
                            // leaving infos only partly filled.
                            boolean isUsePrinter = dataObject.getBoolean("IsUsePrinter");
                            boolean isOpen = dataObject.getBoolean("IsOpen");
                            String appVersion = dataObject.getString("AppVersion");
                            String packPrice = dataObject.getString("PackPrice");
                            StoreCenterInfo storeInfo = new StoreCenterInfo();
                            storeInfo.setId(id);
                            storeInfo.setName(name);
                            storeInfo.setPackPrice(packPrice);
                            storeInfo.setAppVersion(appVersion);
                            storeInfo.setOpen(isOpen);
                            storeInfo.setUsePrinter(isUsePrinter);
                            // Entries are keyed by the store's "ID". A repeated ID replaces the
                            // earlier entry.
                            infos.put(id, storeInfo);
                        }
                        // Needed because the first gallery selection may come before this
                        // response; its updateStoreInfo call found no entry then, and this call
                        // fills the button and vertionId.
                        updateStoreInfo();// 刷新一次设置中心
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after the try, so the dialog also stops when the status is not 0 or parsing
                // failed.
                DialogTools.stopProgressDialog();
                Utils.checkDataForReStart(KeeperCenterActivity.this);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Toast.makeText(KeeperCenterActivity.this, "网络异常，请检查您的网络", Toast.LENGTH_SHORT).show();
                DialogTools.stopProgressDialog();
            }
        });
    }

    /**
     * Sends the chosen shop's ID as "targetId" to the RTChooseShop request. It only records
     * whether the server accepted it in isChooseShop, with no navigation and no progress dialog.
     */
    public void chooseShop1(final String shopID) {
        RequestParams params = new RequestParams();
        params.put("targetId", shopID);
        HttpUtil.get("post", ShopKeeperServiceConfig.getURLWithRequestType(ShopKeeperServiceConfig.RTChooseShop), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    int status = response.getInt("status");
                    if (status == 0) {
                        isChooseShop = true;
                    } else {
                        isChooseShop = false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Toast.makeText(context, "网络异常，请检查您的网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends the same RTChooseShop request as chooseShop1, but on status 0 opens
     * OrderManagerActivity. The extras come from nowShopInfo and its infos entry, not from the
     * shopID argument, so both must be set when the reply arrives.
     */
    public void chooseShop2(final String shopID) {
        RequestParams params = new RequestParams();
        params.put("targetId", shopID);
        HttpUtil.get("post", ShopKeeperServiceConfig.getURLWithRequestType(ShopKeeperServiceConfig.RTChooseShop), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    int status = response.getInt("status");
                    // ShopKeeperServiceConfig.ShopID is set before the status check, so it takes
                    // this ID even when the server rejects the choice.
                    ShopKeeperServiceConfig.ShopID = shopID;
                    // The order screen opens only with status 0 and a loaded infos entry for the
                    // current shop. Otherwise the reply just stops the progress dialog.
                    if (status == 0 && infos != null && !infos.isEmpty() && nowShopInfo != null && infos.get(nowShopInfo.getShopID()) != null) {
                        Intent intent = new Intent(KeeperCenterActivity.this, OrderManagerActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("shopID", nowShopInfo.getShopID());
                        intent.putExtra("bossID", nowShopInfo.getBossID());
                        intent.putExtra("IsOpen", infos.get(nowShopInfo.getShopID()).isOpen());
                        intent.putExtra("AppVersion", infos.get(nowShopInfo.getShopID()).getAppVersion());
                        intent.putExtra("IsUsePrinter", infos.get(nowShopInfo.getShopID()).isUsePrinter());
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                DialogTools.stopProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Toast.makeText(KeeperCenterActivity.this, "网络异常，请检查您的网络", Toast.LENGTH_SHORT).show();
                DialogTools.stopProgressDialog();
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean b = true;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {// 按下返回键
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次就退出程序了！", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
            }
        } else {
            b = super.dispatchKeyEvent(event);
        }
        return b;
    }

    /**
     * Static, so it uses the static set_yingye_btn and writes the static vertionId. It does
     * nothing when infos is null or empty, when no shop is selected, or when the current shop has
     * no entry.
     */
    public static void updateStoreInfo() {
        if (infos != null && nowShopInfo != null && !infos.isEmpty()) {
            StoreCenterInfo storeCenterInfo = infos.get(nowShopInfo.getShopID());
            if (storeCenterInfo != null) {
                // The open state picks the label, text colour and background together, so all
                // three always agree.
                if (storeCenterInfo.isOpen()) {
                    set_yingye_btn.setText("营业中");
                    set_yingye_btn.setTextColor(Color.parseColor("#CCA069"));
                    set_yingye_btn.setBackgroundResource(R.drawable.yingye_btn_foc);
                } else {
                    set_yingye_btn.setText("休息中");
                    set_yingye_btn.setTextColor(Color.parseColor("#727171"));
                    set_yingye_btn.setBackgroundResource(R.drawable.yingye_btn_normal);
                }
                // Only "0", "1" and "2" are copied. Any other AppVersion leaves vertionId at its
                // previous value, which may belong to another shop.
                if (storeCenterInfo.getAppVersion().equals("0")) {
                    vertionId = "0";
                }
                if (storeCenterInfo.getAppVersion().equals("1")) {
                    vertionId = "1";
                }
                if (storeCenterInfo.getAppVersion().equals("2")) {
                    vertionId = "2";
                }
            }
        }
    }

    /**
     * Requests an open or closed state for the store. The request carries only "isOpen"; storeId
     * is used only in the socket notification. On success it updates the current shop's cached
     * state, redraws the button and, when the dish client is connected, pushes the new state to
     * it.
     */
    public void changeStoreOpenAndCloseUrl(final boolean flag, final String storeId) {
        RequestParams params = new RequestParams();
        params.put("isOpen", Boolean.valueOf(flag));
        HttpUtil.get("post", ShopKeeperServiceConfig.getURLWithRequestType(ShopKeeperServiceConfig.RTIsOpen), params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Toast.makeText(context, "营业状态更改失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    int status = response.getInt("status");
                    if (status == 0) {
                        JSONObject dataObject = response.getJSONObject("data");
                        // The HTTP reply can have status 0 and still be refused: data.state false
                        // means refused, and then data.value is shown as the message.
                        if (dataObject.getBoolean("state")) {
                            // The cache entry updated is the current shop's, looked up through
                            // nowShopInfo, not the storeId argument.
                            if (infos != null && !infos.isEmpty() && nowShopInfo != null && infos.get(nowShopInfo.getShopID()) != null) {
                                infos.get(nowShopInfo.getShopID()).setOpen(flag);
                                updateStoreInfo();
                            }
                            int currentBusinesStates;
                            if (flag) {
                                Toast.makeText(context, "开启营业状态", Toast.LENGTH_SHORT).show();
                                // The socket message encodes the state as 1 for open and 0 for
                                // closed.
                                currentBusinesStates = 1;
                            } else {
                                Toast.makeText(context, "关闭营业状态", Toast.LENGTH_SHORT).show();
                                currentBusinesStates = 0;
                            }
                            // The notification is sent only when SorcketService reports the shared
                            // client as connected. Its JSON text is, for opening,
                            // {"SettingType":2,"CurrentBusinesStates":1}. String concatenation
                            // uses JSONObject.toString.
                            long dishClient = DishOrderClient.getSharedCusDishClient();
                            if (SorcketService.isConnAndroidClient(dishClient)) {
                                JSONObject statesObject = new JSONObject();
                                statesObject.put("SettingType", 2);
                                statesObject.put("CurrentBusinesStates", currentBusinesStates);
                                DishOrderClient.DONotifyShopSettingChanged(dishClient, storeId, statesObject + "");
                                MyApplication.doNotShowReconnectBar = true;
                            }
                        } else {
                            Toast.makeText(context, dataObject.getString("value"), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Values of msg.what that mhandler handles from the printer: a connection-state change with
     * its code in arg1, and a read with the bytes in obj and their count in arg1.
     */
    public static final int MESSAGE_STATE_CHANGE = 1;
    public static final int MESSAGE_READ = 2;

    /**
     * For a state change it routes by lastOperationWithBluetoohPrinter. On success the waiting
     * adapter continues its accept or print call; on failure it shows its dialog. Master-order
     * actions go to OrderManagerActivity.adapter1, or adapter2 for printing when
     * MyApplication.getOrderStateType is false. Sub-order actions go to the nested adapter of
     * OrderManagerActivity when MyApplication.nowpage is "1", and of SearchOrderActivity
     * otherwise.
     */
    Handler mhandler = new Handler() {// 在主线程中被启用
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_STATE_CHANGE:// 连接状态改变，显示连接失败或连接成功
                    switch (msg.arg1) {
                        case 6:// 显示连接成功,可以进行打印操作
                            // Closing the scanning dialog here keeps it from staying up over the
                            // order screen once a connection exists.
                            Toast.makeText(context, "蓝牙连接成功", 2000).show();
                            if (scanningDeviceDialog != null && scanningDeviceDialog.isShowing()) {
                                scanningDeviceDialog.cancel();
                            }
                            // The waiting adapter's "connecting" dialog is closed before
                            // continuing, so the accept or print step does not run under it.
                            switch (lastOperationWithBluetoohPrinter) {
                                case AcceptMasterOrder:// 接单
                                    if (OrderManagerActivity.adapter1 != null) {
                                        if (OrderManagerActivity.adapter1.connectingServerDialog != null && OrderManagerActivity.adapter1.connectingServerDialog.isShowing()) {
                                            OrderManagerActivity.adapter1.connectingServerDialog.cancel();
                                        }
                                        OrderManagerActivity.adapter1.continueAcceptOrder();
                                    }
                                    break;
                                case AcceptSubOrder:// 接子单
                                    // On success, an accepted sub-order continues only when
                                    // getOrderStateType is true; otherwise nothing happens for it.
                                    if (MyApplication.nowpage.equals("1")) {
                                        if (MyApplication.getOrderStateType) {
                                            if (OrderManagerActivity.adapter1 != null) {
                                                if (OrderTypeOneItemListAdapter.connectingServerDialog != null && OrderTypeOneItemListAdapter.connectingServerDialog.isShowing()) {
                                                    OrderTypeOneItemListAdapter.connectingServerDialog.cancel();
                                                }
                                                OrderManagerActivity.adapter1.adapter.continueAcceptOrder();
                                            }
                                        }
                                    } else {
                                        if (MyApplication.getOrderStateType) {
                                            if (SearchOrderActivity.adapter1 != null) {
                                                if (SearchOrderTypeOneItemListAdapter.connectingServerDialog != null && SearchOrderTypeOneItemListAdapter.connectingServerDialog.isShowing()) {
                                                    SearchOrderTypeOneItemListAdapter.connectingServerDialog.cancel();
                                                }
                                                SearchOrderActivity.adapter1.adapter.continueAcceptOrder();
                                            }
                                        }
                                    }
                                    break;
                                case PrintMasterOrder:// 打印母单
                                    if (MyApplication.getOrderStateType) {
                                        if (OrderManagerActivity.adapter1 != null) {
                                            if (OrderManagerActivity.adapter1.connectingServerDialog != null && OrderManagerActivity.adapter1.connectingServerDialog.isShowing()) {
                                                OrderManagerActivity.adapter1.connectingServerDialog.cancel();
                                            }
                                            OrderManagerActivity.adapter1.BluetoothPrint();
                                        }
                                    } else {
                                        if (OrderManagerActivity.adapter2 != null) {
                                            if (OrderManagerActivity.adapter2.connectingServerDialog != null && OrderManagerActivity.adapter2.connectingServerDialog.isShowing()) {
                                                OrderManagerActivity.adapter2.connectingServerDialog.cancel();
                                            }
                                            OrderManagerActivity.adapter2.BluetoothPrint();
                                        }
                                    }
                                    break;
                                case PrintSubOrder:// 打印子单
                                    if (MyApplication.nowpage.equals("1")) {
                                        if (MyApplication.getOrderStateType) {
                                            if (OrderManagerActivity.adapter1 != null) {
                                                if (OrderTypeOneItemListAdapter.connectingServerDialog != null && OrderTypeOneItemListAdapter.connectingServerDialog.isShowing()) {
                                                    OrderTypeOneItemListAdapter.connectingServerDialog.cancel();
                                                }
                                                OrderManagerActivity.adapter1.adapter.BluetoothPrint();
                                            }
                                        } else {
                                            if (OrderManagerActivity.adapter2 != null) {
                                                if (OrderTypeTwoItemListAdapter.connectingServerDialog != null && OrderTypeTwoItemListAdapter.connectingServerDialog.isShowing()) {
                                                    OrderTypeTwoItemListAdapter.connectingServerDialog.cancel();
                                                }
                                                OrderManagerActivity.adapter2.adapter.BluetoothPrint();
                                            }
                                        }
                                    } else {
                                        if (MyApplication.getOrderStateType) {
                                            if (SearchOrderActivity.adapter1 != null) {
                                                if (SearchOrderTypeOneItemListAdapter.connectingServerDialog != null && SearchOrderTypeOneItemListAdapter.connectingServerDialog.isShowing()) {
                                                    SearchOrderTypeOneItemListAdapter.connectingServerDialog.cancel();
                                                }
                                                SearchOrderActivity.adapter1.adapter.BluetoothPrint();
                                            }
                                        } else {
                                            if (SearchOrderActivity.adapter2 != null) {
                                                if (SearchOrderTypeTwoItemListAdapter.connectingServerDialog != null && SearchOrderTypeTwoItemListAdapter.connectingServerDialog.isShowing()) {
                                                    SearchOrderTypeTwoItemListAdapter.connectingServerDialog.cancel();
                                                }
                                                SearchOrderActivity.adapter2.adapter.BluetoothPrint();
                                            }
                                        }
                                    }
                                    break;
                            }
                            break;
                        case 5:// 显示连接失败
                            // Failure uses the same routing but calls showDialog instead of
                            // continuing. Unlike the success path, AcceptSubOrder here does not
                            // check getOrderStateType.
                            switch (lastOperationWithBluetoohPrinter) {
                                case AcceptMasterOrder:// 接单
                                    if (OrderManagerActivity.adapter1 != null) {
                                        if (OrderManagerActivity.adapter1.connectingServerDialog != null && OrderManagerActivity.adapter1.connectingServerDialog.isShowing()) {
                                            OrderManagerActivity.adapter1.connectingServerDialog.cancel();
                                        }
                                        OrderManagerActivity.adapter1.showDialog();
                                    }
                                    break;
                                case AcceptSubOrder:// 接子单
                                    if (MyApplication.nowpage.equals("1")) {
                                        if (OrderManagerActivity.adapter1 != null) {
                                            if (OrderTypeOneItemListAdapter.connectingServerDialog != null && OrderTypeOneItemListAdapter.connectingServerDialog.isShowing()) {
                                                OrderTypeOneItemListAdapter.connectingServerDialog.cancel();
                                            }
                                            OrderManagerActivity.adapter1.adapter.showDialog();
                                        }
                                    } else {
                                        if (SearchOrderTypeOneItemListAdapter.connectingServerDialog != null && SearchOrderTypeOneItemListAdapter.connectingServerDialog.isShowing()) {
                                            SearchOrderTypeOneItemListAdapter.connectingServerDialog.cancel();
                                        }
                                        SearchOrderActivity.adapter1.adapter.showDialog();
                                    }
                                    break;
                                case PrintMasterOrder:// 打印母单
                                    if (MyApplication.getOrderStateType) {
                                        if (OrderManagerActivity.adapter1 != null) {
                                            if (OrderManagerActivity.adapter1.connectingServerDialog != null && OrderManagerActivity.adapter1.connectingServerDialog.isShowing()) {
                                                OrderManagerActivity.adapter1.connectingServerDialog.cancel();
                                            }
                                            OrderManagerActivity.adapter1.showDialog();
                                        }
                                    } else {
                                        if (OrderManagerActivity.adapter2 != null) {
                                            if (OrderManagerActivity.adapter2.connectingServerDialog != null && OrderManagerActivity.adapter2.connectingServerDialog.isShowing()) {
                                                OrderManagerActivity.adapter2.connectingServerDialog.cancel();
                                            }
                                            OrderManagerActivity.adapter2.showDialog();
                                        }
                                    }
                                    break;
                                case PrintSubOrder:// 打印子单
                                    if (MyApplication.nowpage.equals("1")) {
                                        if (MyApplication.getOrderStateType) {
                                            if (OrderManagerActivity.adapter1 != null) {
                                                if (OrderTypeOneItemListAdapter.connectingServerDialog != null && OrderTypeOneItemListAdapter.connectingServerDialog.isShowing()) {
                                                    OrderTypeOneItemListAdapter.connectingServerDialog.cancel();
                                                }
                                                OrderManagerActivity.adapter1.adapter.showDialog();
                                            }
                                        } else {
                                            if (OrderManagerActivity.adapter2 != null) {
                                                if (OrderTypeTwoItemListAdapter.connectingServerDialog != null && OrderTypeTwoItemListAdapter.connectingServerDialog.isShowing()) {
                                                    OrderTypeTwoItemListAdapter.connectingServerDialog.cancel();
                                                }
                                                OrderManagerActivity.adapter2.adapter.showDialog();
                                            }
                                        }
                                    } else {
                                        if (MyApplication.getOrderStateType) {
                                            if (SearchOrderActivity.adapter1 != null) {
                                                if (SearchOrderTypeOneItemListAdapter.connectingServerDialog != null && SearchOrderTypeOneItemListAdapter.connectingServerDialog.isShowing()) {
                                                    SearchOrderTypeOneItemListAdapter.connectingServerDialog.cancel();
                                                }
                                                SearchOrderActivity.adapter1.adapter.showDialog();
                                            }
                                        } else {
                                            if (SearchOrderActivity.adapter2 != null) {
                                                if (SearchOrderTypeTwoItemListAdapter.connectingServerDialog != null && SearchOrderTypeTwoItemListAdapter.connectingServerDialog.isShowing()) {
                                                    SearchOrderTypeTwoItemListAdapter.connectingServerDialog.cancel();
                                                }
                                                SearchOrderActivity.adapter2.adapter.showDialog();
                                            }
                                        }
                                    }
                                    break;
                            }
                            break;
                    }
                    break;
                case MESSAGE_READ:
                    byte[] readBuf = (byte[]) msg.obj;
                    // Only the first byte is checked: one value sets PrintService.isFUll to true,
                    // another sets it to false, and any other data leaves the flag unchanged.
                    if (readBuf[0] == 0x13)
                        PrintService.isFUll = true;
                    else if (readBuf[0] == 0x11)
                        PrintService.isFUll = false;
                    else {
                        new String(readBuf, 0, msg.arg1);
                    }
                    break;
            }
            // The base handleMessage runs after the custom handling for every message.
            super.handleMessage(msg);
        }
    };

    /**
     * Receives scan results from the printer. what 1 carries one found Device in obj, and what 2
     * marks the end of a scan.
     */
    Handler nhandler = new Handler() {// 在主线程中被启用
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Device d = (Device) msg.obj;
                    // A null device, a null list or a nameless device is handled like a connection
                    // failure: the waiting adapter's dialog is closed and its failure dialog
                    // shown, with the same routing as in mhandler.
                    if (d == null || blueBoothDevices == null || d.getDeviceName() == null) {
                        switch (lastOperationWithBluetoohPrinter) {
                            case AcceptMasterOrder:// 接单
                                if (OrderManagerActivity.adapter1 != null) {
                                    if (OrderManagerActivity.adapter1.connectingServerDialog != null && OrderManagerActivity.adapter1.connectingServerDialog.isShowing()) {
                                        OrderManagerActivity.adapter1.connectingServerDialog.cancel();
                                    }
                                    OrderManagerActivity.adapter1.showDialog();
                                }
                                break;
                            case AcceptSubOrder:// 接子单
                                if (MyApplication.nowpage.equals("1")) {
                                    if (OrderManagerActivity.adapter1 != null) {
                                        if (OrderTypeOneItemListAdapter.connectingServerDialog != null && OrderTypeOneItemListAdapter.connectingServerDialog.isShowing()) {
                                            OrderTypeOneItemListAdapter.connectingServerDialog.cancel();
                                        }
                                        OrderManagerActivity.adapter1.adapter.showDialog();
                                    }
                                } else {
                                    if (SearchOrderTypeOneItemListAdapter.connectingServerDialog != null && SearchOrderTypeOneItemListAdapter.connectingServerDialog.isShowing()) {
                                        SearchOrderTypeOneItemListAdapter.connectingServerDialog.cancel();
                                    }
                                    SearchOrderActivity.adapter1.adapter.showDialog();
                                }
                                break;
                            case PrintMasterOrder:// 打印母单
                                if (MyApplication.getOrderStateType) {
                                    if (OrderManagerActivity.adapter1 != null) {
                                        if (OrderManagerActivity.adapter1.connectingServerDialog != null && OrderManagerActivity.adapter1.connectingServerDialog.isShowing()) {
                                            OrderManagerActivity.adapter1.connectingServerDialog.cancel();
                                        }
                                        OrderManagerActivity.adapter1.showDialog();
                                    }
                                } else {
                                    if (OrderManagerActivity.adapter2 != null) {
                                        if (OrderManagerActivity.adapter2.connectingServerDialog != null && OrderManagerActivity.adapter2.connectingServerDialog.isShowing()) {
                                            OrderManagerActivity.adapter2.connectingServerDialog.cancel();
                                        }
                                        OrderManagerActivity.adapter2.showDialog();
                                    }
                                }
                                break;
                            case PrintSubOrder:// 打印子单
                                if (MyApplication.nowpage.equals("1")) {
                                    if (MyApplication.getOrderStateType) {
                                        if (OrderManagerActivity.adapter1 != null) {
                                            if (OrderTypeOneItemListAdapter.connectingServerDialog != null && OrderTypeOneItemListAdapter.connectingServerDialog.isShowing()) {
                                                OrderTypeOneItemListAdapter.connectingServerDialog.cancel();
                                            }
                                            OrderManagerActivity.adapter1.adapter.showDialog();
                                        }
                                    } else {
                                        if (OrderManagerActivity.adapter2 != null) {
                                            if (OrderTypeTwoItemListAdapter.connectingServerDialog != null && OrderTypeTwoItemListAdapter.connectingServerDialog.isShowing()) {
                                                OrderTypeTwoItemListAdapter.connectingServerDialog.cancel();
                                            }
                                            OrderManagerActivity.adapter2.adapter.showDialog();
                                        }
                                    }
                                } else {
                                    if (MyApplication.getOrderStateType) {
                                        if (SearchOrderActivity.adapter1 != null) {
                                            if (SearchOrderTypeOneItemListAdapter.connectingServerDialog != null && SearchOrderTypeOneItemListAdapter.connectingServerDialog.isShowing()) {
                                                SearchOrderTypeOneItemListAdapter.connectingServerDialog.cancel();
                                            }
                                            SearchOrderActivity.adapter1.adapter.showDialog();
                                        }
                                    } else {
                                        if (SearchOrderActivity.adapter2 != null) {
                                            if (SearchOrderTypeTwoItemListAdapter.connectingServerDialog != null && SearchOrderTypeTwoItemListAdapter.connectingServerDialog.isShowing()) {
                                                SearchOrderTypeTwoItemListAdapter.connectingServerDialog.cancel();
                                            }
                                            SearchOrderActivity.adapter2.adapter.showDialog();
                                        }
                                    }
                                }
                                break;
                        }
                    } else {
                        // Each report is appended without a duplicate check, so a device seen
                        // again in a later scan appears more than once.
                        blueBoothDevices.add(d);

                        // Finding "Qsprinter" broadcasts the list at once without waiting for the
                        // scan to end. The list sent holds every device found so far, not just the
                        // match.
                        if (d.getDeviceName().equals("Qsprinter")) {
                            Intent deivceScanedBroadcast = new Intent("BluetoothDeviceDidScaned");
                            deivceScanedBroadcast.putParcelableArrayListExtra("DeviceList", blueBoothDevices);
                            KeeperCenterActivity.this.sendBroadcast(deivceScanedBroadcast);// 发送搜索完成的广播
                        }
                    }

                    break;
                case 2:
                    // 扫描结束，发出带设备列表的广播
                    Intent deivceScanedBroadcast = new Intent("BluetoothDeviceDidScaned");
                    deivceScanedBroadcast.putParcelableArrayListExtra("DeviceList", blueBoothDevices);
                    KeeperCenterActivity.this.sendBroadcast(deivceScanedBroadcast);// 发送搜索完成的广播
                    break;
            }
        }
    };

    /**
     * Shared scanning dialog, built by startScanBluetooth on the shared context and reused while
     * it is showing. stopScanBluetooth and a successful connection in mhandler cancel it.
     */
    public static ProgressDialog scanningDeviceDialog;

    /**
     * Devices found across all scans, in order of discovery. It is an ArrayList because
     * putParcelableArrayListExtra takes one, and each broadcast sends this whole list.
     */
    public static ArrayList<Device> blueBoothDevices = new ArrayList<>();
}
