/*
 * Binds ChatSummary elements to conversation rows showing the peer's avatar, nickname, the
 * relative time and text of the last message, and, in delete mode, a delete button. Avatars load
 * through TieniuApplication.imageLoader. The full URL is set as the avatar view's tag before
 * loading, and MessageListImageCallback later finds the view in listView by that tag. Until a
 * bitmap arrives, a default picture chosen by gender is shown, scaled to an eighth of the screen
 * width and passed through BitmapUtil.toCircle. Delete clicks go to the activity, which reads the
 * row position from the button's tag.
 */
package com.dorridex.tieniu.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorridex.tieniu.R;
import com.dorridex.tieniu.TieniuApplication;
import com.dorridex.tieniu.activity.SuperActivity;
import com.dorridex.tieniu.data.ChatSummary;
import com.dorridex.util.BitmapUtil;
import com.dorridex.util.TimeUtils;

import java.util.ArrayList;

public class MessageListAdapter extends BaseAdapter {
    /**
     * Read by MessageListImageCallback to look up the avatar view whose tag matches a loaded URL.
     */
    ListView listView;

    private SuperActivity activity;
    private ArrayList messages;
    /**
     * Both defaults are decoded once in the constructor and reused for every row.
     */
    private Bitmap defaultMaleBitmap;
    private Bitmap defaultFemaleBitmap;
    private boolean deleteMode;

    public MessageListAdapter(SuperActivity activity, ArrayList messages, ListView listView) {
        this.activity = activity;
        this.messages = messages;
        this.listView = listView;
        defaultMaleBitmap = BitmapFactory.decodeResource(activity.resources, R.drawable.default_man);
        defaultFemaleBitmap = BitmapFactory.decodeResource(activity.resources, R.drawable.default_woman);
    }

    /**
     * Redraws all visible rows so the delete buttons appear or disappear at once.
     */
    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
        notifyDataSetChanged();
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
        MessageListViewHolder holder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.list_all_message_item, null);

            holder = new MessageListViewHolder(this);
            holder.headerImage = (ImageView) convertView.findViewById(R.id.imageViewHeader);
            holder.nicknameText = (TextView) convertView.findViewById(R.id.textViewNickname);
            holder.timeText = (TextView) convertView.findViewById(R.id.textViewTime);
            holder.contentText = (TextView) convertView.findViewById(R.id.textViewContent);
            holder.deleteButton = (Button) convertView.findViewById(R.id.buttonDelete);

            convertView.setTag(holder);
        } else {
            holder = (MessageListViewHolder) convertView.getTag();
        }

        ChatSummary chat = (ChatSummary) messages.get(position);

        // Any gender other than "女" falls back to the male default, and a null gender would throw
        // here.
        Bitmap defaultImage = defaultMaleBitmap;
        if (chat.user.gender.equals("女")) {
            defaultImage = defaultFemaleBitmap;
        }
        String url = "http://bbs.forum.example" + chat.user.avatarPath;
        // The tag is replaced before loading. When a recycled row moves to another chat, a late
        // callback for its old URL no longer finds it.
        holder.headerImage.setTag(url);
        if (chat.user.avatarPath.length() > 0) {
            Bitmap bitmap = TieniuApplication.imageLoader.loadBitmap(url, new MessageListImageCallback(this));
            if (bitmap != null) {
                // On a 1080-pixel-wide screen, the avatar is scaled to 135 pixels wide before
                // being made circular.
                holder.headerImage.setImageBitmap(BitmapUtil.toCircle(BitmapUtil.scaleToWidth(bitmap, TieniuApplication.screenWidth / 8)));
            } else {
                holder.headerImage.setImageBitmap(BitmapUtil.toCircle(BitmapUtil.scaleToWidth(defaultImage, TieniuApplication.screenWidth / 8)));
            }
        } else {
            holder.headerImage.setImageBitmap(BitmapUtil.toCircle(BitmapUtil.scaleToWidth(defaultImage, TieniuApplication.screenWidth / 8)));
        }

        holder.nicknameText.setText(chat.user.nickname);
        holder.timeText.setText(TimeUtils.formatRelativeTime(chat.lastMessage.time));
        holder.contentText.setText(chat.lastMessage.content);

        if (deleteMode) {
            holder.deleteButton.setVisibility(View.VISIBLE);
            // Position 4 is stored as "4", and the activity's click handler reads it back from the
            // tag.
            holder.deleteButton.setTag(position + "");
            holder.deleteButton.setOnClickListener(activity);
        } else {
            // Hidden on every bind outside delete mode, since a recycled row may still show a
            // button from before.
            holder.deleteButton.setVisibility(View.GONE);
        }

        return convertView;
    }
}
