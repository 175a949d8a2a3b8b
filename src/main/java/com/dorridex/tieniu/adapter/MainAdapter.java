/*
 * Binds ActionGuide objects to main-list rows, reusing views through a MainViewHolder stored as
 * each row's tag. For each item it picks a row icon from its index, builds an info line from
 * minutes and seconds, and sets the check icon and status visibility from sets.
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
import com.dorridex.tieniu.data.ActionGuide;
import com.dorridex.tieniu.data.TimeUtil;

import java.util.ArrayList;

/**
 * 主页列表适配器
 */
public class MainAdapter extends BaseAdapter {
	private SuperActivity activity;
	private ArrayList items;

	public MainAdapter(SuperActivity act, ArrayList data) {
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
		MainViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.list_main_item, null);
			holder = new MainViewHolder(this);
			holder.iconView = (ImageView)convertView.findViewById(R.id.imageViewIcon);
			holder.nameView = (TextView)convertView.findViewById(R.id.textViewName);
			holder.infoView = (TextView)convertView.findViewById(R.id.textViewInfo);
			holder.statusView = (TextView)convertView.findViewById(R.id.textViewStatus);
			holder.statusIcon = (ImageView)convertView.findViewById(R.id.imageViewStatus);
			convertView.setTag(holder);
		} else {
			holder = (MainViewHolder) convertView.getTag();
		}

		// 设置内容
		ActionGuide item = (ActionGuide)this.items.get(position);
		// Index 600 gets its own icon, and any other index from 500 to 999 (index/500 is 1) gets
		// icon 7; otherwise the last digit chooses, so 23 gives icon 3.
		if (item.index==600) {
			holder.iconView.setImageResource(R.drawable.mainlisticon8);
		} else if (item.index/500==1){
			holder.iconView.setImageResource(R.drawable.mainlisticon7);
		} else {
			// Last digits 6 to 9 match no case, so the icon is left as it was.
			switch (item.index % 10) {
			case 0:
				holder.iconView.setImageResource(R.drawable.mainlisticon0);
				break;
			case 1:
				holder.iconView.setImageResource(R.drawable.mainlisticon1);
				break;
			case 2:
				holder.iconView.setImageResource(R.drawable.mainlisticon2);
				break;
			case 3:
				holder.iconView.setImageResource(R.drawable.mainlisticon3);
				break;
			case 4:
				holder.iconView.setImageResource(R.drawable.mainlisticon4);
				break;
			case 5:
				holder.iconView.setImageResource(R.drawable.mainlisticon5);
				break;
			}
		}
		holder.nameView.setText(item.name);
		String info = "";
		// When minutes is 0, seconds is shown as a formatted duration; otherwise the text is sets
		// times reps, for example minutes 3 and seconds 12 give "3组 x 12次".
		if (item.minutes==0) {
			info = TimeUtil.formatDuration(item.seconds);
		} else {
			info = item.minutes+"组 x "+item.seconds+"次";
		}
		holder.infoView.setText(info);
		// A sets value of -1 shows the unchecked icon with status hidden, 0 shows the unchecked
		// icon with status visible, and any other value shows the checked icon with status hidden.
		if (item.sets==-1) {
			holder.statusIcon.setImageResource(R.drawable.mainnocheckicon);
			holder.statusView.setVisibility(View.GONE);
		} else {
			if (item.sets==0) {
				holder.statusIcon.setImageResource(R.drawable.mainnocheckicon);
				holder.statusView.setVisibility(View.VISIBLE);
			} else {
				holder.statusIcon.setImageResource(R.drawable.maincheckicon);
				holder.statusView.setVisibility(View.GONE);
			}
		}
		

		return convertView;
	}
}
