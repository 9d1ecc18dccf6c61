/*
 * Binds StoreEntity records to rows of home_store_list_item and caches each row's child views in a
 * HomeListHolder kept in the view tag. For each store it loads the icon or a default drawable and
 * toggles the verified and discount badges. It writes the delivery-time text, praise count,
 * delivery and packing fees formatted by DateUtils.saveTwoPoint, and the minimum order amount. It
 * then picks one tag image from the existence type and the open state.
 */
package com.cymemex.maizeguest_android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cymemex.maizeguest_android.R;
import com.cymemex.maizeguest_android.entity.StoreEntity;
import com.cymemex.maizeguest_android.utils.DateUtils;
import com.cymemex.maizeguest_android.http.IService;

import java.util.List;

public class HomeHotelListAdapter extends BaseAdapter {
	private Context context;
	private List<StoreEntity> data;

	public HomeHotelListAdapter(Context context, List<StoreEntity> data) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HomeListHolder mHolder;
		if (convertView == null) {
			mHolder = new HomeListHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.home_store_list_item, null);
			mHolder.store_icon = (ImageView) convertView
					.findViewById(R.id.store_icon);
			mHolder.icon_tag = (ImageView) convertView
					.findViewById(R.id.icon_tag);
			mHolder.mName = (TextView) convertView
					.findViewById(R.id.store_name);
			mHolder.renzhen_icon = (ImageView) convertView
					.findViewById(R.id.renzhen_icon);
			mHolder.dazhe_icon = (ImageView) convertView
					.findViewById(R.id.dazhe_icon);
			mHolder.dianzan_num = (TextView) convertView
					.findViewById(R.id.dianzan_num);
			mHolder.mTime = (TextView) convertView
					.findViewById(R.id.send_time);
			mHolder.mSendfee = (TextView) convertView
					.findViewById(R.id.send_fee);
			mHolder.start_send_price = (TextView) convertView
					.findViewById(R.id.start_send_price);
			mHolder.item_rl = (RelativeLayout) convertView.findViewById(R.id.item_rl);

			convertView.setTag(mHolder);
		} else {
			mHolder = (HomeListHolder) convertView.getTag();
		}
		
		// An empty icon or the literal text "null" selects default_head_icon; any other value is
		// loaded as a path under baseUrl.
		String icon = data.get(position).getIcon().toString();
		if(icon.equals("") || icon.equals("null")){
			mHolder.store_icon.setImageDrawable(context.getResources().getDrawable(
					R.drawable.default_head_icon));
		}else{
			ImageLoader.getInstance().displayImage(
					IService.baseUrl + icon, mHolder.store_icon);
		}
			
		mHolder.mName.setText(data.get(position).getName());
		// Only a verify state equal to the string "2" shows renzhen_icon; every other value hides
		// it.
		if(data.get(position).getVerifyState().equals("2")){
			mHolder.renzhen_icon.setVisibility(View.VISIBLE);
		}else{
			mHolder.renzhen_icon.setVisibility(View.GONE);
		}
		if(data.get(position).isIsDiscount()){
			mHolder.dazhe_icon.setVisibility(View.VISIBLE);
		}else{
			mHolder.dazhe_icon.setVisibility(View.GONE);
		}
		// An open time that is empty or the literal "null" shows the not-set message instead of a
		// time.
		if(!data.get(position).getOpenTime().equals("null")&&!data.get(position).getOpenTime().equals("")){
			mHolder.mTime.setText("送餐时间: " + data.get(position).getOpenTime());
		}else{
			mHolder.mTime.setText("未设置送餐时间");
		}
		mHolder.dianzan_num.setText(data.get(position).getSupportCount());
		// mSendfee is made visible on every bind, so a recycled row never keeps a hidden state.
		mHolder.mSendfee.setVisibility(View.VISIBLE);
		// Both fee strings must parse as numbers; Double.parseDouble throws NumberFormatException
		// for anything else, including "null" or an empty string.
		double deliverPrice = Double.parseDouble(data.get(position).getDeliverPrice());
		double packPrice = Double.parseDouble(data.get(position).getPackPrice());
		mHolder.mSendfee.setText("送餐费: " + DateUtils.saveTwoPoint(deliverPrice )+ "元    打包费: "+ DateUtils.saveTwoPoint(packPrice )+ "元");
		// Existence type "1" takes precedence over the open state and shows dianzicaidan_tag even
		// for a closed store; otherwise a closed store shows xiuxizhong_tag and an open store
		// shows no tag.
		if (data.get(position).getExistenceType().equals("1")) {
			mHolder.icon_tag.setVisibility(View.VISIBLE);
			mHolder.icon_tag.setBackgroundResource(R.drawable.dianzicaidan_tag);
		}else{
			if(data.get(position).isIsOpen()){
				mHolder.icon_tag.setVisibility(View.GONE);
			}else{
				mHolder.icon_tag.setVisibility(View.VISIBLE);
				mHolder.icon_tag.setBackgroundResource(R.drawable.xiuxizhong_tag);
			}
		}	
		// The send price string is shown as received, with no number formatting.
		mHolder.start_send_price.setText(data.get(position).getSendPrice()+"元起送");
		
		return convertView;
	}

	private class HomeListHolder {
		RelativeLayout item_rl;
		ImageView store_icon;
		ImageView icon_tag;
		ImageView renzhen_icon;
		ImageView dazhe_icon;
		TextView dianzan_num;
		TextView mName;
		TextView mTime;
		TextView mSendfee;
		TextView start_send_price;
	}
}
