/*
 * Shows a store's printer settings: an on/off switch and a choice among three options. The store
 * id and the starting on/off state come from the launching intent. The chosen option is kept in
 * shared preferences under the store id and is written as soon as it is clicked. Turning the
 * switch goes through a server request, and only a confirmed reply flips printStatus, updates the
 * store's record in KeeperCenterActivity, tells a connected socket client and redraws. updateUi
 * alone maps printStatus and the stored option onto the images, so each change calls it
 * afterwards.
 */
package com.cymemex.maizeguest_android.shopkeeper;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.cymemex.maizeguest_android.R;
import com.cymemex.maizeguest_android.base.BaseActivity;
import com.cymemex.maizeguest_android.common.DishOrderClient;
import com.cymemex.maizeguest_android.common.MyApplication;
import com.cymemex.maizeguest_android.common.ShopKeeperServiceConfig;
import com.cymemex.maizeguest_android.http.HttpUtil;
import com.cymemex.maizeguest_android.http.SorcketService;
import com.cymemex.maizeguest_android.utils.SharedPreferencesUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打印机设置界面
 */
public class PrintlnSetActivity extends BaseActivity implements View.OnClickListener {
	private ImageView top_return;
	private ImageView print_set_btn;
	private LinearLayout print_ll;
	private ImageView check_one_btn;
	private ImageView check_two_btn;
	private ImageView check_three_btn;
	/**
	 * Read from the "shopId" extra. It is the shared-preferences key for this store's option and
	 * the key into KeeperCenterActivity.infos.
	 */
	String storeId;
	/**
	 * Local copy of the printer switch. It is false when the intent has no "printStatus" extra and
	 * changes only after the server confirms a toggle.
	 */
	boolean printStatus;
	private LinearLayout print_set_ll;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.println_set_activity);
		Intent intent=getIntent();
		storeId=intent.getStringExtra("shopId");
		printStatus=intent.getBooleanExtra("printStatus", false);
		initUi();
	}

	/**
	 * 
	 * 初始化界面
	 * 
	 */
	public void initUi() {
		top_return = (ImageView) findViewById(R.id.top_return);
		top_return.setOnClickListener(this);
		print_set_btn = (ImageView) findViewById(R.id.print_set_btn);
		check_one_btn = (ImageView) findViewById(R.id.check_one_btn);
		check_one_btn.setOnClickListener(this);
		check_two_btn = (ImageView) findViewById(R.id.check_two_btn);
		check_two_btn.setOnClickListener(this);
		check_three_btn = (ImageView) findViewById(R.id.check_three_btn);
		check_three_btn.setOnClickListener(this);
		print_ll=(LinearLayout) findViewById(R.id.print_ll);
		print_set_ll=(LinearLayout) findViewById(R.id.print_set_ll);
		print_set_ll.setOnClickListener(this);
		// Every view must be bound before this call, because updateUi uses print_set_btn, print_ll
		// and the three check images.
		updateUi();
	}
	
	/**
	 * Redraws from state alone, so it can be called after any change. The option rows inside
	 * print_ll are hidden while the switch is off.
	 */
	public void updateUi(){
		if(printStatus){
			print_set_btn.setImageResource(R.drawable.on_btn);
			print_ll.setVisibility(View.VISIBLE);
		}else{
			print_set_btn.setImageResource(R.drawable.off_btn);
			print_ll.setVisibility(View.GONE);
		}
		String printNumber=SharedPreferencesUtil.gainData(context,storeId);
		// No stored value yet counts as option 1. Any value other than "", "1", "2" or "3" leaves
		// all three images as they were.
		if(printNumber.equals("1")||printNumber.equals("")){
			check_one_btn.setImageResource(R.drawable.set_ring_check);
			check_two_btn.setImageResource(R.drawable.set_ring_nocheck);
			check_three_btn.setImageResource(R.drawable.set_ring_nocheck);
		}else if(printNumber.equals("2")){
			check_two_btn.setImageResource(R.drawable.set_ring_check);
			check_one_btn.setImageResource(R.drawable.set_ring_nocheck);
			check_three_btn.setImageResource(R.drawable.set_ring_nocheck);
		}else if(printNumber.equals("3")){
			check_three_btn.setImageResource(R.drawable.set_ring_check);
			check_two_btn.setImageResource(R.drawable.set_ring_nocheck);
			check_one_btn.setImageResource(R.drawable.set_ring_nocheck);
		}
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.top_return:
			finish();
			break;
		case R.id.print_set_ll:
			changePrintOnOffUrl();
			break;
		case R.id.check_one_btn:
			// The option is saved locally at once, with no server call.
			SharedPreferencesUtil.leaveData(context, storeId, "1");
			updateUi();
			break;
		case R.id.check_two_btn:
			SharedPreferencesUtil.leaveData(context, storeId, "2");
			updateUi();
			break;
		case R.id.check_three_btn:
			SharedPreferencesUtil.leaveData(context, storeId, "3");
			updateUi();
			break;
		default:
			break;
		}
	}
	/**
	 * 
	 * 改变打印开关状态
	 * 
	 */
	public void changePrintOnOffUrl(){
		// The request carries no on/off value. The new state is worked out below as the opposite
		// of printStatus.
		HttpUtil.get("post", ShopKeeperServiceConfig
				.getURLWithRequestType(ShopKeeperServiceConfig.RTPrintOnOff),
				new JsonHttpResponseHandler() {

					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						Toast.makeText(context, "网络异常，请检查您的网络", 0).show();
					}
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							int status = response.getInt("status");

							// A non-zero status is dropped with no message to the user.
							if (status == 0) {
								JSONObject dataObject = response.getJSONObject("data");
								int flag;
								if (dataObject.getBoolean("state")) {
									
									// Flip: if printStatus was true it becomes false and flag 0 is
									// sent; otherwise it becomes true and flag 1 is sent.
									if(printStatus){
										KeeperCenterActivity.infos.get(storeId).setUsePrinter(false);
										printStatus=false;
										flag=0;
										Toast.makeText(context, "打印功能关闭", 0).show();
									}else{
										KeeperCenterActivity.infos.get(storeId).setUsePrinter(true);
										flag=1;
										printStatus=true;
										Toast.makeText(context, "打印功能开启", 0).show();
									}
									long dishClient = DishOrderClient
											.getSharedCusDishClient();
									// 判断Socket连接是否存在
									if (SorcketService
											.isConnAndroidClient(dishClient)) {
										JSONObject json = new JSONObject();
										json.put("SettingType", 3);
										json.put("CurrentPrintStates", flag);// 0:关闭，1：开启
										String jsonString = json + "";
										// 网络通信：通知相应的端。
										DishOrderClient.DONotifyShopSettingChanged(
												dishClient, storeId, jsonString);
										MyApplication.doNotShowReconnectBar = true;
									}
									// Runs on both the connected and the unconnected path, after
									// the shared store record has been changed.
									KeeperCenterActivity.updateStoreInfo();
									updateUi();
								} else {
									// When state is false, the server's text in data.value is
									// shown and nothing is changed.
									String msg = dataObject.getString("value");
									Toast.makeText(context, msg, 0).show();
								}
							}
						} catch (JSONException e) {
							// If json.put throws after the flip, printStatus and the store record
							// stay flipped but the screen is not redrawn.
							e.printStackTrace();
						}
					}

				});
	}
}
