/*
 * Lists account entries with the deliverer, time, amount due and amount actually received. A row
 * with no recorded amount shows a receive button instead of the received amount. Tapping the
 * button stores the row in the static position_id and opens a dialog that shows the amount due and
 * takes the received amount. Submitting calls saveReceiveAccount, which sends the entry ID and
 * amount, writes the amount into that entry on success and redraws the list. The Context must be a
 * RoomAccountActivity, since the dialog casts it to one.
 */
package com.cymemex.maizeguest_android.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cymemex.maizeguest_android.R;
import com.cymemex.maizeguest_android.common.ShopKeeperServiceConfig;
import com.cymemex.maizeguest_android.entity.AccountEntity;
import com.cymemex.maizeguest_android.http.HttpUtil;
import com.cymemex.maizeguest_android.shopkeeper.RoomAccountActivity;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountListAdapter extends BaseAdapter {

	/**
	 * This list is shared with the caller, and a successful save changes its entries in place.
	 */
	private List<AccountEntity> data;
	private Context context;

	public AccountListAdapter(Context context, List<AccountEntity> data) {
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
		View view = convertView;
		AccountListHolder holder;
		// Standard holder reuse: the view lookups run only when a row view is first inflated.
		if (view == null) {

			view = LayoutInflater.from(context).inflate(
					R.layout.account_list_item, null);

			holder = new AccountListHolder();

			holder.deliver_name = (TextView) view
					.findViewById(R.id.deliver_name);
			holder.should_money = (TextView) view
					.findViewById(R.id.should_money);

			holder.actual_money = (TextView) view
					.findViewById(R.id.actual_money);

			holder.actual_tv = (TextView) view.findViewById(R.id.actual_tv);
			holder.account_time = (TextView) view.findViewById(R.id.account_time);
			holder.receivables_btn = (Button) view.findViewById(R.id.receivables_btn);

			view.setTag(holder);

		} else {
			holder = (AccountListHolder) view.getTag();
		}

		holder.deliver_name.setText(data.get(position).getDeliverName());
		holder.account_time.setText(data.get(position).getDeliveTime());
		holder.should_money.setText(new StringBuilder().append(
				data.get(position).getDeliveAmount()).append("元").toString());

		// Treats "0", "0.0", "0.00", the text "null" and "" as unpaid, so "0.000" would show as
		// paid. getActualAmount must not return null, because equals is called on its result.
		if(data.get(position).getActualAmount().equals("0")||
				data.get(position).getActualAmount().equals("0.0")||
				data.get(position).getActualAmount().equals("0.00")||data.get(position).getActualAmount().equals("null")||data.get(position).getActualAmount().equals(""))
		{
			holder.receivables_btn.setVisibility(View.VISIBLE);
			holder.actual_tv.setVisibility(View.GONE);
			holder.actual_money.setVisibility(View.GONE);
		}else{
			holder.receivables_btn.setVisibility(View.GONE);
			holder.actual_tv.setVisibility(View.VISIBLE);
			holder.actual_money.setVisibility(View.VISIBLE);

			holder.actual_money.setText(new StringBuilder().append(
					data.get(position).getActualAmount()).append("元").toString());

		}

		// The listener is rebound on every call, so a recycled view always acts on its current
		// position.
		holder.receivables_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Kept in a static field, because the success callback later updates this
				// position; the request takes its own copy when it is sent.
				position_id=position;
				showWindowsForReceivable(data.get(position).getID(), data.get(position).getDeliveAmount());

			}
		});

		return view;
	}

	private class AccountListHolder {
		TextView deliver_name;
		TextView should_money;
		TextView actual_money;
		TextView actual_tv;
		Button receivables_btn;
		TextView account_time;
	}

/***********************************
 *      接口调用
 */

	public static int position_id;
	/***
	 * 收款窗口
	 */
	private void showWindowsForReceivable(final String id, String money) {
		// The dialog is shown first, and its window content is replaced at the end with the
		// inflated layout.
		final AlertDialog dlg = new AlertDialog.Builder((RoomAccountActivity) context)
				.create();
		dlg.show();
		LayoutInflater inflater = ((RoomAccountActivity) context).getLayoutInflater();
		View view = inflater.inflate(R.layout.account_receivable_layout, null);
		TextView yingshou_money_tv = (TextView) view.findViewById(R.id.yingshou_money_tv);

		final EditText shishou_money_et = (EditText) view.findViewById(R.id.shishou_money_et);

		yingshou_money_tv.setText("应收账款: "+money+"元");
		Button submmit_btn = (Button) view
				.findViewById(R.id.submmit_btn);
		submmit_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String shishouMoney=shishou_money_et.getText().toString();
				// Empty input only shows a toast; the dialog closes either way, and no numeric
				// check is made.
				if(!shishouMoney.equals("")){

					saveReceiveAccount(id,shishouMoney);
				}else{
					Toast.makeText(context, "请填写实际所收的款项", Toast.LENGTH_SHORT).show();
				}
				dlg.cancel();
			}
		});

		// Clearing this flag lets the soft keyboard open for the EditText inside the AlertDialog.
		dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dlg.setCanceledOnTouchOutside(true);
		dlg.getWindow().setContentView(view);
	}

	/**
	 * 收款
	 */
	public void saveReceiveAccount(final String id, final String actualAmount) {

		// Copies the static position at send time, so another tap before the reply cannot redirect
		// the update to a different row.
		final int rowPosition = position_id;
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("actualAmount", actualAmount);

		HttpUtil.get("post", ShopKeeperServiceConfig.getURLWithRequestType(ShopKeeperServiceConfig.RTSaveReceiveAccount),
				params, new JsonHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  Throwable throwable, JSONObject errorResponse) {
						Toast.makeText(context, "网络异常，请检查您的网络", 0).show();
					}

					public void onSuccess(int statusCode, Header[] headers,
										  JSONObject response) {
						try {
							int status = response.getInt("status");
							JSONObject dataObject = response.getJSONObject("data");
							boolean state = dataObject.getBoolean("state");

							// Success requires both status 0 and data.state true; anything else
							// shows a failure toast.
							if(status==0 && state==true){

								// Entering "50" stores "50", so on redraw the row hides its button
								// and shows "50元".
								data.get(rowPosition).setActualAmount(actualAmount);
								notifyDataSetChanged();

							}else{


								Toast.makeText(context, "收账失败", 0).show();
							}
						}catch (JSONException e) {
							// A reply missing status, data or state is only logged, and the row is
							// left unchanged.
							e.printStackTrace();
						}

					}
				});
	}

}
