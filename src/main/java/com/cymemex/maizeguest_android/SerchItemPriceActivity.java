/*
 * Shows a fixed list of three price ranges and returns the tapped one to the calling screen. The
 * list and the adapter share one List, which onCreate fills after wiring the click listener. A tap
 * puts that row's text in the result intent and closes the screen; the back arrow closes it
 * without a result.
 */
package com.cymemex.maizeguest_android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.cymemex.maizeguest_android.adapter.TasteListViewAdapter;
import com.cymemex.maizeguest_android.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页面的价格选择界面
 */

public class SerchItemPriceActivity extends BaseActivity implements View.OnClickListener {

	private ImageView top_return;
	private ListView price_list;
	/**
	 * Backs the adapter by reference, so rows appear only after the adds below and the notify
	 * call; row index i is index i here.
	 */
	private List<String> data = new ArrayList<String>();
	private TasteListViewAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_serch_item_price);
		top_return = (ImageView) findViewById(R.id.top_return);
		top_return.setOnClickListener(this);
		price_list = (ListView) findViewById(R.id.price_list);
		adapter = new TasteListViewAdapter(SerchItemPriceActivity.this, data);
		price_list.setAdapter(adapter);
		// 点击价格区间传回数据；SearchActivity 按这几个文字换算最低价和最高价
		price_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				Intent intent = new Intent();
				// Sends the row text itself, so tapping the second row returns "15-20元"; the
				// strings added below are the whole contract with the receiver.
				intent.putExtra("Price", data.get(i));
				// The caller reads result code 3 as a price selection.
				setResult(3, intent);
				finish();
			}
		});
		// 添加价格区间
		data.add("15元以下");
		data.add("15-20元");
		data.add("20元以上");
		// Tells the ListView that the shared list grew from zero to three items, so it lays out
		// the rows.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.top_return:
			// Finishing without setResult leaves the result as RESULT_CANCELED, so no "Price"
			// extra is delivered.
			finish();
			break;
		}
	}
}
