/*
 * Lists delivery accounts, one row per AccountEntity, and lets the user record the amount actually
 * collected for a row that is still open. getView binds each row and wires a button that stores
 * the row index in the static position_id and opens showWindowsForReceivable. That dialog reads
 * the typed amount and calls saveReceiveAccount, which posts it to the server. On success it marks
 * the local row collected, redraws the list and, when the delivery socket client is connected,
 * forwards the deliverer id and amount over it.
 */
package com.cymemex.maizeguest_android.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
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
import com.cymemex.maizeguest_android.common.DishOrderClient;
import com.cymemex.maizeguest_android.common.ShopKeeperServiceConfig;
import com.cymemex.maizeguest_android.entity.AccountEntity;
import com.cymemex.maizeguest_android.http.HttpUtil;
import com.cymemex.maizeguest_android.http.SorcketService;
import com.cymemex.maizeguest_android.shopkeeper.RoomAccountActivity;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class NormAccountListAdapter extends BaseAdapter{

	private Context context;
	/**
	 * The caller's list is kept by reference, and saveReceiveAccount changes its entities in
	 * place, so the caller sees the collected state as well.
	 */
	private List<AccountEntity> data;
	public NormAccountListAdapter(Context context, List<AccountEntity> data) {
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
		AccountListHolder holder;
		// A new row is inflated only when no recycled view is given; its child views are cached in
		// the tag so later binds skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.account_list_item, null);
			holder = new AccountListHolder();
			holder.deliver_name = (TextView) convertView.findViewById(R.id.deliver_name);
			holder.should_money = (TextView) convertView.findViewById(R.id.should_money);
			holder.actual_money = (TextView) convertView.findViewById(R.id.actual_money);
			holder.actual_tv = (TextView) convertView.findViewById(R.id.actual_tv);
			holder.account_time = (TextView) convertView.findViewById(R.id.account_time);
			holder.receivables_btn = (Button) convertView.findViewById(R.id.receivables_btn);
			convertView.setTag(holder);
		} else {
			holder = (AccountListHolder) convertView.getTag();
		}
		holder.deliver_name.setText(data.get(position).getDeliverName());
		holder.account_time.setText(data.get(position).getDeliveTime());
		holder.should_money.setText(data.get(position).getDeliveAmount()+"元");
		// Each branch sets the visibility of the button, label and amount, because a recycled row
		// may arrive showing the other layout.
		if (data.get(position).getState().equals("1")) { //1 已收
			holder.receivables_btn.setVisibility(View.GONE);
			holder.actual_tv.setVisibility(View.VISIBLE);
			holder.actual_money.setVisibility(View.VISIBLE);
			holder.actual_money.setText(data.get(position).getActualAmount()+"元");
			// The two amounts are compared as floats, so "12.5" and "12.50" match and show black,
			// while 10 against 12 shows red; a value that is not a number makes parseFloat throw.
			if (Float.parseFloat(data.get(position).getActualAmount())==Float.parseFloat(data.get(position).getDeliveAmount())) {
				holder.actual_money.setTextColor(Color.parseColor("#000000"));
			}else {
				holder.actual_money.setTextColor(Color.parseColor("#ee0319"));
			}
		}else {
			holder.receivables_btn.setVisibility(View.VISIBLE);
			holder.actual_tv.setVisibility(View.GONE);
			holder.actual_money.setVisibility(View.GONE);
		}
		// The listener is set again on every bind so a recycled button acts on the row now shown,
		// not the one it was first inflated for.
		holder.receivables_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				position_id=position;
				showWindowsForReceivable(data.get(position).getID(), data.get(position).getDeliveAmount());
			}
		});
		return convertView;
	}

	/**
	 * Shared by every instance of this adapter; saveReceiveAccount reads it when it sends the
	 * request.
	 */
	public static int position_id;
	private class AccountListHolder {
		TextView deliver_name;	//配送员名字
		TextView account_time;	//可收账款时间
		TextView should_money;	//应收账款钱数
		TextView actual_tv;		
		TextView actual_money;	//实际收款钱数
		Button receivables_btn;	//收款按钮
	}

	private void showWindowsForReceivable(final String id,final String money){
		// The context is cast to RoomAccountActivity, so this adapter must be built with that
		// activity.
		final AlertDialog dlg = new AlertDialog.Builder((RoomAccountActivity)context).create();
		// The custom view is installed after show(), so it replaces the layout the alert dialog
		// puts in place when it is first shown.
		dlg.show();
		View	view=((RoomAccountActivity)context).getLayoutInflater().inflate(
				R.layout.account_receivable_layout, null);
		TextView yingshou_money_tv=(TextView) view.findViewById(R.id.yingshou_money_tv);
		final EditText shishou_money_et=(EditText) view.findViewById(R.id.shishou_money_et);
		yingshou_money_tv.setText("应收账款: "+money+"元");
		Button  submmit_btn=(Button) view.findViewById(R.id.submmit_btn);

		submmit_btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				String shishouMoney=shishou_money_et.getText().toString();
				// An empty entry sends nothing and only shows a hint; the dialog is closed in both
				// cases.
				if (!shishouMoney.equals("")) {
					saveReceiveAccount(id,shishouMoney);
				}else {
					Toast.makeText(context, "请填写实际所收的款项",0).show();
				}
				dlg.cancel();
			}
		});

		// Clearing FLAG_ALT_FOCUSABLE_IM lets the EditText in this dialog bring up the soft
		// keyboard.
		dlg.getWindow().clearFlags(

				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dlg.setCanceledOnTouchOutside(true);
		dlg.getWindow().setContentView(view);




	}
	public void saveReceiveAccount(final String id,final String actualAmount){
		// The row index is copied when the request starts, so a later tap on another row cannot
		// redirect this response to the wrong entity.
		final int rowPosition = position_id;
		RequestParams params = new RequestParams();
		params.put("id", id);	//配送员Id
		params.put("actualAmount", actualAmount);	//实收金额
		HttpUtil.get("post",
				ShopKeeperServiceConfig
				.getURLWithRequestType(ShopKeeperServiceConfig.RTSaveReceiveAccount),

				params, new JsonHttpResponseHandler() {

					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						Toast.makeText(context, "网络异常，请检查您的网络", 0)
						.show();

					}
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {

						try {
							// Success needs status 0 and data.state true. A reply without these
							// keys throws JSONException, which is only printed, so no toast
							// appears.
							int status=response.getInt("status");
							JSONObject dataObject=response.getJSONObject("data");
							boolean state=dataObject.getBoolean("state");
							if (status==0&&state) {
								Toast.makeText(context, "收账成功", 0)
								.show();
								// Setting state to "1" with the entered amount makes the next
								// getView draw this row as collected.
								data.get(rowPosition).setState("1");
								data.get(rowPosition).setActualAmount(actualAmount);
								NormAccountListAdapter.this.notifyDataSetChanged();
								long dishClient = DishOrderClient
										.getSharedDeliverDishClient();
								// The deliverer is told only when the shared delivery client is
								// connected; otherwise the local update stands alone.
								if (SorcketService.isConnDeliverClient(dishClient)) {
									JSONObject object=new JSONObject();
									try {
										object.put("deliverID", id);
										object.put("singMoney", actualAmount);
									} catch (JSONException e) {
										e.printStackTrace();
									}
									DishOrderClient.DOSignMoneyDidGot(dishClient,
											ShopKeeperServiceConfig.ShopID,object.toString());
								}
							}else {
								Toast.makeText(context, "收账失败", 0)
								.show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
}
