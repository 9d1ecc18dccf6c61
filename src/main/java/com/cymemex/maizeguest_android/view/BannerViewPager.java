/*
 * Records where the finger went down and at once asks the parent not to intercept. On every move
 * it compares the distance travelled on each axis from that point, and gives the gesture back to
 * the parent once vertical travel wins.
 */
package com.cymemex.maizeguest_android.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 首页和店铺菜单的轮播图。放在可下拉刷新的滚动页面里：横向滑动时不让外层抢走触摸，
 * 竖向滑动时交还给外层滚动。
 */
public class BannerViewPager extends ViewPager {

	private float downX;
	private float downY;

	public BannerViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// Example: 30 px down and 10 px across returns control to the parent; 10 px down and
			// 30 px across keeps it in the pager.
			if (Math.abs(ev.getY() - downY) > Math.abs(ev.getX() - downX)) {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
