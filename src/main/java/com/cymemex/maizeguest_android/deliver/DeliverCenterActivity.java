/*
 * Main screen for a delivery user. onCreate registers the activity as a server-notification
 * observer, builds the sliding menu and starts a progress dialog. It then sends an invite query
 * and a shop-login request. The login reply chooses one of two layouts for content_fl. The common
 * layout is a gallery of shops whose data comes from getStoresTaskCount. The private layout shows
 * one shop from DeliveryServiceConfig. Picking a gallery item posts a store switch, fills the
 * detail texts, loads the shop logo and rebuilds the focus flags. The static hasCommoOrder flag
 * ties the login reply, push callbacks and onResume together. Most buttons first check the stored
 * login flag.
 */
package com.cymemex.maizeguest_android.deliver;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.elnovio.orderdish_shopkeeper.network.CusSignedDishesNotifyPacket;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.cymemex.maizeguest_android.LoginActivity;
import com.cymemex.maizeguest_android.MainLeftFragment;
import com.cymemex.maizeguest_android.R;
import com.cymemex.maizeguest_android.adapter.CommonImageAdapter;
import com.cymemex.maizeguest_android.base.BaseActivity;
import com.cymemex.maizeguest_android.common.DeliveryServiceConfig;
import com.cymemex.maizeguest_android.common.DishOrderClient;
import com.cymemex.maizeguest_android.common.MyApplication;
import com.cymemex.maizeguest_android.entity.BeADeliveryRequestContent;
import com.cymemex.maizeguest_android.entity.CancelDishByShopNotifyContent;
import com.cymemex.maizeguest_android.entity.CommonDeliverHasShopEntity;
import com.cymemex.maizeguest_android.entity.YMKDeliveTaskContent;
import com.cymemex.maizeguest_android.http.HttpUtil;
import com.cymemex.maizeguest_android.http.SorcketService;
import com.cymemex.maizeguest_android.utils.DialogTools;
import com.cymemex.maizeguest_android.utils.ImageUtils;
import com.cymemex.maizeguest_android.utils.SharedPreferencesUtil;
import com.cymemex.maizeguest_android.utils.Utils;
import com.cymemex.maizeguest_android.http.IService;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as click listener, gallery selection listener, view factory for the ImageSwitcher and
 * observer of delivery server notifications, all through this one instance.
 */
public class DeliverCenterActivity extends BaseActivity
  implements View.OnClickListener, AdapterView.OnItemSelectedListener, ViewSwitcher.ViewFactory, DeliveryServiceConfig.DishServerNotifyInterface
{
  /**
   * Static, so it outlives this instance. It is set from the login reply's HasCommon and by
   * onNewYMKDeliveTaskComming, and onResume reads it to show or hide has_order_tag.
   */
  public static boolean hasCommoOrder = false;
  /**
   * Stays null until the first task-count reply with at least one shop; each later non-empty reply
   * replaces it.
   */
  CommonImageAdapter adapter;
  private FrameLayout content_fl;
  /**
   * Time of the last back press in milliseconds. Starting at 0 makes the first press always count
   * as a first press.
   */
  private long exitTime = 0L;
  Gallery gallery;
  private ImageView has_order_tag;
  boolean isCommon = false;
  /**
   * Created in onCreate before initSlidingMenu, which places it in the menu frame and needs it
   * non-null.
   */
  MainLeftFragment mainLeftFragment = null;
  protected SlidingMenu menu;
  /**
   * One flag per shop in shopDatas order: "1" at the selected index and "0" elsewhere. It is
   * passed to the adapter and rebuilt in place before each notifyDataSetChanged.
   */
  List<String> focs = new ArrayList();
  /**
   * Cleared and refilled on each successful task-count reply. Its indexes are the gallery
   * positions used in onItemSelected.
   */
  List<CommonDeliverHasShopEntity> shopDatas = new ArrayList();
  private RelativeLayout renwu_rl;
  private ImageView saomiao_btn;
  /**
   * These views from store_address to order_number are bound only in isCommonDliverView and stay
   * null until that layout is built.
   */
  TextView store_address;
  TextView store_name;
  TextView store_phone;
  ImageSwitcher switcher;
  private ImageView task_btn;
  private ImageView top_return;
  LinearLayout telandaddress_ll;
  TextView noTaskTip;
  TextView order_number;

  /**
   * Width of the default display in pixels, read fresh on each call. Every proportional size in
   * this class is derived from it.
   */
  private int getSwidth() {
    DisplayMetrics dm = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(dm);
    return dm.widthPixels;
  }

  /**
   * Attaches a left sliding menu holding mainLeftFragment plus a secondary right menu layout. It
   * must run after setContentView and after mainLeftFragment exists.
   */
  private void initSlidingMenu() {
    menu = new SlidingMenu(this);
    menu.setMode(SlidingMenu.LEFT);
    menu.setTouchModeAbove(1);
    menu.setShadowDrawable(R.drawable.shadow);
    menu.setSecondaryShadowDrawable(R.drawable.shadow_right);
    menu.setShadowWidthRes(R.dimen.shadow_width);
    menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
    // Multiplying before dividing keeps integer precision; on a 1080-pixel-wide screen the menu is
    // 5*1080/6 = 900 pixels wide.
    menu.setBehindWidth(5 * getSwidth() / 6);

    // 设置菜单的渐变程度
    menu.setFadeDegree(0.35f);
    // 将滑动菜单作用到Activity
    menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
    // 给Activity添加侧滑菜单View
    menu.setMenu(R.layout.main_left_fragment);
    // 获得FragmentManager的实例对象，并开启事务
    FragmentTransaction transaction = getSupportFragmentManager()
        .beginTransaction();
    // 将左侧菜单Fragment放入 setMenu 生成的 menu_left_frame 中
    transaction.replace(R.id.menu_left_frame, mainLeftFragment);
    // 提交事务
    transaction.commit();
    // 给Activity添加右侧菜单View
    menu.setSecondaryMenu(R.layout.main_right_fragment);

  }

  /**
   * Binds the top-bar views of the current content view, so it must run after setContentView.
   * content_fl is the container later filled by the two layout builders.
   */
  public void init()
  {
    content_fl = ((FrameLayout)findViewById(R.id.content_fl));
    top_return = ((ImageView)findViewById(R.id.top_return));
    top_return.setOnClickListener(this);
    saomiao_btn = ((ImageView)findViewById(R.id.saomiao_btn));
    saomiao_btn.setOnClickListener(this);

    task_btn = ((ImageView)findViewById(R.id.task_btn));
    task_btn.setOnClickListener(this);

    has_order_tag = ((ImageView)findViewById(R.id.has_order_tag));

    renwu_rl = ((RelativeLayout)findViewById(R.id.renwu_rl));
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.deliver_center_activity_test);
    // Paired with removeDishServerObserver in onDestroy, so notifications stop reaching this
    // activity once it is destroyed.
    DeliveryServiceConfig.addDishServerObserver(this);

    mainLeftFragment = new MainLeftFragment();
    init();
    initSlidingMenu();
    // Both handlers of loginShop stop this dialog, including after a parse error on success.
    DialogTools.startProgressDialog(this);
    // The invite query and the shop login are separate requests. Each handler acts on its own
    // reply.
    getDeliverInvitesUrl();
    loginShop();
  }

  /**
   * Replaces the content with the common-deliverer layout and rebinds the shared view fields. It
   * starts with the no-task tip shown and the phone/address block hidden until counts arrive. It
   * then sizes the views relative to screen width, wires the switcher and gallery, and requests
   * the per-shop task counts.
   */
  private void isCommonDliverView()
  {
    content_fl.removeAllViews();
    View view = LayoutInflater.from(this).inflate(R.layout.common_dliver_layout, null);
    store_name = ((TextView)view.findViewById(R.id.store_name));
    LinearLayout big_store_icon_ll = (LinearLayout)view.findViewById(R.id.big_store_icon_ll);
    big_store_icon_ll.setOnClickListener(this);
    switcher = ((ImageSwitcher)view.findViewById(R.id.switcher));
    switcher.setOnClickListener(this);
    switcher.setBackgroundResource(R.drawable.default_head_icon);
    telandaddress_ll = ((LinearLayout)view.findViewById(R.id.telandaddress_ll));
    store_phone = ((TextView)view.findViewById(R.id.store_phone));
    noTaskTip = ((TextView)view.findViewById(R.id.no_task_tip));
    store_address = ((TextView)view.findViewById(R.id.store_address));
    order_number = ((TextView)view.findViewById(R.id.order_number));
    LinearLayout daohan_ll = (LinearLayout)view.findViewById(R.id.daohan_ll);

    ImageView left_btn = (ImageView)view.findViewById(R.id.left_btn);
    ImageView right_btn = (ImageView)view.findViewById(R.id.right_btn);
    noTaskTip.setVisibility(View.VISIBLE);
    telandaddress_ll.setVisibility(View.GONE);
    left_btn.setOnClickListener(this);
    right_btn.setOnClickListener(this);
    gallery = ((Gallery)view.findViewById(R.id.gallery));
    Button daisong_btn = (Button)view.findViewById(R.id.daisong_btn);
    Button yisong_btn = (Button)view.findViewById(R.id.yisong_btn);
    Button tongji_btn = (Button)view.findViewById(R.id.tongji_btn);
    yisong_btn.setOnClickListener(this);
    daisong_btn.setOnClickListener(this);
    tongji_btn.setOnClickListener(this);

    // Sizes use integer math on the screen width. At 1080 pixels, 15*1080/33 = 16200/33, which
    // truncates to 490.
    ImageUtils.adapterSgreenView(telandaddress_ll, 15 * getSwidth() / 33, -1);
    ImageUtils.adapterSgreenView(big_store_icon_ll, 15 * getSwidth() / 33, 15 * getSwidth() / 33);
    // At 1080 pixels wide each of these two buttons gets 79*1080/320 = 266 by 9*1080/64 = 151
    // pixels.
    ImageUtils.adapterSgreenView(yisong_btn, 79 * getSwidth() / 320, 9 * getSwidth() / 64);
    ImageUtils.adapterSgreenView(daisong_btn, 79 * getSwidth() / 320, 9 * getSwidth() / 64);
    // Square, 9*1080/32 = 303 pixels at a 1080-pixel width.
    ImageUtils.adapterSgreenView(tongji_btn, 9 * getSwidth() / 32, 9 * getSwidth() / 32);
    ImageUtils.adapterSgreenView(daohan_ll, 15 * getSwidth() / 20, -1);

    // ImageSwitcher builds its child views through makeView. The factory must be set before
    // onItemSelected calls setImageResource or setImageDrawable on the switcher.
    switcher.setFactory(this);
    switcher.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.aplha_in));
    switcher.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.aplha_out));
    gallery.setOnItemSelectedListener(this);
    content_fl.addView(view);

    // Requested last, so the reply finds noTaskTip, telandaddress_ll and gallery already bound.
    getStoresTaskCount();
  }

  /**
   * Replaces the content with the single-shop layout. When isDliver is true it shows the shop name
   * and icon from DeliveryServiceConfig and enables the three buttons. When false it shows the
   * hint block, uses the default icon and clears the button listeners so taps do nothing. The
   * local switcher is a plain ImageView, separate from the field.
   */
  private void isPrivateDliverView(boolean isDliver) {
    content_fl.removeAllViews();
    View view = LayoutInflater.from(this).inflate(R.layout.private_dliver_layout, null);
    LinearLayout phint_tv_ll = (LinearLayout)view.findViewById(R.id.hint_tv_ll);
    TextView pshop_name = (TextView)view.findViewById(R.id.shop_name);
    LinearLayout pbig_store_icon_ll = (LinearLayout)view.findViewById(R.id.big_store_icon_ll);
    ImageView switcher = (ImageView)view.findViewById(R.id.switcher);
    Button pdaisong_btn = (Button)view.findViewById(R.id.daisong_btn);
    Button pyisong_btn = (Button)view.findViewById(R.id.yisong_btn);
    Button ptongji_btn = (Button)view.findViewById(R.id.tongji_btn);

    // 15*1080/32 = 506 pixels square on a 1080-pixel-wide screen.
    ImageUtils.adapterSgreenView(pbig_store_icon_ll, 15 * getSwidth() / 32, 15 * getSwidth() / 32);
    ImageUtils.adapterSgreenView(pdaisong_btn, 79 * getSwidth() / 320, 9 * getSwidth() / 64);
    ImageUtils.adapterSgreenView(pyisong_btn, 79 * getSwidth() / 320, 9 * getSwidth() / 64);
    ImageUtils.adapterSgreenView(ptongji_btn, 9 * getSwidth() / 32, 9 * getSwidth() / 32);
    ImageUtils.adapterSgreenView(phint_tv_ll, 15 * getSwidth() / 32, -1);

    if (isDliver) {
      phint_tv_ll.setVisibility(View.GONE);
      pshop_name.setVisibility(View.VISIBLE);
      pshop_name.setText(DeliveryServiceConfig.shopName);
      // Both the empty string and the text null count as no icon, since a JSON null read with
      // getString arrives as that text.
      if ((DeliveryServiceConfig.shopIcon.equals("")) || (DeliveryServiceConfig.shopIcon.equals("null")))
        switcher.setImageResource(R.drawable.default_head_icon);
      else {
        // The icon value is appended to IService.baseUrl to form the full image address.
        ImageLoader.getInstance().displayImage(IService.baseUrl + DeliveryServiceConfig.shopIcon, switcher);
      }

      pyisong_btn.setOnClickListener(this);
      pdaisong_btn.setOnClickListener(this);
      ptongji_btn.setOnClickListener(this);
    } else {
      pshop_name.setVisibility(View.GONE);
      phint_tv_ll.setVisibility(View.VISIBLE);
      switcher.setImageResource(R.drawable.default_head_icon);
      pyisong_btn.setOnClickListener(null);
      pdaisong_btn.setOnClickListener(null);
      ptongji_btn.setOnClickListener(null);
    }

    content_fl.addView(view);

    Utils.checkDataForReStart(this);
  }

  /**
   * The refresh flag in MyApplication triggers a single task recount, then is reset so later
   * resumes skip it. The order tag is resynced with the static flag on every resume.
   */
  protected void onResume()
  {
    super.onResume();
    if (MyApplication.isDeliverClientFresh) {
      DialogTools.startProgressDialog(this);
      getStoresTaskCount();
      MyApplication.isDeliverClientFresh = false;
    }

    if (hasCommoOrder)
      has_order_tag.setVisibility(View.VISIBLE);
    else
      has_order_tag.setVisibility(View.GONE);
  }

  /**
   * Stopping the dialog here keeps it from outliving the activity, and removing the observer ends
   * the registration made in onCreate.
   */
  protected void onDestroy()
  {
    super.onDestroy();
    DialogTools.stopProgressDialog();
    DeliveryServiceConfig.removeDishServerObserver(this);
  }

  /**
   * For each gated button, a stored isLogin value of empty or "0" opens LoginActivity with a slide
   * animation instead of the target. Any other value opens the target screen. The switcher and
   * daisong_btn lead to the same screen.
   */
  public void onClick(View v)
  {
    switch (v.getId()) {
    case R.id.top_return:
      menu.showMenu(true);
      break;
    case R.id.saomiao_btn:
      Intent intent = new Intent(this, ScanCodeActivity.class);
      intent.putExtra("activity", "deliver");
      startActivity(intent);
      break;
    case R.id.task_btn:
      // context is not declared in this class; it comes from BaseActivity.
      String isLoginTask = SharedPreferencesUtil.gainData(context, "isLogin");
      if ((isLoginTask.equals("")) || (isLoginTask.equals("0"))) {
        Intent intentLogin = new Intent(this, LoginActivity.class);
        // An existing instance of the target is reused and the screens above it are closed.
        intentLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intentLogin);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
      }
      else {
        Intent intentTask = new Intent(this, CommonDliverTaskOrderActivity.class);
        startActivity(intentTask);
      }
      break;
    case R.id.switcher:
      String isLogin = SharedPreferencesUtil.gainData(context, "isLogin");
      if ((isLogin.equals("")) || (isLogin.equals("0"))) {
        Intent intentLogin = new Intent(this, LoginActivity.class);
        intentLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intentLogin);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
      }
      else {
        Intent intentdaisong = new Intent(this, WaitingDeliveryActivity.class);
        intentdaisong.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intentdaisong);
      }break;
    case R.id.left_btn:
      // The D-pad left and right keys move the gallery one item and so trigger onItemSelected.
      gallery.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
      break;
    case R.id.right_btn:
      gallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
      break;
    case R.id.yisong_btn:
      String isLogin1 = SharedPreferencesUtil.gainData(context, "isLogin");
      if ((isLogin1.equals("")) || (isLogin1.equals("0"))) {
        Intent intentLogin = new Intent(this, LoginActivity.class);
        intentLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intentLogin);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
      }
      else {
        Intent deliverorder = new Intent(this, DelivedOrderActivity.class);
        deliverorder.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(deliverorder);
      }break;
    case R.id.daisong_btn:
      String isLogin2 = SharedPreferencesUtil.gainData(context, "isLogin");
      if ((isLogin2.equals("")) || (isLogin2.equals("0"))) {
        Intent intentLogin = new Intent(this, LoginActivity.class);
        intentLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intentLogin);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
      }
      else {
        Intent intentdaisong = new Intent(this, WaitingDeliveryActivity.class);
        intentdaisong.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intentdaisong);
      }break;
    case R.id.tongji_btn:
      String isLogin3 = SharedPreferencesUtil.gainData(context, "isLogin");
      if ((isLogin3.equals("")) || (isLogin3.equals("0"))) {
        Intent intentLogin = new Intent(this, LoginActivity.class);
        intentLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intentLogin);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
      }
      else {
        Intent counttask = new Intent(this, DeliveReportDataActivity.class);
        counttask.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(counttask);
      }break;
    }
  }

  @Override
  public void onNewTaskDeliveToMe() {    //当来新单的时候
  }  
  @Override
  public void onAccountLogonOnOtherDevice() {    //多设备登录
  }

  @Override
  public void onCancelOrderOnOtherEndPoint(
      CancelDishByShopNotifyContent content) {
    
  }

  @Override
  public void onCusSigned(CusSignedDishesNotifyPacket content) {
    
  }

  @Override
  public void onCusSignedOrders(CusSignedDishesNotifyPacket packet) {
    
  }

  /**
   * Sets the static flag as well as the tag, so a later onResume keeps the tag visible.
   */
  @Override
  public void onNewYMKDeliveTaskComming(
      com.cymemex.maizeguest_android.entity.YMKDeliveTaskContent deliveTaskContent) {
    hasCommoOrder=true;
    has_order_tag.setVisibility(View.VISIBLE);
  }

  @Override
  public void onYMKDeliveTaskDidProcessed(
          com.cymemex.maizeguest_android.entity.YMKDeliveTaskContent deliveTaskContent) {
        
      }  
  
  /**
   * Success needs status 0 and data.state true. value.IsCommon then chooses the branch. Common
   * stores DeliverId and builds the gallery layout. Private stores StoreName, ID and Logo in
   * DeliveryServiceConfig and builds the single-shop layout. Both branches then connect the socket
   * client. Any other reply builds the empty private layout and toasts the server's value text.
   */
  public void loginShop() {
    HttpUtil.get(
        "post",
        DeliveryServiceConfig.getURLWithRequestType(DeliveryServiceConfig.RTLoginShop),
        new JsonHttpResponseHandler() {

          @Override
          public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            Boolean loginState = false;
            try {
              int status = response.getInt("status");
              JSONObject data = response.getJSONObject("data");
              boolean flag = data.getBoolean("state");

              // For example, a reply of status 0, state true and IsCommon false takes the private
              // branch below.
              if ((status == 0) && (flag)) {
                JSONObject value = data.getJSONObject("value");
                isCommon = value.getBoolean("IsCommon");
                if (isCommon) {
                  hasCommoOrder = value.getBoolean("HasCommon");
                  if (hasCommoOrder)
                    has_order_tag.setVisibility(View.VISIBLE);
                  else {
                    has_order_tag.setVisibility(View.GONE);
                  }
                  String deliverID = value.getString("DeliverId");
                  DeliveryServiceConfig.deliverID = deliverID;
                  // The deliverer id is kept both in DeliveryServiceConfig for this run and in
                  // shared preferences.
                  SharedPreferencesUtil.leaveData(context, "DeliverId", deliverID);
                  renwu_rl.setVisibility(View.VISIBLE);
                  isCommonDliverView();
                } else {
                  String StoreName = value.getString("StoreName");
                  String ID = value.getString("ID");
                  SharedPreferencesUtil.leaveData(context, "DeliverId", ID);
                  DeliveryServiceConfig.deliverID = ID;
                  DeliveryServiceConfig.shopName = StoreName;
                  DeliveryServiceConfig.shopIcon = value.getString("Logo");
                  // An empty or null-text ID means no shop is attached, so the private layout is
                  // built without shop details or button actions.
                  if ((ID == null) || (ID.equals("")) || (ID.equals("null"))) {
                    renwu_rl.setVisibility(View.GONE);
                    isPrivateDliverView(false);
                  } else {
                    renwu_rl.setVisibility(View.GONE);
                    isPrivateDliverView(true);
                  }
                }

                // Runs only after a successful login in either branch. The id from DishOrderClient
                // is handed to SorcketService.
                long clientID = DishOrderClient.getSharedDeliverDishClient();
                SorcketService.isConnDeliverClient(clientID);
              } else {
                isPrivateDliverView(false);
                String msg = data.getString("value");
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
              }
            } catch (JSONException e) {
              // A missing or mistyped key stops parsing midway, so fields set before it stay set
              // and the layout may not be rebuilt. The dialog is still stopped below.
              e.printStackTrace();
            }
            DialogTools.stopProgressDialog();
          }

          @Override
          public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            DialogTools.stopProgressDialog();
          }
        });
  }

  /**
   * Back is handled on key-down only. A first press shows a toast and records the time. A second
   * press within 2000 ms launches the home screen instead of finishing. For example, a press at
   * 10000 with exitTime 0 toasts, and a press at 11500 (diff 1500) goes home. Other keys pass
   * through.
   */
  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
      if (System.currentTimeMillis() - exitTime > 2000L) {
        Toast.makeText(getApplicationContext(), "再按一次就退出程序了！", Toast.LENGTH_SHORT).show();
        exitTime = System.currentTimeMillis();
      } else {
        Intent home = new Intent("android.intent.action.MAIN");
        // The launcher is started as its own task.
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        home.addCategory("android.intent.category.HOME");
        startActivity(home);
      }
      return true;
    }
    return super.dispatchKeyEvent(event);
  }

  /**
   * Only the first invite in the data array is shown. Its store id and name go into a
   * BeADeliveryRequestContent passed with 9 to DialogTools.showAlert. An empty array or a failed
   * request shows nothing.
   */
  public void getDeliverInvitesUrl() {
    HttpUtil.get(
        "post",
        DeliveryServiceConfig.getURLWithRequestType(DeliveryServiceConfig.RTGetDeliverInvites),
        new JsonHttpResponseHandler() {
          @Override
          public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
          }

          @Override
          public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            try {
              JSONArray array = response.getJSONArray("data");
              if (array.length() > 0) {
                JSONObject obj = array.getJSONObject(0);
                BeADeliveryRequestContent packetContent = new BeADeliveryRequestContent();
                String storeName = obj.getString("StoreName");
                String storeId = obj.getString("StoreId");
                packetContent.setBossID(storeId);
                packetContent.setShopName(storeName);
                DialogTools.showAlert(DeliverCenterActivity.this, 9, "任职邀请", storeName + "对您发起了送餐员任职邀请，同意后您将成为对方的送餐员!", packetContent);
              }
            } catch (JSONException e) {
              e.printStackTrace();
            }
          }

        });
  }

  /**
   * Posts the chosen storeId; both reply handlers are empty, so the result is not checked.
   */
  public void switchStoreUrl(String storeId) {
    RequestParams params = new RequestParams();
    params.put("storeId", storeId);

    HttpUtil.get("post", DeliveryServiceConfig.getURLWithRequestType(DeliveryServiceConfig.RTSwitchStore), params,
        new JsonHttpResponseHandler() {
          @Override
          public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
          }

          @Override
          public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
          }

        });
  }

  /**
   * On status 0 it rebuilds shopDatas from the data array and toggles the tip and detail views. A
   * non-empty list gets fresh focus flags with the first shop marked and a new adapter on the
   * gallery. An empty list clears the flags and refreshes any existing adapter. The dialog is
   * stopped whatever the status.
   */
  public void getStoresTaskCount() {
    HttpUtil.get("post", DeliveryServiceConfig.getURLWithRequestType(DeliveryServiceConfig.RTGetStoresTaskCount),
        new JsonHttpResponseHandler() {
          @Override
          public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            DialogTools.stopProgressDialog();
          }

          @Override
          public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

            try {
              int status = response.getInt("status");
              if (status == 0) {
                shopDatas.clear();
                JSONArray arr = response.getJSONArray("data");
                if ((noTaskTip != null) && (telandaddress_ll != null)) {
                  // 8 and 0 are View.GONE and View.VISIBLE. With three shops the tip is hidden and
                  // the phone/address block shown; with none it is the reverse.
                  noTaskTip.setVisibility(arr.length() > 0 ? 8 : 0);
                  telandaddress_ll.setVisibility(arr.length() > 0 ? 0 : 8);
                }
                if (arr.length() > 0) {
                  for (int i = 0; i < arr.length(); i++) {
                    CommonDeliverHasShopEntity c = new CommonDeliverHasShopEntity();
                    JSONObject obj = arr.getJSONObject(i);
                    String name = obj.getString("Name");
                    int TaskCount = obj.getInt("TaskCount");
                    String Logo = obj.getString("Logo");
                    String StoreId = obj.getString("StoreId");
                    String TelPhone = obj.getString("TelPhone");
                    String Address = obj.getString("Address");
                    c.setName(name);
                    c.setTaskCount(TaskCount);
                    c.setLogo(Logo);
                    c.setStoreId(StoreId);
                    c.setTelPhone(TelPhone);
                    c.setAddress(Address);
                    shopDatas.add(c);
                  }

                  focs.clear();
                  for (int i = 0; i < shopDatas.size(); i++) {
                    // With three shops the flags become "1", "0", "0", matching a selection at
                    // position 0.
                    if (i == 0)
                      focs.add("1");
                    else {
                      focs.add("0");
                    }
                  }
                  adapter = new CommonImageAdapter(DeliverCenterActivity.this, shopDatas, focs);
                  gallery.setAdapter(adapter);
                } else if (adapter != null) {
                  focs.clear();
                  adapter.notifyDataSetChanged();
                }
              }
            } catch (JSONException e) {
              e.printStackTrace();
            }
            DialogTools.stopProgressDialog();
            Utils.checkDataForReStart(DeliverCenterActivity.this);
          }
        });
  }

  /**
   * Factory for the ImageSwitcher, called once per child view it creates. FIT_XY stretches each
   * logo to fill the whole switcher area.
   */
  public View makeView() {
    ImageView i = new ImageView(this);
    // Opaque black is shown behind the image while it loads or if it does not fill the view.
    i.setBackgroundColor(Color.BLACK);
    i.setScaleType(ImageView.ScaleType.FIT_XY);
    i.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    return i;
  }

  /**
   * Reads the shop at position from shopDatas, posts the store switch and fills name, phone,
   * address and the task-count badge. It then loads the logo in the background and rebuilds the
   * focus flags so only this position is "1".
   */
  public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
    final CommonDeliverHasShopEntity shopEntity = shopDatas.get(position);
    switchStoreUrl(shopEntity.getStoreId());
    store_name.setText((shopDatas.get(position)).getName());
    String telphone = (shopDatas.get(position)).getTelPhone();
    // A missing phone, including the text null from JSON, is replaced by the fallback text.
    if ((telphone == null) || (telphone.equals("null")))
      telphone = "暂无联系电话";
    store_phone.setText("电话: " + telphone);
    store_address.setText((shopDatas.get(position)).getAddress());
    if ((shopDatas.get(position)).getTaskCount() > 0) {
      order_number.setVisibility(View.VISIBLE);
      // Appending "" turns the count into text; a count of 4 shows "4", while 0 hides the badge
      // instead.
      order_number.setText(shopDatas.get(position).getTaskCount() + "");
    } else {
      order_number.setVisibility(View.INVISIBLE);
    }
    // The default head icon is shown at once instead of leaving the previous shop's picture; the
    // logo replaces it when loaded in the background, and the icon stays if loading fails.
    switcher.setImageResource(R.drawable.default_head_icon);
    ImageLoader.getInstance().loadImage(IService.baseUrl + shopEntity.getLogo(), new SimpleImageLoadingListener() {
      @Override
      public void onLoadingComplete(String imageUri, View view, Bitmap loadImage) {
        // A load for a shop that is no longer selected is dropped, so a slow earlier logo cannot
        // replace the current one; a null bitmap leaves the default icon.
        if ((loadImage != null) && (gallery.getSelectedItemPosition() == position)) {
          BitmapDrawable bd = new BitmapDrawable(loadImage);
          switcher.setImageDrawable(bd);
        }
      }
    });

    // Selecting position 2 of three shops gives the flags "0", "0", "1".
    focs.clear();
    for (int i = 0; i < shopDatas.size(); i++) {
      if (i == position)
        focs.add("1");
      else {
        focs.add("0");
      }
    }
    adapter.notifyDataSetChanged();
  }

  public void onNothingSelected(AdapterView<?> arg0)
  {
  }
  
}
