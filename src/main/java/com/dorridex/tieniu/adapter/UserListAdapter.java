/*
 * Binds UserProfile elements to rows showing an avatar, nickname, gender icon and signature. The
 * avatar view gets its URL as tag before loading, so UserImageCallback can find it in listView
 * when the bitmap arrives. Until then, or when the path is empty, one default picture is shown for
 * every gender. Avatars are scaled to an eighth of the screen width and passed through
 * BitmapUtil.toCircle, the same as in the callback, so the look stays the same when the real
 * picture replaces the default.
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
import com.dorridex.tieniu.data.UserProfile;
import com.dorridex.util.BitmapUtil;

import java.util.ArrayList;

public class UserListAdapter extends BaseAdapter {
    /**
     * Read by UserImageCallback to find an avatar view by its URL tag.
     */
    ListView listView;

    private SuperActivity activity;
    private ArrayList users;
    private Bitmap defaultBitmap;

    public UserListAdapter(SuperActivity activity, ArrayList users, ListView view) {
        this.activity = activity;
        this.users = users;
        this.listView = view;
        // Decoded once and reused as the placeholder for every row.
        defaultBitmap = BitmapFactory.decodeResource(activity.resources, R.drawable.default_man);
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int i) {
        return users.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        UserViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.list_user_item, null);

            holder = new UserViewHolder(this);
            holder.headerImage = (ImageView) convertView.findViewById(R.id.imageViewHeader);
            holder.nicknameText = (TextView) convertView.findViewById(R.id.textViewNickname);
            holder.sexIcon = (ImageView) convertView.findViewById(R.id.imageViewSex);
            holder.signatureText = (TextView) convertView.findViewById(R.id.textViewSignature);

            convertView.setTag(holder);
        } else {
            holder = (UserViewHolder) convertView.getTag();
        }

        UserProfile user = (UserProfile) users.get(i);

        // The avatar path comes from avatarUrl; the full URL doubles as the view's tag and as
        // the load key.
        String url = "http://bbs.forum.example" + user.avatarPath;
        // Set before loading, so a recycled row's new URL replaces the old one and a late callback
        // for the old user finds no view.
        holder.headerImage.setTag(url);

        if (user.avatarPath.length() > 0) {
            Bitmap bitmap = TieniuApplication.imageLoader.loadBitmap(url, new UserImageCallback(this));
            if (bitmap != null) {
                holder.headerImage.setImageBitmap(BitmapUtil.toCircle(BitmapUtil.scaleToWidth(bitmap, TieniuApplication.screenWidth / 8)));
            } else {
                holder.headerImage.setImageBitmap(BitmapUtil.toCircle(BitmapUtil.scaleToWidth(defaultBitmap, TieniuApplication.screenWidth / 8)));
            }
        } else {
            holder.headerImage.setImageBitmap(BitmapUtil.toCircle(BitmapUtil.scaleToWidth(defaultBitmap, TieniuApplication.screenWidth / 8)));
        }

        holder.nicknameText.setText(user.nickname);
        // Only the exact string "女" selects the female icon. Any other value, including empty,
        // selects the male one, and a null gender throws.
        if (user.gender.equals("女")) {
            holder.sexIcon.setImageResource(R.drawable.titlefemaleicon);
        } else {
            holder.sexIcon.setImageResource(R.drawable.titlemaleicon);
        }
        holder.signatureText.setText(user.signature);

        return convertView;
    }
}
