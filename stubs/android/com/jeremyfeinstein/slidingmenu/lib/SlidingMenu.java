// Stand-in for the SlidingMenu library's SlidingMenu. attachToActivity puts this view where the
// activity's content frame was and holds that frame; the menu layouts set on it are inflated into
// side panels that showMenu/showSecondaryMenu show over the content (dimmed by the fade degree) and
// showContent, or a tap on the dimmed content, hides again. Touch-mode and shadow settings are kept
// only.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class SlidingMenu extends RelativeLayout {
	public static final int LEFT = 0;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int SLIDING_CONTENT = 1;

	private final View scrim;
	private final FrameLayout menu;
	private final FrameLayout secondaryMenu;
	private int mode = LEFT;
	private int touchModeAbove;
	private int shadowDrawable;
	private int secondaryShadowDrawable;
	private int shadowWidth;
	private int behindOffset;
	private int behindWidth;
	private float fadeDegree;

	public SlidingMenu(Context context) {
		super(context);
		scrim = new View(context);
		scrim.setVisibility(GONE);
		scrim.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showContent(true);
			}
		});
		addView(scrim, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		menu = new FrameLayout(context);
		secondaryMenu = new FrameLayout(context);
		menu.setVisibility(GONE);
		secondaryMenu.setVisibility(GONE);
		menu.setClickable(true);
		secondaryMenu.setClickable(true);
		addView(menu);
		addView(secondaryMenu);
		placeMenus();
	}

	/** Moves the activity's content frame into this view and this view into its place. */
	public void attachToActivity(Activity activity, int slideStyle) {
		// slideStyle is ignored, so the content frame always moves; the library moves the whole
		// window decor instead for SLIDING_WINDOW.
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		ViewGroup parent = (ViewGroup) content.getParent();
		int index = parent.indexOfChild(content);
		ViewGroup.LayoutParams params = content.getLayoutParams();
		parent.removeView(content);
		addView(content, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		parent.addView(this, index, params);
	}

	public void setMode(int mode) {
		this.mode = mode;
		placeMenus();
	}

	public void setTouchModeAbove(int touchMode) {
		touchModeAbove = touchMode;
	}

	public void setShadowDrawable(int resId) {
		shadowDrawable = resId;
	}

	public void setSecondaryShadowDrawable(int resId) {
		secondaryShadowDrawable = resId;
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
	}

	/** The menu then spans the width less this offset. */
	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		behindWidth = 0;
		placeMenus();
	}

	public void setBehindWidth(int width) {
		behindWidth = width;
		placeMenus();
	}

	public void setFadeDegree(float degree) {
		fadeDegree = degree;
		scrim.setBackgroundColor(Color.argb(Math.round(degree * 255), 0, 0, 0));
	}

	public void setMenu(int layoutId) {
		menu.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutId, menu, true);
	}

	public void setSecondaryMenu(int layoutId) {
		secondaryMenu.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutId, secondaryMenu, true);
	}

	public void showMenu(boolean animate) {
		// animate is ignored and panels appear at once, where the library slides them in.
		show(menu, secondaryMenu);
	}

	/** Does nothing while no secondary menu is set. */
	public void showSecondaryMenu(boolean animate) {
		if (secondaryMenu.getChildCount() > 0) {
			show(secondaryMenu, menu);
		}
	}

	public void showContent(boolean animate) {
		menu.setVisibility(GONE);
		secondaryMenu.setVisibility(GONE);
		scrim.setVisibility(GONE);
	}

	private void show(View shown, View hidden) {
		hidden.setVisibility(GONE);
		shown.setVisibility(VISIBLE);
		scrim.setVisibility(VISIBLE);
	}

	private void placeMenus() {
		menu.setLayoutParams(panelParams(mode == LEFT ? ALIGN_PARENT_LEFT : ALIGN_PARENT_RIGHT));
		secondaryMenu.setLayoutParams(panelParams(ALIGN_PARENT_RIGHT));
	}

	private LayoutParams panelParams(int side) {
		LayoutParams params = new LayoutParams(behindWidth > 0 ? behindWidth : LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.addRule(side);
		if (behindWidth <= 0) {
			if (side == ALIGN_PARENT_LEFT) {
				params.rightMargin = behindOffset;
			} else {
				params.leftMargin = behindOffset;
			}
		}
		return params;
	}
}
