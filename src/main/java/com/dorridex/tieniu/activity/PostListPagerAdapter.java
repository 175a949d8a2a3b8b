/*
 * Supplies the post list pager with one fragment per tab. Each fragment is cached in the
 * activity's fragments array, so a position is built once and reused on later getItem calls.
 */
package com.dorridex.tieniu.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.dorridex.tieniu.fragment.PostListFragment;

public class PostListPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
	final PostListActivity activity;
	private FragmentManager fragmentManager;

	public PostListPagerAdapter(PostListActivity postListActivity, FragmentManager fragmentManager) {
		super(fragmentManager);
		this.activity = postListActivity;
		this.fragmentManager = fragmentManager;
	}

	@Override
	public int getCount() {
		// The count comes from tabTitles, but getItem handles only positions 0 to 2; any other
		// position returns null.
		return this.activity.tabTitles.length;
	}

	@Override
	public Fragment getItem(int position) {
		PostListFragment postListFragment = null;
		// Tab position and fragment argument differ: position 0 builds PostListFragment(1),
		// position 1 builds PostListFragment(0), and position 2 builds PostListFragment(2).
		switch (position) {
			case 0:
				if (this.activity.fragments[0] == null) {
					postListFragment = new PostListFragment(1);
					this.activity.fragments[0] = postListFragment;
					break;
				}
				postListFragment = this.activity.fragments[0];
				break;
			case 1:
				if (this.activity.fragments[1] == null) {
					postListFragment = new PostListFragment(0);
					this.activity.fragments[1] = postListFragment;
					// Only the position 1 fragment is also stored in activity.postListFragment,
					// and only when it is first created.
					this.activity.postListFragment = postListFragment;
					break;
				}
				postListFragment = this.activity.fragments[1];
				break;
			case 2:
				if (this.activity.fragments[2] == null) {
					postListFragment = new PostListFragment(2);
					this.activity.fragments[2] = postListFragment;
					break;
				}
				postListFragment = this.activity.fragments[2];
				break;
		}
		return postListFragment;
	}
}
