/*
 * Binds ItemState objects to rows that show a name and either a count or a status word, reusing
 * views through an ExecHistoryItemViewHolder stored as each row's tag. ExecHistoryAdapter creates
 * one of these adapters for each history group's nested list.
 */
package com.dorridex.tieniu.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorridex.tieniu.R;
import com.dorridex.tieniu.activity.SuperActivity;
import com.dorridex.tieniu.data.ItemState;

import java.util.ArrayList;

/**
 * 执行历史
 */
public class ExecHistoryItemAdapter extends BaseAdapter {
	private SuperActivity activity;
	private ArrayList items;

	/**
	 * The list is held by reference; each element is cast to ItemState in getView.
	 */
	public ExecHistoryItemAdapter(SuperActivity act, ArrayList data) {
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
		ExecHistoryItemViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.list_exec_history_item_item, null);
			holder = new ExecHistoryItemViewHolder(this);
			holder.nameView = (TextView)convertView.findViewById(R.id.textViewName);
			holder.timesView = (TextView)convertView.findViewById(R.id.textViewTimes);
			convertView.setTag(holder);
		} else {
			holder = (ExecHistoryItemViewHolder) convertView.getTag();
		}

		// 设置内容
		ItemState item = (ItemState)this.items.get(position);
		holder.nameView.setText(item.name);
		// Names containing "脱敏" show finishStatus 0, 1 or 2 as a status word instead of a count.
		if (item.name.indexOf("脱敏")!=-1) {
			// Any other finishStatus value sets no text, so a recycled row keeps its old text.
			if (item.finishStatus==0) {
				holder.timesView.setText("未达标");
			} else if (item.finishStatus==1) {
				holder.timesView.setText("达标");
			} else if (item.finishStatus==2) {
				holder.timesView.setText("超标");
			}
		} else {
			// Other items show their count followed by "次"; for example, times 4 shows "4次".
			holder.timesView.setText(item.times+"次");
		}

		return convertView;
	}
}
