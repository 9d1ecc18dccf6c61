/*
 * Lists the user's shops; each row shows an icon, name, owner, version label, open and print
 * toggles, and an expandable panel (kuozhang_ll). A click stores the row index in the static
 * position_id and then calls one of four request methods, and each method copies that index before
 * sending. Selecting a collapsed row calls chooseShop, and its success chains into
 * getLoginStoreUrl, which refreshes that row's flags and leaves it as the one expanded row. Each
 * confirmed change edits the shared list and calls notifyDataSetChanged, so getView redraws from
 * the changed entries.
 */
package com.cymemex.maizeguest_android.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cymemex.maizeguest_android.R;
import com.cymemex.maizeguest_android.VertionUpdateActivity;
import com.cymemex.maizeguest_android.common.ShopKeeperServiceConfig;
import com.cymemex.maizeguest_android.entity.ShopInfo;
import com.cymemex.maizeguest_android.http.HttpUtil;
import com.cymemex.maizeguest_android.http.IService;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopListAdapter extends BaseAdapter {

	private Context context;
	private List<ShopInfo> data;
	/**
	 * Overwritten on every getView call; the click listeners use the captured position argument,
	 * not this field.
	 */
	MenuTitleHolder holder = null;
	/**
	 * IsOpen, IsUsePrinter and AppVersion are written only by the getLoginStoreUrl success
	 * callback and hold the values from its latest reply.
	 */
	private boolean IsOpen;// 营业状态
	private boolean IsUsePrinter; // 打印状态
	public String AppVersion;

	/**
	 * Static, so every instance of this adapter shares it; it holds the index of the last clicked
	 * row until a request method copies it.
	 */
	public static int position_id;

	public ShopListAdapter(Context context, List<ShopInfo> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		// The constructor stores the caller's list itself, so entries changed by the callbacks
		// below appear on the next redraw.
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
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final View view;

		// A new row view is inflated on every call and convertView is ignored, so each row gets a
		// fresh holder and fresh listeners.
		view = LayoutInflater.from(context).inflate(R.layout.shoplist_item, null);
		holder = new MenuTitleHolder();
		holder.serviceTypeImage = (ImageView) view.findViewById(R.id.serviceTypeImage);
		holder.shopname = (TextView) view.findViewById(R.id.shopname);
		holder.bossName = (TextView) view.findViewById(R.id.bossName);

		holder.set_btn = (LinearLayout) view.findViewById(R.id.set_btn);
		holder.kuozhang_ll = (LinearLayout) view.findViewById(R.id.kuozhang_ll);
		holder.button1 = (RelativeLayout) view.findViewById(R.id.button1);
		holder.button2 = (RelativeLayout) view.findViewById(R.id.button2);
		holder.button3 = (RelativeLayout) view.findViewById(R.id.button3);

		holder.button_text1 = (TextView) view.findViewById(R.id.button_text1);
		holder.button_text2 = (TextView) view.findViewById(R.id.button_text2);
		holder.button_text3 = (TextView) view.findViewById(R.id.button_text3);

		view.setTag(holder);
		ImageLoader.getInstance().displayImage(IService.baseUrl + data.get(position).getIcon(), holder.serviceTypeImage);

		holder.shopname.setText(data.get(position).getName());
		holder.bossName.setText("所有者: " + data.get(position).getBossName());

		// Version codes "0", "1" and "2" map to three labels, and any other code leaves the label
		// empty. getAppVersion must not return null, because equals is called on it directly.
		String vertion = "";
		if (data.get(position).getAppVersion().equals("0")) {
			vertion = "标准版";
		}
		if (data.get(position).getAppVersion().equals("1")) {
			vertion = "精简版";
		}
		if (data.get(position).getAppVersion().equals("2")) {
			vertion = "迷你版";
		}

		holder.button_text3.setText(vertion);
		// A state containing "0" hides the panel; "1", as set by getLoginStoreUrl, shows it.
		if (data.get(position).getKuozhangStates().contains("0")) {
			holder.kuozhang_ll.setVisibility(View.GONE);
		} else {
			holder.kuozhang_ll.setVisibility(View.VISIBLE);
		}

		if (data.get(position).isIsOpen()) {
			holder.button_text1.setTextColor(Color.parseColor("#ffffff"));
			holder.button_text1.setText("营 业");
		} else {
			holder.button_text1.setTextColor(Color.parseColor("#5B5759"));
			holder.button_text1.setText("停 业");
		}

		// Version "2" hides the print toggle whatever the printer flag is; for other versions the
		// flag picks the white or the grey label.
		if (data.get(position).isIsUsePrinter() && !data.get(position).getAppVersion().equals("2")) {
			holder.button_text2.setTextColor(Color.parseColor("#ffffff"));
			holder.button_text2.setText("打 印");
		} else if (data.get(position).getAppVersion().equals("2")) {
			holder.button2.setVisibility(View.GONE);
		} else {
			holder.button_text2.setTextColor(Color.parseColor("#5B5759"));
			holder.button_text2.setText("不打印");
		}

		// position_id is static and is written on every click; each request reads it when sent, so
		// its async callback updates the row that was clicked for that request.
		holder.set_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				position_id = position;
				// For a collapsed row ("0"), this asks the server to switch to this shop, and the
				// row expands once the follow-up reply arrives. For an expanded row, it collapses
				// the row locally without sending a request.
				if (data.get(position).getKuozhangStates().equals("0")) {
					chooseShop(data.get(position).getShopID());
				} else {
					data.get(position).setKuozhangStates("0");
					notifyDataSetChanged();
				}
			}
		});
		holder.button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				position_id = position;
				// Sends the opposite of the current state: an open shop sends isOpen=false. The
				// local flag changes only after the server confirms.
				if (data.get(position).isIsOpen()) {
					changeStoreOpenAndCloseUrl(false);
				} else {
					changeStoreOpenAndCloseUrl(true);
				}

			}
		});
		holder.button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				position_id = position;
				// Sends no parameters; the server toggles the setting and the callback flips the
				// local flag to match.
				changePrintOnOffUrl();

			}
		});
		
		holder.button3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				position_id = position;
				// Collapses every row before leaving, then passes the clicked shop's version code
				// and ID to the update screen.
				for (int i = 0; i < data.size(); i++) {
					data.get(i).setKuozhangStates("0");
				}
				notifyDataSetChanged();

				Intent intent = new Intent(context, VertionUpdateActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("vertion", data.get(position).getAppVersion());
				intent.putExtra("storeId", data.get(position).getShopID());
				context.startActivity(intent);
			}
		});

		return view;
	}

	public void chooseShop(String id) {
		RequestParams parames = new RequestParams();
		parames.put("targetId", id);
		final int requestPosition = position_id;
		HttpUtil.get("post", ShopKeeperServiceConfig.getURLWithRequestType(ShopKeeperServiceConfig.RTChooseShop), parames, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				Toast.makeText(context, "网络异常，请检查您的网络", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, final JSONObject response) {
				try {
					int status = response.getInt("status");
					// Any non-zero status is ignored: there is no toast, and getLoginStoreUrl is
					// not called.
					if (status == 0) {
						// Restores position_id because getLoginStoreUrl reads it when sending, and
						// another click during this request may have changed it.
						position_id = requestPosition;
						getLoginStoreUrl();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Copies IsOpen, AppVersion and IsUsePrinter from the current-shop reply into the row at
	 * position_id, then expands that row alone. position_id is read when the request is sent, so
	 * it must name the clicked row at that moment.
	 */
	public void getLoginStoreUrl() {
		final int requestPosition = position_id;
		HttpUtil.get("post", ShopKeeperServiceConfig.getURLWithRequestType(ShopKeeperServiceConfig.RTGetLoginStore), new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				Toast.makeText(context, "网络异常，请检查您的网络", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, final JSONObject response) {
				try {
					int status = response.getInt("status");
					if (status == 0) {
						// This local data shadows the list field, which is why the list is reached
						// through ShopListAdapter.this.data below.
						JSONObject data = response.getJSONObject("data");
						IsOpen = data.getBoolean("IsOpen");
						AppVersion = data.getString("AppVersion");
						IsUsePrinter = data.getBoolean("IsUsePrinter");
						ShopListAdapter.this.data.get(requestPosition).setIsOpen(IsOpen);
						ShopListAdapter.this.data.get(requestPosition).setIsUsePrinter(IsUsePrinter);
						ShopListAdapter.this.data.get(requestPosition).setAppVersion(AppVersion);
						
						// Collapses every row first and then sets only the requested row to "1",
						// so this reply leaves exactly one panel expanded.
						for (int i = 0; i < ShopListAdapter.this.data.size(); i++) {
							ShopListAdapter.this.data.get(i).setKuozhangStates("0");
						}
						ShopListAdapter.this.data.get(requestPosition).setKuozhangStates("1");
						notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void changePrintOnOffUrl() {
		final int requestPosition = position_id;
		HttpUtil.get("post", ShopKeeperServiceConfig.getURLWithRequestType(ShopKeeperServiceConfig.RTPrintOnOff), new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				Toast.makeText(context, "网络异常，请检查您的网络", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, final JSONObject response) {
				try {
					int status = response.getInt("status");
					if (status == 0) {
						JSONObject data = response.getJSONObject("data");
						boolean stauts = data.getBoolean("state");
						if (stauts) {
							// A confirmed toggle inverts the row's stored flag, for example true
							// becomes false with the "off" toast; only the reply's state flag is
							// read.
							if (ShopListAdapter.this.data.get(requestPosition).isIsUsePrinter()) {
								ShopListAdapter.this.data.get(requestPosition).setIsUsePrinter(false);
								Toast.makeText(context, "打印功能关闭", Toast.LENGTH_SHORT).show();
							} else {
								ShopListAdapter.this.data.get(requestPosition).setIsUsePrinter(true);
								Toast.makeText(context, "打印功能打开", Toast.LENGTH_SHORT).show();
							}
							notifyDataSetChanged();
						}else {
							String reason = data.getString("value");
							Toast.makeText(context, reason, Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	
	
	public void changeStoreOpenAndCloseUrl(final boolean state) {
		RequestParams parames = new RequestParams();
		parames.put("isOpen", state);
		final int requestPosition = position_id;
		HttpUtil.get("post", ShopKeeperServiceConfig.getURLWithRequestType(ShopKeeperServiceConfig.RTIsOpen), parames, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				Toast.makeText(context, "网络异常，请检查您的网络", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, final JSONObject response) {
				try {
					int status = response.getInt("status");
					if (status == 0) {
						JSONObject data = response.getJSONObject("data");
						boolean stauts = data.getBoolean("state");
						if (stauts) {
							// On success the row takes the requested state instead of flipping its
							// flag, so a repeated reply ends on the same value.
							if (state) {
								ShopListAdapter.this.data.get(requestPosition).setIsOpen(true);
								Toast.makeText(context, "开启营业状态", Toast.LENGTH_SHORT).show();
							} else {
								ShopListAdapter.this.data.get(requestPosition).setIsOpen(false);
								Toast.makeText(context, "关闭营业状态", Toast.LENGTH_SHORT).show();
							}
							notifyDataSetChanged();
						}else {
							String reason = data.getString("value");
							Toast.makeText(context, reason, Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

}
