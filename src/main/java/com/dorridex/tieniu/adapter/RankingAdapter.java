/*
 * Builds a ranking list of UserProfile entries. The first three positions show the medal icons
 * top1 to top3, and later positions show their 1-based rank as text. Every row gets a circular
 * avatar scaled to a ninth of the screen width, loaded through the shared image loader with the
 * URL kept as the header's tag, so RankingImageCallback can find the header in listView. The type
 * field picks what the days view shows, and the default avatar follows the user's gender.
 */
package com.dorridex.tieniu.adapter;

import android.app.Activity;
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
import com.dorridex.tieniu.data.UserProfile;
import com.dorridex.util.BitmapUtil;
import com.dorridex.util.TimeUtils;

import java.util.ArrayList;

/**
 * Ranking list; type 0 shows the formatted exec time in the days view, any other type shows the
 * user's days.
 */
public class RankingAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList rankList;
    /**
     * Package-visible so RankingImageCallback can find the header view tagged with a loaded
     * avatar's URL.
     */
    ListView listView;
    private Bitmap manAvatar;
    private Bitmap womanAvatar;
    /**
     * Scratch field set in getView to womanAvatar or manAvatar; being shared, it only holds the
     * choice for the row currently being drawn.
     */
    private Bitmap currentAvatar;
    private int type;
    public RankingAdapter(Activity activity,ArrayList rankList,ListView listView,int type) {
        super();
        this.activity = activity;
        this.rankList = rankList;
        this.listView = listView;
        this.type = type;
        manAvatar = BitmapFactory.decodeResource(activity.getResources(), R.drawable.default_man);
        womanAvatar = BitmapFactory.decodeResource(activity.getResources(), R.drawable.default_woman);
    }

    public int getCount() {
        return rankList.size();
    }

    public Object getItem(int position) {
        return rankList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        RankingViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.list_niu_man_item, null);
            holder = new RankingViewHolder(this);
            holder.icon = (ImageView) convertView.findViewById(R.id.imageViewIcon);
            holder.position = (TextView) convertView.findViewById(R.id.textViewPosition);
            holder.header = (ImageView) convertView.findViewById(R.id.imageViewHeader);
            holder.nickname = (TextView) convertView.findViewById(R.id.textViewNickname);
            holder.signature = (TextView) convertView.findViewById(R.id.textViewSignature);
            holder.info0 = (TextView) convertView.findViewById(R.id.textViewInfo0);
            holder.days = (TextView) convertView.findViewById(R.id.textViewDays);
            holder.info1 = (TextView) convertView.findViewById(R.id.textViewInfo1);
            convertView.setTag(holder);
        }else{
            holder = (RankingViewHolder) convertView.getTag();
        }
        UserProfile user = (UserProfile)rankList.get(position);
        // The medal icon and the text rank are toggled both ways so recycled rows switch
        // correctly; for example, index 0 shows top1 and index 3 shows the text "4".
        if(position<3){
            holder.icon.setVisibility(View.VISIBLE);
            int[] icons = {R.drawable.top1,R.drawable.top2,R.drawable.top3};
            holder.icon.setImageResource(icons[position]);
            holder.position.setVisibility(View.GONE);
        }else{
            holder.icon.setVisibility(View.GONE);
            holder.position.setVisibility(View.VISIBLE);
            holder.position.setText(""+(position+1));
        }
        String avatarUrl = "http://community.example"+user.avatarPath;
        holder.header.setTag(avatarUrl);
        // Throws if gender is null; any other value than "女", including an empty string, falls
        // back to manAvatar.
        if(user.gender.equals("女")){
            currentAvatar = womanAvatar;
        }else{
            currentAvatar = manAvatar;
        }
        // Throws if avatarUrl is null; an empty value shows the default avatar without
        // loading.
        if(user.avatarPath.length()>0){
            // A bitmap returned at once is drawn here; on null the gender default is shown, and a
            // later delivery goes through RankingImageCallback to whichever view still has this
            // tag.
            Bitmap avatar = TieniuApplication.imageLoader.loadBitmap(avatarUrl, new RankingImageCallback(this));
            if(avatar!=null){
                holder.header.setImageBitmap(BitmapUtil.toCircle(BitmapUtil.scaleToWidth(avatar, TieniuApplication.screenWidth/9)));
            }else{
                holder.header.setImageBitmap(BitmapUtil.toCircle(BitmapUtil.scaleToWidth(currentAvatar, TieniuApplication.screenWidth/9)));
            }
        }else{
            holder.header.setImageBitmap(BitmapUtil.toCircle(BitmapUtil.scaleToWidth(currentAvatar, TieniuApplication.screenWidth/9)));
        }

        holder.nickname.setText(user.nickname);
        holder.signature.setText(user.signature);
        // type is fixed for the adapter, so every row takes the same branch; that is why the info0
        // visibility and the info1 text changed for type 0 never need resetting.
        if(type==0){
            holder.info0.setVisibility(View.GONE);
            holder.days.setText(TimeUtils.formatTime(user.execTime));
            holder.info1.setText(R.string.niuManInfo2);
        }else{
            // days is shown as plain decimal text, so 12 becomes "12".
            holder.days.setText(""+user.days);
        }
        return convertView;
    }

}
