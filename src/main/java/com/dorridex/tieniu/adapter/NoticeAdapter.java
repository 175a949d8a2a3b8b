/*
 * Shows a list of MessageInfo notices, each row giving a title, an intro and a relative time from
 * TimeUtils.formatRelativeTime. getView inflates a row once, keeps its three text views in a
 * NoticeViewHolder set as the view's tag, and rewrites all three on every call, so recycled rows
 * carry no stale text.
 */
package com.dorridex.tieniu.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorridex.tieniu.R;
import com.dorridex.tieniu.activity.SuperActivity;
import com.dorridex.tieniu.data.MessageInfo;
import com.dorridex.util.TimeUtils;

import java.util.ArrayList;

public class NoticeAdapter extends BaseAdapter {
    private SuperActivity activity;
    /**
     * Raw list expected to hold MessageInfo objects; getCount and getItem read it directly, and
     * getView casts each element.
     */
    private ArrayList noticeList;
    public NoticeAdapter(SuperActivity activity,ArrayList noticeList) {
        super();
        this.activity = activity;
        this.noticeList = noticeList;
    }

    public int getCount() {
        return noticeList.size();
    }

    public Object getItem(int position) {
        return noticeList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        NoticeViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.list_notice_item, null);
            holder = new NoticeViewHolder(this);
            holder.title = (TextView) convertView.findViewById(R.id.textViewTitle);
            holder.intro = (TextView) convertView.findViewById(R.id.textViewIntro);
            holder.time = (TextView) convertView.findViewById(R.id.textViewTime);
            convertView.setTag(holder);
        }
        else {
            holder = (NoticeViewHolder) convertView.getTag();
        }
        MessageInfo info = (MessageInfo)noticeList.get(position);
        holder.title.setText(info.title);
        holder.intro.setText(info.intro);
        holder.time.setText(TimeUtils.formatRelativeTime(info.time));
        return convertView;
    }

}
