/*
 * Supplies a view pager with one banner fragment per ad image. Each page is built by
 * HotleBannerFragment.newInstance from the context and the image's URL, dish id and dish flag. The
 * page count starts at the list size and can be reset through setCount.
 */
package com.cymemex.maizeguest_android.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cymemex.maizeguest_android.entity.AdImageEntity;
import com.cymemex.maizeguest_android.view.HotleBannerFragment;

import java.util.List;

public class MyPagerAdapter2 extends FragmentPagerAdapter {

	List<AdImageEntity> rolls = null;

	private int mCount = 0;

	Context context;

	public MyPagerAdapter2(FragmentManager fm, List<AdImageEntity> rolls, Context context) {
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

			fragment = HotleBannerFragment.newInstance(context, rolls.get(position).getIamgeUrl(), rolls.get(position).getDishId(), rolls.get(position).isDish());
		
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
		// Values outside 1 to 10 are ignored. Because getItem indexes rolls by position, the count
		// must stay at or below rolls.size().
		if (count > 0 && count <= 10) {
			mCount = count;
			notifyDataSetChanged();
		}
	}
}
