/*
 * createDialog builds and configures the dialog without showing it: no title, transparent window,
 * centered, and it stays open when touched outside. setMessage updates the text view in that
 * layout and returns the same dialog so calls can be chained.
 */
package com.cymemex.maizeguest_android.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

import com.cymemex.maizeguest_android.R;

/**
 * 加载中的等待框：居中的转圈和一行提示文字，点外面不消失。
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		// A theme of 0 makes Dialog use its default theme.
		CustomProgressDialog dialog = new CustomProgressDialog(context, 0);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_progress_dialog);
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return dialog;
	}

	public CustomProgressDialog setMessage(String strMessage) {
		// The view exists only after setContentView has run, so call this on a dialog made by
		// createDialog. Otherwise the lookup is null and the text is skipped.
		TextView loadingMsg = (TextView) findViewById(R.id.loading_msg);
		if (loadingMsg != null) {
			loadingMsg.setText(strMessage);
		}
		return this;
	}
}
