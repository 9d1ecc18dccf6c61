/*
 * Lets the user pick one of four fixed tastes and returns it to the calling screen. The list is
 * filled after the click listener is set. A tap puts the taste label and its id into a result
 * intent with result code 2 and closes the screen, while the back button closes it with no result.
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
 * 搜索页面的口味选择界面
 */

public class SerchItemTasteActivity extends BaseActivity implements View.OnClickListener {
	
	private ImageView top_return;
	private ListView taste_list;
	/**
	 * Backing list shared with the adapter; filled once at the end of onCreate.
	 */
	private List<String> data = new ArrayList<String>();
	private TasteListViewAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_serch_item_taste);
		top_return = (ImageView) findViewById(R.id.top_return);
		top_return.setOnClickListener(this);
		taste_list = (ListView) findViewById(R.id.taste_list);
		adapter = new TasteListViewAdapter(SerchItemTasteActivity.this, data);
		taste_list.setAdapter(adapter);
		// 点击口味传回数据
		taste_list
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView,
							View view, int i, long l) {
						Intent intent = new Intent();
						// Ids follow the label order added below: the first three labels map to 1,
						// 2 and 4, the last to 0; any label not listed here would be returned
						// without Taste_id.
						intent.putExtra("Taste", data.get(i));
						if (data.get(i).equals("酸")) {
							intent.putExtra("Taste_id", "1");
						}
						if (data.get(i).equals("甜")) {
							intent.putExtra("Taste_id", "2");
						}
						if (data.get(i).equals("辣")) {
							intent.putExtra("Taste_id", "4");
						}
						if (data.get(i).equals("其他")) {
							intent.putExtra("Taste_id", "0");
						}
						// Result code 2 is what the caller must check for before reading Taste and
						// Taste_id.
						setResult(2, intent);
						finish();
					}
				});
		// 添加口味分类
		data.add("酸");
		data.add("甜");
		data.add("辣");
		data.add("其他");
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case  R.id.top_return:
				finish();
				break;
		}
	}
}
