/*
 * Runs the login screen. When both fields are filled in, it hides the keyboard, shows a progress
 * dialog and, through a delayed Handler message, sends the account and password to the login
 * endpoint. A successful login stores the login flag, the credentials and the profile fields
 * through SharedPreferencesUtil, then starts the index request and the address-list request. The
 * address-list callback decides how the screen closes: it returns to the caller when an "isFinish"
 * extra was given, and otherwise opens HomeActivity. The shared handler also runs the delayed
 * layout steps: hiding the spacer image and scrolling when a field is touched.
 */
package com.cymemex.maizeguest_android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cymemex.maizeguest_android.base.BaseActivity;
import com.cymemex.maizeguest_android.common.MyApplication;
import com.cymemex.maizeguest_android.http.HttpUtil;
import com.cymemex.maizeguest_android.utils.DialogTools;
import com.cymemex.maizeguest_android.utils.ImageUtils;
import com.cymemex.maizeguest_android.utils.SharedPreferencesUtil;
import com.cymemex.maizeguest_android.utils.Utils;
import com.cymemex.maizeguest_android.http.IService;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Used to hide the soft keyboard for both input fields, both on a login tap and on a tap on
	 * the background.
	 */
	InputMethodManager imm;
	private LinearLayout all_content;
	private ScrollView sl_center;
	/**
	 * Spacer image sized in init. It becomes INVISIBLE (message 2) when a field is touched and
	 * GONE (message 3) after a login or background tap.
	 */
	private ImageView kong_image;
	//返回按钮
	private ImageView top_return;
	//用户名
	private EditText user_name;
	//密码
	private EditText pass_word;
	//登录按钮
	private Button login_btn;
	//注   册按钮
	private Button login_regishter_btn;
	//找回密码
	private TextView find_password;
	
	/**
	 * Snapshot of the account field taken at the login tap and read later by handler message 1, so
	 * the request sends the value as it was when tapped.
	 */
	String userName;
	
	String passWord;
	
	/**
	 * Only whether this is null matters. A non-null value makes a successful login finish back to
	 * the caller instead of opening HomeActivity.
	 */
	private String isFinish;
		
	boolean flag = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		isFinish = getIntent().getStringExtra("isFinish");
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		init();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refilled every time the screen comes to the foreground with the last stored userName,
		// which loginUrl saves after each successful login.
		user_name.setText(SharedPreferencesUtil.gainData(context,"userName"));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The progress dialog can still be showing if the activity is destroyed while a request is
		// pending.
		DialogTools.stopProgressDialog();
	}
	
	private void init(){
		sl_center = (ScrollView) findViewById(R.id.sl_center);
		kong_image = (ImageView) findViewById(R.id.kong_image);
		// Integer arithmetic: a 1920-pixel-high display gives 1920*4/9 = 7680/9 = 853.
		ImageUtils.adapterSgreenView(kong_image, 100, getSheight()*4/9);
		all_content = (LinearLayout) findViewById(R.id.all_content);
		all_content.setOnClickListener(this);
		top_return = (ImageView) findViewById(R.id.top_return);
		user_name = (EditText) findViewById(R.id.user_name);
		pass_word = (EditText) findViewById(R.id.pass_word);
		login_btn = (Button) findViewById(R.id.login_btn);
		top_return.setOnClickListener(this);
		login_btn.setOnClickListener(this);
		find_password = (TextView) findViewById(R.id.find_password);
		find_password.setOnClickListener(this);
		login_regishter_btn = (Button) findViewById(R.id.login_regishter_btn);
		login_regishter_btn.setOnClickListener(this);
		// Returning false lets the EditText still handle the touch and take focus. Message 2
		// follows 100 ms later.
		user_name.setOnTouchListener(new android.view.View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				handler.sendEmptyMessageDelayed(2, 100);
				return false;
			}
		});
		pass_word.setOnTouchListener(new android.view.View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				handler.sendEmptyMessageDelayed(2, 100);
				return false;
			}
		});
	}
	
	/**
	 * Returns the default display's height in pixels, taken from its DisplayMetrics.
	 */
	private int getSheight(){
		DisplayMetrics dm = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(dm);
	    int mScreenWidth = dm.heightPixels;
	    return mScreenWidth;
	}
	
	/**
	 * Created with no looper argument in a field initializer, so messages run on the thread that
	 * built the activity. This lets them touch views directly.
	 */
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// Arrives 500 ms after the progress dialog is shown by the login click.
				loginUrl(userName, passWord);
				break;
			case 2:
				kong_image.setVisibility(View.INVISIBLE);
				changeScrollView();
				break;
			case 3:
				kong_image.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		};
	};
	
	private void changeScrollView(){
		// A further 50 ms delay, so the scroll happens after the layout has reacted to the
		// visibility change. ScrollView clamps the offset, so scrolling by its own height lands at
		// the bottom.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				sl_center.scrollTo(0, sl_center.getHeight());
			}
		}, 50);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_return:
			// Clears MyApplication.refreshPage. This is the opposite of the successful return path
			// in getAddressListUrl, which sets it to true.
			MyApplication.refreshPage = false;
			finish();
			break;
		case R.id.login_btn:
			userName = user_name.getText().toString();
			passWord = pass_word.getText().toString();
			// Only exactly empty input is rejected; whitespace-only text passes and is sent.
			if (userName.equals("")) {
				showMsg("请输入您的账号");
				return;
			}else if(passWord.equals("")){
				showMsg("请输入您的密码");
				return;
			}else{
				imm.hideSoftInputFromWindow(user_name.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(pass_word.getWindowToken(), 0);
				// Order of steps: keyboard hidden, spacer removed at 100 ms, dialog shown, request
				// started at 500 ms.
				handler.sendEmptyMessageDelayed(3, 100);
				DialogTools.startProgressDialog(LoginActivity.this);
				handler.sendEmptyMessageDelayed(1, 500);
			}
			break;
		case R.id.all_content:
			imm.hideSoftInputFromWindow(user_name.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(pass_word.getWindowToken(), 0);
			handler.sendEmptyMessageDelayed(3, 100);
			break;
		case R.id.find_password:
			Intent intent = new Intent(LoginActivity.this, FindPasswordStepOneActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		case R.id.login_regishter_btn:
			Intent registerIntent = new Intent(LoginActivity.this, RegisterActivity.class);
			registerIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(registerIntent);
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 用户登录
	 */
	public void loginUrl(final String name,final String password){

		RequestParams params = new RequestParams();

		// The account text is sent under the "telphone" key.
		params.put("telphone", name);
		params.put("password", password); 
		String url = IService.baseUrl + "/PhoneApi/System/Login";
		HttpUtil.get("post", url, params,new JsonHttpResponseHandler(){
			//请求失败的信息
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				Toast.makeText(context, "网络异常，请检查您的网络",Toast.LENGTH_SHORT).show();
				DialogTools.stopProgressDialog();
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					// Expected shape: data.state is a boolean. When it is true, data.value is an
					// object with ID, NickName, HeadImg and SignPassword; when it is false,
					// data.value is a message string.
					JSONObject object = response.getJSONObject("data");
					boolean state = object.getBoolean("state"); 
					if (state == true) {
						//判断账号是否是新账号，如果是的话，清除购物车内数据
						if (!name.equals(SharedPreferencesUtil.gainData(context, "userName"))) {
							MyApplication.getInstance().data.clear();
							MyApplication.getInstance().saveMenuDataToSqlite();
						}
						SharedPreferencesUtil.leaveData(context, "isLogin", "1");
						SharedPreferencesUtil.leaveData(context, "userName", name);
						SharedPreferencesUtil.leaveData(context, "passWord", password);
						JSONObject object1 = object.getJSONObject("value");
						String ID = object1.getString("ID"); 
						String NickName = object1.getString("NickName"); 
						String HeadImg = object1.getString("HeadImg");
						String SignPassword = object1.getString("SignPassword");
						SharedPreferencesUtil.leaveData(context, "clientID", ID);
						SharedPreferencesUtil.leaveData(context, "NickName", NickName);
						SharedPreferencesUtil.leaveData(context, "HeadImg", HeadImg);
						SharedPreferencesUtil.leaveData(context, "SignPassword", SignPassword);
						// Both requests start back to back without waiting on each other, so their
						// responses can arrive in either order. Only the address-list callback
						// closes the screen.
						indexLoginUrl();
						getAddressListUrl();
					}else{
						// Rejected login: marks the user logged out, clears SignPassword, shows
						// the server's message and empties the password field.
						SharedPreferencesUtil.leaveData(context, "isLogin", "0");
						SharedPreferencesUtil.leaveData(context, "SignPassword", "");
						Toast.makeText(context, object.getString("value"), Toast.LENGTH_SHORT).show();
						pass_word.setText("");
						DialogTools.stopProgressDialog();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}
	
	public void indexLoginUrl(){
		
		// Builds the URL from IService.baseUrl, MyApplication.ItemSystemUrl and "System/Index",
		// and sends no parameters.
		String url = IService.baseUrl+MyApplication.ItemSystemUrl+"System/Index";
		HttpUtil.get("post", url,new JsonHttpResponseHandler(){
			//请求失败的信息
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				Toast.makeText(context, "网络异常，请检查您的网络",Toast.LENGTH_SHORT).show();
				DialogTools.stopProgressDialog();
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					JSONObject object = response.getJSONObject("data");
					boolean state = object.getBoolean("state"); 
					if (state == true) {
						// This callback never stops the progress dialog on success. Closing it is
						// left to getAddressListUrl's callback.
						Utils.updateDeviceToken(context, 1);
						//绑定此设备下的商品
						Utils.bindProductionsWithThisDevice(context);
						Utils.diliverLoginShop(context);
					}else{
						Toast.makeText(context, object.getString("value"), Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}
	
	/**
	 * 获取地址列表
	 */
	public void getAddressListUrl(){
		String url = IService.baseUrl + "/PhoneApi/UserAddress/GetAdressList";
		HttpUtil.get("post",url, 
				new JsonHttpResponseHandler() {
		//请求失败的信息
						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							Toast.makeText(LoginActivity.this, "网络异常，请检查您的网络",Toast.LENGTH_SHORT).show();
							DialogTools.stopProgressDialog();
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							try {
								JSONArray jsonA = response.getJSONArray("data");
								 //用于判断是否有默认地址，如果没有默认地址，默认选的地址则置空
								boolean hasDefault = false;
								// Stored as the strings "0" or "1", not as a boolean.
								if (jsonA.length() == 0) {
									MyApplication.hasAddress = "0";
								}else{
									MyApplication.hasAddress = "1";
								}
								for (int i = 0; i < jsonA.length(); i++) {
									JSONObject object = jsonA.getJSONObject(i);
									// Every address with IsUse overwrites the same four keys. With
									// two such entries, A then B, B's values are the ones left
									// stored.
									if (object.getBoolean("IsUse")) {
										hasDefault = true;
										SharedPreferencesUtil.leaveData(context, "sendAddress", object.getString("Address"));
										SharedPreferencesUtil.leaveData(context, "addressId", object.getString("ID"));
										SharedPreferencesUtil.leaveData(context, "Latitude", object.getString("Lat"));
										SharedPreferencesUtil.leaveData(context, "Longitude", object.getString("Lng"));
									}
								}
								if(!hasDefault){
									MyApplication.hasDefaultAddress = "0";
									// With no default address only addressId is blanked;
									// sendAddress, Latitude and Longitude keep their earlier
									// values.
									SharedPreferencesUtil.leaveData(context, "addressId", "");
								}else{
									MyApplication.hasDefaultAddress = "1";
								}
								MyApplication.refreshHomePage = true;
								// Launched with the "isFinish" extra: sets the refresh flags and
								// returns to the caller without a toast.
								if (isFinish != null) {
									MyApplication.regreshAddressList = true;
									MyApplication.refreshMyOrderPage = true;
									MyApplication.refreshPage = true;
									finish(); 
								}else{
									Toast.makeText(context, "登录成功!", Toast.LENGTH_SHORT).show();
									MyApplication.loginShowMessage = true;
									Intent intent = new Intent(LoginActivity.this,HomeActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);
									finish();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Placed after the catch block, so the dialog is stopped even when
							// parsing the address list throws a JSONException.
							DialogTools.stopProgressDialog();
						}
					});
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the DOWN action is consumed. It clears refreshPage and finishes, the same as the
		// top_return button.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			MyApplication.refreshPage = false;
			finish();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
