/*
 * Draws a row of page-indicator dots: there are count items, and the one at selectedIndex gets the
 * dots drawable while every other one gets dot. Each row view gets a fixed width scaled by screen
 * density and a wrapped height. setSelectedIndex only stores the index, so the dots change only
 * when getView runs again, for example after notifyDataSetChanged.
 */
package com.dorridex.tieniu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dorridex.tieniu.R;
import com.dorridex.tieniu.TieniuApplication;

public class DotIndicatorAdapter extends BaseAdapter {

    public int count;
    /**
     * Starts at 0, so the first dot is highlighted until another index is set. An index outside
     * 0..count-1 highlights none.
     */
    public int selectedIndex;

    private Context context;

    public DotIndicatorAdapter(Context context, int total) {
        this.context = context;
        this.count = total;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return "";
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        DotViewHolder holder;

        if (view == null) {
            holder = new DotViewHolder(this);
            view = LayoutInflater.from(context).inflate(R.layout.item_dot, null);
            holder.dotImage = (ImageView) view.findViewById(R.id.imageViewImg);
            view.setTag(holder);
        } else {
            holder = (DotViewHolder) view.getTag();
        }

        if (selectedIndex == position) {
            holder.dotImage.setImageResource(R.drawable.dots);
        } else {
            holder.dotImage.setImageResource(R.drawable.dot);
        }

        // With a density of 2.0, each dot row is 40 pixels wide.
        int width = (int) (20.0 * TieniuApplication.density);
        view.setLayoutParams(new AbsListView.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));

        return view;
    }
}
