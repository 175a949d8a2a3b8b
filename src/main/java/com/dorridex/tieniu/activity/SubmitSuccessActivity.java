package com.dorridex.tieniu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorridex.tieniu.R;
import com.dorridex.tieniu.data.ExecGroup;
import com.dorridex.util.AppUtils;

/**
 * 
 * @ClassName: SubmitSuccessActivity
 * @Description: 提交计划的成功界面
 * 
 */
public class SubmitSuccessActivity extends SuperActivity
{

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        if (v == okButton)
        {
            this.finish();
        }
        else if (v == shareButton)
        {
            AppUtils.share(this, "分享的内容(需修改)");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_success);
        initViews();
    }

    // 确定按钮
    private Button okButton;

    // 分享按钮
    private Button shareButton;

    private TextView infoText;

    private TextView experienceText;

    private TextView earnedMoneyText;

    private void initInfoViews()
    {
        // 提交的内容

        int count = 0;

        // The completed total is the sum of times over every group in the plan, e.g. groups of 3
        // and 5 give 8; no groups gives 0.
        for (int i = 0; i < app.actionGuide.tips.size(); i++)
        {
            ExecGroup range = (ExecGroup)app.actionGuide.tips.get(i);

            count += range.times;
        }

        // The message assumes app.actionGuide and its tips were set before this screen opened; the loop
        // above would fail on a null plan.
        infoText = (TextView)this.findViewById(R.id.textViewInfo);
        infoText.setText("您已完成" + count + "个" + app.actionGuide.name);

        experienceText = (TextView)this.findViewById(R.id.textViewExperience);

        earnedMoneyText = (TextView)this.findViewById(R.id.textViewMoney);

    }

    private void initButtons()
    {
        okButton = (Button)this.findViewById(R.id.buttonOk);
        okButton.setOnClickListener(this);

        shareButton = (Button)this.findViewById(R.id.buttonShare);
        shareButton.setOnClickListener(this);
    }

    protected void initViews()
    {
        initInfoViews();
        initButtons();
    }

}
