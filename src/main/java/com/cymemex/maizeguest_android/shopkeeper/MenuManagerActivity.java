/*
 * Shows a shopkeeper's dish menu as two linked lists, categories on one side and dishes on the
 * other, with a delete mode and links to an editing screen. onCreate reads storeId and packPrice
 * and builds empty lists and their adapters. onResume, while the static isFresh flag is set, opens
 * a progress dialog and calls getDishInfo. If categories come back, hasView inflates the list
 * layout and calls getStoreDishsUrl, which refills both lists, sorts the dishes by DishTypeSort
 * and records where each category starts; otherwise noView shows the empty layout. Tapping a
 * category jumps the dish list to it, and scrolling the dish list highlights the matching
 * category.
 */
package com.cymemex.maizeguest_android.shopkeeper;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;
import com.cymemex.maizeguest_android.R;
import com.cymemex.maizeguest_android.adapter.MenuManagerTitleAdapter;
import com.cymemex.maizeguest_android.adapter.MenuMenagerListAdapter;
import com.cymemex.maizeguest_android.base.BaseActivity;
import com.cymemex.maizeguest_android.common.ShopKeeperServiceConfig;
import com.cymemex.maizeguest_android.entity.MenuListItemEntity;
import com.cymemex.maizeguest_android.entity.MenuTitleEntity;
import com.cymemex.maizeguest_android.entity.MenuXiFen;
import com.cymemex.maizeguest_android.http.HttpUtil;
import com.cymemex.maizeguest_android.utils.DialogTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商铺管理者的菜品管理activity
 */
public class MenuManagerActivity extends BaseActivity implements View.OnClickListener {
    private ImageView top_return;
    private ImageView delete_menu_order;
    private LinearLayout add_dish_ll;
    private Button add_dish_btn;
    private LinearLayout content_ll;
    private ListView classify_title_listview;
    private ActionSlideExpandableListView classify_detail_listview;
    private MenuManagerTitleAdapter classiyAdapter;
    private MenuMenagerListAdapter dishAdapter;
    /**
     * Set true while the dish list is being dragged or flung and false once it settles; only
     * ListScrollListener writes it.
     */
    private boolean scrollFlag = false;// 标记是否滑动
    /**
     * Category titles. classiyAdapter holds this same list instance, so it is cleared and refilled
     * in place and never reassigned; normally exactly one entry has checked "1".
     */
    List<MenuTitleEntity> data1;
    /**
     * Dishes in display order after sort. dishAdapter shares this instance the same way, and its
     * indexes are the row positions of classify_detail_listview.
     */
    List<MenuListItemEntity> data2;
    /**
     * Indexes in data2 where a new category begins. It stays null until the first dish load
     * succeeds, which is why onScroll tests it for null.
     */
    List<Integer> positionList = null;
    /**
     * Placeholder in the list layout, visible in normal mode and hidden in delete mode. It is null
     * until hasView has inflated that layout.
     */
    View zhanwei_delete_view;
    /**
     * storeId and packPrice are read from the launching intent in onCreate and passed on unchanged
     * to EditDishesActivity.
     */
    String storeId;
    String packPrice;
    /**
     * true means normal mode; false means delete mode, in which every dish carries delete_status
     * "1".
     */
    boolean deleteStatus = true;
    /**
     * Static, so it is shared by all instances and can be set from outside this activity. onResume
     * reloads only while it is true and clears it once the request starts.
     */
    public static boolean isFresh = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_menager_activity);
        Intent intent = getIntent();
        storeId = intent.getStringExtra("storeId");
        packPrice = intent.getStringExtra("packPrice");
        initUi();
        // Makes the first onResume load the menu.
        isFresh = true;

    }

    /**
     * 有数据时的view
     */
    private void hasView() {
        // Rebuilds the content area from scratch on each call. Listeners are attached to the fresh
        // views, while the adapters and their backing lists are reused.
        delete_menu_order.setVisibility(View.VISIBLE);
        content_ll.removeAllViews();
        View hasdata_view = LayoutInflater.from(context).inflate(R.layout.menu_manager_hasdata_view, null);
        add_dish_ll = (LinearLayout) hasdata_view.findViewById(R.id.add_dish_ll);
        add_dish_btn = (Button) hasdata_view.findViewById(R.id.add_dish_btn);
        add_dish_btn.setOnClickListener(this);
        classify_title_listview = (ListView) hasdata_view.findViewById(R.id.classify_title_listview);
        classify_detail_listview = (ActionSlideExpandableListView) hasdata_view.findViewById(R.id.classify_detail_listview);
        classify_title_listview.setAdapter(classiyAdapter);
        classify_detail_listview.setAdapter(dishAdapter);
        classify_detail_listview.setOnScrollListener(new ListScrollListener());
        zhanwei_delete_view = hasdata_view.findViewById(R.id.zhanwei_delete_view);
        classify_title_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks only the tapped category as checked, then jumps the dish list to the first
                // dish whose category name matches. If no dish matches, selectPosition falls back
                // to row 0.
                for (int i = 0; i < data1.size(); i++) {
                    if (i == position) {
                        data1.get(i).setChecked("1");
                    } else {
                        data1.get(i).setChecked("0");
                    }
                }
                classiyAdapter.notifyDataSetChanged();
                classify_detail_listview.setSelection(selectPosition(position));
                // After the jump, scrolls a further 5 pixels over 100 ms.
                classify_detail_listview.smoothScrollBy(5, 100);
            }
        });
        classify_detail_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Sends the tapped dish as dishItem, which needs MenuListItemEntity to be
                // Serializable or Parcelable for this putExtra call. The list position indexes
                // data2 directly because the adapter is backed by data2.
                Intent intent = new Intent(MenuManagerActivity.this, EditDishesActivity.class);
                intent.putExtra("dishItem", data2.get(position));
                intent.putExtra("storeId", storeId);
                intent.putExtra("packPrice", packPrice);
                startActivity(intent);
            }
        });
        content_ll.addView(hasdata_view);
        // Dishes are requested only after the list views exist, because the success handler
        // touches zhanwei_delete_view and notifies dishAdapter.
        getStoreDishsUrl();
    }

    /**
     * 没有数据时的view
     */
    private void noView() {
        // Hides the delete toggle because there is nothing to delete. getDishInfo closes the
        // progress dialog after calling this.
        delete_menu_order.setVisibility(View.GONE);
        content_ll.removeAllViews();
        View nodata_view = LayoutInflater.from(context).inflate(R.layout.menu_manager_nodata_view, null);
        content_ll.addView(nodata_view);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Returning from EditDishesActivity does not reload unless isFresh has been set true
        // again. The dialog opened here is closed by getDishInfo's handlers, or by
        // getStoreDishsUrl when categories exist.
        if (isFresh) {
            DialogTools.startProgressDialog(this);
            getDishInfo();
            isFresh = false;
        }
    }

    public void initUi() {
        content_ll = (LinearLayout) findViewById(R.id.content_ll);
        top_return = (ImageView) findViewById(R.id.top_return);
        top_return.setOnClickListener(this);
        delete_menu_order = (ImageView) findViewById(R.id.delete_menu_order);
        delete_menu_order.setOnClickListener(this);
        // The adapters are bound to these exact list objects. Later code must clear and add to
        // them rather than assign new lists, or the adapters would keep showing the old ones.
        data1 = new ArrayList<MenuTitleEntity>();
        data2 = new ArrayList<MenuListItemEntity>();
        classiyAdapter = new MenuManagerTitleAdapter(context, data1);
        dishAdapter = new MenuMenagerListAdapter(this, data2);

    }

    /**
     * Matches by name rather than by id and takes the first hit; with no hit it returns 0, the top
     * of the list. Example: titles Soup, Rice and dishes typed Soup, Soup, Rice turn position 1
     * into 2.
     */
    public int selectPosition(int position) {
        int point = 0;
        String classifyName1 = data1.get(position).getTitleName();
        String classifyName2 = "";
        for (int i = 0; i < data2.size(); i++) {
            classifyName2 = data2.get(i).getDishTypeName();
            if (classifyName1.equals(classifyName2)) {
                point = i;
                break;
            }
        }
        return point;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_return:
                finish();
                break;
            case R.id.delete_menu_order:
                // Entering delete mode swaps the icon, hides the placeholder and flags every dish
                // so dishAdapter can draw delete controls. The else branch undoes each of these
                // steps.
                if (deleteStatus) {
                    delete_menu_order.setImageResource(R.drawable.wancheng_btn);
                    deleteStatus = false;
                    zhanwei_delete_view.setVisibility(View.GONE);
                    for (int i = 0; i < data2.size(); i++) {
                        data2.get(i).setDelete_status("1");
                    }
                    dishAdapter.notifyDataSetChanged();
                } else {
                    delete_menu_order.setImageResource(R.drawable.menu_button_del);
                    deleteStatus = true;
                    zhanwei_delete_view.setVisibility(View.VISIBLE);
                    for (int i = 0; i < data2.size(); i++) {
                        data2.get(i).setDelete_status("0");
                    }
                    dishAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.add_dish_btn:
                // Opens the editing screen with only storeId and packPrice and no dishItem extra,
                // unlike a tap on a dish row.
                Intent intent = new Intent(MenuManagerActivity.this, EditDishesActivity.class);
                intent.putExtra("storeId", storeId);
                intent.putExtra("packPrice", packPrice);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Built on the thread that constructs the activity, so messages are handled there. what 1
     * shows the add-dish bar and what 2 hides it; handling needs hasView to have run, since
     * add_dish_ll is assigned there.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    add_dish_ll.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    add_dish_ll.setVisibility(View.GONE);
                    break;

                default:
                    break;
            }
        }
    };

    class ListScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Touch scrolling and flinging both count as scrolling; only the idle state clears the
            // flag.
            switch (scrollState) {
                case SCROLL_STATE_FLING: // 开始滚动
                    scrollFlag = true;
                    return;
                case SCROLL_STATE_IDLE: // 停止滚动
                    scrollFlag = false;
                    return;
                case SCROLL_STATE_TOUCH_SCROLL: // 开始滚动
                    scrollFlag = true;
                    return;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Runs on every scroll callback. The start-of-category test looks for the decimal text
            // of firstVisibleItem inside the string form of positionList, e.g. "[0, 2, 3]".
            // getChildAt(j) returns null past the attached title rows, so those rows are skipped
            // and keep their checked values.
            for (int j = 0; j < data1.size(); j++) {
                // 第一个可见的item是某分类的起始位置时，高亮对应的分类标题
                if (positionList != null && positionList.toString().contains(firstVisibleItem + "")) {
                    View row = classify_title_listview.getChildAt(j);
                    if (null != row) {
                        TextView menutitleTv = (TextView) row.findViewById(R.id.menu_title);
                        if (data2.size() > firstVisibleItem) {
                            // Highlights the title whose id equals the category of the first
                            // visible dish and greys the others. The colour is set on the row view
                            // directly, and the checked flag is updated without calling
                            // notifyDataSetChanged.
                            if (data2.get(firstVisibleItem).getDishTypeId().equals(data1.get(j).getTitleId())) {
                                data1.get(j).setChecked("1");
                                if (null != menutitleTv) {
                                    menutitleTv.setTextColor(Color.parseColor("#8fc21d"));
                                }
                            } else {
                                data1.get(j).setChecked("0");
                                if (null != menutitleTv) {
                                    menutitleTv.setTextColor(Color.parseColor("#3d3d3d"));
                                }

                            }
                        }
                    }
                }
                // 滑到底部时高亮最后一个分类标题
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    View row = classify_title_listview.getChildAt(j);
                    if (null != row) {
                        TextView menutitleTv = (TextView) row.findViewById(R.id.menu_title);
                        // This block runs when the last dish row is in range (first plus visible
                        // equals total). Because it runs after the first test, it overrides that
                        // test, so the last category wins at the bottom even if its dishes never
                        // reach the top. Example: with 10 dishes, first visible 6 and 4 visible, 6
                        // + 4 = 10.
                        if (j == data1.size() - 1) {
                            data1.get(j).setChecked("1");
                            if (null != menutitleTv) {
                                menutitleTv.setTextColor(Color.parseColor("#8fc21d"));
                            }
                        } else {
                            data1.get(j).setChecked("0");
                            if (null != menutitleTv) {
                                menutitleTv.setTextColor(Color.parseColor("#3d3d3d"));
                            }
                        }
                    }
                }
            }
        }
    }


    public void getStoreDishsUrl() {

        // Fetches the full dish menu. Both handlers close the progress dialog opened in onResume;
        // on success this happens whether parsing completes or throws.
        HttpUtil.get("post", ShopKeeperServiceConfig.getURLWithRequestType(ShopKeeperServiceConfig.RTGetStoreDishs),
                new JsonHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        Toast.makeText(context, "网络异常，请检查您的网络", Toast.LENGTH_SHORT).show();
                        DialogTools.stopProgressDialog();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        try {
                            int status = response.getInt("status");
                            // A status other than 0, or an empty dishtypes array, leaves both
                            // lists as getDishInfo left them, with titles filled and dishes empty.
                            if (status == 0) {
                                JSONObject dataObject = response.getJSONObject("data");
                                JSONArray dishtypesArray = dataObject.getJSONArray("dishtypes");
                                if (dishtypesArray.length() > 0) {
                                    // Replaces the titles getDishInfo filled with the ones from
                                    // this response; the first category starts checked.
                                    data1.clear();
                                    data2.clear();
                                    for (int i = 0; i < dishtypesArray.length(); i++) {
                                        JSONObject dishtypeObject = dishtypesArray.getJSONObject(i);
                                        String id = dishtypeObject.getString("ID");//typeId
                                        String name = dishtypeObject.getString("Name");//typeName
                                        MenuTitleEntity title = new MenuTitleEntity();
                                        title.setTitleId(id);
                                        title.setTitleName(name);
                                        if (i == 0) {
                                            title.setChecked("1");
                                        } else {
                                            title.setChecked("0");
                                        }
                                        data1.add(title);
                                    }
                                    classiyAdapter.notifyDataSetChanged();
                                    // getString, getInt and getBoolean throw JSONException on a
                                    // missing key. A single incomplete dish therefore stops the
                                    // loop and leaves data2 partly filled and positionList empty.
                                    JSONArray dishsArray = dataObject.getJSONArray("dishs");
                                    //记录大分类对应的具体菜品位置
                                    positionList = new ArrayList<Integer>();
                                    for (int i = 0; i < dishsArray.length(); i++) {
                                        JSONObject dishObject = dishsArray.getJSONObject(i);
                                        String ID = dishObject.getString("ID");
                                        String Name = dishObject.getString("Name");
                                        String OriginalPrice = dishObject.getString("OriginalPrice");
                                        String Price = dishObject.getString("Price");
                                        String Image = dishObject.getString("Image");
                                        String DishTypeId = dishObject.getString("DishTypeId");
                                        int DishTypeSort = dishObject.getInt("DishTypeSort");
                                        String DishTypeName = dishObject.getString("DishTypeName");
                                        boolean IsDiscount = dishObject.getBoolean("IsDiscount");
                                        boolean IsValid = dishObject.getBoolean("IsValid");
                                        boolean StoreIsOpen = dishObject.getBoolean("StoreIsOpen");
                                        String SupportCount = dishObject.getString("SupportCount");
                                        String Gift = dishObject.getString("Gift");
                                        boolean IsPack = dishObject.getBoolean("IsPack");
                                        String FlavorName = dishObject.getString("FlavorName");
                                        String FlavorID = dishObject.getString("FlavorID");
                                        String TasteName = dishObject.getString("TasteName");
                                        String TastesValue = dishObject.getString("TastesValue");
                                        String CuisineId = dishObject.getString("CuisineId");
                                        List<MenuXiFen> xifenList = new ArrayList<MenuXiFen>();
                                        JSONArray DishItemsArray = dishObject.getJSONArray("DishItems");
                                        for (int j = 0; j < DishItemsArray.length(); j++) {
                                            JSONObject DishItemObject = DishItemsArray.getJSONObject(j);
                                            String ItemID = DishItemObject.getString("ID");
                                            String ItemName = DishItemObject.getString("Name");
                                            double ItemOriginalPrice = DishItemObject.getDouble("OriginalPrice");
                                            double ItemPrice = DishItemObject.getDouble("Price");
                                            MenuXiFen xifenMenu = new MenuXiFen();
                                            xifenMenu.setID(ItemID);
                                            xifenMenu.setName(ItemName);
                                            xifenMenu.setOriginalPrice(ItemOriginalPrice);
                                            xifenMenu.setPrice(ItemPrice);
                                            // Sub-items start with a count of 0, are not marked
                                            // for deletion, and carry the parent dish's category
                                            // id.
                                            xifenMenu.setDishNumber(0);
                                            xifenMenu.setDishTypeID(DishTypeId);
                                            xifenMenu.setDeleteStatus("0");
                                            xifenList.add(xifenMenu);
                                        }
                                        MenuListItemEntity menuItem = new MenuListItemEntity();
                                        menuItem.setID(ID);
                                        menuItem.setName(Name);
                                        menuItem.setOriginalPrice(OriginalPrice);
                                        menuItem.setPrice(Price);
                                        menuItem.setImage(Image);
                                        menuItem.setDishTypeId(DishTypeId);
                                        menuItem.setDishTypeSort(DishTypeSort);
                                        menuItem.setDishTypeName(DishTypeName);
                                        menuItem.setIsDiscount(IsDiscount);
                                        menuItem.setIsValid(IsValid);
                                        menuItem.setStoreIsOpen(StoreIsOpen);
                                        menuItem.setSupportCount(SupportCount);
                                        menuItem.setGift(Gift);
                                        menuItem.setIsPack(IsPack);
                                        // Every dish starts collapsed and outside delete mode,
                                        // matching the toggle reset below.
                                        menuItem.setMorekkIsOpen(false);
                                        menuItem.setDelete_status("0");
                                        menuItem.setFlavorID(FlavorID);
                                        menuItem.setFlavorName(FlavorName);
                                        menuItem.setTasteName(TasteName);
                                        menuItem.setTastesValue(TastesValue);
                                        menuItem.setCuisineId(CuisineId);
                                        menuItem.setXifenList(xifenList);
                                        data2.add(menuItem);
                                    }
                                    //排序
                                    sort(data2);
                                    // positionList holds the index of each sorted dish where DishTypeId
                                    // differs from the dish before it. For types A,A,B,C,C it
                                    // becomes [0, 2, 3].
                                    for (int i = 0; i < data2.size(); i++) {
                                        // 记录切换位置：如果新旧子ID不相等的话
                                        if (i == 0 || !data2.get(i).getDishTypeId().equals(data2.get(i - 1).getDishTypeId())) {
                                            // This relies on sort having placed each category's
                                            // dishes next to each other; otherwise one category
                                            // would record several start indexes.
                                            positionList.add(i);
                                        }
                                    }
                                    // A reload always leaves delete mode. The icon, deleteStatus
                                    // and placeholder return to normal, matching the delete_status
                                    // "0" set on each dish above.
                                    delete_menu_order.setImageResource(R.drawable.menu_button_del);
                                    deleteStatus = true;
                                    zhanwei_delete_view.setVisibility(View.VISIBLE);
                                    // One notify after sorting, so the list never shows the
                                    // server's unsorted order.
                                    dishAdapter.notifyDataSetChanged();
                                }
                            }
                        } catch (JSONException e) {
                            // The dialog is still stopped after a parse error, because that call
                            // sits outside the try.
                            e.printStackTrace();
                        }
                        DialogTools.stopProgressDialog();
                    }

                });
    }

    /**
     * Sorts in place by DishTypeSort, ascending. Collections.sort is stable, so dishes with equal
     * keys keep server order. Categories group together only if each one has its own DishTypeSort,
     * and the positionList scan relies on that. Returning 1 or -1 instead of subtracting avoids
     * int overflow. Example: keys 3, 1, 3, 2 become 1, 2, 3, 3.
     */
    public void sort(List<MenuListItemEntity> data) {
        if (null != data) {
            Collections.sort(data, new Comparator<MenuListItemEntity>() {

                @Override
                public int compare(MenuListItemEntity lhs, MenuListItemEntity rhs) {
                    int dateA = lhs.getDishTypeSort();
                    int dateB = rhs.getDishTypeSort();
                    return dateA == dateB ? 0 : ((dateA) > (dateB) ? 1 : -1);
                }
            });
        }
    }

    /**
     * Fetches only the categories, read from DishTypes (capitalized, unlike dishtypes in
     * getStoreDishsUrl), to decide which layout to show.
     */
    public void getDishInfo() {
        // 获取菜品分类，有分类时显示列表并加载菜品，否则显示无数据的view
        HttpUtil.get("post", ShopKeeperServiceConfig.getURLWithRequestType(ShopKeeperServiceConfig.RTGetDishInfo),
                new JsonHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        // On failure this shows a toast and closes the progress dialog opened in
                        // onResume.
                        Toast.makeText(context, "网络异常，请检查您的网络", Toast.LENGTH_SHORT).show();
                        DialogTools.stopProgressDialog();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        try {
                            int status = response.getInt("status");
                            if (status == 0) {
                                JSONObject dataObject = response.getJSONObject("data");
                                JSONArray DishTypesArray = dataObject.getJSONArray("DishTypes");
                                // When categories exist, the progress dialog stays open here,
                                // because hasView goes on to getStoreDishsUrl, whose handlers
                                // close it. The empty and non-zero status branches close it
                                // themselves.
                                if (DishTypesArray.length() > 0) {
                                    data1.clear();
                                    data2.clear();
                                    for (int i = 0; i < DishTypesArray.length(); i++) {
                                        JSONObject DishTypesObject = DishTypesArray.getJSONObject(i);
                                        String Name = DishTypesObject.getString("Name");
                                        String ID = DishTypesObject.getString("ID");
                                        MenuTitleEntity title = new MenuTitleEntity();
                                        title.setTitleId(ID);
                                        title.setTitleName(Name);
                                        if (i == 0) {
                                            title.setChecked("1");
                                        } else {
                                            title.setChecked("0");
                                        }
                                        data1.add(title);
                                    }
                                    classiyAdapter.notifyDataSetChanged();
                                    hasView();
                                } else {
                                    noView();
                                    DialogTools.stopProgressDialog();
                                }
                            } else {
                                DialogTools.stopProgressDialog();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });
    }
}
