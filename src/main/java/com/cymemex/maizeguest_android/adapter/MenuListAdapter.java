/*
 * Shows a dish menu as list rows and, when a dish image is tapped, as a larger detail dialog; both
 * let the user change how many of a dish are ordered. getView fills a recycled row holder from the
 * entity at that position and shows a category header only where dishTypeId changes from the
 * previous row. It also attaches per-row listeners that lower counts, add to sub-item (xifen)
 * counts or offer the long-press dialog. Each count change is written back through the hosting
 * HotleMenuActivity (data2, savaData, clickAddClassNumber or clickReduceClassNumber), and totals
 * are redrawn through MyApplication.setAllTotalData into two activity TextViews. The context must
 * be a HotleMenuActivity, because getView and the dialog code cast it to one.
 */
package com.cymemex.maizeguest_android.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cymemex.maizeguest_android.HotleMenuActivity;
import com.cymemex.maizeguest_android.R;
import com.cymemex.maizeguest_android.common.MyApplication;
import com.cymemex.maizeguest_android.dialog.ToLoginActivity;
import com.cymemex.maizeguest_android.entity.MenuListItemEntity;
import com.cymemex.maizeguest_android.entity.MenuXiFen;
import com.cymemex.maizeguest_android.utils.DialogTools;
import com.cymemex.maizeguest_android.utils.ImageUtils;
import com.cymemex.maizeguest_android.utils.MyAnimationUtils;
import com.cymemex.maizeguest_android.utils.SharedPreferencesUtil;
import com.cymemex.maizeguest_android.view.MyListView;
import com.cymemex.maizeguest_android.http.IService;

import java.util.List;

/**
 * Fields here are shared by getView, its listeners and showBigImageWindow, so a value written by
 * one row's binding or dialog is what later handlers read.
 */
public class MenuListAdapter extends BaseAdapter {
	private Context context;
	private List<MenuListItemEntity> data;
	/**
	 * Index of the row whose icon was last tapped. The icon listener sets it just before opening
	 * the detail dialog, and the value stays until the next icon tap.
	 */
	private int position_id ;
	/**
	 * Views of the most recently opened detail dialog. showBigImageWindow reassigns them each
	 * time, and the handler acts on whichever dialog set them last.
	 */
	LinearLayout xifen_ll;
	/**
	 * Activity total views, looked up again on every getView call and passed to setAllTotalData by
	 * the click handlers.
	 */
	TextView	dish_totle_number;
	TextView	dish_totle_money;
	ImageView dialog_dish_image;
	LinearLayout dialog_dish_text;
	/**
	 * Applies delayed visibility changes after the detail dialog's animations. What 1 and 2 show
	 * or hide the xifen panel; 3 and 4 hide or show the dish image and its text block. Other
	 * values are ignored.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				xifen_ll.setVisibility(View.VISIBLE);
				break;
			case 2:
				xifen_ll.setVisibility(View.GONE);
				break;
			case 3:
				dialog_dish_image.setVisibility(View.INVISIBLE);
				dialog_dish_text.setVisibility(View.INVISIBLE);
				break;
			case 4:
				dialog_dish_image.setVisibility(View.VISIBLE);
				dialog_dish_text.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		};
	};
		
	
   /**
    * Keeps the caller's list reference, not a copy. getCount, getItem and getView read it
    * directly, so changes to that list appear after notifyDataSetChanged.
    */
   public  MenuListAdapter(Context context,List<MenuListItemEntity> data){
	   this.context = context;
	   this.data = data;
   }
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so it does not follow an item if the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MenuListHolder mHolder;
		if (convertView == null) {
			mHolder = new MenuListHolder();
			// Inflating with a null parent means the root's layout params are not resolved against
			// the ListView.
			convertView = LayoutInflater.from(context).inflate(R.layout.menu_list_item, null);
			mHolder.mIcon =  (ImageView) convertView.findViewById(R.id.dish_icon); 
			mHolder.mTag =  (ImageView) convertView.findViewById(R.id.no_tag);
			mHolder.mJiantou =  (ImageView) convertView.findViewById(R.id.expandable_icon);
			mHolder.dish_classify_name = (TextView) convertView.findViewById(R.id.dish_classify_name);
			mHolder.mName = (TextView)convertView.findViewById(R.id.dish_name);
			mHolder.mZannum = (TextView)convertView.findViewById(R.id.dish_zannum);
			mHolder.mPrice = (TextView)convertView.findViewById(R.id.dish_price);
			mHolder.mYprice = (TextView)convertView.findViewById(R.id.dish_original_price);
			mHolder.mDishNum = (TextView)convertView.findViewById(R.id.dish_number);
			mHolder.mReducell = (LinearLayout) convertView.findViewById(R.id.reduce_dish_ll);
			mHolder.gift_name = (TextView) convertView.findViewById(R.id.gift_name);
			mHolder.classify_title_ll = (LinearLayout) convertView.findViewById(R.id.classify_title_ll);
			mHolder.item_rl = (LinearLayout) convertView.findViewById(R.id.item_rl);
			mHolder.classify_lv = (MyListView) convertView.findViewById(R.id.classify_lv);
			// The holder is stored as the tag so recycled rows skip every findViewById call in the
			// else branch.
			convertView.setTag(mHolder);
		}else {
			mHolder = (MenuListHolder) convertView.getTag();
		}
		
		// A remote image loads only when the path is non-null, non-empty and not the literal
		// string "null"; the path is appended to IService.baseUrl58. Otherwise the default
		// drawable is set, which also clears an image left over from a recycled row.
		if(data.get(position).getImage() != null && !data.get(position).getImage().equals("") && !data.get(position).getImage().equals("null")){
			ImageLoader.getInstance().displayImage(IService.baseUrl58+data.get(position).getImage(), mHolder.mIcon);
		}else{
			mHolder.mIcon.setImageResource(R.drawable.dish_icon_defualt);
		}
		
		// The no_tag marker is visible only for dishes whose isIsValid is false.
		if(data.get(position).isIsValid())
			mHolder.mTag.setVisibility(View.GONE);
		else
			mHolder.mTag.setVisibility(View.VISIBLE);
		
		mHolder.mIcon.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// Records the row before the dialog opens, because handlers inside the dialog read
				// position_id rather than their own captured position.
				position_id = position;
				showBigImageWindow(position);
			}
		});
		//已选中的条目显示灰色背景
		if(data.get(position).getIsChecked() != null){
			// Only the string "1" gives the grey background. Any other value, and null in the else
			// branch, gets a transparent colour set explicitly, so a recycled grey row is cleared.
			if(data.get(position).getIsChecked().equals("1"))
				mHolder.item_rl.setBackgroundColor(Color.parseColor("#cccccc"));
			else
				mHolder.item_rl.setBackgroundColor(Color.parseColor("#00000000"));
		}else{
			mHolder.item_rl.setBackgroundColor(Color.parseColor("#00000000"));
		}
			
		//根据dishTypeID来控制显示的问题
		mHolder.dish_classify_name.setText(data.get(position).getDishTypeName());
		
		// A header appears on row 0 and wherever dishTypeId differs from the previous row, so each
		// category gets one header only if the data is grouped by type. Example: type ids A, A, B
		// give headers at rows 0 and 2. getDishTypeId must not return null here.
		if(position != 0){
			mHolder.classify_title_ll.setVisibility(View.GONE);
			if(!data.get(position).getDishTypeId().equals(data.get(position-1).getDishTypeId()))
			{	
				mHolder.classify_title_ll.setVisibility(View.VISIBLE);
			}else{
				mHolder.classify_title_ll.setVisibility(View.GONE);
			}
		}else{
			mHolder.classify_title_ll.setVisibility(View.VISIBLE);
		}
		mHolder.mName.setText(data.get(position).getName());
		mHolder.mZannum.setText(data.get(position).getSupportCount());
		//交错线的判定
		String price = data.get(position).getPrice();
		String yPrice = data.get(position).getOriginalPrice();
		
		mHolder.mPrice.setText("\uffe5"+price);
		
		// Dishes with a non-empty xifen list show the expand arrow and hide both prices. Other
		// dishes show the price, and the original price is decided below.
		if(data.get(position).getXifenList().size() > 0){
			mHolder.mJiantou.setVisibility(View.VISIBLE);
			mHolder.mPrice.setVisibility(View.GONE);
			mHolder.mYprice.setVisibility(View.GONE);
		}else{
			mHolder.mJiantou.setVisibility(View.GONE);
			mHolder.mPrice.setVisibility(View.VISIBLE);
		// The original price is hidden when it equals the price, is empty, is "null", or is zero
		// written as 0, 0.0 or 0.00. Otherwise both strings are parsed, and it shows only if it is
		// not below the price. Example: price "12" with original "15" shows 15 struck through;
		// with "10" it is hidden. Any other non-numeric text makes parseDouble throw
		// NumberFormatException.
		if(price.equals(yPrice) || yPrice.equals("") || yPrice.equals("null") || yPrice.equals("0") || yPrice.equals("0.0") || yPrice.equals("0.00")){
			mHolder.mYprice.setVisibility(View.GONE);
		}else{
			double pDouble = Double.parseDouble(price);
			double yDouble = Double.parseDouble(yPrice);
			if(yDouble < pDouble){
				mHolder.mYprice.setVisibility(View.GONE);
			}else{
				mHolder.mYprice.setVisibility(View.VISIBLE);
				mHolder.mYprice.setText("\uffe5"+data.get(position).getOriginalPrice());
				// Paint.setFlags replaces the whole flag set rather than adding one flag.
				mHolder.mYprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);  //给原价加删除线
			}
		}}
		//赠送的情况
		if(data.get(position).getGift().equals("null") || data.get(position).getGift().equals("")){
			// The gift line is shown only when getGift is neither "null" nor empty; getGift must
			// not return null, or equals throws.
			mHolder.gift_name.setVisibility(View.GONE);
		}else{
			mHolder.gift_name.setVisibility(View.VISIBLE);
			mHolder.gift_name.setText("(\u8d60: "+data.get(position).getGift()+")");
		}
		// The reduce control appears only when at least one of this dish is ordered.
		if(data.get(position).getNumber() >= 1){
			mHolder.mReducell.setVisibility(View.VISIBLE);
		}else{
			mHolder.mReducell.setVisibility(View.GONE);
		}
		
		//列表总的数量
		dish_totle_number = (TextView)((HotleMenuActivity)context).findViewById(R.id.dish_totle_number);
		// Both total views are kept in fields so the row and dialog handlers can hand them to
		// setAllTotalData.
		dish_totle_money = (TextView)((HotleMenuActivity)context).findViewById(R.id.dish_totle_money);
		
		// Concatenating "" makes setText receive a String; an int passed alone would be treated as
		// a resource id.
		mHolder.mDishNum.setText(data.get(position).getNumber()+"");
		// Final copy so the anonymous listener below can reach this row's holder.
		final MenuListHolder holder = mHolder;
		//改变界面数量的变化
		mHolder.mReducell.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// At one or more, this lowers the count in the activity's data2 at this position
				// and reports the dish type to clickReduceClassNumber. At zero it only hides the
				// control. In both cases rows are refreshed, data saved and totals recomputed
				// afterwards. isSaveData is set only when a count changed.
				if(((HotleMenuActivity)context).data2.get(position).getNumber()>=1){
					holder.mReducell.setVisibility(View.VISIBLE);
					MyApplication.isSaveData = true;
					((HotleMenuActivity)context).data2.get(position).setNumber(((HotleMenuActivity)context).data2.get(position).getNumber()-1);
					((HotleMenuActivity)context).clickReduceClassNumber(data.get(position).getDishTypeId());
				}else{
					holder.mReducell.setVisibility(View.GONE);
				}
				notifyDataSetChanged();
				((HotleMenuActivity)context).savaData();
				MyApplication.getInstance().setAllTotalData(dish_totle_number,dish_totle_money);

			}
		});
		//细分列表显示在下面listview里
		List<MenuXiFen> xfItemdata = data.get(position).getXifenList();
		// A new XiFenListAdapter is built on every bind, so the nested list shows this dish's
		// sub-items even in a recycled row.
		final List<MenuXiFen> finalXfItemdata = xfItemdata;
		final XiFenListAdapter adapter = new XiFenListAdapter(context,xfItemdata);
		mHolder.classify_lv.setAdapter(adapter);
		
		mHolder.classify_lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,int arg2, long arg3) {
				// Checks run in order and each stops the tap. If the login flag is not "1",
				// ToLoginActivity opens with CLEAR_TOP and zoom transitions. If hasAddress is "0",
				// alert id 1 is shown. If hasDefaultAddress is "0", alert id 2 is shown.
				if(!SharedPreferencesUtil.gainData(context, "isLogin").equals("1"))
				{
					Intent intent2 = new Intent( (HotleMenuActivity)context, ToLoginActivity.class);
					intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					((HotleMenuActivity)context).startActivity(intent2);
					((HotleMenuActivity)context).overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
					return ;
				}else
				//判断是否添加了地址
				if(MyApplication.hasAddress.equals("0"))
				{
					DialogTools.showAlert((HotleMenuActivity)context, 1, "\u6e29\u99a8\u63d0\u793a", "\u60a8\u5c1a\u672a\u8bbe\u7f6e\u9001\u9910\u5730\u5740\uff0c\u662f\u5426\u73b0\u5728\u8fdb\u884c\u8bbe\u7f6e?", null);
					return ;
				}
				//判断是否设置默认地址
				if(MyApplication.hasDefaultAddress.equals("0"))
				{
					DialogTools.showAlert((HotleMenuActivity)context, 2, "\u6e29\u99a8\u63d0\u793a", "\u60a8\u5c1a\u672a\u8bbe\u7f6e\u9ed8\u8ba4\u9001\u9910\u5730\u5740\uff0c\u662f\u5426\u73b0\u5728\u8fdb\u884c\u8bbe\u7f6e?", null);
					return ;
				}
				// The add goes ahead only when the existence type is "0", the dish is valid and
				// the store is open; each failed check shows its own toast instead.
				if(data.get(position_id).getExistenceType().equals("0")){
					if(data.get(position).isIsValid()){
						if(data.get(position_id).isStoreIsOpen()){
							MyApplication.isSaveData = true;
							// arg2 indexes finalXfItemdata, the list the nested adapter shows, so
							// notifying that adapter is enough to redraw the sub-item count.
							finalXfItemdata.get(arg2).setDishNumber(finalXfItemdata.get(arg2).getDishNumber()+1);
							adapter.notifyDataSetChanged();
							((HotleMenuActivity)context).savaData();
							((HotleMenuActivity)context).clickAddClassNumber(data.get(position).getDishTypeId());
							//加入购物车动画
							int start_location[] = new int[2];
							// The tapped sub-item's window coordinates become the start point of
							// the animation the activity runs with a new ImageView.
							view.getLocationInWindow(start_location);// 获取点击项的位置
							
							ImageView buyImg = new ImageView(((HotleMenuActivity)context));
							buyImg.setImageResource(R.drawable.sign);
							((HotleMenuActivity)context).setAnim(buyImg, start_location);
						}else{
							// A duration of 0 is Toast.LENGTH_SHORT.
							Toast.makeText(context, "\u5e97\u94fa\u6b63\u5728\u4f11\u606f\u4e2d", 0).show();
						}
					}else{
						Toast.makeText(context, "\u8be5\u83dc\u5df2\u5356\u5b8c", 0).show();
					}
				}else{
					Toast.makeText(context, "\u7535\u5b50\u83dc\u5355\u4ec5\u652f\u6301\u7535\u8bdd\u4e0b\u5355", 0).show();
				}
				
			}
        });
		// Without login it shows alert id 6. Otherwise a confirm dialog is built, and its confirm
		// button calls addCollectUrl with this row's ID and "2".
		mHolder.classify_lv.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				if(!SharedPreferencesUtil.gainData(context, "isLogin").equals("1"))
				{
					DialogTools.showAlert((HotleMenuActivity)context, 6, "\u6e29\u99a8\u63d0\u793a", "\u60a8\u8fd8\u672a\u767b\u5f55\uff0c\u8bf7\u767b\u5f55\u540e\u64cd\u4f5c", null);
				}else
				{
					// show() is skipped while the activity is finishing, but the content is still
					// set on the dialog's window below.
					final AlertDialog dlg = new AlertDialog.Builder(((HotleMenuActivity)context)).create();
				    if (!((HotleMenuActivity)context).isFinishing()) {
					dlg.show();
				 }
				View view = ((HotleMenuActivity)context).getLayoutInflater().inflate(R.layout.dialog_home_setaddress_layout,null);
				TextView title_str = (TextView) view.findViewById(R.id.title_str);
				TextView content_str = (TextView) view.findViewById(R.id.content_str);
				Button cancle_btn = (Button) view.findViewById(R.id.cancle_btn);
				Button queding_btn = (Button) view.findViewById(R.id.queding_btn);
				
				title_str.setText(data.get(position).getName());
				content_str.setText("\u60a8\u662f\u5426\u8981\u6536\u85cf\uff1f");
				
				cancle_btn.setText("\u53d6\u6d88");
				queding_btn.setText("\u786e\u5b9a");
				
				cancle_btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dlg.cancel();
					}
				});
				queding_btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						
						((HotleMenuActivity)context).addCollectUrl(data.get(position).getID(),"2");
						dlg.cancel();
					}
				});
				
				dlg.setCanceledOnTouchOutside(false);
				// Content goes onto the window after show(), because AlertDialog installs its own
				// layout when first shown and would overwrite an earlier call.
				dlg.getWindow().setContentView(view);
				}
				// Returning true consumes the long press, so no item click follows it.
				return true;
			}
		});
		
		return convertView;
	}
	
	 /**
	  * Caches one row's child views. It is created once per inflated row and reused through the
	  * view tag.
	  */
	 private static class MenuListHolder {
		 private ImageView mTag;
		 private ImageView mJiantou;
		 private ImageView mIcon;
		 private TextView dish_classify_name;
		 private TextView mName;
		 private TextView mZannum;
		 private TextView mPrice;
		 private TextView mYprice;
		 private TextView mDishNum;
		 private LinearLayout mReducell;
		 private TextView gift_name;
		 private LinearLayout classify_title_ll;
		 private LinearLayout item_rl;
		 private MyListView classify_lv;
	}
	 
	 
	 /**
	  * Opens the detail dialog for one dish. Dishes with a xifen list get a button that slides a
	  * sub-item panel in over the image; other dishes get minus and plus buttons that edit the
	  * order count directly.
	  */
	 private void showBigImageWindow(final int position){
		    final AlertDialog dlog = new AlertDialog.Builder((HotleMenuActivity)context).create();
		    // Shown before setContentView at the end, for the same reason as in the long-press
		    // dialog.
		    dlog.show();
		    
			LayoutInflater inflater = ((HotleMenuActivity)context).getLayoutInflater();
			View view = inflater.inflate(R.layout.store_menu_image_dialog, null);
			TextView dialog_dish_name = (TextView) view.findViewById(R.id.dialog_dish_name);
			ImageView dialog_close_btn = (ImageView) view.findViewById(R.id.dialog_close_btn);
			dialog_dish_image = (ImageView) view.findViewById(R.id.dialog_dish_image);
			dialog_dish_text = (LinearLayout) view.findViewById(R.id.dialog_dish_text);
			TextView dialog_zan_num = (TextView) view.findViewById(R.id.dialog_zan_num);
			TextView dialog_dish_price = (TextView) view.findViewById(R.id.dialog_dish_price);
			TextView dialog_dish_oldprice = (TextView) view.findViewById(R.id.dialog_dish_oldprice);
			final TextView dialog_dish_num = (TextView) view.findViewById(R.id.dialog_dish_num);
			LinearLayout add_reduce_ll = (LinearLayout) view.findViewById(R.id.add_reduce_ll);
			Button add_menu_shopcar = (Button) view.findViewById(R.id.add_menu_shopcar);
			Button jian_btn = (Button) view.findViewById(R.id.jian_btn);
			Button jia_btn = (Button) view.findViewById(R.id.jia_btn);
			
			dialog_dish_name.setText(data.get(position).getName());
			dialog_dish_num.setText(data.get(position).getNumber()+"");
			if(data.get(position).getImage() != null && !data.get(position).getImage().equals("") && !data.get(position).getImage().equals("null")){
				ImageLoader.getInstance().displayImage(IService.baseUrl58+data.get(position).getImage(), dialog_dish_image);
			}else{
				dialog_dish_image.setImageResource(R.drawable.poto_nopic);
			}
			// Passes four fifths and three fifths of the screen width, multiplied before the
			// integer division; on a 1080-pixel screen that gives 864 and 648.
			ImageUtils.adapterSgreenView(dialog_dish_image, getSwidth()*4/5, getSwidth()*3/5);
			dialog_zan_num.setText(data.get(position).getSupportCount());
			
			String dishPrice = data.get(position).getPrice();
			String dishOldPrice = data.get(position).getOriginalPrice();
			
			dialog_dish_price.setText("\uffe5"+dishPrice);
		
			(dialog_close_btn).setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					dlog.cancel();
				}
			});
		
			// xifen_ll is only reassigned in this branch. Here the price block and the plus and
			// minus controls are hidden, and add_menu_shopcar opens the panel instead.
			if(data.get(position).getXifenList().size() > 0){
				xifen_ll = (LinearLayout) view.findViewById(R.id.xifen_ll);
				final List<MenuXiFen> xifenData = data.get(position).getXifenList();
				ListView xifen_list = (ListView) view.findViewById(R.id.xifen_list);
				final XiFenListAdapter adapter = new XiFenListAdapter(context,xifenData);
				xifen_list.setAdapter(adapter);
				xifen_list.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0,View view,final int arg2, long arg3) {
						if(!SharedPreferencesUtil.gainData(context, "isLogin").equals("1"))
						{
							Intent intent2 = new Intent( (HotleMenuActivity)context, ToLoginActivity.class);
							intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							((HotleMenuActivity)context).startActivity(intent2);
							((HotleMenuActivity)context).overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
							return ;
						}else
						//判断是否添加了地址
						if(MyApplication.hasAddress.equals("0"))
						{
							DialogTools.showAlert((HotleMenuActivity)context, 1, "\u6e29\u99a8\u63d0\u793a", "\u60a8\u5c1a\u672a\u8bbe\u7f6e\u9001\u9910\u5730\u5740\uff0c\u662f\u5426\u73b0\u5728\u8fdb\u884c\u8bbe\u7f6e?", null);
							return ;
						}
						//判断是否设置默认地址
						if(MyApplication.hasDefaultAddress.equals("0"))
						{
							DialogTools.showAlert((HotleMenuActivity)context, 2, "\u6e29\u99a8\u63d0\u793a", "\u60a8\u5c1a\u672a\u8bbe\u7f6e\u9ed8\u8ba4\u9001\u9910\u5730\u5740\uff0c\u662f\u5426\u73b0\u5728\u8fdb\u884c\u8bbe\u7f6e?", null);
							return ;
						}
						// Same checks as the row's sub-list. This handler also notifies the outer
						// list, recomputes totals and updates the activity's cart bar.
						if(data.get(position_id).getExistenceType().equals("0")){
							if(data.get(position_id).isIsValid()){
								if(data.get(position_id).isStoreIsOpen()){
									MyApplication.isSaveData = true;
									xifenData.get(arg2).setDishNumber(xifenData.get(arg2).getDishNumber()+1);
									adapter.notifyDataSetChanged();
									notifyDataSetChanged();
									((HotleMenuActivity)context).savaData();
									((HotleMenuActivity)context).clickAddClassNumber(data.get(position_id).getDishTypeId());
									MyApplication.getInstance().setAllTotalData(dish_totle_number,dish_totle_money);
									// INVISIBLE hides the cart bar but keeps its space in the
									// layout; it is shown again as soon as MyApplication's data
									// list is non-empty.
									if(MyApplication.getInstance().data.isEmpty()){
										((HotleMenuActivity)context).shopcar_ll.setVisibility(View.INVISIBLE);
									}else{
										((HotleMenuActivity)context).shopcar_ll.setVisibility(View.VISIBLE);
									}
								}else{
									Toast.makeText(context, "\u5e97\u94fa\u6b63\u5728\u4f11\u606f\u4e2d", 0).show();
								}
							}else{
								Toast.makeText(context, "\u8be5\u83dc\u5df2\u5356\u5b8c", 0).show();
							}
						}else{
							Toast.makeText(context, "\u7535\u5b50\u83dc\u5355\u4ec5\u652f\u6301\u7535\u8bdd\u4e0b\u5355", 0).show();
						}
					}
		        });
				
				Button cancle_btn = (Button) view.findViewById(R.id.cancle_btn);
				//点击取消的时候执行的方法
				cancle_btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Closing slides the panel out and fades the image in. The handler hides
						// the panel after 300 ms and shows the image after 150 ms, so each change
						// comes after its animation starts.
						MyAnimationUtils.loadAnimation(context, xifen_ll, R.anim.down_out);
						handler.sendEmptyMessageDelayed(2, 300);
						MyAnimationUtils.loadAnimation(context, dialog_dish_image, R.anim.aplha_in);
						handler.sendEmptyMessageDelayed(4, 150);
					}
				});
				
				dialog_dish_price.setVisibility(View.INVISIBLE);
				dialog_dish_oldprice.setVisibility(View.INVISIBLE);
				add_reduce_ll.setVisibility(View.GONE);
				add_menu_shopcar.setVisibility(View.VISIBLE);
				add_menu_shopcar.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Opening is the reverse: the panel slides in and appears after 300 ms,
						// while the image fades out and is hidden after 150 ms.
						MyAnimationUtils.loadAnimation(context, xifen_ll, R.anim.down_in);
						handler.sendEmptyMessageDelayed(1, 300);
						MyAnimationUtils.loadAnimation(context, dialog_dish_image, R.anim.aplha_out);
						handler.sendEmptyMessageDelayed(3, 150);
					}
				});
			
			}else{
				dialog_dish_price.setVisibility(View.VISIBLE);
				// Same hiding rule as in the list row.
				if(dishPrice.equals(dishOldPrice) || dishOldPrice.equals("0") || dishOldPrice.equals("0.0") || dishOldPrice.equals("0.00")
						|| dishOldPrice.equals("null") || dishOldPrice.equals("") || Double.parseDouble(dishOldPrice) < Double.parseDouble(dishPrice)){
					// INVISIBLE keeps the old-price slot in the layout, where the row uses GONE.
					// The || chain short-circuits, so parseDouble runs only once every string
					// check has failed.
					dialog_dish_oldprice.setVisibility(View.INVISIBLE);
				}else{
					dialog_dish_oldprice.setVisibility(View.VISIBLE);
					dialog_dish_oldprice.setText("\uffe5"+data.get(position).getOriginalPrice());
					dialog_dish_oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);  //给原价加删除线
					}
				
				add_reduce_ll.setVisibility(View.VISIBLE);
				add_menu_shopcar.setVisibility(View.GONE);
				//减少点餐数量
				jian_btn.setOnClickListener(new OnClickListener() {
					public void onClick(View arg0) {
						// The count is read back from the dialog label, not the entity, and
						// written to both the label and data2 at position.
						int num = Integer.parseInt(dialog_dish_num.getText().toString());
						// The nested if belongs to this check, so at zero the button does nothing
						// and shows no toast. Unlike the plus button, no login or address check is
						// made.
						if(num > 0)
						if(data.get(position_id).getExistenceType().equals("0")){
							if(data.get(position_id).isIsValid()){
								if(data.get(position_id).isStoreIsOpen()){
									int new_num = num - 1;
									dialog_dish_num.setText(new_num+"");
									MyApplication.isSaveData = true;
									((HotleMenuActivity)context).data2.get(position).setNumber(new_num);
									((HotleMenuActivity)context).clickReduceClassNumber(data.get(position).getDishTypeId());
									notifyDataSetChanged();
									((HotleMenuActivity)context).savaData();
									MyApplication.getInstance().setAllTotalData(dish_totle_number,dish_totle_money);
								}else{
									Toast.makeText(context, "\u5e97\u94fa\u6b63\u5728\u4f11\u606f\u4e2d", 0).show();
								}
							}else{
								Toast.makeText(context, "\u8be5\u83dc\u5df2\u5356\u5b8c", 0).show();
							}
						}else{
							Toast.makeText(context, "\u7535\u5b50\u83dc\u5355\u4ec5\u652f\u6301\u7535\u8bdd\u4e0b\u5355", 0).show();
						}
					}
				});
				//增加点餐数量
				jia_btn.setOnClickListener(new OnClickListener() {
					public void onClick(View arg0) {
						// Unlike the sub-item handlers, a missing login or address shows a toast
						// here rather than redirecting or opening an alert.
						if(SharedPreferencesUtil.gainData(context, "isLogin").equals("1"))
						{
						//判断是否添加了地址
						if(MyApplication.hasAddress.equals("0"))
						{
							Toast.makeText(context, "\u60a8\u5c1a\u672a\u8bbe\u7f6e\u9001\u9910\u5730\u5740", 0).show();
							return;
						}
						//判断是否设置默认地址
						if(MyApplication.hasDefaultAddress.equals("0"))
						{
							Toast.makeText(context, "\u60a8\u5c1a\u672a\u8bbe\u7f6e\u9ed8\u8ba4\u9001\u9910\u5730\u5740", 0).show();
							return;
						}
						if(data.get(position_id).getExistenceType().equals("0")){
							if(data.get(position_id).isIsValid()){
								if(data.get(position_id).isStoreIsOpen()){
									MyApplication.isSaveData = true;
									// Example: label "2" becomes "3", and data2 at position is set
									// to 3 before the rows are refreshed and saved.
									int num = Integer.parseInt(dialog_dish_num.getText().toString());
									int new_num = num + 1;
									dialog_dish_num.setText(new_num+"");
									((HotleMenuActivity)context).data2.get(position).setNumber(new_num);
									notifyDataSetChanged();
									((HotleMenuActivity)context).savaData();
									((HotleMenuActivity)context).clickAddClassNumber(data.get(position).getDishTypeId());
									MyApplication.getInstance().setAllTotalData(dish_totle_number,dish_totle_money);
								}else{
									Toast.makeText(context, "\u5e97\u94fa\u6b63\u5728\u4f11\u606f\u4e2d", 0).show();
								}
							}else{
								Toast.makeText(context, "\u8be5\u83dc\u5df2\u5356\u5b8c", 0).show();
							}
						}else{
							Toast.makeText(context, "\u7535\u5b50\u83dc\u5355\u4ec5\u652f\u6301\u7535\u8bdd\u4e0b\u5355", 0).show();
						}
						}else
						{
							Toast.makeText(context, "\u8bf7\u767b\u5165\u540e\u70b9\u9910", 0).show();
						}
					}
				});
			}			
			// A touch outside closes this dialog, unlike the long-press dialog, which turns that
			// off.
			dlog.setCanceledOnTouchOutside(true);
			dlog.getWindow().setContentView(view);
	 }
	 
	/**
	 * Width in pixels of the activity's default display, used only to size the dialog image.
	 */
	private int getSwidth() {
		DisplayMetrics dm = new DisplayMetrics();
		((HotleMenuActivity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

}
