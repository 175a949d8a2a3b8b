/*
 * Lists the posts of app.otherUserProfile and loads one more page (request type 18) on each
 * pull-up from the end. onSuccess parses the reply into response and posts code 1 to uiHandler.
 * appendPosts then adds those posts and advances page, which requestPosts reads for the next call.
 * Posts are only appended and never replaced. Tapping a post stores it in app.post and opens
 * PostContentActivity.
 */
package com.dorridex.tieniu.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorridex.b.webservice.WebServiceThread;
import com.dorridex.tieniu.R;
import com.dorridex.tieniu.adapter.PostListAdapter;
import com.dorridex.tieniu.api.ApiRequests;
import com.dorridex.tieniu.api.ResponseParser;
import com.dorridex.tieniu.data.Post;
import com.dorridex.tieniu.bean.PostListResponse;

import java.util.ArrayList;

public class UserPostListActivity extends SuperActivity implements AdapterView.OnItemClickListener
{
	PullToRefreshListView pullListView;
	private ListView listView;
	/**
	 * requestPosts takes no page argument and reads this field, so the pages move forward only
	 * through appendPosts.
	 */
	private int page = 1;
	private PostListAdapter adapter;

	private PostListResponse response;

	private ArrayList posts = new ArrayList();

	final void requestPosts()
	{
		currentRequest = new WebServiceThread((byte) 18, "UserPostList", ApiRequests.loadUserPosts(app.otherUserProfile, page), this, false);
	}
		
	private void initTitleBar()
	{
		initBackButton();
		// Needs app.otherUserProfile to be set before this screen opens; a null profile throws
		// here.
		setTitleText(app.otherUserProfile.nickname + "的帖子");
	}

	private void initListView()
	{
	
		pullListView = (PullToRefreshListView) findViewById(R.id.listViewPost);

		pullListView.setMode(Mode.PULL_FROM_END);

		pullListView.setOnRefreshListener(new UserPostListRefreshListener(this));
		listView = pullListView.getRefreshableView();
		listView.setOnItemClickListener(this);
	}

    	private void updateAdapter()
	{
		if(adapter == null)
		{
			adapter = new PostListAdapter(this, posts, listView);
			listView.setAdapter(adapter);
		}else
		{
			// Later updates only notify the adapter, so the list keeps its scroll position.
			if(listView.getAdapter() == null)
			{
				listView.setAdapter(adapter);
			}
			adapter.notifyDataSetChanged();
		}
	}
        
    private Handler uiHandler = new UserPostListHandler(this);

    final void appendPosts()
    {
		// An empty page leaves page unchanged, so the next pull asks for the same page again.
		if(response.posts == null || response.posts.size() <= 0)
		{
			return;
		}
		posts.addAll(response.posts);
		page++;
		updateAdapter();
    }
	
    @Override
    public void onSuccess(byte type, String returnValue)
    {
    	// Code 0 goes to uiHandler on every success; unlike the other screens, super.onSuccess is
    	// not called here.
    	uiHandler.sendEmptyMessage(0);
    	switch(type)
    	{
    	case 18:
			try
			{
				response = ResponseParser.parsePostList(returnValue);
				if(response.success)
				{
					// A successful empty page raises no error, unlike the user and system message
					// lists.
					if(response.posts.size() > 0)
					{
				    	uiHandler.sendEmptyMessage(1);
					}
				}else
				{
					this.errorMessage = response.errorMessage;
					handler.sendEmptyMessage(100);
				}
			}catch(Exception e)
			{
				e.printStackTrace();
		    	handler.sendEmptyMessage(101);
			}
			break;
    		
    	}
    }
    
    @Override
    public void onFailure(byte type, String returnValue)
    {
    	// the pull-to-refresh footer is closed on failure too
    	uiHandler.sendEmptyMessage(0);
    	super.onFailure(type, returnValue);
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
        setContentView(R.layout.activity_user_post_list);
        initViews();
    	requestPosts();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		if(parent == listView)
		{
			// The pull-to-refresh header takes position 0, so rows are shifted by one.
			app.post = (Post)posts.get(position - 1);
			this.openActivity(PostContentActivity.class);
		}
	}
}
