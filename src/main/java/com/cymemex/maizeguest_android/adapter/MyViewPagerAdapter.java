/*
 * Serves pre-built views to a ViewPager: each page is the view at the same index in the given
 * list, and that view itself is the page key.
 */
package com.cymemex.maizeguest_android.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager whose pages are ready-made views, kept in list order.
 */
public class MyViewPagerAdapter extends PagerAdapter {

	private List<View> mListViews;

	public MyViewPagerAdapter(List<View> mListViews) {
		this.mListViews = mListViews;
	}

	public View getItemAtPosition(int position) {
		return mListViews.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Detaches the page so the same view can be added again when the pager comes back to it.
		container.removeView(mListViews.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Adds the stored view and returns it, so isViewFromObject can match page and key by
		// identity; the view must not still have another parent, or addView throws.
		container.addView(mListViews.get(position), 0);
		return mListViews.get(position);
	}

	@Override
	public int getCount() {
		// The page count follows the list; after the list changes, the pager needs
		// notifyDataSetChanged.
		return mListViews.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}
}
