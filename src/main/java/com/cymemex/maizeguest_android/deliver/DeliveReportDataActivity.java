/*
 * Builds the delivery report screen. On create and on each pull-down refresh it requests the order
 * report and parses each delivery-label group into a SellsDataOneTag, holding its orders and their
 * dish items. It then folds each group into a per-day SellsDataOneDay entry in listData, which
 * backs the list adapter; initData picks the day bucket from the group's DeliveTime through
 * getDayIndex. totalMoney is shared across the parse and sums every order's TotalPrice for the
 * month total header. Both network callbacks close the progress dialog and end the pull-to-refresh
 * animation.
 */
package com.cymemex.maizeguest_android.deliver;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnovio.orderdish_shopkeeper.network.MasterOrderInfo;
import com.elnovio.orderdish_shopkeeper.network.SellsDataOneDay;
import com.elnovio.orderdish_shopkeeper.network.SellsDataOneTag;
import com.elnovio.orderdish_shopkeeper.network.SubOrderInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cymemex.maizeguest_android.R;
import com.cymemex.maizeguest_android.adapter.DeliveRePortDataAdapter;
import com.cymemex.maizeguest_android.base.BaseActivity;
import com.cymemex.maizeguest_android.common.DeliveryServiceConfig;
import com.cymemex.maizeguest_android.http.HttpUtil;
import com.cymemex.maizeguest_android.utils.DialogTools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配送端报表统计
 * 
 */
public class DeliveReportDataActivity extends BaseActivity implements View.OnClickListener {
	private ImageView top_return;
	private FrameLayout content_hint;
	private TextView month_total_tv;
	private TextView month_total;
	private TextView month_now_total;
	PullToRefreshListView pullToRefreshListView;
	/**
	 * Mode of the last refresh gesture, read in onRefresh to decide whether to reload.
	 */
	private PullToRefreshBase.Mode CurrentMode;
	DeliveRePortDataAdapter adapter;
	/**
	 * Day buckets shown by the list; handed to the adapter in init, then changed in place and
	 * followed by notifyDataSetChanged.
	 */
	ArrayList<SellsDataOneDay> listData = new ArrayList<SellsDataOneDay>();
	
	/**
	 * Running sum of TotalPrice over all orders of the latest successful response; reset at the
	 * top of onSuccess so repeated refreshes do not accumulate.
	 */
	private double totalMoney = 0;

	/**
	 * init must run first so the adapter and views exist before getOrderReport's callbacks touch
	 * them; the dialog opened here is closed by either callback.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.delive_report_data_activity);
		init();
		DialogTools.startProgressDialog(DeliveReportDataActivity.this);
		getOrderReport();
	}

	protected void onResume() {
		super.onResume();
	}

	/**
	 * Binds the views, wires the back button and refresh listener, and attaches the adapter over
	 * listData; the list only allows pulling down from the top.
	 */
	public void init() {
		this.content_hint = (FrameLayout) findViewById(R.id.content_hint);
		this.top_return = (ImageView) findViewById(R.id.top_return);
		this.top_return.setOnClickListener(this);
		this.month_total_tv = (TextView)findViewById(R.id.month_total_tv);
		this.month_total = (TextView) findViewById(R.id.month_total);
		this.month_now_total = (TextView) findViewById(R.id.month_now_total);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		this.setRefreshListener(pullToRefreshListView);
		ListView myListView = pullToRefreshListView.getRefreshableView();
		adapter = new DeliveRePortDataAdapter(DeliveReportDataActivity.this, listData);
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		myListView.setAdapter(adapter);
	}

	/**
	 * A pull from the start empties listData and redraws before refetching, so the old report is
	 * not shown while the request is pending; any gesture updates the last-updated label.
	 */
	public void setRefreshListener(PullToRefreshListView listview) {
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				CurrentMode = refreshView.getCurrentMode();
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Do work to refresh the list here.
				if (CurrentMode.compareTo(PullToRefreshBase.Mode.PULL_FROM_START) == 0) {
					listData.clear();
					adapter.notifyDataSetChanged();
					getOrderReport();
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
	 * Requests the report with empty params; the handler below rebuilds listData and the header
	 * totals from the response.
	 */
	public void getOrderReport() {
		RequestParams params = new RequestParams();
		HttpUtil.get("post", DeliveryServiceConfig.getURLWithRequestType(DeliveryServiceConfig.RTGetOrderReport), params,
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						// On failure the list is left as it is, the hint overlay is shown with
						// mode "2", and the spinner and refresh indicator are stopped.
						Toast.makeText(context, "网络异常，请检查您的网络", Toast.LENGTH_SHORT).show();
						DialogTools.stopProgressDialog();
						pullToRefreshListView.onRefreshComplete();
						DialogTools.showNoDataOrNoNet(context, content_hint, "2", "", "");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						totalMoney = 0;
						try {
							// Only status 0 is parsed; any other status leaves the list and header
							// unchanged and falls through to closing the dialog.
							int serverResponseStatus = response.getInt("status");
							if (0 == serverResponseStatus) {

								// Cleared here too because the first load from onCreate does not
								// pass through the refresh listener's clear.
								listData.clear();

								JSONArray dataArray = response.getJSONArray("data");

								if (dataArray.length() > 0) {
								for (int i = 0; i < dataArray.length(); i++) {

									JSONObject dataObject = dataArray.getJSONObject(i);

									SellsDataOneTag sellsDataOneTag = new SellsDataOneTag();
									
									// org.json's getString returns the text "null" for a JSON
									// null, so both that and an empty label are grouped under 其他.
									String tagAddress= dataObject.getString("DeliveLabel");
									String sendTime = dataObject.getString("DeliveTime");
									if(tagAddress.equals("") || tagAddress.equals("null")){
										sellsDataOneTag.setTagName("其他");
									}else{
										sellsDataOneTag.setTagName(tagAddress);
									}
									sellsDataOneTag.setSendTime(sendTime);

									// Per-label sum of order totals; for example, orders of 12.5
									// and 7.5 give 20.0, which is stored on the tag through
									// saveTwoPoint.
									double itemTotalMoney = 0;

									List<MasterOrderInfo> orders = new ArrayList<MasterOrderInfo>();
									JSONArray tagArray = dataObject.getJSONArray("OrderAddressItems");
									for (int j = 0; j < tagArray.length(); j++) {

										MasterOrderInfo masterOrderInfo = new MasterOrderInfo();
										
										JSONObject tagObject = tagArray.getJSONObject(j);

										String NickName = tagObject.getString("NickName");
										double TotalPrice = tagObject.getDouble("TotalPrice");
										double DeliverPrice = tagObject.getDouble("DeliverPrice");
										String OrderId = tagObject.getString("OrderId");
										String OrderAddress = tagObject.getString("OrderAddress");
										String TelPhone = tagObject.getString("TelPhone");
										String StoreId = tagObject.getString("StoreId");
										String CustomerId = tagObject.getString("CustomerId");
										String StoreName = tagObject.getString("StoreName");
										String CreateTime = tagObject.getString("CreateTime");

										// Each order counts toward both its label subtotal and the
										// overall month figure; DeliverPrice is shown per order
										// but is added to neither sum.
										itemTotalMoney += TotalPrice;
										totalMoney += TotalPrice;

										masterOrderInfo.setCusName(NickName);
										masterOrderInfo.setOrderAddress(OrderAddress);
										masterOrderInfo.setSendPrice(com.cymemex.maizeguest_android.utils.DateUtils.saveTwoPoint(DeliverPrice));
										masterOrderInfo.setTotalPrice(com.cymemex.maizeguest_android.utils.DateUtils.saveTwoPoint(TotalPrice));
										
										// Each order's dish lines become SubOrderInfo entries,
										// with PackPrice stored as the additional price.
										List<SubOrderInfo> subOrderList = new ArrayList<SubOrderInfo>();
										JSONArray OrderItemsArray = tagObject.getJSONArray("OrderItems");
										for (int k = 0; k < OrderItemsArray.length(); k++) {
											
											SubOrderInfo subOrderInfo = new SubOrderInfo();
											
											JSONObject OrderItemsObject = OrderItemsArray.getJSONObject(k);

											String ID = OrderItemsObject.getString("ID");
											double PackPrice = OrderItemsObject.getDouble("PackPrice");
											String GiftName = OrderItemsObject.getString("GiftName");
											double Price = OrderItemsObject.getDouble("Price");
											String DishName = OrderItemsObject.getString("DishName");
											String OrderType = OrderItemsObject.getString("OrderType");
											
											subOrderInfo.setAddtionalPrice(com.cymemex.maizeguest_android.utils.DateUtils.saveTwoPoint(PackPrice));
											subOrderInfo.setPrice(com.cymemex.maizeguest_android.utils.DateUtils.saveTwoPoint(Price));
											subOrderInfo.setDishName(DishName);
											subOrderInfo.setGiftName(GiftName);
											subOrderInfo.setOrderType(OrderType);
											
											subOrderList.add(subOrderInfo);
										}
										
										masterOrderInfo.setSubOrderList(subOrderList);
										
										orders.add(masterOrderInfo);
										
									}
									sellsDataOneTag.setOrders(orders);
									sellsDataOneTag.setTotalPrice(com.cymemex.maizeguest_android.utils.DateUtils.saveTwoPoint(itemTotalMoney));
									// Hands the finished group to initData, which merges it into
									// the day bucket for its DeliveTime.
									initData(sellsDataOneTag);
								}
								adapter.notifyDataSetChanged();
								// The header month comes from the device clock, not from the
								// report data; Calendar.MONTH is zero-based, so March (2) is shown
								// as 3.
								Calendar cal = Calendar.getInstance();
								cal.setTime(new Date());
								int month = cal.get(Calendar.MONTH) +1 ;
								month_total_tv.setText(month+"月送餐总额");
								month_total.setText("￥" + com.cymemex.maizeguest_android.utils.DateUtils.saveTwoPoint(totalMoney));
								} else {
										// An empty data array shows a zero total and the
										// empty-state hint with mode "1"; listData was already
										// cleared above.
										Calendar cal = Calendar.getInstance();
										cal.setTime(new Date());
										int month = cal.get(Calendar.MONTH) +1 ;
										month_total_tv.setText(month+"月送餐总额");
										month_total.setText("￥" + "0.00");
										DialogTools.showNoDataOrNoNet(context, content_hint, "1", "暂无统计数据", "");
								}
							}
						} catch (JSONException e) {
							// A missing or mistyped key stops parsing at that point; the dialog
							// and refresh indicator are still closed after the catch.
							e.printStackTrace();
						}
						DialogTools.stopProgressDialog();
						pullToRefreshListView.onRefreshComplete();
					}
				});
	}
	
	/**
	 * Builds a probe SellsDataOneDay holding only the weekday label and day of month, then finds a
	 * matching bucket through listData.contains and indexOf, which rely on SellsDataOneDay.equals.
	 * On a match the tag is appended to that bucket; otherwise a new bucket with a one-element
	 * list is added, so buckets keep the order in which their first tag arrived.
	 */
	private void initData(SellsDataOneTag sellsDataOneTag){
		SellsDataOneDay sellsDataOneDay = new SellsDataOneDay();
		this.getDayIndex(sellsDataOneTag.getSendTime(), sellsDataOneDay);
		
		if(listData.contains(sellsDataOneDay)){
			int index = listData.indexOf(sellsDataOneDay);
			
			sellsDataOneDay = listData.get(index);
			sellsDataOneDay.getSellsData().add(sellsDataOneTag);
		}else{
			List<SellsDataOneTag> sellsData = new ArrayList<SellsDataOneTag>();
			sellsData.add(sellsDataOneTag);
			
			sellsDataOneDay.setSellsData(sellsData);
			
			listData.add(sellsDataOneDay);
		}
	}
	
	/**
	 * Parses the send time with the pattern below and writes the weekday label and day of month
	 * into the bucket passed in; it fills its argument rather than returning a value.
	 */
	private void getDayIndex(String dateString,SellsDataOneDay sellsDataOneDay){
		SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
    	
    	Date date = null;
    	 try {  
    		 date = sdf.parse(dateString);  
         } catch(ParseException e) {  
             e.printStackTrace();  
         }
    	
    	Calendar cal = Calendar.getInstance();
    	cal.setTime(date);
    	
    	// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so w runs from 0 to 6; for example, a
    	// Wednesday gives 4 - 1 = 3, which is 周三, and Saturday's 6 falls to the default.
    	int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0) //周日是第一天的话，需要减一
        	w = 0;
        	
        int dayIndex = cal.get(Calendar.DAY_OF_MONTH);
        
        String weekDayIndex = "";
        
        switch(w){
        case 0:
        	weekDayIndex = "周日";
        	break;
        case 1:
        	weekDayIndex = "周一";
        	break;
        case 2:
        	weekDayIndex = "周二";
        	break;
        case 3:
        	weekDayIndex = "周三";
        	break;
        case 4:
        	weekDayIndex = "周四";
        	break;
        case 5:
        	weekDayIndex = "周五";
        	break;
        default:
        	weekDayIndex = "周六";
        }
        
        sellsDataOneDay.setWeekDayIndex(weekDayIndex);
        sellsDataOneDay.setDayIndex(dayIndex);
    	
	}
	
}
