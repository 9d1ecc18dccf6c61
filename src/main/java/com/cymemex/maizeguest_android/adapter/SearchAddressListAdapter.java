/*
 * Binds each AddAddressEntity in the given list to a row showing its name and detail. Rows are
 * reused: the two text views are looked up once when a row is inflated and are cached in the row's
 * tag.
 */
package com.cymemex.maizeguest_android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cymemex.maizeguest_android.R;
import com.cymemex.maizeguest_android.entity.AddAddressEntity;

import java.util.List;

public class SearchAddressListAdapter extends BaseAdapter {
	private Context context;
	private List<AddAddressEntity> data;
	
	int position_id;
	/**
	 * The caller's list is stored as given, and getCount and getView read it live, so the caller
	 * must call notifyDataSetChanged after changing it.
	 */
	public SearchAddressListAdapter(Context ctx, List<AddAddressEntity> datas) {
		this.context = ctx;
		this.data = datas;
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
		View view = convertView;
		SearchAddressListHolder holder = null;
		// Only a newly inflated row gets a holder; a recycled convertView carries the holder it
		// was tagged with here, which the cast below relies on.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.activity_search_address_list_item, null);
			holder = new SearchAddressListHolder();
			holder.addressName=(TextView) view.findViewById(R.id.address_name_item);
			holder.addressDetail=(TextView) view.findViewById(R.id.address_detail_item);
			view.setTag(holder);
		} else {
			holder = (SearchAddressListHolder) view.getTag();
		}
		// Both texts are set on every call because a recycled row still shows the previous item's
		// values.
		holder.addressName.setText(data.get(position).getAddName());
		holder.addressDetail.setText(data.get(position).getAddDetail());
		
		return view;
	}

	
	
}
