/*
 * Shows the posts of the current category (app.categoryInfo) in a three-page ViewPager. A
 * horizontally scrolling tab strip sits above the pager, with an animated indicator under the
 * checked tab, and the title bar opens a drop-down for picking a sub-topic. onCreate starts the
 * sub-topic request before building views. onSuccess stores any returned sub-topics in
 * app.categoryInfo.items and posts message 0 to subTopicHandler, or reports errors through the
 * inherited handler. The tab strip, pager and indicator share tabWidth and indicatorOffset, which
 * initPager sets before initNavTabs uses them.
 */
package com.dorridex.tieniu.activity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.dorridex.b.webservice.WebServiceThread;
import com.dorridex.tieniu.R;
import com.dorridex.tieniu.TieniuApplication;
import com.dorridex.tieniu.adapter.PopupMenuAdapter;
import com.dorridex.tieniu.api.ApiRequests;
import com.dorridex.tieniu.api.ResponseParser;
import com.dorridex.tieniu.bean.SubTopicListResponse;
import com.dorridex.tieniu.data.Tag;
import com.dorridex.tieniu.fragment.PostListFragment;
import com.dorridex.view.SyncHorizontalScrollView;

public class PostListActivity extends SuperActivity implements
		AdapterView.OnItemClickListener {
	private ImageView titleAddButton;
	private RadioButton[] navButtons; // 动态添加的按钮
	private SyncHorizontalScrollView navScrollView; // 导航栏横向滚动
	private RadioGroup navRadioGroup;
	private ImageView navIndicator;
	private ImageView navLeftArrow;
	private ImageView navRightArrow;
	private RelativeLayout navLayout;
	private LayoutInflater inflater;
	/**
	 * Each tab button and the indicator get this width, so tab i starts at i*tabWidth; a
	 * 1080-pixel screen gives 360.
	 */
	private int tabWidth; // tab的宽度为屏幕宽度的1/3
	private LinearLayout titleArea;

	/**
	 * Lets moveIndicator skip its first call, made from initNavTabs, so the indicator keeps the
	 * centered X that initPager set.
	 */
	private boolean firstLayout = true;
	private SubTopicListResponse subTopicResponse;
	/**
	 * Popup row applied last; it starts at 0, so choosing the first row before anything else
	 * changes nothing.
	 */
	private int lastSelectedPosition;
	private ListView popupListView;
	PopupWindow popupWindow;
	ViewPager viewPager;
	private PostListPagerAdapter pagerAdapter;
	/**
	 * Index order is also button id and page order: index 1 is the middle tab selected at start
	 * and the one the sub-topic popup relabels.
	 */
	String[] tabTitles = { "精华", "全部", "最新" };
	/**
	 * Start X of the next indicator animation: initPager centers it, then moveIndicator sets it to
	 * the chosen tab's left edge.
	 */
	private int indicatorOffset = 0;
	PostListFragment[] fragments = new PostListFragment[3];
	PostListFragment postListFragment;
	/**
	 * Receives message 0 from onSuccess once non-empty sub-topics are stored.
	 */
	private Handler subTopicHandler = new PostListHandler(this);

	/**
	 * Slides the indicator from indicatorOffset to position*tabWidth, checks that tab and scrolls
	 * the strip; it does nothing when the radio group has no child at position.
	 */
	void moveIndicator(int position) {
		if (this.navRadioGroup != null
				&& this.navRadioGroup.getChildAt(position) != null) {
			TranslateAnimation animation = new TranslateAnimation(indicatorOffset, position
					* tabWidth, 0, 0);
			animation.setInterpolator(new LinearInterpolator());
			// fillAfter keeps the indicator drawn at the end point, because a TranslateAnimation
			// does not move the view itself.
			animation.setFillAfter(true);
			// The first call only clears the flag, and the animation built above is never started.
			if (firstLayout) {
				firstLayout = false;
			} else {
				// X is reset to 0 because the animation offsets are measured from the view's own
				// position, so a leftover X would be added to them.
				if (navIndicator.getX() != 0) {
					navIndicator.setX(0);
				}
				animation.setDuration(100);
				animation.setAnimationListener(new PostListAnimationListener(this, position));
				navIndicator.startAnimation(animation);
				// 移动屏幕
				indicatorOffset = this.navRadioGroup.getChildAt(position)
						.getLeft();
				// 获取左边的未显示的部分
				int leftWidth = 0;
				// For tabs 0 and 1, leftWidth stays 0 and the offset is minus tab 1's left edge;
				// for tab 2 it is tab 2's left minus tab 1's left, one tabWidth.
				if (position > 1) {
					leftWidth = this.navRadioGroup.getChildAt(position)
							.getLeft();
				}
				int offset = leftWidth
						- this.navRadioGroup.getChildAt(1).getLeft();
				navScrollView.smoothScrollTo(offset, 0);
				navButtons[position].setChecked(true);
			}
		}
	}

	/**
	 * Request code 12 is the one onSuccess matches, and this activity receives the callback.
	 */
	private void requestSubTopics() {

		this.currentRequest = new WebServiceThread(
				(byte) 12,
				"GetSubTopicList", ApiRequests.loadSubTopics(app.categoryInfo), this,
				false);
	}

	private void initTitleBar() {
		initBackButton();
		setTitleText(app.categoryInfo.name);
		initSearchButton();
		titleAddButton = (ImageView) findViewById(R.id.imageViewTitleRight);
		titleAddButton.setVisibility(View.VISIBLE);
		titleAddButton.setImageResource(R.drawable.selector_titlebaradd);
		titleAddButton.setOnClickListener(this);
		titleArea = (LinearLayout) findViewById(R.id.layoutTitleArea);
		titleArea.setOnClickListener(this);
		ImageView bottomImage = (ImageView) findViewById(R.id.imageViewTitleBottom);
		bottomImage.setVisibility(View.VISIBLE);
	}

	private void initNavViews() {
		navLayout = (RelativeLayout) findViewById(R.id.rl_nav);
		navScrollView = (SyncHorizontalScrollView) findViewById(R.id.mHsv);
		navRadioGroup = (RadioGroup) findViewById(R.id.rg_nav_content);
		navIndicator = (ImageView) findViewById(R.id.iv_nav_indicator);
		navLeftArrow = (ImageView) findViewById(R.id.iv_nav_left);
		navRightArrow = (ImageView) findViewById(R.id.iv_nav_right);
		viewPager = (ViewPager) findViewById(R.id.mViewPager);
		initPager();
	}

	/**
	 * Must run after initNavViews has found the views. It sizes and centers the indicator,
	 * attaches the pager adapter and then builds the tabs, which need inflater and the adapter.
	 * Example: with a 1080 screen, tabWidth is 360 and indicatorOffset is 540-180=360, the middle
	 * tab's left edge.
	 */
	private void initPager() {
		tabWidth = TieniuApplication.screenWidth / 3;
		indicatorOffset = TieniuApplication.screenWidth / 2 - tabWidth / 2;
		navIndicator.setX(indicatorOffset);
		navIndicator.invalidate();
		ViewGroup.LayoutParams indicatorParams = navIndicator.getLayoutParams();
		indicatorParams.width = tabWidth;
		navIndicator.setLayoutParams(indicatorParams);
		navScrollView.setNavViews(navLayout, navLeftArrow, navRightArrow, this);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		FragmentManager manager = getSupportFragmentManager();
		pagerAdapter = new PostListPagerAdapter(this, manager);
		viewPager.setAdapter(pagerAdapter);
		initNavTabs();
	}

	/**
	 * Rebuilds one radio button per title, each with its view id equal to its index, so an id maps
	 * straight to a page index.
	 */
	private void initNavTabs() {
		navRadioGroup.removeAllViews();
		navButtons = new RadioButton[tabTitles.length];
		for (int i = 0; i < tabTitles.length; i++) {
			navButtons[i] = (RadioButton) inflater.inflate(
					R.layout.nav_radiogroup_item, null);
			navButtons[i].setId(i);
			navButtons[i].setText(tabTitles[i]);
			navButtons[i].setLayoutParams(new ViewGroup.LayoutParams(tabWidth,
					ViewGroup.LayoutParams.MATCH_PARENT));
			navRadioGroup.addView(navButtons[i]);
		}
		// Starts on the middle page; both listeners are attached afterwards, so this initial
		// selection does not pass through them.
		navButtons[1].setChecked(true);
		viewPager.setCurrentItem(1);
		moveIndicator(1);
		viewPager.setOnPageChangeListener(new PostListPageChangeListener(this));
		navRadioGroup.setOnCheckedChangeListener(new PostListRadioListener(this));
	}

	/**
	 * Builds rows with the all entry first and then each sub-topic name, so row p maps to
	 * subTopics index p-1 in onItemClick; two sub-topics give three rows.
	 */
	private void showSubTopicPopup() {
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = layoutInflater.inflate(R.layout.popup_listview, null,
				true);
		String[] tags = new String[subTopicResponse.subTopics.size() + 1];
		tags[0] = "全部";
		for (int i = 0; i < subTopicResponse.subTopics.size(); i++) {
			tags[i + 1] = ((Tag) subTopicResponse.subTopics.get(i)).name;
		}

		popupListView = (ListView) popupView.findViewById(R.id.listViewMenu);
		PopupMenuAdapter adapter = new PopupMenuAdapter(this, tags);
		popupListView.setAdapter(adapter);
		popupListView.setOnItemClickListener(this);

		// The width is a fixed 280 pixels, and the x offset below centers the popup under the
		// title area.
		popupWindow = new PopupWindow(popupView, 280,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setFocusable(true);
		// A background drawable, together with focusable, lets a touch outside the popup dismiss
		// it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		popupWindow.update();
		// 设置菜单显示的位置
		popupWindow.showAsDropDown(titleArea,
				(titleArea.getWidth() - popupWindow.getWidth()) / 2, 0);

		popupView.setOnClickListener(new PostListDismissListener(this));
	}

	/**
	 * Handles only request code 12. The success flag decides between storing sub-topics and
	 * reporting errorMessage.
	 */
	@Override
	public void onSuccess(byte requestCode, String response) {
		switch (requestCode) {
		case 12:
			try {
				subTopicResponse = ResponseParser.parseSubTopicList(response);
				if (subTopicResponse.success) {
					// An empty list sends no message and leaves app.categoryInfo.items unchanged,
					// but subTopicResponse is still replaced, so onClick will not open the popup.
					if (subTopicResponse.subTopics.size() > 0) {
						app.categoryInfo.items = subTopicResponse.subTopics;
						subTopicHandler.sendEmptyMessage(0);
					}
				} else {
					// errorMessage carries the server error text for the base handler's message 100.
					// Message 101 is sent for parse failures.
					errorMessage = subTopicResponse.errorMessage;
					handler.sendEmptyMessage(100);
				}
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(101);
			}
			break;
		default:
			break;
		}
	}

	protected void initViews() {
		initTitleBar();
		initNavViews();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// super.onClick handles the shared title buttons first. The add button opens the post
		// editor when a profile exists and the login screen otherwise.
		if (v == titleAddButton) {
			if (app.userProfile != null) {
				openActivity(AddPostActivity.class);
			} else {
				openActivity(LoginActivity.class);
			}
		} else if (v == searchImage) {
			openActivity(SearchPostListActivity.class);
		} else if (v == titleArea) {
			// showSubTopicPopup indexes subTopics, so it needs a non-null response with at least
			// one entry.
			if (subTopicResponse != null && subTopicResponse.subTopics != null
					&& subTopicResponse.subTopics.size() > 0) {
				showSubTopicPopup();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post_list);
		// Starts before the views exist; onSuccess touches only fields and handlers, so a fast
		// reply does not depend on the layout.
		requestSubTopics();
		initViews();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 clears the sub-topic filter. Any other position relabels the middle tab and
		// filters by that Tag's id.
		if (parent == popupListView) {
				// Choosing the same row again skips relabelling and reloading, though the popup is
				// still dismissed below. Example: row 2 sets the middle tab to subTopics[1].name
				// and subTopicId to its id.
				if (lastSelectedPosition != position) {
					if (position == 0) {
						navButtons[1].setText("全部");
						if(postListFragment != null) {
							postListFragment.subTopicId = "";
						}
					} else {
						// 显示话题名
						navButtons[1]
								.setText(((Tag) subTopicResponse.subTopics.get(position - 1)).name);
						if(postListFragment != null) {
							postListFragment.subTopicId = ((Tag) subTopicResponse.subTopics.get(position - 1)).id;
							System.out
									.println("allPostListFragment.subTopicId:"
											+ postListFragment.subTopicId);
						}
					}
					// This runs even when postListFragment is null, unlike the guarded subTopicId
					// writes above it.
					postListFragment.reload();
					lastSelectedPosition = position;
			}
			// After any choice the popup is closed and dropped; the next title tap builds a new
			// one.
			if (popupWindow != null) {
				popupWindow.dismiss();
				popupWindow = null;
			}
		}
	}

}
