/*
 * Shows the user's saved stores and saved dishes as two swipeable pages with a sliding tab
 * underline, loads each list page by page from the server, and lets the user open or delete an
 * entry. Loading starts in onCreate through the handler: getCollectStoreUrl("0") runs first and,
 * on success or failure, chains into getCollectDishUrl("0"), which builds both pages through
 * setPageStatus once both statuses are known. The fields page1/page2, page1_status/page2_status
 * and request_type1/request_type2 carry state between these asynchronous callbacks, and
 * datas1/datas2 are the lists the two adapters display. Pull-to-refresh passes type "1", which
 * skips the chaining, and a successful refresh never rebuilds the pager, though a failed dish
 * request always does.
 */
package com.cymemex.maizeguest_android;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cymemex.maizeguest_android.adapter.DishCollectsAdapter;
import com.cymemex.maizeguest_android.adapter.MyViewPagerAdapter;
import com.cymemex.maizeguest_android.adapter.StoreCollectsAdapter;
import com.cymemex.maizeguest_android.base.BaseActivity;
import com.cymemex.maizeguest_android.common.MyApplication;
import com.cymemex.maizeguest_android.entity.DishCollectEntity;
import com.cymemex.maizeguest_android.entity.StoreCollectEntity;
import com.cymemex.maizeguest_android.http.HttpUtil;
import com.cymemex.maizeguest_android.utils.DialogTools;
import com.cymemex.maizeguest_android.utils.SharedPreferencesUtil;
import com.cymemex.maizeguest_android.http.IService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the back button and both tab headers, all handled in onClick.
 */
public class MyCollectsActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout llTag1 = null;
    private LinearLayout llTag2 = null;
    private TextView tvTag1 = null;
    private TextView tvTag2 = null;
    private ImageView tag_image1 = null;
    private ImageView tag_image2 = null;
    private ImageView top_return = null;
    private ViewPager vpViewPager = null;
    private List<View> views = null;
    /**
     * Holds the page the cursor currently sits under; onPageSelected compares it with the newly
     * selected page to choose the slide direction, then stores the new page.
     */
    private int originalIndex = 0;// 判断是左切还是右切的标志位

    // 滑动下划线
    private ImageView cursor = null;
    // 切换时移动画面的长度
    private int offset;
    /**
     * Pixel width of the cursor drawable, read in initCursor; together with offset it gives the
     * distance of one tab step.
     */
    private int cursorWidth;
    /**
     * Holds the last TranslateAnimation built in onPageSelected, which is then started on the
     * cursor.
     */
    private Animation animation = null;

    // listview
    private PullToRefreshListView nonGetListView = null;
    /**
     * Pull-to-refresh list for the dish page, as nonGetListView is for the store page; each stays
     * null until setPageStatus sees status "2" for its page, which is why the request callbacks
     * check for null before calling onRefreshComplete.
     */
    private PullToRefreshListView getListView = null;
    /**
     * Set in setPageStatus to the adapter just given to the pager, then used to read back its two
     * page views.
     */
    MyViewPagerAdapter myPagerAdapter;

    /**
     * Store entries for the first page: requests append to it, a pull from the top clears it, and
     * a confirmed deletion removes from it, each change followed by notifyDataSetChanged on
     * adapter1.
     */
    public List<StoreCollectEntity> datas1 = new ArrayList<StoreCollectEntity>();
    /**
     * Dish entries for the second page, kept the same way as datas1 but through adapter2.
     */
    public List<DishCollectEntity> datas2 = new ArrayList<DishCollectEntity>();

    /**
     * The adapters receive datas1 and datas2 at construction and are attached to the list views in
     * setPageStatus, so the code signals each later change to those lists with
     * notifyDataSetChanged.
     */
    private StoreCollectsAdapter adapter1 = new StoreCollectsAdapter(this,
            datas1);
    private DishCollectsAdapter adapter2 = new DishCollectsAdapter(this, datas2);
    /**
     * Zero-based page indexes sent as PageIndex. A pull from the end increments them, a pull from
     * the top resets them to 0, and a failed request steps them back by one when above zero so the
     * same page is asked for again.
     */
    private int page1 = 0;
    private int page2 = 0;

    // page1_status 0表示网络异常，1表示无数据，2表示有数据
    private String page1_status = "2";
    /**
     * Both statuses start as "2", so setPageStatus inflates the list layout for a page whose
     * request ended in a JSONException or an unhandled status code, unless an earlier request
     * changed the value.
     */
    private String page2_status = "2";
    // 记录要删除的列表以及id
    String who_id;
    /**
     * who_id ("1" store, "2" dish) and position_id record the last long-pressed row;
     * deleteCollectUrl's success callback reads them to pick the list and index to remove, so they
     * must still describe that row when the response arrives.
     */
    int position_id;
    // 记录刷新请求是否是加载更多请求
    private String request_type1 = "0";
    /**
     * Only a pull from the end sets these, to "1"; while a flag is "1", a request returning no
     * entries for that list shows the no-more-data message.
     */
    private String request_type2 = "0";
    // 记录刷新状态
    private PullToRefreshBase.Mode CurrentMode;
    
    /**
     * Current page views inflated by setPageStatus; each call replaces both with fresh inflations.
     */
    View hasview1;
    View hasview2;

    /**
     * Shows the progress dialog, then posts handler message 1 with a 200 ms delay, which starts
     * the store request; the dialog is dismissed in getCollectDishUrl's callbacks when the dish
     * request finishes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collects);
        init();
        DialogTools.startProgressDialog(MyCollectsActivity.this);
        handler.sendEmptyMessageDelayed(1, 200);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Dismisses the progress dialog in case the activity ends while the initial requests are still
     * pending.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        DialogTools.stopProgressDialog();
    }

    /**
     * Binds the tab headers, their indicator images and the back button, and creates the empty
     * views list; the pager receives its adapter only later, in setPageStatus.
     */
    public void init() {
        tvTag1 = (TextView) findViewById(R.id.tvTag1);
        tvTag2 = (TextView) findViewById(R.id.tvTag2);
        llTag1 = (LinearLayout) findViewById(R.id.llTag1);
        llTag2 = (LinearLayout) findViewById(R.id.llTag2);
        llTag1.setOnClickListener(this);
        llTag2.setOnClickListener(this);

        tag_image1 = (ImageView) findViewById(R.id.tag_image1);
        tag_image2 = (ImageView) findViewById(R.id.tag_image2);

        top_return = (ImageView) findViewById(R.id.top_return);
        top_return.setOnClickListener(this);

        views = new ArrayList<View>();
        vpViewPager = (ViewPager) findViewById(R.id.viewpager);
    }

    /**
     * 设置界面，两个页面和pager框架合并起来
     * 
     * @param pageStatus1
     * @param pageStatus2
     */
    public void setPageStatus(String pageStatus1, String pageStatus2) {
        // Each call rebuilds the pager from scratch: the page list is emptied, one view is
        // inflated per page according to its status, and a new adapter and page-change listener
        // are set.
        views.clear();

        // 先初始化项
        if (pageStatus1.equals("0")) { // 网络异常
            // 加载网络异常布局
            hasview1 = LayoutInflater.from(this).inflate(R.layout.no_net_view,
                    null);
        }

        // Both pages use the same empty layout and set the same placeholder drawable on its image.
        if (pageStatus1.equals("1")) {
            // 加载无数据布局
            hasview1 = LayoutInflater.from(this).inflate(
                    R.layout.zan_wei_layout, null);
            ImageView zanwei_image = (ImageView) hasview1
                    .findViewById(R.id.zanwei_image);
            zanwei_image.setBackgroundResource(R.drawable.soucang_zanwei);
        }

        if (pageStatus1.equals("2")) { // 加载listview
            hasview1 = LayoutInflater.from(this).inflate(
                    R.layout.collect_product_listview_page1, null);
        }
        
        if (pageStatus2.equals("0")) { // 网络异常
         // 加载网络异常布局
            hasview2 = LayoutInflater.from(this).inflate(
                    R.layout.no_net_view2, null);
        }
        
        if (pageStatus2.equals("1")) {
         // 加载无数据布局
            hasview2 = LayoutInflater.from(this).inflate(
                    R.layout.zan_wei_layout, null);
            ImageView zanwei_image = (ImageView) hasview2
                    .findViewById(R.id.zanwei_image);
            zanwei_image.setBackgroundResource(R.drawable.soucang_zanwei);
        }
        
        if (pageStatus2.equals("2")) { // 加载listview
            hasview2 = LayoutInflater.from(this).inflate(
                    R.layout.collect_product_listview_page2, null);
        }

        // Index 0 must be the store page and index 1 the dish page, matching the tab indexes used
        // by onClick, clickTag and onPageSelected.
        views.add(hasview1);
        views.add(hasview2);

        MyViewPagerAdapter adapter = new MyViewPagerAdapter(views);
        vpViewPager.setAdapter(adapter);
        vpViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        // 初始化滑动下划线
        initCursor(views.size());

        // 初始化适配器
        myPagerAdapter = (MyViewPagerAdapter) vpViewPager.getAdapter();
        // For a page whose status is not "2" nothing below touches its list field, so it keeps
        // whatever value it had before this call.
        View v1 = myPagerAdapter.getItemAtPosition(0);
        View v2 = myPagerAdapter.getItemAtPosition(1);

        // 店铺收藏listview部分
        if (pageStatus1.equals("2")) {
            nonGetListView = (PullToRefreshListView) v1
                    .findViewById(R.id.product_lv1);
            // Type "0" makes the refresh listener drive the store list through page1 and
            // getCollectStoreUrl.
            setRefreshListener(nonGetListView, "0");
            final ListView storeCollectListView = nonGetListView
                    .getRefreshableView();
            // BOTH enables both gestures: pulling down reloads from page 0 and pulling up loads
            // the next page.
            nonGetListView.setMode(PullToRefreshBase.Mode.BOTH);
            storeCollectListView.setAdapter(adapter1);
            // Rows already in datas1 from the finished request become visible as soon as the
            // adapter is attached and notified.
            adapter1.notifyDataSetChanged();

            storeCollectListView
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							String dishId = "";
							// The code treats list position 1 as the first entry, so arg2 - 1 is
							// the datas1 index; a store row opens the menu screen with an empty
							// dishId.
							String storeId = datas1.get(arg2 - 1).getStoreId();
							Intent intent = new Intent(MyCollectsActivity.this,
									HotleMenuActivity.class);
							// FLAG_ACTIVITY_CLEAR_TOP makes an existing HotleMenuActivity in the
							// task come forward with the activities above it cleared, rather than
							// stacking a new copy on top.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("storeId", storeId);
							intent.putExtra("dishId", dishId);
							startActivity(intent);
							overridePendingTransition(R.anim.right_in,R.anim.left_out);

						}
					});

            storeCollectListView
                    .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                        public boolean onItemLongClick(AdapterView<?> arg0,
                                View arg1, final int arg2, long arg3) {
                            // Marks the store list and the pressed position so the delete callback
                            // knows where to remove the row.
                            who_id = "1";
                            position_id = arg2;
                            final AlertDialog dlg = new AlertDialog.Builder(
                                    MyCollectsActivity.this).create();
                            // The dialog is shown only while the activity is not finishing; its
                            // custom layout is placed on the dialog's window after show(), and
                            // returning true consumes the press so it does not also count as a
                            // click.
                            if (!isFinishing()) {
                                dlg.show();
                            }
                            View
                                    view = getLayoutInflater()
                                            .inflate(
                                                    R.layout.dialog_home_setaddress_layout,
                                                    null);
                            TextView title_str = (TextView) view
                                    .findViewById(R.id.title_str);
                            TextView content_str = (TextView) view
                                    .findViewById(R.id.content_str);
                            Button cancle_btn = (Button) view
                                    .findViewById(R.id.cancle_btn);
                            Button queding_btn = (Button) view
                                    .findViewById(R.id.queding_btn);

                            title_str.setText("温馨提示");
                            content_str.setText("删除该收藏?");
                            cancle_btn.setText("取消");
                            queding_btn.setText("确定");

                            cancle_btn.setOnClickListener(new View.OnClickListener() {

                                public void onClick(View arg0) {
                                    dlg.cancel();
                                }
                            });

                            queding_btn
                                    .setOnClickListener(new View.OnClickListener() {

                                        public void onClick(View arg0) {
                                            // The collect id is read when the user confirms;
                                            // datas1 itself changes only after the server answers
                                            // with state true.
                                            deleteCollectUrl(datas1.get(
                                                    arg2 - 1).getCollectId());
                                            dlg.cancel();
                                        }
                                    });

                            // Touching outside does not close the dialog, so only the two buttons
                            // end it.
                            dlg.setCanceledOnTouchOutside(false);
                            dlg.getWindow().setContentView(view);
                            return true;
                        }
                    });
        }

        // 菜品收藏listview部分
        if (pageStatus2.equals("2")) {
            getListView = (PullToRefreshListView) v2
                    .findViewById(R.id.product_lv2);
            // Type "1" makes the refresh listener drive the dish list through page2 and
            // getCollectDishUrl.
            setRefreshListener(getListView, "1");
            final ListView dishCollectListView = getListView.getRefreshableView();
            getListView.setMode(PullToRefreshBase.Mode.BOTH);
            dishCollectListView.setAdapter(adapter2);
            adapter2.notifyDataSetChanged();

            dishCollectListView
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {

							// A dish row passes both its dishId and its storeId to the same menu
							// screen, using the same arg2 - 1 index rule as the store list.
							String dishId = datas2.get(arg2 - 1).getDishId();
							String storeId = datas2.get(arg2 - 1).getStoreId();
							Intent intent = new Intent(MyCollectsActivity.this,
									HotleMenuActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("storeId", storeId);
							intent.putExtra("dishId", dishId);
							startActivity(intent);
							overridePendingTransition(R.anim.right_in,R.anim.left_out);

						}
					});

            dishCollectListView
                    .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                        public boolean onItemLongClick(AdapterView<?> arg0,
                                View arg1, final int arg2, long arg3) {
                            // Same confirmation dialog as the store list, but who_id "2" makes the
                            // delete callback remove the row from datas2.
                            who_id = "2";
                            position_id = arg2;
                            final AlertDialog dlg = new AlertDialog.Builder(
                                    MyCollectsActivity.this).create();
                            if (!isFinishing()) {
                                dlg.show();
                            }
                            View
                                    view = getLayoutInflater()
                                            .inflate(
                                                    R.layout.dialog_home_setaddress_layout,
                                                    null);
                            TextView title_str = (TextView) view
                                    .findViewById(R.id.title_str);
                            TextView content_str = (TextView) view
                                    .findViewById(R.id.content_str);
                            Button cancle_btn = (Button) view
                                    .findViewById(R.id.cancle_btn);
                            Button queding_btn = (Button) view
                                    .findViewById(R.id.queding_btn);

                            title_str.setText("温馨提示");
                            content_str.setText("删除该收藏?");
                            cancle_btn.setText("取消");
                            queding_btn.setText("确定");

                            cancle_btn.setOnClickListener(new View.OnClickListener() {

                                public void onClick(View arg0) {
                                    dlg.cancel();
                                }
                            });

                            queding_btn
                                    .setOnClickListener(new View.OnClickListener() {

                                        public void onClick(View arg0) {
                                            deleteCollectUrl(datas2.get(
                                                    arg2 - 1).getCollectId());
                                            dlg.cancel();
                                        }
                                    });

                            dlg.setCanceledOnTouchOutside(false);
                            dlg.getWindow().setContentView(view);
                            return true;
                        }
                    });
        }
    }

    /**
     * Message 1, posted by onCreate, starts the initial load with type "0", the value that makes
     * the store callbacks chain into the dish request.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                getCollectStoreUrl("0");
                break;
            default:
                break;
            }
        }
    };

    

    /**
     * Attaches the refresh handler for one list: type "0" selects the store list, any other value
     * the dish list. The current mode tells the gestures apart: PULL_FROM_START resets the page to
     * 0 and clears the data before fetching, any other mode advances the page and appends. Both
     * paths fetch with type "1".
     */
    public void setRefreshListener(PullToRefreshListView listview,
            final String type) {
        listview
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                        String label = DateUtils.formatDateTime(
                                getApplicationContext(), System
                                        .currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME
                                        | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL);

                        // CurrentMode is kept in a field but is only read within this callback.
                        CurrentMode = refreshView.getCurrentMode();

                        // The header's last-updated label shows the current date and time in
                        // abbreviated form.
                        refreshView.getLoadingLayoutProxy()
                                .setLastUpdatedLabel(label);
                        if (type.equals("0")) {
                            if (CurrentMode.compareTo(PullToRefreshBase.Mode.PULL_FROM_START) == 0) {
                                page1 = 0;
                                // Clearing and notifying before the request means the list is
                                // shown empty until the first page arrives.
                                datas1.clear();
                                adapter1.notifyDataSetChanged();
                                getCollectStoreUrl("1");
                            } else {
                                request_type1 = "1";
                                // Example: with page1 at 2, a pull from the end sends PageIndex 3;
                                // if that request fails, onFailure steps page1 back to 2.
                                page1 = page1 + 1;
                                getCollectStoreUrl("1");
                            }
                        } else {
                            if (CurrentMode.compareTo(PullToRefreshBase.Mode.PULL_FROM_START) == 0) {
                                page2 = 0;
                                datas2.clear();
                                adapter2.notifyDataSetChanged();
                                getCollectDishUrl("1");
                            }

                            else {
                                request_type2 = "1";
                                page2 = page2 + 1;
                                getCollectDishUrl("1");
                            }
                        }
                    }
                });
    }

    /**
     * Positions the underline under the first tab; offset and cursorWidth are stored for
     * onPageSelected to compute the slide distance.
     */
    public void initCursor(int tagNum) {
        cursorWidth = BitmapFactory.decodeResource(getResources(),
                R.drawable.cursor).getWidth();// 获取图片宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;// 获取分辨率宽度
        // Integer arithmetic centres the cursor within one tab: a 1080-pixel screen, two tabs and
        // a 100-pixel cursor give (540 - 100) / 2 = 220.
        offset = (screenWidth / tagNum - cursorWidth) / 2;// 计算偏移量

        cursor = (ImageView) findViewById(R.id.ivCursor);

        Matrix matrix = new Matrix();
        // The starting position is applied as a horizontal translation in the image matrix, not by
        // moving the view.
        matrix.setTranslate(offset, 0);
        cursor.setImageMatrix(matrix);
    }

    /**
     * Only onPageSelected does work: it slides the cursor between the two tabs and recolours the
     * headers.
     */
    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        public void onPageSelected(int arg0) {
            // Distance between the cursor's positions under tab 0 and tab 1: with offset 220 and
            // width 100 it is 220 * 2 + 100 = 540, one tab width.
            int one = offset * 2 + cursorWidth; // 页卡1 -> 页卡2 偏移量
            // Only a move from 0 to 1 or from 1 to 0 builds a new animation; the direction comes
            // from comparing originalIndex with the new page.
            switch (originalIndex) {
            case 0:
                if (arg0 == 1) {
                    animation = new TranslateAnimation(0, one, 0, 0);
                    clickTag("2");
                }
                break;
            case 1:
                if (arg0 == 0) {
                    animation = new TranslateAnimation(one, 0, 0, 0);
                    clickTag("1");
                }
                break;
            default:
                break;
            }
            // setFillAfter keeps the cursor at its end position once the 300 ms slide finishes;
            // originalIndex is updated last so the next selection starts from the new page.
            animation.setFillAfter(true);
            animation.setDuration(300);
            cursor.startAnimation(animation);
            originalIndex = arg0;
        }

        public void onPageScrollStateChanged(int arg0) {

        }

    }

    /**
     * A header tap changes the pager page, which fires onPageSelected and the cursor slide when
     * the page actually changes, and recolours the headers directly through clickTag.
     */
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.top_return:
            finish();
            break;
        case R.id.llTag1:
            vpViewPager.setCurrentItem(0);
            clickTag("1");
            break;
        case R.id.llTag2:
            vpViewPager.setCurrentItem(1);
            clickTag("2");
            break;
        }
    }

    /**
     * Marks tag "1" or "2" as selected: the selected header gets the first colour and a visible
     * indicator, the other header the second colour and a hidden one; any other tag changes
     * nothing.
     */
    public void clickTag(String tag) {
        if (tag.equals("1")) {
            tvTag1.setTextColor(Color.parseColor("#889b68"));
            tvTag2.setTextColor(Color.parseColor("#c9c9ca"));
            tag_image1.setVisibility(View.VISIBLE);
            tag_image2.setVisibility(View.INVISIBLE);
        }
        if (tag.equals("2")) {
            tvTag1.setTextColor(Color.parseColor("#c9c9ca"));
            tvTag2.setTextColor(Color.parseColor("#889b68"));
            tag_image1.setVisibility(View.INVISIBLE);
            tag_image2.setVisibility(View.VISIBLE);
        }
    }

    // 收藏夹请求店铺
    public void getCollectStoreUrl(final String type) {

        // Requests one page of 20 saved stores at index page1, sending the stored longitude and
        // latitude. Type "0" marks the initial load, whose callbacks both end by starting the dish
        // request; type "1" marks a refresh.
        RequestParams params = new RequestParams();
        params.put("lng", SharedPreferencesUtil
                .gainData(context, "Longitude"));
        params.put("lat", SharedPreferencesUtil
                .gainData(context, "Latitude"));
        params.put("PageIndex", page1);
        params.put("PageSize", 20);
        HttpUtil.get("post", IService.baseUrl1 + MyApplication.ItemSystemUrl+ "V2/Collect/GetCollectStore",params, new JsonHttpResponseHandler() {

            public void onFailure(int statusCode, Header[] headers,
                    Throwable throwable, JSONObject errorResponse) {
                Toast.makeText(context, "网络异常，请检查您的网络", Toast.LENGTH_SHORT)
                        .show();
                // Stepping page1 back keeps a failed load-more from skipping a page; at 0 it stays
                // 0.
                if (page1 > 0) {
                    page1--;
                }
                // Status "0" makes the next setPageStatus show the network-error view for the
                // store page.
                page1_status = "0";
                
                if (nonGetListView != null) {
                    nonGetListView.onRefreshComplete();
                }

                if (type.equals("0")) {
                    getCollectDishUrl("0");
                }
            }

            public void onSuccess(int statusCode, Header[] headers,
                    JSONObject response) {

                try {
                    // Status "0" means success; a status that getInt reads as -1 means the login
                    // expired, so isLogin is cleared and the user is sent to LoginActivity. Any
                    // other status changes neither datas1 nor page1_status.
                    if (response.getString("status").equals("0")) {
                        JSONArray entityArray = response.getJSONObject("data")
                                .getJSONArray("EntityArray");
                        // The message appears only for requests made after a pull from the end has
                        // set request_type1.
                        if (request_type1.equals("1") && entityArray.length() == 0) {
                            showMsg("没有更多数据");
                        }

                        if (entityArray.length() == 0) {
                            // page1_status reflects only the latest page, so an empty load-more
                            // page also marks the store page as empty, even when datas1 still
                            // holds rows.
                            page1_status = "1";
                        } else {
                            page1_status = "2";
                        }
                        for (int i = 0; i < entityArray.length(); i++) {
                            StoreCollectEntity store = new StoreCollectEntity();
                            JSONObject entityObject = entityArray
                                    .getJSONObject(i);
                            store.setLogo(entityObject.getString("Logo"));
                            store
                                    .setStoreId(entityObject
                                            .getString("StoreId"));
                            store.setCollectId(entityObject
                                    .getString("CollectId"));
                            store.setCollectTime(entityObject
                                    .getString("CollectTime"));
                            store
                                    .setIsDelive(entityObject
                                            .getBoolean("IsDelive"));
                            store.setIsDiscount(entityObject
                                    .getBoolean("IsDiscount"));
                            store
                                    .setOpenTime(entityObject
                                            .getString("OpenTime"));
                            store.setStoreName(entityObject
                                    .getString("StoreName"));
                            store.setSupportCount(entityObject
                                    .getString("SupportCount"));
                            store.setVerifyState(entityObject
                                    .getString("VerifyState"));
                            store.setIsValid(entityObject
                                    .getBoolean("IsValid"));
                            store.setIsOpen(entityObject
                                    .getBoolean("IsOpen"));
                            store.setExistenceType(entityObject
                                    .getString("ExistenceType"));
                            store.setSendPrice(entityObject
                                    .getString("SendPrice"));
                            // New rows are appended to whatever datas1 already holds, which is
                            // empty after a pull from the top.
                            datas1.add(store);
                        }

                        // 收藏夹店按收藏时间排序
                        Collections.sort(datas1,
                                new Comparator<StoreCollectEntity>() {
                                    // Returns dateB.compareTo(dateA) to order newest first: for A
                                    // at 10:00 and B at 12:00 the result is positive, so B comes
                                    // first. The whole list is re-sorted after every page, so rows
                                    // from different pages interleave by time.
                                    public int compare(StoreCollectEntity arg0,
                                            StoreCollectEntity arg1) {
                                        // 按时间从新到旧排列
                                        Date dateA = null;
                                        Date dateB = null;
                                        try {
                                            // CollectTime is parsed as "yyyy-MM-dd HH:mm:ss". If
                                            // parsing throws, a date stays null and the compareTo
                                            // below fails on it.
                                            SimpleDateFormat sdf = new SimpleDateFormat(
                                                    "yyyy-MM-dd HH:mm:ss");
                                            dateA = sdf.parse(arg0
                                                    .getCollectTime());
                                            dateB = sdf.parse(arg1
                                                    .getCollectTime());
                                        } catch (ParseException e) {
                                            System.out.println(e.getMessage());
                                        }
                                        return dateB.compareTo(dateA);
                                    }
                                });
                        // One notify covers both the appended rows and the new order.
                        adapter1.notifyDataSetChanged();
                    } else if (response.getInt("status") == -1) {
                        // Clearing isLogin before the redirect records the logged-out state for
                        // other screens.
                        SharedPreferencesUtil.leaveData(context,
                                "isLogin", "0");
                        Intent intent = new Intent(MyCollectsActivity.this,
                                LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("isFinish", "isFinish");
                        startActivity(intent);
                        overridePendingTransition(R.anim.right_in,R.anim.left_out);

                        Toast.makeText(context, "登录超时，请重新登录!",
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The refresh indicator is closed for every outcome that reaches here, including a
                // caught JSONException.
                if (nonGetListView != null) {
                    nonGetListView.onRefreshComplete();
                }

                // Only the initial load chains into the dish request, so setPageStatus later has
                // both statuses.
                if (type.equals("0")) {
                    getCollectDishUrl("0");
                }
            }
        });
    }

    // 收藏夹请求菜品
    public void getCollectDishUrl(final String type) {

        // Requests one page of 20 saved dishes at index page2. On failure it always rebuilds the
        // pager through setPageStatus, whatever type is; on success only type "0" does. Both paths
        // stop the progress dialog started in onCreate.
        RequestParams params = new RequestParams();
        params.put("lng", SharedPreferencesUtil
                .gainData(context, "Longitude"));
        params.put("lat", SharedPreferencesUtil
                .gainData(context, "Latitude"));
		params.put("PageIndex", page2);
		params.put("PageSize", 20);
        HttpUtil.get("post", IService.baseUrl1 + MyApplication.ItemSystemUrl+ "Collect/GetCollectDish",params, new JsonHttpResponseHandler() {

            public void onFailure(int statusCode, Header[] headers,
                    Throwable throwable, JSONObject errorResponse) {
                Toast.makeText(context, "网络异常，请检查您的网络", Toast.LENGTH_SHORT)
                        .show();
                // Same rule as the store request: a failed load-more asks for the same page next
                // time, and page 0 stays 0.
                if (page2 > 0) {
                    page2--;
                }
                page2_status = "0";
                
                if (getListView != null) {
                    getListView.onRefreshComplete();
                }
                DialogTools.stopProgressDialog();
                // Because this runs for every failure, a failed dish refresh also rebuilds both
                // pages with the current statuses.
                setPageStatus(page1_status, page2_status);
            }

            public void onSuccess(int statusCode, Header[] headers,
                    JSONObject response) {
                try {
                    // Entries are read from data.EntityArray without checking a status field; if
                    // that path is absent the JSONException is caught, the loop is skipped, and
                    // page2_status keeps its previous value.
                    JSONArray entityArray = response.getJSONObject("data")
                            .getJSONArray("EntityArray");
                    if (request_type2.equals("1") && entityArray.length() == 0) {
                        showMsg("没有更多数据");
                    }

                    // As with the store list, page2_status reflects only the latest page.
                    if (entityArray.length() == 0) {
                        page2_status = "1";
                    } else {
                        page2_status = "2";
                    }

                    for (int i = 0; i < entityArray.length(); i++) {
                        DishCollectEntity dish = new DishCollectEntity();
                        JSONObject entityObject = entityArray.getJSONObject(i);
                        dish.setCollectId(entityObject.getString("CollectId"));
                        dish.setCollectTime(entityObject
                                .getString("CollectTime"));
                        dish.setDishId(entityObject.getString("DishId"));
                        dish.setDishName(entityObject.getString("DishName"));
                        dish.setGiftName(entityObject.getString("GiftName"));
                        dish.setImage(entityObject.getString("Image"));
                        dish.setIsDelive(entityObject.getBoolean("IsDelive"));
                        
                        // Prices arrive as strings, are parsed to double and passed through
                        // saveTwoPoint before being stored again as strings.
                        String OriginalPrice = com.cymemex.maizeguest_android.utils.DateUtils
								.saveTwoPoint(Double.parseDouble(entityObject
										.getString("OriginalPrice")));
						dish.setOriginalPrice(OriginalPrice);
						
						String Price = com.cymemex.maizeguest_android.utils.DateUtils.saveTwoPoint(Double
								.parseDouble(entityObject.getString("Price")));
						dish.setPrice(Price);
					           
                        dish.setStoreId(entityObject.getString("StoreId"));
                        dish.setStoreName(entityObject.getString("StoreName"));
                        dish.setSupportCount(entityObject
                                .getString("SupportCount"));
                        dish
                                .setIsDelete(entityObject
                                        .getBoolean("IsDelete"));
                        dish.setIsValid(entityObject.getBoolean("IsValid"));
                        dish.setIsOpen(entityObject.getBoolean("IsOpen"));
                        dish.setIsStoreValid(entityObject
                                .getBoolean("IsStoreValid"));
                        JSONArray DishItemsArray = entityObject.getJSONArray("HasDishItem");
                        // The flag is true only when the HasDishItem array has at least one
                        // element; the array's contents are not kept.
                        if(DishItemsArray.length() >0){
                        	dish.setHasXifenFlag(true);
                        }else{
                        	dish.setHasXifenFlag(false);
                        }
                        datas2.add(dish);
                    }

                    // 菜品收藏夹排序
                    Collections.sort(datas2,
                            new Comparator<DishCollectEntity>() {
                                // Same newest-first ordering as the store list, applied to all of
                                // datas2 after each page is appended.
                                public int compare(DishCollectEntity arg0,
                                        DishCollectEntity arg1) {
                                    // 按时间从新到旧排列
                                    Date dateA = null;
                                    Date dateB = null;
                                    try {
                                        SimpleDateFormat sdf = new SimpleDateFormat(
                                                "yyyy-MM-dd HH:mm:ss");
                                        dateA = sdf.parse(arg0.getCollectTime());
                                        dateB = sdf.parse(arg1.getCollectTime());
                                    } catch (ParseException e) {
                                        System.out.println(e.getMessage());
                                    }
                                    return dateB.compareTo(dateA);
                                }
                            });
                    adapter2.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Only the initial load rebuilds the pager here, now that both page statuses are
                // known; a refresh keeps the existing pages and only closes its indicator below.
                if (type.equals("0")) {
                    setPageStatus(page1_status, page2_status);
                }

                if (getListView != null) {
                    getListView.onRefreshComplete();
                }
                // Stopping the dialog here ends the loading state for both the initial load and
                // later dish refreshes.
                DialogTools.stopProgressDialog();
            }
        });
    }

    // 删除收藏
    public void deleteCollectUrl(String id) {

        // Asks the server to delete the collect entry with the given id. A row is removed only
        // when status is "0" and data.state is true; who_id picks the list and position_id - 1
        // gives the index, matching the click handlers. A failure only shows a toast, leaving both
        // lists unchanged.
        RequestParams params = new RequestParams();
        params.put("id", id);
        HttpUtil.get("post", IService.baseUrl1 + MyApplication.ItemSystemUrl+ "Collect/Delete", params,new JsonHttpResponseHandler() {

            public void onFailure(int statusCode, Header[] headers,
                    Throwable throwable, JSONObject errorResponse) {
                Toast.makeText(context, "网络异常，请检查您的网络", Toast.LENGTH_SHORT)
                        .show();
            }

            public void onSuccess(int statusCode, Header[] headers,
                    JSONObject response) {
                try {
                    if (response.getString("status").equals("0")) {
                        boolean jsonObject = response.getJSONObject("data")
                                .getBoolean("state");
                        // The row is removed locally instead of reloading, so the list keeps its
                        // current pages and scroll state.
                        if (jsonObject == true) {
                            if (who_id.equals("1")) {
                                datas1.remove(position_id - 1);
                                adapter1.notifyDataSetChanged();
                            }
                            if (who_id.equals("2")) {
                                datas2.remove(position_id - 1);
                                adapter2.notifyDataSetChanged();
                            }
                            // The success message appears only after the local removal, so it is
                            // not shown when the server reports state false.
                            showMsg("删除成功");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
