/*
 * Binds CategoryInfo objects to ListView rows that show an icon, a name and an intro, reusing
 * views through a CommunityViewHolder stored as each row's tag. Each icon is requested from the
 * shared image loader with its full URL as the ImageView's tag, so CommunityIconCallback can find
 * the view once the download finishes. Until then, a default bitmap decoded once in the
 * constructor is drawn.
 */
package com.dorridex.tieniu.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorridex.tieniu.R;
import com.dorridex.tieniu.TieniuApplication;
import com.dorridex.tieniu.activity.SuperActivity;
import com.dorridex.tieniu.data.CategoryInfo;
import com.dorridex.util.BitmapUtil;

import java.util.ArrayList;

/**
 * 社区列表适配器
 */
public class CommunityAdapter extends BaseAdapter {
	/**
	 * Used as the inflater context and as the source of resources for the default icon.
	 */
	private SuperActivity activity;
	private ArrayList items;

	/**
	 * 列表
	 */
	ListView listView;
	
	/**
	 * 默认图标
	 */
	private Bitmap defaultBitmap;

	public CommunityAdapter(SuperActivity act, ArrayList data, ListView listView) {
		this.activity = act;
		this.items = data;
		this.listView = listView;
		
		// 加载默认图像
		this.defaultBitmap = BitmapFactory.decodeResource(activity.resources, R.drawable.ic_launcher);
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
		CommunityViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.list_community_item, null);
			holder = new CommunityViewHolder(this);
			holder.iconView = (ImageView)convertView.findViewById(R.id.imageViewIcon);
			holder.nameView = (TextView)convertView.findViewById(R.id.textViewName);
			holder.introView = (TextView)convertView.findViewById(R.id.textViewIntro);
			convertView.setTag(holder);
		} else {
			holder = (CommunityViewHolder) convertView.getTag();
		}

		// 设置内容
		CategoryInfo item = (CategoryInfo)this.items.get(position);
		// 显示图标
		String iconUrl = "http://bbs.sample.example"+item.iconUrl;
        // The tag is set before loading, so a callback that fires during loadBitmap can already
        // find this view.
        holder.iconView.setTag(iconUrl);
        // The icon is always requested, even when iconUrl is empty.
        Bitmap iconBitmap = TieniuApplication.imageLoader.loadBitmap(iconUrl, new CommunityIconCallback(this));
        if (iconBitmap!=null) {
        	// Icons are scaled to a height of one seventh of the screen width; for example, about
        	// 154 px on a 1080 px screen.
        	holder.iconView.setImageBitmap(BitmapUtil.scaleToHeight(iconBitmap, TieniuApplication.screenWidth/7));
        } else {
        	holder.iconView.setImageBitmap(BitmapUtil.scaleToHeight(defaultBitmap, TieniuApplication.screenWidth/7));
        }
        holder.nameView.setText(item.name);
		holder.introView.setText(item.intro);

		return convertView;
	}
}
