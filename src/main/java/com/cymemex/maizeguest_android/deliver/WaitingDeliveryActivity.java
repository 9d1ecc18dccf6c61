/*
 * Shows orders waiting for delivery, grouped by delivery label, in a pull-to-refresh list filled
 * from a server request. The activity registers as a dish-server observer in onCreate and
 * unregisters in onDestroy. Each onResume, each pull-to-refresh and several server notifications
 * clear the shared data list and call retriveWaitingDeliveData. That method parses the JSON
 * response into groups, order items and dishes, and appends them to the list. The content_hint
 * frame holds either the inflated list view or a no-data or no-network hint placed by DialogTools.
 */
package com.cymemex.maizeguest_android.deliver;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.elnovio.orderdish_shopkeeper.network.CusSignedDishesNotifyPacket;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cymemex.maizeguest_android.R;
import com.cymemex.maizeguest_android.adapter.DeliverWaitSendOrderAdapter;
import com.cymemex.maizeguest_android.base.BaseActivity;
import com.cymemex.maizeguest_android.common.DeliveryServiceConfig;
import com.cymemex.maizeguest_android.common.MyApplication;
import com.cymemex.maizeguest_android.entity.CancelDishByShopNotifyContent;
import com.cymemex.maizeguest_android.entity.DeliverWaitSendOrderEntity;
import com.cymemex.maizeguest_android.entity.DeliverWaitSendOrderItemEntity;
import com.cymemex.maizeguest_android.entity.DishEntity;
import com.cymemex.maizeguest_android.entity.YMKDeliveTaskContent;
import com.cymemex.maizeguest_android.http.HttpUtil;
import com.cymemex.maizeguest_android.utils.DialogTools;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WaitingDeliveryActivity extends BaseActivity  implements View.OnClickListener,DeliveryServiceConfig.DishServerNotifyInterface{
    /**
     * Holds the mode of the latest refresh gesture, read in onRefresh to decide whether to reload.
     */
    private PullToRefreshBase.Mode CurrentMode;
    private PullToRefreshListView pullToRefreshListView;
    private ImageView top_return;
    public DeliverWaitSendOrderAdapter adapter;
    /**
     * The adapter is built on this same list object, and the code only clears it and adds to it in
     * place before notifying the adapter, so assigning a new list here would leave the adapter
     * showing stale data.
     */
    public  List<DeliverWaitSendOrderEntity> data=new ArrayList<DeliverWaitSendOrderEntity>();
    /**
     * Container whose single child is swapped between the list layout (showData) and the hint
     * views (DialogTools.showNoDataOrNoNet).
     */
    private FrameLayout content_hint;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.waiting_deliver_activity);
        // Paired with removeDishServerObserver in onDestroy so the registration does not outlive
        // the activity.
        DeliveryServiceConfig.addDishServerObserver(this);
        MyApplication.isDeliverClientFresh=true;
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so the first load happens here, and every
        // return to the foreground reloads from an empty list.
        data.clear();
        // Every path of the response handler closes this dialog: failure, non-zero status, empty
        // data, full data and a JSONException.
        DialogTools.startProgressDialog(this);
        retriveWaitingDeliveData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DeliveryServiceConfig.removeDishServerObserver(this);
    }

    public void init()
    {
        top_return= (ImageView) findViewById(R.id.top_return);
        top_return.setOnClickListener(this);
        content_hint= (FrameLayout) findViewById(R.id.content_hint);
        // The adapter must exist before showData, which attaches it to the newly inflated list.
        adapter=new DeliverWaitSendOrderAdapter(WaitingDeliveryActivity.this,data);
        showData(content_hint);
    }
    /**
     * datacontent是数据填充区域
     * @param contents
     */
    View hasdata_view;
    /**
     * Removes whatever is in the container, including a hint view, and inflates a fresh list
     * layout. The pullToRefreshListView field is therefore repointed on every call, and later
     * calls to onRefreshComplete act on the newest list.
     */
    public void showData(FrameLayout contents)
    {
        contents.removeAllViews();
        hasdata_view= LayoutInflater.from(getApplicationContext()).inflate(R.layout.has_data_view, null);
        pullToRefreshListView= (PullToRefreshListView) hasdata_view.findViewById(R.id.listview);
        setRefreshListener(pullToRefreshListView);
        ListView myListView=pullToRefreshListView.getRefreshableView();
        // Only the pull-down gesture is enabled, so a refresh comes from the start of the list,
        // which is the mode onRefresh checks for.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        myListView.setAdapter(adapter);
        contents.addView(hasdata_view);
    }
    public void setRefreshListener(PullToRefreshListView listview)
    {
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {


            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Update the LastUpdatedLabel
                int flags = DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL;
                // Formats the current time with date and time, abbreviated, and shows it as the
                // last-updated label of the pull header.
                String label = DateUtils.formatDateTime(
                        getApplicationContext(), System.currentTimeMillis(), flags);
                CurrentMode=refreshView.getCurrentMode();
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Do work to refresh the list here.
                if(CurrentMode.compareTo(PullToRefreshBase.Mode.PULL_FROM_START)==0)
                {
                    // Empties the visible list at once while the new request is in flight.
                    data.clear();
                    adapter.notifyDataSetChanged();
                    retriveWaitingDeliveData();
                }
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_return:
                finish();
                break;

            default:
                break;
        }
    }
    /**
     * Requests the undelivered-orders URL with empty parameters. It does not clear data before the
     * request, so every caller shown here clears it first. The response is parsed as an array of
     * groups, then order items, then dishes.
     */
    public void retriveWaitingDeliveData()
    {
        final RequestParams params = new RequestParams();
        HttpUtil.get("post", DeliveryServiceConfig.getURLWithRequestType(DeliveryServiceConfig.RTGetUnDeliveOrders),
                params, new JsonHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        // On a network failure it shows a toast with the status code, closes the
                        // dialog and replaces the list with hint type "2". It also ends the
                        // refresh animation on the current list.
                        Toast.makeText(context, "网络异常，请检查您的网络"+statusCode,
                                Toast.LENGTH_SHORT).show();
                        DialogTools.stopProgressDialog();
                        DialogTools.showNoDataOrNoNet(context, content_hint, "2", "", "");
                        pullToRefreshListView.onRefreshComplete();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            int status=response.getInt("status");
                            // A non-zero status returns early, after closing the progress dialog
                            // and the refresh.
                            if(status!=0)
                            {
                                DialogTools.stopProgressDialog();
                                pullToRefreshListView.onRefreshComplete();
                                return;
                            }
                            // A missing or wrongly typed key throws JSONException, which skips the
                            // rest of the parsing but still reaches the dialog and refresh cleanup
                            // after the catch.
                            JSONArray dataArray=response.getJSONArray("data");
                            if(dataArray.length()>0)
                            {
                                // Clearing again here keeps only this response's groups, even if
                                // entries were added since the caller cleared the list.
                                data.clear();
                                // Rebuilds the list layout, because an earlier empty or failed
                                // response may have replaced it with a hint view.
                                showData(content_hint);
                                for(int  i=0;i<dataArray.length();i++)
                                {
                                    DeliverWaitSendOrderEntity deliverWaitSendOrder=new DeliverWaitSendOrderEntity();
                                    JSONObject dataObject= dataArray.getJSONObject(i);
                                    // Each top-level element is one delivery group, labelled by
                                    // DeliveLabel, whose orders are in OrderAddressItems.
                                    deliverWaitSendOrder.setTagAddressName(dataObject.getString("DeliveLabel"));
                                    List<DeliverWaitSendOrderItemEntity> deliverWaitSendOrderItemEntitys=new ArrayList<DeliverWaitSendOrderItemEntity>();
                                    JSONArray tagArray=dataObject.getJSONArray("OrderAddressItems");
                                    for(int j=0;j<tagArray.length();j++)
                                    {
                                        DeliverWaitSendOrderItemEntity deliverWaitSendOrderItem=new DeliverWaitSendOrderItemEntity();
                                        JSONObject tagObject=tagArray.getJSONObject(j);
                                        String NickName=tagObject.getString("NickName");
                                        // Prices arrive as strings, are parsed with
                                        // Double.parseDouble, and the string returned by
                                        // saveTwoPoint is what the entity stores.
                                        String TotalPrice= com.cymemex.maizeguest_android.utils.DateUtils.saveTwoPoint(Double.parseDouble(tagObject.getString("TotalPrice")));
                                        String DeliverPrice=com.cymemex.maizeguest_android.utils.DateUtils.saveTwoPoint(Double.parseDouble(tagObject.getString("DeliverPrice")));
                                        String OrderId=tagObject.getString("OrderId");
                                        String OrderAddress=tagObject.getString("OrderAddress");
                                        String TelPhone=tagObject.getString("TelPhone");
                                        String StoreId=tagObject.getString("StoreId");
                                        String CustomerId=tagObject.getString("CustomerId");
                                        String StoreName=tagObject.getString("StoreName");
                                        String CreateTime=tagObject.getString("CreateTime");
                                        deliverWaitSendOrderItem.setNickName(NickName);
                                        deliverWaitSendOrderItem.setTotalPrice(TotalPrice);
                                        deliverWaitSendOrderItem.setDeliverPrice(DeliverPrice);
                                        deliverWaitSendOrderItem.setOrderId(OrderId);
                                        deliverWaitSendOrderItem.setOrderAddress(OrderAddress);
                                        deliverWaitSendOrderItem.setTelPhone(TelPhone);
                                        deliverWaitSendOrderItem.setStoreId(StoreId);
                                        deliverWaitSendOrderItem.setCustomerId(CustomerId);
                                        deliverWaitSendOrderItem.setStoreName(StoreName);
                                        deliverWaitSendOrderItem.setCreateTime(CreateTime);
                                        List<DishEntity> OrderItems=new ArrayList<DishEntity>();
                                        JSONArray OrderItemsArray=tagObject.getJSONArray("OrderItems");
                                        for(int k=0;k<OrderItemsArray.length();k++)
                                        {
                                            DishEntity dish=new DishEntity();
                                            JSONObject OrderItemsObject=OrderItemsArray.getJSONObject(k);
                                            String ID=OrderItemsObject.getString("ID");
                                            String PackPrice=com.cymemex.maizeguest_android.utils.DateUtils.saveTwoPoint(Double.parseDouble(OrderItemsObject.getString("PackPrice")));
                                            String GiftName=OrderItemsObject.getString("GiftName");
                                            String Price=com.cymemex.maizeguest_android.utils.DateUtils.saveTwoPoint(Double.parseDouble(OrderItemsObject.getString("Price")));
                                            String DishName=OrderItemsObject.getString("DishName");
                                            String OrderType=OrderItemsObject.getString("OrderType");
                                            String OrderItemMarks=OrderItemsObject.getString("Mark");
                                            dish.setId(ID);
                                            dish.setPackPrice(PackPrice);
                                            dish.setGiftName(GiftName);
                                            dish.setPrice(Price);
                                            dish.setName(DishName);
                                            dish.setOrderType(OrderType);
                                            // Each dish takes the store and customer ids of the
                                            // order it belongs to, not values from its own JSON
                                            // object.
                                            dish.setStoreId(StoreId);
                                            dish.setCusId(CustomerId);
                                            dish.setMark(OrderItemMarks);
                                            dish.setKuozhangState("0");//数据是从后台获得的待派送数据，初始时肯定是0
                                            OrderItems.add(dish);
                                        }
                                        deliverWaitSendOrderItem.setOrderItems(OrderItems);
                                         deliverWaitSendOrderItemEntitys.add(deliverWaitSendOrderItem);
                                    }
                                    deliverWaitSendOrder.setDeliverWaitSendOrderItemEntitys(deliverWaitSendOrderItemEntitys);
                                    // The adapter is notified once, after every group has been
                                    // added, instead of once per group.
                                    data.add(deliverWaitSendOrder);
                                }
                               adapter.notifyDataSetChanged();
                            }
                            else
                            {
                                // With an empty array the list layout is replaced by hint type
                                // "1". data keeps whatever the caller left in it, which is empty
                                // for every caller shown here.
                                DialogTools.showNoDataOrNoNet(context, content_hint, "1", "暂时没有可派送的订单", "休息一下吧");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Reached after a full parse, after an empty array, and after a caught
                        // JSONException; only a non-zero status returns earlier.
                        DialogTools.stopProgressDialog();
                        pullToRefreshListView.onRefreshComplete();
                    }
                });
    }
    @Override
    public void onNewTaskDeliveToMe() {
        // Unlike onResume, this reload shows no progress dialog; the stopProgressDialog call in
        // the handler still runs.
        data.clear();
        retriveWaitingDeliveData();
    }

    @Override
    public void onNewYMKDeliveTaskComming(YMKDeliveTaskContent deliveTaskContent) {
        
    }

    @Override
    public void onYMKDeliveTaskDidProcessed(YMKDeliveTaskContent deliveTaskContent) {
        
    }

    @Override
    public void onCusSignedOrders(CusSignedDishesNotifyPacket veriofyPacket) {
        // A customer signing for orders triggers a full reload.
        data.clear();
        retriveWaitingDeliveData();
    }

    @Override
    public void onAccountLogonOnOtherDevice() {

    }

    @Override
    public void onCancelOrderOnOtherEndPoint(CancelDishByShopNotifyContent cancelDishByShopNotifyContent) {
        // An order cancelled elsewhere triggers the same clear-and-reload.
        data.clear();
        retriveWaitingDeliveData();
    }

    @Override
    public void onCusSigned(CusSignedDishesNotifyPacket signedDishesNotifyPacket) {
        data.clear();
        retriveWaitingDeliveData();
    }
}
