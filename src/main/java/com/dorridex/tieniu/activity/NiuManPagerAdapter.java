/*
 * Supplies the three pager tabs, creating each TopListFragment once and keeping it in the
 * activity's tabPages array so that later calls reuse it.
 */
package com.dorridex.tieniu.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dorridex.tieniu.fragment.TopListFragment;

public class NiuManPagerAdapter extends FragmentPagerAdapter {

	private FragmentManager fragmentManager;

	final NiuManActivity activity;

	public NiuManPagerAdapter(NiuManActivity activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
		this.fragmentManager = fm;
	}

	@Override
	public Fragment getItem(int position) {

		TopListFragment fragment = null;

		switch (position) {
		case 0:
			if (this.activity.tabPages[0] == null) {
				fragment = new TopListFragment(0);

				this.activity.tabPages[0] = fragment;
			} else {
				fragment = this.activity.tabPages[0];
			}
			break;

		case 1:

			if (this.activity.tabPages[1] == null) {
				fragment = new TopListFragment(1);

				this.activity.tabPages[1] = fragment;
			} else {
				fragment = this.activity.tabPages[1];
			}

			break;

		case 2:

			if (this.activity.tabPages[2] == null) {
				fragment = new TopListFragment(2);

				this.activity.tabPages[2] = fragment;
			} else {
				fragment = this.activity.tabPages[2];
			}

			break;
		}

		return fragment;
	}

	@Override
	public int getCount() {
		// The count comes from tabTitles, so it must not exceed the three positions handled above.
		return activity.tabTitles.length;
	}

}
