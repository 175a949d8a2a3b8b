/*
 * Shows the detail text and a video frame for app.actionGuide. The three step strings fill three
 * text views in order, and buildKeyPointsText fills the goal view. A frame taken from the cached
 * video file, when one can be made, is shown at a 16:9 height.
 */
package com.dorridex.tieniu.activity;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorridex.tieniu.R;
import com.dorridex.tieniu.TieniuApplication;
import com.dorridex.util.AppUtils;

public class ExecItemIntroContentActivity extends SuperActivity
{
    private TextView actionText;
    private TextView parseText;
    private TextView goalText;
    private TextView contentText;
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exec_item_intro_content);

        initViews();
    }

    private void initTitleBar()
    {
        initBackButton();
        setTitleText(app.actionGuide.name);
    }

    private void bindViews()
    {
        imageView = (ImageView) findViewById(R.id.imageViewImg);
        actionText = (TextView) findViewById(R.id.textViewAction);
        parseText = (TextView) findViewById(R.id.textViewParse);
        goalText = (TextView) findViewById(R.id.textViewGoal);
        contentText = (TextView) findViewById(R.id.textViewContent);

        // All four texts are set only when exactly three steps exist; otherwise the layout's own
        // text stays. The leading spaces indent the first line of each paragraph.
        if (app.actionGuide.steps != null && app.actionGuide.steps.length == 3)
        {
            actionText.setText("        " + app.actionGuide.steps[0]);
            parseText.setText("        " + app.actionGuide.steps[1]);
            goalText.setText(app.actionGuide.buildKeyPointsText());
            contentText.setText("        " + app.actionGuide.steps[2]);
        }

        // 图片
        Bitmap b = loadThumbnail();
        // The image view is resized only when a thumbnail exists. Example: a width of 1080 gives a
        // height of 607.
        if (b != null)
        {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            lp.height = TieniuApplication.screenWidth * 9 / 16;
            imageView.setLayoutParams(lp);
            imageView.setImageBitmap(b);
        }
    }

    private Bitmap loadThumbnail()
    {
        Bitmap b = null;
        try
        {
            // The thumbnail comes from the cached video file. It returns null when the file is
            // absent, and exceptions are mapped to null as well.
            b = ThumbnailUtils.createVideoThumbnail(Environment.getExternalStorageDirectory() + "/Tieniu/Video/"
                    + AppUtils.getFileName(app.actionGuide.videoUrl), MediaStore.Images.Thumbnails.MINI_KIND);
        }
        catch (Exception e)
        {
            b = null;
        }

        return b;
    }

    protected void initViews()
    {
        initTitleBar();
        bindViews();
    }
}
