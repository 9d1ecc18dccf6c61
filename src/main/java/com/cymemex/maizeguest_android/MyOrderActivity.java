/*
 * Shows the user's orders on two swipeable pages: unsigned orders on page 0 and signed or other
 * orders on page 1, each in a pull-to-refresh list. getUnSignOrderUrl reloads the whole unsigned
 * list. getOrderListUrl loads the second list ten orders at a time, tracking the page index and
 * whether the call resets or appends. The activity registers as a dish-server observer in onCreate
 * and removes itself in onDestroy; several server notifications reload the unsigned list. The
 * static flag MyApplication.refreshMyOrderPage decides whether onResume reloads page 0, and
 * freshTag2 decides whether selecting page 1 triggers a load.
 */
package com.cymemex.maizeguest_android;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnovio.orderdish_shopkeeper.network.AcceptMasterDishesContent;
import com.elnovio.orderdish_shopkeeper.network.CancelMasterOrderByShopContent;
import com.elnovio.orderdish_shopkeeper.network.CancelRequestByCusContent;
import com.elnovio.orderdish_shopkeeper.network.CusSignedDishesNotifyPacket;
import com.elnovio.orderdish_shopkeeper.network.NewOrderFromCusContent;
import com.elnovio.orderdish_shopkeeper.network.OrderDidPrintedNotifyPacket;
import com.elnovio.orderdish_shopkeeper.network.QuickSignMoneyDidGotOnOtherEndPoints;
import com.elnovio.orderdish_shopkeeper.network.ReplayExchangeRequestContent;
import com.elnovio.orderdish_shopkeeper.network.SignMoneyDidGotOnOtherEndPoints;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cymemex.maizeguest_android.adapter.GetOrderAdapter;
import com.cymemex.maizeguest_android.adapter.MyViewPagerAdapter;
import com.cymemex.maizeguest_android.adapter.NoGetOrderAdapter;
import com.cymemex.maizeguest_android.base.BaseActivity;
import com.cymemex.maizeguest_android.common.AndroidClientServiceConfig;
import com.cymemex.maizeguest_android.common.MyApplication;
import com.cymemex.maizeguest_android.entity.AcceptedOrderFromShopContent;
import com.cymemex.maizeguest_android.entity.BeADeliveryRequestContent;
import com.cymemex.maizeguest_android.entity.CancelDishByShopNotifyContent;
import com.cymemex.maizeguest_android.entity.DishArrivedNotifyContent;
import com.cymemex.maizeguest_android.entity.ExchangeDishByShopNotifyContent;
import com.cymemex.maizeguest_android.entity.LogingOnOtherDeviceNotifyContent;
import com.cymemex.maizeguest_android.entity.MyOrderDishEntity;
import com.cymemex.maizeguest_android.entity.OrderDetailEntity;
import com.cymemex.maizeguest_android.http.HttpUtil;
import com.cymemex.maizeguest_android.utils.DialogTools;
import com.cymemex.maizeguest_android.utils.SharedPreferencesUtil;
import com.cymemex.maizeguest_android.http.IService;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Doubles as the click handler for the tab strip and back button and as the observer for
 * dish-server notifications.
 */
public class MyOrderActivity extends BaseActivity implements View.OnClickListener,AndroidClientServiceConfig.DishServerNotifyInterface
{
    /**
     * Holds the two inflated list pages; selecting a page drives the cursor animation and tab
     * styling through MyOnPageChangeListener.
     */
    private ViewPager vpViewPager = null;
    private List<View> views = null;
    private int originalIndex = 0; //当前所在页卡的初始下标；（从左至右，下标依次为0，1）
    private ImageView cursor = null; //游标-小图标
    /**
     * Rebuilt on every page change and then started on the cursor, so the cursor keeps its end
     * position through setFillAfter.
     */
    private Animation animation = null;

    /**
     * List on page 0 (unsigned orders); it only allows pull-down refresh.
     */
    private PullToRefreshListView nonGetListView = null;
    /**
     * List on page 1; it allows both directions, pull-down to reload from page 0 and pull-up to
     * load the next page.
     */
    private PullToRefreshListView getListView = null;

    private TextView tvTag1;
    private TextView tvTag2;
    private LinearLayout llTag1;
    private LinearLayout llTag2;
    private ImageView top_return;
    private ImageView tag_image1;
    private ImageView tag_image2;
    /**
     * Pixel width of the cursor drawable, read in initCursor and used with offset to compute the
     * slide distance between tabs.
     */
    private int cursorWidth;
    private int offset;  //游标偏移量
    /**
     * Shared between getOrderListUrl and its callbacks: "0" means the list was reset, "1" means a
     * next page was appended, so a failed or empty answer lowers page again only in the "1" case.
     */
    String request_type="0";
    private FrameLayout content_fl1;
    private FrameLayout content_fl2;
    MyViewPagerAdapter myPagerAdapter;
    /**
     * Set by the refresh listener just before getOrderListUrl("1") runs, which reads it to tell a
     * pull from the start from a pull from the end.
     */
    private PullToRefreshBase.Mode CurrentMode;
    /**
     * Backing list for adapter1; getUnSignOrderUrl clears and refills it in place, so the adapter
     * must keep this same instance.
     */
    public List<OrderDetailEntity> datas1=null;
    /**
     * Backing list for adapter2; getOrderListUrl clears it on a reset and appends to it on a
     * load-more.
     */
    List<OrderDetailEntity> datas2=null;
    public NoGetOrderAdapter adapter1=null;

    private GetOrderAdapter adapter2 = null;

    private int page1 = 0;
    private int page2 = 0;
    /**
     * True until page 1 gets a non-empty response; while true, every switch to the second tab
     * starts a fresh load.
     */
    boolean freshTag2;
    String isfinishFlag;

    private View hasview1,hasview2;
    private String dataType;

    /**
     * Zero-based page index sent as PageIndex to the signed-order request.
     */
    int page=0;


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_my_order);

        getIntent();
        // Makes the first onResume after creation load the unsigned list.
        MyApplication.refreshMyOrderPage = true;
        freshTag2 = true;


        datas1 = new ArrayList<OrderDetailEntity>();
        datas2 = new ArrayList<OrderDetailEntity>();
        adapter1 = new NoGetOrderAdapter(context, datas1);
        // The adapters are created before init so viewUnit can attach them to the lists it finds.
        adapter2 = new GetOrderAdapter(MyOrderActivity.this, datas2);

        init();

        // Must be balanced by removeDishServerObserver in onDestroy, otherwise notifications keep
        // calling into a destroyed activity.
        AndroidClientServiceConfig.addDishServerObserver(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is only reset to false after a successful unsigned-order response, so a failed
        // load is retried on the next resume.
        if (MyApplication.refreshMyOrderPage == true){
            DialogTools.startProgressDialog(MyOrderActivity.this);
            getUnSignOrderUrl("0");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any progress dialog still open from a pending request before the observer is
        // removed.
        DialogTools.stopProgressDialog();
        AndroidClientServiceConfig.removeDishServerObserver(this);
    }

    //初始化控件
    public void init() {

        llTag1 = (LinearLayout) findViewById(R.id.llTag1);
        llTag2 = (LinearLayout) findViewById(R.id.llTag2);
        llTag1.setOnClickListener(this);
        llTag2.setOnClickListener(this);
        tvTag1 = (TextView) findViewById(R.id.tvTag1);
        tvTag2 = (TextView) findViewById(R.id.tvTag2);
        tag_image1 = (ImageView) findViewById(R.id.tag_image1);
        tag_image2 = (ImageView) findViewById(R.id.tag_image2);

        top_return = (ImageView) findViewById(R.id.top_return);
        top_return.setOnClickListener(this);


        // views must exist before viewUnit, which clears and refills it.
        views = new ArrayList<View>();
        vpViewPager = (ViewPager) findViewById(R.id.viewpager);

        viewUnit();

    }

    //设置视图
    public void viewUnit() {
        // Clearing first keeps the pager at exactly two pages if viewUnit runs again.
        views.clear();

        hasview1= LayoutInflater.from(MyOrderActivity.this).inflate(R.layout.product_listview_page1, null);
        hasview2= LayoutInflater.from(MyOrderActivity.this).inflate(R.layout.product_listview_page2, null);


        views.add(hasview1);
        views.add(hasview2);

        MyViewPagerAdapter adapter = new MyViewPagerAdapter(views);
        vpViewPager.setAdapter(adapter);
        vpViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        // Runs after the adapter is set, with the page count as the number of tabs the cursor
        // spans.
        initCursor(views.size()); //游标宽度
        // The pages are taken back from the pager adapter so the list and frame lookups search
        // inside each inflated page rather than the activity layout.
        myPagerAdapter = (MyViewPagerAdapter) vpViewPager.getAdapter();
        View v1 = myPagerAdapter.getItemAtPosition(0);
        View v2 = myPagerAdapter.getItemAtPosition(1);
        content_fl1 = (FrameLayout) v1.findViewById(R.id.content_fl1);
        content_fl2 = (FrameLayout) v2.findViewById(R.id.content_fl2);

        //v1
        nonGetListView = (PullToRefreshListView) v1.findViewById(R.id.product_lv1);
        // Type "0" routes refreshes of this list to getUnSignOrderUrl; type "1" below routes to
        // getOrderListUrl.
        setRefreshListener(nonGetListView, "0");
        ListView nonGetlv = nonGetListView.getRefreshableView();
        nonGetListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        nonGetlv.setAdapter(adapter1);
        // The lists start empty; data arrives later from onResume or from selecting the second
        // tab.
        adapter1.notifyDataSetChanged();
        //v2
        getListView = (PullToRefreshListView) v2.findViewById(R.id.product_lv2);
        setRefreshListener(getListView, "1");
        ListView getlv = getListView.getRefreshableView();
        getListView.setMode(PullToRefreshBase.Mode.BOTH);
        getlv.setAdapter(adapter2);
        adapter2.notifyDataSetChanged();

    }

    //为pulltorefreshlistview设置刷新监听
    public void setRefreshListener(PullToRefreshListView listview, final String type) {
        if (listview != null) {
            listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                @Override

                public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                    // Flags make the last-updated label show both date and time in abbreviated
                    // form.
                    int flags = DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL;

                    // Update the LastUpdatedLabel
                    String label = DateUtils.formatDateTime(getApplicationContext(),
                            System.currentTimeMillis(), flags);

                    // The mode has to be stored before the request starts, because getOrderListUrl
                    // checks it to decide between reset and load-more.
                    CurrentMode = refreshView.getCurrentMode();
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                    // Both branches pass "1"; getUnSignOrderUrl does not read its argument, while
                    // getOrderListUrl treats "1" as a user-driven refresh.
                    if (type.equals("0"))
                        getUnSignOrderUrl("1");
                        else
                    getOrderListUrl("1");
                }

            });
        }

    }

    //初始化游标
    public void initCursor(int tagNum) {

        cursorWidth = BitmapFactory.decodeResource(getResources(),
                R.drawable.cursor).getWidth();// 游标宽度

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Centres the cursor under the first tab. Example: a 1080 px wide screen, 2 tabs and a 60
        // px cursor give (540 - 60) / 2 = 240 px.
        offset = (dm.widthPixels / tagNum - cursorWidth) / 2;
        cursor = (ImageView) findViewById(R.id.ivCursor);

        Matrix matrix = new Matrix();
        // The translation is applied through the image matrix, so later TranslateAnimations move
        // the view relative to this start point.
        matrix.setTranslate(offset, 0);
        cursor.setImageMatrix(matrix);
    }


    //处理当前控件事务逻辑
    @Override
    public void onClick(View v) {
        // Tapping a tab only changes the pager page; styling and loading happen in onPageSelected
        // through clickTag.
        switch (v.getId()) {
            //返回按钮
            case R.id.top_return:
                finish();
                break;
            case R.id.llTag1:
                // Selecting page 0 makes onPageSelected call clickTag("1").
                vpViewPager.setCurrentItem(0);
                break;
            //已经签收tag
            case R.id.llTag2:
                vpViewPager.setCurrentItem(1);
                break;
        }
    }

    //设置菜单栏样式
    public void clickTag(String tag) {
        //第一个tag
        if (tag.equals("1")) {
            // Tag "1" highlights the first tab and hides the second tab's indicator image.
            tvTag1.setTextColor(Color.parseColor("#889b68"));
            tvTag2.setTextColor(Color.parseColor("#c9c9ca"));
            tag_image1.setVisibility(View.VISIBLE);
            tag_image2.setVisibility(View.INVISIBLE);
        }
        //第二个tag
        if (tag.equals("2")) {
            // Tag "2" does the reverse and may also start the first load of the signed list.
            tvTag1.setTextColor(Color.parseColor("#c9c9ca"));
            tvTag2.setTextColor(Color.parseColor("#889b68"));
            tag_image1.setVisibility(View.INVISIBLE);
            tag_image2.setVisibility(View.VISIBLE);
        // Loads with requestType "0", which clears the list and starts again at page 0.
        if (freshTag2 == true){
            DialogTools.startProgressDialog(MyOrderActivity.this);
            getOrderListUrl("0");

        }
        }
    }

    //页面改变事件监听器
    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int arg0) {
            // One full tab width: with the example above, 240 * 2 + 60 = 540 px, so the cursor
            // slides from tab 0 to tab 1 by exactly one tab.
            int one = offset * 2 + cursorWidth;
            // The direction comes from the previous index: from 0 to 1 slides right, from 1 to 0
            // slides back to the start.
            switch (originalIndex) {
                //页卡1
                case 0:
                    if (arg0 == 1) {
                        animation = new TranslateAnimation(0, one, 0, 0);
                        clickTag("2");
                    }
                    break;

                //页卡2
                case 1:
                    if (arg0 == 0) {
                        animation = new TranslateAnimation(one, 0, 0, 0);
                        clickTag("1");
                    }
                    break;

            }
            animation.setFillAfter(true);// True:图片停在动画结束位置
            // Each cursor slide lasts 300 ms.
            animation.setDuration(300);
            cursor.startAnimation(animation);
            // Saved after the animation is built, so the next page change knows which direction to
            // slide.
            originalIndex = arg0;

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }


    //请求网络加载数据-已签收
    public void getOrderListUrl(String requestType) {

        // "0" comes from selecting the second tab: it always resets to page 0 and drops the old
        // rows.
        if (requestType.equals("0")) {
            datas2.clear();
            request_type = "0";
            page=0;
        }
        else {
            // A refresh pulled from the top also resets; any other mode is treated as loading the
            // next page.
            if (CurrentMode.compareTo(PullToRefreshBase.Mode.PULL_FROM_START) == 0) {
                datas2.clear();
                request_type = "0";
                page = 0;
            } else {
                request_type = "1";
                // The page number is raised before the result is known, and lowered again if the
                // page comes back empty or fails. Each request asks for 10 orders.
                page++;
            }
        }

        // Tells the adapter about the cleared list before the request returns, so old rows vanish
        // while loading.
        adapter2.notifyDataSetChanged();
        RequestParams params = new RequestParams();
        params.put("PageIndex",page +"");
        // Each request asks for 10 orders starting at the current zero-based page.
        params.put("PageSize","10");
        HttpUtil.get("post", IService.baseUrl+ MyApplication.ItemSystemUrl+"Order/GetOtherOrderPage", params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Toast.makeText(context, "网络异常，请检查您的网络", Toast.LENGTH_SHORT).show();
                // Undoing the increment for a failed load-more means the next pull-up asks for the
                // same page again.
                if (request_type.equals("1")) page--;
                if (getListView != null) {
                    getListView.onRefreshComplete();
                }
                // Mode "2" is passed on network failure; the empty-result branch below passes "1"
                // with its own messages.
                DialogTools.showNoDataOrNoNet(context,content_fl2,"2","","");
                DialogTools.stopProgressDialog();
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {

                    JSONArray dataArray = response.getJSONArray("data");
                    if (dataArray.length() != 0){
                        // Only a non-empty answer stops later tab switches from reloading.
                        freshTag2 = false;


                        for (int i = 0; i < dataArray.length(); i++) {

                            OrderDetailEntity stores = new OrderDetailEntity();
                            JSONObject storeObject = dataArray.getJSONObject(i);

                            JSONArray dishArray = storeObject.getJSONArray("OrderItems");

                            List<MyOrderDishEntity> dishs = new ArrayList<MyOrderDishEntity>();
                            boolean isFinish = false;
                            // Per-order sums over finished dishes only, later formatted through
                            // saveTwoPoint.
                            double packFreeTotal = 0,totalPrice = 0;
                            for (int j = 0; j < dishArray.length(); j++) {

                                MyOrderDishEntity dish=new MyOrderDishEntity();

                                JSONObject dishObject=dishArray.getJSONObject(j);

                                dish.setID(dishObject.getString("ID"));
                                dish.setState(dishObject.getString("State"));
                                dish.setIntegral(dishObject.getString("Integral"));

                                String sid = dishObject.getString("StoreId");
                                dish.setStoreId(sid);
                                String OrderType = dishObject.getString("OrderType");
                                dish.setOrderType(OrderType);
                                String PackPrice = dishObject.getString("PackPrice");
                                dish.setPackPrice(PackPrice);
                                dish.setIsSupport(dishObject.getBoolean("IsSupport"));
                                dish.setPrice(dishObject.getString("Price"));
                                dish.setDishName(dishObject.getString("DishName"));
                                dish.setDishId(dishObject.getString("DishId"));
                                dish.setGiftName(dishObject.getString("GiftName"));
                                // AppVersion is read from the order object and copied onto each of
                                // its dishes.
                                dish.setAppVersion(storeObject.getString("AppVersion"));
                                dish.setRemark(dishObject.getString("Remark"));

                                boolean tag_last_cn = false;
                                int point = 0,last = 0;
                                // HistoryState arrives as a string holding a JSON array, so it is
                                // parsed a second time here.
                                String hasStateStr = dishObject.getString("HistoryState");
                                JSONArray historyStateArray = new JSONArray(hasStateStr);

                                List<Integer> historyStateList = new ArrayList<Integer>();
                                // Copies the history into a list, notes whether any entry is 99,
                                // and records the final entry as the last point.
                                for (int k = 0; k < historyStateArray.length(); k++) {

                                    historyStateList.add(historyStateArray.getInt(k));
                                    if (historyStateArray.getInt(k) == 99)
                                        tag_last_cn = true;
                                    if (k == historyStateArray.length() - 1){
                                        last = historyStateArray.getInt(k);
                                        dish.setLastPoint(last);
                                    }
                                }
                                // point is an earlier entry counted back from the end; each 99 in
                                // play and a final entry other than 4 push it one place further
                                // back. Example: [1,2,3,7] has no 99 and no "4", so point = size-2
                                // entry = 3.
                                if (tag_last_cn == false) {
                                    // The "4" test runs on the raw string text, not on the parsed
                                    // integers.
                                    if (hasStateStr.contains("4")) {
                                        if (last != 4){
                                            // The size checks keep the index in range; a history
                                            // too short for the chosen offset leaves point at 0.
                                            if (historyStateList.size() >= 3)
                                                point = historyStateList.get(historyStateList.size() - 3);
                                        }
                                        else{
                                            if (historyStateList.size() >= 2)
                                                point = historyStateList.get(historyStateList.size() - 2);
                                        }
                                    }
                                    else{
                                        if (historyStateList.size() >= 2)
                                        point = historyStateList.get(historyStateList.size() - 2);
                                    }
                                } else {
                                    // With 99 present, each offset is one larger than in the
                                    // branch above. Example: [1,4,99,5] has last 5 and contains
                                    // "4", so point = size-4 entry = 1.
                                    if (hasStateStr.contains("4")) {
                                        if (last != 4){
                                            if (historyStateList.size() >= 4)
                                                point = historyStateList.get(historyStateList.size() - 4);
                                        }
                                        else{
                                            if (historyStateList.size() >= 3)
                                                point = historyStateList.get(historyStateList.size() - 3);
                                        }
                                    }
                                    else {
                                        if (historyStateList.size() >= 3)
                                            point = historyStateList.get(historyStateList.size() - 3);
                                    }
                                }
                                dish.setHistoryPoint(point);

                                // A dish counts as finished when its last state is 7 or 8, or 9
                                // after point 3. Example: last 7 adds that dish's Price and
                                // PackPrice to the order totals.
                                if (last == 7 || last == 8 || (last == 9 && point == 3)) {
                                    isFinish = true;
                                    totalPrice += Double.parseDouble(dishObject.getString("Price"));
                                    packFreeTotal += Double.parseDouble(dishObject.getString("PackPrice"));
                                }
                                dish.setHistoryPointList(historyStateList);
                                dish.setChangedDish(tag_last_cn);
                                dishs.add(dish);
                            }

                            stores.setDishs(dishs);
                            stores.setAgentId(storeObject.getString("AgentId"));
                            stores.setTotalPrice(com.cymemex.maizeguest_android.utils.DateUtils.saveTwoPoint(totalPrice) +"");
                            stores.setTotalPackPrice(com.cymemex.maizeguest_android.utils.DateUtils.saveTwoPoint(packFreeTotal)+"");
                            // The delivery price is only shown when at least one dish in the order
                            // is finished; otherwise it is "0".
                            if (isFinish)
                                stores.setDeliverPrice(com.cymemex.maizeguest_android.utils.DateUtils.saveTwoPoint(Double.parseDouble(storeObject.getString("DeliverPrice"))));
                            else
                                stores.setDeliverPrice("0");
                            stores.setStoreName(storeObject.getString("StoreName"));
                            stores.setCreateTime(storeObject.getString("CreateTime"));
                            stores.setOrderId(storeObject.getString("OrderId"));

                            // Appended rather than replaced, which gives load-more its effect; a
                            // reset already emptied datas2.
                            datas2.add(stores);
                        }
                        adapter2.notifyDataSetChanged();
                    } else {
                        // An empty load-more steps back one page and shows a "no more orders"
                        // message; an empty reset shows the empty-list view.
                        if (request_type.equals("1")) {
                            page--;
                            showMsg("没有更多订单");
                        } else {
                            DialogTools.showNoDataOrNoNet(context, content_fl2, "1", "您还没有相关的订单", "赶快添加吧");
                        }
                    }
                }  catch (JSONException e) {
                    e.printStackTrace();
                }
                // Completing the refresh and closing the dialog run after the try block, so they
                // also happen after a JSONException.
                if (getListView != null) {
                    getListView.onRefreshComplete();
                }
                DialogTools.stopProgressDialog();
            }
        });
    }

    //请求网络加载数据-暂未签收
    public void getUnSignOrderUrl(String type) {

          // No paging parameters are sent; each call replaces the whole unsigned list.
          HttpUtil.get("post", IService.baseUrl+ MyApplication.ItemSystemUrl+"Order/GetUnSignOrderPage", new JsonHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    Toast.makeText(context, "网络异常，请检查您的网络", Toast.LENGTH_SHORT).show();
                    if (nonGetListView != null) {
                        nonGetListView.onRefreshComplete();
                    }
                    DialogTools.showNoDataOrNoNet(context,content_fl1,"2","","");
                    DialogTools.stopProgressDialog();
                }
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    try {
                        int state = response.getInt("status");
                        // Status 0 carries data; status -1 sends the user back to login; any other
                        // status changes no list data.
                        if (state == 0 ){
                            JSONArray dataArray = response.getJSONArray("data");
                            if (dataArray.length() != 0) {
                                // The list is only cleared when the response has rows; an empty
                                // answer keeps the old rows and shows the empty-list view.
                                datas1.clear();
                                String t_sid = "";
                                for (int i = 0; i < dataArray.length(); i++) {

                                    OrderDetailEntity stores = new OrderDetailEntity();
                                    JSONObject storeObject = dataArray.getJSONObject(i);

                                    JSONArray dishArray = storeObject.getJSONArray("OrderItems");

                                    List<MyOrderDishEntity> dishs = new ArrayList<MyOrderDishEntity>();
                                    // Pack fees are summed here as floats from every dish,
                                    // whatever its state, unlike the signed list.
                                    float packFreeTotal = 0;

                                    for (int j = 0; j < dishArray.length(); j++) {

                                        MyOrderDishEntity dish = new MyOrderDishEntity();

                                        JSONObject dishObject = dishArray.getJSONObject(j);

                                        dish.setID(dishObject.getString("ID"));
                                        dish.setState(dishObject.getString("State"));
                                        dish.setIntegral(dishObject.getString("Integral"));

                                        String sid = dishObject.getString("StoreId");
                                        dish.setStoreId(sid);
                                        // After the loop, t_sid holds the StoreId of the last dish
                                        // and becomes the order's store id.
                                        t_sid = dishObject.getString("StoreId");
                                        String OrderType = dishObject.getString("OrderType");
                                        dish.setOrderType(OrderType);
                                        String PackPrice = dishObject.getString("PackPrice");
                                        dish.setPackPrice(PackPrice);
                                        packFreeTotal += Float.parseFloat(dishObject.getString("PackPrice"));
                                        dish.setIsSupport(dishObject.getBoolean("IsSupport"));
                                        dish.setPrice(dishObject.getString("Price"));
                                        dish.setDishName(dishObject.getString("DishName"));
                                        String dishId = dishObject.getString("DishId");
                                        dish.setDishId(dishId);
                                        dish.setGiftName(dishObject.getString("GiftName"));
                                        dish.setRemark(dishObject.getString("Remark"));
                                        // Tests the key by searching the object's text form; a
                                        // missing key defaults the state to "0".
                                        if (dishObject.toString().contains("ChangeDishState"))
                                            dish.setChangeDishState(dishObject.getString("ChangeDishState"));
                                        else
                                            dish.setChangeDishState("0");

                                        dish.setAppVersion(storeObject.getString("AppVersion"));

                                        String hasStateStr = dishObject.getString("HistoryState");
                                        JSONArray historyStateArray = new JSONArray(hasStateStr);
                                        // When ChangeDishState is "1", s ends at the index of the
                                        // last 99 and the history point is the entry just before
                                        // it. Example: [1,2,99] gives s = 2, point 2, and the dish
                                        // is clickable because 99 is last.
                                        if (dishObject.optString("ChangeDishState").equals("1")){
                                            int s =0;
                                            for (int k = 0; k < historyStateArray.length(); k++) {
                                                if (historyStateArray.getInt(k) == 99){
                                                    s = k;
                                                    dish.setHistoryPoint(historyStateArray.getInt(k-1));
                                                }
                                            }
                                            if (s == historyStateArray.length() -1 ){
                                                dish.setClickAble(true);
                                            }
                                            else
                                                dish.setClickAble(false);
                                        }

                                        // The last history entry is stored for every dish,
                                        // whatever its ChangeDishState.
                                        dish.setLastPoint(historyStateArray.getInt(historyStateArray.length()-1));

                                        dishs.add(dish);
                                    }
                                    stores.setDishs(dishs);
                                    stores.setAgentId(storeObject.getString("AgentId"));
                                    stores.setTotalPrice(storeObject.getString("TotalPrice"));
                                    stores.setStoreName(storeObject.getString("StoreName"));
                                    stores.setCreateTime(storeObject.getString("CreateTime"));
                                    stores.setDeliverPrice(storeObject.getString("DeliverPrice"));
                                    stores.setTotalPackPrice(packFreeTotal + "");
                                    stores.setStoreId(t_sid);
                                    stores.setOrderId(storeObject.getString("OrderId"));

                                    datas1.add(stores);
                                }
                                adapter1.notifyDataSetChanged();
                            } else {
                                DialogTools.showNoDataOrNoNet(context, content_fl1, "1", "您还没有相关的订单", "赶快添加吧");
                            }
                        }else if (response.getInt("status") == -1){

                            // Marks the user as logged out before going to LoginActivity.
                            SharedPreferencesUtil.leaveData(context,"isLogin","0");

                            Intent intent = new Intent(MyOrderActivity.this, LoginActivity.class);
                            // CLEAR_TOP removes activities above an existing LoginActivity in the
                            // task, and the extra tells the login screen it was reached this way.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("isFinish","isFinish");
                            startActivity(intent);
                            overridePendingTransition(R.anim.right_in, R.anim.left_out);

                            Toast.makeText(context, "登录超时，请重新登录!", Toast.LENGTH_SHORT).show();
                        }

                    }  catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (nonGetListView != null) {
                        nonGetListView.onRefreshComplete();
                    }
                    // Cleared for any successful HTTP response, so onResume does not reload again
                    // until something sets the flag back to true.
                    MyApplication.refreshMyOrderPage = false;
                    DialogTools.stopProgressDialog();
                }
            });
    }

    @Override
    public void onDishDidAcceptedByShop(AcceptedOrderFromShopContent content) {
        // A shop accepting a dish changes the unsigned list, so it is reloaded with the same call
        // onResume uses.
        getUnSignOrderUrl("0");
    }

    /**
     * Left empty, like the other callbacks without a reload: only some notifications change what
     * this screen shows.
     */
    @Override
    public void onLoginSuccess() {

    }

    @Override
    public void onOrderDidBySendedForOtherStore() {

    }

    @Override
    public void onNewOrderFromCus(NewOrderFromCusContent content) {

    }

    @Override
    public void onDishShopSendExchangeDish(ExchangeDishByShopNotifyContent content) {
        // Exchange notices from the shop reload the unsigned list.
        getUnSignOrderUrl("0");
    }

    @Override
    public void onDishShopCancleDish(CancelDishByShopNotifyContent content) {
        // Cancel notices from the shop reload the unsigned list.
        getUnSignOrderUrl("0");
    }

    @Override
    public void onDishShopWillArrived(DishArrivedNotifyContent content) {

    }

    @Override
    public void onAcceptOrderOnOtherEndPoint(AcceptedOrderFromShopContent content) {

    }

    @Override
    public void onExchangeOrderOnOtherEndPoint(ExchangeDishByShopNotifyContent content) {

    }

    @Override
    public void onCancelOrderOnOtherEndPoint(CancelDishByShopNotifyContent content) {

    }

    @Override
    public void onDisconnectedWithServer() {

    }


    @Override
    public void onAccountLogonOnOtherDevice(LogingOnOtherDeviceNotifyContent notifyContent) {

    }

    @Override
    public void onRecvDeliverOffer(BeADeliveryRequestContent content) {

    }

    @Override
    public void onRecvCancelRequestByCus(CancelRequestByCusContent cancelbody) {

    }

    @Override
    public void onOrderDidSignedByDelivery() {
        // Signing by delivery moves an order out of the unsigned list, so that list is fetched
        // again; the signed list is not reloaded here.
        getUnSignOrderUrl("0");
    }

    @Override
    public void onOrderDidBySended() {
        // Sending the order also reloads the unsigned list.
        getUnSignOrderUrl("0");
    }

    @Override
    public void onRecvExchangeRequestByCus(ReplayExchangeRequestContent body) {

    }

    @Override
    public void onNewDeliveOrdersByShopNotify() {

    }

    @Override
    public void onCusSigned(CusSignedDishesNotifyPacket content) {

    }

    @Override
    public void onOrderDidPrintedByOrtherEndPointNotify(OrderDidPrintedNotifyPacket content) {

    }

    @Override
    public void onAccountLogonOnOtherDevice() {

    }

    @Override
    public void onSignMoneyDidGotOnOtherEndPointNotify(SignMoneyDidGotOnOtherEndPoints content) {

    }

    @Override
    public void onQuickSignMoneyDidGotOnOtherEndPointNotify(QuickSignMoneyDidGotOnOtherEndPoints content) {

    }
    @Override
    public void onCancelMasterOrderToCusByShopNotify(CancelMasterOrderByShopContent cancelMasterOrderContent) {
        // Cancelling a master order reloads page 0 for both the customer-side and shop-side
        // notice.
        getUnSignOrderUrl("0");
    }

    @Override
    public void onCancelMasterOrderToShopByShopNotify(CancelMasterOrderByShopContent cancelMasterOrderContent) {
        getUnSignOrderUrl("0");
    }

    @Override
    public void onAcceptMasterDishsPointNotifyCus(AcceptMasterDishesContent acceptMasterDishesContent) {
        // Only the customer-side master-dish acceptance notice reloads; the shop-side one below
        // does nothing.
        getUnSignOrderUrl("0");
    }

    /**
     * Empty; this screen does not react to the shop-side master-dish acceptance notice.
     */
    @Override
    public void onAcceptMasterDishsPointNotifyShop(AcceptMasterDishesContent acceptMasterDishesContent) {

    }
}
