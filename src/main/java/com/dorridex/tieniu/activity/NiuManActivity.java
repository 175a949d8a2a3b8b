/*
 * Shows a three-tab ViewPager under a row of radio buttons, with an image indicator that slides
 * under the checked tab. onCreate calls initViews, which sets up the title bar and sliding menu
 * first and then calls bindViews. bindViews looks up the views and calls initNavBar, which sizes
 * the tabs and sets the pager adapter, then initNavTabs, which builds the buttons and attaches the
 * listener classes that receive this activity. moveIndicatorTo animates the indicator, scrolls the
 * nav bar and checks the matching button. The header icons open login or the side menus, and
 * request 20's result is passed to manHandler.
 */
package com.dorridex.tieniu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.dorridex.tieniu.R;
import com.dorridex.tieniu.TieniuApplication;
import com.dorridex.tieniu.api.ResponseParser;
import com.dorridex.tieniu.fragment.TopListFragment;
import com.dorridex.util.ActivityStack;
import com.dorridex.view.SyncHorizontalScrollView;

public class NiuManActivity extends SuperActivity {
	ViewPager viewPager;

	private RelativeLayout navLayout;

	private RadioButton navButtons[];

	private RadioGroup navGroup;

	private ImageView indicator;

	private ImageView leftArrow, rightArrow;

	/**
	 * One third of TieniuApplication.screenWidth; the same value sizes the indicator, sizes each
	 * tab button and sets each tab's animation target.
	 */
	private int tabWidth;

	private LayoutInflater inflater;

	private NiuManPagerAdapter navPagerAdapter;

	String[] tabTitles = { "今日完成", "同阶段", "总排行" };

	/**
	 * When true, the next moveIndicatorTo call only clears the flag; it does not animate, scroll
	 * or check a button.
	 */
	private boolean skipNextAnim = false;

	private SyncHorizontalScrollView navScrollView;

	TopListFragment[] tabPages = new TopListFragment[tabTitles.length];

	/**
	 * Start x of the next indicator animation: 0 at first, then the left edge of the tab last
	 * animated to.
	 */
	private int indicatorOffset = 0;

	private Handler manHandler = new NiuManHandler(this);

	/**
	 * Does nothing when navGroup is null or has no child at position, so an out-of-range index is
	 * ignored.
	 */
	void moveIndicatorTo(int position) {
		if (navGroup != null && navGroup.getChildAt(position) != null) {
			// Goes from the last recorded offset to position * tabWidth; e.g. tabWidth 360 moving
			// from tab 0 to tab 2 animates x from 0 to 720.
			TranslateAnimation ta = new TranslateAnimation(indicatorOffset,
					tabWidth * position, 0, 0);
			ta.setInterpolator(new LinearInterpolator());// 不停顿
			// A TranslateAnimation moves only the drawing and not the view, so fill-after keeps
			// the indicator drawn at the end point.
			ta.setFillAfter(true);
			if (skipNextAnim) {
				skipNextAnim = false;
			} else {
				// The animation is measured from the view's laid-out x, so any leftover setX shift
				// would be added to every target.
				if (indicator.getX() != 0) {
					indicator.setX(0);
				}
				ta.setDuration(100);
				ta.setAnimationListener(new NiuManAnimationListener(this, position));
				indicator.startAnimation(ta);
				// Records where this animation ends, so the next call starts from here and not
				// from 0.
				indicatorOffset = navGroup.getChildAt(position).getLeft();

				// Scroll target is the chosen tab's left edge minus tab 1's left edge, or 0 minus
				// tab 1's edge for tabs 0 and 1; with lefts 0/360/720, tab 2 gives 360 and tabs
				// 0–1 give -360.
				navScrollView.smoothScrollTo(
						(position > 1 ? navGroup.getChildAt(position).getLeft()
								: 0) - navGroup.getChildAt(1).getLeft(), 0);

				// Checking the button inside the RadioGroup fires the NiuManCheckedListener set in
				// initNavTabs.
				navButtons[position].setChecked(true);
			}
		}
	}

	private void initTitleBar() {
		initBackButton();
		// The back text is hidden, and the back image is reused as the settings icon.
		backText.setVisibility(View.GONE); // 关闭

		backImage = (ImageView) this.findViewById(R.id.imageViewBack);
		backImage.setImageResource(R.drawable.selector_settingicon);
		// Back-image clicks go to onClick, which opens login when no user profile is set and the
		// right menu otherwise.
		backImage.setOnClickListener(this);

		setTitleRes(R.string.bottomTabText1);

		initSearchButton();
		// The search button shows the message icon; onClick toggles the left menu with it.
		searchImage.setImageResource(R.drawable.selector_communitymsgicon);
	}

	private void bindViews() {
		navLayout = (RelativeLayout) this.findViewById(R.id.rl_nav);

		navScrollView = (SyncHorizontalScrollView) this.findViewById(R.id.mHsv);
		navGroup = (RadioGroup) this.findViewById(R.id.rg_nav_content);
		indicator = (ImageView) this.findViewById(R.id.iv_nav_indicator);
		leftArrow = (ImageView) this.findViewById(R.id.iv_nav_left);
		rightArrow = (ImageView) this.findViewById(R.id.iv_nav_right);

		viewPager = (ViewPager) this.findViewById(R.id.mViewPager);

		initNavBar();
	}

	private void initNavBar() {
		// Integer division; e.g. a 1080-pixel screen gives 360-pixel tabs, and a 1000-pixel screen
		// gives 333 with one pixel left over.
		tabWidth = TieniuApplication.screenWidth / 3;

		ViewGroup.LayoutParams layoutParams = indicator.getLayoutParams();
		layoutParams.width = tabWidth;
		indicator.setLayoutParams(layoutParams);

		// Gives the scroll view the nav layout and the two arrow images, so it can handle them as
		// the tabs scroll.
		navScrollView.setNavViews(navLayout, leftArrow, rightArrow, this);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		FragmentManager fm = getSupportFragmentManager();
		navPagerAdapter = new NiuManPagerAdapter(this, fm);

		viewPager.setAdapter(navPagerAdapter);

		initNavTabs();
	}

	private void initNavTabs() {
		// Clears old buttons first, so building the tabs again does not add duplicates.
		navGroup.removeAllViews();
		navButtons = new RadioButton[tabTitles.length];
		for (int i = 0; i < tabTitles.length; i++) {
			navButtons[i] = (RadioButton) inflater.inflate(
					R.layout.nav_radiogroup_item, null);
			// The button id equals its tab index, so a checked id can be used directly as a page
			// index.
			navButtons[i].setId(i);
			navButtons[i].setText(tabTitles[i]);
			navButtons[i].setLayoutParams(new ViewGroup.LayoutParams(tabWidth,
					ViewGroup.LayoutParams.MATCH_PARENT));
			navGroup.addView(navButtons[i]);
		}
		// The first tab is checked before the checked-change listener is attached, so this first
		// check does not reach NiuManCheckedListener.
		navButtons[0].setChecked(true);
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new NiuManPageChangeListener(this));
		navGroup.setOnCheckedChangeListener(new NiuManCheckedListener(this));
	}

	/**
	 * The order matters: initTitleBar and initSlidingMenu set up the header and menu before the nav
	 * bar and pager are built.
	 */
	protected void initViews() {
		initTitleBar();
		initSlidingMenu();
		bindViews();
		setBottomTab(1);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_niu_man);

		initViews();
	}

	@Override
	public void onBackPressed() {
		// Back closes an open menu first; with no menu open it asks to quit, and request code 2001
		// is handled in onActivityResult.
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
	public void onResume() {
		super.onResume();

		// User info is refreshed on every return to the screen, not only on creation.
		refreshUserInfo();
	}

	@Override
	public void onSuccess(byte requestCode, String message) {
		super.onSuccess(requestCode, message);

		try {
			// Request 20 brings the unread counts for the message menu.
			if (requestCode == 20) {
				// A parse failure here goes to the catch, which posts 101 to the shared handler.
				messageCounts = ResponseParser.parseUnreadCounts(message);

				if (messageCounts.success) {
					// manHandler is sent message 1 only when the parsed unread counts report
					// success.
					manHandler.sendEmptyMessage(1);
				}
			}
		} catch (Exception e) {
			handler.sendEmptyMessage(101);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result for 2001, the quit confirmation, calls ActivityStack.finishAll; every
		// result is still passed on to super.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 2001:
				ActivityStack.finishAll();
				break;
			default:
				break;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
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
					// The unread-count request is sent only when a user is logged in and the menu
					// has just been opened.
					if (app.userProfile != null) {
						requestNotReadMsgNum();
					}
				}
			}

			// Clicks on backLayout are not passed to SuperActivity, because the back image here
			// has its own meaning; all other views are.
			if (view != backLayout) {
				super.onClick(view);
			}
		}
	}
}
