/*
 * Shows the plan description screen: a banner chosen by app.exerciseData.count and sized to the
 * screen width, plus six tag texts taken from app.exerciseData.tags.
 */
package com.dorridex.tieniu.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorridex.tieniu.R;
import com.dorridex.tieniu.TieniuApplication;

public class ExecModelIntroActivity extends SuperActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exec_model_intro);

        initViews();
    }

    private void initTitleBar()
    {
        initBackButton();
        setTitleText("方案详情");
    }

    private void bindViews()
    {
        ImageView image = (ImageView) findViewById(R.id.imageViewImg);
        if (app.exerciseData != null)
        {
            int[] res = new int[] { R.drawable.execmodel0, R.drawable.execmodel1 };
            // count 1 or 2 picks a banner; any other value leaves the background unset.
            if (app.exerciseData.count > 0 && app.exerciseData.count <= res.length) image.setBackgroundResource(res[app.exerciseData.count - 1]);
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) image.getLayoutParams();
        lp.width = TieniuApplication.screenWidth;
        // Keeps the banner's 1080:597 shape. Example: a 720-pixel width gives 720 * 597 / 1080 =
        // 398.
        lp.height = TieniuApplication.screenWidth * 597 / 1080;
        image.setLayoutParams(lp);

        TextView[] textViews = new TextView[] { (TextView) findViewById(R.id.textViewGoal), (TextView) findViewById(R.id.textViewMatch), (TextView) findViewById(R.id.textViewTimeLength),
                (TextView) findViewById(R.id.textViewStrength), (TextView) findViewById(R.id.textViewPosition), (TextView) findViewById(R.id.textViewItems) };

        // Tags are applied only when there are exactly six, one per text view in order; otherwise
        // the layout's text stays.
        if (app.exerciseData != null && app.exerciseData.tags != null && app.exerciseData.tags.length == textViews.length)
        {
            for (int i = 0; i < textViews.length; i++)
            {
                textViews[i].setText(app.exerciseData.tags[i]);
            }
        }
    }

    protected void initViews()
    {
        initTitleBar();
        bindViews();
    }
}
