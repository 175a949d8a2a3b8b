/*
 * Shows an array of strings as popup-menu rows, one text view per row. Rows are inflated once and
 * reused through a PopupMenuHolder kept as the row's tag.
 */
package com.dorridex.tieniu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorridex.tieniu.R;

public class PopupMenuAdapter extends BaseAdapter {
    private String[] items = null;
    private Context context;

    public PopupMenuAdapter(Context context, String[] items) {
        this.context = context;
        // The array must not be null, since getCount reads its length. Entries are read at bind
        // time, so edits show on the next redraw.
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so a click listener receives equal id and position values.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PopupMenuHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_popup_menu_item, null);
            holder = new PopupMenuHolder(this);
            holder.nameText = (TextView) convertView.findViewById(R.id.textViewName);
            convertView.setTag(holder);
        } else {
            holder = (PopupMenuHolder) convertView.getTag();
        }
        holder.nameText.setText(items[position]);
        return convertView;
    } 
}
