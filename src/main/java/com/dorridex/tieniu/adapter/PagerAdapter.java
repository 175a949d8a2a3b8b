package com.dorridex.tieniu.adapter;

import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * ViewPager adapter over a fixed list of page views that are added and removed as pages are
 * instantiated and destroyed.
 */
public class PagerAdapter extends android.support.v4.view.PagerAdapter {

    private List pages = null;

    public PagerAdapter(List pages) {
        this.pages = pages;
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public Object instantiateItem(View view, int i) {
        ViewPager viewPager = (ViewPager) view;
        // Inserts at index 0; the returned page object is the view itself, which is what the
        // identity check below depends on.
        viewPager.addView((View) pages.get(i), 0);
        return pages.get(i);
    }

    @Override
    public void restoreState(Parcelable parcelable, ClassLoader classloader) {
    }

    @Override
    public void startUpdate(View view) {
    }

    @Override
    public void destroyItem(View view, int i, Object obj) {
        ViewPager viewPager = (ViewPager) view;
        // Removes the view by position, so the list must not change while the pager is showing it.
        viewPager.removeView((View) pages.get(i));
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // Matches because each page's key object is its own view.
        return view == obj;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public void finishUpdate(View view) {

    }
}
