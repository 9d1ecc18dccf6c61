/*
 * Shows a dialog with a title taken from the launching intent and lets a logged-in user add the
 * item named by the intent's id and type to their collection. onCreate reads the extras and init
 * binds the views. The collect button checks the stored login flag before calling addCollectUrl,
 * which sends the request and closes the dialog once the server replies.
 */
package com.cymemex.maizeguest_android.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cymemex.maizeguest_android.R;
import com.cymemex.maizeguest_android.base.BaseActivity;
import com.cymemex.maizeguest_android.common.MyApplication;
import com.cymemex.maizeguest_android.http.HttpUtil;
import com.cymemex.maizeguest_android.utils.SharedPreferencesUtil;
import com.cymemex.maizeguest_android.http.IService;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectSharedActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView name, send_btn, shared_btn, collect_btn;
	/**
	 * Filled from the launching intent's extras in onCreate; id and type are later sent as the
	 * collect request's GoalId and type.
	 */
	String title_name, type, id;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collect_shared_dialog_activity);
		Intent intent = getIntent();
		title_name = intent.getStringExtra("name");
		type = intent.getStringExtra("type");
		id = intent.getStringExtra("id");
		// init must run before setText, since name is only assigned by findViewById inside init.
		init();
		name.setText(title_name);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void init() {
		name = (TextView) findViewById(R.id.name);
		send_btn = (TextView) findViewById(R.id.send_btn);
		shared_btn = (TextView) findViewById(R.id.shared_btn);
		collect_btn = (TextView) findViewById(R.id.collect_btn);
		send_btn.setOnClickListener(this);
		shared_btn.setOnClickListener(this);
		collect_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_return:
			CollectSharedActivity.this.finish();
			break;
		case R.id.collect_btn:
			// The login flag is stored as a string, and only the value "1" counts as logged in.
			if (SharedPreferencesUtil.gainData(context, "isLogin").equals("1")) {
				addCollectUrl(id, type);
			} else {
				showMsg("您还未登录,请登录后操作!");
			}
			break;
		default:
			break;
		}
	}

	// 添加收藏
	public void addCollectUrl(String GoalId, String CollectType) {
		RequestParams param = new RequestParams();
		param.put("GoalId", GoalId);
		param.put("type", CollectType);
		HttpUtil.get("post", IService.baseUrl + MyApplication.ItemSystemUrl
				+ "Collect/Add", param, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				Toast.makeText(context, "网络异常，请检查您的网络", Toast.LENGTH_SHORT)
						.show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					JSONObject data = response.getJSONObject("data");
					// The server's data.state picks the message: true shows a success toast, false
					// shows its data.value text, and the dialog closes either way.
					if (data.getBoolean("state")) {
						showMsg("收藏成功");
						finish();
					} else {
						showMsg(data.getString("value"));
						finish();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}
}
