/*
 * Renders the user's saved shops as recycled list rows and removes a saved entry once the server
 * confirms the deletion. getView reuses each row view through a StoreCollectsHolder kept in the
 * view's tag, then fills in the logo, name, badges, delivery hours, minimum order and saved time.
 * It also picks an overlay and a tag image from the shop's type and status. deleteCollectUrl edits
 * the same list the rows read from and calls notifyDataSetChanged, so a removed entry disappears
 * on the next redraw.
 */
package com.cymemex.maizeguest_android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cymemex.maizeguest_android.R;
import com.cymemex.maizeguest_android.common.MyApplication;
import com.cymemex.maizeguest_android.entity.StoreCollectEntity;
import com.cymemex.maizeguest_android.http.HttpUtil;
import com.cymemex.maizeguest_android.utils.StringUtils;
import com.cymemex.maizeguest_android.http.IService;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreCollectsAdapter extends BaseAdapter {

	private Context context;
	private List<StoreCollectEntity> data;

	public StoreCollectsAdapter(Context context, List<StoreCollectEntity> data) {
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

		// Inflation and view lookups run only when no recycled view is passed in. A reused view
		// brings back its holder from its tag, so every visibility and text below must be set
		// again on each call.
		final StoreCollectsHolder holder;
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.store_collect_list_item, null);
			holder = new StoreCollectsHolder();
			holder.store_icon = (ImageView) convertView.findViewById(R.id.store_icon);
			holder.icon_tag=(ImageView) convertView.findViewById(R.id.icon_tag);
			holder.store_name = (TextView) convertView.findViewById(R.id.store_name);
			holder.mengban = (ImageView) convertView.findViewById(R.id.mengban1);
			holder.renzhen_icon = (ImageView) convertView.findViewById(R.id.renzhen_icon);
			holder.dazhe_icon = (ImageView) convertView.findViewById(R.id.dazhe_icon);
			holder.dianzan_num = (TextView) convertView.findViewById(R.id.dianzan_num);
			holder.send_time = (TextView) convertView.findViewById(R.id.send_time);
			holder.start_send_price = (TextView) convertView.findViewById(R.id.start_send_price);
			holder.collect_time = (TextView) convertView.findViewById(R.id.collect_time);

			convertView.setTag(holder);
		} else {
			holder = (StoreCollectsHolder) convertView.getTag();
		}

		// A null, empty or literal "null" logo path falls back to the default head icon; any other
		// path is appended to the base URL.
		if (data.get(position).getLogo() != null && !data.get(position).getLogo().equals("") && !data.get(position).getLogo().equals("null")) {
			ImageLoader.getInstance().displayImage(IService.baseUrl + data.get(position).getLogo(), holder.store_icon);
		} else {
			holder.store_icon.setImageResource(R.drawable.default_head_icon);
		}

		holder.store_name.setText(data.get(position).getStoreName());

		// Only verify state "2" shows the badge.
		if (data.get(position).getVerifyState().equals("2")) {
			holder.renzhen_icon.setVisibility(View.VISIBLE);
		} else {
			holder.renzhen_icon.setVisibility(View.GONE);
		}
		if (data.get(position).isIsDiscount()) {
			holder.dazhe_icon.setVisibility(View.VISIBLE);
		} else {
			holder.dazhe_icon.setVisibility(View.GONE);
		}
		holder.dianzan_num.setText(data.get(position).getSupportCount());
		// Empty or literal "null" opening hours show a placeholder; getOpenTime must not return
		// null here.
		if (data.get(position).getOpenTime().equals("") || data.get(position).getOpenTime().equals("null")) {
			holder.send_time.setText("送餐时段: 暂无设定");
		} else {
			holder.send_time.setText("送餐时段: " + data.get(position).getOpenTime());
		}
		holder.collect_time.setText(StringUtils.formatDisplayTime(data.get(position).getCollectTime().toString()));
		holder.start_send_price.setText(data.get(position).getSendPrice() + "元起送");

		// Type "1" marks a menu-only listing; it shows the tag and skips all open, valid and
		// delivery checks.
		if (data.get(position).getExistenceType().equals("1")) {// 电子菜单
			holder.mengban.setVisibility(View.GONE);
			holder.icon_tag.setVisibility(View.VISIBLE);
			holder.icon_tag.setBackgroundResource(R.drawable.dianzicaidan_tag);
		} else {// 正常营业
			holder.icon_tag.setVisibility(View.GONE);
			// For other types the checks go in this order: an invalid shop gets the overlay and a
			// toast; a valid but closed shop gets the rest tag and no overlay; an open shop
			// outside the delivery range gets the overlay and a toast; an open shop that delivers
			// gets neither.
			if (data.get(position).isIsValid()) {// 有效
				holder.mengban.setVisibility(View.GONE);
				if (data.get(position).isIsOpen()) {
					holder.icon_tag.setVisibility(View.GONE);
					if (data.get(position).isIsDelive()) {
						holder.mengban.setVisibility(View.GONE);
					} else {
						holder.mengban.setVisibility(View.VISIBLE);
						// A tap on the overlay only shows a message.
						holder.mengban.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								Toast.makeText(context, "该店铺不在送餐范围", Toast.LENGTH_SHORT).show();
							}
						});
					}
				} else {
					holder.icon_tag.setVisibility(View.VISIBLE);
					holder.icon_tag.setBackgroundResource(R.drawable.xiuxizhong_tag);
				}
			} else {
				holder.mengban.setVisibility(View.VISIBLE);
				holder.mengban.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Toast.makeText(context, "无效店铺", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}

		// Returning false leaves the long press unhandled by this listener.
		holder.mengban.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				return false;
			}
		});
		return convertView;
	}

	/**
	 * Caches the row's child views so a recycled row skips findViewById.
	 */
	public static class StoreCollectsHolder {
		ImageView store_icon, mengban, renzhen_icon, dazhe_icon,icon_tag;
		TextView store_name, dianzan_num, send_time, start_send_price, collect_time;
	}

	/**
	 * 删除收藏
	 */
	public void deleteCollectUrl(final String id) {
		RequestParams parames = new RequestParams();
		parames.put("id", id);
		// Posts the collect ID to the delete endpoint. When the reply has status "0" and state
		// true, it removes the first entry whose collect ID matches and refreshes the list. If no
		// entry matches, the list is unchanged but the success toast still shows. A false state or
		// any other status changes nothing and shows no message.
		HttpUtil.get("post", IService.baseUrl + MyApplication.ItemSystemUrl + "Collect/Delete", parames, new JsonHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				Toast.makeText(context, "网络异常，请检查您的网络", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, final JSONObject response) {
				try {
					if (response.getString("status").equals("0")) {
						JSONObject data = response.getJSONObject("data");
						boolean stauts = data.getBoolean("state");
						if (stauts) {
							for (int i = 0; i < StoreCollectsAdapter.this.data.size(); i++) {
								if (id.equals(StoreCollectsAdapter.this.data.get(i).getCollectId())) {
									StoreCollectsAdapter.this.data.remove(i);
									// Stops at the first match, since removing an entry shifts the
									// later entries down by one.
									break;
								}
							}
							notifyDataSetChanged();
							Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
