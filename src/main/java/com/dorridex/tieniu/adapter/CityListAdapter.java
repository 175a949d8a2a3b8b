/*
 * Supplies list rows from KeyValue elements. Each row shows the key as the name, with a letter
 * header above it taken from the upper-cased first character of the value. A header shows only
 * when that letter differs from the previous element's, so the list must be sorted by value for
 * each letter to head a single block. Rows are inflated once and then reused through a
 * CityViewHolder kept as the row's tag.
 */
package com.dorridex.tieniu.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorridex.tieniu.R;
import com.dorridex.tieniu.activity.SuperActivity;
import com.dorridex.tieniu.data.KeyValue;

import java.util.ArrayList;

public class CityListAdapter extends BaseAdapter {
    private SuperActivity activity;
    /**
     * Each element is cast to KeyValue and needs a non-empty value, since charAt(0) throws on an
     * empty one.
     */
    private ArrayList cities;

    public CityListAdapter(SuperActivity activity, ArrayList cities) {
        this.activity = activity;
        this.cities = cities;
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public Object getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        CityViewHolder holder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.list_city_item, null);

            holder = new CityViewHolder(this);
            holder.letterText = (TextView) convertView.findViewById(R.id.textViewCharacter);
            holder.nameText = (TextView) convertView.findViewById(R.id.textViewName);

            convertView.setTag(holder);
        } else {
            holder = (CityViewHolder) convertView.getTag();
        }

        KeyValue pair = (KeyValue) cities.get(position);

        // letter header shown only where the initial changes
        if(position == 0){
            holder.letterText.setVisibility(View.VISIBLE);
            holder.letterText.setText(pair.value.toUpperCase().charAt(0) + "");
        } else {
            KeyValue prePair = (KeyValue) cities.get(position-1);
            // For example, "beijing" after "baoding" gives 'B' twice, so its header is hidden.
            // Every branch sets visibility, so a reused row never keeps a stale header.
            if((prePair.value.toUpperCase().charAt(0)) == (pair.value.toUpperCase().charAt(0))){
                holder.letterText.setVisibility(View.GONE);
            } else {
                holder.letterText.setVisibility(View.VISIBLE);
                holder.letterText.setText(pair.value.toUpperCase().charAt(0) + "");
            }
        }

        holder.nameText.setText(pair.key);

        return convertView;
    }
}
