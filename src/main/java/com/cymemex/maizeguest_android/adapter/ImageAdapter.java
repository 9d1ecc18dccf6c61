/*
 * Shows a small icon per ShopInfo in small_image_list_item rows, with a background drawable chosen
 * from a parallel list of flags. focs must have at least as many entries as the ShopInfo list,
 * because getView indexes both by the same position. An entry of "1" selects the
 * shangjia_xiaotouxiang_foc background and any other value selects the normal one.
 */
package com.cymemex.maizeguest_android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cymemex.maizeguest_android.R;
import com.cymemex.maizeguest_android.entity.ShopInfo;
import com.cymemex.maizeguest_android.http.IService;

import java.util.List;

public class ImageAdapter extends BaseAdapter{
	private Context mContext;
	private List<ShopInfo> data;
	private List<String> focs;

	public ImageAdapter(Context context,List<ShopInfo> shopInfos,List<String> focs)
	{
		mContext = context;
		data = shopInfos;
		this.focs = focs;
	}

	@Override
	public int getCount()
	{
		return data.size();
	}

	@Override
	public Object getItem(int position)
	{
		// getItem returns the position itself, not the ShopInfo.
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// The holder is built only when a row is inflated; afterwards it is always read back from
		// the tag.
		if(convertView==null)
		{
			convertView= LayoutInflater.from(mContext).inflate(R.layout.small_image_list_item,null);
			ImageHodler holder = new ImageHodler();
			holder.mSmallIcon = (ImageView)convertView.findViewById(R.id.small_image);
			holder.mBackground = (LinearLayout) convertView.findViewById(R.id.item_background);
			convertView.setTag(holder);
		}
		ImageHodler mHolder = (ImageHodler) convertView.getTag();
		// The icon path is appended to baseUrl with no separator inserted between them.
		ImageLoader.getInstance().displayImage(IService.baseUrl+data.get(position).getIcon(), mHolder.mSmallIcon);
		if(focs.get(position).equals("1")){
			mHolder.mBackground.setBackgroundResource(R.drawable.shangjia_xiaotouxiang_foc);
		}else{
			mHolder.mBackground.setBackgroundResource(R.drawable.shangjia_xiaotouxiang_normal);
		}
		
		return convertView;
	}
	public class ImageHodler{
		LinearLayout mBackground;
		ImageView mSmallIcon;
	}
}
