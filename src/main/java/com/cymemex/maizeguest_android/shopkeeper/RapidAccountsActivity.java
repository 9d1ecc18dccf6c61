/*
 * Lets a shopkeeper settle what delivery staff owe in one step. receiveAccountFast loads each
 * deliverer's amount due into dlivers, puts a synthetic "全部" entry first holding the sum, and
 * shows the list in a wheel. Turning the wheel updates position, deliverId, the due and received
 * labels, and whether the submit button responds. Submitting posts the chosen deliverId, or an
 * empty id for everyone, through saveReceiveAccountFast. On success the result goes out over the
 * deliver socket client if it is connected, and three seconds later the handler drops the settled
 * entry or closes the screen.
 */
package com.cymemex.maizeguest_android.shopkeeper;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cymemex.maizeguest_android.R;
import com.cymemex.maizeguest_android.base.BaseActivity;
import com.cymemex.maizeguest_android.common.DishOrderClient;
import com.cymemex.maizeguest_android.common.ShopKeeperServiceConfig;
import com.cymemex.maizeguest_android.entity.QuickGotMoneyEntity;
import com.cymemex.maizeguest_android.http.HttpUtil;
import com.cymemex.maizeguest_android.http.SorcketService;
import com.cymemex.maizeguest_android.utils.DateUtils;
import com.cymemex.maizeguest_android.utils.DialogTools;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.ArrayWheelAdapter;
import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RapidAccountsActivity extends BaseActivity implements
		View.OnClickListener {
	WheelView wheel_view;
	private ImageView top_return;
	private Button submmit_btn;
	private TextView yingshou_money, choice_account_select,shishou_money;
	double yingshouMoney;
	/**
	 * Id sent when settling; the empty string stands for the whole list, taken from the "全部"
	 * entry.
	 */
	String deliverId;
	/**
	 * Index of the wheel selection into dlivers; starts at 0, the "全部" entry once data has loaded.
	 */
	int position;
	int[] location = new int[2];
	/**
	 * When not empty, index 0 is always the "全部" entry and the rest are deliverers in server
	 * order.
	 */
	List<QuickGotMoneyEntity> dlivers = new ArrayList<>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rapid_accounts_activity);
		// init must run before the fetch because the response handler writes to the wheel and
		// labels that init looks up.
		init();
		DialogTools.startProgressDialog(this);
		receiveAccountFast();
	}

	private int getSwidth() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int wid = dm.widthPixels;

		return wid;
	}
	public void init() {
		wheel_view = (WheelView) findViewById(R.id.wheel_view);
		// Screens narrower than 720 pixels show three wheel rows, wider ones show five.
		if (getSwidth() < 720) {
			wheel_view.setVisibleItems(3);
		} else {
			wheel_view.setVisibleItems(5);
		}
		// The listener uses submmit_btn and the labels assigned below, so they must be set before
		// the wheel first moves.
		wheel_view.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				position = newValue;
				if (dlivers.get(newValue).getDeliverId() != null) {
					deliverId = dlivers.get(newValue).getDeliverId();
				}
				// The "全部" total is recomputed from the other entries instead of read from its
				// stored sum, so it stays right after entries are removed; for example amounts
				// "12.5", "null" and "7.5" give 20.00.
				if (dlivers.get(newValue).getNickName().equals("全部")) {
					double totalAmout = 0;
					for (int i = 0; i < dlivers.size();i++) {
						if (newValue!=i) {
							String yingshouMoneyString = dlivers.get(i).getDeliveAmount();
							if (yingshouMoneyString == null
									|| yingshouMoneyString.length() == 0
									|| yingshouMoneyString.equals("null")) {
								yingshouMoneyString = "0.00";
							}
							double deliveAmount = Double.parseDouble(yingshouMoneyString);
							totalAmout +=deliveAmount;
						}
					}
					yingshou_money.setText(DateUtils.saveTwoPoint(totalAmout));
					shishou_money.setText(DateUtils.saveTwoPoint(totalAmout));
					// A zero total makes the button ignore taps, so nothing is settled for an
					// empty sum.
					if (totalAmout == 0) {
						submmit_btn.setOnClickListener(null);
					}else {
						submmit_btn.setOnClickListener(RapidAccountsActivity.this);
					}
					return;
				}
				// A deliverer entry with a null id shows 0.00 and cannot be submitted.
				if (dlivers.get(newValue).getDeliverId() != null) {
					submmit_btn.setOnClickListener(RapidAccountsActivity.this);
					String yingshouMoneyString = dlivers.get(newValue)
							.getDeliveAmount();
					String actualGotMoneyString = dlivers.get(newValue)
							.getActualAmount();
					if (yingshouMoneyString == null
							|| yingshouMoneyString.equals("null")
							|| yingshouMoneyString.length() == 0) {
						yingshouMoneyString = "0.00";
					}
					if (actualGotMoneyString == null
							|| actualGotMoneyString.length() == 0
							|| actualGotMoneyString.equals("null")) {
						actualGotMoneyString = "0.00";
					}
					yingshouMoney = Double.parseDouble(yingshouMoneyString);
					yingshou_money
							.setText(DateUtils.saveTwoPoint(yingshouMoney));
					shishou_money
							.setText(DateUtils.saveTwoPoint(Double.parseDouble(actualGotMoneyString)));
				}else {
					submmit_btn.setOnClickListener(null);
					yingshou_money.setText("0.00");
					shishou_money.setText("0.00");
				}
			}
		});
		top_return = (ImageView) findViewById(R.id.top_return);
		top_return.setOnClickListener(this);
		submmit_btn = (Button) findViewById(R.id.submmit_btn);
		submmit_btn.setOnClickListener(this);
		yingshou_money = (TextView) findViewById(R.id.yingshou_money);
		shishou_money = (TextView) findViewById(R.id.shishou_money);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submmit_btn:
			// Guards against a position past the end, which can happen after settled entries have
			// been removed.
			if (position<dlivers.size()) {
				
				if (dlivers.get(position).getNickName().equals("全部")) {
					DialogTools.startProgressDialog(this);
					// An empty id asks the server to settle every deliverer at once.
					saveReceiveAccountFast("");
				}else {
					DialogTools.startProgressDialog(this);
					deliverId = dlivers.get(position).getDeliverId();
					saveReceiveAccountFast(deliverId);
				}
			}else {
				showMsg("请选择快速结账对象");
			}
			break;
		case R.id.top_return:
			finish();
			break;
		}
	}

	/**
	 * 结应收账款
	 */
	public void receiveAccountFast() {
		HttpUtil.get(
				"post",
				ShopKeeperServiceConfig
						.getURLWithRequestType(ShopKeeperServiceConfig.RTReceiveAccountFast),
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						Toast.makeText(context, "网络异常，请检查您的网络",
									Toast.LENGTH_SHORT).show();
						DialogTools.stopProgressDialog();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {

						try {
							int status = response.getInt("status");
							JSONObject dataObject = response
									.getJSONObject("data");
							boolean state = dataObject.getBoolean("state");
							if (status == 0 && state) {
								dataObject.getDouble("total");
								JSONArray valueArray = dataObject
										.getJSONArray("value");
								dlivers.clear();
								QuickGotMoneyEntity allItemEntity = new QuickGotMoneyEntity();
								allItemEntity.setNickName("全部");
								allItemEntity.setDeliverId("");
								// The "全部" entry is added only when the server returned at least
								// one deliverer, so an empty response leaves the wheel empty.
								if (valueArray.length()>0) {
									dlivers.add(allItemEntity);
								}
								double totalAmount = 0;
								for (int i = 0; i < valueArray.length(); i++) {
									JSONObject valueObject = valueArray
											.getJSONObject(i);
									QuickGotMoneyEntity entity = new QuickGotMoneyEntity();
									entity.setNickName(valueObject
											.getString("NickName"));
									entity.setDeliverId(valueObject
											.getString("DeliverId"));
									entity.setDeliveAmount(valueObject
											.getString("DeliveAmount"));
									// The received amount is seeded from DeliveAmount too, so the
									// received label starts equal to the due label.
									entity.setActualAmount(valueObject
											.getString("DeliveAmount"));
									String yingshouMoneyString = valueObject.getString("DeliveAmount");
									if (yingshouMoneyString == null
											|| yingshouMoneyString.length() == 0
											|| yingshouMoneyString.equals("null")) {
										yingshouMoneyString = "0.00";
									}
									// Null, empty or "null" amounts count as zero; the running sum
									// becomes the "全部" entry's amount below.
									totalAmount += Double.parseDouble(yingshouMoneyString);
									dlivers.add(entity);
								}
								allItemEntity
										.setDeliveAmount(String.valueOf(totalAmount));
								allItemEntity
										.setActualAmount(String.valueOf(totalAmount));
								// Index 0 here is the "全部" entry, so the labels first show the
								// overall total and deliverId starts as the empty all-id.
								if (dlivers.size() > 0) {
									String deliveAmount = dlivers.get(0).getDeliveAmount();
									if (deliveAmount==null || deliveAmount.length() == 0||deliveAmount.equals("null")) {
										deliveAmount = "0";
									}
									float yingshouMoney = Float.parseFloat(deliveAmount);
									yingshou_money.setText(DateUtils
											.saveTwoPoint(yingshouMoney));
									shishou_money.setText(DateUtils
											.saveTwoPoint(yingshouMoney));
									deliverId = dlivers.get(0).getDeliverId();
								}
								wheel_view.setAdapter(new ArrayWheelAdapter(
										dlivers));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Runs after the try, so the progress dialog closes even when the status
						// check fails or the JSON lacks a key.
						DialogTools.stopProgressDialog();
					}
				});
	}

	/**
	 * 保存快速结账
	 * 
	 * @param deliverId
	 */
	public void saveReceiveAccountFast(String deliverId) {
		RequestParams params = new RequestParams();
		params.put("deliverId", deliverId);
		HttpUtil.get(
				"post",
				ShopKeeperServiceConfig
						.getURLWithRequestType(ShopKeeperServiceConfig.RTSaveReceiveAccountFast),
				params, new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						Toast.makeText(context, "网络异常，请检查您的网络",
									Toast.LENGTH_SHORT).show();
						DialogTools.stopProgressDialog();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {

						try {
							int status = response.getInt("status");
							JSONObject dataObject = response
									.getJSONObject("data");
							boolean state = dataObject.getBoolean("state");
							if (status == 0 && state) {
									// The settled records in "value" are pushed to the deliver
									// client only while its socket is connected; settling still
									// succeeds without it.
									long dishClient = DishOrderClient
											.getSharedDeliverDishClient();
									if (SorcketService
											.isConnDeliverClient(dishClient)) {
										DishOrderClient
												.DOQuickSignMoneyDidGot(
														dishClient,
														ShopKeeperServiceConfig.ShopID,
														dataObject
																.getJSONArray(
																		"value")
																.toString());
									}
								// The list update and the success toast come three seconds later
								// through the handler; the progress dialog stays up until then.
								handler.sendEmptyMessageDelayed(1, 3000);
							}else {
								Toast.makeText(context, "收账失败",
										Toast.LENGTH_SHORT).show();
								DialogTools.stopProgressDialog();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});
	}

	/**
	 * Runs on the thread that created the activity, so it can touch the views; only message 1,
	 * sent after a successful settlement, is handled.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Static flag, presumably read by RoomAccountActivity to reload its page when it
				// is shown again.
				RoomAccountActivity.hasRefreshRoomAccountPage = true;
				// deliverId still holds the id that was settled: the empty id means everyone was
				// settled, so the screen closes.
				if (deliverId.equals("")) {
					dlivers.clear();
					finish();
				}else {
					if (position<dlivers.size()) {
						dlivers.remove(position);
					}
					// When one entry is left it is the "全部" entry alone with no deliverers, so the
					// screen closes.
					if (dlivers.size()==1) {
						finish();
					}
				}
				// A new adapter makes the wheel reflect the removed entry.
				wheel_view.setAdapter(new ArrayWheelAdapter(dlivers));
				Toast.makeText(context, "收账成功",
						Toast.LENGTH_SHORT).show();
				DialogTools.stopProgressDialog();
				break;
			}
		}
	};
}
