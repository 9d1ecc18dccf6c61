/*
 * Lists delivery ranges, each with its name and an on/off switch whose image reflects the entity's
 * disabled flag. Tapping the switch area stores the row's position in position_id and calls
 * setDisabled with the opposite of the current flag. setDisabled sends the range id and the new
 * value, and only when the server confirms does it change the local entity and redraw the list.
 * The displayed state therefore never changes on a failed or rejected request.
 */
package com.cymemex.maizeguest_android.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cymemex.maizeguest_android.R;
import com.cymemex.maizeguest_android.common.ShopKeeperServiceConfig;
import com.cymemex.maizeguest_android.entity.RangerEntity;
import com.cymemex.maizeguest_android.http.HttpUtil;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceRangeAdapter extends BaseAdapter {
	private Context context;
	private List<RangerEntity> data;
	private int position_id;
	public ServiceRangeAdapter(Context context,List<RangerEntity> data){
		this.context=context;
		this.data=data;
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
		ShopKeeperMenuTitleHolder holder=null;
		// A null convertView means there is no recycled row, so the layout is inflated and its
		// lookups are cached in a holder kept as the view's tag.
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.service_range_list_item, null);
			holder=new ShopKeeperMenuTitleHolder();
			holder.range_address=(TextView) convertView.findViewById(R.id.range_address);
			holder.on_off_btn=(ImageView) convertView.findViewById(R.id.on_off_btn);
			holder.on_off_ll=(LinearLayout) convertView.findViewById(R.id.on_off_ll);
			convertView.setTag(holder);
		}else{
			holder=(ShopKeeperMenuTitleHolder) convertView.getTag();
		}
		holder.range_address.setText(data.get(position).getName());
		if(data.get(position).getDisabled()){//状态:true为关,false为开
			holder.on_off_btn.setBackgroundResource(R.drawable.off_btn);
		}else{
			holder.on_off_btn.setBackgroundResource(R.drawable.on_btn);
		}
		// The listener is set again on each bind so that its captured position matches the range
		// the row currently shows.
		holder.on_off_ll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The row is remembered in a field that setDisabled reads when it sends the request.
				position_id=position;
				// The request always carries the inverse of the current flag: a disabled range is
				// sent false and an enabled one true.
				if(data.get(position).getDisabled()){
					setDisabled(data.get(position).getID(), false);
				}else{
					setDisabled(data.get(position).getID(), true);
				}
			}
		});
		return convertView;
	}
	private class ShopKeeperMenuTitleHolder {
		TextView range_address;
		ImageView on_off_btn;
		LinearLayout on_off_ll;
	}
	/*设置配送范围是否被禁用*/
	public void setDisabled(String id,final boolean value){
		RequestParams params=new RequestParams();
		params.put("id", id);
		params.put("value", Boolean.valueOf(value));
		// position_id is copied into a final local before the asynchronous call, so the callback
		// updates the row that was tapped even if another tap changes the field first.
		final int row=position_id;
		HttpUtil.get("post", ShopKeeperServiceConfig.getURLWithRequestType(ShopKeeperServiceConfig.RTSetDisabled), params, new JsonHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				// On a network failure only a message is shown; the entity's flag and the switch
				// image stay as they were.
				Toast.makeText(context,"网络异常，请检查您的网络", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					int status=response.getInt("status");
					JSONObject json=response.getJSONObject("data");
					boolean state=json.getBoolean("state");
					// The local flag is updated only when status is 0 and data.state is true;
					// notifyDataSetChanged then redraws the switch image from the new value.
					if(status==0&&state){
						data.get(row).setDisabled(value);
						notifyDataSetChanged();
					}else{
						// On a rejection, the server's data.value text is shown and the row stays
						// unchanged.
						Toast.makeText(context, json.getString("value"), 1000).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
