/*
 * Supplies a list with one row per entry of names, each row pairing the icon resource at the same
 * index in icons with that name. getView inflates a row layout once, keeps its two views in a
 * holder stored as the view's tag, and refills both views on every call, whether the row is new or
 * recycled.
 */
package com.dorridex.tieniu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorridex.tieniu.R;

public class AccountCenterAdapter extends BaseAdapter {
    private Context context;
    private int[] icons;
    private String[] names;
    public AccountCenterAdapter(Context context,int[] icons,String[] names) {
        super();
        this.context = context;
        this.icons = icons;
        this.names = names;
    }

    /**
     * The row count comes from names alone, so icons must hold at least as many entries or getView
     * fails when indexing icons at the last positions.
     */
    public int getCount() {
        return names.length;
    }

    public Object getItem(int position) {
        return names[position];
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        AccountCenterViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_account_center_item, null);
            holder = new AccountCenterViewHolder(this);
            holder.iconImage = (ImageView) convertView.findViewById(R.id.imageViewIcon);
            holder.nameText = (TextView) convertView.findViewById(R.id.textViewName);
            convertView.setTag(holder);
        }
        else {
            holder = (AccountCenterViewHolder) convertView.getTag();
        }
        holder.iconImage.setImageResource(icons[position]);
        holder.nameText.setText(names[position]);
        return convertView;
    }

}
