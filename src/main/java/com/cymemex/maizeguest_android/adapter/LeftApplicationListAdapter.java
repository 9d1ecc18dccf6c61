/*
 * Builds the side list of applications, showing an icon and a name for each entry. focStr runs
 * alongside data by position, and "1" marks the focused entry. App ids "1" to "4" each get their
 * own icon, with a gold focused or white normal text colour. Id "99" gets the add icon only, and a
 * name equal to "无" is hidden.
 */
package com.cymemex.maizeguest_android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymemex.maizeguest_android.R;

import de.greenrobot.daoexample.Applications;

import java.util.List;

public class LeftApplicationListAdapter extends BaseAdapter {
	private List<Applications> data;
	private Context context;
	/**
	 * Focus flags read at the same index as data, so the list must be at least as long as data or
	 * get throws.
	 */
	List<String> focStr;

	public LeftApplicationListAdapter(Context context, List<Applications> data,
			List<String> focStr) {
		this.context = context;
		this.data = data;
		this.focStr = focStr;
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
		// A fresh row is inflated on every call and convertView is ignored, so no state carries
		// over from an earlier row.
		View view = LayoutInflater.from(context).inflate(
				R.layout.left_appilcation_list_item, null);
		LeftApplicationListHolder holder = new LeftApplicationListHolder();
		holder.app_icon = (ImageView) view.findViewById(R.id.app_icon);
		holder.app_name = (TextView) view.findViewById(R.id.app_name);
		view.setTag(holder);
		// Each id is compared with equals called on it, so a null app id throws
		// NullPointerException. An id outside "1"–"4" and "99" keeps the layout's default icon.
		if (data.get(position).getApp_id().equals("1")) {
			if (focStr.get(position).equals("1")) {
				// 外卖获得焦点
				holder.app_icon
						.setBackgroundResource(R.drawable.icon_waimai_foc);
				holder.app_name.setTextColor(Color.parseColor("#c8a063"));
			} else {
				holder.app_icon.setBackgroundResource(R.drawable.icon_waimai);
				holder.app_name.setTextColor(Color.parseColor("#ffffff"));
			}
		}
		if (data.get(position).getApp_id().equals("2")) {
			// 零售
			if (focStr.get(position).equals("1")) {
				holder.app_icon
						.setBackgroundResource(R.drawable.icon_lingshou_foc);

				holder.app_name.setTextColor(Color.parseColor("#c8a063"));

			} else {
				holder.app_icon.setBackgroundResource(R.drawable.icon_lingshou);

				holder.app_name.setTextColor(Color.parseColor("#ffffff"));
			}
		}
		if (data.get(position).getApp_id().equals("3")) {
			// 买家
			if (focStr.get(position).equals("1")) {
				holder.app_icon
						.setBackgroundResource(R.drawable.icon_maijia_foc);
				holder.app_name.setTextColor(Color.parseColor("#c8a063"));
			} else {
				holder.app_icon.setBackgroundResource(R.drawable.icon_maijia);
				holder.app_name.setTextColor(Color.parseColor("#ffffff"));
			}

		}
		if (data.get(position).getApp_id().equals("4")) {
			// 送餐
			if (focStr.get(position).equals("1")) {
				holder.app_icon
						.setBackgroundResource(R.drawable.icon_songcan_foc);
				holder.app_name.setTextColor(Color.parseColor("#c8a063"));
			} else {
				holder.app_icon.setBackgroundResource(R.drawable.icon_songcan);
				holder.app_name.setTextColor(Color.parseColor("#ffffff"));
			}
		}
		// Only the icon is set here; the text colour stays at the layout default.
		if (data.get(position).getApp_id().equals("99")) {
			holder.app_icon.setBackgroundResource(R.drawable.icon_add_app);
		}
		holder.app_name.setText(data.get(position).getApp_name());
		// The placeholder name "无" still takes up its space but is made invisible.
		if (data.get(position).getApp_name().equals("无")) {
			holder.app_name.setVisibility(View.INVISIBLE);
		}
		return view;
	}

}
