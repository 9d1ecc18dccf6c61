/*
 * Renders a shop's dish list for management, one row per MenuListItemEntity, with a category
 * header, prices, gift text, an expandable action panel and a nested list of sub-entries. Row
 * buttons do one of three things. Some flip UI state kept on the entity and redraw. Some open
 * DisheXiFenActivity for the dish or for one of its sub-entries. Others send a request that
 * changes the dish's validity or deletes it. Network replies find the affected row by dish id
 * through indexOfDish, update or remove it in the shared data list, and call notifyDataSetChanged
 * so getView redraws from entity state. When a delete empties the list, the hosting
 * MenuManagerActivity is asked to reload.
 */
package com.cymemex.maizeguest_android.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cymemex.maizeguest_android.R;
import com.cymemex.maizeguest_android.common.ShopKeeperServiceConfig;
import com.cymemex.maizeguest_android.entity.MenuListItemEntity;
import com.cymemex.maizeguest_android.entity.MenuXiFen;
import com.cymemex.maizeguest_android.http.HttpUtil;
import com.cymemex.maizeguest_android.shopkeeper.DisheXiFenActivity;
import com.cymemex.maizeguest_android.shopkeeper.MenuManagerActivity;
import com.cymemex.maizeguest_android.view.MyListView;
import com.cymemex.maizeguest_android.http.IService;

import java.io.Serializable;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuMenagerListAdapter extends BaseAdapter {
	private int position_id;
	private Context context;

	TextView dish_totle_money, dish_totle_number;

	/**
	 * The caller's list reference is kept as is, so removals made in deleteDishUrl also change the
	 * list the caller holds.
	 */
	private List<MenuListItemEntity> data = null;

	public MenuMenagerListAdapter(Context context, List<MenuListItemEntity> data) {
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
	public View getView(final int position, View view, ViewGroup container) {
		MenuListHolder holder;
		// Child views are looked up once per inflated row and cached in the tag. A recycled row
		// reuses its holder, so every view below must be set on every call, or the row keeps the
		// previous dish's state.
		if (view == null) {
			holder = new MenuListHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.menu_menager_list_item, null);
			holder.mIcon = (ImageView) view.findViewById(R.id.dish_icon);
			holder.mTag = (ImageView) view.findViewById(R.id.no_tag);
			holder.mJiantou = (ImageView) view
					.findViewById(R.id.expandable_icon);
			holder.dish_classify_name = (TextView) view
					.findViewById(R.id.dish_classify_name);
			holder.mName = (TextView) view.findViewById(R.id.dish_name);
			holder.mZannum = (TextView) view.findViewById(R.id.dish_zannum);
			holder.mPrice = (TextView) view.findViewById(R.id.dish_price);
			holder.mYprice = (TextView) view
					.findViewById(R.id.dish_original_price);
			holder.mDishNum = (TextView) view.findViewById(R.id.dish_number);
			holder.gift_name = (TextView) view.findViewById(R.id.gift_name);
			holder.classify_title_ll = (LinearLayout) view
					.findViewById(R.id.classify_title_ll);
			holder.classify_lv = (MyListView) view
					.findViewById(R.id.classify_lv);
			holder.more_btn = (ImageView) view.findViewById(R.id.more_btn);
			holder.more_kk = (LinearLayout) view.findViewById(R.id.more_kk);
			holder.qiyong_btn = (TextView) view.findViewById(R.id.qiyong_btn);
			holder.xifen_btn = (TextView) view.findViewById(R.id.xifen_btn);
			holder.delete_btn_ll = (LinearLayout) view
					.findViewById(R.id.delete_btn_ll);
			view.setTag(holder);
		} else {
			holder = (MenuListHolder) view.getTag();
		}
		// A null, empty or literal "null" image falls back to the default drawable. A value
		// containing "http" is loaded as is. Anything else is treated as a path and prefixed with
		// IService.baseUrl, e.g. "img/1.png" becomes baseUrl + "img/1.png".
		if (data.get(position).getImage() != null
				&& !data.get(position).getImage().equals("")
				&& !data.get(position).getImage().equals("null")) {
			if (data.get(position).getImage().contains("http")) {
				ImageLoader.getInstance().displayImage(
						data.get(position).getImage(), holder.mIcon);
			} else {
				ImageLoader.getInstance().displayImage(
						IService.baseUrl
								+ data.get(position).getImage(), holder.mIcon);
			}

		} else {
			holder.mIcon.setImageResource(R.drawable.dish_icon_defualt);
		}
		// A delete_status of "1" shows the delete button and copies "1" onto every sub-entry; any
		// other value hides the button and copies "0". The status must be non-null, because equals
		// is called on it.
		if (data.get(position).getDelete_status().equals("1")) {
			holder.delete_btn_ll.setVisibility(View.VISIBLE);
			for (int i = 0; i < data.get(position).getXifenList().size(); i++) {
				data.get(position).getXifenList().get(i)
						.setDeleteStatus("1");
			}
			holder.delete_btn_ll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Remembered in a field, though the network callback finds the row by dish id;
					// each new click overwrites it.
					position_id = position;
					deleteDishUrl(data.get(position).getID());
				}
			});
		} else {
			holder.delete_btn_ll.setVisibility(View.GONE);
			for (int i = 0; i < data.get(position).getXifenList().size(); i++) {
				data.get(position).getXifenList().get(i)
						.setDeleteStatus("0");
			}
		}
		// Validity picks both the tag image (shown only when invalid) and which of the two labels
		// the enable button carries.
		if (data.get(position).isIsValid()) {
			holder.mTag.setVisibility(View.GONE);
			holder.qiyong_btn.setText("禁用");
		} else {
			holder.mTag.setVisibility(View.VISIBLE);
			holder.qiyong_btn.setText("启用");
		}
		holder.dish_classify_name.setText(data.get(position).getDishTypeName());
		// The category header shows on row 0 and on any row whose dish type id differs from the
		// previous row's, so the list must arrive grouped by type. For example, types A, A, B put
		// headers on rows 0 and 2 only.
		if (position != 0) {
			holder.classify_title_ll.setVisibility(View.GONE);
			if (!data.get(position).getDishTypeId()
					.equals(data.get(position - 1).getDishTypeId())) {
				holder.classify_title_ll.setVisibility(View.VISIBLE);
			} else {
				holder.classify_title_ll.setVisibility(View.GONE);
			}
		} else {
			holder.classify_title_ll.setVisibility(View.VISIBLE);
		}
		final String price, oPrice;
		price = data.get(position).getPrice();
		oPrice = data.get(position).getOriginalPrice();
		holder.mName.setText(data.get(position).getName());
		holder.mZannum.setText(data.get(position).getSupportCount());
		holder.mPrice.setText("￥" + price);
		// A dish with sub-entries shows the expand arrow in place of both prices.
		if (data.get(position).getXifenList().size() > 0) {
			holder.mJiantou.setVisibility(View.VISIBLE);
			holder.mPrice.setVisibility(View.GONE);
			holder.mYprice.setVisibility(View.GONE);
		} else {
			holder.mJiantou.setVisibility(View.GONE);
			holder.mPrice.setVisibility(View.VISIBLE);

			// The original price is hidden when it equals the price or is zero written as "0",
			// "0.0" or "0.00". For example, price "12" with original "15" shows a struck-through
			// ￥15. Text and strike flag are set in both branches, so a recycled view is consistent
			// either way.
			if (price.equals(oPrice) || oPrice.equals("0")
					|| oPrice.equals("0.0") || oPrice.equals("0.00")) {
				holder.mYprice.setVisibility(View.GONE);
				holder.mYprice.setText("￥" + oPrice);
				holder.mYprice.getPaint()
						.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);// 横划线
			} else {
				holder.mYprice.setVisibility(View.VISIBLE);
				holder.mYprice.setText("￥" + oPrice);
				holder.mYprice.getPaint()
						.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);// 横划线
			}

		}

		// The gift text is hidden for "null" or empty; otherwise it is wrapped around the gift
		// name. getGift must not return null.
		if (data.get(position).getGift().equals("null")
				|| data.get(position).getGift().equals("")) {
			holder.gift_name.setVisibility(View.GONE);
		} else {
			holder.gift_name.setVisibility(View.VISIBLE);
			holder.gift_name.setText("(赠: " + data.get(position).getGift() + ")");
		}
		// The action panel's open state lives on the entity rather than the view, so it survives
		// recycling. more_btn flips it and redraws the whole list.
		if (data.get(position).isMorekkIsOpen()) {
			holder.more_kk.setVisibility(View.VISIBLE);
		} else {
			holder.more_kk.setVisibility(View.GONE);
		}
		holder.more_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				data.get(position).setMorekkIsOpen(
						!data.get(position).isMorekkIsOpen());
				MenuMenagerListAdapter.this.notifyDataSetChanged();
			}
		});
		// Requests the opposite of the current validity. The row itself changes only after a
		// success reply, handled in getStoreDishsUrl.
		holder.qiyong_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				position_id = position;
				getStoreDishsUrl(data.get(position).getID(), !data.get(position)
						.isIsValid());
			}
		});
		// Opens the sub-entry screen for the whole dish, passing its name and id but no MenuXiFen.
		holder.xifen_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						DisheXiFenActivity.class);
				intent.putExtra("dishName", data.get(position)
						.getName());
				intent.putExtra("dishId", data.get(position).getID());
				context.startActivity(intent);
			}
		});
		// A new nested adapter is built on every bind over the entity's own sub-entry list.
		// Tapping a sub-entry opens the same screen as xifen_btn, adding that MenuXiFen as a
		// Serializable extra.
		final List<MenuXiFen> xfItemdata = data
				.get(position).getXifenList();
		XiFenListAdapter adapter = new XiFenListAdapter(context,
				xfItemdata);
		holder.classify_lv.setAdapter(adapter);
		holder.classify_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position_i, long id) {
				Intent intent = new Intent(context,
						DisheXiFenActivity.class);
				intent.putExtra("dishName", data.get(position)
						.getName());
				intent.putExtra("dishId", data.get(position).getID());
				intent.putExtra("MenuXiFen", (Serializable) xfItemdata
						.get(position_i));
				context.startActivity(intent);
			}
		});
		return view;
	}

	// 修改菜的启用状态

	private int indexOfDish(String dishId) {
		for (int i = 0; i < data.size(); i++) {
			if (dishId.equals(data.get(i).getID())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Sends dishId and the requested validity. Only a reply whose status is 0 updates the row and
	 * redraws. Any other status is ignored without notice, a reply lacking status is only logged,
	 * and a failure shows a network-error toast.
	 */
	public void getStoreDishsUrl(final String dishId, final boolean value) {
		RequestParams params = new RequestParams();
		params.put("dishId", dishId);
		params.put("value", value);
		HttpUtil.get(
				"post",
				ShopKeeperServiceConfig
						.getURLWithRequestType(ShopKeeperServiceConfig.RTChangeValid),
				params, new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						Toast.makeText(context, "网络异常，请检查您的网络",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							int status = response.getInt("status");
							if (status == 0) {
								// Writes to the row whose dish id started the request, looked up
								// when the reply lands.
								int index = indexOfDish(dishId);
								if (index >= 0) {
									data.get(index).setIsValid(value);
								}
								MenuMenagerListAdapter.this
										.notifyDataSetChanged();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}

	// 删除菜

	public void deleteDishUrl(final String dishId) {
		RequestParams params = new RequestParams();
		params.put("dishId", dishId);
		HttpUtil.get(
				"post",
				ShopKeeperServiceConfig
						.getURLWithRequestType(ShopKeeperServiceConfig.RTDishDel),
				params, new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						Toast.makeText(context, "网络异常，请检查您的网络",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							int status = response.getInt("status");
							if (status == 0) {
								// The row removed is the one whose dish id the server deleted,
								// looked up when this response arrives.
								int index = indexOfDish(dishId);
								if (index >= 0) {
									data.remove(index);
								}
								MenuMenagerListAdapter.this
										.notifyDataSetChanged();
								Toast.makeText(context, "成功删除菜式",
										Toast.LENGTH_SHORT).show();
								// Once the last row is gone, the activity reloads the dish list.
								// This cast requires the context to be a MenuManagerActivity, or
								// it throws ClassCastException.
								if (data.size() == 0) {
									((MenuManagerActivity) context)
											.getStoreDishsUrl();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}

	/**
	 * Static, so it holds no reference to the adapter; one instance is stored as each row view's
	 * tag.
	 */
	private static class MenuListHolder {
		ImageView mIcon;
		ImageView mTag, mJiantou;

		TextView dish_classify_name;
		TextView mName, mZannum;
		TextView mPrice, mYprice;
		TextView mDishNum;
		TextView gift_name;
		LinearLayout classify_title_ll;
		MyListView classify_lv;
		ImageView more_btn;
		LinearLayout more_kk, delete_btn_ll;
		TextView qiyong_btn, xifen_btn;
	}
}
