/*
 * Binds a list of DishCollectEntity records to rows of dish_collect_list_item and reuses each
 * inflated row through a DishCollectsHolder kept in the view's tag. For every row, getView loads
 * the dish image from IService.baseUrl joined to the image path, then fills in the name, praise
 * count, prices and collection time. It then decides whether the mengban view covers the row. That
 * decision walks the store and dish flags in a fixed order and attaches a click listener whose
 * toast names the first failed check. The list reference passed in is kept, not copied, and is
 * read on every call.
 */
package com.cymemex.maizeguest_android.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cymemex.maizeguest_android.R;
import com.cymemex.maizeguest_android.entity.DishCollectEntity;
import com.cymemex.maizeguest_android.utils.StringUtils;
import com.cymemex.maizeguest_android.http.IService;

import java.util.List;

public class DishCollectsAdapter extends BaseAdapter {

	private Context context;
	private List<DishCollectEntity> data;
	public DishCollectsAdapter(Context context, List<DishCollectEntity> data){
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
		// The position doubles as the id, so ids follow list order and do not stay with an entity
		// when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DishCollectsHolder holder = null;
		// Child views are looked up only for a freshly inflated row; a recycled row gets its
		// holder back from the tag, which skips findViewById on each scroll.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.dish_collect_list_item, null);
			holder = new DishCollectsHolder();
			
			holder.dish_icon = (ImageView) convertView.findViewById(R.id.dish_icon);
			holder.mengban = (ImageView) convertView.findViewById(R.id.mengban);
			holder.dish_name = (TextView) convertView.findViewById(R.id.dish_name);
			holder.dish_zannum = (TextView) convertView.findViewById(R.id.dianzan_num);
			holder.dish_price = (TextView) convertView.findViewById(R.id.dish_price);
			holder.dish_original_price = (TextView) convertView.findViewById(R.id.dish_original_price);
			holder.store_name = (TextView) convertView.findViewById(R.id.store_name);
			holder.collect_time = (TextView)convertView.findViewById(R.id.collect_time);
			convertView.setTag(holder);
		}else{
			holder = (DishCollectsHolder) convertView.getTag();
		}
		
		// A null or empty image path, or the literal text "null", falls back to the local zanweitu
		// drawable.
		if(data.get(position).getImage() != null &&!data.get(position).getImage().equals("")&&!data.get(position).getImage().equals("null")){
			// The relative path is appended to baseUrl with no separator inserted between them.
			ImageLoader.getInstance().displayImage(IService.baseUrl+data.get(position).getImage(), holder.dish_icon);
		}else{
			holder.dish_icon.setImageResource(R.drawable.zanweitu);
		}
		holder.store_name.setText(data.get(position).getStoreName());
		// The gift name follows the same missing-value rule as the image; when present it is added
		// in parentheses after the dish name.
		if(data.get(position).getGiftName()!=null&&!data.get(position).getGiftName().equals("")&&!data.get(position).getGiftName().equals("null")){
			holder.dish_name.setText(data.get(position).getDishName()+"(赠:"+data.get(position).getGiftName()+")");
		}else{
			holder.dish_name.setText(data.get(position).getDishName());
		}
		
		holder.dish_zannum.setText(data.get(position).getSupportCount());
		
		String price = data.get(position).getPrice();
		String originalPrice = data.get(position).getOriginalPrice();
		
		// The price text is set even when the flag below then hides it.
		holder.dish_price.setText("￥"+price);
		
		// When isHasXifenFlag is true, both the current and the original price are hidden.
		if(data.get(position).isHasXifenFlag()){
				holder.dish_price.setVisibility(View.GONE);
				holder.dish_original_price.setVisibility(View.GONE);
		}else{
			holder.dish_price.setVisibility(View.VISIBLE);
			// The comparisons are on strings, so "12.0" against "12.00" counts as different and
			// both prices show; only an equal string, empty, "null", or a zero written as 0, 0.0
			// or 0.00 hides the original price.
			if(price.equals(originalPrice)||originalPrice.equals("")||originalPrice.equals("null")||originalPrice.equals("0.0")||originalPrice.equals("0")||originalPrice.equals("0.00")){
				holder.dish_original_price.setVisibility(View.GONE);
			}else{
				holder.dish_original_price.setVisibility(View.VISIBLE);
				holder.dish_original_price.setText("￥"+data.get(position).getOriginalPrice());
				// setFlags replaces the paint's whole flag set with the strike-through flag alone,
				// and that flag stays on this TextView when the row is recycled.
				holder.dish_original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//设置删除线
			}
		}
		
		// The collect time is turned into a string and passed through
		// StringUtils.formatDisplayTime for display.
		holder.collect_time.setText(StringUtils.formatDisplayTime(data.get(position).getCollectTime().toString()));
		// The checks run from store down to dish, and the first failure picks the toast; mengban
		// is hidden only when every check passes.
		if(data.get(position).isIsStoreValid()==true){//店铺是否已经删除
			if(data.get(position).isIsOpen()==true){//店铺是否在营业
				if(data.get(position).isIsValid()==true){//菜品是否已经启用
					if(data.get(position).isIsDelete()==false){
						if(data.get(position).isIsDelive()==true){//菜品是否在所需的配送范围内
							// Hiding mengban leaves any click listener from an earlier binding of
							// this recycled row attached.
							holder.mengban.setVisibility(View.GONE);
						}else{
							holder.mengban.setVisibility(View.VISIBLE);
							holder.mengban.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View arg0) {
									Toast.makeText(context, "该菜所在的店铺不在送餐范围", Toast.LENGTH_SHORT).show();
									
								}
							});
						}
					}else{
						holder.mengban.setVisibility(View.VISIBLE);
						holder.mengban.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								Toast.makeText(context, "该菜已被删除", Toast.LENGTH_SHORT).show();
								
							}
						});
					}
				}else{
					holder.mengban.setVisibility(View.VISIBLE);
					holder.mengban.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							Toast.makeText(context, "菜式未启用", Toast.LENGTH_SHORT).show();
							
						}
					});
				}
			}else{
				holder.mengban.setVisibility(View.VISIBLE);
				holder.mengban.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Toast.makeText(context, "该菜所在的店铺暂未营业", Toast.LENGTH_SHORT).show();
						
					}
				});
			}
		}else{
			holder.mengban.setVisibility(View.VISIBLE);
			holder.mengban.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Toast.makeText(context, "该菜所在的店铺是无效的", Toast.LENGTH_SHORT).show();
					
				}
			});
		}
		// Returning false marks the long press as not handled.
		holder.mengban.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View arg0) {
				
				return false;
			}
		});
		return convertView;
	}

	/**
	 * One holder is created per inflated row and lives in that row's tag, caching its eight child
	 * views.
	 */
	public static class DishCollectsHolder{
		ImageView dish_icon;
		ImageView mengban;
		TextView dish_name;
		TextView dish_zannum;
		TextView dish_price;
		TextView dish_original_price;
		TextView store_name;
		TextView collect_time;
	}
}
