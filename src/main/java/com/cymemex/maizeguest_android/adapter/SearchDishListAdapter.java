/*
 * Fills each row of dish search results. A row shows the dish picture, loaded from the server base
 * URL or a default drawable, and a tag icon for invalid dishes. The first match of the search key
 * in the lowercased name is tinted green. Prices, the store name and a gift line follow, and each
 * part shows only when its string carries a value. Every branch sets visibility both ways, because
 * recycled rows keep the settings of the item they showed before.
 */
package com.cymemex.maizeguest_android.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cymemex.maizeguest_android.R;
import com.cymemex.maizeguest_android.entity.SearchDishEntity;
import com.cymemex.maizeguest_android.http.IService;

import java.util.List;

public class SearchDishListAdapter extends BaseAdapter {
	private Context context;
	private List<SearchDishEntity> data;

	public SearchDishListAdapter(Context context, List<SearchDishEntity> data) {
		this.context = context;
		this.data = data;
	}

	/**
	 * Created only when a row is inflated, then fetched back from the view tag on reuse.
	 */
	private class SearchDishListHolder {
		ImageView mDishIcon;
		ImageView mTag;
		TextView mName;
		TextView mZanNum;
		TextView mPrice;
		TextView mOriginalPrice;
		TextView mStoreName;
		TextView mGift;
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
		View view = convertView;
		SearchDishListHolder holder = null;
		if (view == null) {
			holder = new SearchDishListHolder();
			view = LayoutInflater.from(context).inflate(R.layout.search_dish_list_item, null);
			holder.mDishIcon = (ImageView) view.findViewById(R.id.dish_icon);
			holder.mTag = (ImageView) view.findViewById(R.id.no_tag);
			holder.mName = (TextView) view.findViewById(R.id.dish_name);
			holder.mGift = (TextView) view.findViewById(R.id.gift_name);
			holder.mZanNum = (TextView) view.findViewById(R.id.dish_zannum);
			holder.mPrice = (TextView) view.findViewById(R.id.dish_price);
			holder.mOriginalPrice = (TextView) view.findViewById(R.id.dish_original_price);
			holder.mStoreName = (TextView) view.findViewById(R.id.store_name);
			view.setTag(holder);
		} else {
			holder = (SearchDishListHolder) view.getTag();
		}

		// 图标
		if (data.get(position).getImage()!=null && !(data.get(position).getImage().equals(""))&&!data.get(position).getImage().equals("null")) {
			// The image path is relative and is joined to IService.baseUrl; an empty path or the
			// literal text "null" gets the default drawable instead.
			ImageLoader.getInstance().displayImage(
					IService.baseUrl + data.get(position).getImage(),
					holder.mDishIcon);
		} else {
			holder.mDishIcon.setImageResource(R.drawable.zanweitu);// 默认图标
		}

		// isValid:true 菜正常 ;false 下架
		if (data.get(position).isIsValid()) {
			holder.mTag.setVisibility(View.GONE);
		} else {
			holder.mTag.setVisibility(View.VISIBLE);
		}

		// 设置搜索内容突出显示
		String textName = data.get(position).getName().toLowerCase();
		String textKey  = data.get(position).getKey().toLowerCase();
		if (textKey==null || textKey.equals("")) {
			holder.mName.setText(textName);
		}else {		
			// The tinted span is the first occurrence of the whole key.
			int textBegin=textName.indexOf(textKey);
			int textEnd  =textBegin+textKey.length();
			// When the key is absent the plain name is shown.
			if (textBegin != -1) {
				// The name is cut into before, match and after. For example, name "Beef Noodle"
				// and key "noodle" give textBegin 5 and textEnd 11, which is "beef ", "noodle" and
				// "".
				String textb=textName.substring(0, textBegin);
				String textm=textName.substring(textBegin, textEnd);
				String texte=textName.substring(textEnd, textName.length());

				// Only the matched part is wrapped in a green font tag, and Html.fromHtml turns it
				// into a styled span.
				holder.mName.setText(Html.fromHtml(textb + "<font color="+"green"+">"+ textm +"</font>"
						+texte)); 
			} else {
				holder.mName.setText(textName);
			}
		}

		
		String price=data.get(position).getPrice();
		String originalPrice=data.get(position).getOriginalPrice();
		// 赞数
		holder.mZanNum.setText(data.get(position).getSupportCount());
		// 现价
		holder.mPrice.setText("￥"+data.get(position).getPrice());

		// isHasXifenFlag为true时隐藏价格
		if (data.get(position).isHasXifenFlag()) {
			// Both prices are hidden here; the original price's visibility must be set too, since
			// a recycled row may have shown it.
			holder.mPrice.setVisibility(View.GONE);
			holder.mOriginalPrice.setVisibility(View.GONE);
		} else {
			holder.mPrice.setVisibility(View.VISIBLE);
			// 原价
			if (price.equals(originalPrice)||originalPrice.equals("")
					||originalPrice.equals("null")||originalPrice.equals("0.0")||originalPrice.equals("0")||originalPrice.equals("0.00")) {
				// The original price is hidden when it is the same string as the current price, or
				// is empty, "null", or a zero written as 0, 0.0 or 0.00. The test compares text,
				// so "12" and "12.00" count as different and both show.
				holder.mOriginalPrice.setVisibility(View.GONE);
			} else {
				holder.mOriginalPrice.setVisibility(View.VISIBLE);
				holder.mOriginalPrice.setText("￥"+data.get(position).getOriginalPrice());
				// The original price is struck through so it reads as the old price next to the
				// current one.
				holder.mOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			} 
		} 

		// 店名
		holder.mStoreName.setText(data.get(position).getStoreName());
		// 赠品
		if (data.get(position).getGift().equals("") || data.get(position).getGift().equals("null")) {
			// The gift line is hidden for an empty gift or the literal text "null"; otherwise it
			// shows with a prefix.
			holder.mGift.setVisibility(View.GONE);
		} else {
			holder.mGift.setVisibility(View.VISIBLE);
			holder.mGift.setText("赠: "+data.get(position).getGift());
		}

		return view;
	}
}
