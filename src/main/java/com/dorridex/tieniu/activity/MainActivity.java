/*
 * Home screen that shows the user's header, their exercise counts and today's list of exercise
 * items, with a sliding menu behind the title-bar icons. onResume refreshes the user, requests the
 * main data (action 65) when logged in and rebuilds the header, while onCreate runs the upgrade
 * check (action 46) once per process. onSuccess parses each reply and posts to mainHandler: 0 for
 * main data, 1 for unread message counts, 2 for an upgrade URL. A click on a list item turns its
 * index into a level, group and item, fills app.exerciseData and app.actionGuide, and opens the
 * matching exercise screen.
 */
package com.dorridex.tieniu.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorridex.b.webservice.WebServiceThread;
import com.dorridex.tieniu.ExerciseGuide;
import com.dorridex.tieniu.R;
import com.dorridex.tieniu.TieniuApplication;
import com.dorridex.tieniu.adapter.MainAdapter;
import com.dorridex.tieniu.bean.CountListResponse;
import com.dorridex.tieniu.bean.UpgradeResponse;
import com.dorridex.tieniu.data.ActionGuide;
import com.dorridex.tieniu.data.ExerciseData;
import com.dorridex.tieniu.data.SetDescription;
import com.dorridex.tieniu.api.ApiRequests;
import com.dorridex.tieniu.api.ResponseParser;
import com.dorridex.util.ActivityStack;
import com.dorridex.util.BitmapUtil;

public class MainActivity extends SuperActivity implements AdapterView.OnItemClickListener {

	protected void initViews() {
		initTitleBar();
		initSlidingMenu();
		this.bindTopViews();
		this.bindInfoViews();
		setBottomTab(2);
	}
	
	private LinearLayout topLayout;
	
	private TextView daysView;
	
	private TextView execNumView;
	
	private TextView finishExecNumView;
	
	private ListView listView;
	
	private void requestMainData() {
		// Logged-out users send no request; onResume shows the not-logged-in panel for them
		// instead.
		if (app.userProfile != null) {
			currentRequest = new WebServiceThread((byte) 65, "getMainData", ApiRequests.loadMainData(app.userProfile), this, false);
		}
	}
	
	private void checkUpgrade() {
		currentRequest = new WebServiceThread((byte) 46, "Upgrade", ApiRequests.checkVersion(), this, false);
	}
	
	private void initTitleBar() {
		initBackButton();
		// The inherited back image is reused as the settings icon, which is why onClick treats it
		// apart from the base class.
		backImage.setImageResource(R.drawable.selector_settingicon);
		backImage.setOnClickListener(this);
		backText.setVisibility(View.GONE);
		setTitleRes(R.string.app_name);
		initSearchButton();
		searchImage.setImageResource(R.drawable.selector_communitymsgicon);
	}
	
	ImageView mainHeaderImage;
	
	private void refreshHeader() {
		// The header view is looked up on every call, since this runs on each onResume rather than
		// once in initViews.
		mainHeaderImage = (ImageView) findViewById(R.id.imageViewMainHeader);
		mainHeaderImage.setOnClickListener(this);
		
		// Decoded only while still null, so the same default bitmap is reused on later calls.
		if (defaultManBitmap == null) {
			defaultManBitmap = BitmapFactory.decodeResource(resources, R.drawable.default_man);
		}
		
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mainHeaderImage.getLayoutParams();
		// 12 * density / 3 equals 4 * density, for example 12 when density is 3.
		layoutParams.bottomMargin = (int) (12.0 * TieniuApplication.density / 3.0);
		int[] resSize = BitmapUtil.getResourceSize(resources, R.drawable.mainheadericonbg);
		// resSize[0] * 260 / 348 is integer division done first: a width of 300 gives 78000 / 348
		// = 224, and with density 2 the width becomes 224 * 2 / 2.0 = 224; the height is then set
		// equal to it, so the header is square.
		layoutParams.width = (int) (resSize[0] * 260 / 348 * TieniuApplication.density / 2.0);
		layoutParams.height = layoutParams.width;
		mainHeaderImage.setLayoutParams(layoutParams);
		
		if (app.userProfile != null) {
			TextView objText = (TextView) findViewById(R.id.textViewObj);
			
			signatureView = (TextView) findViewById(R.id.textViewSignature);
			signatureView.setOnClickListener(this);
			
			// The exercise goal text replaces the layout's default only when it is exactly two
			// characters long.
			if (app.userProfile.execObj != null && app.userProfile.execObj.length() == 2) {
				objText.setText(app.userProfile.execObj);
			}
			
			// signature must not be null here; an empty one shows the fixed text in the else
			// branch.
			if (app.userProfile.signature.length() > 0) {
				signatureView.setText(app.userProfile.signature);
			} else {
				signatureView.setText("流弊签名神占位 :)");
			}
			
			String url = "http://bbs.forum.example" + app.userProfile.avatarPath;
			
			if (app.userProfile.avatarPath != null && app.userProfile.avatarPath.length() > 0) {
				// A non-null result is scaled to half the screen width and cut into a circle with
				// padding 32; a null result, or no avatar path, falls back to the default figure
				// with padding 16.
				Bitmap dest = TieniuApplication.imageLoader.loadBitmap(url, new MainImageCallback(this));
				
				if (dest != null) {
					dest = BitmapUtil.toCircleWithPadding(BitmapUtil.scaleToWidth(dest, TieniuApplication.screenWidth / 2), 32);
					mainHeaderImage.setImageBitmap(dest);
				} else {
					dest = BitmapUtil.toCircleWithPadding(defaultManBitmap, 16);
					mainHeaderImage.setImageBitmap(dest);
				}
			} else {
				Bitmap dest = BitmapUtil.toCircleWithPadding(defaultManBitmap, 16);
				mainHeaderImage.setImageBitmap(dest);
			}
		} else {
			Bitmap dest = BitmapUtil.toCircleWithPadding(defaultManBitmap, 16);
			mainHeaderImage.setImageBitmap(dest);
			
			// When logged out, all three counters are reset to "0" so figures from an earlier user
			// are cleared.
			if (daysView != null) {
				daysView.setText("0");
			}
			
			if (execNumView != null) {
				execNumView.setText("0");
			}
			
			if (finishExecNumView != null) {
				finishExecNumView.setText("0");
			}
		}
	}
	
	private TextView signatureView;
	
	private void bindTopViews() {
		topLayout = (LinearLayout) findViewById(R.id.layoutTop);
		
		daysView = (TextView) findViewById(R.id.textViewDays);
		execNumView = (TextView) findViewById(R.id.textViewExecNum);
		
		todayTaskButton = (ImageView) findViewById(R.id.imageViewMainTodayTask);
		todayTaskButton.setOnClickListener(this);
		
		finishExecNumView = (TextView) findViewById(R.id.textViewFinishExecNum);
		
		listView = (ListView) findViewById(R.id.listViewMain);
		listView.setSelector(android.R.color.transparent);
		listView.setOnItemClickListener(this);
	}
	
	private CountListResponse mainData;
	
	/**
	 * Static, so it survives new instances of this activity and limits the upgrade check to once
	 * per process.
	 */
	private static boolean hasCheckedUpgrade;
	
	private ImageView todayTaskButton;
	
	@Override
	public void onClick(View v) {
		// Logged out, the settings icon leads to login; logged in, it opens the right menu.
		if (v == backImage) {
			if (app.userProfile == null) {
				openActivity(LoginActivity.class);
			} else {
				slidingMenu.openRightMenu();
			}
		} else if (v == searchImage) {
			// The message icon toggles the sliding menu, and unread counts (reply action 20) are
			// requested only when opening it while logged in.
			if (slidingMenu.isMenuOpen()) {
				slidingMenu.closeMenu();
			} else {
				slidingMenu.openMenu();
				
				if (app.userProfile != null) {
					requestNotReadMsgNum();
				}
			}
		} else if (v == mainHeaderImage || v == signatureView) {
			if (app.userProfile != null) {
				// An empty exercise goal asks the user to complete their profile first, using
				// confirm request code 3001 instead of opening the personal center.
				if (app.userProfile.execObj.length() == 0) {
					startConfirmActivity(resources.getString(R.string.updateUserInfoConfirm), 3001);
				} else {
					openActivity(PersonalCenterActivity.class);
				}
			} else {
				openActivity(LoginActivity.class);
			}
		} else if (v == todayTaskButton) {
			if (app.userProfile != null) {
				if (app.userProfile.execObj.length() == 0) {
					startConfirmActivity(resources.getString(R.string.updateUserInfoConfirm), 3001);
					return;
				} else {
					openActivity(MyExecPlanActivity.class);
				}
			} else {
				openActivity(LoginActivity.class);
			}
		} else if (v == startButton) {
			openActivity(LoginActivity.class);
		}
		
		// super.onClick is not called for the back layout or back image, because here the back
		// image serves as the settings entry.
		if (v != backLayout && v != backImage) {
			super.onClick(v);
		}
	}
	
	private Handler mainHandler = new MainHandler(this);
	
	private UpgradeResponse upgradeData;
	
	/**
	 * Package-visible so mainHandler can call it once action 65 is parsed, and mainData must
	 * already be set. Days come from mainData.count, the exercise total is the size of the list
	 * and the finished count is the number of items with flag set: 5 items with 2 flagged show "5"
	 * and "2".
	 */
	final void refreshCounts() {
		daysView.setText(mainData.count + "");
		execNumView.setText(mainData.items.size() + "");
		int finishedCount = 0;
		
		for (int i = 0; i < mainData.items.size(); i++) {
			if (((ActionGuide) mainData.items.get(i)).flag) {
				finishedCount++;
			}
		}
		
		finishExecNumView.setText(finishedCount + "");
		refreshList();
		
		// An empty list hides the list and shows the no-mission panel; a non-empty one hides the
		// whole info layout.
		if (mainData.items.size() == 0) {
			listView.setVisibility(View.GONE);
			infoLayout.setVisibility(View.VISIBLE);
			notLoginLayout.setVisibility(View.GONE);
			noMissionLayout.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.VISIBLE);
			infoLayout.setVisibility(View.GONE);
		}
	}
	
	private RelativeLayout infoLayout;
	
	private LinearLayout noMissionLayout;
	
	private LinearLayout notLoginLayout;
	
	private Button startButton;
	
	private void bindInfoViews() {
		infoLayout = (RelativeLayout) findViewById(R.id.layoutInfo);
		notLoginLayout = (LinearLayout) findViewById(R.id.layoutNotLogin);
		startButton = (Button) findViewById(R.id.buttonStart);
		startButton.setOnClickListener(this);
		noMissionLayout = (LinearLayout) findViewById(R.id.layoutNoMission);
	}
	
	@Override
	public void onSuccess(byte action, String values) {
		super.onSuccess(action, values);
		
		switch (action) {
		case 20:
			try {
				messageCounts = ResponseParser.parseUnreadCounts(values);
				
				// A reply with success false is dropped without any message, unlike the other
				// actions.
				if (messageCounts.success) {
					mainHandler.sendEmptyMessage(1);
				}
			} catch (Exception ex) {
				handler.sendEmptyMessage(101);
			}
			
			break;
		case 65:
			try {
				mainData = ResponseParser.parseExecDays(values);
				
				if (mainData.success) {
					mainHandler.sendEmptyMessage(0);
				} else {
					errorMessage = mainData.errorMessage;
					
					handler.sendEmptyMessage(100);
				}
			} catch (Exception ex) {
				handler.sendEmptyMessage(101);
			}
			
			break;
		case 46:
			try {
				upgradeData = ResponseParser.parseUpdateUrl(values);
				
				if (upgradeData.success) {
					// Message 2 is posted only when the server reports success with a non-empty
					// update URL.
					if (upgradeData.updateUrl.length() > 0) {
						mainHandler.sendEmptyMessage(2);
					}
				}
			} catch (Exception ex) {
				handler.sendEmptyMessage(101);
			}
			
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		this.initViews();
		
		// The flag is set before the request starts, so even a failed check is not repeated on a
		// later onCreate.
		if (!hasCheckedUpgrade) {
			hasCheckedUpgrade = true;
			this.checkUpgrade();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs refreshUserInfo first so that requestMainData and refreshHeader both see the
		// current app.userProfile.
		refreshUserInfo();
		requestMainData();
		refreshHeader();
		
		if (app.userProfile == null) {
			listView.setVisibility(View.GONE);
			infoLayout.setVisibility(View.VISIBLE);
			notLoginLayout.setVisibility(View.VISIBLE);
			noMissionLayout.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onBackPressed() {
		// The left menu is checked before the right; with neither open, a quit confirmation uses
		// request code 2001.
		if (slidingMenu.isMenuOpen()) {
			slidingMenu.closeMenu();
		} else if (slidingMenu.isRightOpen()) {
			slidingMenu.openRightMenu();
		} else {
			this.startConfirmActivity(resources.getString(R.string.quitConfirmInfo), 2001);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent == listView) {
			// position indexes mainData.items, the same list that refreshList passed to the
			// adapter.
			ActionGuide item = (ActionGuide) mainData.items.get(position);
			
			// Finished items show a toast and return early, so super.onItemClick is skipped for
			// them.
			if (item.flag) {
				showToast("已完成");
				
				return;
			}
			
			app.exerciseData = new ExerciseData();
			// The hundreds digit selects the level: an index of 213 gives 2. Counts outside 1 to 6
			// match no case and only reach super.onItemClick.
			app.exerciseData.count = item.index / 100;
			app.exerciseData.tags = ExerciseGuide.planTags[0];
			
			switch (app.exerciseData.count) {
			case 1:
				app.exerciseData.text = "基础体能锻炼";
				app.exerciseData.tags = ExerciseGuide.planTags[0];
				// buildExecItem reads app.exerciseData.count, so the count must be set before this
				// call.
				app.actionGuide = buildExecItem(item.index);
				this.openActivity(ExecItemIntroActivity.class);
				break;
			case 2:
				app.exerciseData.text = "体能提高锻炼";
				app.exerciseData.tags = ExerciseGuide.planTags[1];
				app.actionGuide = buildExecItem(item.index);
				this.openActivity(ExecItemIntroActivity.class);
				break;
			// Levels 3 and 4 set only the text and show a toast; nothing opens.
			case 3: app.exerciseData.text = "体能挑战锻炼"; this.showToast("级别未达到"); break;
			case 4: app.exerciseData.text = "体能极限锻炼"; this.showToast("级别未达到"); break;
			case 5:
				app.exerciseData.text = "持久锻炼";
				// For level 5 the list item itself becomes the shared action guide, with its own
				// seconds.
				app.actionGuide = item;
				app.actionGuide.seconds = item.seconds;
				this.openActivity(PersistentExecActivity.class);
				break;
			case 6:
				app.actionGuide = new ActionGuide();
				app.actionGuide.name = "PC肌锻炼";
				app.actionGuide.index = 600;
				app.actionGuide.description = resources.getString(R.string.planType5ActionInfo);
				String[] labels = {"初级标准", "中级标准", "升级标准"};
				
				// labels holds three entries, so ExerciseGuide.pcStandards may have at most three
				// rows, and pcExtras needs at least as many.
				for (int i = 0; i < ExerciseGuide.pcStandards.length; i++) {
					SetDescription standard = new SetDescription();
					standard.label = labels[i];
					standard.mode = ExerciseGuide.pcStandards[i][0];
					standard.value = ExerciseGuide.pcStandards[i][1];
					standard.extra = ExerciseGuide.pcExtras[i];
					app.actionGuide.keyPoints.add(standard);
				}
				
				openActivity(PlanType5ExecIntroActivity.class);
				break;
			}
		}
		
		super.onItemClick(parent, view, position, id);
	}
	
	private void refreshList() {
		if (mainData != null) {
			listView.setAdapter(new MainAdapter(this, mainData.items));
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// Both cases act only on RESULT_OK; 2002 opens upgradeData.updateUrl, so it relies on
			// an earlier action-46 reply.
			switch (requestCode) {
			case 2001:
				ActivityStack.finishAll();
				break;
			case 2002:
				openFile(upgradeData.updateUrl);
				break;
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	// The index encodes the level, the group and the item as its hundreds, tens and units digits.
	private ActionGuide buildExecItem(int index) {
		// Needs app.exerciseData set, with count equal to index / 100, and also stores the group
		// digit in app.exerciseData.position.
		ActionGuide item = new ActionGuide();
		item.index = index;
		// Indexed as [level - 1][group][item], so only levels 1 and 2, groups 0 to 2 and items 0
		// to 5 have an icon; any other indices throw.
		final int[][][] iconIds = new int[][][] {
				{
				{R.drawable.execitem100, R.drawable.execitem101, R.drawable.execitem102, R.drawable.execitem103, R.drawable.execitem104, R.drawable.execitem105},
				{R.drawable.execitem110, R.drawable.execitem111, R.drawable.execitem112, R.drawable.execitem113, R.drawable.execitem114, R.drawable.execitem115},
				{R.drawable.execitem120, R.drawable.execitem121, R.drawable.execitem122, R.drawable.execitem123, R.drawable.execitem124, R.drawable.execitem125}
				},
				{
				{R.drawable.execitem200, R.drawable.execitem201, R.drawable.execitem202, R.drawable.execitem203, R.drawable.execitem204, R.drawable.execitem205},
				{R.drawable.execitem210, R.drawable.execitem211, R.drawable.execitem212, R.drawable.execitem213, R.drawable.execitem214, R.drawable.execitem215},
				{R.drawable.execitem220, R.drawable.execitem221, R.drawable.execitem222, R.drawable.execitem223, R.drawable.execitem224, R.drawable.execitem225}
				}
		};
		
		// Only levels 1 and 2 are filled in; any other level returns an item that carries only its
		// index.
		switch (index / 100) {
		case 1:
		case 2:
			// For index 213 the group is 213 / 10 % 10 = 1 and the item is 213 % 10 = 3, so the
			// name, intro, steps and icon all come from entry [1][1][3].
			app.exerciseData.position = index / 10 % 10;
			String[] names = ExerciseGuide.itemNames[app.exerciseData.count - 1][app.exerciseData.position];
			int j = index % 10;
			item.name = names[j];
			item.description = ExerciseGuide.itemIntros[app.exerciseData.count - 1][app.exerciseData.position][j];
			item.steps = ExerciseGuide.itemSteps[app.exerciseData.count - 1][app.exerciseData.position][j];
			item.image = BitmapFactory.decodeResource(resources, iconIds[app.exerciseData.count - 1][app.exerciseData.position][j]);
			String[] types = {"初级标准", "中级标准", "升级标准"};
			
			// Each target row gives a mode and a value; types has three labels, so an item may
			// have at most three targets.
			for (int i = 0; i < ExerciseGuide.arrayAllTrainTarget[app.exerciseData.count - 1][app.exerciseData.position][j].length; i++) {
				int[] target = ExerciseGuide.arrayAllTrainTarget[app.exerciseData.count - 1][app.exerciseData.position][j][i];
				SetDescription standard = new SetDescription();
				standard.label = types[i];
				standard.mode = target[0];
				standard.value = target[1];
				item.keyPoints.add(standard);
			}
			break;
		}
		
		return item;
	}
}
