/*
 * Lets the user search orders by a text term and pages through the results ten at a time, with
 * filters taken from static state in MyApplication and OrderManagerActivity. A search or a pull on
 * the list calls getOrderByConditionUrl. Its response is a flat array of item rows, which are
 * grouped by OrderId in classifyData and then merged into data; both list adapters read data. When
 * MyApplication.orderState is 3, a bottom bar appears: totalView gathers the checked item IDs, and
 * the bar's button either fetches deliverers for a picker dialog that calls delive, or calls
 * sendDeliveTask directly. After either succeeds, connected customers are notified over the socket
 * client and the same search is reloaded from page zero.
 */
package com.cymemex.maizeguest_android.shopkeeper;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cymemex.maizeguest_android.R;
import com.cymemex.maizeguest_android.adapter.ChoiceDeliverListAdapter;
import com.cymemex.maizeguest_android.adapter.SearchOrderTypeOneListAdapter;
import com.cymemex.maizeguest_android.adapter.SearchOrderTypeTwoListAdapter;
import com.cymemex.maizeguest_android.base.BaseActivity;
import com.cymemex.maizeguest_android.common.DishOrderClient;
import com.cymemex.maizeguest_android.common.MyApplication;
import com.cymemex.maizeguest_android.common.ShopKeeperServiceConfig;
import com.cymemex.maizeguest_android.entity.DeliverEntity;
import com.cymemex.maizeguest_android.entity.OrderDataType;
import com.cymemex.maizeguest_android.entity.OrderItemDataType;
import com.cymemex.maizeguest_android.http.HttpUtil;
import com.cymemex.maizeguest_android.http.SorcketService;
import com.cymemex.maizeguest_android.utils.DialogTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchOrderActivity extends BaseActivity implements OnClickListener {

	private ImageView top_return;
	private Button  search_btn;
	private EditText search_content;
	
	/**
	 * Zero-based index sent as pageIndex. A new search, a pull from the start and a successful
	 * delivery reset it to 0; a pull from the end adds 1.
	 */
	private int page = 0;
	String request_type = "0";
	/**
	 * content_hint is the container that showData fills with the list and that
	 * DialogTools.showNoDataOrNoNet is given for its hints.
	 */
	public static FrameLayout content_fl;
	public static FrameLayout content_hint;
	private PullToRefreshListView listview;
	private ListView myListView;
	/**
	 * Mode of the refresh gesture that last fired; onRefresh compares it with PULL_FROM_START to
	 * choose between reloading and loading the next page.
	 */
	private Mode CurrentMode;
	
	View hasdata_view;
	
	/**
	 * Both adapters are built over the same data list in onCreate, so each change to data must be
	 * followed by notifyDataSetChanged on the adapter attached in showData.
	 */
	public static SearchOrderTypeOneListAdapter adapter1;
	public static SearchOrderTypeTwoListAdapter adapter2;
	
	/**
	 * One OrderDataType per OrderId, each holding its item rows through getDishDatas; pages are
	 * merged into it, and a new search or reload clears it first.
	 */
	public List<OrderDataType> data = new ArrayList<OrderDataType>();
	List<DeliverEntity> deliverData = new ArrayList<DeliverEntity>();
	InputMethodManager imm; 

    /**
     * Rebuilt on each totalView call: orderItemIds holds the ID of every checked item, and
     * needNotifyCusLists holds each customer ID once, in first-seen order.
     */
    List<String> orderItemIds = new ArrayList<String>();
    List<String> needNotifyCusLists = new ArrayList<String>();
    /**
     * Item rows of the current response grouped by OrderId; it is cleared at the start of each
     * response with status 0, so it never spans pages.
     */
    Map<String,List<OrderItemDataType>>classifyData = new HashMap<String,List<OrderItemDataType>>();
    
    /**
     * Last submitted search term, reused by pull refreshes and by the reload after a delivery.
     */
    String contentStr;
    private LinearLayout buttom_function_ll;
	private TextView total_selected_number;
	private ImageView choice_deliver_btn;
	  
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopkeeper_search_activity);
		getIntent(); 
		imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE); 
		// The adapters must exist before showData attaches one of them, so they are built before
		// init runs.
		adapter1 = new SearchOrderTypeOneListAdapter(SearchOrderActivity.this, data);
		adapter2 = new SearchOrderTypeTwoListAdapter(SearchOrderActivity.this, data);
		init();
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		//记录当前页面
		MyApplication.nowpage = "2";
	}
	
	
	/**
	 * 关闭加载中效果
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		DialogTools.stopProgressDialog();
	}
	/**
	 * Looks up views, schedules the keyboard to pop up, and sets up the bottom bar for the current
	 * order state.
	 */
	public void init() {
		content_fl=(FrameLayout)findViewById(R.id.content_fl);
		content_hint=(FrameLayout)findViewById(R.id.content_hint);
		top_return = (ImageView)findViewById(R.id.top_return);
		top_return.setOnClickListener(this);
		search_btn = (Button)findViewById(R.id.search_btn);
		search_btn.setOnClickListener(this);
		//使用Timer使得弹出软键盘
		Timer timer = new Timer();
		// One-shot task that runs 500 ms later on the Timer's own thread and toggles the soft
		// keyboard, giving the layout time to attach first.
		timer.schedule(new TimerTask(){    
            public void run() {    
             	InputMethodManager inputManager =                     
                 (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE); 
                 inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); 
         }},500);   
		search_content = (EditText) findViewById(R.id.search_content);
		// The hint names the order state being searched, taken from MyApplication.orderStateName.
		search_content.setHint("搜索"+MyApplication.orderStateName+"的订单");
		this.buttom_function_ll = (LinearLayout)this.findViewById(R.id.buttom_function_ll);
		this.total_selected_number = (TextView)this.findViewById(R.id.total_selected_number);
		this.choice_deliver_btn = (ImageView)this.findViewById(R.id.choice_deliver_btn);
		// The bar is shown only for order state 3. The images set here are the same ones totalView
		// uses when nothing is selected, and no click listener is set yet, so the button stays
		// inert until totalView finds a checked item.
		if(MyApplication.orderState==3){
			buttom_function_ll.setVisibility(View.VISIBLE);
			if(OrderManagerActivity.choiceTag.equals("1")){
				choice_deliver_btn.setImageResource(R.drawable.shangjia_xuanzesongcangyuan_foc);	
			} else {
				choice_deliver_btn.setImageResource(R.drawable.scy_yumisongcan_nor);	
			}
		}else{
			buttom_function_ll.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 总共选中的数量
	 */
	public void  totalView(){
		// Walks every item of every order in data. Example: order 1 holds A (checked, customer c1)
		// and B (checked, c1), and order 2 holds C (checked, c2), giving total 3, orderItemIds [A,
		// B, C] and needNotifyCusLists [c1, c2].
		int total =0;
		orderItemIds.clear();
		needNotifyCusLists.clear();
		for(int i=0;i<data.size();i++){
			List<OrderItemDataType> orderItemDataTypes = data.get(i).getDishDatas();
			for(int j=0;j<orderItemDataTypes.size();j++){
				if(orderItemDataTypes.get(j).isChecked()){
					total++;
					orderItemIds.add(orderItemDataTypes.get(j).getID());
					if(!needNotifyCusLists.contains(orderItemDataTypes.get(j).getCustomerId())){
						needNotifyCusLists.add(orderItemDataTypes.get(j).getCustomerId());
					}
				}
			}
		}
		total_selected_number.setText("已选:  "+total+"份");
		// With nothing selected the listener is removed, so the button cannot send an empty
		// delivery; with a selection this activity handles its clicks in onClick.
		if(total==0){
			if(OrderManagerActivity.choiceTag.equals("1")){
				choice_deliver_btn.setImageResource(R.drawable.shangjia_xuanzesongcangyuan_foc);	
			}else{
				choice_deliver_btn.setImageResource(R.drawable.scy_yumisongcan_nor);	
			}
			choice_deliver_btn.setOnClickListener(null);
		}else{
			if(OrderManagerActivity.choiceTag.equals("1")){
				choice_deliver_btn.setImageResource(R.drawable.shangjia_xuanzesongcangyuan_normal);	
			}else{
				choice_deliver_btn.setImageResource(R.drawable.scy_yumisongcanfoc);	
			}
			choice_deliver_btn.setOnClickListener(this);
		}
	}
	
	
	@Override
	public void onClick(View v) {
		// Handles three views: back closes with a slide animation, search starts a new query, and
		// the bottom-bar button starts a delivery.
		switch (v.getId()) {
		case R.id.top_return:
			finish();
			overridePendingTransition(R.anim.down_in, R.anim.up_out);
			break;
		case R.id.search_btn:
			 contentStr = search_content.getText().toString();
			// Only the exact empty string is rejected; a term of spaces is sent as typed.
			if (!contentStr.equals("")) {
				//搜索
				showData(content_hint);
				imm.hideSoftInputFromWindow(search_content.getWindowToken(), 0);
				DialogTools.startProgressDialog(SearchOrderActivity.this);
				// The page and data are reset before the request, so the first page of the new
				// term is not merged into the orders of the previous search.
				page=0;
		        data.clear();
				getOrderByConditionUrl(contentStr,MyApplication.getOrderStateType);
			} else {
				showMsg("请输入搜索条件");
			}
			break;
		case R.id.choice_deliver_btn:
			// choiceTag "1" first fetches deliverers and lets the user pick one; any other value
			// sends the selected items straight to sendDeliveTask. In both branches the progress
			// dialog is closed in the request callbacks.
			if(OrderManagerActivity.choiceTag.equals("1")){
				DialogTools.startProgressDialog(SearchOrderActivity.this);
				getDeliverList();
			}else{
				DialogTools.startProgressDialog(SearchOrderActivity.this);
				sendDeliveTask();
			}
			
			break;
		default:
			break;
		}
		
	}
	/**
	 * 显示列表
	 * 
	 * @param contents
	 * 
	 */
	public void showData(FrameLayout contents) {
		// Inflates a new pull-to-refresh list into the given container and replaces the listview
		// field, which is the view the request callbacks later call onRefreshComplete on.
		contents.removeAllViews();
		hasdata_view = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.has_data_view, null);
		listview = (PullToRefreshListView) hasdata_view
				.findViewById(R.id.listview);
		setRefreshListener(listview);
		// 实际的ListView
		myListView = listview.getRefreshableView();
		// The same flag is passed as type to getOrderByConditionUrl, so the adapter that gets
		// notified there is the one attached here.
		if(MyApplication.getOrderStateType) {
			myListView.setAdapter(adapter1);
		}
		else {
			myListView.setAdapter(adapter2);
		}
		// BOTH lets a pull from the top reload page 0 and a pull from the bottom request the next
		// page.
		listview.setMode(Mode.BOTH);
		contents.addView(hasdata_view);

	}


	/**
	 * 加载数据
	 * 
	 * @param listview
	 */
	public void setRefreshListener(PullToRefreshListView listview) {

		// Set a listener to be invoked when the list should be refreshed.
		listview
				.setOnRefreshListener(new OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {

						// The formatted current date and time is shown as the refresh header's
						// last-updated label.
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						CurrentMode = refreshView.getCurrentMode();
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// A pull from the start empties data and notifies both adapters at once,
						// so the old rows disappear before page 0 arrives. Any other mode asks for
						// page + 1; page is advanced before the response comes back.
						if (CurrentMode.compareTo(Mode.PULL_FROM_START) == 0) {
							data.clear();
							adapter1.notifyDataSetChanged();
							adapter2.notifyDataSetChanged();
							page = 0;
						} else {
							page=page+1;
							request_type = "1";
						}
						getOrderByConditionUrl(contentStr,MyApplication.getOrderStateType);
					}

				});
	}
	
	/**
	 * 根据条件搜索
	 */
	public void getOrderByConditionUrl(String condition,boolean type) {
		// Builds the filter parameters from shared static state and requests one page. On success
		// it groups the rows into orders, merges them into data and notifies the adapter chosen by
		// type.
		RequestParams params = new RequestParams();
		
		// Each entry of OrderManagerActivity.orderStates becomes its own repeated orderState
		// parameter; an empty list sends a single empty orderState.
		if(OrderManagerActivity.orderStates.size()>0){
			for(int i=0;i<OrderManagerActivity.orderStates.size();i++){
				params.add("orderState", OrderManagerActivity.orderStates.get(i));
			}
		}else{
			params.put("orderState", "");
		}
		// Order states 1 and 2 send printStatus twice, as 0 and 1; every other state sends a
		// single printStatus of 2.
		if(MyApplication.orderState!=1&&MyApplication.orderState!=2){
			params.put("printStatus", "2");
		}else{
			params.add("printStatus", "0");
			params.add("printStatus", "1");
		}
		// Only state 3 filters by delivery type: choiceTag "2" sends deliverType 1, any other tag
		// sends 0. Other states send it empty.
		if(MyApplication.orderState==3){
			if(OrderManagerActivity.choiceTag.equals("2")){
				params.put("deliverType", "1");
			}else{
				params.put("deliverType", "0");
			}
		}else{
			params.put("deliverType", "");
		}
		
		params.put("condition", condition);
		// pageIndex is the current page, and the page size is fixed at 10.
		params.put("pageIndex", page);
		params.put("pageSize", "10");
		HttpUtil.get("post", ShopKeeperServiceConfig
				.getURLWithRequestType(ShopKeeperServiceConfig.RTGetOrderByCondition),params,
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode,
							org.apache.http.Header[] headers, Throwable throwable,
							JSONObject errorResponse) {
						// On failure the refresh and the progress dialog are ended, and
						// content_hint shows the hint with code "2", where the empty-result case
						// uses "1".
						Toast.makeText(context, "网络异常，请检查您的网络", 0).show();
						DialogTools.stopProgressDialog();
						listview.onRefreshComplete();
						DialogTools.showNoDataOrNoNet(context, content_hint, "2", "", "");
					}
					@Override
					public void onSuccess(int statusCode,org.apache.http.Header[] headers, JSONObject response) {
						try {
							// A non-zero status leaves data untouched; control falls through to
							// end the refresh and the progress dialog.
							int status = response.getInt("status");
							if (0 == status) {
								classifyData.clear();
								JSONObject dataObject = response.getJSONObject("data");
								int TotalCount = dataObject.getInt("TotalCount");
								// The hint is shown, but parsing still continues; when the array
								// is also empty, the "no more orders" toast appears as well.
								if (0 == TotalCount) {
									DialogTools.showNoDataOrNoNet(context, content_hint, "1", "未搜索到"+MyApplication.orderStateName+"的订单数据", "");
								}
								 	JSONArray dataArray = dataObject
									.getJSONArray("EntityArray");
									if (0 != dataArray.length()) {
										for(int i=0;i<dataArray.length();i++){
											// Each element is one item row that repeats its
											// order's fields. A missing key makes getString throw
											// JSONException, which jumps to the catch before the
											// merge step, so nothing from this page reaches data,
											// while the refresh and dialog still end.
											JSONObject entityObject = dataArray.getJSONObject(i);
											OrderItemDataType orderItem = new OrderItemDataType();
									    	orderItem.setDeliverID(entityObject.getString("DeliverID"));
									    	orderItem.setDeliverPrice(entityObject.getString("DeliverPrice"));
									    	orderItem.setStoreAddress(entityObject.getString("StoreAddress"));
									    	orderItem.setOrderNo(entityObject.getString("OrderNo"));
									    	orderItem.setAgentId(entityObject.getString("AgentId"));
									    	orderItem.setStoreId(entityObject.getString("StoreId"));
									    	orderItem.setCusTelPhone(entityObject.getString("CusTelPhone"));
									    	orderItem.setAgentName(entityObject.getString("AgentName"));
									    	orderItem.setCusName(entityObject.getString("CusName"));
									    	orderItem.setAgentTelPhone(entityObject.getString("AgentTelPhone"));
									    	orderItem.setLat(entityObject.getString("Lat"));
									    	orderItem.setLng(entityObject.getString("Lng"));
									    	orderItem.setOrderAddress(entityObject.getString("OrderAddress"));
									    	orderItem.setBossName(entityObject.getString("BossName"));
									    	orderItem.setID(entityObject.getString("ID"));
									    	orderItem.setStoreName(entityObject.getString("StoreName"));
									    	orderItem.setDeliveTime(entityObject.getString("DeliveTime"));
									    	orderItem.setCancelTime(entityObject.getString("CancelTime"));
									    	orderItem.setIsSupport(entityObject.getString("IsSupport"));
									    	orderItem.setOrderType(entityObject.getString("OrderType"));
									    	orderItem.setApplyChangeDishTime(entityObject.getString("ApplyChangeDishTime"));
									    	orderItem.setPrintStatus(entityObject.getString("PrintStatus"));
									    	orderItem.setCustomerId(entityObject.getString("CustomerId"));
									    	orderItem.setPackPrice(entityObject.getString("PackPrice"));
									    	orderItem.setGiftName(entityObject.getString("GiftName"));
									    	orderItem.setDishId(entityObject.getString("DishId"));
									    	orderItem.setSignedTime(entityObject.getString("SignedTime"));
									    	orderItem.setAcceptTime(entityObject.getString("AcceptTime"));
									    	orderItem.setChangedDishTime(entityObject.getString("ChangedDishTime"));
									    	orderItem.setDeliverName(entityObject.getString("DeliverName"));
									    	orderItem.setOrderId(entityObject.getString("OrderId"));
									    	orderItem.setState(entityObject.getString("State"));
									    	orderItem.setDishName(entityObject.getString("DishName"));
									    	orderItem.setPrice(entityObject.getString("Price"));
									    	orderItem.setItemNo(entityObject.getString("ItemNo"));
									    	orderItem.setCreateTime(entityObject.getString("CreateTime"));
									    	orderItem.setChangeDishState(entityObject.getString("ChangeDishState"));
									    	orderItem.setIsYMKSupport(entityObject.getBoolean("IsYMKSupport"));
									    	orderItem.setRemark(entityObject.getString("Remark"));
									    	orderItem.setKuozhang_type("0");
									    	
									    	// Groups rows by OrderId: a matching key gets the row
									    	// appended, otherwise a new list is started. Example:
									    	// rows for orders X, Y, X give {X: [row1, row3], Y:
									    	// [row2]}.
									    	boolean isHave = false;
									    	if(classifyData.size()!=0){
										    		Iterator iter = classifyData.entrySet().iterator();
													while (iter.hasNext()) {
											    			Map.Entry entry = (Map.Entry) iter.next();
											    			String orderId = (String) entry.getKey();
											    			if(entityObject.getString("OrderId").equals(orderId)){
												    				List<OrderItemDataType> orderData =classifyData.get(orderId);
										    						orderData.add(orderItem);
										    						isHave=true;
											    			}
													}
													if(!isHave){
											    				List<OrderItemDataType> orderData = new ArrayList<OrderItemDataType>();
									    						orderData.add(orderItem);
									    						classifyData.put(entityObject.getString("OrderId"), orderData);
											    		}
									    	}else{
									    				List<OrderItemDataType> orderData = new ArrayList<OrderItemDataType>();
									    				orderData.add(orderItem);
									    				classifyData.put(entityObject.getString("OrderId"), orderData);
									    	}
									    }
										//显示列表
									    Iterator iter = classifyData.entrySet().iterator();   
								        while (iter.hasNext()){   
							            	Map.Entry entry = (Map.Entry) iter.next(); 
							            	List<OrderItemDataType> values =(List<OrderItemDataType>) entry.getValue();
							            	OrderDataType item = new OrderDataType();
							            	item.setAgentId(values.get(0).getAgentId());
							            	item.setAgentName(values.get(0).getAgentName());
							            	item.setAgentTelPhone(values.get(0).getAgentTelPhone());
							            	item.setBossName(values.get(0).getBossName());
							            	item.setCusName(values.get(0).getCusName());
							            	item.setCusTelPhone(values.get(0).getCusTelPhone());
							            	item.setDeliverID(values.get(0).getDeliverID());
							            	item.setDeliverName(values.get(0).getDeliverName());
							            	item.setDeliverPrice(values.get(0).getDeliverPrice());
							            	item.setLat(values.get(0).getLat());
							            	item.setLng(values.get(0).getLng());
							            	item.setOrderAddress(values.get(0).getOrderAddress());
							            	item.setOrderNo(values.get(0).getOrderNo());
							            	item.setOrderId(values.get(0).getOrderId());
							            	item.setState(values.get(0).getState());
							            	item.setStoreAddress(values.get(0).getStoreAddress());
							            	item.setStoreId(values.get(0).getStoreId());
							            	item.setCreateTime(values.get(0).getCreateTime());
							            	item.setDeliveTime(values.get(0).getDeliveTime());
							            	item.setCancelTime(values.get(0).getCancelTime());
							            	item.setSignedTime(values.get(0).getSignedTime());
							            	item.setPrintStatus(values.get(0).getPrintStatus());
							            	item.setIsYMKSupport(values.get(0).isIsYMKSupport());
							            	item.setChecked(false);
							            	item.setDishDatas(values);
							            	boolean haveFlag = false;
							            	// An order already in data gets this page's items, so
							            	// an order whose items span two pages keeps them all.
							            	for(int i=0;i<data.size();i++){
							            		if(data.get(i).getOrderId().equals(item.getOrderId())){
							            			data.get(i).getDishDatas().addAll(values);
							            			haveFlag = true;
							            		}
							            	}
							            	if(!haveFlag){
							            		data.add(item);
							            	}
							         }
								     // type chooses which adapter is told that data changed.
								     if(type){
			            					adapter1.notifyDataSetChanged();	
              							}else {
              								adapter2.notifyDataSetChanged();
              							}
									}else{
										// An empty EntityArray, including one from a page past the
										// last, only shows this message.
										showMsg("没有更多订单");
									}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Runs after success, after a non-zero status and after a JSON error
						// alike.
						listview.onRefreshComplete();
						DialogTools.stopProgressDialog();
					}
				});
	}

	/*
	 * 获取配送员列表
	 */
	public void getDeliverList() {
		// Requests the deliverer list with no parameters and opens the picker only when the server
		// reports success.
		HttpUtil.get("post", ShopKeeperServiceConfig
				.getURLWithRequestType(ShopKeeperServiceConfig.RTGetDeliverList),new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode,org.apache.http.Header[] headers, Throwable throwable, JSONObject errorResponse) {
						Toast.makeText(context, "网络异常，请检查您的网络", 0).show();
						DialogTools.stopProgressDialog();
					}
					@Override
					public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
						try {
							// data is read before status is checked, so a response without data
							// throws and goes straight to the catch.
							JSONObject dataObject = response.getJSONObject("data");
							int status = response.getInt("status");
							boolean stateBoolean = dataObject.getBoolean("state");
							// Both status 0 and data.state true are needed; otherwise no dialog
							// opens and only the progress dialog is closed.
							if (0 == status&&stateBoolean) {
								deliverData.clear();
								JSONArray valueArray = dataObject
										.getJSONArray("value");
								for (int i = 0; i < valueArray.length(); i++) {
									JSONObject valueObject = valueArray
											.getJSONObject(i);
									String id = valueObject.getString("ID");
									String nickName = valueObject
											.getString("NickName");
									int count = valueObject.getInt("TaskCount");
									boolean isCommon = valueObject.getBoolean("IsCommon");
									DeliverEntity deliver = new DeliverEntity();
									deliver.setId(id);
									deliver.setCommon(isCommon);
									deliver.setNickName(nickName);
									deliver.setTaskCount(count);
									// Every deliverer starts unselected with "0"; the picker sets
									// the tapped one to "1".
									deliver.setCheaked("0");
									deliverData.add(deliver);
								}
								showWindowsChoiceDliver(deliverData);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						DialogTools.stopProgressDialog();
					}
				});
	}
	/**
	 * 弹出指派配送员的dilog
	 * @param data
	 */
	public void showWindowsChoiceDliver(final List<DeliverEntity> data){
		 // The dialog is shown only while the activity is not finishing. The custom layout is
		 // installed through the dialog's window after show().
		 final AlertDialog dlg = new AlertDialog.Builder(this).create();  
	     if (!isFinishing()) {  
	         dlg.show();  
	     }    
	     
	     LayoutInflater inflater = getLayoutInflater();
	     View view = inflater.inflate(R.layout.choice_dliver_layout, null); 
	     ListView mListView = (ListView) view.findViewById(R.id.deliver_list_view);
	     final ChoiceDeliverListAdapter adapter = new ChoiceDeliverListAdapter(SearchOrderActivity.this,data);
		 mListView.setAdapter(adapter);
		 mListView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {
					// Here data is the deliverer list parameter, not the order field. The tap
					// marks only the tapped row "1" and all the others "0", so exactly one is
					// selected.
					for(int i=0;i<data.size();i++){
						if(i==arg2){
							data.get(i).setCheaked("1");
						}else{
							data.get(i).setCheaked("0");
						}
					}
					adapter.notifyDataSetChanged();
					String id =data.get(arg2).getId();
					// The delivery goes ahead only if totalView has collected at least one item
					// ID. The dialog closes in either case.
					if(orderItemIds.size()>0){
						DialogTools.startProgressDialog(SearchOrderActivity.this);
						delive(id);
					}else{
						showMsg("一件起送");
					}
					dlg.cancel();
				}
		 });
		 dlg.setCanceledOnTouchOutside(true);
		 Window window = dlg.getWindow();  
	     window.setContentView(view);   
	}
	/**
	 * 派送订单
	 * @param deliverId
	 */
	public void delive(final String deliverId){
		// Sends one orderItemId per selected item together with the chosen deliverer's ID.
		RequestParams params = new RequestParams();
		for(int i=0;i<orderItemIds.size();i++){
			params.add("orderItemId", orderItemIds.get(i));
		}
		params.put("deliverId",deliverId);
		HttpUtil.get("post", ShopKeeperServiceConfig
				.getURLWithRequestType(ShopKeeperServiceConfig.RTDeliveOrder),params,
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode,Header[] headers, Throwable throwable,JSONObject errorResponse) {
						Toast.makeText(context, "网络异常，请检查您的网络",0).show();
						DialogTools.stopProgressDialog();
					}
					@Override
					public void onSuccess(int statusCode,Header[] headers, JSONObject response) {
						try {
							int status = response.getInt("status");
							// A non-zero status ends silently. If data.state is false, the
							// server's value text is shown as the message.
							if (0 == status) {
								JSONObject dataObject = response.getJSONObject("data");
								boolean stateBoolean = dataObject.getBoolean("state");
								if(stateBoolean){
									// The socket notification goes out only when the shared client
									// is connected. It must read needNotifyCusLists before
									// totalView below clears that list.
									long dishClient =  DishOrderClient.getSharedCusDishClient();
					            	if(SorcketService.isConnAndroidClient(dishClient)){
										DishOrderClient.DODeliveDishes(dishClient, "", 1, needNotifyCusLists);
					            	}
									Toast.makeText(context, "送餐成功", Toast.LENGTH_SHORT).show();
									DialogTools.startProgressDialog(SearchOrderActivity.this);
									// After a successful delivery the results are cleared and
									// requested again with the same term from the first page.
									data.clear();
									// With data empty, totalView resets the count to 0, empties
									// both ID lists and detaches the button's listener before page
									// 0 is requested again.
									totalView();
									page = 0;
									getOrderByConditionUrl(contentStr,MyApplication.getOrderStateType);
								}else{
									String Msg = dataObject.getString("value");
									Toast.makeText(context, Msg,2000).show();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						DialogTools.stopProgressDialog();
					}
				});
					
	}
	
	/*
	 * 送餐落地接口
	 */
	public void sendDeliveTask() {
		// Sends only the selected item IDs, with no deliverer. The server's reply supplies the
		// task and the deliverer IDs that are forwarded over the socket.
		RequestParams params = new RequestParams();
		for(int i=0;i<orderItemIds.size();i++){
			params.add("orderItemId", orderItemIds.get(i));
		}
		HttpUtil.get("post", ShopKeeperServiceConfig
				.getURLWithRequestType(ShopKeeperServiceConfig.RTSendDeliveTask),params,
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
						Toast.makeText(context, "网络异常，请检查您的网络", 0).show();
						DialogTools.stopProgressDialog();
					}
					@Override
					public void onSuccess(int statusCode,Header[] headers, JSONObject response) {
						try {

							int status = response.getInt("status");
							if (0 == status) {
								JSONObject dataObject = response.getJSONObject("data");
								boolean stateBoolean = dataObject.getBoolean("state");
								if(stateBoolean){
									//送餐成功
									JSONObject  valueObject = dataObject.getJSONArray("value").getJSONObject(0);
									JSONObject  DeliveTaskObject = valueObject.getJSONObject("DeliveTask");
									JSONArray  DeliverIdsArray = valueObject.getJSONArray("DeliverIds");
									List<String> deliverList = new ArrayList<String>();
									for(int i=0;i<DeliverIdsArray.length();i++){
										deliverList.add(DeliverIdsArray.getString(i));
									}
									
									long dishClient =  DishOrderClient.getSharedCusDishClient();
								    // When the shared client is connected, customers are notified
								    // first and then the task is passed on as a JSON string with
								    // the deliverer ID list.
								    if(SorcketService.isConnAndroidClient(dishClient)){
										DishOrderClient.DODeliveDishes(dishClient, "", 1, needNotifyCusLists);
									    DishOrderClient.DOMakeYMKDeliveTask(dishClient,deliverList,DeliveTaskObject.toString());
								    }
									Toast.makeText(context, "送餐成功", Toast.LENGTH_SHORT).show();
									DialogTools.startProgressDialog(SearchOrderActivity.this);
									// As in delive, the results are cleared, the selection is
									// reset, and the same term is requested again from page 0.
									data.clear();
									totalView();
									page = 0;
									getOrderByConditionUrl(contentStr,MyApplication.getOrderStateType);
								}else{
									String Msg = dataObject.getString("value");
									Toast.makeText(context, Msg,2000).show();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						DialogTools.stopProgressDialog();
					}
				});

	}
}
