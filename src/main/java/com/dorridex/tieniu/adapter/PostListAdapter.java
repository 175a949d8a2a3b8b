/*
 * Binds Post elements to forum list rows. Each row has a separator, pinned and essence icons, the
 * sub-topic in brackets, the title, up to three thumbnails, and a bottom bar with author nickname,
 * relative time, and click and reply counts. The separator depends on the previous element, so its
 * result follows the list order. Each thumbnail's full URL is set as its view's tag and used as
 * the load key, and PostImageCallback, reading listView, finds the view by that tag when a load
 * ends. Rows are reused through a PostViewHolder tag, so every view's visibility is set again on
 * each bind.
 */
package com.dorridex.tieniu.adapter;

import android.content.Context;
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
import com.dorridex.tieniu.data.Post;
import com.dorridex.tieniu.data.MediaInfo;
import com.dorridex.util.BitmapUtil;
import com.dorridex.util.TimeUtils;

import java.util.ArrayList;

/**
 * Post list rows: top (pinned) posts come first, and thumbnails load asynchronously into
 * views found by URL tag.
 */
public class PostListAdapter extends BaseAdapter {
    /**
     * Read by PostImageCallback to find a thumbnail view by its URL tag.
     */
    ListView listView;

    private Context context;
    private ArrayList posts;
    /**
     * Placeholder decoded once in the constructor, shown while a thumbnail loads or when its path
     * is empty.
     */
    private Bitmap defaultBitmap;
    /**
     * Holds the thumbnail view chosen for the current loop step. It is shared by all rows and only
     * meaningful inside that step.
     */
    private ImageView currentImage = null;

    public PostListAdapter(Context context, ArrayList posts, ListView view) {
        this.context = context;
        this.posts = posts;
        this.listView = view;
        defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.defaultpic);
    }

    @Override
    public int getCount() {
        return posts.size();
    }

    @Override
    public Object getItem(int position) {
        return posts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PostViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_post_item, null);

            holder = new PostViewHolder(this);
            holder.separatorText = (TextView) convertView.findViewById(R.id.textViewSep);
            holder.topIcon = (ImageView) convertView.findViewById(R.id.imageViewTop);
            holder.essenceIcon = (ImageView) convertView.findViewById(R.id.imageViewEssence);
            holder.hasImageIcon = (ImageView) convertView.findViewById(R.id.imageViewHasImage);
            holder.subTopicText = (TextView) convertView.findViewById(R.id.textViewSubTopic);
            holder.titleText = (TextView) convertView.findViewById(R.id.textViewTitle);
            holder.albumLayout = (LinearLayout) convertView.findViewById(R.id.layoutAlbum);
            holder.pic0 = (ImageView) convertView.findViewById(R.id.imageViewPic0);
            holder.pic1 = (ImageView) convertView.findViewById(R.id.imageViewPic1);
            holder.pic2 = (ImageView) convertView.findViewById(R.id.imageViewPic2);
            holder.bottomLayout = (LinearLayout) convertView.findViewById(R.id.layoutBottom);
            holder.nicknameText = (TextView) convertView.findViewById(R.id.textViewNickname);
            holder.timeText = (TextView) convertView.findViewById(R.id.textViewTime);
            holder.clickCountText = (TextView) convertView.findViewById(R.id.textViewClickCount);
            holder.replyCountText = (TextView) convertView.findViewById(R.id.textViewReplyCount);

            convertView.setTag(holder);
        } else {
            holder = (PostViewHolder) convertView.getTag();
        }

        Post post = (Post) posts.get(position);

        // separator between the last pinned post and the first normal one
        if (position > 0) {
            Post previous = (Post) posts.get(position - 1);

            // For example, pinned then normal shows the separator, while pinned then pinned, or
            // normal then pinned, hides it.
            if (previous.top && !post.top) {
                holder.separatorText.setVisibility(View.VISIBLE);
            } else {
                holder.separatorText.setVisibility(View.GONE);
            }
        } else {
            // The first row has no row above it, so it never shows the separator.
            holder.separatorText.setVisibility(View.GONE);
        }

        // Top rows hide the album and bottom bar but still fill in their thumbnails and text
        // below; those stay hidden only because their containers are gone.
        if (post.top) {
            holder.topIcon.setVisibility(View.VISIBLE);
            holder.bottomLayout.setVisibility(View.GONE);
            holder.albumLayout.setVisibility(View.GONE);
        } else {
            holder.topIcon.setVisibility(View.GONE);
            holder.bottomLayout.setVisibility(View.VISIBLE);
            holder.albumLayout.setVisibility(View.VISIBLE);
        }

        if (post.essence) {
            holder.essenceIcon.setVisibility(View.VISIBLE);
        } else {
            holder.essenceIcon.setVisibility(View.GONE);
        }

        // A sub-topic named News shows as "[News]".
        holder.subTopicText.setText("[" + post.subTopicName + "]");
        holder.titleText.setText(post.name);

        // For example, with two pictures pic0 and pic1 are filled and pic2 is hidden; pic0 is
        // never hidden while the list is non-empty.
        if (post.pictures.size() != 0) {

            // up to three thumbnails
            for (int i = 0; i < 3; i++) {
                if (i < post.pictures.size()) {
                    MediaInfo picture = (MediaInfo) post.pictures.get(i);
                    // An empty path still gives a URL and tag made of the host alone, but no load
                    // is started for it.
                    String url = "http://bbs.forum.example" + picture.path;

                    // Indexes 0, 1 and 2 map to pic0, pic1 and pic2, and the loop bound keeps i
                    // inside these cases.
                    switch (i) {
                        case 0:
                            currentImage = holder.pic0;
                            break;
                        case 1:
                            currentImage = holder.pic1;
                            break;
                        case 2:
                            currentImage = holder.pic2;
                            break;
                    }

                    currentImage.setTag(url);
                    // Made visible again because a recycled row may have hidden this slot for a
                    // post with fewer pictures.
                    currentImage.setVisibility(View.VISIBLE);

                    if (picture.path.length() > 0) {
                        // A non-null return is drawn at once. On null, the placeholder is drawn
                        // and PostImageCallback swaps in the bitmap for this URL when it arrives.
                        Bitmap bitmap = TieniuApplication.imageLoader.loadBitmap(url, new PostImageCallback(this));
                        if (bitmap != null) {
                            // On a 720-pixel-wide screen, each thumbnail is scaled to 90 pixels
                            // high.
                            currentImage.setImageBitmap(BitmapUtil.scaleToHeight(bitmap, TieniuApplication.screenWidth / 8));
                        } else {
                            currentImage.setImageBitmap(BitmapUtil.scaleToHeight(defaultBitmap, TieniuApplication.screenWidth / 8));
                        }
                    } else {
                        currentImage.setImageBitmap(BitmapUtil.scaleToHeight(defaultBitmap, TieniuApplication.screenWidth / 8));
                    }
                } else {
                    // i is never 0 here, because this branch is only reached when at least one
                    // picture exists.
                    if (i == 1) {
                        holder.pic1.setVisibility(View.GONE);
                    } else if (i == 2) {
                        holder.pic2.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            holder.pic0.setVisibility(View.GONE);
            holder.pic1.setVisibility(View.GONE);
            holder.pic2.setVisibility(View.GONE);
        }

        holder.nicknameText.setText(post.author.nickname);
        holder.timeText.setText(TimeUtils.formatRelativeTime(post.time));
        // Counts are turned into strings because setText with an int would treat it as a resource
        // id.
        holder.clickCountText.setText(post.clickCount + "");
        holder.replyCountText.setText(post.replyCount + "");

        return convertView;
    }
}
