/*
 * Shows the user's delivery addresses fetched from the server and lets them make one the active
 * address or open the screen for adding a new one. When the shared
 * MyApplication.regreshAddressList flag is set, onResume shows a progress dialog and posts message
 * 1 to the handler, which calls getAddressListUrl to refill the list that backs the adapter.
 * Tapping a row stores its index in position_id and posts message 2. If the app-wide pending-order
 * map is non-empty, getStorePageUrl first checks which of those stores serve the new coordinates
 * and warns through showAlert before dropping the others; otherwise setUseAddressUrl is called
 * directly. A successful setUseAddressUrl saves the chosen address to shared preferences and
 * navigates to the order screen or the home screen.
 */
package com.cymemex.maizeguest_android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cymemex.maizeguest_android.adapter.AddressListAdapter;
import com.cymemex.maizeguest_android.base.BaseActivity;
import com.cymemex.maizeguest_android.common.MyApplication;
import com.cymemex.maizeguest_android.entity.AddressEntity;
import com.cymemex.maizeguest_android.entity.MenuOrderItemEntity;
import com.cymemex.maizeguest_android.entity.SendAddressList;
import com.cymemex.maizeguest_android.entity.StoreAndSendIdEntity;
import com.cymemex.maizeguest_android.http.HttpUtil;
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

/**
 * 管理收货地址
 * 
 */
public class AddressListActivity extends BaseActivity implements View.OnClickListener {
	
	private ImageView top_return;
	private Button add_address;
	
	private ListView address_listview;
	public AddressListAdapter adapter=null;
	/**
	 * Passed to the adapter in init; the code refills this same list in place and then calls
	 * notifyDataSetChanged, rather than assigning a new list.
	 */
	public List<AddressEntity> data= new ArrayList();
	/**
	 * Index of the tapped row, set in onItemClick and read later by handler message 2, by both
	 * request callbacks and by the alert's confirm button; all of these assume data still holds
	 * the same rows in the same order.
	 */
	int position_id;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_list);
		// Setting the flag forces the first onResume to load the list. getAddressListUrl clears it
		// after a successful response, so a later resume reloads only if some other screen sets it
		// again.
		MyApplication.regreshAddressList = true;
		init();
		data.clear();
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		if (MyApplication.regreshAddressList) {
			DialogTools.startProgressDialog(AddressListActivity.this);
			// The load runs from the handler 200 ms later on the main looper, after the progress
			// dialog has been shown.
			handler.sendEmptyMessageDelayed(1, 200);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		DialogTools.stopProgressDialog();
	}
	
	private void init(){
		top_return=(ImageView) findViewById(R.id.top_return);
		top_return.setOnClickListener(this);
		add_address=(Button) findViewById(R.id.add_address);
		add_address.setOnClickListener(this);
		address_listview=(ListView) findViewById(R.id.address_listview);
		adapter = new AddressListAdapter(AddressListActivity.this,data);
		
		address_listview.setAdapter(adapter);
		address_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				position_id = position;
				DialogTools.startProgressDialog(AddressListActivity.this);
				// The address change is deferred 500 ms to the handler, which reads position_id.
				handler.sendEmptyMessageDelayed(2, 500);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_return:
			finish();
			break;
		case R.id.add_address:
			SendAddressList sendData = new SendAddressList();
			sendData.setData(data);
			Intent intent = new Intent(AddressListActivity.this, AddNewAddressOneStepActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("addressList", sendData);
			startActivity(intent);
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Message 1 loads the address list. Message 2 applies the tapped address: when MyApplication's
	 * data map (keyed by store ID, with MenuOrderItemEntity values) has pending orders, the stores
	 * are checked against the new coordinates first; otherwise the address is set directly.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				getAddressListUrl();
				break;
			case 2:
				if (MyApplication.getInstance().data.size()>0) {
					getStorePageUrl(data.get(position_id).getLng(), data.get(position_id).getLat());
				} else {
					setUseAddressUrl(SharedPreferencesUtil.gainData(context, "clientID"), data.get(position_id).getID());
				}
				
				break;
			default:
				break;
			}
		};
	};
	
	public void getAddressListUrl() {
		String address_url = IService.baseUrl + "/PhoneApi/UserAddress/GetAdressList";
		// The request carries no parameters. A response status of 0 means success and -1 means the
		// login session expired; any other status changes nothing here.
		HttpUtil.get("post", address_url, new JsonHttpResponseHandler() {
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				DialogTools.stopProgressDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					if (response.getInt("status") == 0) {
						JSONArray dataArray = response.getJSONArray("data");
						data.clear();
						boolean checkHasDefaultAdd = false;
						// hasAddress becomes "0" for an empty list and "1" otherwise.
						if (dataArray.length()==0) {
							MyApplication.hasAddress = "0";
						} else {
							MyApplication.hasAddress = "1";
						}
						for (int i = 0; i < dataArray.length(); i++) {
							JSONObject dataObject = dataArray.getJSONObject(i);
							AddressEntity address = new AddressEntity();
							address.setID(dataObject.getString("ID"));
							address.setAddress(dataObject.getString("Address"));
							address.setLng(dataObject.getString("Lng"));
							address.setLat(dataObject.getString("Lat"));
							address.setIsUse(dataObject.getBoolean("IsUse"));
							data.add(address);
							// The row flagged IsUse is saved as sendAddress and addressId. If
							// several rows carry the flag, the last one wins.
							if (dataObject.getBoolean("IsUse")== true) {
								checkHasDefaultAdd = true;
								SharedPreferencesUtil.leaveData(context, "sendAddress", dataObject.getString("Address"));
								SharedPreferencesUtil.leaveData(context, "addressId", dataObject.getString("ID"));
							}
							
						}
						// With no flagged row, addressId is stored as an empty string and
						// hasDefaultAddress becomes "0".
						if (checkHasDefaultAdd == false) {
							MyApplication.hasDefaultAddress = "0";
							SharedPreferencesUtil.leaveData(context, "addressId", "");
						} else {
							MyApplication.hasDefaultAddress = "1";
						}
						adapter.notifyDataSetChanged();
					} else if (response.getInt("status") == -1) {
						// On an expired session, isLogin is reset to "0" and LoginActivity is
						// opened with the isFinish extra.
						SharedPreferencesUtil.leaveData(context, "isLogin", "0");
						Intent intent = new Intent(context, LoginActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("isFinish", "isFinish");
						startActivity(intent);
						overridePendingTransition(R.anim.right_in, R.anim.left_out);
						Toast.makeText(context, "登录超时，请重新登录!", Toast.LENGTH_SHORT).show();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// Reached after any status and after a JSONException, so the flag clears whenever
				// a response arrives; only onFailure leaves it set, so the next onResume retries.
				MyApplication.regreshAddressList = false;
				DialogTools.stopProgressDialog();
			}
		});
	}
	
	private void setUseAddressUrl(String customerId, String addressId) {
		RequestParams params = new RequestParams();
		params.put("customerId", customerId);
		params.put("addressId", addressId);
		String set_url= IService.baseUrl + "/PhoneApi/UserAddress/SetUseAddress";
		// The server is asked to mark addressId as this customer's active address. The local list
		// is updated only when data.state comes back true.
		HttpUtil.get("post", set_url,params,new JsonHttpResponseHandler() {
			
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				Toast.makeText(AddressListActivity.this, "访问出错，错误码" + statusCode, Toast.LENGTH_SHORT).show();
				DialogTools.stopProgressDialog();
			}
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					JSONObject dataObject = response.getJSONObject("data");
					if (dataObject.getBoolean("state")) {
						MyApplication.hasDefaultAddress = "1";
						// Exactly the row at position_id becomes IsUse true and every other row
						// false, which keeps a single active address in the list.
						for (int i = 0; i < data.size(); i++) {
							if (i==position_id) {
								data.get(i).setIsUse(true);
								SharedPreferencesUtil.leaveData(context, "sendAddress", data.get(i).getAddress());
								SharedPreferencesUtil.leaveData(context, "addressId", data.get(i).getID());
							} else {
								data.get(i).setIsUse(false);
							}
						}
						adapter.notifyDataSetChanged();
						// The chosen row's coordinates are stored as Latitude and Longitude, and
						// refreshHomePage is raised so the home screen reloads for them.
						SharedPreferencesUtil.leaveData(context, "Latitude", data.get(position_id).getLat());
						SharedPreferencesUtil.leaveData(context, "Longitude", data.get(position_id).getLng());
						MyApplication.refreshHomePage = true;
						// The flag is cleared before navigating, so returning to the order screen
						// happens only once per time the flag is set.
						if (MyApplication.getInstance().ChangeAddressFromMenuOrderFlag) {
							MyApplication.getInstance().ChangeAddressFromMenuOrderFlag = false;
							Intent intent = new Intent(AddressListActivity.this, MyMenuOrderActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);	
							overridePendingTransition(R.anim.right_in, R.anim.left_out);
						} else {
							Intent intent = new Intent(AddressListActivity.this, HomeActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);	
							overridePendingTransition(R.anim.right_in, R.anim.left_out);
						}
						finish();
					} else {
						showMsg("配送地址设置失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				DialogTools.stopProgressDialog();
			};
		});
	}
	
	
	/**
	 * Only the first page of up to 200 stores near the new coordinates is fetched, with an empty
	 * ServiceType, so only those stores are matched against pending orders.
	 */
	public void getStorePageUrl(final String Lng, final String Lat) {
		RequestParams params = new RequestParams();
		params.put("Lng", Lng);
		params.put("Lat", Lat);
		params.put("ServiceType", "");
		params.put("PageIndex", "0");
		params.put("PageSize", "200");
		String store_url = IService.baseUrl+MyApplication.ItemSystemUrl+"V3/Store/GetStorePage";
		HttpUtil.get("post", store_url,params,new JsonHttpResponseHandler() {
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				DialogTools.stopProgressDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					JSONObject dataObject = response.getJSONObject("data");
					JSONArray entityArray = dataObject.getJSONArray("EntityArray");
					List<String> notsavaListStoreId = new ArrayList<String>();
					List<StoreAndSendIdEntity> savaListStoreId = new ArrayList<StoreAndSendIdEntity>();
					Iterator iter = MyApplication.getInstance().data.entrySet().iterator(); 
					// If no store is returned, every store with a pending order is treated as
					// unable to serve the new address.
					if (entityArray.length()==0) {
						while (iter.hasNext()) {
							Map.Entry entry = (Map.Entry) iter.next(); 
							notsavaListStoreId.add((String)entry.getKey());
						}
					} else {
						// Each pending store key is compared with every returned store ID. For
						// example, pending keys A and B against returned stores A and C give a
						// kept list [A with its DeliverPrice] and an unmatched list [B].
						while (iter.hasNext()) {
							boolean savaFlag = false;
							Map.Entry entry = (Map.Entry) iter.next(); 
							for (int j = 0; j < entityArray.length(); j++) {
								JSONObject entityObject = entityArray.getJSONObject(j);
								if (entry.getKey().equals(entityObject.getString("ID"))) {
									savaFlag = true;
									StoreAndSendIdEntity storeAndFree = new StoreAndSendIdEntity();
									storeAndFree.setStoreId(entityObject.getString("ID"));
									storeAndFree.setSendFree(entityObject.getString("DeliverPrice"));
									savaListStoreId.add(storeAndFree);
								}
							}
							if (savaFlag == false) {
								notsavaListStoreId.add((String)entry.getKey());
							}
						}
						// Delivery fees are refreshed only in this branch, because the empty
						// branch has no matches.
						updateMenuSendFree(savaListStoreId);
					}
					// refreshHomePage is set before the user answers the alert, so it stays set
					// even if they cancel.
					MyApplication.refreshHomePage = true;
					if (notsavaListStoreId.size()!=0) {
						String names = "";
						for (int i = 0; i < notsavaListStoreId.size(); i++) {
							if (i==notsavaListStoreId.size()-1) {
								names = names + MyApplication.getInstance().data.get(notsavaListStoreId.get(i)).getStore_name();
							} else {
								names = names + MyApplication.getInstance().data.get(notsavaListStoreId.get(i)).getStore_name() + ",";
							}
							
						}
						// If any pending store is unmatched, the user must confirm. If none are
						// unmatched, the address is set at once.
						showAlert(AddressListActivity.this, "温馨提示", "更换地址将会导致餐单丢失", notsavaListStoreId);
					} else {
						setUseAddressUrl(SharedPreferencesUtil.gainData(context, "clientID"), data.get(position_id).getID());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This runs right after setUseAddressUrl or showAlert is started, so the dialog
				// closes while a follow-up request may still be pending.
				DialogTools.stopProgressDialog();
			}
		});
	}
	
	/**
	 * The dialog is shown only if the activity is not finishing, and its window content is
	 * replaced with the custom layout afterwards. Cancel just closes it, keeping both the old
	 * address and the pending orders.
	 */
	public void showAlert(Activity activity, String title, String message, final List<String> notsavaListStoreId) {

		final AlertDialog dlg = new AlertDialog.Builder(activity).create();
		if (!this.isFinishing()) {
			dlg.show();
		}
		LayoutInflater inflater = activity.getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_home_setaddress_layout, null);

		TextView title_str = (TextView) view.findViewById(R.id.title_str);
		TextView content_str = (TextView) view.findViewById(R.id.content_str);
		Button cancle_btn = (Button) view.findViewById(R.id.cancle_btn);
		Button queding_btn = (Button) view.findViewById(R.id.queding_btn);
		title_str.setText(title);
		content_str.setText(message);
		cancle_btn.setText("取消");
		queding_btn.setText("更换地址");
		cancle_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
		queding_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyApplication.refreshShopPage = true;
				// Confirming sends the address change and then removes the unmatched stores'
				// pending orders from the shared map at once, without waiting for the server's
				// reply.
				setUseAddressUrl(SharedPreferencesUtil.gainData(context, "clientID"), data.get(position_id).getID());
				for (int i = 0; i < notsavaListStoreId.size(); i++) {
					MyApplication.getInstance().data.remove(notsavaListStoreId.get(i));
				}
			}
		});

		// Tapping outside the dialog does not close it; only its buttons or Back do.
		dlg.setCanceledOnTouchOutside(false);
		Window window = dlg.getWindow();
		window.setContentView(view);
	}
	
	// 修改全局变量里面的所有待下单订单的配送费
	public void updateMenuSendFree(List<StoreAndSendIdEntity>  savaListStoreId) {
		// For every pending-order entry whose store ID appears in the kept list, send_free is
		// overwritten with that store's DeliverPrice string. Entries without a match keep their
		// old fee.
		Iterator iter = MyApplication.getInstance().data.entrySet().iterator(); 
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next(); 
			for (int i = 0; i < savaListStoreId.size(); i++) {
				if (entry.getKey().equals(savaListStoreId.get(i).getStoreId())) {
					((MenuOrderItemEntity)entry.getValue()).setSend_free(savaListStoreId.get(i).getSendFree());
				}
			}
		}
	}

}
