/*
 * Shows one delivery settlement record, passed in as the serialized "AccountEntity" extra, and
 * lets the shopkeeper record the amount actually collected. onCreate sends the detail request
 * before init() builds the views and the adapter over the shared data list, so the response
 * handler relies on running after init() has finished. The detail response groups dishes by order
 * into data and refreshes the list. A successful save switches the screen to the collected layout.
 * It also sets RoomAccountActivity's static refresh flag and, when the delivery client is
 * connected, notifies it of the collected amount.
 */
package com.cymemex.maizeguest_android.shopkeeper;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cymemex.maizeguest_android.R;
import com.cymemex.maizeguest_android.adapter.RoomAccountDetailOrderAdapter;
import com.cymemex.maizeguest_android.base.BaseActivity;
import com.cymemex.maizeguest_android.common.DishOrderClient;
import com.cymemex.maizeguest_android.common.ShopKeeperServiceConfig;
import com.cymemex.maizeguest_android.entity.AccountEntity;
import com.cymemex.maizeguest_android.entity.RoomAccountDetalDishEntity;
import com.cymemex.maizeguest_android.entity.RoomAccountDetalOrderEntity;
import com.cymemex.maizeguest_android.http.HttpUtil;
import com.cymemex.maizeguest_android.http.SorcketService;
import com.cymemex.maizeguest_android.utils.DialogTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomAccountDetailActivity  extends BaseActivity implements View.OnClickListener{
	private ImageView top_return;
	private TextView deliver_name, should_money, actual_money, account_time,actual_tv; 
	private TextView count_number, deliver_tel,deliver_biaoqian,room_time; 
	private Button receivables_btn;
	private ListView list_view;
	private List<RoomAccountDetalOrderEntity> data = new ArrayList<RoomAccountDetalOrderEntity>();
	RoomAccountDetailOrderAdapter adapter;
	AccountEntity account;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.room_account_detail_activity);
		// Read before any request or view setup because both the detail request and init()
		// dereference account, so a missing extra fails here.
		account = (AccountEntity) getIntent().getSerializableExtra("AccountEntity");
		getDeliverCheckDetail(account.getID()); //获取收账详细页面数据
		init();
	}

	public void init(){
		top_return     = (ImageView) findViewById(R.id.top_return);  top_return.setOnClickListener(this);
		deliver_name   = (TextView)findViewById(R.id.deliver_name);  should_money = (TextView)findViewById(R.id.should_money);
		actual_money   = (TextView)findViewById(R.id.actual_money);  
		account_time   = (TextView)findViewById(R.id.account_time);  
		actual_tv   = (TextView)findViewById(R.id.actual_tv);  
		count_number   = (TextView)findViewById(R.id.count_number);  
		deliver_tel    = (TextView)findViewById(R.id.deliver_tel);  
		deliver_biaoqian = (TextView)findViewById(R.id.deliver_biaoqian);  
		room_time      = (TextView)findViewById(R.id.room_time);  
		receivables_btn= (Button)findViewById(R.id.receivables_btn);receivables_btn.setOnClickListener(this);

		list_view      = (ListView)findViewById(R.id.list_view);
		adapter = new RoomAccountDetailOrderAdapter(RoomAccountDetailActivity.this,data);
		list_view.setAdapter(adapter);
		String actualAmount = account.getActualAmount();
		// Only the state "1" counts as collected; any other value shows the collect button and
		// hides the actual amount, label and collection time.
		if(account.getState().equals("1")){  //收账状态：1已收
			receivables_btn.setVisibility(View.GONE);
			actual_tv.setVisibility(View.VISIBLE);
			actual_money.setVisibility(View.VISIBLE);
			actual_money.setText(actualAmount+"元");
			deliver_biaoqian.setVisibility(View.VISIBLE);
			room_time.setVisibility(View.VISIBLE);
			// The label is treated as absent when it is null, empty or the literal text "null",
			// and the fallback text is shown instead.
			if(account.getDeliveLabel()!=null && !account.getDeliveLabel().equals("") && !account.getDeliveLabel().equals("null")){
				deliver_biaoqian.setText("送餐标签: "+account.getDeliveLabel());
			}else{
				deliver_biaoqian.setText("送餐标签: 其他");
			}
			room_time.setText("收账时间: "+account.getCheckTime());
			// Compares as floats, so "30" and "30.0" both parse to 30.0f and show in black; any
			// difference from the amount due turns the figure red. A non-numeric amount throws
			// NumberFormatException here.
			if(Float.parseFloat(account.getActualAmount())==Float.parseFloat(account.getDeliveAmount())){
				actual_money.setTextColor(Color.parseColor("#000000"));
			}else{
				actual_money.setTextColor(Color.parseColor("#ee0319"));
			}
		}else{
			receivables_btn.setVisibility(View.VISIBLE);
			actual_tv.setVisibility(View.GONE);
			actual_money.setVisibility(View.GONE);
			deliver_biaoqian.setVisibility(View.GONE);
			room_time.setVisibility(View.GONE);
		}
		deliver_name.setText(account.getDeliverName());
		should_money.setText(account.getDeliveAmount()+"元");
		account_time.setText(account.getDeliveTime());
		count_number.setText("送餐份数: "+account.getDeliveCount()+"份");
		// The phone row is hidden only for null or the literal "null"; an empty string is still
		// shown with its prefix.
		if(account.getTelPhone()==null || account.getTelPhone().equals("null")){
			deliver_tel.setVisibility(View.GONE);
		}else{
			deliver_tel.setText("送餐员电话: "+account.getTelPhone());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_return:
			finish();
			break;
		case R.id.receivables_btn:
			// Passes the amount due only for display in the dialog; the user types the actual
			// amount separately.
			showWindowsForReceivable(account.getID(),account.getDeliveAmount());
			break;
		default:
			break;
		}
	}
	/**
	 * The dialog is shown before its content view is set; the custom layout is then placed
	 * directly on the dialog's window.
	 */
	private void showWindowsForReceivable(final String id,String money){ //收账--确定要收的金额dialog
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();

		View view  = this.getLayoutInflater().inflate(R.layout.account_receivable_layout, null);
		TextView yingshou_money_tv = (TextView)view.findViewById(R.id.yingshou_money_tv);
		final EditText shishou_money_et   = (EditText)view.findViewById(R.id.shishou_money_et);
		yingshou_money_tv.setText("应收账款: "+money+"元");
		Button submmit_btn         = (Button)view.findViewById(R.id.submmit_btn);
		submmit_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String shishouMoney = shishou_money_et.getText().toString();
				// Only emptiness is checked here; whatever text was entered is sent as the actual
				// amount.
				if(!shishouMoney.equals("")){
					saveReceiveAccount(id,shishouMoney); //保存收账页面数据
				}else{
					Toast.makeText(context, "请填写实际所收的款项", Toast.LENGTH_SHORT).show();
				}
				// Cancels on both paths, so an empty entry shows the toast and also closes the
				// dialog.
				dlg.cancel();
			}
		});
		Window window = dlg.getWindow();
		// Clearing this flag lets the EditText inside an AlertDialog bring up the soft keyboard.
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dlg.setCanceledOnTouchOutside(true);
		window.setContentView(view);
	}

	/**
	 * Sends the record id and the typed amount. On status 0 with data.state true, the screen
	 * switches to the collected layout, showing the button hidden and the actual amount visible.
	 * The label and collection-time rows are not touched here.
	 */
	public void saveReceiveAccount(final String id,final String actualAmount) {  //保存收账页面数据
		RequestParams     params     = new RequestParams();
		params.put("id", id);
		params.put("actualAmount", actualAmount);
		HttpUtil.get("post", ShopKeeperServiceConfig.getURLWithRequestType(ShopKeeperServiceConfig.RTSaveReceiveAccount), params, new JsonHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
				Toast.makeText(context, "网络异常，请检查您的网络", Toast.LENGTH_SHORT).show();
				// The progress dialog is stopped on both network failure and a parsed response.
				DialogTools.stopProgressDialog();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				DialogTools.stopProgressDialog();
				try {
					int status = response.getInt("status");
					JSONObject dataObject = response.getJSONObject("data");
					boolean state = dataObject.getBoolean("state");
					if(status==0 && state==true){
						// A static flag read by the parent list screen so it reloads its totals
						// when shown again.
						RoomAccountActivity.hasRefreshRoomAccountPage = true;  //收账后，上级页面要刷新统计数据
						receivables_btn.setVisibility(View.GONE);
						actual_tv.setVisibility(View.VISIBLE);
						actual_money.setVisibility(View.VISIBLE);
						actual_money.setText(actualAmount+"元");
						Toast.makeText(context, "收账成功", Toast.LENGTH_SHORT).show();
						// The socket notification is sent only when the shared delivery client
						// reports a connection; otherwise only the server record is updated.
						long sharedDeliverDishClient = DishOrderClient.getSharedDeliverDishClient();
						boolean isConnDeliver = SorcketService.isConnDeliverClient(sharedDeliverDishClient);
						if(isConnDeliver){
							JSONObject object = new JSONObject();
							try {
								// A JSONException here is only logged, and the possibly incomplete
								// object is still sent.
								object.put("TaskID", id);
								object.put("ActualAmount", actualAmount);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							DishOrderClient.DOSignMoneyDidGot(sharedDeliverDishClient,ShopKeeperServiceConfig.ShopID,object.toString());
						}
					}else{
						Toast.makeText(context, "收账失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Fetches the dishes of one settlement and rebuilds data as one entry per order. The list is
	 * changed only when status is 0 and data.state is true; otherwise the previous contents stay.
	 */
	public void getDeliverCheckDetail(String id) { //获取收账详细页面数据
		RequestParams     params     = new RequestParams();
		params.put("id", id);
		HttpUtil.get("post", ShopKeeperServiceConfig.getURLWithRequestType(ShopKeeperServiceConfig.RTGetDeliverCheckDetail), params, new JsonHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
				Toast.makeText(context, "网络异常，请检查您的网络", Toast.LENGTH_SHORT).show();
				DialogTools.stopProgressDialog();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				try {
					int status = response.getInt("status");
					JSONObject dataObject = response.getJSONObject("data");
					boolean state = dataObject.getBoolean("state");
					if(status==0 && state==true){
						JSONArray dishsArray = dataObject.getJSONArray("dishs");
						// Dishes are grouped by OrderId in a HashMap, so the displayed order
						// sequence follows the map's iteration order, not the server's array
						// order.
						Map<String, List<RoomAccountDetalDishEntity>> ordersMap= new HashMap<String, List<RoomAccountDetalDishEntity>>();
						for (int i = 0; i < dishsArray.length(); i++) {
							JSONObject dishObject =  dishsArray.getJSONObject(i);
							RoomAccountDetalDishEntity roomAccountDetalDish = new RoomAccountDetalDishEntity();
							roomAccountDetalDish.setDish_name(dishObject.getString("_DishAndGiftName"));
							roomAccountDetalDish.setPrice(dishObject.getDouble("Price"));
							roomAccountDetalDish.setPack_price(dishObject.getDouble("PackPrice"));
							roomAccountDetalDish.setItem_status(dishObject.getString("State"));
							roomAccountDetalDish.setDeliveAddress(dishObject.getString("DeliveAddress"));
							roomAccountDetalDish.setDeliverPrice(dishObject.getDouble("DeliverPrice"));
							roomAccountDetalDish.setOrderId(dishObject.getString("OrderId"));
							roomAccountDetalDish.setCustomerId(dishObject.getString("CustomerId"));
							roomAccountDetalDish.setId(dishObject.getString("OrderItemId"));
							roomAccountDetalDish.setStoreName(dishObject.getString("StoreName"));
							if(ordersMap.containsKey(dishObject.getString("OrderId"))){
								ordersMap.get(dishObject.getString("OrderId")).add(roomAccountDetalDish);
							}else{
								List<RoomAccountDetalDishEntity> dishs = new ArrayList<RoomAccountDetalDishEntity>();
								dishs.add(roomAccountDetalDish);
								ordersMap.put(dishObject.getString("OrderId"), dishs);
							}

						}
						// Cleared only after the whole array has parsed, so a JSONException
						// partway through leaves the old list intact.
						data.clear(); 
						Iterator<Map.Entry<String, List<RoomAccountDetalDishEntity>>> iter = ordersMap.entrySet().iterator();
						while (iter.hasNext()) {
							Map.Entry<String, List<RoomAccountDetalDishEntity>> entry = iter.next();
							List<RoomAccountDetalDishEntity> value = entry.getValue();
							RoomAccountDetalOrderEntity roomAccountDetalOrderEntity = new RoomAccountDetalOrderEntity();
							// Address, order id and delivery fee are taken from the first dish of
							// each group; every group has at least one dish because groups are
							// created on first insert.
							roomAccountDetalOrderEntity.setAddress(value.get(0).getDeliveAddress());
							roomAccountDetalOrderEntity.setOrder_id(value.get(0).getOrderId());
							roomAccountDetalOrderEntity.setDeliverPrice(value.get(0).getDeliverPrice());
							double m = 0;
							// Each dish adds its price plus packing fee, and the delivery fee is
							// added once per order. For example, dishes of 10+1 and 8+1 with a fee
							// of 5 give 25.
							for (int i = 0; i < value.size(); i++) {
								m += value.get(i).getPrice()+value.get(i).getPack_price();
							}
							m += value.get(0).getDeliverPrice();
							roomAccountDetalOrderEntity.setTotal_money(m);
							roomAccountDetalOrderEntity.setDishs(value);
							data.add(roomAccountDetalOrderEntity);
						}
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after the try/catch, so the progress dialog is stopped even when parsing
				// fails.
				DialogTools.stopProgressDialog();
			}
		});
	}
}
