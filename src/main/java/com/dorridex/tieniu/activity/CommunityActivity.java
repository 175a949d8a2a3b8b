/*
 * Community home screen: a title bar, a notice row, an auto-rotating ad carousel with dot
 * indicators, and a list of boards. onCreate builds the views, then draws any copy saved under
 * "communityBean" in PrefsStore, then requests fresh data with method index 10. A successful reply
 * posts message 0 to communityHandler and is cached again as JSON. A background thread started in
 * onCreate posts message 30 every five seconds while running is true. Ad, notice and board clicks
 * store the chosen post, notice or category on the application object and then open the matching
 * screen.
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
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorridex.b.webservice.WebServiceThread;
import com.dorridex.prefs.PrefsStore;
import com.dorridex.tieniu.R;
import com.dorridex.tieniu.TieniuApplication;
import com.dorridex.tieniu.adapter.PagerAdapter;
import com.dorridex.tieniu.adapter.CommunityAdapter;
import com.dorridex.tieniu.adapter.DotIndicatorAdapter;
import com.dorridex.tieniu.api.ResponseParser;
import com.dorridex.tieniu.bean.HomeDataResponse;
import com.dorridex.tieniu.data.CategoryInfo;
import com.dorridex.tieniu.data.Post;
import com.dorridex.tieniu.data.ImageInfo;
import com.dorridex.util.ActivityStack;

import java.util.ArrayList;
import java.util.List;

public class CommunityActivity extends SuperActivity implements
		AdapterView.OnItemClickListener, Runnable {

	private TextView noticeText;
	private View[] adViews;
	private TextView myPostListText;
	/**
	 * The rotation thread checks this flag only between sleeps, and onDestroy clears it.
	 */
	private boolean running = true;
	private ViewPager adViewPager = null;
	private GridView dotGridView;
	DotIndicatorAdapter dotAdapter;
	private ListView boardListView;
	private ScrollView scrollView;
	private LinearLayout noticeLayout;
	private Bitmap defaultAdBitmap;

	final void autoScrollAd() {
		if (dotAdapter != null) {
			int len = dotAdapter.getCount();
			// The index wraps around, so with 3 dots and dot 2 selected the pager moves back to
			// page 0.
			int i = (dotAdapter.selectedIndex + 1) % len;
			adViewPager.setCurrentItem(i);
			dotAdapter.setSelectedIndex(i);
			dotAdapter.notifyDataSetChanged();
		}
	}

	private Handler communityHandler = new CommunityHandler(this);

	@Override
	public void run() {
		try {
			// Each pass sleeps 5 seconds and then posts message 30; an interrupt or any other
			// exception ends the loop silently.
			while (running) {
				Thread.sleep(5000L);

				communityHandler.sendEmptyMessage(30);
			}
		} catch (Exception ex) {
		}
	}

	private CommunityAdapter boardAdapter;
	// board list
	private ArrayList boards = new ArrayList();

	private HomeDataResponse communityData;

	final void updateView() {
		initAdViews();
		if (communityData.notice != null) {
			noticeText.setText(communityData.notice.title);
		}

		// boards is replaced, not filled, so onItemClick indexes the same list the new adapter was
		// built from.
		boards = communityData.boards;
		setupBoardAdapter();
	}

	private void setupDotGrid(int num) {
		dotGridView = (GridView) findViewById(R.id.gridViewDot);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dotGridView
				.getLayoutParams();
		// The grid is 22 dp per dot, scaled by screen density, so 3 dots at density 2.0 make a
		// 132-pixel-wide grid centred under the pager.
		params.width = (int) (num * 22 * TieniuApplication.density);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		dotGridView.setLayoutParams(params);

		dotGridView.setNumColumns(num);

		dotAdapter = new DotIndicatorAdapter(this, num);
		dotGridView.setAdapter(dotAdapter);
	}

	private void loadCachedData() {
		// first read local cache
		String communityBean = PrefsStore.getPref(this, "communityBean");
		// With no cached string, communityData stays null and the single default ad page from
		// initViews remains until the server replies.
		if ((communityBean != null) && (communityBean.length() > 0)) {
			communityData = new HomeDataResponse(communityBean);
			updateView();
		}

	}

	private void requestCommunity() {
		// Index 10 is matched by case 10 in onSuccess.
		currentRequest = new WebServiceThread(
				(byte) 10,
				"GetCommunity", null, this, false);
	}

	private void initTitleBar() {
		initBackButton();
		// The back slot is reused as a settings icon and the search slot as a message icon;
		// onClick gives both their own behaviour.
		backImage.setImageResource(R.drawable.selector_settingicon);
		backImage.setOnClickListener(this);
		backText.setVisibility(View.GONE);
		setTitleRes(R.string.community);
		initSearchButton();
		searchImage.setImageResource(R.drawable.selector_communitymsgicon);
	}

	private void initScrollView() {
		scrollView = (ScrollView) findViewById(R.id.scrollView1);
	}

	private void initNotice() {
		noticeLayout = (LinearLayout) findViewById(R.id.layoutNotice);
		noticeLayout.setOnClickListener(this);
		noticeText = (TextView) findViewById(R.id.textViewNotice);
	}

	/**
	 * 广告页面显示
	 * */
	private void initAdViews() {
		LayoutInflater mInflater = getLayoutInflater();
		adViewPager = (ViewPager) findViewById(R.id.viewPagerAd);
		List views = new ArrayList();
		// This method runs from initViews and again from each updateView, so the pager's old pages
		// and adapter are discarded and rebuilt every time.
		adViewPager.removeAllViews();

		// 若无广告，显示默认广告图片
		if ((communityData == null) || (communityData.ads.size() == 0)) {
			adViews = new View[1];
			for (int i = 0; i < adViews.length; i++) {
				adViews[i] = mInflater.inflate(R.layout.item_ad, null);

				views.add(adViews[i]);
			}
			adViewPager.setAdapter(new PagerAdapter(views));
			setupDotGrid(1);
		} else {
			// 获得默认图片
			defaultAdBitmap = BitmapFactory.decodeResource(resources,
					R.drawable.menubardefault);
			// The array has one slot per ad, but only the first 3 are filled, so any later slots
			// stay null and never match a clicked view.
			adViews = new View[communityData.ads.size()];
			// 最多显示3张广告
			for (int i = 0; i < 3
					&& i < communityData.ads.size(); i++) {
				adViews[i] = mInflater.inflate(R.layout.item_ad, null);

				ImageView adImageView = (ImageView) adViews[i]
						.findViewById(R.id.imageViewAd);
				adImageView.setScaleType(ImageView.ScaleType.FIT_XY);

				// The ad's imageUrl is relative and is appended to a fixed host prefix.
				String imageUrl = "http://bbs.community.example"
						+ ((ImageInfo) communityData.ads.get(i)).imageUrl;
				Bitmap b = TieniuApplication.imageLoader.loadBitmap(imageUrl,
						new ImageViewCallback(this, adImageView));
				if (b != null) {
					adImageView.setImageBitmap(b);
				} else {
					// 从网络获取图片，暂时使用默认图片

					adImageView.setImageBitmap(defaultAdBitmap);
				}
				adViews[i].setOnClickListener(this);
				views.add(adViews[i]);
			}
			adViewPager.setAdapter(new PagerAdapter(views));
			// One dot per page that was built, so at most 3.
			setupDotGrid(views.size());
		}
		adViewPager.setOnPageChangeListener(new CommunityPageListener(this));
		ViewGroup.LayoutParams params = adViewPager.getLayoutParams();
		// The carousel height is 5/12 of the screen width, so a 720-pixel-wide screen gives a
		// 300-pixel pager.
		params.height = TieniuApplication.screenWidth * 5 / 12;
		adViewPager.setLayoutParams(params);
	}

	private void initMyPostList() {
		myPostListText = (TextView) findViewById(R.id.textViewMyPostList);
		myPostListText.setOnClickListener(this);
	}

	private void initBoardList() {
		boardListView = (ListView) findViewById(R.id.listViewBoard);
		boardListView.setSelector(android.R.color.transparent);
		boardListView.setOnItemClickListener(this);
	}

	private void setupBoardAdapter() {
		boardAdapter = new CommunityAdapter(this, boards, boardListView);
		boardListView.setAdapter(boardAdapter);
		// A new board adapter changes the content height, so the scroll view is returned to the
		// top.
		scrollView.smoothScrollTo(0, 0);
	}

	@Override
	public void onSuccess(byte methodIndex, String result) {
		super.onSuccess(methodIndex, result);
		switch (methodIndex) {
		case 10:
			try {
				communityData = ResponseParser.parseHomeData(result);
				if (communityData.success) {
					// The cache is written only for a successful reply, so a failed request leaves
					// the previous copy for the next launch.
					communityHandler.sendEmptyMessage(0);
					PrefsStore.setPref(this, "communityBean", communityData.toJson());
				} else {
					errorMessage = communityData.errorMessage;
					handler.sendEmptyMessage(100);
				}
			} catch (Exception e) {
				handler.sendEmptyMessage(101);
			}
			break;
		case 20:
			try {
				// Case 20 fills the inherited messageCounts and posts message 1 only when the
				// server reports success.
				messageCounts = ResponseParser.parseUnreadCounts(result);
				if (messageCounts.success) {
					communityHandler.sendEmptyMessage(1);
				}
			} catch (Exception e) {
				handler.sendEmptyMessage(101);
			}
			break;
		default:
			break;
		}
	}

	protected void initViews() {
		initTitleBar();
		initScrollView();
		initSlidingMenu();
		initNotice();
		initAdViews();
		initMyPostList();
		initBoardList();
		setBottomTab(3);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 2001 is the request code that onBackPressed passes to the quit confirmation, so
			// RESULT_OK from that screen finishes every activity on the stack.
			case 2001:
				ActivityStack.finishAll();
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Back closes an open menu first; the quit prompt appears only when neither menu is open.
		if (slidingMenu.isMenuOpen()) {
			slidingMenu.closeMenu();
		} else if (slidingMenu.isRightOpen()) {
			slidingMenu.openRightMenu();
		} else {
			startConfirmActivity(
					resources.getString(R.string.quitConfirmInfo),
					2001);
		}
	}

	@Override
	public void onClick(View view) {
		// A logged-out user is sent to login rather than to the right-hand menu.
		if (view == backImage) {
			if (app.userProfile == null) {
				openActivity(LoginActivity.class);
			} else {
				slidingMenu.openRightMenu();
			}
		} else if (view == myPostListText) {
			if (app.userProfile != null) {
				openActivity(MyPostListActivity.class);
			} else {
				// The type 2 passed to login is the only difference from the logged-in path, which
				// opens the post list directly.
				openActivityWithType(LoginActivity.class,
						2);
			}
		} else if (view == searchImage) {
			if (slidingMenu.isMenuOpen()) {
				slidingMenu.closeMenu();
			} else {
				slidingMenu.openMenu();
				// The unread count is requested only when the menu is being opened and a user is
				// signed in.
				if (app.userProfile != null) {
					requestNotReadMsgNum();
				}
			}
		} else if (view == noticeLayout) {
			// communityData is null until either the cache or the server has supplied it; until
			// then the row opens nothing.
			if (communityData != null) {
				app.messageInfo = communityData.notice;
				openActivity(NoticeContentActivity.class);
			}
		} else {
			if ((communityData != null) && (communityData.ads != null)
					&& (communityData.ads.size() > 0) && (adViews != null)) {
				// adViews[i] was built from ads.get(i), so the matching slot gives the tapped ad,
				// and returning here skips the superclass handler.
				for (int i = 0; i < adViews.length; i++) {
					if (view == adViews[i]) {
						ImageInfo ad = (ImageInfo) communityData.ads.get(i);
						app.post = new Post();
						app.post.id = ad.itemId;
						openActivity(PostContentActivity.class);
						return;
					}
				}
			}
		}
		// backImage acts as the settings icon on this screen, so it and backLayout never reach the
		// superclass handler.
		if (view != backImage && view != backLayout) {
			super.onClick(view);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community);

		initViews();

		// This runs after initViews because updateView needs the notice, scroll and board
		// views to exist already.
		loadCachedData();

		requestCommunity();

		new Thread(this).start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The rotation thread is not stopped straight away: it ends at its next loop check, after
		// its current sleep and post.
		running = false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
		if (parent == boardListView) {
			// This is a plain ListView with no header offset, so position indexes boards directly.
			app.categoryInfo = (CategoryInfo) boards.get(position);
			openActivity(PostListActivity.class);
		}
		super.onItemClick(parent, view, position, id);
	}

	/*
	 * 在onResume()内获取并刷新用户信息。
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
		// User information is refreshed on every return to this screen, not only on first
		// creation.
		refreshUserInfo();
	}

}
