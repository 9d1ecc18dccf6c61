/*
 * Shows each cuisine as a row with its name and a nested list of its flavors. Tapping a flavor
 * sends that flavor's name and id back to the hosting activity as a result with code 1, then
 * closes the activity. getView builds a row holder or reuses one, then attaches a new flavor
 * adapter and click listener to the row's inner list on every call.
 */
package com.cymemex.maizeguest_android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cymemex.maizeguest_android.FlavorExbandListActivity;
import com.cymemex.maizeguest_android.R;
import com.cymemex.maizeguest_android.entity.CuisineEntity;
import com.cymemex.maizeguest_android.view.MyListView;

import java.util.List;

public class MyExpandableListViewAdapter extends BaseAdapter {

	Context context = null;
	List<CuisineEntity> datas = null;
	/**
	 * Holds only the adapter made for the row bound most recently, because each getView call
	 * replaces it.
	 */
	ListViewAdapter adapter = null;

	public MyExpandableListViewAdapter(Context context, List<CuisineEntity> datas) {
		super();
		this.context = context;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ClassifyHolder holder;

		// Row views are inflated once and then reused through the holder stored as the tag, so the
		// name, adapter and listener below are set again on every call.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.expandable_list_item, null);
			holder = new ClassifyHolder();
			holder.mName = (TextView) convertView.findViewById(R.id.classify_name);
			holder.mListView = (MyListView) convertView.findViewById(R.id.classify_lv);
			convertView.setTag(holder);
		} else {
			holder = (ClassifyHolder) convertView.getTag();
		}

		holder.mName.setText(datas.get(position).getCuisineName());

		// A fresh adapter is built on each bind so a recycled row cannot keep showing the flavors
		// of the cuisine it showed before.
		adapter = new ListViewAdapter(context, datas.get(position).getFlavors());
		holder.mListView.setAdapter(adapter);
		holder.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// position is the cuisine this row was bound to and arg2 indexes the tapped flavor
				// inside it. The casts require the context to be a FlavorExbandListActivity,
				// otherwise Java throws a ClassCastException.
				Intent intent = new Intent();
				intent.putExtra("FlavorName", datas.get(position).getFlavors().get(arg2).getFlavorName());
				intent.putExtra("FlavorId", datas.get(position).getFlavors().get(arg2).getFlavorId());
				((FlavorExbandListActivity)context).setResult(1, intent);
				((FlavorExbandListActivity)context).finish();
			}
		});
		return convertView;
	}

	private class ClassifyHolder {
		TextView mName;
		MyListView mListView;
	}

}
