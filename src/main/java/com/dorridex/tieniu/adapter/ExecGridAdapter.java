/*
 * Feeds a grid of ActionGuide entries, padding the cell count to a multiple of three and leaving
 * the padding cells blank. For each real entry, getView shows a scaled in-memory image when the
 * guide carries one. Otherwise it tags the icon view with the image URL and asks the shared image
 * loader, showing the returned bitmap or a circular default icon. ExecImageCallback later finds
 * the icon through that tag in grid and replaces it, and ExecViewHolder caches the cell views
 * between recycles.
 */
package com.dorridex.tieniu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorridex.tieniu.R;
import com.dorridex.tieniu.TieniuApplication;
import com.dorridex.tieniu.data.ActionGuide;
import com.dorridex.util.BitmapUtil;

import java.util.ArrayList;

public class ExecGridAdapter extends BaseAdapter{
    private Context context;
    /**
     * Raw list expected to hold ActionGuide objects; getView casts each element it shows.
     */
    private ArrayList items;
    /**
     * Package-visible so ExecImageCallback can search it for the icon view tagged with a finished
     * image's URL.
     */
    GridView grid;
    /**
     * Decoded once here and reused as the placeholder for every cell whose image is not yet
     * available.
     */
    private Bitmap defaultIcon;
    public ExecGridAdapter(Context context,ArrayList items,GridView grid) {
        super();
        this.context = context;
        this.items = items;
        this.grid = grid;
        defaultIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.execdefaulticon);
    }

    // Pads the count up to a full row of three cells
    public int getCount() {
        // Example: 7 items gives (7+3)/3*3 = 9 cells, 9 items stays 9, and 0 items gives 0; the
        // extra positions are the blank padding cells.
        return items.size()%3==0?items.size():(items.size()+3)/3 * 3;
    }

    public Object getItem(int position) {
        // Returns an empty string for every position, so callers cannot get the ActionGuide
        // through getItem.
        return "";
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ExecViewHolder holder;
        if (convertView == null) {
            holder = new ExecViewHolder(this);
            convertView = LayoutInflater.from(context).inflate(R.layout.item_exec,null);
            holder.icon = (ImageView) convertView.findViewById(R.id.imageViewIcon);
            holder.lock = (ImageView) convertView.findViewById(R.id.imageViewLock);
            holder.name = (TextView) convertView.findViewById(R.id.textViewName);
            convertView.setTag(holder);
        }else {
            holder = (ExecViewHolder) convertView.getTag();
        }
        // Positions at or past items.size() are padding; hiding all three views there also clears
        // whatever a recycled cell showed before.
        if(position<items.size()){
            holder.icon.setVisibility(View.VISIBLE);
            holder.name.setVisibility(View.VISIBLE);
            ActionGuide guide = (ActionGuide) items.get(position);
            String iconPath = "http://community.example"+guide.cover;
            // A guide that already holds an image is scaled to a third of the screen width and
            // shown directly, with no circle crop and no loading.
            if(guide.image!=null){
                holder.icon.setImageBitmap(BitmapUtil.scaleToWidth(guide.image,TieniuApplication.screenWidth/3));
            }else{
                // The URL tag lets the callback locate this view with findViewWithTag; when this
                // branch retags a recycled view, a late result for the older URL no longer finds
                // it.
                holder.icon.setTag(iconPath);
                // A non-null result is drawn right away; on null the circular default icon is
                // shown here, and any image delivered later goes through ExecImageCallback to the
                // view carrying this tag.
                Bitmap icon = TieniuApplication.imageLoader.loadBitmap(iconPath, new ExecImageCallback(this));
                if(icon!=null){
                    holder.icon.setImageBitmap(BitmapUtil.scaleToWidth(BitmapUtil.toCircleWithPadding(icon, 8),TieniuApplication.screenWidth/3));
                }else{
                    holder.icon.setImageBitmap(BitmapUtil.scaleToWidth(BitmapUtil.toCircleWithPadding(defaultIcon,8),TieniuApplication.screenWidth/3));
                }
            }
            // The lock view is visible only for guides with hasVideo and is set in both branches
            // because cells are recycled.
            if(guide.hasVideo){
                holder.lock.setVisibility(View.VISIBLE);
            }else{
                holder.lock.setVisibility(View.GONE);
            }
            holder.name.setText(guide.name);
        }else{
            holder.icon.setVisibility(View.GONE);
            holder.name.setVisibility(View.GONE);
            holder.lock.setVisibility(View.GONE);
        }
        return convertView;
    }
}
