/*
 * Shows a paged list of delivery tasks loaded from the server and keeps it current through push
 * notifications. onResume and a pull from the start reset to page 0 and call getDeliveTaskPage; a
 * pull from the end asks for the next page. Each successful response is parsed into
 * CommonDliverOrder objects with their item rows, appended to the shared data list that the
 * adapter built in showData displays. Registered as an observer from onCreate until onDestroy, it
 * appends pushed new tasks and removes tasks taken by others. It also sets
 * DeliverCenterActivity.hasCommoOrder according to whether any task is known.
 */
package com.cymemex.maizeguest_android.deliver;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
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
import com.cymemex.maizeguest_android.adapter.CommonDliverTaskOrderAdapter;
import com.cymemex.maizeguest_android.base.BaseActivity;
import com.cymemex.maizeguest_android.common.DeliveryServiceConfig;
import com.cymemex.maizeguest_android.entity.CancelDishByShopNotifyContent;
import com.cymemex.maizeguest_android.entity.CommonDliverOrder;
import com.cymemex.maizeguest_android.entity.CommonDliverOrderItem;
import com.cymemex.maizeguest_android.entity.YMKDeliveTaskContent;
import com.cymemex.maizeguest_android.http.HttpUtil;
import com.cymemex.maizeguest_android.utils.DialogTools;
import com.cymemex.maizeguest_android.utils.MyAnimationUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonDliverTaskOrderActivity extends BaseActivity implements View.OnClickListener,DeliveryServiceConfig.DishServerNotifyInterface {
	/**
	 * Container whose content is swapped between the task list and the no-data or no-network hint
	 * views.
	 */
	private FrameLayout content_hint;//内容
	private ImageView success_hint_image,failure_hint_image;
	View hasdata_view;
	
	public CommonDliverTaskOrderAdapter adapter;
	/**
	 * The adapter wraps this same list instance, so it is changed in place and then
	 * notifyDataSetChanged is called.
	 */
	public List<CommonDliverOrder> data = new ArrayList<CommonDliverOrder>();
	private PullToRefreshListView pullToRefreshListView;
	/**
	 * Direction of the most recent pull, used to choose between reload and next page.
	 */
	private PullToRefreshBase.Mode CurrentMode;
	/**
	 * Page index sent as pageIndex; it starts at 0 and only the pull from the end increases it.
	 */
	int page=0;
	private ImageView top_return;
	
	


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.common_dliver_tast_order_activity);
		// Paired with the removal in onDestroy so push callbacks stop reaching this activity after
		// it is destroyed.
		DeliveryServiceConfig.addDishServerObserver(this);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the screen reloads from an empty list, starting again at page 0.
		page=0;
		data.clear();
		// Both the success and failure handlers of getDeliveTaskPage stop this dialog.
		DialogTools.startProgressDialog(this);
		getDeliveTaskPage();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DeliveryServiceConfig.removeDishServerObserver(this);
	}

	public void init(){
		// pullToRefreshListView and adapter are not set here; they stay null until showData runs
		// after a response with TotalCount above 0.
		success_hint_image=(ImageView) findViewById(R.id.success_hint_image);
		failure_hint_image=(ImageView) findViewById(R.id.failure_hint_image);
		top_return=(ImageView) findViewById(R.id.top_return);
		top_return.setOnClickListener(this);
		content_hint=(FrameLayout) findViewById(R.id.content_hint);
	}

	
	//显示成功
	public void showSuccessAnim(){
		MyAnimationUtils.loadAnimation(context, success_hint_image, R.anim.aplha_in);
		// The image starts fading in now; message 1 makes it visible 500 ms later and then
		// schedules its hiding.
		mHandler.sendEmptyMessageDelayed(1, 500);
	}
	
	//显示失败
	public void showFailureAnim(){
		MyAnimationUtils.loadAnimation(context, failure_hint_image, R.anim.aplha_in);
		mHandler.sendEmptyMessageDelayed(3, 500);
	}
	
	//显示提示图片，一秒后隐藏
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Codes 1 and 2 show and hide the success image, 3 and 4 the failure image; each show
			// step queues its hide 1000 ms later.
			switch (msg.what) {
			case 1:
				success_hint_image.setVisibility(View.VISIBLE);
				mHandler.sendEmptyMessageDelayed(2, 1000);
				break;
			case 2:
				success_hint_image.setVisibility(View.GONE);
				break;
			case 3:
				failure_hint_image.setVisibility(View.VISIBLE);
				mHandler.sendEmptyMessageDelayed(4, 1000);
				break;
			case 4:
				failure_hint_image.setVisibility(View.GONE);
				break;
			}
		}
	};

	//有数据的时候的view
	public void showData(FrameLayout contents){
		// Runs on every successful page with tasks, so the list view and adapter are rebuilt each
		// time; earlier pages still show because the new adapter wraps the same data list.
		contents.removeAllViews();
		hasdata_view=LayoutInflater.from(getApplicationContext()).inflate(R.layout.has_data_view, null);
		pullToRefreshListView=(PullToRefreshListView) hasdata_view.findViewById(R.id.listview);
		setRefreshListener(pullToRefreshListView);
		ListView myListView=pullToRefreshListView.getRefreshableView();
		// BOTH enables pulling from the start, which reloads, and from the end, which loads the
		// next page.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new CommonDliverTaskOrderAdapter(this,data);
		myListView.setAdapter(adapter);
		contents.addView(hasdata_view);
	}

	 //设置刷新监听
  	public void setRefreshListener(PullToRefreshListView listview){
  		if(listview!=null){
			listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					int flags = DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_SHOW_DATE| DateUtils.FORMAT_ABBREV_ALL;
					String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),flags);
					CurrentMode = refreshView.getCurrentMode();
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
					// Only PULL_FROM_START reloads; any other mode is treated as a request for the
					// following page.
					if(CurrentMode.compareTo(PullToRefreshBase.Mode.PULL_FROM_START)==0){
						page=0;
						data.clear();
						// Notifying before the request stops the list from showing the cleared
						// rows while it waits.
						adapter.notifyDataSetChanged();
						getDeliveTaskPage();
					}else{		
						page++;
						getDeliveTaskPage();
					}
				}
			});
	    }
  	}
  	
  	@Override
  	public void onClick(View v) {
  		switch (v.getId()) {
  		case R.id.top_return:
  			this.finish();
  			break;
  		}
  	}
  	
  	public void getDeliveTaskPage(){
  		RequestParams params=new RequestParams();
  		params.put("pageIndex", page);
  		// Each page holds at most 10 tasks, so page 2 covers tasks 21 to 30.
  		params.put("pageSize", "10");
  		HttpUtil.get("post", DeliveryServiceConfig.getURLWithRequestType(DeliveryServiceConfig.RTGetDeliveTaskPage), params, new JsonHttpResponseHandler(){
  			public void onFailure(int statusCode,
  					Header[] headers,
  					Throwable throwable, JSONObject errorResponse) {
  				// The status code is appended to the toast text.
  				Toast.makeText(context, "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc"+statusCode, Toast.LENGTH_SHORT).show();
  				DialogTools.stopProgressDialog();
  				// Replaces whatever content_hint held, including the list, with hint type "2"; an
  				// empty result uses type "4" instead.
  				DialogTools.showNoDataOrNoNet(context, content_hint, "2", "", "");
  				if(pullToRefreshListView!=null){
  					pullToRefreshListView.onRefreshComplete();
  				}
  			};
  			public void onSuccess(int statusCode,
  					Header[] headers,
  					JSONObject response) {
  				try {
  					JSONObject dataObject=response.getJSONObject("data");
  					int TotalCount=dataObject.getInt("TotalCount");
  					int PageIndex=dataObject.getInt("PageIndex");
  					// TotalCount of 0 means no tasks at all, so the hint replaces the list and the
  					// shared flag is cleared.
  					if(TotalCount>0){
  						DeliverCenterActivity.hasCommoOrder=true;
  						showData(content_hint);
  						JSONArray entityArray=dataObject.getJSONArray("EntityArray");
  						// An empty EntityArray with TotalCount above 0 means a page past the end;
  						// the list is kept and only a message is shown.
  						if(entityArray.length()>0){
  							for(int i=0;i<entityArray.length();i++){
  								JSONObject entityObject=entityArray.getJSONObject(i);
								CommonDliverOrder commonDliverOrder=new CommonDliverOrder();
								String StoreId=entityObject.getString("StoreId");
								String StoreName=entityObject.getString("StoreName");
								String CreateTime=entityObject.getString("CreateTime");
								String StoreTel=entityObject.getString("StoreTel");
								String Lat=entityObject.getString("Lat");
								String Lng=entityObject.getString("Lng");
								String DeliveTaskId=entityObject.getString("DeliveTaskId");
								String BossName=entityObject.getString("BossName");
								// The address is read from the OrderAddress key.
								String StoreAddress=entityObject.getString("OrderAddress");
								
								commonDliverOrder.setStoreId(StoreId);
								commonDliverOrder.setStoreName(StoreName);
								commonDliverOrder.setCreateTime(CreateTime);
								commonDliverOrder.setStoreTel(StoreTel);
								commonDliverOrder.setLat(Lat);
								commonDliverOrder.setLng(Lng);
								commonDliverOrder.setDeliveTaskId(DeliveTaskId);
								commonDliverOrder.setBossName(BossName);
								commonDliverOrder.setStoreAddress(StoreAddress);
								
								JSONArray orderItemsArray=entityObject.getJSONArray("OrderItems");
								List<CommonDliverOrderItem> datas=new ArrayList<CommonDliverOrderItem>();
								// totalPrice adds Price and PackPrice of each item, while
								// DeliverPrice is overwritten, so only the last item's fee counts.
								// Example: items (10, pack 1, fee 5) and (20, pack 2, fee 5) give
								// totalPrice 33, DeliverPrice 5, order total 38. With no items
								// both stay 0.
								double totalPrice=0;
								double DeliverPrice=0;
								for(int j=0;j<orderItemsArray.length();j++){
									JSONObject orderItemsObject=orderItemsArray.getJSONObject(j);
									CommonDliverOrderItem commonDliverOrderItem=new CommonDliverOrderItem();
									String DishName=orderItemsObject.getString("DishName");//菜名
			  						String GiftName=orderItemsObject.getString("GiftName");//礼品名称
									String OrderNo=orderItemsObject.getString("OrderNo");//订单号
									String ItemNo=orderItemsObject.getString("ItemNo");//子订单号
									String Integral=orderItemsObject.getString("Integral");//积分
									double PackPrice=orderItemsObject.getDouble("PackPrice");//包装费
									DeliverPrice=orderItemsObject.getDouble("DeliverPrice");//配送费
									double Price=orderItemsObject.getDouble("Price");//价格
									totalPrice=totalPrice+Price+PackPrice;
									String OrderType=orderItemsObject.getString("OrderType");//订单类型

									commonDliverOrderItem.setDishName(DishName);
									commonDliverOrderItem.setGiftName(GiftName);
									commonDliverOrderItem.setOrderNo(OrderNo);
									commonDliverOrderItem.setItemNo(ItemNo);
									commonDliverOrderItem.setIntegral(Integral);
									commonDliverOrderItem.setPackPrice(PackPrice+"");
									commonDliverOrderItem.setDeliverPrice(DeliverPrice+"");
									commonDliverOrderItem.setPrice(Price+"");
									commonDliverOrderItem.setOrderType(OrderType);
									//加到集合
									datas.add(commonDliverOrderItem);
								}
								//加最后一行
								CommonDliverOrderItem commonDliverOrderItem=new CommonDliverOrderItem();
								// A synthetic row closes the item list: its price is DeliverPrice,
								// its OrderType is "0" and its other fields are empty.
								commonDliverOrderItem.setDishName("\u914d\u9001\u8d39");
								commonDliverOrderItem.setGiftName("");
								commonDliverOrderItem.setOrderNo("");
								commonDliverOrderItem.setItemNo("");
								commonDliverOrderItem.setIntegral("");
								commonDliverOrderItem.setPackPrice("");
								commonDliverOrderItem.setDeliverPrice("");
								commonDliverOrderItem.setPrice(DeliverPrice+"");
								commonDliverOrderItem.setOrderType("0");
								datas.add(commonDliverOrderItem);
								
								// saveTwoPoint comes from the project's own DateUtils class, not
								// from the android.text.format.DateUtils imported above.
								commonDliverOrder.setTotalPrice(com.cymemex.maizeguest_android.utils.DateUtils.saveTwoPoint((totalPrice+DeliverPrice )));
								
								commonDliverOrder.setDatas(datas);
								data.add(commonDliverOrder);
							}
  							// A single notification after the whole page has been appended.
  							adapter.notifyDataSetChanged();
  						}else{
  							showMsg("\u6ca1\u6709\u66f4\u591a\u8ba2\u5355");
  						}
  					}else{
  						DeliverCenterActivity.hasCommoOrder=false;
  						DialogTools.showNoDataOrNoNet(context, content_hint, "4", "", "");
  					}
  				} catch (JSONException e) {
  					// A missing or mistyped key stops parsing at that point; orders already
  					// appended stay in data, but the notification above is skipped.
  					e.printStackTrace();
  				}
  				// Runs after both the parsed and the failed-parse paths, so the dialog and the
  				// pull indicator always finish.
  				DialogTools.stopProgressDialog();
  				if(pullToRefreshListView!=null){
  					pullToRefreshListView.onRefreshComplete();
  				}
  			};
  		});
  	}

	/**
	 * This and the other handlers below with no body take no action on this screen.
	 */
	@Override
	public void onNewTaskDeliveToMe() {
		
	}

	@Override
	public void onCusSignedOrders(CusSignedDishesNotifyPacket content) {
		
	}

	@Override
	public void onAccountLogonOnOtherDevice() {
		Log.i("yan", "----->\u83dc\u5f0f\u5df2\u7ecf\u88ab\u5ba2\u6237\u7b7e\u6536\u4e86");
	}

	@Override
	public void onCancelOrderOnOtherEndPoint(CancelDishByShopNotifyContent content) {
		Log.i("yan", "----->\u83dc\u5f0f\u88ab\u5176\u4ed6\u7ec8\u7aef\u9000\u8ba2\u4e86");
	}

	@Override
	public void onCusSigned(CusSignedDishesNotifyPacket content) {
		
	}

	@Override
	public void onNewYMKDeliveTaskComming(YMKDeliveTaskContent deliveTaskContent) {
		// Set before parsing, so the flag is true even when the pushed content fails to parse.
		DeliverCenterActivity.hasCommoOrder=true;
		// An empty list means the adapter may not exist yet, so page 0 is fetched, which goes
		// through showData; a non-empty list implies showData has already created the adapter used
		// below.
		if(data.size()==0){
			page=0;
			getDeliveTaskPage();
		}else{
			try {
				// Here the task detail is the JSON of one task, shaped like an entry of
				// EntityArray.
				JSONObject deliveTaskObject=new JSONObject(deliveTaskContent.getTaskDetail());
				
				// This parsing repeats the loop in getDeliveTaskPage; a change to the fields or
				// the totals must be made in both places.
				CommonDliverOrder commonDliverOrder=new CommonDliverOrder();
				String StoreId=deliveTaskObject.getString("StoreId");
				String StoreName=deliveTaskObject.getString("StoreName");
				String CreateTime=deliveTaskObject.getString("CreateTime");
				String StoreTel=deliveTaskObject.getString("StoreTel");
				String Lat=deliveTaskObject.getString("Lat");
				String Lng=deliveTaskObject.getString("Lng");
				String DeliveTaskId=deliveTaskObject.getString("DeliveTaskId");
				String BossName=deliveTaskObject.getString("BossName");
				String StoreAddress=deliveTaskObject.getString("OrderAddress");
				
				commonDliverOrder.setStoreId(StoreId);
				commonDliverOrder.setStoreName(StoreName);
				commonDliverOrder.setCreateTime(CreateTime);
				commonDliverOrder.setStoreTel(StoreTel);
				commonDliverOrder.setLat(Lat);
				commonDliverOrder.setLng(Lng);
				commonDliverOrder.setDeliveTaskId(DeliveTaskId);
				commonDliverOrder.setBossName(BossName);
				commonDliverOrder.setStoreAddress(StoreAddress);
				
				JSONArray orderItemsArray=deliveTaskObject.getJSONArray("OrderItems");
				List<CommonDliverOrderItem> datas=new ArrayList<CommonDliverOrderItem>();
				double totalPrice=0;
				double DeliverPrice=0;
				for(int j=0;j<orderItemsArray.length();j++){
					JSONObject orderItemsObject=orderItemsArray.getJSONObject(j);
					CommonDliverOrderItem commonDliverOrderItem=new CommonDliverOrderItem();
					String DishName=orderItemsObject.getString("DishName");//菜名
					String GiftName=orderItemsObject.getString("GiftName");//礼品名称
					String OrderNo=orderItemsObject.getString("OrderNo");//订单号
					String ItemNo=orderItemsObject.getString("ItemNo");//子订单号
					String Integral=orderItemsObject.getString("Integral");//积分
					double PackPrice=orderItemsObject.getDouble("PackPrice");//包装费
					DeliverPrice=orderItemsObject.getDouble("DeliverPrice");//配送费
					double Price=orderItemsObject.getDouble("Price");//价格
					totalPrice=totalPrice+Price+PackPrice;
					String OrderType=orderItemsObject.getString("OrderType");//订单类型
					
					commonDliverOrderItem.setDishName(DishName);
					commonDliverOrderItem.setGiftName(GiftName);
					commonDliverOrderItem.setOrderNo(OrderNo);
					commonDliverOrderItem.setItemNo(ItemNo);
					commonDliverOrderItem.setIntegral(Integral);
					commonDliverOrderItem.setPackPrice(PackPrice+"");
					commonDliverOrderItem.setDeliverPrice(DeliverPrice+"");
					commonDliverOrderItem.setPrice(Price+"");
					commonDliverOrderItem.setOrderType(OrderType);
					//加到集合
					datas.add(commonDliverOrderItem);
				}
				//加最后一行
				CommonDliverOrderItem commonDliverOrderItem=new CommonDliverOrderItem();
				commonDliverOrderItem.setDishName("\u914d\u9001\u8d39");
				commonDliverOrderItem.setGiftName("");
				commonDliverOrderItem.setOrderNo("");
				commonDliverOrderItem.setItemNo("");
				commonDliverOrderItem.setIntegral("");
				commonDliverOrderItem.setPackPrice("");
				commonDliverOrderItem.setDeliverPrice("");
				commonDliverOrderItem.setPrice(DeliverPrice+"");
				commonDliverOrderItem.setOrderType("0");
				datas.add(commonDliverOrderItem);
				
				commonDliverOrder.setTotalPrice(com.cymemex.maizeguest_android.utils.DateUtils.saveTwoPoint((totalPrice+DeliverPrice )));
				
				commonDliverOrder.setDatas(datas);
				// Pushed tasks are appended at the end, after the loaded pages.
				data.add(commonDliverOrder);
				adapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
	}

	@Override
	public void onYMKDeliveTaskDidProcessed(YMKDeliveTaskContent deliveTaskContent) {
		Log.i("yan", "----->\u4efb\u52a1\u5355\u88ab\u5176\u4ed6\u9001\u9910\u5458\u63a5\u8d70\u4e86");
		// For this notification the task detail carries the task id itself, not JSON.
		String taskId=deliveTaskContent.getTaskDetail();
		for (int i = 0; i < data.size(); i++) {
			// Removes the entries whose DeliveTaskId equals the pushed id.
			if(data.get(i).getDeliveTaskId().equals(taskId)){
				data.remove(i);
			}
		}
		// The adapter is null if the list was never shown.
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
		// Once the last task is gone, the shared flag is cleared and hint type "4" replaces the
		// list view.
		if(data.size()==0){
			DeliverCenterActivity.hasCommoOrder=false;
			DialogTools.showNoDataOrNoNet(context, content_hint, "4", "", "");
		}
	}
	  	
	
	  
}
