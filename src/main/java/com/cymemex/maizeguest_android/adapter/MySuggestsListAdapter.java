/*
 * Renders one row per store entry with the store name, the time of the last reply and a reply
 * state. The state text is chosen from the isStoreLastReply string. Rows are recycled through the
 * private holder stored in the view tag.
 */
package com.cymemex.maizeguest_android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cymemex.maizeguest_android.R;
import com.cymemex.maizeguest_android.entity.SuggestStoreEntity;

import java.util.List;

/**
 * One row per store the user has written suggestions to: the store, the time of the last reply
 * and whether that reply came from the store.
 */
public class MySuggestsListAdapter extends BaseAdapter {

	private Context context;
	private List<SuggestStoreEntity> data;

	public MySuggestsListAdapter(Context context, List<SuggestStoreEntity> data) {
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
		MySuggestsListHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.my_suggests_list_item, null);
			holder = new MySuggestsListHolder();
			holder.store_name = (TextView) convertView.findViewById(R.id.store_name);
			holder.suggest_time = (TextView) convertView.findViewById(R.id.suggest_time);
			holder.reply_state = (TextView) convertView.findViewById(R.id.reply_state);
			convertView.setTag(holder);
		} else {
			holder = (MySuggestsListHolder) convertView.getTag();
		}
		holder.store_name.setText(data.get(position).getStoreName());
		// The time string is shown as received, with no parsing or formatting.
		holder.suggest_time.setText(data.get(position).getLastReplyTime());
		// Case-insensitive and null-safe: "true" or "TRUE" shows "老板已回复", while "false" or null
		// shows "等待回复".
		if ("true".equalsIgnoreCase(data.get(position).getIsStoreLastReply())) {
			holder.reply_state.setText("老板已回复");
		} else {
			holder.reply_state.setText("等待回复");
		}
		return convertView;
	}

	/**
	 * Caches the three text views of one row so that recycled rows skip findViewById.
	 */
	private class MySuggestsListHolder {
		TextView store_name, suggest_time, reply_state;
	}
}
