/*
 * Runs the settings tab, where the first four list rows open feedback, check for an update, clear
 * cached videos or ask to quit. An update check sends request 46; onSuccess parses it into
 * upgradeInfo and then either signals settingHandler, when an update URL came back, or reports
 * that the app is current. Quitting goes through a confirmation screen under request code 2001,
 * and confirming it finishes every activity in ActivityStack. Code 2002 opens
 * upgradeInfo.updateUrl. The title bar's back and search icons are reused: back opens login or the
 * right sliding menu, and search toggles the main menu and requests the unread count.
 */
package com.dorridex.tieniu.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dorridex.b.webservice.WebServiceThread;
import com.dorridex.tieniu.R;
import com.dorridex.tieniu.adapter.SettingListAdapter;
import com.dorridex.tieniu.api.ApiRequests;
import com.dorridex.tieniu.api.ResponseParser;
import com.dorridex.tieniu.bean.UpgradeResponse;
import com.dorridex.tieniu.data.CategoryInfo;
import com.dorridex.util.ActivityStack;
import com.dorridex.util.BitmapUtil;

import java.io.File;

/**
 * 
 * @ClassName: SettingActivity
 * @Description: 设置Activity
 * 
 */
public class SettingActivity extends SuperActivity implements AdapterView.OnItemClickListener
{
    // 设置列表
    private ListView settingList;

    // 升级信息
    private UpgradeResponse upgradeInfo;

    private Handler settingHandler = new SettingActivityHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initViews();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Runs each time the screen comes back to the front, not only on creation.
        refreshUserInfo();
    }

    protected void initViews()
    {
        initTitleBar();

        this.initSlidingMenu();

        this.initSettingList();

        this.setBottomTab(4);
    }

    private void requestUpgradeInfo()
    {
        // 请求升级信息
        this.currentRequest = new WebServiceThread((byte)46, "Upgrade", ApiRequests.checkVersion(), this, false);
    }

    private void initTitleBar()
    {
        this.initBackButton();

        // The back control becomes a settings icon: its text is hidden, and backImage is rewired
        // to this class's onClick.
        this.backText.setVisibility(View.GONE);
        this.backImage = (ImageView)this.findViewById(R.id.imageViewBack);
        this.backImage.setImageResource(R.drawable.selector_settingicon);
        this.backImage.setOnClickListener(this);

        this.setTitleRes(R.string.bottomTabText4);

        this.initSearchButton();
        this.searchImage.setImageResource(R.drawable.selector_communitymsgicon);

    }

    private void initSettingList()
    {
        // 设置列表
        settingList = (ListView)this.findViewById(R.id.listViewSetting);
        settingList.setSelector(android.R.color.transparent);
        settingList.setOnItemClickListener(this);

        settingList.setAdapter(new SettingListAdapter(this, resources.getStringArray(R.array.settingArray)));
    }

    /**
     * Deletes only the plain files directly inside Tieniu/video on external storage and leaves
     * subfolders alone. Nothing is deleted when external storage isn't mounted, and the image
     * cache is cleared first in every case.
     */
    private void clearVideoCache()
    {
        this.showToast("正在清理，请稍候...");

        BitmapUtil.clearCache();

        try
        {
            String state = Environment.getExternalStorageState();

            // 判断sd是否插入在手机上
            if (Environment.MEDIA_MOUNTED.equals(state))
            {
                String vFolderPath = Environment.getExternalStorageDirectory() + "/Tieniu/video/";

                File videoFolder = new File(vFolderPath);

                File[] videos = videoFolder.listFiles();

                // listFiles returns null when the folder is missing or unreadable, hence the null
                // check.
                if (videos != null && videos.length > 0)
                {
                    for (int i = 0; i < videos.length; i++)
                    {
                        if (videos[i].isFile())
                        {
                            videos[i].delete(); // 删除文件
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
        }

        // This toast shows whether or not any file was deleted, because any exception above is
        // swallowed.
        this.showToast("操作成功");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
        case 2001:
            // 确定退出
            if (resultCode == Activity.RESULT_OK)
            {
                // A confirmed quit closes every activity that ActivityStack tracks, not just this
                // one.
                ActivityStack.finishAll();
            }
            break;
        // The download uses upgradeInfo from an earlier successful reply to code 46.
        case 2002:
            // 是否下载更新
            if (resultCode == Activity.RESULT_OK)
            {
                // 下载更新
                openFile(upgradeInfo.updateUrl);
            }
            break;

        default:
            break;
        }

        // The superclass still receives every result, after this class has handled its own codes.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed()
    {
        // Back first closes an open main menu. Only when neither menu is open does it ask for quit
        // confirmation under code 2001.
        if (slidingMenu.isMenuOpen())
        {
            slidingMenu.closeMenu();
        }
        else if (slidingMenu.isRightOpen())
        {
            slidingMenu.openRightMenu();
        }
        else
        {
            startConfirmActivity(resources.getString(R.string.quitConfirmInfo), 2001);
        }
    }

    @Override
    public void onClick(View v)
    {
        // backImage never reaches super.onClick. Without a logged-in profile it opens login
        // instead of the right menu.
        if (v == backImage)
        {
            // 打开侧边栏菜单或者登录框

            if (app.userProfile == null)
            {
                this.openActivity(LoginActivity.class);
            }
            else
            {
                slidingMenu.openRightMenu();
            }
        }
        else
        {
            if (v == searchImage)
            {
                if (slidingMenu.isMenuOpen())
                {
                    slidingMenu.closeMenu();
                }
                else
                {
                    slidingMenu.openMenu();

                    // The unread count is fetched only when the menu opens and a profile exists.
                    // Its reply arrives in onSuccess as code 20.
                    if (app.userProfile != null)
                    {
                        // 请求当前未读信息数
                        this.requestNotReadMsgNum();
                    }
                }
            }

            // backLayout is kept away from super.onClick. Every other view, searchImage included,
            // is passed on to the superclass.
            if (v != backLayout)
            {
                super.onClick(v);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        if (parent == settingList)
        {
            // Positions map to actions by index, so reordering settingArray changes what each row
            // does.
            switch (position)
            {
            case 0:
                // 建议反馈
                this.openActivity(FeedbackActivity.class);
                break;
            case 1:
                // 检查更新
                this.requestUpgradeInfo();
                break;
            case 2:
                // 清除视频缓存
                this.clearVideoCache();
                break;
            case 3:
                // 退出
                this.startConfirmActivity(resources.getString(R.string.quitConfirmInfo), 2001);
                break;

            default:
                break;
            }
        }

        // Called for every item click, whichever list it came from.
        super.onItemClick(parent, view, position, id);
    }

    @Override
    public void onSuccess(byte requestCode, String result)
    {
        super.onSuccess(requestCode, result);

        switch (requestCode)
        {
        case 46:

            // 升级信息

            try
            {
                // 升级信息
                upgradeInfo = ResponseParser.parseUpdateUrl(result);

                // An empty updateUrl counts as "no update" even when the reply reports success.
                if (upgradeInfo.success && upgradeInfo.updateUrl.length() > 0)
                {
                    settingHandler.sendEmptyMessage(0);
                }
                else
                {
                    this.showToast("当前是最新版本，无需更新");
                }
            }
            catch (Exception e)
            {
                // A parse failure becomes generic error message 101, and upgradeInfo keeps its
                // previous value.
                handler.sendEmptyMessage(101);
            }
            break;
        case 20:

            // 未读信息数
            try
            {
                messageCounts = ResponseParser.parseUnreadCounts(result);

                // An unsuccessful unread-count reply is dropped without any message.
                if (messageCounts.success)
                {
                    settingHandler.sendEmptyMessage(1);
                }
            }
            catch (Exception e)
            {
                handler.sendEmptyMessage(101);
            }
            break;
        default:
            break;
        }
    }
}
