/*
 * Lists the Plan entries of a RowListResponse and appends " √" to the name of any entry matching
 * selectedName. The list is taken from plans.rows at construction, so the response must have its
 * rows filled by then. getView rebuilds each row's text on every call, and a PlanViewHolder set as
 * the tag caches the name view.
 */
package com.dorridex.tieniu.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorridex.tieniu.R;
import com.dorridex.tieniu.activity.SuperActivity;
import com.dorridex.tieniu.data.Plan;
import com.dorridex.tieniu.bean.RowListResponse;

import java.util.ArrayList;

/**
 * Plan picker that marks the entry whose name equals selectedName.
 */
public class PlanAdapter extends BaseAdapter {
    private SuperActivity activity;
    private ArrayList plans;
    private String selectedName;
    /**
     * Throws if plans is null. Only its rows list is kept, and selectedName stays fixed for the
     * adapter's life because nothing in this class reassigns it.
     */
    public PlanAdapter(SuperActivity activity,RowListResponse plans,String selectedName) {
        super();
        this.activity = activity;
        this.selectedName = selectedName;
        this.plans = plans.rows;
    }

    public int getCount() {
        return plans.size();
    }

    public Object getItem(int position) {
        return plans.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        PlanViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.list_plan_item, null);
            holder = new PlanViewHolder(this);
            holder.name = (TextView) convertView.findViewById(R.id.textViewName);
            convertView.setTag(holder);
        }
        else {
            holder = (PlanViewHolder) convertView.getTag();
        }
        Plan plan = (Plan)plans.get(position);
        // Throws if a plan's name is null; a null selectedName marks no entry.
        if(plan.name.equals(selectedName)){
            // Every plan whose name matches gets the mark, so duplicate matching names are all
            // marked; the else branch resets the text on recycled rows.
            holder.name.setText(plan.name+" √");
        }else{
            holder.name.setText(plan.name);
        }
        return convertView;
    }

}
