/*
 * Shows a ranking list of users of a given type, loaded in one request with msgId 68. onResume
 * requests until a reply arrives, and onSuccess parses it and sends message 0 to TopListHandler,
 * which appends the entries and rebuilds the adapter. Server and parse errors go to uiHandler as
 * 100 and 101. Clicking a row stores that user in app.otherUserProfile and opens the personal
 * center if it is the signed-in user, or user info otherwise.
 */
package com.dorridex.tieniu.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorridex.b.webservice.WebServiceThread;
import com.dorridex.tieniu.R;
import com.dorridex.tieniu.activity.PersonalCenterActivity;
import com.dorridex.tieniu.activity.UserInfoActivity;
import com.dorridex.tieniu.adapter.RankingAdapter;
import com.dorridex.tieniu.api.ApiRequests;
import com.dorridex.tieniu.api.ResponseParser;
import com.dorridex.tieniu.bean.EntryListResponse;
import com.dorridex.tieniu.data.UserProfile;

import java.util.ArrayList;

public class TopListFragment extends BaseListFragment implements AdapterView.OnItemClickListener {
	private int type;

	private EntryListResponse topListData;
	private ArrayList topList = new ArrayList();

	private ListView listView;
	private View footerView;
	private RankingAdapter adapter;

	private Handler handler = new TopListHandler(this);

	public TopListFragment() {
	}

	public TopListFragment(int type) {
		this.type = type;
	}

	private void requestTopList() {
		// Stays empty when no user is signed in.
		String userId = "";
		if (app.userProfile != null) {
			userId = app.userProfile.id;
		}
		request = new WebServiceThread((byte) 68,
				"getTopList", ApiRequests.loadTopList(userId, type), this);
	}

	/**
	 * A new RankingAdapter is made on each call. The footer is inflated once, then removed and
	 * re-added so the list holds one copy. Nothing happens while the fragment is detached.
	 */
	private void updateAdapter() {
		if (getActivity() != null) {
			adapter = new RankingAdapter(getActivity(), topList, listView, type);
			listView.setAdapter(adapter);
			if (footerView != null) {
				listView.removeFooterView(footerView);
			} else {
				footerView = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_niu_man_footer, null);
			}
			listView.addFooterView(footerView);
		}
	}

	final void applyLoadedTopList() {
		// Entries are appended, not replaced; loaded stops repeat requests, so the list is filled
		// once per instance.
		topList.addAll(topListData.entries);
		updateAdapter();
	}

	private void setupView(View view) {
		initListView(view);
	}

	private void initListView(View view) {
		listView = (ListView) view.findViewById(R.id.listViewTop);
		listView.setSelector(android.R.color.transparent);
		listView.setOnItemClickListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_niu_man_list, container,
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
		switch (msgId) {
		case 68:
			try {
				// Marked loaded before parsing, so a response that fails to parse is not requested
				// again by onResume().
				loaded = true;
				topListData = ResponseParser.parseUserList(result);
				if (topListData.success) {
					if (topListData.entries.size() > 0) {
						// apply the result on the UI thread
						handler.sendEmptyMessage(0);
					}
				} else {
					errorMessage = topListData.errorMessage;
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
	public void onResume() {
		super.onResume();
		// onFailure does not set loaded, so a failed load is retried on the next resume.
		if (!loaded) {
			requestTopList();
		}
		updateAdapter();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (parent == listView) {
			// No header is added, so rows map straight to indexes; with 10 entries, the footer at
			// position 10 is ignored.
			if (topList != null && position < topList.size()) {
				app.otherUserProfile = (UserProfile) topList.get(position);
				// Users are matched by id, and only when someone is signed in.
				if (app.userProfile != null
						&& app.otherUserProfile.id.equals(app.userProfile.id)) {
					launchActivity(PersonalCenterActivity.class);
				} else {
					launchActivity(UserInfoActivity.class);
				}
			}
		}
	}
}
