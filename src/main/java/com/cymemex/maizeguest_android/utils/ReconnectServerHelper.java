/*
 * Shows one reconnect bar at the top of the current screen when a live connection drops, and
 * reconnects when the bar is tapped. pushReconnectView inflates the bar and adds it over the
 * activity's content. A tap hands reconnect to ThreadPoolUtils, so the socket work stays off the
 * UI thread. The result returns through runOnUiThread and either removes the bar and calls
 * reConnect on the activity, or shows a retry text. The static reconnectView is the one bar
 * tracked across all screens, and removeReconnectView is the only code that detaches it.
 */
package com.cymemex.maizeguest_android.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymemex.maizeguest_android.R;
import com.cymemex.maizeguest_android.base.BaseActivity;
import com.cymemex.maizeguest_android.common.DishOrderClient;
import com.cymemex.maizeguest_android.common.MyApplication;
import com.cymemex.maizeguest_android.http.SorcketService;

/****
 * 长连接断开时在界面顶部显示的重连提示条，点击后重新建立连接
 */
public class ReconnectServerHelper {
	/** 送餐员的长连接；其他类型都是顾客端（外卖、掌柜）的长连接 */
	private static final int DELIVER_CLIENT = 4;
	/**
	 * Shared by every screen, so showing a bar on one activity first drops the bar tracked from
	 * another; null when no bar is up.
	 */
	private static View reconnectView = null;

	/**
	 * @param type 断开的连接：1 顾客端，4 送餐员
	 * @param isShow false 时收起提示条
	 */
	public static void pushReconnectView(final int type, final BaseActivity activity, final Context context, boolean isShow) {
		if (!isShow) {
			removeReconnectView();
			return;
		}
		// 本端刚通知过店铺设置的改变，这次断开不提示
		if (MyApplication.doNotShowReconnectBar) {
			// The flag covers a single disconnect: it is reset here, so the next drop shows the
			// bar again.
			MyApplication.doNotShowReconnectBar = false;
			return;
		}
		if (activity == null || activity.isFinishing()) {
			return;
		}
		// Clears any earlier bar first, so repeated disconnects do not stack bars.
		removeReconnectView();
		final View view = LayoutInflater.from(context).inflate(R.layout.push_ad_server_view, null);
		reconnectView = view;
		view.findViewById(R.id.push_ad_image_rl).setVisibility(View.GONE);
		final TextView message_tv = (TextView) view.findViewById(R.id.message_tv);
		message_tv.setText("与服务器的连接已断开，点击重新连接");
		ImageView close_btn = (ImageView) view.findViewById(R.id.close_btn);
		close_btn.setBackgroundResource(R.drawable.xx_foc);
		close_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeReconnectView();
			}
		});
		LinearLayout huangtiao_ll = (LinearLayout) view.findViewById(R.id.huangtiao_ll);
		huangtiao_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				message_tv.setText("正在重新连接...");
				ThreadPoolUtils.execute(new Runnable() {
					@Override
					public void run() {
						// Runs on a pool thread; the texts and the bar may only change on the UI
						// thread, hence runOnUiThread below.
						final boolean connected = reconnect(type);
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (connected) {
									removeReconnectView();
									// 重新绑定店铺列表和送餐员身份
									activity.reConnect();
								} else {
									message_tv.setText("重新连接失败，点击重试");
								}
							}
						});
					}
				});
			}
		});
		ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(Utils.getScreenWidth(activity),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		activity.addContentView(view, params);
		view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_from_top));
	}

	/**
	 * 释放断开的连接并新建一个连接登录（在后台线程中调用）。
	 */
	private static boolean reconnect(int type) {
		if (type == DELIVER_CLIENT) {
			DishOrderClient.deleteDeliverDishClient1();
			return SorcketService.isConnDeliverClient(DishOrderClient.getSharedDeliverDishClient());
		}
		// Any type other than DELIVER_CLIENT, including 1, goes to the customer connection.
		DishOrderClient.deleteCusDishClient1();
		return SorcketService.isConnAndroidClient(DishOrderClient.getSharedCusDishClient());
	}

	private static void removeReconnectView() {
		if (reconnectView != null && reconnectView.getParent() instanceof ViewGroup) {
			((ViewGroup) reconnectView.getParent()).removeView(reconnectView);
		}
		// Cleared even when the bar had no parent, so a detached bar is simply forgotten.
		reconnectView = null;
	}
}
