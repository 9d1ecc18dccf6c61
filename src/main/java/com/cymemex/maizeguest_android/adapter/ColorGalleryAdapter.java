/*
 * Turns a list of pending dish-change requests into tag views, one per entry, each showing the
 * dish name. Rows are recycled through a holder stored in the view tag. Position 0 gets a green
 * tag with white text, and every other position gets a grey tag with black text.
 */
package com.cymemex.maizeguest_android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymemex.maizeguest_android.R;
import com.cymemex.maizeguest_android.entity.ChangeingDishEntity;

import java.util.List;

/**
 * The dishes waiting to be changed, shown as name tags in a horizontal strip. The screens act on
 * the first one, so its tag is highlighted.
 */
public class ColorGalleryAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference; callers that change this list must notify the adapter before the strip
	 * redraws.
	 */
	private List<ChangeingDishEntity> data;

	public ColorGalleryAdapter(Context context, List<ChangeingDishEntity> data) {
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
		colorGalleryHolder holder;
		// A new row is inflated only when the gallery has no recycled view, and the holder caches
		// the two view lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.color_gallery_item, null);
			holder = new colorGalleryHolder();
			holder.attr_ke = (LinearLayout) convertView.findViewById(R.id.attr_ke);
			holder.attr_content = (TextView) convertView.findViewById(R.id.attr_content);
			convertView.setTag(holder);
		} else {
			holder = (colorGalleryHolder) convertView.getTag();
		}
		holder.attr_content.setText(data.get(position).getDishName());
		// Both branches set the background and the text color because a recycled view may come
		// from position 0 and would otherwise keep the highlight.
		if (position == 0) {
			holder.attr_ke.setBackgroundColor(Color.parseColor("#8fc21d"));
			holder.attr_content.setTextColor(Color.parseColor("#ffffff"));
		} else {
			holder.attr_ke.setBackgroundColor(Color.parseColor("#eeeeee"));
			holder.attr_content.setTextColor(Color.parseColor("#000000"));
		}
		return convertView;
	}
}
