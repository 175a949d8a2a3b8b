/*
 * Binds ReplyMessage objects to ListView rows that show a round avatar, nickname, relative time
 * and plain-text content, reusing views through a CommentMessageViewHolder stored as each row's
 * tag. The full avatar URL is set as the ImageView's tag before loading, so
 * CommentMessageHeaderCallback can find the view from the URL it receives. Until the image
 * arrives, or when no avatar path is set, one default bitmap is drawn.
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
import com.dorridex.tieniu.data.ReplyMessage;
import com.dorridex.util.BitmapUtil;
import com.dorridex.util.TimeUtils;

import java.util.ArrayList;

/**
 * 评论消息列表适配器
 */
public class CommentMessageAdapter extends BaseAdapter {
	/**
	 * Used as the inflater context and as the source of resources for the default avatar.
	 */
	private SuperActivity activity;
	private ArrayList items;

	/**
	 * 列表
	 */
	ListView listView;
	
	/**
	 * 默认头像
	 */
	private Bitmap defaultManBitmap;

	public CommentMessageAdapter(SuperActivity act, ArrayList data, ListView listView) {
		this.activity = act;
		this.items = data;
		this.listView = listView;
		
		// 加载默认图像
		this.defaultManBitmap = BitmapFactory.decodeResource(activity.resources, R.drawable.default_man);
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
		CommentMessageViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.list_comment_message_item, null);
			holder = new CommentMessageViewHolder(this);
			holder.headerImage = (ImageView)convertView.findViewById(R.id.imageViewHeader);
			holder.nicknameView = (TextView)convertView.findViewById(R.id.textViewNickname);
			holder.timeView = (TextView)convertView.findViewById(R.id.textViewTime);
			holder.contentView = (TextView)convertView.findViewById(R.id.textViewContent);
			convertView.setTag(holder);
		} else {
			holder = (CommentMessageViewHolder) convertView.getTag();
		}

		// 设置内容
		ReplyMessage item = (ReplyMessage)this.items.get(position);
		// Every author gets the same default here, whatever their gender.
		Bitmap defBmp = this.defaultManBitmap;
		// 显示头像
		String headerUrl = "http://bbs.sample.example"+item.avatarUrl;
        // The URL tag is what CommentMessageHeaderCallback searches for when the download finishes.
        holder.headerImage.setTag(headerUrl);
        // With an empty avatar path the loader is skipped, and the tag still holds the prefix-only
        // URL.
        if (item.avatarUrl.length()>0) {
	        Bitmap avatarBitmap = TieniuApplication.imageLoader.loadBitmap(headerUrl, new CommentMessageHeaderCallback(this));
	        if (avatarBitmap!=null) {
	        	holder.headerImage.setImageBitmap(BitmapUtil.toCircle(BitmapUtil.scaleToWidth(avatarBitmap, TieniuApplication.screenWidth/8)));
	        } else {
	        	holder.headerImage.setImageBitmap(BitmapUtil.toCircle(BitmapUtil.scaleToWidth(defBmp, TieniuApplication.screenWidth/8)));
	        }
        } else {
        	holder.headerImage.setImageBitmap(BitmapUtil.toCircle(BitmapUtil.scaleToWidth(defBmp, TieniuApplication.screenWidth/8)));
        }
        holder.nicknameView.setText(item.nickname);
		holder.timeView.setText(TimeUtils.formatRelativeTime(item.time));
		// Content is set as plain text, unlike CommentAdapter, so newlines show as they are and
		// markup is not interpreted.
		holder.contentView.setText(item.content);

		return convertView;
	}
}
