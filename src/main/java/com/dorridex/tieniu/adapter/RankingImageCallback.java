/*
 * Handles avatars loaded for RankingAdapter: it finds the header view in listView tagged with the
 * image URL and, when one is present, draws the image scaled to a ninth of the screen width and
 * cropped to a circle without padding, as getView does.
 */
package com.dorridex.tieniu.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.dorridex.tieniu.TieniuApplication;
import com.dorridex.util.BitmapUtil;
import com.dorridex.util.ImageCallback;

class RankingImageCallback implements ImageCallback {
    final RankingAdapter adapter;

    RankingImageCallback(RankingAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onImageLoaded(Bitmap image, String imageUrl){
        ImageView iv = (ImageView)adapter.listView.findViewWithTag(imageUrl);
        if(iv!=null){
            iv.setImageBitmap(BitmapUtil.toCircle(BitmapUtil.scaleToWidth(image, TieniuApplication.screenWidth/9)));
        }
    }
}
