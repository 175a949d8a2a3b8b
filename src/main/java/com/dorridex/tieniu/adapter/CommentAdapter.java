/*
 * Binds a list of Comment objects to ListView rows, each showing a round avatar, nickname, a badge
 * when the author's id equals the given user id, relative time, floor label, HTML-rendered
 * content, an optional quoted reply and up to ten thumbnails. Rows are recycled through a
 * CommentViewHolder stored as the row's tag, so getView resets every part it fills for each
 * position. Remote images come from the shared image loader, with a default bitmap drawn until
 * they arrive. CommentHeaderCallback and CommentPicCallback later find the target view in listView
 * by its string tag and replace that default.
 */
package com.dorridex.tieniu.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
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
import com.dorridex.tieniu.data.MediaInfo;
import com.dorridex.tieniu.data.Comment;
import com.dorridex.util.BitmapUtil;
import com.dorridex.util.TimeUtils;

import java.util.ArrayList;

/**
 * 评论列表适配器
 */
public class CommentAdapter extends BaseAdapter {
	/**
	 * Used as the inflater context, as the source of resources for the default bitmaps, and as the
	 * click listener for the avatar, comment image and every thumbnail.
	 */
	private SuperActivity activity;
	/**
	 * Held by reference, not copied; every element is cast to Comment in getView, so any other
	 * type throws ClassCastException there.
	 */
	private ArrayList items;
	/**
	 * Compared with each comment author's id to decide whether hostBadge is shown.
	 */
	private String currentUserId = "";
	/**
	 * 列表
	 */
	ListView listView;
	
	/**
	 * 默认男头像
	 */
	private Bitmap defaultManBitmap;
	
	/**
	 * 默认女头像
	 */
	private Bitmap defaultWomanBitmap;
	
	/**
	 * 默认小图
	 */
	private Bitmap defaultPicBitmap;

	/**
	 * The three default bitmaps are decoded once here, so every row reuses them instead of
	 * decoding resources on each bind.
	 */
	public CommentAdapter(SuperActivity act, ArrayList data, String userId, ListView listView) {
		this.activity = act;
		this.items = data;
		this.currentUserId = userId;
		this.listView = listView;
		
		// 加载默认图像
		this.defaultManBitmap = BitmapFactory.decodeResource(activity.resources, R.drawable.default_man);
		this.defaultWomanBitmap = BitmapFactory.decodeResource(activity.resources, R.drawable.default_woman);
		this.defaultPicBitmap = BitmapFactory.decodeResource(activity.resources, R.drawable.defaultpic);
	}
	
	/**
	 * Turns newlines into <br> because the text is later rendered through Html.fromHtml, which
	 * ignores plain newlines, a newline at index 0 included.
	 */
	private String formatContent(String content) {
        // Precondition: content must not be null, or length() throws NullPointerException; an
        // empty string is returned unchanged.
        if(content.length()==0) return content;
        if (content.indexOf('\n')>=0) {
        	// replaceAll takes a regex, and "\\n" in source is the regex \n, which matches each
        	// newline; for example "a\nb\nc" becomes "a<br>b<br>c".
        	content = content.replaceAll("\\n", "<br>");
        }
        return content;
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
		// The id is just the position, so it does not follow an item if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 构造对象
		CommentViewHolder holder = null;
		// Views are looked up only when a row is first inflated; a recycled row gets its holder
		// back from the tag, which avoids repeated findViewById calls.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.list_comment_item, null);
			holder = new CommentViewHolder(this);
			holder.headerImage = (ImageView)convertView.findViewById(R.id.imageViewHeader);
			holder.nicknameView = (TextView)convertView.findViewById(R.id.textViewNickname);
			holder.hostBadge = (ImageView)convertView.findViewById(R.id.imageViewHost);
			holder.levelIcon = (ImageView)convertView.findViewById(R.id.imageViewLevel);
			holder.timeView = (TextView)convertView.findViewById(R.id.textViewTime);
			holder.floorView = (TextView)convertView.findViewById(R.id.textViewFloor);
			holder.contentView = (TextView)convertView.findViewById(R.id.textViewContent);
			holder.quoteLayout = (LinearLayout)convertView.findViewById(R.id.layoutQuote);
			holder.quoteNicknameView = (TextView)convertView.findViewById(R.id.textViewQuoteNickname);
			holder.quoteTimeView = (TextView)convertView.findViewById(R.id.textViewQuoteTime);
			holder.quoteFloorView = (TextView)convertView.findViewById(R.id.textViewQuoteFloor);
			holder.quoteContentView = (TextView)convertView.findViewById(R.id.textViewQuoteContent);
			holder.picView0 = (ImageView)convertView.findViewById(R.id.imageViewPic0);
			holder.picView1 = (ImageView)convertView.findViewById(R.id.imageViewPic1);
			holder.picView2 = (ImageView)convertView.findViewById(R.id.imageViewPic2);
			holder.commentImage = (ImageView)convertView.findViewById(R.id.imageViewComment);
			// Each id fills the commentPics slot with the same index, and that array has length
			// 10, so adding an id here also means enlarging the array in CommentViewHolder.
			int[] commentPicIds = new int[]{
					R.id.imageViewCommentPic0,
					R.id.imageViewCommentPic1,
					R.id.imageViewCommentPic2,
					R.id.imageViewCommentPic3,
					R.id.imageViewCommentPic4,
					R.id.imageViewCommentPic5,
					R.id.imageViewCommentPic6,
					R.id.imageViewCommentPic7,
					R.id.imageViewCommentPic8,
					R.id.imageViewCommentPic9};
			for (int i=0; i<commentPicIds.length; i++) {
				holder.commentPics[i] = (ImageView)convertView.findViewById(commentPicIds[i]);
				// Listeners are attached only at inflation; recycled rows keep them.
				holder.commentPics[i].setOnClickListener(activity);
			}
			convertView.setTag(holder);
		} else {
			holder = (CommentViewHolder) convertView.getTag();
		}

		// 设置内容
		Comment item = (Comment)this.items.get(position);
		// Only the exact gender string "女" selects the woman default; any other value, including
		// empty, falls back to the man default.
		Bitmap defBmp = this.defaultManBitmap;
		if (item.user.gender.equals("女")) {
			defBmp = this.defaultWomanBitmap;
		}
		String headerUrl = "http://bbs.sample.example"+item.user.avatarPath;
        if (item.user.avatarPath.length()>0) {
	        // A non-null result is drawn at once; on null the default is drawn and the callback,
	        // keyed by "header"+position, may replace it later.
	        Bitmap avatarBitmap = TieniuApplication.imageLoader.loadBitmap(headerUrl, new CommentHeaderCallback(this, "header"+position));
	        if (avatarBitmap!=null) {
	        	// The avatar is scaled to one eighth of the screen width and then cut into a
	        	// circle; on a 1080 px wide screen that gives 135 px.
	        	holder.headerImage.setImageBitmap(BitmapUtil.toCircle(BitmapUtil.scaleToWidth(avatarBitmap, TieniuApplication.screenWidth/8)));
	        } else {
	        	holder.headerImage.setImageBitmap(BitmapUtil.toCircle(BitmapUtil.scaleToWidth(defBmp, TieniuApplication.screenWidth/8)));
	        }
        } else {
        	holder.headerImage.setImageBitmap(BitmapUtil.toCircle(BitmapUtil.scaleToWidth(defBmp, TieniuApplication.screenWidth/8)));
        }
        holder.headerImage.setOnClickListener(activity);
        // The tag is also how CommentHeaderCallback finds this view when the download finishes.
        holder.headerImage.setTag("header"+position);
        
		holder.nicknameView.setText(item.user.nickname);
		// Each row sets the badge to VISIBLE or GONE, so a recycled row never keeps the badge of a
		// previous author.
		if (item.user.id.equals(currentUserId)) {
			holder.hostBadge.setVisibility(View.VISIBLE);
		} else {
			holder.hostBadge.setVisibility(View.GONE);
		}
		holder.timeView.setText(TimeUtils.formatRelativeTime(item.time));
		// Floor label is the floor number followed by "楼", e.g. floor 3 shows "3楼".
		holder.floorView.setText(item.floor+"楼");
		holder.contentView.setText(Html.fromHtml(formatContent(item.content)));

		// The quote block is hidden when replyTo is null, so a recycled row cannot show the
		// previous comment's quote.
		if (item.replyTo!=null) {
			holder.quoteLayout.setVisibility(View.VISIBLE);
			holder.quoteNicknameView.setText(item.replyTo.user.nickname);
			holder.quoteTimeView.setText(TimeUtils.formatRelativeTime(item.replyTo.time));
			holder.quoteFloorView.setText(item.replyTo.floor+"楼");
			// A deleted quote is shown as deleted content instead of its text.
			if (item.replyTo.deleted) {
				holder.quoteContentView.setText("内容已被删除。");
			} else {
				holder.quoteContentView.setText(Html.fromHtml(formatContent(item.replyTo.content)));
			}
		} else {
			holder.quoteLayout.setVisibility(View.GONE);
		}
		holder.commentImage.setOnClickListener(activity);
		// Like the avatar, the comment image carries a position-based tag that is set again on
		// every bind.
		holder.commentImage.setTag("comment"+position);
		
		// 设置小图
		for (int i=0; i<holder.commentPics.length; i++) {
			if (i<item.pictures.size()) {
				MediaInfo info = (MediaInfo)item.pictures.get(i);
				// A picture that already has a bitmap is drawn directly, without going to the
				// loader.
				if (info.bitmap!=null) {
					// 设置本地图片
					holder.commentPics[i].setImageBitmap(BitmapUtil.scaleToHeight(info.bitmap, TieniuApplication.screenWidth/6));
				} else {
		            // 设置网络图片
		            String url = "http://bbs.sample.example"+info.path;
		            // The tag is "url" plus the path; CommentPicCallback finds the view by it.
		            holder.commentPics[i].setTag("url"+info.path);
		            Bitmap bitmap = TieniuApplication.imageLoader.loadBitmap(url, new CommentPicCallback(this, "url"+info.path));
		            if (bitmap!=null) {
			        	// The default picture is used while the download is pending, and
			        	// CommentPicCallback swaps it out if the tagged view is still present.
			        	holder.commentPics[i].setImageBitmap(BitmapUtil.scaleToHeight(bitmap, TieniuApplication.screenWidth/6));
			        } else {
			        	holder.commentPics[i].setImageBitmap(BitmapUtil.scaleToHeight(defaultPicBitmap, TieniuApplication.screenWidth/6));
			        }
				}
				holder.commentPics[i].setVisibility(View.VISIBLE);
			} else {
				holder.commentPics[i].setVisibility(View.GONE);
			}
		}
		
		return convertView;
	}
}
