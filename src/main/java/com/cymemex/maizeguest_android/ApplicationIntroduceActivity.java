/*
 * Shows one application's icon, name and introduction, taken from the serializable intent extra
 * "application_detai", and lets the user add it to or remove it from the locally stored app list
 * in appDao. onCreate loads every stored Applications row and sets isBuild when one has the same
 * app id. init uses that flag to label the button as delete or add, and hides the button for app
 * id "2". Pressing the button shows a progress dialog and posts message 1 (delete) or 0 (add) with
 * a 600 ms delay. The handler then updates the DAO, shows a message and finishes the activity.
 */
package com.cymemex.maizeguest_android;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymemex.maizeguest_android.base.BaseActivity;
import com.cymemex.maizeguest_android.common.MyApplication;
import com.cymemex.maizeguest_android.entity.ApplicationIconEntity;
import com.cymemex.maizeguest_android.utils.DialogTools;

import de.greenrobot.daoexample.Applications;

import java.util.List;

/**
 * 应用介绍界面
 * 
 */
public class ApplicationIntroduceActivity extends BaseActivity implements View.OnClickListener {
	
	private FrameLayout content_fl;
	private ImageView top_return;
	private ImageView application_icon;  // logo图片
	private TextView application_name;  //应用名称
	private TextView introduce_tv;  //应用介绍
	private Button add_btn;  //添加应用按钮
	ApplicationIconEntity application;
	private List<Applications> appLists=null;
	/**
	 * True when the app is already stored. It decides both the button label and which message
	 * onClick posts.
	 */
	boolean isBuild = false;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.application_introduce_activity);
		appLists = MyApplication.getInstance().appDao.loadAll();
		application = (ApplicationIconEntity) getIntent().getSerializableExtra("application_detai");
		for (int i = 0; i < appLists.size(); i++) {
    		if (application.getAppId().equals(appLists.get(i).getApp_id())) {
    			isBuild = true;
			} 
    	}
		init();
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		DialogTools.stopProgressDialog();
	}
	
	/**
	 * Finds the last stored entry whose id matches and removes it from the in-memory list, then
	 * clears the table and reinserts the remaining entries. For example, stored ids [1, 3, 5] with
	 * "3" deleted give postionId 1, and the table is rewritten with 1 and 5.
	 */
	public void deleteApplication(String appId) {
		int postionId = -1;
		for (int i = 0; i < appLists.size(); i++) {
			if (appLists.get(i).getApp_id().equals(appId)) {
				postionId = i; // 找到要删除的应用
			}
		}
		appLists.remove(postionId); // 删除集合中的数据
		MyApplication.getInstance().appDao.deleteAll(); // 删掉所有的应用
		for (int i = 0; i < appLists.size(); i++) {
			MyApplication.getInstance().appDao.insert(appLists.get(i)); // 添加删除应用之外其他的应用
		}
	}
	
	public void init(){
		content_fl=(FrameLayout) findViewById(R.id.content_fl);
		top_return=(ImageView) findViewById(R.id.top_return);
		top_return.setOnClickListener(this);
		
		application_icon=(ImageView) findViewById(R.id.application_icon);
		application_name=(TextView) findViewById(R.id.application_name);
		introduce_tv=(TextView) findViewById(R.id.introduce_tv);
		add_btn=(Button) findViewById(R.id.add_btn);
		add_btn.setOnClickListener(this);
		
		application_icon.setBackgroundResource(application.getIcon());
		application_name.setText(application.getName());
		introduce_tv.setText(application.getIntroduce());
		if (application.getAppId().equals("2")) {
			add_btn.setVisibility(View.GONE);
		}
		if (isBuild) {
			add_btn.setText("删除应用");
			add_btn.setBackgroundResource(R.drawable.yitianjia_huise);
		} else {
			add_btn.setText("添加应用");
			add_btn.setBackgroundResource(R.drawable.login_button_click);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_return:
			finish();
			break;
		case R.id.add_btn:
			if (isBuild) {
				DialogTools.startProgressDialog(ApplicationIntroduceActivity.this);
				handler.sendEmptyMessageDelayed(1, 600);
			} else {
				DialogTools.startProgressDialog(ApplicationIntroduceActivity.this);
				handler.sendEmptyMessageDelayed(0, 600);
			}
			
			break;
		default:
			break;
		}
	}
	
	
	
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// The new row carries only the app id and name from the intent extra.
				Applications app = new Applications();
				app.setApp_id(application.getAppId());
				app.setApp_name(application.getName());
				MyApplication.getInstance().appDao.insert(app);
				DialogTools.stopProgressDialog();
				showMsg("添加应用成功");
				// The button is relabeled as if the state had flipped, but the activity finishes
				// right after, so isBuild is never updated.
				add_btn.setText("删除应用");
				add_btn.setBackgroundResource(R.drawable.yitianjia_huise);
				finish();
				break;
			case 1:
				deleteApplication(application.getAppId());
				DialogTools.stopProgressDialog();
				showMsg("删除应用成功");
				add_btn.setText("添加应用");
				add_btn.setBackgroundResource(R.drawable.login_button_click);
				finish();
			default:
				break;
			}
		};
	};
	


}
