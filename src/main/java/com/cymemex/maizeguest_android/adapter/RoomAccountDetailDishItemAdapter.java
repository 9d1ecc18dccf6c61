/*
 * Shows the dishes of one order in a room account detail, each with a price line and a status
 * label chosen by its item_status. Only dishes with status "3" get a clickable label. It records
 * the row in position_id and opens showCancleDishWindows, where the user picks one of two reasons,
 * held in cancleBecauseType. Confirming builds a notice text and calls cancelOrder2, which posts
 * the item id and text to the cancel-order URL. On success the dish's local status becomes "6",
 * the list redraws, and the customer socket client, if connected, is told of the cancellation.
 */
package com.cymemex.maizeguest_android.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cymemex.maizeguest_android.R;
import com.cymemex.maizeguest_android.base.BaseActivity;
import com.cymemex.maizeguest_android.common.DishOrderClient;
import com.cymemex.maizeguest_android.common.ShopKeeperServiceConfig;
import com.cymemex.maizeguest_android.entity.RoomAccountDetalDishEntity;
import com.cymemex.maizeguest_android.http.HttpUtil;
import com.cymemex.maizeguest_android.http.SorcketService;
import com.cymemex.maizeguest_android.shopkeeper.RoomAccountDetailActivity;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomAccountDetailDishItemAdapter extends BaseAdapter{

	private Context context;
	/**
	 * Entities in this list have their item status changed in place when a cancellation succeeds.
	 */
	List<RoomAccountDetalDishEntity> data;
	public RoomAccountDetailDishItemAdapter(Context context, List<RoomAccountDetalDishEntity> data) {
		this.context = context;
		this.data = data;
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		DelivedOrderDetailDishItemHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.room_account_detail_dish_item, null);
			holder = new DelivedOrderDetailDishItemHolder();
			holder.dish_name = (TextView) convertView.findViewById(R.id.dish_name);
			holder.dish_money = (TextView) convertView.findViewById(R.id.dish_money);
			holder.dish_status = (TextView) convertView.findViewById(R.id.dish_status);
			convertView.setTag(holder);
		} else {
			holder = (DelivedOrderDetailDishItemHolder) convertView.getTag();
		}

		holder.dish_name.setText(data.get(position).getDish_name());
		// The pack price is turned into text, and a null value becomes "null". If that text is
		// "null", empty, "0", "0.0" or "0.00", only the dish price is shown. Otherwise both are
		// joined: a price of 12 with a pack price of 1.5 gives "￥12+1.5".
		if (new StringBuilder(String.valueOf(data.get(position).getPack_price())).toString().equals("null") || new StringBuilder(String.valueOf(data.get(position).getPack_price())).toString().equals("") ||
				new StringBuilder(String.valueOf(data.get(position).getPack_price())).toString().equals("0")||	new StringBuilder(String.valueOf(data.get(position).getPack_price())).toString().equals("0.0")||
				new StringBuilder(String.valueOf(data.get(position).getPack_price())).toString().equals("0.00")) {
			holder.dish_money.setText("￥"+data.get(position).getPrice());
		}else {
			holder.dish_money.setText("￥"+data.get(position).getPrice()+"+"+data.get(position).getPack_price());
		}

		// Status "3" is the only case with a click action. The other shown labels clear the
		// listener, because a recycled row may still hold the listener from a status "3" row.
		if (data.get(position).getItem_status().equals("3")) {
			holder.dish_status.setVisibility(View.VISIBLE);
			holder.dish_status.setText("退餐");
			holder.dish_status.setTextColor(Color.parseColor("#631482"));
			holder.dish_status.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					// The row index is kept on the instance for the dialog callbacks, so
					// opening a second dialog overwrites it.
					position_id = position;
					showCancleDishWindows();
				}
			});
		}
		else if (data.get(position).getItem_status().equals("4")
				||data.get(position).getItem_status().equals("5")
				||data.get(position).getItem_status().equals("6")) { 	//已取消
			holder.dish_status.setVisibility(View.VISIBLE);
			holder.dish_status.setOnClickListener(null);
			holder.dish_status.setText("已取消");
			holder.dish_status.setTextColor(Color.parseColor("#9c9c9c"));
		}else if (data.get(position).getItem_status().equals("7")
				||data.get(position).getItem_status().equals("8")) { 	//已签收
			holder.dish_status.setVisibility(View.VISIBLE);
			holder.dish_status.setOnClickListener(null);
			holder.dish_status.setText("已签收");
			holder.dish_status.setTextColor(Color.parseColor("#9c9c9c"));
		}else if (data.get(position).getItem_status().equals("9")) { 	//已关闭
			holder.dish_status.setVisibility(View.VISIBLE);
			holder.dish_status.setOnClickListener(null);
			holder.dish_status.setText("已关闭");
			holder.dish_status.setTextColor(Color.parseColor("#9c9c9c"));
		} else {
			holder.dish_status.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class DelivedOrderDetailDishItemHolder {
		TextView dish_status;
		TextView dish_name;
		TextView dish_money;
	}

	//记录点击的哪个
	int position_id;
	/**
	 * The context must be a RoomAccountDetailActivity. The dialog is shown only while that
	 * activity is not finishing, and its custom view is installed after show().
	 */
	private void showCancleDishWindows() {
		final AlertDialog dlg = new AlertDialog.Builder((RoomAccountDetailActivity)context).create();

		if (!((RoomAccountDetailActivity)context).isFinishing()) {
			dlg.show();
		}
		View view = ((RoomAccountDetailActivity)context).getLayoutInflater().inflate(
				R.layout.change_dish_dialog_view, null);
		TextView title_str = (TextView) view.findViewById(R.id.title_str);
		LinearLayout change_be1 = (LinearLayout) view.findViewById(R.id.change_be1);
		LinearLayout change_be2 = (LinearLayout) view.findViewById(R.id.change_be2);
		TextView reason1 = (TextView) view.findViewById(R.id.reason1);
		TextView reason2 = (TextView) view.findViewById(R.id.reason2);
		final ImageView check_image1 = (ImageView) view.findViewById(R.id.check_image1);
		final ImageView check_image2 = (ImageView) view.findViewById(R.id.check_image2);
		// The choice and its images are reset each time the dialog opens.
		cancleBecauseType="1";
		check_image1.setBackgroundResource(R.drawable.set_ring_check);
		check_image2.setBackgroundResource(R.drawable.set_ring_nocheck);
		title_str.setText("退餐");
		reason1.setText("客户不签收");
		reason2.setText("菜式有问题");
		Button cancle_btn = (Button) view.findViewById(R.id.cancle_btn);
		Button queding_btn = (Button) view.findViewById(R.id.queding_btn);
		
		
		change_be1.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				cancleBecauseType="1";
				check_image1.setBackgroundResource(R.drawable.set_ring_check);
				check_image2.setBackgroundResource(R.drawable.set_ring_nocheck);
			}
		});
		change_be2.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				cancleBecauseType="2";
				check_image1.setBackgroundResource(R.drawable.set_ring_nocheck);
				check_image2.setBackgroundResource(R.drawable.set_ring_check);
			}
		});
		cancle_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				dlg.cancel();
			}
		});
		// The notice names the store and the dish from the recorded row, and its wording follows
		// the chosen reason; the dialog closes as soon as the request is sent.
		queding_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				String reason="";
				if (cancleBecauseType.equals("1")) {
					reason = "【取消通知】"+data.get(position_id).getStoreName()+"："+"由于签收出现问题，您点的"+data.get(position_id).getDish_name()+"已取消";
				}else {
					reason = "【取消通知】"+data.get(position_id).getStoreName()+"："+"由于菜式或送餐问题，您点的"+data.get(position_id).getDish_name()+"已取消";
				}
				cancelOrder2(context, data.get(position_id).getCustomerId(),data.get(position_id).getOrderId(),
						data.get(position_id).getId(), data.get(position_id).getStoreName(), 
						data.get(position_id).getDish_name(), reason);
				dlg.cancel();
			}
		});
		// The dialog ignores taps outside it, so it is left only through the cancel or confirm
		// button.
		dlg.setCanceledOnTouchOutside(false);
		dlg.getWindow().setContentView(view);
	}

	/**
	 * "1" selects the first reason row and "2" the second; it starts at "1" and
	 * showCancleDishWindows resets it to "1" each time.
	 */
	String cancleBecauseType="1";
	private void cancelOrder2(final Context context,final String cusId,final String orderId,final String orderItemId,final String sotreName,
			final String dishName,final String reason) {

		// The entity is taken when the request starts, so the status update lands on this dish
		// even if position_id changes before the reply.
		final RoomAccountDetalDishEntity cancelledItem = data.get(position_id);
		RequestParams params = new RequestParams();
		// One item id is sent under orderItemIds, so each request cancels a single dish.
		params.put("orderItemIds", orderItemId);
		params.put("reason", reason);
		HttpUtil.get("post", ShopKeeperServiceConfig
				.getURLWithRequestType(ShopKeeperServiceConfig.RTCancelOrder),
				params, new JsonHttpResponseHandler() {

					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						Toast.makeText(context, "网络异常，请检查您的网络", 0)
						.show();
					}

					// This failure and the JSONArray one below defer to the superclass, so only
					// the JSONObject failure shows a toast.
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString, throwable);
					}

					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONArray errorResponse) {
						super.onFailure(statusCode, headers, throwable, errorResponse);
					}

					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							// A nonzero status shows nothing. Status 0 with data.state false shows
							// data.value through BaseActivity.showMsg, so the context must also be
							// a BaseActivity.
							int resultCode=response.getInt("status");
							if (resultCode==0) {
								JSONObject dataObject = response.getJSONObject("data");
								if (dataObject.getBoolean("state")) {
									Toast.makeText(context, "退餐成功", 2000).show();
									// Status "6" falls in the cancelled branch of getView, so the
									// redraw shows the grey cancelled label.
									cancelledItem.setItem_status("6");
									RoomAccountDetailDishItemAdapter.this.notifyDataSetChanged();

									long dishClient = DishOrderClient
											.getSharedCusDishClient();
									// The customer is told only when the shared customer client is
									// connected, with the same ids, names and reason text that
									// were sent to the server.
									if (SorcketService.isConnAndroidClient(dishClient)) {
										DishOrderClient.DOCancelOrderByShop(dishClient,cusId,
												orderId,orderItemId, sotreName, dishName, reason);
									}
								}else {
									((BaseActivity) context).showMsg(dataObject.getString("value"));
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
}
