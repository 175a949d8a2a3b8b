/*
 * Handles avatars loaded for MessageAdapter: it looks up the view in listView tagged with the
 * image URL and, if one is still present, draws the image scaled to an eighth of the screen width
 * and circle-cropped with padding 8, as getView does.
 */
package com.dorridex.tieniu.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.dorridex.tieniu.TieniuApplication;
import com.dorridex.util.BitmapUtil;
import com.dorridex.util.ImageCallback;

class MessageImageCallback implements ImageCallback {
    final MessageAdapter adapter;

    MessageImageCallback(MessageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onImageLoaded(Bitmap image, String imageUrl){
        ImageView iv = (ImageView)adapter.listView.findViewWithTag(imageUrl);
        if(iv!=null){
            iv.setImageBitmap(BitmapUtil.toCircleWithPadding(BitmapUtil.scaleToWidth(image, TieniuApplication.screenWidth/8), 8));
        }
    }
}
