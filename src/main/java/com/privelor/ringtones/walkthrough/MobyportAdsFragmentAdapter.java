/*
 * Supplies walkthrough pages to the ViewPager. Each position becomes a MobyportAdsFragment with a
 * wrapped index and a last-page flag, while titles and indicator icons come from static tables
 * indexed modulo their length. The page count starts at the number of titles and can be changed
 * within 1 to 10.
 */
package com.privelor.ringtones.walkthrough;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.privelor.ringtones.auratechnoremix.R;
import com.viewpagerindicator.IconPagerAdapter;

class MobyportAdsFragmentAdapter extends FragmentPagerAdapter implements IconPagerAdapter {
	private Context context;

	public MobyportAdsFragmentAdapter(FragmentManager fm, Context c) {
		super(fm);

		context = c;
	}

	/**
	 * The three tables each hold two entries.
	 */
	protected static final int[] ICONS = new int[] {
		R.drawable.perm_dot,
		R.drawable.perm_dot
	};

	protected static final int[] TITLES = new int[] {
		R.string.walkthrough_1,
		R.string.walkthrough_2,
	};

	protected static final int[] IMAGES = new int[] {
		R.drawable.splash,
		R.drawable.splash,
	};

	/**
	 * Two, so page indices wrap to 0 or 1.
	 */
	protected static final int COUNT = IMAGES.length;

	private int mCount = TITLES.length;

	@Override
	public Fragment getItem(int position) {
		// Example: after setCount(5), position 3 wraps to 1 and is flagged last, because 1 ==
		// COUNT-1.
		position = position % COUNT;

		return MobyportAdsFragment.newInstance(position, position == COUNT-1);
	}
	@Override
	public int getCount() {
		return mCount;
	}
	@Override
	public CharSequence getPageTitle(int position) {
		Resources resources = context.getResources();
		return resources.getString(TITLES[position % TITLES.length]);
	}
	public void setCount(int count) {
		// Counts outside 1 to 10 are ignored. notifyDataSetChanged makes the pager read getCount
		// again.
		if (count > 0 && count <= 10) {
			mCount = count;
			notifyDataSetChanged();
		}
	}
	@Override
	public int getIconResId(int index) {
		// Wraps the index so any page count maps onto the two icons.
		return ICONS[index % ICONS.length];
	}
}
