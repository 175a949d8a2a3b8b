/*
 * Receives images loaded for ExecGridAdapter and draws each one, circle-cropped with padding 8 and
 * scaled to a third of the screen width, into the grid view tagged with its URL; if no view
 * carries that tag now, the image is dropped.
 */
package com.dorridex.tieniu.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.dorridex.tieniu.TieniuApplication;
import com.dorridex.util.BitmapUtil;
import com.dorridex.util.ImageCallback;

class ExecImageCallback implements ImageCallback {
    final ExecGridAdapter adapter;

    ExecImageCallback(ExecGridAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onImageLoaded(Bitmap image, String imageUrl){
        ImageView iv = (ImageView)adapter.grid.findViewWithTag(imageUrl);
        if(iv!=null){
            iv.setImageBitmap(BitmapUtil.scaleToWidth(BitmapUtil.toCircleWithPadding(image, 8), TieniuApplication.screenWidth/3));
        }
    }
}
