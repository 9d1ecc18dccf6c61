/*
 * Lists stores in which the member holds points, one row per MemberProfileEntity. Each row shows
 * the store name and a badge when the verify state is "2". A cover image is shown when the store
 * does not deliver, and tapping it toasts that the store is out of delivery range. The row also
 * shows the support count and the points truncated to an int. Tapping the rule text opens
 * DuiHuanRulesActivity with the store's id as the "storeId" extra.
 */
package com.cymemex.maizeguest_android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cymemex.maizeguest_android.R;
import com.cymemex.maizeguest_android.dialog.DuiHuanRulesActivity;
import com.cymemex.maizeguest_android.entity.MemberProfileEntity;

import java.util.List;

public class MemberProfileListAdapter extends BaseAdapter {
	private Context context;
	private List<MemberProfileEntity> data;

	public MemberProfileListAdapter(Context context,
			List<MemberProfileEntity> data) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		MemberProfileListHolder holder;
		// Rows are inflated once and reused; the holder rides on the view's tag so lookups are
		// skipped on reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.member_profile_list_item, null);
			holder = new MemberProfileListHolder();
			holder.store_name = (TextView) convertView
					.findViewById(R.id.store_name);
			holder.renzhen_icon = (ImageView) convertView
					.findViewById(R.id.renzhen_icon);
			holder.dianzan_num = (TextView) convertView
					.findViewById(R.id.dianzan_num);
			holder.points_number = (TextView) convertView
					.findViewById(R.id.points_number);
			holder.profile_rule = (TextView) convertView
					.findViewById(R.id.profile_rule);
			holder.mengzao = (ImageView) convertView.findViewById(R.id.mengzao);
			convertView.setTag(holder);
		} else {
			holder = (MemberProfileListHolder) convertView.getTag();
		}
		holder.store_name.setText(data.get(position).getStoreName());
		// Visibility is set in both branches because a recycled row may still show the badge from
		// an earlier store.
		if (data.get(position).getVerifyState().equals("2")) {
			holder.renzhen_icon.setVisibility(View.VISIBLE);
		} else {
			holder.renzhen_icon.setVisibility(View.GONE);
		}
		// The click listener is attached only in this branch; once hidden with GONE, an old
		// listener on the view cannot be tapped.
		if (!data.get(position).isIsDelive()) {
			holder.mengzao.setVisibility(View.VISIBLE);
			holder.mengzao.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Toast.makeText(context, "该店铺不再送餐范围",
							Toast.LENGTH_SHORT).show();
				}
			});
		} else {
			holder.mengzao.setVisibility(View.GONE);
		}
		holder.dianzan_num.setText(data.get(position).getSupportCount());
		
		// Points arrive as a string, so "88.6" shows as "88"; a non-numeric value throws
		// NumberFormatException.
		holder.points_number.setText(String.valueOf((int)Float.parseFloat(data.get(position).getIntegral())));
		holder.profile_rule.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,DuiHuanRulesActivity.class);
				// CLEAR_TOP closes any activities above an instance of the rules screen that is
				// already in the task.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("storeId", data.get(position).getStoreId());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Row view cache for one store entry, kept as the row's tag.
	 */
	public static class MemberProfileListHolder {
		TextView store_name, dianzan_num, points_number, profile_rule;
		ImageView renzhen_icon, mengzao;
	}

}
