/*
 * Runs the settings screen, which shows the app version, the image cache size with a clear action,
 * an update check and three push toggles (push, sound, vibration). The toggles stay in step with a
 * server-side notification config keyed by the JPush registration ID. onCreate reads the version
 * name, binds views and then fetches the config; the toggle rows get listeners only after a
 * successful fetch. A toggle tap posts the inverted flag, and on a confirmed save it updates the
 * field, the icon and shared preferences and notifies a connected socket client. Cache clearing
 * and update checking share one progress dialog and finish through a delayed Handler message.
 */
package com.cymemex.maizeguest_android;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cymemex.maizeguest_android.base.BaseActivity;
import com.cymemex.maizeguest_android.common.DishOrderClient;
import com.cymemex.maizeguest_android.common.MyApplication;
import com.cymemex.maizeguest_android.http.HttpUtil;
import com.cymemex.maizeguest_android.http.SorcketService;
import com.cymemex.maizeguest_android.utils.FileUtils;
import com.cymemex.maizeguest_android.utils.SharedPreferencesUtil;
import com.cymemex.maizeguest_android.utils.UpdateService;
import com.cymemex.maizeguest_android.http.IService;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private ImageView top_return;
    private LinearLayout open_push_ll;
    private LinearLayout open_voice_ll;
    private LinearLayout open_vibration_ll;
    private LinearLayout update_version_ll;
    private LinearLayout clear_Cache;
    /**
     * Shared by the cache-clear and update-check actions. Each click replaces it, and the handler
     * or the version request callbacks cancel whichever instance is current.
     */
    ProgressDialog connectingServerDialog;
    
    private ImageView vibration_icon;
    private ImageView voice_icon;
    private ImageView push_icon;
    
    private TextView version_id;
    private TextView memery_size;
    
    /**
     * Local copies of the server flags. They start true, so if the config response cannot be
     * parsed, updateInfo draws every option as on.
     */
    private boolean TokenPushVibrate=true;
    private boolean TokenPushSound=true;
    private boolean TokenPush=true;
    private boolean CateringNotify=true;
    private boolean IMNotify=true;
    
    /**
     * Filled in onCreate before init uses it for the label; it stays null if the package lookup
     * throws.
     */
    private String currentVersionName=null;
    private String updateUrl=IService.updateUrl;
    
    /**
     * Message 0 finishes cache clearing and message 1 starts the server version check, each posted
     * with a 1s delay from onClick. The handler is built with the activity, so both run on the
     * main thread.
     */
    Handler handler= new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0://清理缓存
				 // The label is set to zero directly rather than by re-measuring the cache
				 // directory.
				 memery_size.setText("0.00M");
				 connectingServerDialog.cancel();
				 showMsg("缓存已清除");
				break;
			case 1:
				changeVersionsUrl(currentVersionName);
				break;
			}
		}
    };
    
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_activity);
		try {
			currentVersionName=getCurrentVersionName();
		} catch (Exception e) {
			e.printStackTrace();
		}
		init();
		// Called after init because its callbacks write to the views and rows that init looked up.
		getNotifyConfigUrl();
	}
	
	public void init(){
		top_return=(ImageView) findViewById(R.id.top_return);
		top_return.setOnClickListener(this);
		open_push_ll=(LinearLayout)findViewById(R.id.open_push_ll);
		open_voice_ll=(LinearLayout)findViewById(R.id.open_voice_ll);
		open_vibration_ll=(LinearLayout)findViewById(R.id.open_vibration_ll);
		update_version_ll=(LinearLayout)findViewById(R.id.update_version_ll);
		update_version_ll.setOnClickListener(this);
		clear_Cache=(LinearLayout)findViewById(R.id.clear_Cache);
		clear_Cache.setOnClickListener(this);
		
		vibration_icon=(ImageView)findViewById(R.id.vibration_icon);
		voice_icon=(ImageView)findViewById(R.id.voice_icon);
		push_icon=(ImageView)findViewById(R.id.push_icon);
		version_id=(TextView) findViewById(R.id.version_id);
		version_id.setText("当前版本: "+currentVersionName);
		memery_size=(TextView)findViewById(R.id.memery_size);
		try {
			// Shows the formatted size of the application's cache directory; any error leaves the
			// layout's default text in place.
			memery_size.setText(FileUtils.FormetFileSize(FileUtils.getFileSize(MyApplication.getInstance().cacheDir)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Redraws all three icons from the flag fields and is called once the config fetch returns
	 * successfully.
	 */
	public void updateInfo() {
		 if(TokenPushVibrate){
			 //震动可用
			 vibration_icon.setBackgroundResource(R.drawable.set_ring_check);
		 }
		 else{
			 vibration_icon.setBackgroundResource(R.drawable.set_ring_nocheck);
		 }
		 
		 if(TokenPushSound){
			//声音可用
			 voice_icon.setBackgroundResource(R.drawable.set_ring_check);
		 }
		 else{
			 voice_icon.setBackgroundResource(R.drawable.set_ring_nocheck);
		 }
		 
		 if(TokenPush){
			//通知可用
			 push_icon.setBackgroundResource(R.drawable.set_ring_check);
		 }
		 else{
			 push_icon.setBackgroundResource(R.drawable.set_ring_nocheck);
		 }
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_return:
			finish();
			break;
		// Each toggle sends the inverse of its current flag. The field only changes once the
		// server confirms, so a failed call leaves both the flag and the icon as they were.
		case R.id.open_push_ll:
			if(TokenPush){
				setNotifyConfigUrl("tokenPush",false);
			}else{
				setNotifyConfigUrl("tokenPush",true);
			}
			break;
		case R.id.open_voice_ll:
			if(TokenPushSound){
				setNotifyConfigUrl("tokenPushSound",false);
			}else{
				setNotifyConfigUrl("tokenPushSound",true);
			}
			break;
		case R.id.open_vibration_ll:
			if(TokenPushVibrate){
				setNotifyConfigUrl("tokenPushVibrate",false);
			}else{
				setNotifyConfigUrl("tokenPushVibrate",true);
			}
			break;
		case R.id.update_version_ll:
			connectingServerDialog = new ProgressDialog(this);
			connectingServerDialog.setMessage("正在检测最新版本...");
			connectingServerDialog.setIndeterminate(true);
			connectingServerDialog.setCancelable(true);
			connectingServerDialog.show();
			handler.sendEmptyMessageDelayed(1, 1000);
			break;
		case R.id.clear_Cache:
			connectingServerDialog = new ProgressDialog(this);
			connectingServerDialog.setMessage("正在清理缓存...");
			connectingServerDialog.setIndeterminate(true);
			connectingServerDialog.setCancelable(true);
			connectingServerDialog.show();
			// The image caches are cleared right here on the click; the delayed message only
			// resets the label, closes the dialog and shows the toast.
			ImageLoader.getInstance().clearMemoryCache();
			ImageLoader.getInstance().clearDiskCache();
			ImageLoader.getInstance().clearDiscCache();
			handler.sendEmptyMessageDelayed(0, 1000);//delay 
			break;
		}
	}
	
	/**
	 * Posts the installed version name to the latest-version endpoint. With status 0 and state
	 * true, it passes the server's version, notes and force flag to checkUpdate. With status 0 and
	 * state false, it shows an already-latest dialog. Any other status only closes the progress
	 * dialog.
	 */
	public void changeVersionsUrl(final String version) {
        RequestParams params = new RequestParams();
        params.put("version", version);
        HttpUtil.get("post", IService.baseUrl1 + "/PhoneApi/App/GetApkLastVersion", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            	try {
            		int status=response.getInt("status");
            		if(status==0){
            			JSONObject dataObject=response.getJSONObject("data");
            			if(dataObject.getBoolean("state")){
            				String serverVersionName=dataObject.getJSONObject("value").getString("Version");
            				String PubTime=dataObject.getJSONObject("value").getString("PubTime");
            				String updateContent=dataObject.getJSONObject("value").getString("NewAttribute");
            				boolean ForceUpdateFlag=dataObject.getJSONObject("value").getBoolean("ForceUpdate");
            				checkUpdate(ForceUpdateFlag,serverVersionName,updateContent);
            			}
            			else{
            				final AlertDialog dlg=new AlertDialog.Builder(SettingActivity.this).create();
            		        // The dialog is shown before its window content is replaced, so the
            		        // custom layout takes the place of the content AlertDialog installs
            		        // when first shown.
            		        if(!isFinishing()){
            		        	dlg.show();
            		        }
            				View view=getLayoutInflater().inflate(R.layout.dialog_version_update_layout, null);
            				TextView title_str=(TextView) view.findViewById(R.id.title_str);
            				TextView content_str=(TextView) view.findViewById(R.id.content_str);
            				LinearLayout shu_xian_ll=(LinearLayout) view.findViewById(R.id.shu_xian_ll);
            				Button cancle_btn=(Button) view.findViewById(R.id.cancle_btn);
            				
            				// Hiding the divider and the cancel button leaves a single confirm
            				// button.
            				shu_xian_ll.setVisibility(View.GONE);
            				cancle_btn.setVisibility(View.GONE);
            				
            				Button queding_btn=(Button) view.findViewById(R.id.queding_btn);
            				title_str.setText("版本检测");
            				content_str.setText("当前已是最新版本");
            				queding_btn.setText("确定");
            				queding_btn.setOnClickListener(new View.OnClickListener() {
            					@Override
            					public void onClick(View arg0) {
            						dlg.cancel();
            					}
            				});
            				dlg.setCanceledOnTouchOutside(true);
            			    dlg.getWindow().setContentView(view);
            				
            			}
            		}
				} catch (JSONException e) {
					e.printStackTrace();
				}
            	// Placed after the try block so that a parse error still dismisses the spinner.
            	connectingServerDialog.cancel();
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Toast.makeText(context, "网络异常，请检查您的网络", 0).show();
                connectingServerDialog.cancel();
            }

            // The other failure overloads are overridden as well, so the spinner closes whichever
            // form the error body takes.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                connectingServerDialog.cancel();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                connectingServerDialog.cancel();
            }
        });
    }

	/**
	 * When the update is forced, the download starts at once through UpdateService from the
	 * base-URL download path, with no prompt. Otherwise a dialog shows the new version and its
	 * notes and lets the user choose.
	 */
	public void checkUpdate(boolean ForceUpdateFlag,final String serverVersionName,String updateContent){
		 if(ForceUpdateFlag){
				Intent intent=new Intent(SettingActivity.this,UpdateService.class);
				intent.putExtra("Key_Down_Url",IService.baseUrl1 + "/download/android");
				context.startService(intent);
				showMsg("正在进行版本更新...");
		 }else{
				final AlertDialog dlg=new AlertDialog.Builder(SettingActivity.this).create();
		        if(!isFinishing()){
		        	dlg.show();
		        }
				View view=getLayoutInflater().inflate(R.layout.dialog_version_update_layout, null);
				TextView title_str=(TextView) view.findViewById(R.id.title_str);
				TextView content_str=(TextView) view.findViewById(R.id.content_str);
				Button cancle_btn=(Button) view.findViewById(R.id.cancle_btn);
				Button queding_btn=(Button) view.findViewById(R.id.queding_btn);
				title_str.setText("更新版本："+serverVersionName);
				content_str.setText(updateContent);
				cancle_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Declining stores the offered version under now_version in shared
						// preferences.
						SharedPreferencesUtil.leaveData(context,"now_version", serverVersionName);
						dlg.cancel();
					}
				});
				queding_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent=new Intent(SettingActivity.this,UpdateService.class);
						// Accepting downloads from IService.updateUrl rather than the path used
						// for forced updates.
						intent.putExtra("Key_Down_Url",IService.updateUrl);
						context.startService(intent);
						dlg.cancel();
					}
				});
				dlg.setCanceledOnTouchOutside(true);
			    dlg.getWindow().setContentView(view);
		 }
	}
	
	private String getCurrentVersionName() throws Exception {
	    PackageInfo packInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
	    return packInfo.versionName;
	}
	

	//----推送配置----
   public void getNotifyConfigUrl(){
		// The JPush registration ID identifies this device's config on the server; both config
		// calls send it as token.
		RequestParams params = new RequestParams();
		String regID=JPushInterface.getRegistrationID(context);
		params.put("token", regID);
		HttpUtil.get("post",IService.baseUrl1 + "/PhoneApi/Notify/GetNotifyConfig", params, new JsonHttpResponseHandler() {
    		@Override
    		public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
    		}
    		@Override
		    public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
    			try {
					int status=response.getInt("status");
					JSONObject dataObject=response.getJSONObject("data");
					boolean state=dataObject.getBoolean("state");
					// Flags are read and listeners attached only when status is 0 and state is
					// true. On any other answer the toggle rows stay unresponsive.
					if(status==0&&state){
						JSONObject valueObject=dataObject.getJSONObject("value");
						TokenPush=valueObject.getBoolean("TokenPush");
						TokenPushSound=valueObject.getBoolean("TokenPushSound");
						TokenPushVibrate=valueObject.getBoolean("TokenPushVibrate");
						
						open_push_ll.setOnClickListener(SettingActivity.this);
						open_voice_ll.setOnClickListener(SettingActivity.this);
						open_vibration_ll.setOnClickListener(SettingActivity.this);
					}
    			} catch (JSONException e) {
					e.printStackTrace();
				}
    			// Runs even after a JSONException and draws whatever the flags hold at that point.
    			updateInfo();
		    }
		 });
	}
   
   
   public void setNotifyConfigUrl(final String type,final boolean status) {
		RequestParams params = new RequestParams();
		String regID=JPushInterface.getRegistrationID(context);
		params.put("token", regID);
		// type is tokenPush, tokenPushSound or tokenPushVibrate, as sent by onClick, and is used
		// as the parameter name.
		params.put(type,Boolean.valueOf(status));
		HttpUtil.get("post",IService.baseUrl1 + "/PhoneApi/Notify/SetNotifyConfig", params, new JsonHttpResponseHandler() {
    		@Override
		    public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
    			try {
					JSONObject dataObject=response.getJSONObject("data");
					if(dataObject.getBoolean("state")){
						// The branches update the field, the icon and the stored preference for
						// the one type that was sent, saving "1" or "0" under push, sound or
						// vibrate.
						if(status){
							if(type.equals("tokenPush")){
								push_icon.setBackgroundResource(R.drawable.set_ring_check);
								TokenPush=true;
								SharedPreferencesUtil.leaveData(context,"push","1");
							}
							if(type.equals("tokenPushSound")){
								voice_icon.setBackgroundResource(R.drawable.set_ring_check);
								TokenPushSound=true;
								SharedPreferencesUtil.leaveData(context,"sound","1");
							}
							if(type.equals("tokenPushVibrate")){
								vibration_icon.setBackgroundResource(R.drawable.set_ring_check);
								TokenPushVibrate=true;
								SharedPreferencesUtil.leaveData(context,"vibrate","1");
							}
						}else{
							if(type.equals("tokenPush")){
								push_icon.setBackgroundResource(R.drawable.set_ring_nocheck);
								TokenPush=false;
								SharedPreferencesUtil.leaveData(context,"push","0");
							}
							if(type.equals("tokenPushSound")){
								voice_icon.setBackgroundResource(R.drawable.set_ring_nocheck);
								TokenPushSound=false;
								SharedPreferencesUtil.leaveData(context,"sound","0");
							}
							if(type.equals("tokenPushVibrate")){
								vibration_icon.setBackgroundResource(R.drawable.set_ring_nocheck);
								TokenPushVibrate=false;
								SharedPreferencesUtil.leaveData(context,"vibrate","0");
							}
						}

						// The flags are turned into 0 or 1 for the socket call; for example, push
						// on and sound off gives 1 and 0. The vibration flag is not passed.
						int PushToken = 0;
						int PushTokenSound = 0;
						if (TokenPush){
							PushToken = 1;
						}
						if (TokenPushSound){
							PushTokenSound = 1;
						}
						// 通知后台
						long dishClient = DishOrderClient.getSharedCusDishClient();
						// The socket client is told only when it reports a live connection;
						// otherwise the change stays on the server and in local state.
						if (SorcketService.isConnAndroidClient(dishClient)) {
							String regID = JPushInterface.getRegistrationID(context);
							DishOrderClient.DONotifyPushSettingChanged(dishClient, regID, PushToken, PushTokenSound);
						}
					}else{
						// Reached when the server answers with state false; the flag, the icon and
						// the preferences stay unchanged.
						showMsg("设置失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
		    }
		 });
	}
}
