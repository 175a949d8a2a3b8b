/*
 * Lays out a chat conversation as a list: a ChatMessage goes on the right when its sender id
 * matches the current user's profile id, and on the left otherwise. One row layout holds both
 * sides; getView hides the unused side and fills the other with content, a relative time and a
 * circular avatar. Avatars come from the shared image loader by URL, and the URL is stored as the
 * header view's tag so MessageImageCallback can find that view in listView when a delayed image
 * arrives. The app's userProfile and otherUserProfile supply the two avatar paths, so both must be
 * set before rows are drawn.
 */
package com.dorridex.tieniu.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorridex.tieniu.R;
import com.dorridex.tieniu.TieniuApplication;
import com.dorridex.tieniu.activity.SuperActivity;
import com.dorridex.tieniu.data.ChatMessage;
import com.dorridex.util.BitmapUtil;
import com.dorridex.util.TimeUtils;

import java.util.ArrayList;

public class MessageAdapter extends BaseAdapter {
    private SuperActivity activity;
    /**
     * Raw list expected to hold ChatMessage objects; getItem returns elements from it and getView
     * casts them.
     */
    private ArrayList messages;
    private TieniuApplication app;
    private Bitmap defaultAvatar;
    /**
     * Package-visible so MessageImageCallback can search it for the header view tagged with a
     * loaded avatar's URL.
     */
    ListView listView;
    public MessageAdapter(SuperActivity activity, ArrayList messages,ListView listView) {
        this.activity = activity;
        this.messages = messages;
        this.listView = listView;
        // Only the reference is read here; app.userProfile and app.otherUserProfile are read again
        // each time a row is drawn.
        this.app = activity.app;
        // Placeholder avatar, decoded once and reused whenever a path is empty or no image is yet
        // available.
        defaultAvatar = BitmapFactory.decodeResource(activity.resources, R.drawable.default_man);
    }
    public int getCount() {
        return messages.size();
    }

    public Object getItem(int position) {
        return messages.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        MessageViewHolder holder;
        if(convertView==null){
            convertView = LayoutInflater.from(activity).inflate(R.layout.list_message_item, null);
            holder = new MessageViewHolder(this);
            holder.leftLayout = (LinearLayout) convertView.findViewById(R.id.layoutLeft);
            holder.leftHeader = (ImageView) convertView.findViewById(R.id.imageViewLeftHeader);
            holder.leftContent = (TextView) convertView.findViewById(R.id.textViewLeftContent);
            holder.leftTime = (TextView) convertView.findViewById(R.id.textViewLeftTime);
            holder.rightLayout = (LinearLayout) convertView.findViewById(R.id.layoutRight);
            holder.rightHeader = (ImageView) convertView.findViewById(R.id.imageViewRightHeader);
            holder.rightContent = (TextView) convertView.findViewById(R.id.textViewRightContent);
            holder.rightTime = (TextView) convertView.findViewById(R.id.textViewRightTime);
            convertView.setTag(holder);
        }
        else {
            holder = (MessageViewHolder) convertView.getTag();
        }
        ChatMessage message = (ChatMessage)messages.get(position);
        TextView content;
        ImageView header;
        TextView time;
        String avatarPath;
        // Throws if sendUserId is null. Every sender other than the current user uses the left
        // side and otherUserProfile's avatar. Both layouts have their visibility set on each call
        // because rows are recycled.
        if(message.sendUserId.equals(app.userProfile.id)){
            holder.leftLayout.setVisibility(View.GONE);
            holder.rightLayout.setVisibility(View.VISIBLE);
            content = holder.rightContent;
            header = holder.rightHeader;
            avatarPath = app.userProfile.avatarPath;
            time = holder.rightTime;
        }else{
            holder.leftLayout.setVisibility(View.VISIBLE);
            holder.rightLayout.setVisibility(View.GONE);
            content = holder.leftContent;
            header = holder.leftHeader;
            avatarPath = app.otherUserProfile.avatarPath;
            time = holder.leftTime;
        }
        content.setText(message.content);
        // The tag is set even when the path is empty, so the header always carries the URL built
        // for this message; a null path makes the URL end in "null".
        String avatarUrl = "http://community.example"+avatarPath;
        header.setTag(avatarUrl);
        // An empty or null path skips loading and shows the default avatar; otherwise a bitmap
        // returned at once is drawn, and a null result shows the default while any later delivery
        // goes through MessageImageCallback.
        if(avatarPath!=null&&avatarPath.length()>0){
            Bitmap avatar = TieniuApplication.imageLoader.loadBitmap(avatarUrl, new MessageImageCallback(this));
            if(avatar!=null){
                // Avatars are first scaled to an eighth of the screen width and then
                // circle-cropped with padding 8; the callback uses the same order so both paths
                // look alike.
                header.setImageBitmap(BitmapUtil.toCircleWithPadding(BitmapUtil.scaleToWidth(avatar, TieniuApplication.screenWidth/8), 8));
            }else{
                header.setImageBitmap(BitmapUtil.toCircleWithPadding(BitmapUtil.scaleToWidth(defaultAvatar, TieniuApplication.screenWidth/8), 8));
            }
        }else{
            header.setImageBitmap(BitmapUtil.toCircleWithPadding(BitmapUtil.scaleToWidth(defaultAvatar, TieniuApplication.screenWidth/8), 8));
        }
        // The time text goes into whichever side's time view was chosen above, formatted from
        // message.time by TimeUtils.formatRelativeTime.
        time.setText(TimeUtils.formatRelativeTime(message.time));
        return convertView;
    }
}
