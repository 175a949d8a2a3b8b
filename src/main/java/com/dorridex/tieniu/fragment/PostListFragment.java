/*
 * Shows a pull-to-refresh list of posts, loaded page by page from one of several endpoints chosen
 * by type. requestPage builds the request, and onSuccess parses the reply and sends message 1 to
 * PostListHandler, which calls applyLoadedPosts to merge the posts and update the adapter. Message
 * 0 ends the refresh spinner on both success and failure. page holds the next page to fetch, and
 * refreshing, set by PostListRefreshListener, decides whether a result replaces the list or is
 * appended to it.
 */
package com.dorridex.tieniu.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorridex.b.webservice.WebServiceThread;
import com.dorridex.tieniu.R;
import com.dorridex.tieniu.activity.PostContentActivity;
import com.dorridex.tieniu.adapter.PostListAdapter;
import com.dorridex.tieniu.api.ApiRequests;
import com.dorridex.tieniu.api.ResponseParser;
import com.dorridex.tieniu.bean.PostListResponse;
import com.dorridex.tieniu.data.Post;

import java.util.ArrayList;

public class PostListFragment extends BaseListFragment implements AdapterView.OnItemClickListener {

	PullToRefreshListView pullRefreshList;
	ListView listView;
	private PostListAdapter adapter;
	private PostListResponse response;

	public String subTopicId = "";
	int page = 1; // next page to request
	/**
	 * True after a pull-down asked for page 1; cleared once applyLoadedPosts handles a non-empty
	 * result, or by a pull-up.
	 */
	boolean refreshing;

	/**
	 * Picks the endpoint in requestPage; the no-argument constructor leaves it 0.
	 */
	private int type;
	private ArrayList posts = new ArrayList();
	private Handler handler = new PostListHandler(this);

	public PostListFragment() {
	}

	public PostListFragment(int type) {
		this.type = type;
	}

	/**
	 * The adapter is created once over the shared posts list; later calls only report that the
	 * data changed, so the list keeps its scroll position. A list view made again after the pager
	 * dropped this page's view has no adapter yet and gets it here.
	 */
	private void updateAdapter() {
		if (adapter == null) {
			adapter = new PostListAdapter(getActivity(), posts, listView);
			listView.setAdapter(adapter);
		} else {
			if (listView.getAdapter() == null) {
				listView.setAdapter(adapter);
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * A null or empty result changes nothing and leaves refreshing set. On refresh, a matching
	 * first post id shows a toast and keeps the list; otherwise the list is replaced and page
	 * becomes 2, since page 1 was just loaded. When appending, loading page 3 moves page to 4.
	 */
	final void applyLoadedPosts() {
		if (response.posts != null && response.posts.size() > 0) {
			if (refreshing) {
				if (posts.size() > 0) {
					Post newSingle = (Post) response.posts.get(0);
					Post oldSingle = (Post) posts.get(0);
					// Only the first posts are compared to decide whether the list changed.
					if (newSingle.id.equals(oldSingle.id)) {
						showToast("无需更新");
					} else {
						posts.clear();
						posts.addAll(response.posts);
						page = 2;
						updateAdapter();
					}
				} else {
					posts.addAll(response.posts);
					page = 2;
					updateAdapter();
				}
				refreshing = false;
			} else {
				posts.addAll(response.posts);
				page++;
				updateAdapter();
			}
		}
	}

	private void setupView(View view) {
		initListView(view);
	}

	/**
	 * Types 0 to 2 share the board endpoint (msgId 11), which receives the type. Types 3 to 5 use
	 * the user request with msgIds 17, 18 and 19. Any other type builds nothing and leaves request
	 * as it was. This never changes page.
	 */
	void requestPage(int page) {
		switch (type) {
			case 0:
			case 1:
			case 2:
				request = new WebServiceThread((byte) 11,
						"GetPostList",
						ApiRequests.loadBoardTopics(app.categoryInfo, type, subTopicId, page), this, false);
				break;
			case 3:
				request = new WebServiceThread((byte) 17,
						"UserCollectPostList",
						ApiRequests.loadUserPosts(app.userProfile, page), this, false);
				break;
			case 4:
				request = new WebServiceThread((byte) 18,
						"UserPostList",
						ApiRequests.loadUserPosts(app.userProfile, page), this, false);
				break;
			case 5:
				request = new WebServiceThread((byte) 19,
						"UserReplyPostList",
						ApiRequests.loadUserPosts(app.userProfile, page), this, false);
				break;
		}
	}

	private void initListView(View view) {
		pullRefreshList = (PullToRefreshListView) view
				.findViewById(R.id.listViewPost);
		// Both pull directions are enabled; PostListRefreshListener maps a pull down to page 1 and
		// a pull up to the next page.
		pullRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
		pullRefreshList.setOnRefreshListener(new PostListRefreshListener(this));
		listView = pullRefreshList.getRefreshableView();
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void stopRefreshing() {
		if (pullRefreshList != null)
			pullRefreshList.onRefreshComplete();
	}

	/**
	 * Shows an empty list at once, then fetches page 1; refreshing is not set, so the result is
	 * appended.
	 */
	public void reload() {
		posts.clear();
		page = 1;
		updateAdapter();
		requestPage(page);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_post_list, container,
				false);
		setupView(rootView);
		return rootView;
	}

	@Override
	public void onRequestStart() {
		startTimeoutCheck();
	}

	@Override
	public void onSuccess(byte msgId, String result) {
		// Sent first for every successful reply, whatever its msgId, to end the spinner.
		handler.sendEmptyMessage(0);
		switch (msgId) {
		case 11:
		case 17:
		case 18:
		case 19:
			try {
				// Set before parsing, so a reply that fails to parse is not requested again by
				// onResume.
				loaded = true;
				response = ResponseParser.parsePostList(result);
				if (response.success) {
					// An empty page sends nothing, so posts and page stay unchanged.
					if (response.posts.size() > 0) {
						handler.sendEmptyMessage(1);
					}
				} else {
					errorMessage = response.errorMessage;
					uiHandler.sendEmptyMessage(100);
				}
			} catch (Exception e) {
				e.printStackTrace();
				uiHandler.sendEmptyMessage(101);
			}
			break;
		}
	}

	@Override
	public void onFailure(byte msgId, String errorInfo) {
		super.onFailure(msgId, errorInfo);
		// The base class dismisses the dialog and toasts the error before the spinner is ended.
		handler.sendEmptyMessage(0);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs until a reply arrives; updateAdapter runs on every resume to give a recreated list
		// view its adapter.
		if (!loaded) {
			requestPage(page);
		}
		updateAdapter();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The clicked post goes to app.post for PostContentActivity; position 3 maps to posts
		// index 2.
		if (parent == listView) {
			// position 0 is the pull-to-refresh header
			app.post = (Post) posts.get(position - 1);
			launchActivity(PostContentActivity.class);
		}
	}
}
