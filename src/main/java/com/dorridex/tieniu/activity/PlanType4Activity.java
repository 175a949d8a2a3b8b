/*
 * Shows a grid of three exercise items together with the user's progress counts for this exercise
 * model. onCreate builds the item list first, because the grid adapter is given that list, then
 * the views, then requests the model status (type 54). A successful status reply posts message 0
 * to responseHandler. refreshStats copies the per-item flags, the level and the index into the
 * items and views, and stores whether exercise is enabled. A tap on the grid stores the item in
 * app.actionGuide, and the help, see and history controls open other screens.
 */
package com.dorridex.tieniu.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;

import com.dorridex.b.webservice.WebServiceThread;
import com.dorridex.tieniu.R;
import com.dorridex.tieniu.adapter.ExecGridAdapter;
import com.dorridex.tieniu.api.ApiRequests;
import com.dorridex.tieniu.api.ResponseParser;
import com.dorridex.tieniu.bean.SettingsResponse;
import com.dorridex.tieniu.data.ActionGuide;
import com.dorridex.tieniu.data.CategoryInfo;

public class PlanType4Activity extends SuperActivity implements AdapterView.OnItemClickListener {
	private GridView gridViewMenu;
	private ExecGridAdapter adapter;
	private ArrayList items;
	private Button buttonHelp;
	private TextView textViewDays, textViewNums, textViewSee;
	/**
	 * Both show 0 until a status reply is applied.
	 */
	private int days = 0, nums = 0;
	private SettingsResponse modelStatus;
	private Handler responseHandler = new PlanType4Handler(this);
	
	private void initItems() {
		String[] names = new String[] {
			"心理脱敏", "生理脱敏", "综合脱敏"
		};
		int[] iconIds = {
			R.drawable.plantype4itemicon0, R.drawable.plantype4itemicon1,
				R.drawable.plantype4itemicon2
		};
		items = new ArrayList<ActionGuide>();
		for (int i = 0; i < names.length; i++) {
			ActionGuide bean = new ActionGuide();
			// Indices start at 500, so the three items get 500, 501 and 502;
			// PlanType5ExecIntroActivity sends this index from app.actionGuide in its requests.
			bean.index = i + 500;
			bean.name = names[i];
			bean.image = BitmapFactory.decodeResource(resources, iconIds[i]);
			items.add(bean);
		}
		// The shared exercise data holds the same list object, so changes to items are visible
		// there too.
		app.exerciseData.list = items; // Execution Item List
	}
	private void initMessageViews() {
		currentRequest = new WebServiceThread((byte) 54,
				"getExecModelStatus", ApiRequests.loadExecRecord(app.userProfile,
						app.exerciseData.count, app.exerciseData.position), this, false);
	}
	private void initTitleBar() {
		initBackButton();
		setTitleRes(R.string.menuItemName4);
		setRightButton("历史记录");
	}
	private void initStatsViews() {
		TextView textViewPlanName = (TextView)findViewById(R.id.textViewPlanName);
		textViewPlanName.setText(R.string.menuItemName4);
		textViewPlanName.setText(textViewPlanName.getText());
		textViewDays = (TextView)findViewById(R.id.textViewDays);
		textViewNums = (TextView)findViewById(R.id.textViewNums);
		textViewSee = (TextView)findViewById(R.id.textViewSee);
		textViewSee.setOnClickListener(this);
		textViewDays.setText(days + "");
		textViewNums.setText(nums + "");
	}
	private void initGrid() {
		gridViewMenu = (GridView)findViewById(R.id.gridViewMenu);
		adapter = new ExecGridAdapter(this, items, gridViewMenu);
		gridViewMenu.setAdapter(adapter);
		gridViewMenu.setOnItemClickListener(this);
	}
	private void initHelpButton() {
		buttonHelp = (Button) findViewById(R.id.buttonHelp);
		buttonHelp.setOnClickListener(this);
	}
	final void refreshStats() {
		// Flags are copied only when items exist, and modelStatus.flags needs at least as many
		// entries as items, or indexing it throws.
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				ActionGuide bean = (ActionGuide)items.get(i);
				bean.hasVideo = modelStatus.flags[i];
			}
			// Redraws the grid so the new hasVideo flags show.
			adapter.notifyDataSetChanged();
		}
		// level fills the days view and index fills the counts view.
		days = modelStatus.level;
		nums = modelStatus.index;
		textViewDays.setText(days + "");
		textViewNums.setText(nums + "");
		app.exerciseData.enabled = modelStatus.enabled;
	}
	@Override
	public void onSuccess(byte requestType, String result) {
		super.onSuccess(requestType, result);
		switch (requestType) {
			case 54:
				try {
					modelStatus = ResponseParser.parseExecLockStatus(result);
					if (modelStatus.success) {
						responseHandler.sendEmptyMessage(0);
					} else {
						errorMessage = modelStatus.errorMessage;
						handler.sendEmptyMessage(100);
					}
				} catch (Exception e) {
					// On a parse failure modelStatus keeps its earlier value, and 101 is posted
					// with no error text.
					handler.sendEmptyMessage(101);
				}
				break;
		}
	}
	protected void initViews() {
		initTitleBar();
		initStatsViews();
		initGrid();
		initHelpButton();
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == textViewSee) {
			openActivity(PlanType4ExecModelIntroActivity.class);
		} else if (v == buttonHelp) {
			// A fresh category with id "44" is stored on the app before PostListActivity opens.
			app.categoryInfo = new CategoryInfo();
			app.categoryInfo.id = "44";
			app.categoryInfo.name = "持久锻炼";
			openActivity(PostListActivity.class);
		} else if (v == rightButton) {
			// History needs a logged-in user; with no profile, the login screen opens instead.
			if (app.userProfile == null) {
				openActivity(LoginActivity.class);
			} else {
				openActivity(PersistentExecHistoryActivity.class);
			}
		}
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_type4);
        initItems();
        initViews();
        initMessageViews();
    }
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent == gridViewMenu) {
			ActionGuide act = (ActionGuide)items.get(position);
			app.actionGuide = act;
			// Items whose hasVideo flag is set do not open; the item is still stored in
			// app.actionGuide.
			if (!act.hasVideo) {
				openActivity(PersistentExecActivity.class);
			}
		}
	}
}
