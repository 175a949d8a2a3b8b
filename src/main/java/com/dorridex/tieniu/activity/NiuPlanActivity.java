/*
 * Builds a screen with an ad pager, a row of page dots and six plan items, under a header with
 * sliding menus. onCreate builds the views, sends request 53 once, and starts this Runnable. The
 * Runnable posts message 30 to planHandler every five seconds until onDestroy clears running.
 * onResume sends request 59 when a user is logged in. onSuccess parses responses 20, 53 and 59
 * into messageCounts, adData and planData and posts messages to planHandler. updateItemInfo and
 * updateItemStatus redraw the ads, item counts and status icons from that state. Clicks on ads and
 * items fill fields on app before the next activity opens.
 */
package com.dorridex.tieniu.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorridex.b.webservice.WebServiceThread;
import com.dorridex.tieniu.ExerciseGuide;
import com.dorridex.tieniu.R;
import com.dorridex.tieniu.TieniuApplication;
import com.dorridex.tieniu.adapter.DotIndicatorAdapter;
import com.dorridex.tieniu.adapter.PagerAdapter;
import com.dorridex.tieniu.api.ApiRequests;
import com.dorridex.tieniu.api.ResponseParser;
import com.dorridex.tieniu.bean.GroupCountsResponse;
import com.dorridex.tieniu.bean.StringMatrixResponse;
import com.dorridex.tieniu.data.ActionGuide;
import com.dorridex.tieniu.data.Post;
import com.dorridex.tieniu.data.ExerciseData;
import com.dorridex.tieniu.data.ImageInfo;
import com.dorridex.tieniu.data.SetDescription;
import com.dorridex.util.ActivityStack;

import java.util.ArrayList;
import java.util.List;

public class NiuPlanActivity extends SuperActivity implements Runnable {

	/**
	 * Rebuilt by every setupDots call; its selectedIndex is the ad page that nextAd advances from.
	 */
	DotIndicatorAdapter dotAdapter;

	private ViewPager adPager = null;

	private GridView dotGrid;

	private View[] adViews;

	private TextView titleTab;

	private RelativeLayout itemLayouts[];

	private TextView itemInfoTexts[];

	private ImageView itemStatusIcons[];

	/**
	 * Parsed result of request 53; it holds the ad list and the per-item counts, and stays null
	 * until a response arrives.
	 */
	private GroupCountsResponse adData;

	/**
	 * Parsed result of request 59; its text chooses which status icons updateItemStatus shows.
	 */
	private StringMatrixResponse planData;

	private Bitmap defaultBitmap;

	private Handler planHandler = new NiuPlanHandler(this);
	
	/**
	 * Loop flag for run; onDestroy sets it to false.
	 */
	private boolean running = true;

	private void setupDots(int numDots) {
		dotGrid = (GridView) this.findViewById(R.id.gridViewDot);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dotGrid
				.getLayoutParams();
		// The dot grid is 22 dp per dot; e.g. 3 dots at density 2.0 give 132 pixels, centred
		// horizontally.
		params.width = (int) (numDots * 22 * TieniuApplication.density);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);

		dotGrid.setLayoutParams(params);
		dotGrid.setNumColumns(numDots);

		dotAdapter = new DotIndicatorAdapter(this, numDots);
		dotGrid.setAdapter(dotAdapter);
	}

	/**
	 * Request 53 carries no parameters; its reply is handled in onSuccess.
	 */
	private void requestExecSummary() {
		currentRequest = new WebServiceThread((byte) 53,
				"getExecTotalSummary", null, this, false);
	}

	private void requestPlan() {
		// Request 59 is built from app.userProfile, so onResume sends it only when a profile
		// exists.
		currentRequest = new WebServiceThread((byte) 59, "getMyExecPlan",
				ApiRequests.loadMyExecPlan(app.userProfile), this, false);
	}

	private void initHeader() {
		initBackButton();
		backText.setVisibility(View.GONE);
		backImage = (ImageView) this.findViewById(R.id.imageViewBack);
		backImage.setImageResource(R.drawable.selector_settingicon);
		backImage.setOnClickListener(this);

		setTitleRes(R.string.bottomTabText0);
		
		initSearchButton();
		searchImage.setImageResource(R.drawable.selector_communitymsgicon);

		// Title tab clicks go to onClick, which chooses between login, a profile-update prompt and
		// the plan screen.
		titleTab = (TextView) this.findViewById(R.id.radioTitleTab1);
		titleTab.setOnClickListener(this);
	}

	private void initAds() {
		LayoutInflater mInflater = getLayoutInflater();

		adPager = (ViewPager) this.findViewById(R.id.viewPagerAd);

		List<View> views = new ArrayList<View>();

		// initAds runs again from updateItemInfo, so the old pages are cleared before a new
		// adapter is set.
		adPager.removeAllViews();

		// Without ad data (as during onCreate, before request 53 returns), a single blank page and
		// one dot are shown.
		if (adData == null || adData.ads.size() == 0) {
			adViews = new View[1];

			for (int i = 0; i < adViews.length; i++) {
				adViews[i] = mInflater.inflate(R.layout.item_ad, null);
				views.add(adViews[i]);
			}

			adPager.setAdapter(new PagerAdapter(views));

			setupDots(1);
		} else {
			// Shown in place of any ad image that the loader does not return right away.
			defaultBitmap = BitmapFactory.decodeResource(this.resources,
					R.drawable.menubardefault);

			// At most 3 pages are inflated, but the array uses the full group size; entries past
			// index 2 stay null. The dots follow the pages.
			adViews = new View[adData.ads.size()];

			for (int i = 0; i < 3 && i < adData.ads.size(); i++) {
				adViews[i] = mInflater.inflate(R.layout.item_ad, null);

				final ImageView imageViewAd = (ImageView) adViews[i]
						.findViewById(R.id.imageViewAd);

				imageViewAd.setScaleType(ImageView.ScaleType.FIT_XY);

				ImageInfo adInfo = (ImageInfo) adData.ads.get(i);

				// The ad's imageUrl is a path appended to a fixed host prefix.
				String url = "http://bbs.example" + adInfo.imageUrl;

				// When the loader has no bitmap to return now, it gets a callback that holds this
				// image view.
				Bitmap bitmap = TieniuApplication.imageLoader.loadBitmap(url, new NiuPlanImageCallback(
						this, imageViewAd));

				if (bitmap != null) {
					imageViewAd.setImageBitmap(bitmap);
				} else {
					imageViewAd.setImageBitmap(defaultBitmap);
				}

				// Page clicks reach onClick, which finds the page's index in adViews to choose the
				// ad.
				adViews[i].setOnClickListener(this);

				views.add(adViews[i]);
			}
			adPager.setAdapter(new PagerAdapter(views));
			setupDots(views.size());
		}

		adPager.setOnPageChangeListener(new NiuPlanPageChangeListener(this));

		ViewGroup.LayoutParams params = adPager.getLayoutParams();
		// The pager is 5/12 of the screen width tall; e.g. a 720-pixel screen gives 300 pixels.
		params.height = TieniuApplication.screenWidth * 5 / 12;
		adPager.setLayoutParams(params);
	}

	/**
	 * Fills three parallel arrays, so index i means the same item in the click handler, the counts
	 * and the status icons.
	 */
	private void initItems() {
		int layoutIds[] = { R.id.layoutItem0, R.id.layoutItem1,
				R.id.layoutItem2, R.id.layoutItem3, R.id.layoutItem4,
				R.id.layoutItem5 };

		int infoTextIds[] = { R.id.textViewItemInfo0, R.id.textViewItemInfo1,
				R.id.textViewItemInfo2, R.id.textViewItemInfo3,
				R.id.textViewItemInfo4, R.id.textViewItemInfo5 };

		int imageStatusIds[] = { R.id.imageViewMenuStatus0,
				R.id.imageViewMenuStatus1, R.id.imageViewMenuStatus2,
				R.id.imageViewMenuStatus3, R.id.imageViewMenuStatus4,
				R.id.imageViewMenuStatus5 };

		itemLayouts = new RelativeLayout[layoutIds.length];
		itemInfoTexts = new TextView[infoTextIds.length];
		itemStatusIcons = new ImageView[imageStatusIds.length];

		for (int i = 0; i < layoutIds.length; i++) {
			itemLayouts[i] = (RelativeLayout) this.findViewById(layoutIds[i]);
			itemLayouts[i].setOnClickListener(this);

			itemInfoTexts[i] = (TextView) this.findViewById(infoTextIds[i]);

			itemStatusIcons[i] = (ImageView) this.findViewById(imageStatusIds[i]);
		}
	}

	final void nextAd() {
		if (dotAdapter != null) {
			int count = dotAdapter.getCount();

			// Wraps around; e.g. with 3 dots and index 2 selected, the next index is (2 + 1) % 3 =
			// 0.
			int selectedIndex = (dotAdapter.selectedIndex + 1) % count;

			// The pager and the dots are moved to the same index so they stay in step.
			adPager.setCurrentItem(selectedIndex);

			dotAdapter.setSelectedIndex(selectedIndex);
			dotAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Rebuilds the ad pages from the new data, then writes counts[0..5] into the six item texts;
	 * counts must have at least six entries.
	 */
	final void updateItemInfo() {
		if (adData != null) {
			initAds();
			// Skipped until initItems has built all six text views.
			if (itemInfoTexts != null && itemInfoTexts.length == 6) {
				for (int i = 0; i < itemInfoTexts.length; i++) {
					itemInfoTexts[i].setText(adData.counts[i]
							+ resources.getString(R.string.menuItemInfo));
				}
			}
		}
	}

	final void updateItemStatus() {
		if (planData != null) {
			String plan = planData.text;

			// The prefixes are tested in order: the first shows only icon 0, the second only icon
			// 1, and the third shows icons 4 and 5. Plan text matching none of them leaves the
			// icons as they were.
			if (plan.startsWith("基础")) {
				for (int i = 0; i < itemStatusIcons.length; i++) {
					if (i == 0) {
						itemStatusIcons[i].setVisibility(View.VISIBLE);
					} else {
						itemStatusIcons[i].setVisibility(View.GONE);
					}
				}
			} else if (plan.startsWith("体能提高")) {
				for (int i = 0; i < itemStatusIcons.length; i++) {
					if (i == 1) {
						itemStatusIcons[i].setVisibility(View.VISIBLE);
					} else {
						itemStatusIcons[i].setVisibility(View.GONE);
					}
				}
			} else if (plan.startsWith("持久")) {
				for (int i = 0; i < itemStatusIcons.length; i++) {
					if (i == 4 || i == 5) {
						itemStatusIcons[i].setVisibility(View.VISIBLE);
					} else if (plan.indexOf("基础体能") != -1 && i == 0) {
						itemStatusIcons[i].setVisibility(View.VISIBLE);
					} else if (plan.indexOf("体能提高") != -1 && i == 1) {
						itemStatusIcons[i].setVisibility(View.VISIBLE);
					} else {
						itemStatusIcons[i].setVisibility(View.GONE);
					}
				}
			}
		}
	}

	protected void initViews() {
		initHeader();
		initSlidingMenu();
		// adData is still null here, so initAds builds the one-page placeholder.
		initAds();
		initItems();
		setBottomTab(0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_niu_plan);

		initViews();

		// The summary is fetched once per creation, not on each resume.
		requestExecSummary();

		// Starts run on a new thread, which posts the periodic 30 message.
		new Thread(this).start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// The loop stops only after its current sleep, so one more message 30 can arrive up to
		// five seconds after destroy.
		running = false;
	}

	@Override
	public void onResume() {
		super.onResume();

		refreshUserInfo();

		// Each resume of a logged-in user sends request 59, so the status icons follow plan
		// changes.
		if (app.userProfile != null) {
			requestPlan();
		}
	}

	@Override
	public void onSuccess(byte requestCode, String message) {
		super.onSuccess(requestCode, message);

		try {
			switch (requestCode) {
			case 20:	
				// Success posts 1 to planHandler; a parse exception goes to the catch below.
				messageCounts = ResponseParser.parseUnreadCounts(message);
				
				if (messageCounts.success) {
					planHandler.sendEmptyMessage(1);
				}
				
				break;
			case 53:
				// Success posts 0 to planHandler; a failed result is dropped without a message.
				adData = ResponseParser.parseExecStats(message);

				if (adData.success) {
					planHandler.sendEmptyMessage(0);
				}

				break;
			case 59:
				planData = ResponseParser.parseExecPlan(message);

				if (planData.success) {
					planHandler.sendEmptyMessage(2);
				} else {
					// The server's error text goes through errorMessage for the shared handler to
					// show with message 100.
					errorMessage = planData.errorMessage;
					handler.sendEmptyMessage(100);
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			// Any exception thrown while parsing or handling a reply posts 101 to the shared
			// handler.
			handler.sendEmptyMessage(101);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 2001:
				// 2001 is the quit confirmation started from onBackPressed; other codes, such as
				// 3001, go only to super.
				ActivityStack.finishAll();
				break;
			default:
				break;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		if (slidingMenu.isMenuOpen()) {
			slidingMenu.closeMenu();
		} else if (slidingMenu.isRightOpen()) {
			slidingMenu.openRightMenu();
		} else {
			startConfirmActivity(
					resources.getString(R.string.quitConfirmInfo), 2001);
		}
	}

	@Override
	public void onClick(View view) {
		if (view == backImage) {
			if (app.userProfile == null) {
				openActivity(LoginActivity.class);
			} else {
				slidingMenu.openRightMenu();
			}
		} else {
			if (view == searchImage) {
				if (slidingMenu.isMenuOpen()) {
					slidingMenu.closeMenu();
				} else {
					slidingMenu.openMenu();
					if (app.userProfile != null) {
						requestNotReadMsgNum();
					}
				}
			} else if (view == titleTab) {
				if (app.userProfile == null) {
					openActivity(LoginActivity.class);
				} else if (app.userProfile.execObj.length() == 0) {
					startConfirmActivity(
							resources.getString(R.string.updateUserInfoConfirm),
							3001);
				} else {
					openActivity(MyExecPlanActivity.class);
				}
			} else {
				// adViews has one slot per ad but only the first three are filled; the empty slots
				// never match a clicked view, and index i picks ads.get(i).
				if (adData != null && adData.ads != null
						&& adData.ads.size() > 0 && adViews != null) {
					for (int i = 0; i < adViews.length; i++) {
						if (view == adViews[i]) {
							// 跳转至关联id的文章
							ImageInfo adInfo = (ImageInfo) adData.ads.get(i);

							// A new Post with only its id set is handed to PostContentActivity
							// through app.post.
							app.post = new Post();
							app.post.id = adInfo.itemId;

							openActivity(PostContentActivity.class);

							// Returning here stops the click from reaching SuperActivity.onClick.
							return;
						}
					}
				}

				for (int i = 0; i < itemLayouts.length; i++) {
					if (view == itemLayouts[i]) {
						// 进入计划页
						app.exerciseData = new ExerciseData();
						// count is the item number 1–6; tags defaults to the first plan tag set,
						// and cases 0 and 1 set it explicitly.
						app.exerciseData.count = i + 1;
						app.exerciseData.tags = ExerciseGuide.planTags[0];

						switch (i) {
						case 0:
							app.exerciseData.text = "基础体能锻炼";
							app.exerciseData.tags = ExerciseGuide.planTags[0];

							openActivityWithType(ExecModelActivity.class, 0);
							break;
						case 1:
							app.exerciseData.text = "体能提高锻炼";
							app.exerciseData.tags = ExerciseGuide.planTags[1];

							openActivityWithType(ExecModelActivity.class, 1);
							break;
						case 2:
							app.exerciseData.text = "体能挑战锻炼";
							
							// Items 2 and 3 fill app.exerciseData but only show a toast and open
							// no screen.
							showToast("你的当前锻炼级别未达到");
							break;
						case 3:
							app.exerciseData.text = "体能极限锻炼";
							
							showToast("你的当前锻炼级别未达到");
							break;
						case 4:
							app.exerciseData.text = "持久锻炼";
							openActivity(PlanType4Activity.class);
							break;
						case 5:
							// The PC item needs a logged-in user; without one it opens login.
							if (app.userProfile == null) {
								openActivity(LoginActivity.class);
							} else {
								app.actionGuide = new ActionGuide();
								app.actionGuide.name = "PC肌锻炼";
								app.actionGuide.index = 600;
								app.actionGuide.description = resources
										.getString(R.string.planType5ActionInfo);

								String types[] = { "初级标准", "中级标准", "升级标准" };

								// types has three labels, so pcStandards and pcExtras must hold
								// no more than three rows.
								for (int j = 0; j < ExerciseGuide.pcStandards.length; j++) {
									// Row j gives the label types[j], mode and value from
									// pcStandards[j][0] and [1], and extra from pcExtras[j].
									SetDescription description = new SetDescription();
									description.label = types[j];
									description.mode = ExerciseGuide.pcStandards[j][0];
									description.value = ExerciseGuide.pcStandards[j][1];
									description.extra = ExerciseGuide.pcExtras[j];

									app.actionGuide.keyPoints
											.add(description);
								}

								openActivity(PlanType5ExecIntroActivity.class);
							}
							break;
						}
						// Returning here stops the click from reaching SuperActivity.onClick once
						// an item has matched.
						return;
					}
				}
			}

			// Clicks on backLayout are not forwarded to SuperActivity; the other unmatched views
			// are.
			if (view != backLayout) {
				super.onClick(view);
			}
		}
	}

	@Override
	public void run() {
		try {
			// Any exception, interruption included, ends the loop without a message.
			while (running) {
				Thread.sleep(5000);

				// The first message comes five seconds after start, then one every five seconds.
				planHandler.sendEmptyMessage(30);
			}
		} catch (Exception e) {
		}
	}

}
