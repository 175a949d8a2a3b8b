/*
 * Shows a ViewPager with three tabs whose titles are radio buttons in a horizontally scrolling nav
 * bar, and an indicator image that slides under the selected tab. setupPager sizes and places the
 * indicator, installs the pager adapter, then calls setupNavButtons. That method builds the
 * buttons, selects the middle tab and attaches the change listeners. moveIndicator animates the
 * indicator and scrolls the bar so the chosen tab is in view.
 */
package com.dorridex.tieniu.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.dorridex.tieniu.R;
import com.dorridex.tieniu.TieniuApplication;
import com.dorridex.tieniu.fragment.PostListFragment;
import com.dorridex.view.SyncHorizontalScrollView;

public class MyPostListActivity extends SuperActivity {
	private int listType = 0;
	private boolean firstRun = true;
	
	String[] navTitles = {"我的收藏", "我的主题", "我的参与"};
	
	private SyncHorizontalScrollView navScrollView;
	private int navItemWidth;
	private RadioButton[] navButtons;
	private RadioGroup navGroup;
	private ImageView navLeft, navRight, navIndicator;
	private LayoutInflater inflater;
	
	private int indicatorX = 0;
	private RelativeLayout navLayout;
	
	ViewPager viewPager;
	private MyPostPagerAdapter pagerAdapter;
	
	PostListFragment[] fragments = new PostListFragment[3];

	/**
	 * Returns early while the group or the requested button is absent.
	 */
	void moveIndicator(int i) {
		if (navGroup == null || navGroup.getChildAt(i) == null)
			return;
		
		TranslateAnimation anim = new TranslateAnimation(indicatorX, navItemWidth * i, 0, 0);
		anim.setInterpolator(new LinearInterpolator());
		anim.setFillAfter(true);

		// The first call only clears the flag, since setupPager has already placed the indicator
		// under the middle tab.
		if (firstRun) {
			firstRun = false;
		} else {
			// TranslateAnimation offsets are relative to the view, so X is reset to 0 to make
			// indicatorX and the target act as absolute positions.
			if (navIndicator.getX() != 0) {
				navIndicator.setX(0);
			}

			anim.setDuration(100);
			anim.setAnimationListener(new MyPostAnimationListener(this, i));
			navIndicator.startAnimation(anim);
			indicatorX = navGroup.getChildAt(i).getLeft();
		
			// Scrolls so that tab i−1 is at the left edge; with laid-out 360 px tabs, i = 2
			// scrolls to 720 − 360 = 360. For i ≤ 1 the target is negative, which the scroll view
			// clamps to 0.
			int fromX = 0;
			if(i > 1) fromX = navGroup.getChildAt(i).getLeft();
			fromX -= navGroup.getChildAt(1).getLeft();
			
			navScrollView.smoothScrollTo(fromX, 0);

			navButtons[i].setChecked(true);
		}
	}
	
	private void initTitleBar() {
		initBackButton();
		setTitleText("我的话题");
	};
	
	private void bindViews() {
		navLayout = (RelativeLayout) findViewById(R.id.rl_nav);
		navScrollView = (SyncHorizontalScrollView) findViewById(R.id.mHsv);
		navGroup = (RadioGroup) findViewById(R.id.rg_nav_content);
		navIndicator = (ImageView) findViewById(R.id.iv_nav_indicator);
		navLeft = (ImageView) findViewById(R.id.iv_nav_left);
		navRight= (ImageView) findViewById(R.id.iv_nav_right);
		viewPager = (ViewPager) findViewById(R.id.mViewPager);
		
		setupPager();
	}
	
	private void setupPager() {
		// On a 1080 px screen each tab is 360 px, and the indicator starts at 540 − 180 = 360, the
		// left edge of the middle tab.
		navItemWidth = TieniuApplication.screenWidth / navTitles.length;
		indicatorX = TieniuApplication.screenWidth / 2 - navItemWidth / 2;
		navIndicator.setX(indicatorX);
		navIndicator.invalidate();

		ViewGroup.LayoutParams navIndicatorLp = navIndicator.getLayoutParams();
		navIndicatorLp.width = navItemWidth;
		navIndicator.setLayoutParams(navIndicatorLp);
		
		navScrollView.setNavViews(navLayout, navLeft, navRight, this);
		// setupNavButtons inflates from this, so it must be set before that call.
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		FragmentManager manager = getSupportFragmentManager();
		pagerAdapter = new MyPostPagerAdapter(this, manager);
		viewPager.setAdapter(pagerAdapter);

		setupNavButtons();
	}

	private void setupNavButtons() {
		navGroup.removeAllViews();
		
		navButtons = new RadioButton[this.navTitles.length];
		for (int i = 0; i < navTitles.length; i++) {
			navButtons[i] = (RadioButton)inflater.inflate(R.layout.nav_radiogroup_item, null);
			// Each button's id is its index in navButtons.
			navButtons[i].setId(i);
			navButtons[i].setText(navTitles[i]);
			navButtons[i].setLayoutParams(new ViewGroup.LayoutParams(navItemWidth, ViewGroup.LayoutParams.FILL_PARENT));
			navGroup.addView(navButtons[i]);
		}

		navButtons[1].setChecked(true); // 设置默认选项
		viewPager.setCurrentItem(1);
		moveIndicator(1);
		
		// The listeners are attached after the default selection, so that setChecked and
		// setCurrentItem don't reach them.
		viewPager.setOnPageChangeListener(new MyPostPageChangeListener(this));
		navGroup.setOnCheckedChangeListener(new MyPostCheckedListener(this));
	}

	protected void initViews() {
        initTitleBar();
        bindViews();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_post_list);
		
		listType = getIntent().getIntExtra("type", 0);
		
        initViews();
	}
	
}
