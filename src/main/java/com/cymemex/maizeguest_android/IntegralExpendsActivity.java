/*
 * Shows one store's points-redemption list and lets the user pick quantities of gifts to exchange.
 * On creation it reads that store's entry from the shared application data to work out total, used
 * and remaining points. It then binds the views and asks the server for the store's gift list.
 * Each response rebuilds `data`, copying quantities from the store's saved gifts by matching ID,
 * and refreshes the adapter. Submitting writes the gifts with a positive quantity, plus their
 * summed point cost, back to application data and closes the screen.
 */
package com.cymemex.maizeguest_android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cymemex.maizeguest_android.adapter.IntegralExpendsListAdapter;
import com.cymemex.maizeguest_android.base.BaseActivity;
import com.cymemex.maizeguest_android.common.MyApplication;
import com.cymemex.maizeguest_android.entity.Gifts;
import com.cymemex.maizeguest_android.http.HttpUtil;
import com.cymemex.maizeguest_android.utils.DialogTools;
import com.cymemex.maizeguest_android.http.IService;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分兑换页面
 */
public class IntegralExpendsActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Made visible when the server returns an empty gift list and hidden when it returns any
	 * gifts.
	 */
	private TextView hint_text;
	// 返回按钮
	private ImageView top_return;
	// 提交
	private Button submmit_btn;
	// 商铺名称
	private TextView store_title_name;
	// 剩余积分 已用积分 总积分
	private TextView remain_points;
	private TextView used_points;
	/**
	 * All three are truncated to whole numbers; remainPoints is subtracted in float before
	 * truncation, so points "10.5" and used "3.2" give 10, 3 and 7.
	 */
	private int totalPoints;
	private int usedPoints;
	private int remainPoints;
	// 积分兑换列表
	private ListView jifen_pro_listview;
	// 积分兑换列表适配器
	public IntegralExpendsListAdapter adapter;
	/**
	 * The adapter is built on this same list, so quantity changes made through the adapter are
	 * what getshiyongjifen and the submit handler read.
	 */
	public List<Gifts> data = new ArrayList<Gifts>();

	/**
	 * The store's previously saved selections, used only to restore quantities when the server
	 * list arrives.
	 */
	private List<Gifts> gifts;
	String store_id;
	// 商铺名
	String store_name;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.integral_expends_activity);
		// 从上一级Activity接受值
		Intent intent = getIntent();
		store_id = intent.getStringExtra("store_id");
		store_name = intent.getStringExtra("store_name");
		// The store must already have an entry in the shared data keyed by store_id; every lookup
		// below assumes it.
		gifts = MyApplication.getInstance().data.get(store_id).getGifts();

		// 获得一共有多少积分
		// 剩余积分=拥有的总积分-已经使用的积分
		totalPoints = (int) Float.parseFloat(MyApplication.getInstance().data
				.get(store_id).getPoints());
		// A used-points string that is null, empty or the literal text "null" counts as zero used,
		// leaving remaining equal to total.
		if (MyApplication.getInstance().data.get(store_id).getUsed_points() != null
				&& !MyApplication.getInstance().data.get(store_id)
						.getUsed_points().equals("")
				&& !MyApplication.getInstance().data.get(store_id)
						.getUsed_points().equals("null")) {
			usedPoints = (int) Float.parseFloat(MyApplication.getInstance().data
					.get(store_id).getUsed_points());
			remainPoints = (int) (Float.parseFloat(MyApplication.getInstance().data
					.get(store_id).getPoints()) - Float
					.parseFloat(MyApplication.getInstance().data.get(store_id)
							.getUsed_points()));
		} else {
			usedPoints = 0;
			remainPoints = totalPoints;
		}

		// init writes the computed points into the text views, so it must run after them. Either
		// response callback closes the progress dialog opened here.
		init();
		DialogTools.startProgressDialog(this);
		signOrderItemUrl(store_id);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void init() {
		// 说明文字
		hint_text = (TextView) findViewById(R.id.hint_text);
		// 提交按钮
		submmit_btn = (Button) findViewById(R.id.submmit_btn);
		submmit_btn.setOnClickListener(this);
		// 商铺名称
		store_title_name = (TextView) findViewById(R.id.store_title_name);
		store_title_name.setText(store_name + "积分兑换列表");
		// 剩余积分
		remain_points = (TextView) findViewById(R.id.remain_points);
		remain_points.setText(remainPoints + "");
		// 已用积分
		used_points = (TextView) findViewById(R.id.used_points);
		used_points.setText(usedPoints + "");
		// 返回按钮
		top_return = (ImageView) findViewById(R.id.top_return);
		top_return.setOnClickListener(this);
		// 积分兑换列表
		jifen_pro_listview = (ListView) findViewById(R.id.jifen_pro_listview);
		adapter = new IntegralExpendsListAdapter(this, data);
		jifen_pro_listview.setAdapter(adapter);

	}

	/**
	 * 获取剩余积分
	 */
	public int getshengyujifen() {
		// Computed from the live quantities in data rather than from the remainPoints field.
		return totalPoints-getshiyongjifen();
	}

	/**
	 * 获取已用积分
	 */
	public int getshiyongjifen() {
		int integral = 0;
		int integralValue = 0;
		// Sums quantity times point value over gifts with a positive quantity; two gifts of value
		// "50" and one of "30.0" give 130.
		for (int i = 0; i < data.size(); i++) {

			if (data.get(i).getNumber() > 0) {
				// The value is parsed as a float and truncated, so "12.9" counts as 12.
				integralValue =(int) Float.parseFloat(data.get(i).getIntegralValue());
				integral += data.get(i).getNumber() * integralValue;
			}
		}
		return integral;
	}

	/**
	 * 设置数据
	 */
	public void setData() {
		remain_points.setText(getshengyujifen() + "");
		used_points.setText(getshiyongjifen() + "");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_return:
			finish();
			break;
		case R.id.submmit_btn:
			// Only gifts with a positive quantity are saved, and the used total is passed along as
			// a string.
			List<Gifts> tempList = new ArrayList<Gifts>();
			for (int i = 0; i < data.size(); i++) {

				if (data.get(i).getNumber() > 0) {
					tempList.add(data.get(i));

				}
			}
			MyApplication.getInstance().savaData2(store_id,
					getshiyongjifen() + "", tempList);
	         finish();
			break;
		}
	}

	/**
	 * 积分兑换列表
	 */
	public void signOrderItemUrl(final String store_id) {
		RequestParams params = new RequestParams();
		params.put("storeId", store_id);
		String url = IService.baseUrl
				+ MyApplication.ItemSystemUrl
				+ "Customer/GetIntegralExchange";
		HttpUtil.get("post", url, params, new JsonHttpResponseHandler() {
			// 请求失败的信息
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				Toast.makeText(context, "网络异常，请检查您的网络", Toast.LENGTH_SHORT)
						.show();
				DialogTools.stopProgressDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					// Emptied first so that a repeated response replaces the list instead of
					// appending to it.
					data.clear();
					JSONObject object_data = response.getJSONObject("data");
					JSONArray jsonA = object_data.getJSONArray("value");
					if (jsonA.length() > 0) {
						hint_text.setVisibility(View.GONE);
						int used_points1 = 0;
						for (int m = 0; m < jsonA.length(); m++) {
							Gifts gifts = new Gifts();
							JSONObject object = jsonA.getJSONObject(m);
							gifts.setID(object.getString("ID"));
							gifts.setDonation(object.getString("Donation"));
							gifts.setIntegralValue(object.getString("IntegralValue"));
							// Restores the quantity of the saved gift with the same ID and adds
							// its cost to the used total shown below.
							for (int j = 0; j < IntegralExpendsActivity.this.gifts
									.size(); j++) {
								if (IntegralExpendsActivity.this.gifts.get(j)
										.getID()
										.equals(object.getString("ID"))) {
									gifts.setNumber(IntegralExpendsActivity.this.gifts
											.get(j).getNumber());
									
									int integralValue =object.getInt("IntegralValue");
									used_points1 += IntegralExpendsActivity.this.gifts
											.get(j).getNumber()
											* integralValue;
								}
							}
							data.add(gifts);
						}
						// Only the used-points view is refreshed here; the remaining-points text
						// keeps the value set in init.
						used_points.setText(used_points1 + "");
						adapter.notifyDataSetChanged();
					} else {
						hint_text.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					// If parsing stops partway, data keeps the gifts added so far, and the dialog
					// is still closed below.
					e.printStackTrace();
				}
				DialogTools.stopProgressDialog();
			}
		});
	}
}
