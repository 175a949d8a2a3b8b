/*
 * Shows a string array as settings rows, one text label each. Rows are inflated once and reused
 * through a SettingViewHolder kept as the row's tag.
 */
package com.dorridex.tieniu.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorridex.tieniu.R;
import com.dorridex.tieniu.activity.SuperActivity;

public class SettingListAdapter extends BaseAdapter {
    private SuperActivity activity;
    /**
     * Must not be null, since getCount returns its length. Entries are read at bind time, so edits
     * show on the next redraw.
     */
    private String[] items = null;

    public SettingListAdapter(SuperActivity activity, String[] items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int i) {
        return items[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        SettingViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.list_setting_item, null);
            holder = new SettingViewHolder(this);
            holder.nameText = (TextView) convertView.findViewById(R.id.textViewName);
            convertView.setTag(holder);
        } else {
            holder = (SettingViewHolder) convertView.getTag();
        }
        // Set on every bind, so a reused row never keeps the label of its previous position.
        holder.nameText.setText(items[i]);
        return convertView;
    }
}
