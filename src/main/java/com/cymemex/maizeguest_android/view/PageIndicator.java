/*
 * Indicator contract: receives ViewPager page-change events, attaches to a pager with an optional
 * start page, and passes events on to a listener it is given.
 */
package com.cymemex.maizeguest_android.view;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {

	public void setViewPager(ViewPager viewPager);

	public void setViewPager(ViewPager viewPager, int initialPosition);

	public void notifyDataSetChanged();

	/**
	 * 设置当前页
	 */
	public void setCurrentItem(int item);

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
