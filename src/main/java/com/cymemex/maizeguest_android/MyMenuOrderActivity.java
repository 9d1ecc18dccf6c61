/*
 * Shows a cart of dishes grouped by store and turns the checked dishes into an order. The cart
 * lives in MyApplication's app-wide map; onResume copies it into data2, which backs the list
 * adapter, and updateData works out the total, the select-all icon and whether the order button
 * works from the check flags. The order button checks login, address and sign password, then opens
 * a confirmation dialog that flattens checked dishes and gifts into the parallel list fields and
 * starts createOrderThread. That thread posts a result code to handler, which on success sends a
 * socket notice, removes the ordered dishes and opens the order list. onCreate also fetches
 * per-store points and writes them into both data2 and the map.
 */
package com.cymemex.maizeguest_android;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cymemex.maizeguest_android.adapter.MenuOrderListAdapter;
import com.cymemex.maizeguest_android.base.BaseActivity;
import com.cymemex.maizeguest_android.common.DishOrderClient;
import com.cymemex.maizeguest_android.common.MyApplication;
import com.cymemex.maizeguest_android.entity.Gifts;
import com.cymemex.maizeguest_android.entity.MenuListItemEntity;
import com.cymemex.maizeguest_android.entity.MenuOrderItemEntity;
import com.cymemex.maizeguest_android.entity.OrderInfo;
import com.cymemex.maizeguest_android.http.HttpUtil;
import com.cymemex.maizeguest_android.http.JsonClient;
import com.cymemex.maizeguest_android.http.SorcketService;
import com.cymemex.maizeguest_android.jpush.NotifyService;
import com.cymemex.maizeguest_android.locus.SetPasswordActivity;
import com.cymemex.maizeguest_android.utils.DateUtils;
import com.cymemex.maizeguest_android.utils.DialogTools;
import com.cymemex.maizeguest_android.utils.SharedPreferencesUtil;
import com.cymemex.maizeguest_android.http.IService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyMenuOrderActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * One entry per store, each holding its dishes and gifts; rebuilt from the global map on every
	 * onResume and shared with the adapter by reference, so it is refilled in place, never
	 * replaced.
	 */
	public List<MenuOrderItemEntity> data2 = new ArrayList<MenuOrderItemEntity>();
	//ListView
	private ListView menu_order_listview;
	private FrameLayout content_fl2;
	public MenuOrderListAdapter adapter=null;
	
	/**
	 * Parallel lists filled by the confirm button just before createOrderThread starts: index i of
	 * dishIds, dishPrices and remarks describe the same dish unit, while donationIds is
	 * independent.
	 */
	List<String> dishIds=null;
	List<String> dishPrices=null;
	List<String> donationIds=null;
	List<String> remarks=null;
	
	private ImageView all_check,top_return;//是否勾选
	private RelativeLayout diancan_btn_rl;//订餐提示按钮
	private TextView qisong_hint_tv,diancan_btn;//起送价提示语、点餐按钮
	
	private ImageView delete_menu_order;//删除菜单
	private LinearLayout all_check_ll;//全选菜单


	///总共金额
	private TextView totle_money;
	/**
	 * True only when every dish in data2 is checked, as last worked out by updateData; it is also
	 * true when there are no dishes, and the select-all click reads it to decide which way to
	 * toggle.
	 */
	boolean allcheckState=true;
	/**
	 * Set from the success message in handler; createOrderThread uses a local of the same name,
	 * not this field.
	 */
	JSONObject dataObject;
  
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_menu_order);
		
		
		// init must come first, because onResume runs after onCreate and uses adapter,
		// all_check_ll, content_fl2 and totle_money.
		init();
		// Points are looked up by the location stored under Longitude and Latitude; the reply is
		// matched to stores by StoreId.
		getIntegralListUrl(SharedPreferencesUtil.gainData(context, "Longitude"), 
				SharedPreferencesUtil.gainData(context, "Latitude"));
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// The list is rebuilt from the global map each time the screen returns, so items added or
		// changed on other screens show up; the entries are the map's own value objects.
		data2.clear();
		Iterator<Map.Entry<String, MenuOrderItemEntity>> it = MyApplication.getInstance().data.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, MenuOrderItemEntity> entry =  it.next();
			data2.add(entry.getValue());
		}
		
		adapter.notifyDataSetChanged();
		
		// With nothing in the cart the select-all row is hidden and the content area is swapped
		// for the empty placeholder.
		if(data2.size()<=0){
			//隐藏全选
			all_check_ll.setVisibility(View.GONE);
			content_fl2.removeAllViews();
			DialogTools.showNoDataOrNoNet(MyMenuOrderActivity.context, 
					content_fl2, "1", "您的餐单暂无任何数据", "赶快添加吧");
		}
		
		//刷新数据
		updateData(totle_money);
	}
	
	
	//点餐清空当前勾选的订单
	public void clearCheckedOrder(){
		
		// Works per store: first collects the IDs of its checked dishes, then removes every dish
		// whose ID is in that list, so an unchecked dish with the same ID is removed too.
		for (int i = 0; i < data2.size(); i++) {
			
			List<String> dishIds = new ArrayList<String>();
			
			for (int j = 0; j < data2.get(i).getDish_menu().size(); j++) {
				if(data2.get(i).getDish_menu().get(j).isCheckState()){
					//获取该商店勾选的商品ID
					dishIds.add(data2.get(i).getDish_menu().get(j).getID());
				}
			}
			
			//移除该商店下的所以勾选了的商品
			for (int j = 0; j < data2.get(i).getDish_menu().size(); j++) {
				for (int j2 = 0; j2 < dishIds.size(); j2++) {
					if(data2.get(i).getDish_menu().get(j).getID().equals(dishIds.get(j2))){
						data2.get(i).getDish_menu().remove(j);
						//移除后下一个商品移到当前位置
						j--;
						break;
					}
				}
			}
		}
		
		//清空全局菜单数据
		MyApplication.getInstance().data.clear();
		
		
		// The global map is cleared and refilled from data2, so it ends up holding the same stores
		// with only unchecked dishes left; a store whose dishes are all gone is still saved.
		for (int i = 0; i < data2.size(); i++) {
			//重新保存数据
			MyApplication.getInstance().xiadansavaData(data2.get(i));
		}
		
	}
	
	
	//检查是否有选择物品
	public boolean CheckOnlyOneOrderChecked(){
		
		// Returns true at the first checked dish in any store; false when none is checked,
		// including when data2 is empty.
		boolean checkFlag=false;
		for (int i = 0; i < data2.size(); i++) {
			for (int j = 0; j < data2.get(i).getDish_menu().size(); j++) {
				if(data2.get(i).getDish_menu().get(j).isCheckState()){
					return true;
				}
			}
		}
		
		return checkFlag;
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes a progress dialog the confirm button may still be showing if the screen closes
		// while an order is pending.
		DialogTools.stopProgressDialog();
	}
	
	
	///更改数据
	public void updateData(TextView totle_money){

		// moneyTotal sums every store; ItemMoneyTotal and qisongMoney are reset per store, and
		// chaJia adds up each short store's shortfall.
		double moneyTotal=0;
		allcheckState=true;
		
		double chaJia=0;
		boolean canToPay=true;
		
		double ItemMoneyTotal=0;
		double qisongMoney=0;
		
		boolean itemShopCheck;
		
		
		//计算总价
		for (int i = 0; i < data2.size(); i++) {
			
			itemShopCheck=false;
			ItemMoneyTotal=0;
			qisongMoney=0;
			
			//获取起送价
			if(data2.get(i).getQisong_price()!=null){
				// A store with no qisong_price uses 0, so any checked total passes its check.
				qisongMoney=Double.parseDouble(data2.get(i).getQisong_price());
			}
			for (int j = 0; j < data2.get(i).getDish_menu().size(); j++) {
				if(data2.get(i).getDish_menu().get(j).isCheckState()){
					//判断是否加了打包费
					if(data2.get(i).getDish_menu().get(j).isIsPack()){
						// Each unit is priced with its pack price added when isIsPack is set; e.g.
						// number 2, price 8, pack price 1 gives 2*(8+1)=18.
						moneyTotal+=data2.get(i).getDish_menu().get(j).getNumber()*(Double.parseDouble(data2.get(i).getDish_menu().get(j).getPrice())
								+Double.parseDouble(data2.get(i).getDish_menu().get(j).getPackPrice()));
						
						ItemMoneyTotal+=data2.get(i).getDish_menu().get(j).getNumber()*(Double.parseDouble(data2.get(i).getDish_menu().get(j).getPrice())
								+Double.parseDouble(data2.get(i).getDish_menu().get(j).getPackPrice()));
					}else {
						moneyTotal+=data2.get(i).getDish_menu().get(j).getNumber()*Double.parseDouble(data2.get(i).getDish_menu().get(j).getPrice());
						
						ItemMoneyTotal+=data2.get(i).getDish_menu().get(j).getNumber()*Double.parseDouble(data2.get(i).getDish_menu().get(j).getPrice());
					}
					itemShopCheck=true;
				}else {
					// A single unchecked dish anywhere is enough to turn the select-all icon off.
					allcheckState=false;
				}
			}
			
			// The store's send fee is added when its own check_state is set, whether or not any of
			// its dishes is checked.
			if(data2.get(i).isCheck_state()){
				//加配送费
				moneyTotal+=Double.parseDouble(data2.get(i).getSend_free());
				ItemMoneyTotal+=Double.parseDouble(data2.get(i).getSend_free());
			}
			
			
			//判断是否满起送价
			if(ItemMoneyTotal<qisongMoney&&itemShopCheck){
				//不能下单
				canToPay=false;
				chaJia+=qisongMoney-ItemMoneyTotal;
			}
			
		}
		
		
		totle_money.setText(""+DateUtils.saveTwoPoint(moneyTotal));
		
		if(allcheckState){
			all_check.setBackgroundResource(R.drawable.goug);
		}else {
			all_check.setBackgroundResource(R.drawable.nogoug);
		}
		
	    //判断是否满起送价
		if(canToPay){
			//生成订单
			diancan_btn_rl.setOnClickListener(this);
			diancan_btn.setTextColor(Color.parseColor("#1E0000"));
			qisong_hint_tv.setVisibility(View.GONE);
			
		}else{
			//还差**
			diancan_btn_rl.setOnClickListener(null);
			diancan_btn.setTextColor(Color.parseColor("#666666"));
			qisong_hint_tv.setVisibility(View.VISIBLE);
			qisong_hint_tv.setText("(还差"+DateUtils.saveTwoPoint(chaJia)+"元)");
		}
		
	}
	
	private void init() {
		
		content_fl2 = (FrameLayout) findViewById(R.id.content_fl2);

		top_return=(ImageView) findViewById(R.id.top_return);
		top_return.setOnClickListener(this);
		
		//全选菜单
		all_check_ll=(LinearLayout) findViewById(R.id.all_check_ll);
		
		//删除菜单
		delete_menu_order=(ImageView) findViewById(R.id.delete_menu_order);
		delete_menu_order.setOnClickListener(this);
		
		//餐单列表
		menu_order_listview = (ListView) findViewById(R.id.menu_order_listview);
		// The adapter gets data2 itself, so after refilling or editing that list
		// notifyDataSetChanged is enough to redraw.
		adapter = new MenuOrderListAdapter(this,data2);
		menu_order_listview.setAdapter(adapter);
		
		//总共金额
		totle_money=(TextView) findViewById(R.id.totle_money);

		//起送价提示语
		qisong_hint_tv=(TextView) findViewById(R.id.qisong_hint_tv);
		
		//点餐
		diancan_btn=(TextView) findViewById(R.id.diancan_btn);
		diancan_btn_rl=(RelativeLayout) findViewById(R.id.diancan_btn_rl);
		// This listener set here can be removed or restored by updateData depending on the qisong
		// check.
		diancan_btn_rl.setOnClickListener(this);
		
		//全选
		all_check=(ImageView) findViewById(R.id.all_check);
		all_check.setOnClickListener(this);
	}

	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.top_return:
			finish();
			break;
		case R.id.delete_menu_order://删除菜单
			// Deletion needs at least one checked dish; the confirm alert is given data2 so it can
			// act on the same list.
			boolean flag=false;
			for (int i = 0; i < data2.size(); i++) {
				for (int j = 0; j < data2.get(i).getDish_menu().size(); j++) {
					if(data2.get(i).getDish_menu().get(j).isCheckState()){
						flag=true;
					}
				}
			}
			if (flag) {
				DialogTools.showAlert(MyMenuOrderActivity.this, 7, "温馨提示", "确定删除选中的菜式？",data2);
				
			}else {
				showMsg("请选择您要删除的外卖");
			}
			break;
			
		case R.id.all_check://全选
			
			// Unchecks everything when all were checked, else checks everything; store flags are
			// set through data2 and dish flags through the map's entries, which are the same
			// objects data2 was filled with.
			if (allcheckState) {
				
				for (int i = 0; i < data2.size(); i++) {
					data2.get(i).setCheck_state(false);
				}
				
				for (Iterator<Map.Entry<String, MenuOrderItemEntity>> it = MyApplication.getInstance().data.entrySet().iterator(); it.hasNext();) {  
					Map.Entry<String, MenuOrderItemEntity> entry =  it.next(); 
					MenuOrderItemEntity item=entry.getValue();
					item.setCheck_state(false);
					
					for (int i = 0; i < item.getDish_menu().size(); i++) {
						item.getDish_menu().get(i).setCheckState(false);
					}
				}
				
				all_check.setBackgroundResource(R.drawable.nogoug);
				allcheckState=false;
			}else {
				for (int i = 0; i < data2.size(); i++) {
					data2.get(i).setCheck_state(true);
				}
				
				for (Iterator<Map.Entry<String, MenuOrderItemEntity>> it = MyApplication.getInstance().data.entrySet().iterator(); it.hasNext();) {  
					Map.Entry<String, MenuOrderItemEntity> entry =  it.next(); 
					MenuOrderItemEntity item=entry.getValue();
					item.setCheck_state(true);
					for (int i = 0; i < item.getDish_menu().size(); i++) {
						item.getDish_menu().get(i).setCheckState(true);
					}
				}
				
				all_check.setBackgroundResource(R.drawable.goug);
				allcheckState=true;
			}
			
			// updateData recomputes allcheckState from the new flags and refreshes the total and
			// order button before the list redraws.
			updateData(totle_money);
			adapter.notifyDataSetChanged();
			break;
			
		case R.id.diancan_btn_rl://点餐

			// Checks run in order: login, any address, a default address, then a sign password
			// stored as empty or "null"; each failure shows an alert or opens a screen and stops
			// there.
			if (SharedPreferencesUtil.gainData(context, "isLogin").equals("1")) {
				//判断用户是否设置了送餐地址
				if(MyApplication.hasAddress.equals("0")){
					DialogTools.showAlert(MyMenuOrderActivity.this, 1, "温馨提示", "您尚未设置送餐地址，是否现在进行设置?", null);
				}else{
					
					if(MyApplication.hasDefaultAddress.equals("0")){
						DialogTools.showAlert(MyMenuOrderActivity.this, 2, "温馨提示", "您尚未设置默认送餐地址，是否现在进行设置?", null);
					}else{
						//跳到点餐确认界面
						String sendAddress=SharedPreferencesUtil.gainData(context, "sendAddress");
						if (SharedPreferencesUtil.gainData(context, "SignPassword").equals("")||
								SharedPreferencesUtil.gainData(context, "SignPassword").equals("null")) {
							Intent intent = new Intent(this,SetPasswordActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							context.startActivity(intent);
							overridePendingTransition(R.anim.right_in, R.anim.left_out);
							showMsg("下单之前请先设置您的签收密码!");
						}else {
							
							//判断是否有选择的菜单
							if(CheckOnlyOneOrderChecked()){
								
								addDianCanTishiDialogView(sendAddress);
							}else {
								showMsg("至少勾选一个订单提交！");
							}
						}
						
					}
					
				}
			}else {
				DialogTools.showAlert(MyMenuOrderActivity.this, 6, "温馨提示", "您还未登录，请登录后操作", null);
			}
			
			break;

		default:
			break;
		}
	}

	//点餐提示对话框
	public void addDianCanTishiDialogView(String defaultAddress){
		
		// show() runs before the window content is set, so the custom view replaces the dialog's
		// own layout once it has been built; a finishing activity skips showing.
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		if (!this.isFinishing()) {
			dlg.show();
		}
		View view = getLayoutInflater().inflate(R.layout.dialog_diancan_queren, null);

		TextView diancan_address=(TextView) view.findViewById(R.id.diancan_address);
		//取消
		Button cancle_diancan_btn = (Button) view.findViewById(R.id.cancle_diancan_btn);
		cancle_diancan_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
		//确定
		Button queding_diancan_btn = (Button) view.findViewById(R.id.queding_diancan_btn);
		queding_diancan_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				//添加进度对话框
				DialogTools.startProgressDialog(MyMenuOrderActivity.this);

				// Fresh lists are made on every confirm, so a previous attempt's contents are
				// never sent again.
				dishIds = new ArrayList<String>();
				dishPrices= new ArrayList<String>();
				
				remarks= new ArrayList<String>();
		
				dishIds.clear();
				dishPrices.clear();
				
				donationIds = new ArrayList<String>();
				donationIds.clear();
				
				//拆分订单数据
				for (int i = 0; i < data2.size(); i++) {
					
					boolean flag=false;
					for (int j = 0; j < data2.get(i).getDish_menu().size(); j++) {
						
						if(data2.get(i).getDish_menu().get(j).isCheckState()){
							
							flag=true;
							// Each unit is sent as its own entry: a dish with number 3 adds its
							// ID, price and remark three times, keeping the three lists aligned.
							for (int j2 = 0; j2 < data2.get(i).getDish_menu().get(j).getNumber(); j2++) {
								
								dishIds.add(data2.get(i).getDish_menu().get(j).getID());
								dishPrices.add(data2.get(i).getDish_menu().get(j).getPrice());
								remarks.add(data2.get(i).getDish_menu().get(j).getBeizhu_str());
								
								
							}
						}
					}
					
					// Gifts are sent only for stores with at least one checked dish, each gift ID
					// repeated by its number.
					if(flag){
						
						//检查是否有赠品
						for (int k = 0; k < data2.get(i).getGifts().size(); k++) {
							for (int k2 = 0; k2 < data2.get(i).getGifts().get(k).getNumber(); k2++) {
								donationIds.add(data2.get(i).getGifts().get(k).getID());
							}
						}
						
					}
					
				}
				
				
				//创建订单
				new createOrderThread().start();
				dlg.cancel();
			}
			
		});
		TextView qiehuan_address_btn=(TextView) view.findViewById(R.id.qiehuan_address_btn);
		qiehuan_address_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {

				if (SharedPreferencesUtil.gainData(context, "isLogin").equals("1")) {
					// The flag is set before opening the address list, for that screen to read.
					MyApplication.getInstance().ChangeAddressFromMenuOrderFlag=true;
					Intent intent = new Intent(MyMenuOrderActivity.this,AddressListActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);//跳到地址列表
					overridePendingTransition(R.anim.right_in, R.anim.left_out);
					dlg.cancel();
				}else {
					DialogTools.showAlert(MyMenuOrderActivity.this, 6, "温馨提示", "您还未登录，请登录后操作", null);
				}
				
			}
		});

		diancan_address.setText(defaultAddress);
		dlg.setCanceledOnTouchOutside(true);
		dlg.getWindow().setContentView(view);

	}
	
	//创建订单线程
	class createOrderThread extends Thread{
		/**
		 * Maps the reply to handler codes: 0 when data.state is true, 1 when it is false, 2 for
		 * status -1, 4 for a JSON error, 5 for no reply; any other status posts no message.
		 */
		public void run() {
			
			//请求网络
			JSONObject resultObject=JsonClient.getJSONObject(IService.baseUrl1+MyApplication.ItemSystemUrl+"V2/Order/Create", 
					SharedPreferencesUtil.gainData(context, "addressId"),
					SharedPreferencesUtil.gainData(context, "clientID"), dishIds, dishPrices,donationIds, remarks);
			if (resultObject!=null) {
				try {
					if (resultObject.getInt("status")==0) {
						//获取数据
						JSONObject dataObject=resultObject.getJSONObject("data");
						//判断是否下单成功
						if (dataObject.getBoolean("state")) {
							Message msg = new Message();
							msg.what = 0;
							msg.obj=dataObject;
							handler.sendMessage(msg);
						}else {
							Message msg = new Message();
							msg.what = 1;
							msg.obj=dataObject;
							handler.sendMessage(msg);
						}
					}else if(resultObject.getInt("status")==-1){
						Message msg = new Message();
						msg.what = 2;
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					//返回参数格式出错
					Message msg = new Message();
					msg.what = 4;
					handler.sendMessage(msg);
				}
			} else {
				//没有返回结果
				Message msg = new Message();
				msg.what = 5;
				handler.sendMessage(msg);
			}
		};
	}
	
	
	/**
	 * 获取积分列表
	 * @param lng
	 * @param lat
	 */
	public void getIntegralListUrl(String lng,String lat){

		RequestParams params = new RequestParams();
		params.put("lng", lng);
		params.put("lat", lat);
		String url = IService.baseUrl1+MyApplication.ItemSystemUrl+"Customer/GetIntegralList";

		HttpUtil.get("post", url, params,new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					// Each entry of data is matched by StoreId against data2 and against the
					// global map's keys, and its Integral is set on every match; entries with no
					// matching store are ignored.
					if(response.getString("status").equals("0")){
						
						JSONArray dataArray=response.getJSONArray("data");
						for (int i = 0; i < dataArray.length(); i++) {
							
							 JSONObject dataObject=dataArray.getJSONObject(i);
							 
							 //设置数据
							 for (int j = 0; j < data2.size(); j++) {
								if(data2.get(j).getStore_id().equals(dataObject.getString("StoreId"))){
									data2.get(j).setPoints(dataObject.getString("Integral"));
								}
							}
							 
							 
							//设置数据,保存
							Iterator<Map.Entry<String, MenuOrderItemEntity>> it = MyApplication.getInstance().data.entrySet().iterator();
							while (it.hasNext()) {
								Map.Entry<String, MenuOrderItemEntity> entry =  it.next();
								
								if(entry.getKey().equals(dataObject.getString("StoreId"))){
									MenuOrderItemEntity item=entry.getValue();
									item.setPoints(dataObject.getString("Integral"));
								}
							}
						}
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				// A duration of 0 is Toast.LENGTH_SHORT.
				Toast.makeText(MyMenuOrderActivity.context, "网络异常，请检查您的网络", 0).show();
			}
		});
	}
	
	/**
	 * Runs on the main thread, where the UI and data2 may be touched, and reacts to the codes
	 * createOrderThread sends.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			
			switch (msg.what) {
			case 0:
				dataObject = (JSONObject) msg.obj;
				//刷新商店页面
				MyApplication.refreshShopPage = true;
				
				//发送下单成功的通知
				List<OrderInfo> orderInfoList=new ArrayList<OrderInfo>();
				// One OrderInfo per store that has checked dishes, built from the store ID and the
				// ID of its first checked dish; break stops after that first dish.
				for (int i = 0; i < data2.size(); i++) {
					
					for (int j = 0; j < data2.get(i).getDish_menu().size(); j++) {
						
						if(data2.get(i).getDish_menu().get(j).isCheckState()){
							
							OrderInfo order=new OrderInfo();
							order.setShopID(data2.get(i).getStore_id());
							order.setMasterOrderID(data2.get(i).getDish_menu().get(j).getID());
							
							//组装确认订单需要的数据
							orderInfoList.add(order);
							break;
						}
					}
				}
				
				//通过socket确认订单
				long androidClient = DishOrderClient.getSharedCusDishClient();
				// The socket notice is sent only when the shared client reports a connection; the
				// order itself already succeeded either way.
				if (SorcketService.isConnAndroidClient(androidClient)) {
					DishOrderClient.DOMakeOrderNotify(androidClient,orderInfoList);
				}
				
				//清楚菜单上已经勾选的
				clearCheckedOrder();
				
				adapter.notifyDataSetChanged();
				
				//判断是否清空菜单页面
				if(data2.size()<=0){
					content_fl2.removeAllViews();
					DialogTools.showNoDataOrNoNet(MyMenuOrderActivity.context, 
							content_fl2, "1", "您的餐单暂无任何数据", "赶快添加吧");
				}

				//刷新数据
				updateData(totle_money);
				
				DialogTools.stopProgressDialog();
				showMsg("下单成功");

				//跳转到我的订单
				Intent intent = new Intent(MyMenuOrderActivity.this,MyOrderActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
				
				//开启后台服务获取订单信息
				Intent intentServer=new Intent(MyMenuOrderActivity.this,NotifyService.class);
				intentServer.putExtra("state", 1);
				startService(intentServer);
				
				//finish当前界面跳到订单界面
				finish();
				
				break;
			case 1:
				//显示下单失败信息
				JSONObject jsonobject = (JSONObject) msg.obj;
				try {
					showMsg(jsonobject.getString("value"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				DialogTools.stopProgressDialog();
				break;
			case 2:
				
				//登录超时
				SharedPreferencesUtil.leaveData(context, "isLogin", "0");
				//直接跳转到登录
				Intent intent2 = new Intent(MyMenuOrderActivity.this,LoginActivity.class);
				intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent2.putExtra("isFinish", "isFinish");
				startActivity(intent2);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);

				Toast.makeText(MyMenuOrderActivity.context, "登录超时，请重新登录!", 0).show();
				
				break;
			case 4:
				//返回参数格式出错
				showMsg("下单失败，请重新尝试");
				DialogTools.stopProgressDialog();
				break;
			case 5:
				//没有返回结果
				showMsg("下单失败，该店铺不在送餐范围");
				DialogTools.stopProgressDialog();
				
				break;
			default:
				break;
			}
		};
	};
	
}
