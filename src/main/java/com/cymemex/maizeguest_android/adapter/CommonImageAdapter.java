/*
 * Shows one small logo tile per shop, loading each image from the service base URL plus the shop's
 * logo path. It marks the focused tile and shows a badge with the task count. The data and focs
 * lists are read by the same index, so focs needs at least as many entries as data.
 */
package com.cymemex.maizeguest_android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cymemex.maizeguest_android.R;
import com.cymemex.maizeguest_android.entity.CommonDeliverHasShopEntity;
import com.cymemex.maizeguest_android.http.IService;

import java.util.List;

public class CommonImageAdapter extends BaseAdapter {
	private Context mContext;
	private List<CommonDeliverHasShopEntity>data;
	/**
	 * Per-position focus flags that run parallel to data. The value "1" selects the focused
	 * background, and any other value selects the normal one.
	 */
	private List<String> focs;
	public CommonImageAdapter(Context mContext,List<CommonDeliverHasShopEntity> data,List<String> focs) {
		this.mContext = mContext;
		this.data = data;
		this.focs = focs;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the entity at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageHodler holder;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.small_image_list_item, null);
			holder = new ImageHodler();
			holder.mSmallIcon = (ImageView)convertView.findViewById(R.id.small_image);
			holder.mBackground = (LinearLayout)convertView.findViewById(R.id.item_background);
			holder.mNumber = (TextView) convertView.findViewById(R.id.order_number);
			convertView.setTag(holder);
		}else{
			holder = (ImageHodler) convertView.getTag();
		}

		ImageLoader.getInstance().displayImage(IService.baseUrl+data.get(position).getLogo(), holder.mSmallIcon);
		if (focs.get(position).equals("1")) {
			holder.mBackground.setBackgroundResource(R.drawable.shangjia_xiaotouxiang_foc);
		}else {
			holder.mBackground.setBackgroundResource(R.drawable.shangjia_xiaotouxiang_normal);
		}
		// A count of 0 or less hides the badge. INVISIBLE is used instead of GONE, so the badge
		// keeps its space in the layout.
		if (data.get(position).getTaskCount()>0) {
			holder.mNumber.setVisibility(View.VISIBLE);
			holder.mNumber.setText(""+data.get(position).getTaskCount());
		}else {
			holder.mNumber.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}
	public class ImageHodler{
		ImageView mSmallIcon;
		LinearLayout mBackground;
		TextView mNumber;
	}
}
