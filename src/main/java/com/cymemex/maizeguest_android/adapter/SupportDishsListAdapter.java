/*
 * Shows a list of dishes, each with a name and an image whose background marks whether its support
 * status is "1". Tapping a row flips that status between "0" and "1" in the shared data list and
 * redraws the list. A flip to "1" also plays a zoom animation on that row's image; the animation
 * is loaded once in the constructor and reused for every row. The last tapped row is kept in
 * position_id, which the animation's end callback reads.
 */
package com.cymemex.maizeguest_android.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymemex.maizeguest_android.R;
import com.cymemex.maizeguest_android.entity.OrderDetailDishEntity;

import java.util.List;

/**
 * 点赞菜品列表适配器
 * 
 * @ClassName: SupportDishsListAdapter
 */
public class SupportDishsListAdapter extends BaseAdapter {
	private Context context;
	private List<OrderDetailDishEntity> data;
	/**
	 * Reassigned on every getView call, either from a new holder or from the recycled view's tag,
	 * so it only describes the row being bound at that moment.
	 */
	SupportHolder holder = null;
	int position_id;
	Animation animation;

	public SupportDishsListAdapter(Context context,
			List<OrderDetailDishEntity> data) {
		this.context = context;
		this.data = data;

		animation = AnimationUtils.loadAnimation(context, R.anim.supportzoomin);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				// Reads position_id as it stands when the animation ends, sets that entry to "1"
				// and refreshes the list.
				data.get(position_id).setSupportStatus("1");
				notifyDataSetChanged();
			}
		});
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

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.support_dish_list_item, null);
			holder = new SupportHolder();
			holder.mItem = (LinearLayout) convertView.findViewById(R.id.item_ll);
			holder.mDishName = (TextView) convertView
					.findViewById(R.id.dish_name);
			holder.supportImage = (ImageView) convertView.findViewById(R.id.support_image);
			convertView.setTag(holder);
		} else {
			holder = (SupportHolder) convertView.getTag();
		}

		holder.mDishName.setText(data.get(position).getDishName());
		// A null support status throws here; any value other than "1" draws the normal image.
		if(data.get(position).getSupportStatus().equals("1")){
			holder.supportImage.setBackgroundResource(R.drawable.dianzan_foc);
		}else{
			holder.supportImage.setBackgroundResource(R.drawable.dianzan_norm);
		}
		holder.supportImage.setTag(position);
		final ImageView iamge = holder.supportImage;
		
		holder.mItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				position_id = position;
				// Only "0" counts as unsupported; "1" or any other value goes to the else branch
				// and becomes "0".
				if(data.get(position_id).getSupportStatus().equals("0")){
					data.get(position_id).setSupportStatus("1");
					notifyDataSetChanged();
					iamge.startAnimation(animation);
				}else{
					data.get(position_id).setSupportStatus("0");
					notifyDataSetChanged();
				}
			}
		});
		return convertView;
	}

	private class SupportHolder {

		TextView mDishName;
		ImageView supportImage;
		LinearLayout mItem;
	}
}
