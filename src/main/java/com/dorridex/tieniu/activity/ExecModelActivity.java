/*
 * Lists the exercise items of one plan tab in a grid and handles unlocking them. buildItems
 * creates one ActionGuide per item from the static ExerciseGuide tables for app.exerciseData.count
 * and position, each with one SetDescription per level, and shares the list through
 * app.exerciseData.list. After the grid is built, request 0x36 fetches status flags and two header
 * numbers, and applyModelInfoData writes them into the items and header. Tapping an item whose
 * hasVideo is set asks for confirmation and then sends unlock request 0x37. Other items open login
 * or the item screen. Switching tabs changes position and repeats the build and the status
 * request.
 */
package com.dorridex.tieniu.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dorridex.b.webservice.WebServiceThread;
import com.dorridex.tieniu.ExerciseGuide;
import com.dorridex.tieniu.R;
import com.dorridex.tieniu.adapter.ExecGridAdapter;
import com.dorridex.tieniu.api.ApiRequests;
import com.dorridex.tieniu.api.ResponseParser;
import com.dorridex.tieniu.bean.BaseResponse;
import com.dorridex.tieniu.bean.SettingsResponse;
import com.dorridex.tieniu.data.ActionGuide;
import com.dorridex.tieniu.data.SetDescription;
import com.dorridex.util.AppUtils;

import java.util.ArrayList;

public class ExecModelActivity extends SuperActivity implements OnItemClickListener, OnCheckedChangeListener
{
    /**
     * Read from the intent extra "type" (default 0); bindHeader uses it to pick one of four plan
     * names.
     */
    private int modelType;
    /**
     * Both header numbers start at 0 until the status reply sets them from modelInfo.level and
     * modelInfo.index.
     */
    private int days = 0;
    private int count = 0;
    private TextView daysText;
    private TextView countText;
    private GridView gridView;
    private TextView seeText;
    private Button shareButton;
    private ExecGridAdapter adapter;
    /**
     * Last status reply. Its flags array is read by position, one entry per item.
     */
    private SettingsResponse modelInfo;
    private BaseResponse unlockResult;
    private ArrayList<ActionGuide> items;
    private Handler modelHandler = new ExecModelHandler(this);

    /**
     * Runs after a successful unlock. It clears hasVideo on app.actionGuide, the object
     * onItemClick took from items, so the refreshed grid shows the change.
     */
    final void onUnlockSuccess()
    {
        showToast("操作成功");
        app.actionGuide.hasVideo = false;
        adapter.notifyDataSetChanged();
    }

    /**
     * Sends the status request for the current count and position.
     */
    private void initViews()
    {
        // Id 0x36 is parsed by parseExecLockStatus and applied through modelHandler message 0.
        // A status request still under way is for the tab shown before, so its reply is dropped.
        if (currentRequest != null && currentRequest.requestCode == 0x36)
        {
            currentRequest.cancelled = true;
        }
        this.currentRequest = new WebServiceThread((byte) 0x36, "getExecModelStatus",
                ApiRequests.loadExecRecord(app.userProfile, app.exerciseData.count, app.exerciseData.position), this, false);
    }

    private void applyModelInfo()
    {
        // The unlock targets app.actionGuide, which onItemClick sets before asking for
        // confirmation.
        this.currentRequest = new WebServiceThread((byte) 0x37, "unlockExecItem",
                ApiRequests.submitExecItem(app.userProfile, app.exerciseData.count, app.actionGuide.index, app.exerciseData.position), this, false);
    }

    private void initTitle()
    {
        initBackButton();
        setTitleRes(R.string.menuItemName0);

        bindTabListeners();
    }

    private void bindTabListeners()
    {
        int[] tabIds = new int[] { R.id.radioTitleTab0, R.id.radioTitleTab1, R.id.radioTitleTab2 };
        // All three tabs report to onCheckedChanged.
        for (int i = 0; i < tabIds.length; i++)
        {
            ((RadioButton) findViewById(tabIds[i])).setOnCheckedChangeListener(this);
        }
    }

    private void bindHeader()
    {
        TextView planNameText = (TextView) findViewById(R.id.textViewPlanName);
        // Types 0 to 3 choose a plan name; any other type leaves the layout's text.
        switch (modelType)
        {
        case 0:
            planNameText.setText(R.string.menuItemName0);
            break;
        case 1:
            planNameText.setText(R.string.menuItemName1);
            break;
        case 2:
            planNameText.setText(R.string.menuItemName2);
            break;
        case 3:
            planNameText.setText(R.string.menuItemName3);
            break;
        default:
            break;
        }

        planNameText.setText(planNameText.getText());

        daysText = (TextView) findViewById(R.id.textViewDays);
        countText = (TextView) findViewById(R.id.textViewNums);
        seeText = (TextView) findViewById(R.id.textViewSee);
        seeText.setOnClickListener(this);

        daysText.setText(new StringBuilder(String.valueOf(days)).toString());
        countText.setText(new StringBuilder(String.valueOf(count)).toString());
    }

    private void setupGrid()
    {
        buildItems();
        // The list is published through app.exerciseData so later screens read the same item objects.
        app.exerciseData.list = items;

        // Runs again on every tab switch, so each switch creates a new adapter over the newly
        // built list.
        gridView = (GridView) findViewById(R.id.gridViewMenu);
        adapter = new ExecGridAdapter(this, items, gridView);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }

    private void buildItems()
    {
        items = new ArrayList<ActionGuide>();

        // count is 1-based and position 0-based: count 1 with position 2 reads itemNames[0][2].
        // The image table covers count 1 to 2, three positions and six items each.
        String[] combination = ExerciseGuide.itemNames[app.exerciseData.count - 1][app.exerciseData.position];
        String[] levelNames = new String[] { "初级标准", "中级标准", "升级标准" };
        int[][][] img = new int[][][] {
                { { R.drawable.execitem100, R.drawable.execitem101, R.drawable.execitem102, R.drawable.execitem103, R.drawable.execitem104, R.drawable.execitem105 },
                        { R.drawable.execitem110, R.drawable.execitem111, R.drawable.execitem112, R.drawable.execitem113, R.drawable.execitem114, R.drawable.execitem115 },
                        { R.drawable.execitem120, R.drawable.execitem121, R.drawable.execitem122, R.drawable.execitem123, R.drawable.execitem124, R.drawable.execitem125 } },
                { { R.drawable.execitem200, R.drawable.execitem201, R.drawable.execitem202, R.drawable.execitem203, R.drawable.execitem204, R.drawable.execitem205 },
                        { R.drawable.execitem210, R.drawable.execitem211, R.drawable.execitem212, R.drawable.execitem213, R.drawable.execitem214, R.drawable.execitem215 },
                        { R.drawable.execitem220, R.drawable.execitem221, R.drawable.execitem222, R.drawable.execitem223, R.drawable.execitem224, R.drawable.execitem225 }, } };
        for (int i = 0; i < combination.length; i++)
        {
            ActionGuide item = new ActionGuide();
            // Example: count 1, position 2 and item 3 give 123. The id stays unique while position
            // and item are below 10.
            item.index = app.exerciseData.count * 100 + app.exerciseData.position * 10 + i; // 唯一
            item.name = combination[i];
            item.description = ExerciseGuide.itemIntros[app.exerciseData.count - 1][app.exerciseData.position][i];
            item.steps = ExerciseGuide.itemSteps[app.exerciseData.count - 1][app.exerciseData.position][i]; // 动作，解析，内容的文字数组
            item.image = BitmapFactory.decodeResource(resources, img[app.exerciseData.count - 1][app.exerciseData.position][i]);

            // Adds one SetDescription per target level. Each value pair is mode then value, and
            // the label comes from levelNames, which names three levels.
            for (int j = 0; j < ExerciseGuide.arrayAllTrainTarget[app.exerciseData.count - 1][app.exerciseData.position][i].length; j++)
            {
                int[] value = ExerciseGuide.arrayAllTrainTarget[app.exerciseData.count - 1][app.exerciseData.position][i][j];
                SetDescription set = new SetDescription();
                set.label = levelNames[j];
                set.mode = value[0];
                set.value = value[1];
                item.keyPoints.add(set);
            }

            items.add(item);
        }

        app.exerciseData.list = items;
    }

    private void bindShareButton()
    {
        shareButton = (Button) findViewById(R.id.buttonShareToFriend);
        shareButton.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (resultCode == Activity.RESULT_OK)
        {
            switch (requestCode)
            {
            // 1001 is the unlock confirmation from onItemClick; OK sends the unlock request for
            // app.actionGuide.
            case 1001:
                applyModelInfo();
                break;

            default:
                break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Needs modelInfo.flags to hold at least one entry per item. It copies the flags into
     * hasVideo, refreshes the grid and header numbers, and stores enabled in app.exerciseData.
     */
    final void applyModelInfoData()
    {
        if (items != null)
        {
            for (int i = 0; i < items.size(); i++)
            {
                items.get(i).hasVideo = modelInfo.flags[i];
            }
            adapter.notifyDataSetChanged();
        }

        days = modelInfo.level;
        count = modelInfo.index;
        daysText.setText(new StringBuilder(String.valueOf(days)).toString());
        countText.setText(new StringBuilder(String.valueOf(count)).toString());
        app.exerciseData.enabled = modelInfo.enabled;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        if (parent == gridView)
        {
            ActionGuide item = items.get(position);
            app.actionGuide = item;
            // An item with hasVideo set must be unlocked first. Without a logged-in user, the
            // login screen opens instead of the item screen.
            if (item.hasVideo)
            {
                startConfirmActivity("确定要花200金币解锁该项目吗？", 1001);
            }
            else if (app.userProfile == null)
            {
                openActivity(LoginActivity.class);
            }
            else
            {
                openActivity(ExecItemIntroActivity.class);
            }
        }
    }

    @Override
    public void onSuccess(byte resId, String result)
    {
        super.onSuccess(resId, result);

        switch (resId)
        {
        // 0x36 replies go to modelHandler message 0 and 0x37 replies to message 1. Failures use
        // the shared handler's message 100 for server errors and 101 for parse errors.
        case 0x36:
            try
            {
                modelInfo = ResponseParser.parseExecLockStatus(result);
                if (modelInfo.success)
                {
                    modelHandler.sendEmptyMessage(0);
                }
                else
                {
                    this.errorMessage = modelInfo.errorMessage;
                    handler.sendEmptyMessage(100);
                }
            }
            catch (Exception e)
            {
                handler.sendEmptyMessage(101);
            }
            break;
        case 0x37:
            try
            {
                unlockResult = ResponseParser.parseResult(result);
                if (unlockResult.success)
                {
                    modelHandler.sendEmptyMessage(1);
                }
                else
                {
                    this.errorMessage = unlockResult.errorMessage;
                    handler.sendEmptyMessage(100);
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

    /**
     * Builds the screen in order: title and tabs, header, grid, share button. The header text
     * views must exist before a status reply writes to them.
     */
    protected void initScreenMetrics()
    {
        initTitle();
        bindHeader();
        setupGrid();
        bindShareButton();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exec_model);

        Intent intent = getIntent();
        modelType = intent.getIntExtra("type", 0);

        initScreenMetrics();
        // The status request is sent after the grid and item list exist, which applyModelInfoData
        // reads.
        initViews();
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        if (v == seeText)
        {
            openActivity(ExecModelIntroActivity.class);
        }
        else if (v == shareButton)
        {
            AppUtils.share(this, resources.getString(R.string.shareToFriendContent));
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // Only the newly checked tab acts here; the tab being unchecked also calls this method,
        // with false.
        if (isChecked)
        {
            switch (buttonView.getId())
            {
            case R.id.radioTitleTab0:
                app.exerciseData.position = 0;
                setupGrid();
                initViews();
                break;
            case R.id.radioTitleTab1:
                app.exerciseData.position = 1;
                setupGrid();
                initViews();
                break;
            case R.id.radioTitleTab2:
                app.exerciseData.position = 2;
                setupGrid();
                initViews();
                break;
            default:
                break;
            }
        }
    }
}
