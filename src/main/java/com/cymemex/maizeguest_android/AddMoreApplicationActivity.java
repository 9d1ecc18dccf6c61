/*
 * Lets the user switch four fixed add-on apps, with ids "1" to "4", on or off, and keeps the
 * choices in a greenDAO table reached through MyApplication's appDao. onResume reloads every
 * stored row and clears the four flags, then fillDataToUi sets each flag and its button background
 * from the ids it finds. A tap on a client_N button flips the matching flag, inserts or removes
 * the row and swaps the background at once. This keeps the flags, the table and the buttons in
 * step until the next reload.
 */
package com.cymemex.maizeguest_android;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cymemex.maizeguest_android.base.BaseActivity;
import com.cymemex.maizeguest_android.common.MyApplication;
import com.cymemex.maizeguest_android.entity.ApplicationIconEntity;

import de.greenrobot.daoexample.Applications;

import java.util.List;

/**
 * 应用管理
 * 
 */
public class AddMoreApplicationActivity extends BaseActivity implements View.OnClickListener{
	
	private LinearLayout app1_ll,app2_ll,app3_ll,app4_ll;
	private ImageView top_return,client_1,client_2,client_3,client_4;
	
	/**
	 * One flag per app id, true while a row with that id is stored; onClick reads them to choose
	 * between delete and insert, so they must match the table.
	 */
	boolean app1 = false, app2 = false, app3 = false, app4 = false;

	/**
	 * Snapshot of the stored rows, not a live view; onResume, insertInSQL and deleteApplication
	 * each reload it with loadAll.
	 */
	private List<Applications> appLists;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_more_application_activity);
		init();

	}

	/**
	 * Rebuilds all state from the table each time the screen comes back to the front.
	 */
	protected void onResume() {
		super.onResume();
		if(appLists != null){
			appLists.clear();
		}
		appLists = MyApplication.getInstance().appDao.loadAll();
		// The flags are cleared first because fillDataToUi only ever sets them to true; without
		// the reset, a row deleted while the screen was away would still show as added.
		app1 = false;
		app2 = false;
		app3 = false;
		app4 = false;
		fillDataToUi();
	};
	public void init(){
		top_return = (ImageView) findViewById(R.id.top_return);
		top_return.setOnClickListener(this);

		app1_ll = (LinearLayout) findViewById(R.id.app1_ll);
		app2_ll = (LinearLayout) findViewById(R.id.app2_ll);
		app3_ll = (LinearLayout) findViewById(R.id.app3_ll);
		app4_ll = (LinearLayout) findViewById(R.id.app4_ll);
		
		client_1 = (ImageView) findViewById(R.id.client_1);
		client_2 = (ImageView) findViewById(R.id.client_2);
		client_3 = (ImageView) findViewById(R.id.client_3);
		client_4 = (ImageView) findViewById(R.id.client_4);
		client_1.setOnClickListener(this);
		client_2.setOnClickListener(this);
		client_3.setOnClickListener(this);
		client_4.setOnClickListener(this);
	}
	
	/**
	 * 将数据展现在ui上
	 */
	public void fillDataToUi(){
		// Rows whose id is not 1 to 4 are ignored; an empty table leaves all four flags false, so
		// every button shows button_tianjia.
		for(int i = 0 ; i < appLists.size() ; i++){
			if(appLists.get(i).getApp_id().equals("1")){
				app1 = true;
			}
			if(appLists.get(i).getApp_id().equals("2")){
				app2 = true;
			}
			if(appLists.get(i).getApp_id().equals("3")){
				app3 = true;
			}
			if(appLists.get(i).getApp_id().equals("4")){
				app4 = true;
			}
		}
		// button_yitianjia marks an app that is added and button_tianjia one that can be added;
		// onClick uses the same pair.
		if(app1){
			client_1.setBackgroundResource(R.drawable.button_yitianjia);
		}else{
			client_1.setBackgroundResource(R.drawable.button_tianjia);
		}
		
		if(app2){
			client_2.setBackgroundResource(R.drawable.button_yitianjia);
		}else{
			client_2.setBackgroundResource(R.drawable.button_tianjia);
		}
		
		if(app3){
			client_3.setBackgroundResource(R.drawable.button_yitianjia);
		}else{
			client_3.setBackgroundResource(R.drawable.button_tianjia);
		}
		
		if(app4){
			client_4.setBackgroundResource(R.drawable.button_yitianjia);
		}else{
			client_4.setBackgroundResource(R.drawable.button_tianjia);
		}
		
	}
	
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			}
		};
	};
	/**
	 * Inserts only when no stored row has the same app id, so repeated taps cannot create
	 * duplicates; e.g. with rows 1 and 3 stored, inserting id 3 does nothing while id 2 adds a
	 * third row.
	 */
	public void insertInSQL(Applications app) {
		appLists = MyApplication.getInstance().appDao.loadAll();
		boolean hasFlag = false;
		for (int i = 0; i < appLists.size(); i++) {
			if (app.getApp_id().equals(appLists.get(i).getApp_id())) {
				hasFlag = true;
			}
		}
		if (!hasFlag) {
			MyApplication.getInstance().appDao.insert(app);
		}
	}
	
	/**
	 * Removes the first row whose app id matches by clearing the whole table and writing back
	 * every remaining row in list order; when nothing matches, postionId stays -1 and the table is
	 * left untouched.
	 */
	public void deleteApplication(String appId){
		appLists = MyApplication.getInstance().appDao.loadAll();
		int postionId = -1;
		for(int i = 0 ; i < appLists.size() ; i++){
			if(appLists.get(i).getApp_id().equals(appId)){
				postionId = i;
				break;
			}
		}
		if(postionId != -1){
			appLists.remove(postionId);
			MyApplication.getInstance().appDao.deleteAll();
			for(int i = 0 ; i < appLists.size() ; i++){			
				MyApplication.getInstance().appDao.insert(appLists.get(i));
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_return:
			finish();
			break;
		case R.id.app1_ll:
			// Builds the entity that ApplicationIntroduceActivity shows, passed as an extra under
			// the key application_detai; FLAG_ACTIVITY_CLEAR_TOP closes the activities above an
			// ApplicationIntroduceActivity already in the task instead of stacking another copy.
			ApplicationIconEntity app1 = new ApplicationIconEntity();
			app1.setIcon(R.drawable.waimai);
			app1.setName("外卖");
			app1.setAppId("1");
			app1.setIntroduce("外卖服务是一套餐饮O2O点餐系统。对客户而言，其拥有友好的用户体验，界面清晰明了，功能简单易学。结合现行的Android和IOS系统，让客户拥有最佳的点餐体验，并能随时知晓订单状态。利用即时通讯，体验群点餐的趣味，点餐不再是吃饭这么单调的事情。");
			Intent intent_1 = new Intent(AddMoreApplicationActivity.this,
					ApplicationIntroduceActivity.class);
			intent_1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent_1.putExtra("application_detai", app1);
			startActivity(intent_1);
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
			break;
		case R.id.client_1:
			// The qualifier is required: the local ApplicationIconEntity named app1, declared in
			// the case above, stays in scope for the rest of the switch block and would shadow the
			// boolean field.
			if(this.app1){
				deleteApplication("1");
				this.app1 = false;
				client_1.setBackgroundResource(R.drawable.button_tianjia);
			}else{
				// Only id and name are set on the new row; its other fields keep their defaults.
				Applications app = new Applications();
				app.setApp_id("1");
				app.setApp_name("外卖");
				insertInSQL(app);
				this.app1 = true;
				client_1.setBackgroundResource(R.drawable.button_yitianjia);
			}
			
			break;
		case R.id.app2_ll:
			ApplicationIconEntity app2 = new ApplicationIconEntity();
			app2.setIcon(R.drawable.lingshou);
			app2.setName("便利店");
			app2.setAppId("2");
			app2.setIntroduce("玉米客零售服务是一款针对零售行业的O2O及时送达服务。即在传统的线下零售基础上，为用户提供配送服务。用户可以更便捷的在手机上订购零售店的商品。该服务目前将在新的版本中应用，敬请期待！");
			Intent intent_2 = new Intent(AddMoreApplicationActivity.this,
					ApplicationIntroduceActivity.class);
			intent_2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent_2.putExtra("application_detai", app2);
			startActivity(intent_2);
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
			break;
		case R.id.client_2:
			if(this.app2){
				deleteApplication("2");
				this.app2 = false;
				client_2.setBackgroundResource(R.drawable.button_tianjia);
			}else{
				Applications app = new Applications();
				app.setApp_id("2");
				app.setApp_name("便利店");
				insertInSQL(app);
				this.app2 = true;
				client_2.setBackgroundResource(R.drawable.button_yitianjia);
			}
			
			break;
		case R.id.app3_ll:
			ApplicationIconEntity app3 = new ApplicationIconEntity();
			app3.setIcon(R.drawable.shangjiazhongxin);
			app3.setName("商家中心");
			app3.setAppId("3");
			app3.setIntroduce("商家中心是将商家的订单管理功能在客户端实现，当用户开通店铺后即可在手机上使用商家中心的功能。实现对客户订单的一体化管理，订单分状态后，使整个管理流程化，增加经营过程中的便捷性。");
			Intent intent_3 = new Intent(AddMoreApplicationActivity.this,
					ApplicationIntroduceActivity.class);
			intent_3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent_3.putExtra("application_detai", app3);
			startActivity(intent_3);
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
			break;
		case R.id.client_3:
			if(this.app3){
				deleteApplication("3");
				this.app3 = false;
				client_3.setBackgroundResource(R.drawable.button_tianjia);
			}else{
				Applications app = new Applications();
				app.setApp_id("3");
				app.setApp_name("商家中心");
				insertInSQL(app);
				this.app3 = true;
				client_3.setBackgroundResource(R.drawable.button_yitianjia);
			}
			
			break;
		case R.id.app4_ll:
			ApplicationIconEntity app4 = new ApplicationIconEntity();
			app4.setIcon(R.drawable.songcanyuanduan);
			app4.setName("送餐员端");
			app4.setAppId("4");
			app4.setIntroduce("送餐员端是配送员在送餐过程中的配送助手，在外卖服务中，商家可以将客户的订单分配给送餐员，送餐员可以看到自己的任务清单，进而实现配送服务。在统计功能中，送餐员还可以看到自己所做任务的统计，包括送餐的总额等。");
			Intent intent_4 = new Intent(AddMoreApplicationActivity.this,
					ApplicationIntroduceActivity.class);
			intent_4.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent_4.putExtra("application_detai", app4);
			startActivity(intent_4);
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
			break;
		case R.id.client_4:
			if(this.app4){
				deleteApplication("4");
				this.app4 = false;
				client_4.setBackgroundResource(R.drawable.button_tianjia);
			}else{
				Applications app = new Applications();
				app.setApp_id("4");
				app.setApp_name("送餐员端");
				insertInSQL(app);
				this.app4 = true;
				client_4.setBackgroundResource(R.drawable.button_yitianjia);
			}
			
			break;

		default:
			break;
		}
	}
}
