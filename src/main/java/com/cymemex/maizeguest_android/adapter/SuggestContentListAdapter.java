/*
 * Shows a feedback thread as recycled rows, each labelled as written by the store owner or by the
 * user, with its text and time. The divider image under a row depends on who wrote the next
 * message, so each row's look depends on its neighbour as well as on its own entry.
 */
package com.cymemex.maizeguest_android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymemex.maizeguest_android.R;
import com.cymemex.maizeguest_android.entity.SuggestContentEntity;

import java.util.List;

public class SuggestContentListAdapter extends BaseAdapter {

	private Context context;
	private List<SuggestContentEntity> data;

	public SuggestContentListAdapter(Context context, List<SuggestContentEntity> data) {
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

	int position_id;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		SuggestContentListHolder holder;

		// Views are inflated and looked up only for a new row; a recycled row gets its holder back
		// from its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.suggest_content_list_item, null);
			holder = new SuggestContentListHolder();
			holder.suggester_name = (TextView) convertView.findViewById(R.id.suggester_name);
			holder.suggest_content = (TextView) convertView.findViewById(R.id.suggest_content);
			holder.suggest_time = (TextView) convertView.findViewById(R.id.suggest_time);
			holder.boss_xian = (ImageView) convertView.findViewById(R.id.boss_xian);
			holder.normal_xian = (ImageView) convertView.findViewById(R.id.normal_xian);

			convertView.setTag(holder);
		} else {
			holder = (SuggestContentListHolder) convertView.getTag();
		}

		if (data.get(position).isIsStoreContent()) {
			holder.suggester_name.setText("老板：");
		} else {
			holder.suggester_name.setText("我：");
		}

		// The divider below a row follows the next entry: boss_xian if the next message is from
		// the store, normal_xian otherwise, and normal_xian on the last row. For example, with
		// [user, store, user], row 0 shows boss_xian and rows 1 and 2 show normal_xian.
		if (position != (data.size() - 1)) {
			if (data.get(position + 1).isIsStoreContent()) {
				holder.boss_xian.setVisibility(View.VISIBLE);
				holder.normal_xian.setVisibility(View.GONE);
			} else {
				holder.boss_xian.setVisibility(View.GONE);
				holder.normal_xian.setVisibility(View.VISIBLE);
			}
		} else {
			holder.boss_xian.setVisibility(View.GONE);
			holder.normal_xian.setVisibility(View.VISIBLE);
		}

		holder.suggest_content.setText(data.get(position).getContent());
		holder.suggest_time.setText(data.get(position).getCreateTime());

		return convertView;
	}

	/**
	 * Holds a row's views so a recycled row reuses them without new lookups.
	 */
	public static class SuggestContentListHolder {
		TextView suggester_name, suggest_content, suggest_time;
		ImageView boss_xian, normal_xian;
	}
}
