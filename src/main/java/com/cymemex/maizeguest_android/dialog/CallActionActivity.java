/*
 * Shows a call-action dialog screen whose only interactive element is a close icon; onCreate
 * inflates the layout, then init wires the icon to this activity's click handler.
 */
package com.cymemex.maizeguest_android.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.cymemex.maizeguest_android.R;
import com.cymemex.maizeguest_android.base.BaseActivity;

public class CallActionActivity extends BaseActivity implements View.OnClickListener {
	ImageView close_window;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.call_action_activity);
		init();
	}

	public void init() {
		close_window = (ImageView) findViewById(R.id.close_window);
		// Clicking the icon finishes this activity, closing the dialog.
		close_window.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close_window:
			this.finish();
			break;
		default:
			break;
		}

	}
}
