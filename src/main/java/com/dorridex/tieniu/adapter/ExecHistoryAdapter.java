/*
 * Binds ItemGroup objects to rows that show a date, a finished or unfinished icon, and a nested
 * ListView of that group's entries. Rows are reused through an ExecHistoryViewHolder stored as
 * each row's tag. Each bind builds a fresh ExecHistoryItemAdapter for the nested list and then
 * sets that list's height through AppUtils.
 */
package com.dorridex.tieniu.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorridex.tieniu.R;
import com.dorridex.tieniu.activity.SuperActivity;
import com.dorridex.tieniu.data.ItemGroup;
import com.dorridex.util.AppUtils;

import java.util.ArrayList;

/**
 * 执行历史
 */
public class ExecHistoryAdapter extends BaseAdapter {
	private SuperActivity activity;
	private ArrayList items;

	public ExecHistoryAdapter(SuperActivity act, ArrayList data) {
		this.activity = act;
		this.items = data;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 构造对象
		ExecHistoryViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.list_exec_history_item, null);
			holder = new ExecHistoryViewHolder(this);
			holder.dateView = (TextView)convertView.findViewById(R.id.textViewDate);
			holder.statusIcon = (ImageView)convertView.findViewById(R.id.imageViewStatus);
			holder.itemsList = (ListView)convertView.findViewById(R.id.listViewItems);
			convertView.setTag(holder);
		} else {
			holder = (ExecHistoryViewHolder) convertView.getTag();
		}

		// 设置内容
		ItemGroup item = (ItemGroup)this.items.get(position);
		holder.dateView.setText(item.date);
		// Only the finished flag picks the icon, and both cases set it, so a recycled row always
		// shows the current state.
		if (item.finished) {
			holder.statusIcon.setImageResource(R.drawable.finishicon);
		} else {
			holder.statusIcon.setImageResource(R.drawable.notfinishicon);
		}
		// A new inner adapter is created on every bind, so a recycled row's nested list shows the
		// current group's entries and not those of the row it replaced.
		ExecHistoryItemAdapter historyAdapter = new ExecHistoryItemAdapter(activity, item.items);
        holder.itemsList.setAdapter(historyAdapter);
        // A transparent selector means tapping a nested entry shows no highlight.
        holder.itemsList.setSelector(android.R.color.transparent);
        // This runs after setAdapter, so it works with this row's new adapter.
        AppUtils.setListViewHeight(holder.itemsList, 10);

		return convertView;
	}
}
