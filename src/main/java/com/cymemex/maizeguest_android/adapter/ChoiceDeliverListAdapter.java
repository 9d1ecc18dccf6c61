/*
 * Binds each DeliverEntity in the list to a row with a check icon and the entity's nick name, and
 * reuses inflated rows through a holder stored as the view's tag. The adapter keeps the caller's
 * list and reads it on every call, so changes to that list appear after notifyDataSetChanged.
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
import com.cymemex.maizeguest_android.entity.DeliverEntity;

import java.util.List;

public class ChoiceDeliverListAdapter extends BaseAdapter {
	private Context context;
	private List<DeliverEntity> data;
	public static int position_id;
	public ChoiceDeliverListAdapter(Context context, List<DeliverEntity> data) {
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
		ChoiceHolder holder;
		// A null convertView means there is no recycled row, so one is inflated and its two views
		// are cached in a ChoiceHolder tag. Later recycles then skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.choice_deliver_list_item, null);
			holder = new ChoiceHolder();
	
			holder.deliver_name = (TextView) convertView.findViewById(R.id.deliver_name);
			holder.check_image = (ImageView) convertView.findViewById(R.id.check_image);
			convertView.setTag(holder);
		}else {
			holder = (ChoiceHolder) convertView.getTag();
		}
		// Only the exact string "0" counts as unchecked, and any other value, including "", shows
		// the checked ring. A null getCheaked() throws here.
		if (data.get(position).getCheaked().equals("0")) {
			holder.check_image.setImageResource(R.drawable.set_ring_nocheck);
		}else {
			holder.check_image.setImageResource(R.drawable.set_ring_check);
		}
		// Common entries show only the name. Other entries add the task count in parentheses when
		// it is nonzero, so a count of 3 gives "Name(3)".
		if (data.get(position).isCommon()) {
			holder.deliver_name.setText(data.get(position).getNickName());
		}else {
			if (data.get(position).getTaskCount() == 0) {
				holder.deliver_name.setText(data.get(position).getNickName());
			}else {
				holder.deliver_name.setText(data.get(position).getNickName()+"("+data.get(position).getTaskCount()+")");
			}
		}
		
		return convertView;
	}
	private class ChoiceHolder{
		
		TextView deliver_name;
		ImageView check_image;
	}

}
