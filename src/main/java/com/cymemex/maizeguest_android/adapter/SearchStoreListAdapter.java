/*
 * Binds each StoreEntity to a search_store_list_item row, inflating it only when no recycled view
 * is given and keeping the looked-up widgets in a holder stored as the view's tag. Each bind loads
 * the store icon through ImageLoader from IService.baseUrl plus the entity's icon path, or falls
 * back to a bundled default. It also shows or hides the closed, existence, verified and discount
 * markers from the entity's flags and string codes, and formats the delivery time, fees and
 * minimum order text.
 */
package com.cymemex.maizeguest_android.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cymemex.maizeguest_android.R;
import com.cymemex.maizeguest_android.entity.StoreEntity;
import com.cymemex.maizeguest_android.http.IService;

import java.util.List;

public class SearchStoreListAdapter extends BaseAdapter {
	private Context context;
	private List<StoreEntity> data;
	public SearchStoreListAdapter(Context context,List<StoreEntity> data){
		this.context=context;
		this.data=data;
	}
	@Override
	public int getCount() {
		return this.data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SearchStoreListHolder holder=null;
		// The holder is created with the inflated view and attached as its tag; later binds of a
		// recycled view read it back instead of looking up the widgets again.
		if(convertView==null){
			holder=new SearchStoreListHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.search_store_list_item, null);
			holder.store_icon=(ImageView) convertView.findViewById(R.id.store_icon);
			holder.no_open_tag=(ImageView) convertView.findViewById(R.id.no_open_tag);
			holder.existence_tag=(ImageView) convertView.findViewById(R.id.existence_tag);
			holder.mName=(TextView) convertView.findViewById(R.id.store_name);
			holder.renzhen_icon=(ImageView) convertView.findViewById(R.id.renzhen_icon);
			holder.dazhe_icon=(ImageView) convertView.findViewById(R.id.dazhe_icon);
			holder.dianzan_icon=(ImageView) convertView.findViewById(R.id.dianzan_icon);
			holder.dianzan_num=(TextView) convertView.findViewById(R.id.dianzan_num);
			holder.mTime=(TextView) convertView.findViewById(R.id.send_time);
			holder.mSendfee=(TextView) convertView.findViewById(R.id.send_fee);
			holder.mSendPrice=(TextView) convertView.findViewById(R.id.send_price);
			convertView.setTag(holder);
		}else{
			holder=(SearchStoreListHolder) convertView.getTag();
		}
		// An icon is treated as missing when it is null, empty or the literal "null"; otherwise
		// the relative path is appended to the base URL, and the default image replaces any icon a
		// recycled row still shows.
		if (data.get(position).getIcon()!=null&&!data.get(position).getIcon().equals("")&&!data.get(position).getIcon().equals("null")) {
			ImageLoader.getInstance().displayImage(IService.baseUrl+data.get(position).getIcon(), holder.store_icon);
		}else{
			holder.store_icon.setImageResource(R.drawable.default_head_icon);
		}
		if (data.get(position).isIsOpen()) {
			holder.no_open_tag.setVisibility(View.GONE);
		}else{
			holder.no_open_tag.setVisibility(View.VISIBLE);
		}
		// The existence marker is hidden only for ExistenceType "0"; any other code shows it.
		if (data.get(position).getExistenceType().equals("0")) {
			holder.existence_tag.setVisibility(View.GONE);
		} else {
			holder.existence_tag.setVisibility(View.VISIBLE);
		}
		holder.mName.setText(data.get(position).getName());
		// The verified icon appears only for VerifyState "2".
		if (data.get(position).getVerifyState().equals("2")) {
			holder.renzhen_icon.setVisibility(View.VISIBLE);
		} else {
			holder.renzhen_icon.setVisibility(View.GONE);
		}
		if(data.get(position).isIsDiscount()){
			holder.dazhe_icon.setVisibility(View.VISIBLE);
		}else {
			holder.dazhe_icon.setVisibility(View.GONE);
		}
		// The literal string "null" is treated like an empty value, and both show the not-set
		// text.
		if (!data.get(position).getOpenTime().equals("null")&&!data.get(position).getOpenTime().equals("")) {
			holder.mTime.setText("送餐时间: "+data.get(position).getOpenTime());
		}else {
			holder.mTime.setText("未设置送餐时间");
		}
		holder.dianzan_num.setText(data.get(position).getSupportCount());
		// The fee text is made visible again on every bind, so a recycled row always shows it.
		holder.mSendfee.setVisibility(View.VISIBLE);
		// For example, a delivery price of 2 and a pack price of 1 give "送餐费: 2元    打包费: 1元".
		holder.mSendfee.setText("送餐费: "+data.get(position).getDeliverPrice()+"元    打包费: "+data.get(position).getPackPrice()+"元");
		holder.mSendPrice.setText(data.get(position).getSendPrice()+"元起送");
		return convertView;
	}
	/**
	 * Caches the row's child views so that recycled rows skip findViewById.
	 */
	private class SearchStoreListHolder{
		 ImageView store_icon;
		 ImageView no_open_tag;
		 ImageView existence_tag;
		 TextView mName;
		 ImageView renzhen_icon;
		 ImageView dazhe_icon;
		 ImageView dianzan_icon;
		 TextView dianzan_num;
		 TextView mTime;
		 TextView mSendfee;
		 TextView mSendPrice;
	}
}
