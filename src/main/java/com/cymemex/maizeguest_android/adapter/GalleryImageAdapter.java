/*
 * Shows one large image per ShopInfo in big_image_list_item rows, loaded from IService.baseUrl
 * joined to the shop's icon path. Each image is sized square at five eighths of the screen width.
 * The width is read from the display metrics of the hosting activity, so the context passed in
 * must be a KeeperCenterActivity, or getSwidth throws ClassCastException.
 */
package com.cymemex.maizeguest_android.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cymemex.maizeguest_android.R;
import com.cymemex.maizeguest_android.entity.ShopInfo;
import com.cymemex.maizeguest_android.shopkeeper.KeeperCenterActivity;
import com.cymemex.maizeguest_android.utils.ImageUtils;
import com.cymemex.maizeguest_android.http.IService;

import java.util.List;

public class GalleryImageAdapter extends BaseAdapter{
	private Context mContext;
	private List<ShopInfo> data;
	
	public GalleryImageAdapter(Context context, List<ShopInfo> shopInfos)
	{
		mContext = context;
		data = shopInfos;
	}

	@Override 
	public int getCount()
	{
		return data.size();
	}
	
	@Override 
	public Object getItem(int position)
	{
		// getItem returns the position itself rather than the ShopInfo at that position.
		return position ;
	}
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	@Override 
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// The holder is created only when a row is inflated; recycled rows already carry one in
		// their tag.
		if(convertView==null)
		{
			convertView= LayoutInflater.from(mContext).inflate(R.layout.big_image_list_item,null);
			ImageHodler holder = new ImageHodler();
			holder.mBigIcon = (ImageView)convertView.findViewById(R.id.big_image);
			convertView.setTag(holder);
		}
		ImageHodler mHolder = (ImageHodler) convertView.getTag();
		
		// On a 1080-pixel-wide screen, both sides become 1080*5/8 = 675; the multiplication
		// happens first, so integer division only truncates at the end.
		ImageUtils.adapterSgreenView(mHolder.mBigIcon,getSwidth()*5/8 , getSwidth()*5/8);
		
		ImageLoader.getInstance().displayImage(IService.baseUrl+data.get(position).getIcon(), mHolder.mBigIcon);
		return convertView;
	}
	
	private int getSwidth(){
		DisplayMetrics dm = new DisplayMetrics();
		KeeperCenterActivity activity = (KeeperCenterActivity) mContext;
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}
	
	public class ImageHodler{
		ImageView mBigIcon;
	}

}
