package com.dorridex.tieniu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorridex.tieniu.R;

/**
 * Backs a popup menu list with a fixed array of labels; positions map directly to array indices,
 * so the array must be non-null.
 */
public class PopupMenuAdapter extends BaseAdapter {
    private String[] items = null;
    private Context context;

    public PopupMenuAdapter(Context context, String[] items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int arg0) {
        return items[arg0];
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int arg0, View convertView, ViewGroup arg2) {
        PopupMenuHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_popup_menu_item, null);
            holder = new PopupMenuHolder(this);
            holder.nameText = (TextView) convertView.findViewById(R.id.textViewName);
            convertView.setTag(holder);
        } else {
            holder = (PopupMenuHolder) convertView.getTag();
        }
        // Text is set on every call because a recycled row still shows the label of its previous
        // position.
        holder.nameText.setText(items[arg0]);
        return convertView;
    } 
}
