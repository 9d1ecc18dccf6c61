/*
 * Supplies a view pager with one banner fragment per ad image, built by
 * HomeBannerFragment.newInstance from the image at that position and the hosting activity. The
 * page count starts at the list size and can be changed through setCount.
 */
package com.cymemex.maizeguest_android.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cymemex.maizeguest_android.entity.AdImageEntity;
import com.cymemex.maizeguest_android.view.HomeBannerFragment;

import java.util.List;

public class MyPagerAdapter1 extends FragmentPagerAdapter {

	List<AdImageEntity> rolls = null;

	private int mCount = 0;

	Activity context;

	public MyPagerAdapter1(FragmentManager fm, List<AdImageEntity> rolls, Activity context) {
		super(fm);
		this.rolls = rolls;
		this.context = context;
		// rolls must be non-null here, since its size is read at once.
		mCount = rolls.size();
	}

	@Override
	public Fragment getItem(int position) {


		Fragment fragment;
		// A blank Fragment fills the page when the list is empty or newInstance returns null.
		if (null != rolls && rolls.size() > 0) {

			fragment = HomeBannerFragment.newInstance(rolls.get(position), context);

			if (fragment == null) {

				fragment = new Fragment();
			}

		} else {

			fragment = new Fragment();
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return mCount;
	}

	public void setCount(int count) {
		// Values outside 1 to 10 are ignored. getItem indexes rolls by position, so the count must
		// not exceed rolls.size().
		if (count > 0 && count <= 10) {
			mCount = count;
			notifyDataSetChanged();
		}
	}
}
