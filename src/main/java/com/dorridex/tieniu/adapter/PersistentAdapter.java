/*
 * Lists WorkoutStats records, one row per record showing its times value, the held duration and,
 * when there is one, the pause duration. formatDuration turns a count of seconds into
 * minutes-and-seconds text, and getView uses it for both durations. A PersistentViewHolder stored
 * as the row's tag keeps the four views between recycles.
 */
package com.dorridex.tieniu.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorridex.tieniu.R;
import com.dorridex.tieniu.activity.SuperActivity;
import com.dorridex.tieniu.data.WorkoutStats;

import java.util.ArrayList;

public class PersistentAdapter extends BaseAdapter {
    private SuperActivity activity;
    private ArrayList records;
    public PersistentAdapter(SuperActivity activity,ArrayList records) {
        super();
        this.activity = activity;
        this.records = records;
    }

    /**
     * Omits the minutes part below 60 seconds: 125 gives "2分5秒", 45 gives "45秒" and 60 gives
     * "1分0秒". A negative input leaves minutes at zero or below, so -5 gives "-5秒".
     */
    private String formatDuration(int seconds){
        String r = "";
        int minutes = seconds/60;
        if(minutes>0){
            r += minutes+"分";
        }
        r += seconds%60+"秒";
        return r;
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
        PersistentViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.list_persistent_item, null);
            holder = new PersistentViewHolder(this);
            holder.times = (TextView) convertView.findViewById(R.id.textViewTimes);
            holder.persistentSecond = (TextView) convertView.findViewById(R.id.textViewPersistentSecond);
            holder.pauseLayout = (LinearLayout) convertView.findViewById(R.id.layoutPause);
            holder.pauseSecond = (TextView) convertView.findViewById(R.id.textViewPauseSecond);
            convertView.setTag(holder);
        }
        else {
            holder = (PersistentViewHolder) convertView.getTag();
        }
        WorkoutStats stats = (WorkoutStats)records.get(position);
        // times is placed between the literal prefix "第" and the suffix "次", so 3 becomes "第3次".
        holder.times.setText("第"+stats.times+"次");
        holder.persistentSecond.setText(formatDuration(stats.persistentSecond));
        // The pause row is hidden when pauseSecond is zero or negative; visibility is set both ways
        // because rows are recycled.
        if(stats.pauseSecond>0){
            holder.pauseLayout.setVisibility(View.VISIBLE);
            holder.pauseSecond.setText(formatDuration(stats.pauseSecond));
        }else{
            holder.pauseLayout.setVisibility(View.GONE);
        }
        return convertView;
    }

}
