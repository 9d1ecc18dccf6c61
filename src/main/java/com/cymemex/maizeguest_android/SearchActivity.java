/*
 * Collects a dish or store search from a keyword box plus optional cuisine, taste and price
 * filters, then opens the matching result screen. Each filter button opens its own picker activity
 * for a result, and onActivityResult stores the returned values and relabels the button, telling
 * the three pickers apart by result code. The search_type button flips typeFlag between dish mode,
 * where the filters are shown and clickable, and store mode, where they are hidden and only the
 * keyword counts. On submit the chosen price label is turned into a min/max range, the input is
 * checked, and the values are passed as intent extras.
 */
package com.cymemex.maizeguest_android;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cymemex.maizeguest_android.base.BaseActivity;

public class SearchActivity extends BaseActivity implements View.OnClickListener{
	
	private ImageView top_return,search_btn;
	private LinearLayout search_content;
	private Button search_type,search_caixi,search_price,search_kouwei,cancle_caixi,
	cancle_price,cancle_kouwei,submmit_btn;
	private EditText search_tiaojian;
	/**
	 * True means dish mode with the filter panel usable; false means store-name mode. Only a
	 * search_type click flips it, and it starts true to match the listeners registered in init.
	 */
	boolean typeFlag=true;
	int page=0;
	/**
	 * Filter state shared between the click handler and onActivityResult; an empty string means
	 * the filter is not set. Only the ids and the price range are sent; FlavorName and Taste are
	 * used only for button labels.
	 */
	String FlavorId="";
	String FlavorName="";
	String Taste="";
	String Taste_id="";
	/**
	 * Price holds the label returned by the price picker, and MinPrice/MaxPrice are derived from
	 * it only when a search is submitted.
	 */
	String Price="";
	String MinPrice="";
	String MaxPrice="";
	/**
	 * 1代表筛选时按菜式搜索
	 * 2代表筛选时按口味去搜
	 * 3代表筛选时按价格去搜
	 */
	@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_search);
			init();
		}

		
		@Override
		protected void onResume() {
			super.onResume();
		}
		/**
		 * Binds the views and makes this activity the click listener for every button, so onClick
		 * dispatches on the view id.
		 */
		private void init() {
			top_return=(ImageView)findViewById(R.id.top_return);
			search_content=(LinearLayout)findViewById(R.id.search_content);
			search_type=(Button)findViewById(R.id.search_type);
			search_caixi=(Button)findViewById(R.id.search_caixi);
			search_price=(Button)findViewById(R.id.search_price);
			search_kouwei=(Button)findViewById(R.id.search_kouwei);
			search_caixi.setOnClickListener(this);
			search_price.setOnClickListener(this);
			search_kouwei.setOnClickListener(this);
			cancle_caixi=(Button)findViewById(R.id.cancle_caixi);
			cancle_price=(Button)findViewById(R.id.cancle_price);
			cancle_kouwei=(Button)findViewById(R.id.cancle_kouwei);
			cancle_kouwei.setOnClickListener(this);
			cancle_caixi.setOnClickListener(this);
			cancle_price.setOnClickListener(this);
			submmit_btn=(Button)findViewById(R.id.submmit_btn);
			search_tiaojian=(EditText)findViewById(R.id.search_tiaojian);
			search_btn=(ImageView)findViewById(R.id.search_btn);
			search_btn.setOnClickListener(this);
			top_return.setOnClickListener(this);
			search_type.setOnClickListener(this);
			submmit_btn.setOnClickListener(this);
		}


		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.search_type://搜索分类
			// Switching to store mode greys out the filter buttons and detaches their listeners so
			// they cannot open pickers. The stored filter values are kept and apply again after
			// switching back.
			if(typeFlag){
				search_content.setVisibility(View.INVISIBLE);
				search_type.setBackgroundResource(R.drawable.button_dianpu);
				search_caixi.setBackgroundResource(R.drawable.button_cxkwjg_no);
				search_price.setBackgroundResource(R.drawable.button_cxkwjg_no);
				search_kouwei.setBackgroundResource(R.drawable.button_cxkwjg_no);
				search_caixi.setTextColor(Color.parseColor("#898989"));
				search_price.setTextColor(Color.parseColor("#898989"));
				search_kouwei.setTextColor(Color.parseColor("#898989"));
				search_caixi.setOnClickListener(null);
				search_price.setOnClickListener(null);
				search_kouwei.setOnClickListener(null);
				typeFlag=false;
			}else{
				search_content.setVisibility(View.VISIBLE);
				search_type.setBackgroundResource(R.drawable.button_caishi);
				search_caixi.setBackgroundResource(R.drawable.search_button_click);
				search_price.setBackgroundResource(R.drawable.search_button_click);
				search_kouwei.setBackgroundResource(R.drawable.search_button_click);
				search_caixi.setTextColor(Color.parseColor("#ffffff"));
				search_price.setTextColor(Color.parseColor("#ffffff"));
				search_kouwei.setTextColor(Color.parseColor("#ffffff"));
				search_caixi.setOnClickListener(this);
				search_price.setOnClickListener(this);
				search_kouwei.setOnClickListener(this);
				typeFlag=true;
			}
				break;
			case R.id.search_caixi://按菜系
				// All three pickers use request code 1, so onActivityResult tells them apart by
				// result code instead.
				Intent intent=new Intent(this,FlavorExbandListActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent,1);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
				break;
			case R.id.search_kouwei://按口味
				Intent intent2=new Intent(this,SerchItemTasteActivity.class);
				intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent2,1);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
				break;
			case R.id.search_price://按价格
				Intent intent1=new Intent(this,SerchItemPriceActivity.class);
				intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent1,1);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
				break;
			case R.id.submmit_btn:case R.id.search_btn://搜索
				String dishName=search_tiaojian.getText().toString();
				// Maps the three known price labels to a range; for example "15-20元" gives
				// MinPrice "15" and MaxPrice "20". A label matching none of the three leaves the
				// previous range in place.
				if(Price!=null&&!Price.equals("")){
					if(Price.equals("15元以下")){
						MinPrice="0";
						MaxPrice="15";
					}
					if(Price.equals("15-20元")){
						MinPrice="15";
						MaxPrice="20";
					}
					if(Price.equals("20元以上")){
						MinPrice="20";
						MaxPrice="100000";
					}
				}else{
					// A null Price becomes "" so the equals checks below cannot throw.
					Price="";
					MinPrice="";
					MaxPrice="";
				}
				// Dish mode needs at least one of keyword, cuisine, taste or price before
				// searching. Note that Taste_id is sent under the key "Taste".
				if(typeFlag){
					if(dishName.equals("")&&FlavorId.equals("")&&Taste_id.equals("")&&Price.equals("")){
						showMsg("请输入关键字或至少选择一个条件");
						return;
					}
					
					Intent intent3 = new Intent(this, SearchDishResultActivity.class);
					intent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent3.putExtra("dishName", dishName);
					intent3.putExtra("FlavorId", FlavorId);
					intent3.putExtra("Taste", Taste_id);
					intent3.putExtra("MinPrice", MinPrice);
					intent3.putExtra("MaxPrice", MaxPrice);
					startActivity(intent3);
					overridePendingTransition(R.anim.right_in, R.anim.left_out);
				}else{
					// Store mode sends only the keyword as storeName and ignores every filter.
					if (!dishName.equals("")) {
						Intent intent3 = new Intent(this, SearchStoreResultActivity.class);
						intent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent3.putExtra("storeName", dishName);
						startActivity(intent3);
						overridePendingTransition(R.anim.right_in, R.anim.left_out);
					} else {
						showMsg("请输入关键字");
					}
				}
				break;
			case R.id.cancle_caixi://取消菜系
				// Only the id is cleared; the search sends FlavorId, so this is enough to drop the
				// filter.
				FlavorId="";
				search_caixi.setText("筛      选");
				cancle_caixi.setVisibility(View.GONE);
				break;
			case R.id.cancle_kouwei://取消口味
				Taste_id="";
				search_kouwei.setText("口      味");
				cancle_kouwei.setVisibility(View.GONE);
				break;
			case R.id.cancle_price://取消价格
				// Clears the label and the derived range together so a later search sends no price
				// bounds.
				Price="";
				MinPrice="";
				MaxPrice="";
				search_price.setText("价      格");
				cancle_price.setVisibility(View.GONE);
				break;
			case R.id.top_return:
				finish();
				break;
			}
		}


		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Result code 1 comes from the cuisine picker. A missing id becomes "", and the label
			// and cancel button change only when a non-empty name is returned.
			if(resultCode==1){
				FlavorId=data.getStringExtra("FlavorId");
				FlavorName=data.getStringExtra("FlavorName");
				if(FlavorId==null){
					FlavorId="";
				}
				if(FlavorName!=null&&!FlavorName.equals("")){
					search_caixi.setText("筛选（"+FlavorName+"）");
					cancle_caixi.setVisibility(View.VISIBLE);
				}
			}
			// Result code 2 comes from the taste picker and follows the same rules, keeping Taste
			// for the label and Taste_id for the search.
			if(resultCode==2){
				Taste=data.getStringExtra("Taste");
				Taste_id=data.getStringExtra("Taste_id");
				if(Taste_id==null){
					Taste_id="";
				}
				if(Taste!=null&&!Taste.equals("")){
					search_kouwei.setText("口味（"+Taste+"）");
					cancle_kouwei.setVisibility(View.VISIBLE);
				}
			}
			// Result code 3 comes from the price picker. An empty or missing label is stored as
			// "", which the submit code treats as no price filter.
			if(resultCode==3){
				Price=data.getStringExtra("Price");
				if(Price!=null&&!Price.equals("")){
					search_price.setText("价格（"+Price+"）");
					cancle_price.setVisibility(View.VISIBLE);
				}else{
					Price="";
				}
			}
		}
		
		
}
