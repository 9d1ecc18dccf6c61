/*
 * Shows a dialog with one click listener shared by the three buttons of action_sheet_layout, which
 * branches on the clicked view's id. The camera and album buttons report to the caller and then
 * dismiss the dialog. Any other id cancels the dialog instead, and so does a tap outside it. The
 * window is then set to full width and pinned to the bottom edge, and the dialog is returned
 * already showing.
 */
package com.cymemex.maizeguest_android.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.cymemex.maizeguest_android.R;

/**
 * 从底部弹出的选择框：拍照、从相册选择、取消。
 * 选中后回调 onClick(0) 拍照、onClick(1) 相册；取消时关闭对话框并回调 OnCancelListener。
 */
public class ActionSheet {

	/**
	 * Receives 0 or 1 only. Cancelling, by button or by touching outside, never calls it.
	 */
	public interface OnActionSheetSelected {
		void onClick(int whichButton);
	}

	public static Dialog showSheet(Context context, final OnActionSheetSelected actionSheetSelected,
			DialogInterface.OnCancelListener cancelListener) {
		final Dialog dlg = new Dialog(context);
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View layout = LayoutInflater.from(context).inflate(R.layout.action_sheet_layout, null);
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.sheet_camera:
					actionSheetSelected.onClick(0);
					dlg.dismiss();
					break;
				case R.id.sheet_album:
					actionSheetSelected.onClick(1);
					dlg.dismiss();
					break;
				default:
					// cancel() rather than dismiss() so the OnCancelListener set below runs, the
					// same as for a touch outside.
					dlg.cancel();
					break;
				}
			}
		};
		layout.findViewById(R.id.sheet_camera).setOnClickListener(listener);
		layout.findViewById(R.id.sheet_album).setOnClickListener(listener);
		layout.findViewById(R.id.sheet_cancel).setOnClickListener(listener);
		dlg.setContentView(layout);
		dlg.setCanceledOnTouchOutside(true);
		dlg.setOnCancelListener(cancelListener);

		// The transparent background lets the layout's own shape show. MATCH_PARENT width with
		// BOTTOM gravity stretches the sheet across the screen at its bottom edge.
		Window window = dlg.getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.gravity = Gravity.BOTTOM;
		window.setAttributes(lp);
		dlg.show();
		return dlg;
	}
}
