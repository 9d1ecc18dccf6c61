/*
 * Lets a customer swap one ordered dish for another dish from the same store, or cancel that dish.
 * On create it reads the store, dish and order ids from the launching intent and puts that one
 * dish in a pending list shown in a horizontal strip. It then loads the store's dishes and, once
 * they arrive, the store's categories; the category list and dish list are kept in step by
 * selectPosition, selectPosition1 and the scroll listener. Tapping a dish records choiceDishId,
 * choiceDishName and choiceDishPrice, and submit sends either AgreeChangeDish followed by
 * ChangeDish, or ChangeDish alone, depending on whether orderId is empty or singleChange is set.
 * In that first mode the pending list is rebuilt from the application's changeDishData on resume
 * and when a shop exchange notification arrives. Each successful change or cancel removes the
 * first pending entry, and the screen closes when none remain.
 */
package com.cymemex.maizeguest_android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;
import com.cymemex.maizeguest_android.adapter.ChangeDishMenuListAdapter;
import com.cymemex.maizeguest_android.adapter.ChangeMenuTitleAdapter;
import com.cymemex.maizeguest_android.adapter.ColorGalleryAdapter;
import com.cymemex.maizeguest_android.base.BaseActivity;
import com.cymemex.maizeguest_android.common.AndroidClientServiceConfig;
import com.cymemex.maizeguest_android.common.DishOrderClient;
import com.cymemex.maizeguest_android.common.MyApplication;
import com.cymemex.maizeguest_android.entity.AcceptedOrderFromShopContent;
import com.cymemex.maizeguest_android.entity.BeADeliveryRequestContent;
import com.cymemex.maizeguest_android.entity.CancelDishByShopNotifyContent;
import com.cymemex.maizeguest_android.entity.ChangeingDishEntity;
import com.cymemex.maizeguest_android.entity.DishArrivedNotifyContent;
import com.cymemex.maizeguest_android.entity.ExchangeDishByShopNotifyContent;
import com.cymemex.maizeguest_android.entity.LogingOnOtherDeviceNotifyContent;
import com.cymemex.maizeguest_android.entity.MenuListItemEntity;
import com.cymemex.maizeguest_android.entity.MenuTitleEntity;
import com.cymemex.maizeguest_android.entity.MenuXiFen;
import com.cymemex.maizeguest_android.http.HttpUtil;
import com.cymemex.maizeguest_android.http.SorcketService;
import com.cymemex.maizeguest_android.utils.DateUtils;
import com.cymemex.maizeguest_android.utils.DialogTools;
import com.cymemex.maizeguest_android.view.HorizontalListView;
import com.cymemex.maizeguest_android.http.IService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as a dish server observer from onCreate until onDestroy. Of the notification
 * callbacks, only onDishShopSendExchangeDish has a body.
 */
public class ChangeDishActivity extends BaseActivity implements View.OnClickListener,AndroidClientServiceConfig.DishServerNotifyInterface{
	private ImageView top_return;
	private LinearLayout tuiding_btn;
	private LinearLayout button_center_xian;
	private TextView hint_text;	
	private TextView store_name;
	private ListView classify_title_listview;
	private ActionSlideExpandableListView classify_detail_listview;
	private HorizontalListView horizontalListView;
	private LinearLayout submmit_btn;
	private ColorGalleryAdapter adapter;
	private ChangeMenuTitleAdapter adapter1;
	private ChangeDishMenuListAdapter adapter2;
	/**
	 * Dishes waiting to be changed, shown by ColorGalleryAdapter. Submit, cancel and the server
	 * callbacks all act on element 0, so its order matters.
	 */
	private List<ChangeingDishEntity> data = new ArrayList<ChangeingDishEntity>();
	/**
	 * Categories for the left list. Exactly one entry is checked "1" after a tap or scroll; all
	 * others are "0".
	 */
	private List<MenuTitleEntity> data1 = new ArrayList<MenuTitleEntity>();
	/**
	 * Dishes for the right list, sorted by DishTypeSort so each category's dishes sit together and
	 * selectPosition can find a category's first dish.
	 */
	public List<MenuListItemEntity> data2 = new ArrayList<MenuListItemEntity>();	
	ListScrollListener l;
	/**
	 * True while the dish list is touch-scrolled or flinging, false once idle. onScroll redraws
	 * the category list only while it is true.
	 */
	private boolean scrollFlag =false;
	/**用户选中的要换成的菜式*/
	public String choiceDishId = "";
	/**
	 * Like choiceDishId, this and choiceDishPrice stay empty until a dish with no sub-options is
	 * tapped. They are not cleared after a successful change.
	 */
	public String choiceDishName = "";
	public String choiceDishPrice = "";
	/**
	 * Sent as the remark of a change. Nothing in this class assigns it, so it is sent empty.
	 */
	public String beizhuStr = "";
	private String storeId;
	private String dishId;
	private String dishName;
	private String storeName;
	private String orderItemId;
	private String orderId;
	/**
	 * Defaults to true when the intent lacks the extra. When false, the submit button and its
	 * divider are hidden, leaving only the cancel button.
	 */
	private boolean isChanged;
	/**
	 * Only checked for null versus non-null. Non-null selects the same agree-then-change path as
	 * an empty orderId.
	 */
	private String singleChange;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_dish);
		// Flags the order page for reload, because a change or cancel made here alters the order.
		MyApplication.refreshMyOrderPage = true;
		Intent intent = getIntent();
		storeId = intent.getStringExtra("storeId");
		storeName = intent.getStringExtra("storeName");
		dishId = intent.getStringExtra("dishId");
		dishName = intent.getStringExtra("dishName");
		orderItemId = intent.getStringExtra("orderItemId");
		orderId = intent.getStringExtra("orderId");
		singleChange = intent.getStringExtra("singleChange");
		// All extras are read before init(), because init seeds the pending list and store title
		// from these fields.
		isChanged = intent.getBooleanExtra("isChanged", true);
		init();
		// The intent must carry "orderId", since equals is called on it directly. Empty orderId,
		// or any singleChange, hides the back arrow and shows both action buttons.
		if(orderId.equals("")||singleChange != null){
			top_return.setVisibility(View.GONE);
			button_center_xian.setVisibility(View.VISIBLE);
			tuiding_btn.setVisibility(View.VISIBLE);
		}
		// Applied after the block above, so isChanged decides the final visibility of submit and
		// its divider. The cancel button ends up visible in both branches.
		if(isChanged){
			submmit_btn.setVisibility(View.VISIBLE);
			button_center_xian.setVisibility(View.VISIBLE);
			tuiding_btn.setVisibility(View.VISIBLE);
		}else{
			submmit_btn.setVisibility(View.GONE);
			button_center_xian.setVisibility(View.GONE);
			tuiding_btn.setVisibility(View.VISIBLE);
		}
		// Paired with removeDishServerObserver in onDestroy; without that removal the activity
		// would keep receiving notifications after it is gone.
		AndroidClientServiceConfig.addDishServerObserver(this);
		// Starts the load chain. The category request is sent only from this request's success
		// handler.
		getStoreDishesUrl(storeId);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		// Clears cached images from memory each time the screen is no longer visible.
		ImageLoader.getInstance().clearMemoryCache();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only in the mode with empty orderId and no singleChange does the shared changeDishData
		// for this store replace the pending list. Each rebuilt entry gets an empty orderId. If
		// the store has no entry, the single dish seeded in init stays.
		if(orderId.equals("")&&singleChange == null){
			if(MyApplication.getInstance().changeDishData.get(storeId) != null){
				data.clear();
				List<ExchangeDishByShopNotifyContent> dishDatas = MyApplication.getInstance().changeDishData.get(storeId).getDishDatas();
				for(int i = 0;i<dishDatas.size();i++){
					ChangeingDishEntity changeingDishEntity = new ChangeingDishEntity();
					String storeIds = dishDatas.get(i).getBossID();
					String dishName = dishDatas.get(i).getDishName();
					String orderItemId = dishDatas.get(i).getSubOrderID();
					changeingDishEntity.setStoreId(storeIds);
					changeingDishEntity.setDishName(dishName);
					changeingDishEntity.setOrderItemIds(orderItemId);
					changeingDishEntity.setOrderId("");
					data.add(changeingDishEntity);
				}
				adapter.notifyDataSetChanged();
			}
		}		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AndroidClientServiceConfig.removeDishServerObserver(this);
	}


	/**
	 * Binds the views and adapters, sets the list click handlers, and seeds the pending list with
	 * the one dish from the intent. It must run after the intent fields are read.
	 */
	public void init(){
		hint_text = (TextView) findViewById(R.id.hint_text);
		store_name = (TextView) findViewById(R.id.store_name);
		store_name.setText(storeName+"：");
		button_center_xian = (LinearLayout) findViewById(R.id.button_center_xian);
		submmit_btn = (LinearLayout) findViewById(R.id.submmit_btn);
		submmit_btn.setOnClickListener(this);
		tuiding_btn = (LinearLayout) findViewById(R.id.tuiding_btn);
		tuiding_btn.setOnClickListener(this);
		horizontalListView = (HorizontalListView) findViewById(R.id.horizontalListView);		
		top_return = (ImageView) findViewById(R.id.top_return);
		top_return.setOnClickListener(this);
		classify_title_listview = (ListView) findViewById(R.id.classify_title_listview);
		classify_detail_listview = (ActionSlideExpandableListView) findViewById(R.id.classify_detail_listview);		
		
		adapter1 = new ChangeMenuTitleAdapter(this, data1);
		classify_title_listview.setAdapter(adapter1);
		
		adapter2 = new ChangeDishMenuListAdapter(this, data2);
		classify_detail_listview.setAdapter(adapter2);	
		
		classify_title_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Marks only the tapped category as checked, then redraws so the highlight moves.
				for(int i = 0;i<data1.size();i++){
					if(i==position){
						data1.get(i).setChecked("1");
					}else{
						data1.get(i).setChecked("0");
					}
				}
				adapter1.notifyDataSetChanged();
				// Jumps the dish list to the first dish of the tapped category, then scrolls it by
				// a further 5 pixels over 100 ms.
				classify_detail_listview.setSelection(selectPosition(position));
				classify_detail_listview.smoothScrollBy(5, 100);
			}
		});
		
		// Created here but attached only after dishes load, so onScroll never runs against an
		// empty or half-filled list.
		l = new ListScrollListener();
		classify_detail_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Checks run in this order: the dish is still valid (not sold out), it is not
				// already being changed, and the store is open. Each failing check shows its own
				// toast. Dishes with sub-options pass these checks but are not selected and show
				// no message.
				if(data2.get(position).isIsValid()){
					if(!data2.get(position).isChangeDish()){
						if(data2.get(position).isStoreIsOpen()){
							List<MenuXiFen> xifenLists = data2.get(position).getXifenList();
							if(xifenLists.size()<=0){
								choiceDishId = data2.get(position).getID();//记录选中的id
								choiceDishName = data2.get(position).getName();
								choiceDishPrice = data2.get(position).getPrice();
								// Single selection: only the tapped dish is checked, and every
								// sub-option of every dish loses its focus flag.
								for(int i = 0;i<data2.size();i++){
									if(i==position){
										data2.get(i).setCheckState(true);//只改变是否选中状态
									}else{
										data2.get(i).setCheckState(false);
									}
									List<MenuXiFen> xifenList = data2.get(i).getXifenList();
									if(xifenList.size()>0){
										for(int j=0;j<xifenList.size();j++){
											xifenList.get(j).setFockedFlag(false);
										}
									}
								}						
								adapter2.notifyDataSetChanged();	
							}
						}else{
							Toast.makeText(context,"店铺正在休息中" , 1000).show();
						}
					}else{
						Toast.makeText(context,"不能选择换菜中的菜式" , 1000).show();
					}
				}else{
					Toast.makeText(context,"该菜已卖完" , 1000).show();
				}
			}
		});

		
		// Seeds the pending list with exactly one entry built from the intent extras, before the
		// adapter that displays it is created.
		data.clear();
		ChangeingDishEntity changeingDishEntity = new ChangeingDishEntity();
		changeingDishEntity.setDishName(dishName);
		changeingDishEntity.setOrderItemIds(orderItemId);
		changeingDishEntity.setOrderId(orderId);
		changeingDishEntity.setStoreId(storeId);
		data.add(changeingDishEntity);
		adapter = new ColorGalleryAdapter(this, data);
		horizontalListView.setAdapter(adapter);		
	}
	
	/**
	 * Maps a category index to the index of the first dish whose category name matches. For
	 * example, with dish categories [A, A, B, B, B] and category B at index 1, it returns 2. It
	 * returns 0 when there is no match or the position is negative.
	 */
	public int selectPosition(int position) {
		int point = 0;
		if (position >= 0) {
			String classifyName1 = data1.get(position).getTitleName();
			for (int i = 0; i < data2.size(); i++) {//根据索引值，获得当前列表中的分类名称
				String classifyName2 = data2.get(i).getDishTypeName();
				if (classifyName1.equals(classifyName2)) {//判断二者是否相同
					point = i;//找到相同的点的值并返回
					break;
				}
			}
		}
		return point;
	}
	
	/**
	 * Reverse of selectPosition: finds the category index whose name matches the dish at position,
	 * or 0 if none matches. position must be a valid index into data2.
	 */
	public int selectPosition1(int position) {
		int point = 0;
		String classifyName1 = data2.get(position).getDishTypeName();//获取当前位置菜式的分类名称
		for (int i = 0; i < data1.size(); i++) {
			String classifyName2 = data1.get(i).getTitleName();
			if (classifyName1.equals(classifyName2)) {
				point = i;
				break;
			}
		}
		return point;
	}
	
	
	/** 当listview滚动时触发的事件 */
	class ListScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:// 停止滚动
				scrollFlag = false;
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// 手指触摸滚动
				scrollFlag = true;
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:// 用户之前曾碰滚动屏幕然后离开，ListView还在依照惯性继续滚动
				scrollFlag = true;
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
			//判断是否是当前选中的分类
			if(data2.size()>0){
				for(int i =0; i<data1.size(); i++){
					if(i==selectPosition1(firstVisibleItem)){
						data1.get(i).setChecked("1");
					}else{
						data1.get(i).setChecked("0");
					}
				}
				if(scrollFlag){//只在滚动中刷新分类列表
					adapter1.notifyDataSetChanged();//进行适配器的刷新操作
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Empty orderId or singleChange present: AgreeChangeDish is sent first, with isByCus
		// false. Otherwise ChangeDish is sent directly, with isByCus true. Both act on the first
		// pending entry and need a dish to have been chosen.
		case R.id.submmit_btn:
			if(orderId.equals("")||singleChange != null){
				if(choiceDishId.equals("")){
					showMsg("请选择您要换的菜式");
					break;
				}
				if(data.size()>0){
					agreeChangeDishUrl(data.get(0).getOrderItemIds(), choiceDishId, choiceDishName, choiceDishPrice, beizhuStr, false);
				}
			}else{
				if(choiceDishId.equals("")){
					showMsg("请选择您要换的菜式");
					break;
				}else{
					if(!orderId.equals("")&&singleChange == null){
						if(data.size()>0){
							changeDishUrl(data.get(0).getOrderItemIds(), choiceDishId, choiceDishName, choiceDishPrice, beizhuStr, true);
						}
					}
				}
			}
			break;
		case R.id.tuiding_btn:
			// Cancellation goes through a confirmation dialog rather than being sent at once.
			showAlert(this,"温馨提示","确定要退订吗?");
			break;
		case R.id.top_return:
			finish();
			break;
		}
	}
	
	/**退订弹出框*/
	public void showAlert(Activity activity,String title, String message){
		final AlertDialog dlg = new AlertDialog.Builder(activity).create();
		if (!isFinishing()){
			dlg.show();
		}

		View view = activity.getLayoutInflater().inflate(R.layout.dialog_home_setaddress_layout, null);
		TextView title_str = (TextView) view.findViewById(R.id.title_str);
		TextView content_str = (TextView) view.findViewById(R.id.content_str);    		
		Button cancle_btn = (Button) view.findViewById(R.id.cancle_btn);
		Button queding_btn = (Button) view.findViewById(R.id.queding_btn);

		title_str.setText(title);
		content_str.setText(message);

		cancle_btn.setText("取消");
		queding_btn.setText("退订");

		cancle_btn.setOnClickListener(new View.OnClickListener() {            
			@Override
			public void onClick(View arg0) {
				dlg.cancel();
			}
		});

		queding_btn.setOnClickListener(new View.OnClickListener() {            
			@Override
			public void onClick(View arg0) {
				if(data!=null){
					if(data.size()>0){
						cancleOrderItemUrl(data.get(0).getOrderItemIds(),data.get(0).getOrderId(),data.get(0).getStoreId());
					}
				}
				dlg.cancel();
			}
		});
		dlg.setCanceledOnTouchOutside(false);
		dlg.getWindow().setContentView(view);
	}
	
	/**
	 * Rebuilds data1 from the response's "data" array and checks only the first category. The
	 * progress dialog started by getStoreDishesUrl is stopped here, whether parsing succeeds or
	 * throws, and also on failure.
	 */
	public void getDishTypesUrl(String storeId,final String hasClassStr){
		RequestParams requestParams = new RequestParams();
		requestParams.put("storeId", storeId);
		String url = IService.baseUrl+MyApplication.ItemSystemUrl+"V2/DishType/GetDishTypes";
		HttpUtil.get("post", url, requestParams, new JsonHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				Toast.makeText(ChangeDishActivity.this,"网络异常，请检查您的网络",0).show();
				DialogTools.stopProgressDialog();
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response1) {		
				try {			
					data1.clear();
					JSONArray dataArray = response1.getJSONArray("data");
					for(int i=0;i<dataArray.length();i++){
						MenuTitleEntity menuTile = new MenuTitleEntity();
						JSONObject dataObject = dataArray.getJSONObject(i);
						menuTile.setTitleId(dataObject.getString("ID"));
						menuTile.setTitleName(dataObject.getString("Name"));
						if(i==0){
							menuTile.setChecked("1");
						}else{
							menuTile.setChecked("0");
						}
						data1.add(menuTile);
					}
					adapter1.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}	
				DialogTools.stopProgressDialog();
			}
		});	
	}
	
	
	
	
/**
 * Shows a progress dialog and requests every dish of the store. On success it fills data2, marks
 * dishes already being changed, sorts, attaches the scroll listener and then requests the
 * categories. The progress dialog is stopped by the failure handler here or by getDishTypesUrl.
 */
public void getStoreDishesUrl(final String storeId) {
	DialogTools.startProgressDialog(this);
	RequestParams requestParams = new RequestParams();
	requestParams.put("storeId", storeId);
	String url = IService.baseUrl+MyApplication.ItemSystemUrl+"V3/Dish/GetStoreDishes";
	HttpUtil.get("post", url, requestParams, new JsonHttpResponseHandler() {
		@Override
		public void onFailure(int statusCode,Header[] headers,Throwable throwable,JSONObject errorResponse) {
			Toast.makeText(ChangeDishActivity.this, "网络异常，请检查您的网络",0).show();
			DialogTools.stopProgressDialog();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
			try {	
				data2.clear();//先清空
				// Names of this store's pending changes joined with trailing commas, for example
				// "Tofu,Fish,".
				String changeDishName = "";
				if(MyApplication.getInstance().changeDishData.get(storeId) != null){
					List<ExchangeDishByShopNotifyContent> dishDatas = MyApplication.getInstance().changeDishData.get(storeId).getDishDatas();				
					for (int j = 0; j < dishDatas.size(); j++) {
						changeDishName  += dishDatas.get(j).getDishName()+",";
					}
				}
				String hasMenuTitleIdStr = "";
				JSONArray dataArray = response.getJSONArray("data");
				for (int i = 0; i < dataArray.length(); i++) {
					MenuListItemEntity dishEntity = new MenuListItemEntity();
					JSONObject dataObject = dataArray.getJSONObject(i);
					String ID = dataObject.getString("ID");
					String Name = dataObject.getString("Name");
					dishEntity.setCheckState(true);
					dishEntity.setBelongStoreId(storeId);
					dishEntity.setID(ID);// 菜式ID
					dishEntity.setImage(dataObject.getString("Image"));// 菜的图片
					dishEntity.setName(Name);// 菜的名字
					dishEntity.setIsDiscount(dataObject.getBoolean("IsDiscount"));
					dishEntity.setDishTypeId(dataObject.getString("DishTypeId"));// 所属标题
					dishEntity.setPrice(DateUtils
							.saveTwoPoint(Double.parseDouble(dataObject.getString("Price"))));// 菜的价格
					dishEntity.setOriginalPrice(DateUtils
							.saveTwoPoint(Double.parseDouble(dataObject.getString("OriginalPrice"))));
					dishEntity.setSupportCount(dataObject.getString("SupportCount"));// 点赞的次数
					dishEntity.setDishTypeName(dataObject.getString("DishTypeName"));// 所属标题的名字
					dishEntity.setGift(dataObject.getString("Gift"));// 是否是赠送的
					dishEntity.setNumber(0);
					dishEntity.setCheckState(false);
					dishEntity.setIsPack(dataObject.getBoolean("IsPack"));// 是否需要打包
					dishEntity.setIsValid(dataObject.getBoolean("IsValid"));// 菜是否还有效
					dishEntity.setStoreIsOpen(dataObject.getBoolean("StoreIsOpen"));//店铺是否打开开始接单
					dishEntity.setExpend(false);// 默认不展开
					// Substring test against the joined names: a dish named "Fish" matches
					// "Tofu,Fish,". The dish being replaced (ID equals dishId) is also marked, so
					// neither can be chosen as the replacement.
					if(changeDishName.contains(Name)||ID.equals(dishId)){
						dishEntity.setChangeDish(true);
					}else{
						dishEntity.setChangeDish(false);
					}				
					// Sub-options of the dish. Each carries the parent's DishTypeId and starts
					// with a count of 0 and no focus.
					JSONArray DishItemsArray = dataObject.getJSONArray("DishItems");
					List<MenuXiFen> xifenList = new ArrayList<MenuXiFen>();
					for(int j=0;j<DishItemsArray.length();j++){
						JSONObject DishItemsObject = DishItemsArray.getJSONObject(j);
						MenuXiFen menuXiFen = new MenuXiFen();
						String xID = DishItemsObject.getString("ID");
						String xName = DishItemsObject.getString("Name");
						double Price = DishItemsObject.getDouble("Price");
						double OriginalPrice = DishItemsObject.getDouble("OriginalPrice");
						menuXiFen.setID(xID);
						menuXiFen.setName(xName);
						menuXiFen.setPrice(Price);
						menuXiFen.setOriginalPrice(OriginalPrice);
						menuXiFen.setDishNumber(0);
						menuXiFen.setDishTypeID(dataObject.getString("DishTypeId"));
						menuXiFen.setFockedFlag(false);
						xifenList.add(menuXiFen);		
					}
					dishEntity.setXifenList(xifenList);
					dishEntity.setDishTypeSort(dataObject.getInt("DishTypeSort"));
					data2.add(dishEntity);
				}
				// Sorting must come before attaching the scroll listener and loading categories,
				// because both map between the lists by position.
				sort(data2);
				adapter2.notifyDataSetChanged();
				
				// The hint text shows only when the store returned no dishes.
				if(data2.size()>0){
					hint_text.setVisibility(View.GONE);
				}else{
					hint_text.setVisibility(View.VISIBLE);
				}			
				classify_detail_listview.setOnScrollListener(l);//注册ListView的监听事件		
				// The category request is sent only after the dish list is filled, so
				// selectPosition has dishes to search.
				getDishTypesUrl(storeId,hasMenuTitleIdStr);		
			} catch (JSONException e) {
				e.printStackTrace();
			}			
		}
	});
}	
	
	//按分类排序号升序排列
	public void sort(List<MenuListItemEntity> data){
		if(data!= null){
			Collections.sort(data, new Comparator<MenuListItemEntity>() {
				@Override
				public int compare(MenuListItemEntity arg0, MenuListItemEntity arg1) {
					int dateA = arg0.getDishTypeSort();
					int dateB = arg1.getDishTypeSort();
					return dateA == dateB ? 0 : (dateA > dateB ? 1 : -1);
				}
			});
		}
	}
	
	/**
	 * Marks the first dish whose name equals the notified dish name exactly, so it can no longer
	 * be chosen. This is stricter than the substring test used when loading.
	 */
	public void filterChangeDish(ExchangeDishByShopNotifyContent content){
		for(int i = 0;i<data2.size();i++){
			if(content.getDishName().equals(data2.get(i).getName())){
				data2.get(i).setChangeDish(true);
				break;
			}
		}
		adapter2.notifyDataSetChanged();
	}
	
	/**退订菜式*/
	public void cancleOrderItemUrl(final String orderItemIds,final String orderId,final String storeId){
		RequestParams requestParams = new RequestParams();
		requestParams.put("OrderItemId", orderItemIds);
		requestParams.put("isByCus", Boolean.valueOf(true));
		String url = IService.baseUrl+MyApplication.ItemSystemUrl+"Order/CancelDish";
		HttpUtil.get("post", url, requestParams, new JsonHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				Toast.makeText(ChangeDishActivity.this,"访问出错，错误码"+statusCode,0).show();	
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					JSONObject dataObject  = response.getJSONObject("data");
					if(dataObject.getBoolean("state")){
						long androidClient;
						androidClient = DishOrderClient.getSharedCusDishClient();
						if(SorcketService.isConnAndroidClient(androidClient)){
							DishOrderClient.DOCancelDishByCus(androidClient,storeId,orderId,orderItemIds);
						}
						if(data.size()>0){
							// The shared store is only touched when it holds anything. Entry 0 is
							// removed because the dialog sent data.get(0)'s ids.
							if(MyApplication.getInstance().changeDishData.size()>0){
								MyApplication.getInstance().deleteChangeDishData(data.get(0));
							}
							data.remove(0);
							if(data.size()<=0){
								finish();
							}
						}
						showMsg("退订成功");
						adapter.notifyDataSetChanged();
					}else{
						showMsg("退订失败");
					}
				}catch (JSONException e) {
					e.printStackTrace();
				}
			}	
		});	
	}
	
	/**
	 * First step of a change: only OrderItemId is sent. When the server's state is true, it calls
	 * changeDishUrl with the same arguments; otherwise it shows the server's "value" text.
	 */
	public void agreeChangeDishUrl(final String orderItemIds,final String newDishId,final String newDishName,final String newDishPrice,
			final String remark,final boolean isByCus){
		RequestParams requestParams = new RequestParams();
		requestParams.put("OrderItemId", orderItemIds);
		String url = IService.baseUrl+MyApplication.ItemSystemUrl+"Order/AgreeChangeDish";
		HttpUtil.get("post", url, requestParams, new JsonHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				Toast.makeText(ChangeDishActivity.this,"访问出错，错误码"+statusCode,0).show();	
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					JSONObject dataObject  = response.getJSONObject("data");
					if(dataObject.getBoolean("state")){
						changeDishUrl(orderItemIds, newDishId, newDishName, newDishPrice, remark, isByCus);
					}else{
						Toast.makeText(context, dataObject.getString("value"),0).show();	
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}	
		});	
	}
	
	
	
	
	
	
	/**
	 * Sends the replacement dish, its name, price, remark and isByCus. When the server's state is
	 * true, it notifies the socket client with the activity's storeId and orderId fields (not with
	 * the arguments), then updates the pending list or finishes.
	 */
	public void changeDishUrl(final String orderItemIds,final String newDishId,final String newDishName,final String newDishPrice,
			final String remark,final boolean isByCus){
		RequestParams requestParams = new RequestParams();
		requestParams.put("orderItemId", orderItemIds);
		requestParams.put("newDishId", newDishId);
		requestParams.put("newDishName", newDishName);
		requestParams.put("newDishPrice", newDishPrice);
		requestParams.put("remark", remark);
		requestParams.put("isByCus", Boolean.valueOf(isByCus));
		String url = IService.baseUrl+MyApplication.ItemSystemUrl+"v3/Order/ChangeDish";
		HttpUtil.get("post", url, requestParams, new JsonHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				Toast.makeText(ChangeDishActivity.this,"访问出错，错误码"+statusCode,0).show();	
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					JSONObject dataObject = response.getJSONObject("data");					
					if(dataObject.getBoolean("state")){
						long androidClient;
						androidClient = DishOrderClient.getSharedCusDishClient();
						if(SorcketService.isConnAndroidClient(androidClient)){
							DishOrderClient.DOExchangeDishByCus(androidClient,storeId,orderId,orderItemIds);
						}
						// Same mode test as in onClick. The first pending entry is removed from
						// the shared data and from the list. The screen stays open while entries
						// remain, keeping the previous choiceDishId, and closes after the last
						// one, flagging the home page's change and gift items for reload.
						if(orderId.equals("")||singleChange != null){
							if(data.size()>0){
								if(MyApplication.getInstance().changeDishData.size()>0){
									MyApplication.getInstance().deleteChangeDishData(data.get(0));
								}
								data.remove(0);
								if(data.size()<=0){									
									finish();
									MyApplication.refreshChangeDishOrGiftInfo = true;//标识需要重新刷新首页的赠送项和换菜项
								}
							}else{
								finish();
							}
						}else{
							finish();
						}
						showMsg("换菜成功");
						adapter.notifyDataSetChanged();						
					}else{
						showMsg(dataObject.getString("value"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}	
		});	
	}
	
	
	/**
	 * This and every notification callback below, except onDishShopSendExchangeDish, has an empty
	 * body, so those server events leave this screen unchanged.
	 */
	@Override
	public void onLoginSuccess() {
		
	}
	
	@Override
	public void onDishDidAcceptedByShop(AcceptedOrderFromShopContent content) {
		
	}
	/**店家发来换菜通知时刷新待换菜列表*/
	@Override
	public void onDishShopSendExchangeDish(ExchangeDishByShopNotifyContent content) {
		if(orderId.equals("")||singleChange != null){
			if(MyApplication.getInstance().changeDishData.get(content.getBossID()) != null){
				data.clear();
				for(int i = 0;i<MyApplication.getInstance().changeDishData.get(content.getBossID()).getDishDatas().size();i++){
					ChangeingDishEntity changeingDishEntity = new ChangeingDishEntity();
					String storeId = MyApplication.getInstance().changeDishData.get(content.getBossID()).getDishDatas().get(i).getBossID();
					String dishName = MyApplication.getInstance().changeDishData.get(content.getBossID()).getDishDatas().get(i).getDishName();
					String orderItemId = MyApplication.getInstance().changeDishData.get(content.getBossID()).getDishDatas().get(i).getSubOrderID();
					changeingDishEntity.setStoreId(storeId);
					changeingDishEntity.setDishName(dishName);
					changeingDishEntity.setOrderItemIds(orderItemId);
					changeingDishEntity.setOrderId("");
					data.add(changeingDishEntity);
				}
				adapter.notifyDataSetChanged();
				filterChangeDish(content);
			}
		}	
	}
	
	@Override
	public void onDishShopCancleDish(CancelDishByShopNotifyContent content) {
	
	}
	
	@Override
	public void onDishShopWillArrived(DishArrivedNotifyContent content) {
				
	}

	@Override
	public void onDisconnectedWithServer() {
		
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_DOWN){
			final AlertDialog dlg = new AlertDialog.Builder(this).create();
			if (!isFinishing()){
				dlg.show();
			}

			View view = getLayoutInflater().inflate(R.layout.dialog_home_setaddress_layout, null);
			TextView title_str = (TextView) view.findViewById(R.id.title_str);
			TextView content_str = (TextView) view.findViewById(R.id.content_str);    		
			Button cancle_btn = (Button) view.findViewById(R.id.cancle_btn);
			Button queding_btn = (Button) view.findViewById(R.id.queding_btn);

			title_str.setText("温馨提示");
			content_str.setText("您还没完成换菜流程是否退出？");

			cancle_btn.setText("取消");
			queding_btn.setText("退出");

			cancle_btn.setOnClickListener(new View.OnClickListener() {            
				@Override
				public void onClick(View arg0) {
					dlg.cancel();
				}
			});

			queding_btn.setOnClickListener(new View.OnClickListener() {            
				@Override
				public void onClick(View arg0) {
					MyApplication.refreshChangeDishOrGiftInfo = false;
					finish();
				}
			});
			dlg.setCanceledOnTouchOutside(false);
			dlg.getWindow().setContentView(view);
			return true;
		}else{
			return super.dispatchKeyEvent(event);
		}
	}

	@Override
	public void onAccountLogonOnOtherDevice(
			LogingOnOtherDeviceNotifyContent notifyContent) {
		
	}


	@Override
	public void onRecvDeliverOffer(BeADeliveryRequestContent content) {
		
	}

	@Override
	public void onOrderDidSignedByDelivery() {
		
	}

	@Override
	public void onOrderDidBySended() {
		
	}

	@Override
	public void onNewOrderFromCus(NewOrderFromCusContent content) {
		
	}

	@Override
	public void onAcceptOrderOnOtherEndPoint(
			AcceptedOrderFromShopContent content) {
		
	}

	@Override
	public void onExchangeOrderOnOtherEndPoint(
			ExchangeDishByShopNotifyContent content) {
		
	}

	@Override
	public void onCancelOrderOnOtherEndPoint(
			CancelDishByShopNotifyContent content) {
		
	}

	@Override
	public void onRecvExchangeRequestByCus(ReplayExchangeRequestContent content) {
		
	}

	@Override
	public void onRecvCancelRequestByCus(CancelRequestByCusContent content) {
		
	}

	@Override
	public void onNewDeliveOrdersByShopNotify() {
		
	}

	@Override
	public void onCusSigned(CusSignedDishesNotifyPacket content) {
		
	}

	@Override
	public void onOrderDidPrintedByOrtherEndPointNotify(
			OrderDidPrintedNotifyPacket content) {
		
	}

	/**
	 * Argument-less variant of onAccountLogonOnOtherDevice; also empty.
	 */
	@Override
	public void onAccountLogonOnOtherDevice() {
		
	}

	@Override
	public void onSignMoneyDidGotOnOtherEndPointNotify(
			SignMoneyDidGotOnOtherEndPoints content) {
		
	}

	@Override
	public void onQuickSignMoneyDidGotOnOtherEndPointNotify(
			QuickSignMoneyDidGotOnOtherEndPoints content) {
		
	}

	@Override
	public void onCancelMasterOrderToCusByShopNotify(
			CancelMasterOrderByShopContent content) {
		
	}

	@Override
	public void onCancelMasterOrderToShopByShopNotify(
			CancelMasterOrderByShopContent content) {
		
	}

	@Override
	public void onAcceptMasterDishsPointNotifyCus(
			AcceptMasterDishesContent content) {
		
	}

	@Override
	public void onAcceptMasterDishsPointNotifyShop(
			AcceptMasterDishesContent content) {
		
	}
	/**
	 * Empty, like the other notification callbacks, so deliveries sent for other stores have no
	 * effect here.
	 */
	@Override
	public void onOrderDidBySendedForOtherStore() {
	}
	
}
