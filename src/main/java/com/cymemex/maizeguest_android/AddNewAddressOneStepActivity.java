/*
 * First step of adding a delivery address: reads the detailed address the user types and passes it
 * to AddNewAddressTwoStepActivity under the extra addressDetail. It only does so once the text is
 * non-empty, is not a duplicate and passes the length check. Duplicates are checked against the
 * SendAddressList handed in through the addressList extra when there is one. Otherwise
 * checkAddressListUrl fetches the list from the server and shows a progress dialog while it waits.
 */
package com.cymemex.maizeguest_android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.cymemex.maizeguest_android.base.BaseActivity;
import com.cymemex.maizeguest_android.entity.SendAddressList;
import com.cymemex.maizeguest_android.http.HttpUtil;
import com.cymemex.maizeguest_android.utils.DialogTools;
import com.cymemex.maizeguest_android.http.IService;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加新的收货地址(第一步：输入详细地址)
 *
 */
public class AddNewAddressOneStepActivity extends BaseActivity implements
		View.OnClickListener{

	private ImageView top_return;
	private Button next_btn;

	private EditText address_detail;
	
	SendAddressList addressList;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_new_address_one_activity);
		// Null when the caller passed no list, which sends the duplicate check to the server
		// instead.
		addressList = (SendAddressList) getIntent().getSerializableExtra("addressList");
		init();
	}

	public void init() {
		top_return = (ImageView) findViewById(R.id.top_return);
		top_return.setOnClickListener(this);

		next_btn = (Button) findViewById(R.id.next_btn);
		next_btn.setOnClickListener(this);

		address_detail = (EditText) findViewById(R.id.address_detail);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_return:
			finish();
			break;
		case R.id.next_btn:
			String addressDetail = address_detail.getText().toString();
			String text = addressDetail;
			if (!text.equals("")) {
				// 验证是否重复
				if(addressList != null){
					// With stored addresses, matching is an exact string comparison, so "Road 1"
					// and "Road 1 " count as different; a 50-character entry passes the length
					// check and 51 is rejected.
					if (addressList.getData().size() > 0) {
						boolean saveFlag = false;
						for (int i = 0; i < addressList.getData().size(); i++) {
							if (addressList.getData().get(i).getAddress().equals(addressDetail)) {
								saveFlag = true;
								break;
							}
						}
						if (saveFlag) {
							showMsg("该配送地址已经存在");
						} else {
							if (text.length() <= 50) {
								Intent intent = new Intent(
										AddNewAddressOneStepActivity.this,
										AddNewAddressTwoStepActivity.class);
								intent.putExtra("addressDetail", addressDetail);
								startActivity(intent);
							} else {
								showMsg("配送地址不能超过50个字");
							}
						}
					}else if (text.length() > 50) {
						showMsg("配送地址不能超过50个字");
					}else{
						Intent intent = new Intent(
								AddNewAddressOneStepActivity.this,
								AddNewAddressTwoStepActivity.class);
						intent.putExtra("addressDetail", addressDetail);
						startActivity(intent);
					}
						
					
				}else{
					// The dialog opened here is closed in both callbacks of checkAddressListUrl.
					DialogTools.startProgressDialog(this);
					checkAddressListUrl(addressDetail);
				}
			} else {
				showMsg("请输入您的详细地址");
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * 验证地址
	 * @param address_name
	 */
	public void checkAddressListUrl(final String address_name){
		HttpUtil.get("post",
				IService.baseUrl + "/PhoneApi/UserAddress/GetAdressList", new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						DialogTools.stopProgressDialog();
					}
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							// Expects a data array whose objects each carry an Address string; a
							// missing key throws JSONException, which skips navigation, but the
							// dialog is still closed after the catch.
							JSONArray array = response.getJSONArray("data");
							boolean saveFlag = false;
							for(int i = 0 ; i < array.length() ; i++){
								// Scans every entry without stopping at a match; a single match is
								// enough to block the next step.
								if (array.getJSONObject(i)
										.getString("Address")
										.equals(address_name)) 
									saveFlag = true;
							}
							if (saveFlag) 
								showMsg("该配送地址已经存在");
							else {
								Intent intent = new Intent(
										AddNewAddressOneStepActivity.this,
										AddNewAddressTwoStepActivity.class);
								intent.putExtra("addressDetail", address_name);
								startActivity(intent);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						DialogTools.stopProgressDialog();
					}			
		});
		
	}

}
