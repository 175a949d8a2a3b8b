/*
 * Lists TimeUtil history records, one row each with a date, a finished or unfinished status icon,
 * a name, three durations and a pause count. getView inflates a row once, caches its seven views
 * in a PersistentHistoryViewHolder stored as the tag, and overwrites each of them on every call,
 * so recycled rows keep nothing from an earlier record.
 */
package com.dorridex.tieniu.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorridex.tieniu.R;
import com.dorridex.tieniu.activity.SuperActivity;
import com.dorridex.tieniu.data.TimeUtil;

import java.util.ArrayList;

public class PersistentHistoryAdapter extends BaseAdapter {
    private SuperActivity activity;
    /**
     * Raw list expected to hold TimeUtil objects, cast in getView; the durations are formatted
     * through TimeUtil's static formatDuration.
     */
    private ArrayList records;
    public PersistentHistoryAdapter(SuperActivity activity,ArrayList records) {
        super();
        this.activity = activity;
        this.records = records;
    }

    public int getCount() {
        return records.size();
    }

    public Object getItem(int position) {
        return records.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        PersistentHistoryViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.list_persistent_history_item, null);
            holder = new PersistentHistoryViewHolder(this);
            holder.date = (TextView) convertView.findViewById(R.id.textViewDate);
            holder.status = (ImageView) convertView.findViewById(R.id.imageViewStatus);
            holder.name = (TextView) convertView.findViewById(R.id.textViewName);
            holder.objTime = (TextView) convertView.findViewById(R.id.textViewObjTime);
            holder.persistentSecond = (TextView) convertView.findViewById(R.id.textViewPersistentSecond);
            holder.pauseTimes = (TextView) convertView.findViewById(R.id.textViewPauseTimes);
            holder.longTime = (TextView) convertView.findViewById(R.id.textViewLongTime);
            convertView.setTag(holder);
        }
        else {
            holder = (PersistentHistoryViewHolder) convertView.getTag();
        }
        TimeUtil record = (TimeUtil)records.get(position);
        // The date is shown exactly as stored in the record, with no formatting.
        holder.date.setText(record.date);
        // The icon is set in both branches so a recycled row never keeps the previous record's
        // status; done selects finishicon and anything else selects notfinishicon.
        if(record.done){
            holder.status.setImageResource(R.drawable.finishicon);
        }else{
            holder.status.setImageResource(R.drawable.notfinishicon);
        }
        holder.name.setText(record.name);
        // The three times are passed to TimeUtil.formatDuration; pauseTimes is shown as a plain
        // count followed by "次".
        holder.objTime.setText(TimeUtil.formatDuration(record.objTime));
        holder.persistentSecond.setText(TimeUtil.formatDuration(record.persistentSecond));
        holder.pauseTimes.setText(record.pauseTimes+"次");
        holder.longTime.setText(TimeUtil.formatDuration(record.longTime));
        return convertView;
    }

}
