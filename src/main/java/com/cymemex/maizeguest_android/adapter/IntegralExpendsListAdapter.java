/*
 * Lists gifts that can be bought with points, showing each gift's name, its whole-number points
 * cost and the chosen quantity, with minus and plus buttons. The context must be an
 * IntegralExpendsActivity, because getView casts it to read the remaining points and the buttons
 * cast it to change quantities. The buttons change the count in the activity's own data list, call
 * its setData, then refresh the activity's adapter field. The next getView pass then redraws every
 * row from the new counts.
 */
package com.cymemex.maizeguest_android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymemex.maizeguest_android.IntegralExpendsActivity;
import com.cymemex.maizeguest_android.R;
import com.cymemex.maizeguest_android.entity.Gifts;

import java.util.List;

/**
 * 用积分换礼品的列表适配器
 */
public class IntegralExpendsListAdapter extends BaseAdapter {
	/**
	 * Gifts backing the rows; getView reads name, cost and count from it by position.
	 */
	private List<Gifts> data;
	private Context context;

	public IntegralExpendsListAdapter(Context context, List<Gifts> data) {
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

		IntegralExpendsHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.integral_expends_list_item, null);
			holder = new IntegralExpendsHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.value = (TextView) convertView.findViewById(R.id.value);
			holder.number = (TextView) convertView.findViewById(R.id.number);
			holder.reduce_btn = (Button) convertView
					.findViewById(R.id.reduce_btn);
			holder.add_btn = (Button) convertView.findViewById(R.id.add_btn);
			holder.number_kk = (LinearLayout) convertView.findViewById(R.id.number_kk);
			holder.item_ll =  (LinearLayout) convertView.findViewById(R.id.item_ll);
			convertView.setTag(holder);
		} else {
			holder = (IntegralExpendsHolder) convertView.getTag();
		}
		holder.name.setText(data.get(position).getDonation());
		// The cost string is parsed as a float and cut to an int, so "12.9" shows as "12分". A
		// non-numeric string throws NumberFormatException.
		holder.value.setText(String.valueOf((int) Float.parseFloat(data.get(position)
				.getIntegralValue()))+"分");
		holder.number.setText(data.get(position).getNumber()+"");
		
		// 礼品所需积分超过剩余积分时不可再增加
		if(Double.parseDouble(data.get(position).getIntegralValue()) > 
		((IntegralExpendsActivity)context).getshengyujifen())	{
			// Both branches set visibility and both colours, because a recycled row may still
			// carry the other state.
			holder.add_btn.setVisibility(View.INVISIBLE);	
			holder.name.setTextColor(Color.parseColor("#E50011"));
			holder.value.setTextColor(Color.parseColor("#E50011"));
		}else{
			holder.add_btn.setVisibility(View.VISIBLE);
			holder.name.setTextColor(Color.parseColor("#3d3d3d"));
			holder.value.setTextColor(Color.parseColor("#3d3d3d"));
		}

		// Listeners are replaced on every bind so the captured position always matches the row now
		// shown.
		holder.reduce_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Counts only go down while above zero, so a quantity never becomes negative.
				if(((IntegralExpendsActivity)context).data.get(position).getNumber() > 0)
				{
					((IntegralExpendsActivity)context).data.get(position).setNumber(((IntegralExpendsActivity)context).data.get(position).getNumber()-1);
					((IntegralExpendsActivity)context).setData();
					((IntegralExpendsActivity)context).adapter.notifyDataSetChanged();
				}
				
			}
		});
		// The increment has no limit of its own; the only guard is that the button is hidden when
		// one gift costs more than the remaining points.
		holder.add_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((IntegralExpendsActivity)context).data.get(position).setNumber(((IntegralExpendsActivity)context).data.get(position).getNumber()+1);
				((IntegralExpendsActivity)context).setData();
				((IntegralExpendsActivity)context).adapter.notifyDataSetChanged();
				
			}
		});

		return convertView;
	}

	/**
	 * Caches the row's views once per inflated layout and is stored as the view's tag for reuse.
	 */
	private class IntegralExpendsHolder {
		TextView name, value, number;
		Button reduce_btn, add_btn;
		LinearLayout number_kk, item_ll;
	}

}
