/*
 * Serves a fixed list of page Views to a ViewPager. instantiateItem adds the page to the pager and
 * returns that same View as its key, so isViewFromObject is an identity check and destroyItem
 * removes the same View. No state is saved or restored.
 */
package com.dorridex.tieniu.adapter;

import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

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
    public Object instantiateItem(View view, int position) {
        ViewPager viewPager = (ViewPager) view;
        // Each page View can sit in the pager only once, since adding a View that already has a
        // parent throws.
        viewPager.addView((View) pages.get(position), 0);
        return pages.get(position);
    }

    @Override
    public void restoreState(Parcelable parcelable, ClassLoader classloader) {
    }

    @Override
    public void startUpdate(View view) {
    }

    @Override
    public void destroyItem(View view, int position, Object object) {
        ViewPager viewPager = (ViewPager) view;
        viewPager.removeView((View) pages.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public void finishUpdate(View view) {

    }
}
