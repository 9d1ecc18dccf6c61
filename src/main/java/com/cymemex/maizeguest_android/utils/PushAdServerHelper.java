/*
 * Shows server-pushed banners and image ads by adding inflated views on top of an activity's
 * content and sliding them in from the top. pushAdView inflates a new banner on each call and
 * fills its text. With a usable image URL, tapping the strip reveals a hidden image panel through
 * a handler message delayed 300 ms; without one, tapping hides the banner. imageAdView reuses one
 * static image view, detaching it first if it is already shown. The hide methods play a slide-out
 * animation and detach views when it ends, and all these views and the handler are static, shared
 * across calls and activities.
 */
package com.cymemex.maizeguest_android.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cymemex.maizeguest_android.R;
import com.cymemex.maizeguest_android.http.IService;

import java.util.ArrayList;
import java.util.List;

/****
 *服务器广播弹框控制显示帮助类
 */
public class PushAdServerHelper {
	/**
	 * Point at the most recently pushed banner's strip and image panel; each pushAdView call
	 * overwrites them.
	 */
	private static LinearLayout huangtiao_ll;
	static RelativeLayout push_ad_image_rl;
	/**
	 * Image-ad view inflated on first use and reused by every later imageAdView call.
	 */
	private static View imageView = null;
	static List<View> adViewList = new ArrayList<View>();

	public static void pushAdView(final Activity targetActivity, String text,
			String imageUrl) {
		final View pushAdView = LayoutInflater.from(targetActivity).inflate(
				R.layout.push_ad_server_view, null);
		// Every pushed view is recorded here until it is removed, and hiding any one of them
		// removes all recorded views from that view's parent.
		adViewList.add(pushAdView);
		final ImageView close_btn = (ImageView) pushAdView
				.findViewById(R.id.close_btn);
		huangtiao_ll = (LinearLayout) pushAdView
				.findViewById(R.id.huangtiao_ll);
		TextView message_tv = (TextView) pushAdView
				.findViewById(R.id.message_tv);
		push_ad_image_rl = (RelativeLayout) pushAdView
				.findViewById(R.id.push_ad_image_rl);
		// Local copy captured by the click listener, so it keeps this banner's panel after a later
		// push reassigns the static field.
		final RelativeLayout adImagePanel = push_ad_image_rl;
		
		// The panel starts hidden; setting a click listener makes it clickable, so taps on it are
		// consumed rather than passed to views beneath.
		push_ad_image_rl.setVisibility(View.GONE);
		push_ad_image_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});

		LinearLayout ad_image_close = (LinearLayout) pushAdView
				.findViewById(R.id.ad_image_close);
		ImageView ad_image = (ImageView) pushAdView
				.findViewById(R.id.ad_image);
		message_tv.setText(text);

		// A URL is usable only if it is non-null, not blank and not the text "null" after
		// trimming; e.g. " null " takes the plain-banner branch.
		if (imageUrl != null&&!imageUrl.trim().equals("")&&!imageUrl.trim().equals("null")) {
			close_btn.setBackgroundResource(R.drawable.icon_you);
			huangtiao_ll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
						// The strip hides itself and the panel's slide-in starts, while message 1
						// makes the panel visible 300 ms later.
						arg0.setVisibility(View.GONE);
						if (adImagePanel != null) {
							MyAnimationUtils.loadAnimation(targetActivity,
									adImagePanel, R.anim.slide_from_top);
							handler.sendMessageDelayed(handler.obtainMessage(1, adImagePanel), 300);
						}
				}
			});

			// A URL containing "http" is loaded as given; anything else is treated as a path
			// appended to IService.baseUrl.
			if (imageUrl.contains("http")) {
				ImageLoader.getInstance().displayImage(imageUrl, ad_image);
			}else {
				ImageLoader.getInstance().displayImage(IService.baseUrl+imageUrl, ad_image);
			}
		} else {
			close_btn.setBackgroundResource(R.drawable.xx_foc);
			// 恢复到原来的按钮
			huangtiao_ll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					hideReconnectView(targetActivity, pushAdView);
				}
			});
		}
		ad_image_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				hideReconnectView(targetActivity, pushAdView);
			}
		});

		// The banner is sized to the full screen width with wrapped height and layered over the
		// activity's existing content.
		int width = Utils.getScreenWidth(targetActivity);
		ViewGroup.LayoutParams pamras = new LinearLayout.LayoutParams(width,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		targetActivity.addContentView(pushAdView, pamras);
		Animation pop_in = AnimationUtils.loadAnimation(targetActivity,
				R.anim.slide_from_top);
		pushAdView.startAnimation(pop_in);
		return;
	}

	

	public static void imageAdView(final Activity targetActivity,String url) {

		// 若此已经添加过view 则先删除view
		if (imageView == null) {
			imageView = LayoutInflater.from(targetActivity).inflate(
					R.layout.image_ad_show_view, null);
		} else {
			if (imageView.getParent() != null
					&& imageView.getParent() instanceof ViewGroup) {
				((ViewGroup) imageView.getParent()).removeView(imageView);
			}
		}

		RelativeLayout ad_image_close = (RelativeLayout) imageView
				.findViewById(R.id.ad_image_close);
		ImageView ad_image = (ImageView) imageView.findViewById(R.id.ad_image);
		ad_image_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				hideImageAdView(targetActivity);
			}
		});
		// A URL is used as given only if it is non-null, contains "http" and does not contain
		// "null"; in every other case baseUrl is prefixed.
		if (url != null && url.contains("http") && !url.contains("null")) {
			ImageLoader.getInstance().displayImage(url, ad_image);
		}else {
			ImageLoader.getInstance().displayImage(IService.baseUrl+url, ad_image);

		}
		

		int width = Utils.getScreenWidth(targetActivity);
		ViewGroup.LayoutParams pamras = new LinearLayout.LayoutParams(width,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		targetActivity.addContentView(imageView, pamras);
		Animation pop_in = AnimationUtils.loadAnimation(targetActivity,
				R.anim.slide_from_top);
		imageView.startAnimation(pop_in);
		return;
	}

	/**
	 * Slides the given banner out. When the animation ends, its image panel is hidden and, if the
	 * banner is still attached, every recorded banner is removed from that same parent.
	 */
	public static void hideReconnectView(final Activity targetActivity,
			final View pushAdView) {
		Animation pop_out = AnimationUtils.loadAnimation(targetActivity,
				R.anim.slideout_to_top);
		pop_out.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				pushAdView.findViewById(R.id.push_ad_image_rl).setVisibility(View.GONE);
				if (pushAdView != null) {
					if (pushAdView.getParent() != null
							&& pushAdView.getParent() instanceof ViewGroup) {
						ViewGroup parent = (ViewGroup) pushAdView.getParent();
						// Walking backwards keeps indexes valid while removing; an entry leaves
						// the list only when it is null or no longer attached, so banners under a
						// different parent stay recorded.
						for (int i = adViewList.size() - 1; i >= 0; i--) {
							if (adViewList.get(i) != null) {
								parent.removeView(adViewList.get(i));
							}
							if (adViewList.get(i) == null || adViewList.get(i).getParent() == null) {
								adViewList.remove(i);
							}
						}
					}
				}
			}
		});
		pushAdView.startAnimation(pop_out);
	}

	/**
	 * Expects imageAdView to have run so the static view exists; the view is detached only after
	 * the slide-out finishes.
	 */
	public static void hideImageAdView(final Activity targetActivity) {
		Animation pop_out = AnimationUtils.loadAnimation(targetActivity,
				R.anim.slideout_to_top);
		pop_out.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				if (!(imageView.getParent() == null || !(imageView.getParent() instanceof ViewGroup))) {
					((ViewGroup) imageView.getParent())
							.removeView(imageView);
				}

			}
		});
		imageView.startAnimation(pop_out);
	}

	/**
	 * Message 1 reveals the image panel carried by the message.
	 */
	static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				((View) msg.obj).setVisibility(View.VISIBLE);
				break;
			
			default:
				break;
			}
		}
	};
}
