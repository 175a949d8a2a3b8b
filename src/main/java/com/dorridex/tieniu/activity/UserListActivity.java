/*
 * Lists either the users someone follows (listType 0) or that user's fans (listType 1), chosen by
 * the "type" and "userId" intent extras that UserInfoActivity sends. onCreate requests page 1.
 * onSuccess parses the reply into response and posts code 1 to uiHandler, and appendUsers merges
 * that response into users, growing page or, on a refresh, replacing the list. Tapping a user
 * stores them in app.otherUserProfile and opens either the personal center, for the signed-in
 * user, or UserInfoActivity.
 */
package com.dorridex.tieniu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorridex.b.webservice.WebServiceThread;
import com.dorridex.tieniu.R;
import com.dorridex.tieniu.adapter.UserListAdapter;
import com.dorridex.tieniu.api.ApiRequests;
import com.dorridex.tieniu.api.ResponseParser;
import com.dorridex.tieniu.data.UserProfile;
import com.dorridex.tieniu.bean.UserListResponse;

import java.util.ArrayList;

public class UserListActivity extends SuperActivity  implements AdapterView.OnItemClickListener
{
	ListView listView;
	int page = 1;
	boolean refreshing;
	private UserListAdapter adapter;

	PullToRefreshListView pullListView;
	private String userId = "";


	private UserListResponse response;
	/**
	 * 0 is the follow list and 1 the fans list; any other value sends no request and sets no
	 * title.
	 */
	private int listType;

	private ArrayList users = new ArrayList();

	void requestPage(int page)
    {
		switch(listType)
    	{
    	case 0:
	    	// The follow list uses type 41 and the fans list type 40; onSuccess parses both with
	    	// the same parser.
	    	currentRequest = new WebServiceThread((byte) 41, "userFollowList", ApiRequests.loadUserPageList(userId, page), this);
    		break;
    	case 1:
	    	currentRequest = new WebServiceThread((byte) 40, "userFansList", ApiRequests.loadUserPageList(userId, page), this);
    		break;
    	}
    }

	private void readIntentExtras()
	{
    	Intent intent = this.getIntent();
    	// A missing "type" falls back to 0 (follow list); a missing "userId" gives null, which
    	// replaces the "" default.
    	listType = intent.getIntExtra("type", 0);
    	userId = intent.getStringExtra("userId");
	}

	private void initTitleBar()
	{
		initBackButton();
		switch(listType)
    	{
    	case 0:
    		setTitleText("关注列表");
    		break;
    	case 1:
    		setTitleText("粉丝列表");
    		break;
    	}
	}

	private void initListView()
	{
	
		pullListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListViewUser);
		pullListView.setMode(Mode.PULL_FROM_END);

		pullListView.setOnRefreshListener(new UserListRefreshListener(this));
		listView = pullListView.getRefreshableView();
		listView.setOnItemClickListener(this);
	}

    private void updateAdapter()
	{
		if(adapter == null)
		{
			adapter = new UserListAdapter(this, users, listView);
			listView.setAdapter(adapter);
		}else
		{
			adapter.notifyDataSetChanged();
		}
	}

    private Handler uiHandler = new UserListHandler(this);
    
    final void appendUsers()
    {
		if(response.users == null || response.users.size() <= 0)
		{
			return;
		}
		// The refreshing flag marks a refresh; it is cleared here so later pages append instead of
		// replacing.
		if(refreshing)
		{
			refreshing = false;
			if(users.size() > 0)
			{
				UserProfile firstUser = (UserProfile)response.users.get(0);
				UserProfile firstUserExisting = (UserProfile)users.get(0);
				// The same newest id means nothing changed, so the list stays as it is and page is
				// not reset.
				if(firstUser.id.equals(firstUserExisting.id))
				{
					showToast("无需更新");
					return;
				}
				users.clear();
			}
			users.addAll(response.users);
			// The refreshed rows are page one, so the next pull asks for page 2.
			page = 2; 
			updateAdapter();
			return;
		}
		users.addAll(response.users);
		page++;
		updateAdapter();
    }


    @Override
    public void onSuccess(byte type, String returnValue)
    {
    	// Code 0 goes to uiHandler for every successful reply, before parsing.
    	uiHandler.sendEmptyMessage(0);
    	super.onSuccess(type, returnValue);
    	try
    	{
	    	switch(type)
	    	{

	    		case 40:
	    		case 41:
					response = ResponseParser.parseUserPage(returnValue);
					if(response.success)
					{
						// A successful empty page shows "无用户信息" through code 100 instead of
						// appending.
						if(response.users.size() > 0)
						{
					    	uiHandler.sendEmptyMessage(1);
						}else
						{
							this.errorMessage = "无用户信息";
							handler.sendEmptyMessage(100);
						}
					}else
					{
						this.errorMessage = response.errorMessage;
						handler.sendEmptyMessage(100);
					}
					break;
	    		
	    	}
    	}catch(Exception e)
    	{
    		e.printStackTrace();
	    	handler.sendEmptyMessage(101);
    	}
    }

    @Override
    public void onFailure(byte type, String returnValue)
    {
    	super.onFailure(type, returnValue);
    	// Ends the pull-up spinner on a failure too.
    	uiHandler.sendEmptyMessage(0);
    }

	protected void initViews()
	{
    	initTitleBar();
    	initListView();
		updateAdapter();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_list);
    	// Must run before initViews and requestPage, since the title uses listType and the request
    	// uses userId.
    	readIntentExtras();
        initViews();
    	this.requestPage(1);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		if(parent == listView)
		{
			// The pull-to-refresh header takes position 0, so rows are shifted by one. Your own
			// entry goes to the personal center only when an account is signed in.
			app.otherUserProfile = (UserProfile)users.get(position - 1);
			if(app.userProfile != null && app.otherUserProfile.id.equals(app.userProfile.id))
			{
				this.openActivity(PersonalCenterActivity.class);
			}else
			{
				this.openActivity(UserInfoActivity.class);
			}
		}
	}
}
