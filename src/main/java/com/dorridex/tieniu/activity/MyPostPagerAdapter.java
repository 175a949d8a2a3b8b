/*
 * Supplies the three post list pages of the post pager, creating each fragment once and keeping it
 * in the activity's fragments array so that later calls reuse it.
 */
package com.dorridex.tieniu.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dorridex.tieniu.fragment.PostListFragment;

public class MyPostPagerAdapter extends FragmentPagerAdapter {

	private FragmentManager fragmentManager;

	final MyPostListActivity activity;
	
	public MyPostPagerAdapter(MyPostListActivity activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
		this.fragmentManager = fm;
	}

	@Override
	public Fragment getItem(int position) {
		PostListFragment fragment = null;
		switch (position) {
		case 0:
			if (this.activity.fragments[0] == null) {
				fragment = new PostListFragment(3);
				this.activity.fragments[0] = fragment;
			} else {
				fragment = this.activity.fragments[0];
			}

			break;
		case 1:
			if (this.activity.fragments[1] == null) {
				fragment = new PostListFragment(4);
				this.activity.fragments[1] = fragment;
			} else {
				fragment = this.activity.fragments[1];
			}

			break;
		case 2:
			if (this.activity.fragments[2] == null) {
				fragment = new PostListFragment(5);
				this.activity.fragments[2] = fragment;
			} else {
				fragment = this.activity.fragments[2];
			}

			break;
		}

		return fragment;
	}

	@Override
	public int getCount() {
		
		// The page count comes from navTitles, so it must not exceed the three positions handled
		// above.
		return activity.navTitles.length;
	}

}
