/*
 * Binds system messages to rows showing a title and a relative time, with the title's colour set
 * by whether the message is read. Rows are inflated once and reused through a
 * SystemMessageViewHolder kept as the row view's tag. The caller's list is kept as given, so
 * changes to it appear after notifyDataSetChanged.
 */
package com.dorridex.tieniu.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorridex.tieniu.R;
import com.dorridex.tieniu.activity.SuperActivity;
import com.dorridex.tieniu.data.SystemMessage;
import com.dorridex.util.TimeUtils;

import java.util.ArrayList;

/**
 * System message rows; each element is cast to SystemMessage, so the list may hold nothing else.
 */
public class SystemMessageAdapter extends BaseAdapter {
    private SuperActivity activity;
    /**
     * Held by reference, so getCount reads the list's current size each time it is called.
     */
    private ArrayList messages;

    public SystemMessageAdapter(SuperActivity activity, ArrayList messages) {
        this.activity = activity;
        this.messages = messages;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        SystemMessageViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.list_system_message_item, null);
            holder = new SystemMessageViewHolder(this);
            holder.titleText = (TextView) convertView.findViewById(R.id.textViewTitle);
            holder.timeText = (TextView) convertView.findViewById(R.id.textViewTime);
            convertView.setTag(holder);
        } else {
            holder = (SystemMessageViewHolder) convertView.getTag();
        }
        SystemMessage item = (SystemMessage) messages.get(position);
        // Title and colour are both set on every bind, so a reused row never keeps the colour of
        // the message it showed before.
        holder.titleText.setText(item.title);
        // A read message has its title in the light text colour.
        holder.titleText.setTextColor(activity.resources.getColor(item.read ? R.color.textLight : R.color.text));
        // The stored time goes through TimeUtils.formatRelativeTime before display.
        holder.timeText.setText(TimeUtils.formatRelativeTime(item.time));
        return convertView;
    }
}
