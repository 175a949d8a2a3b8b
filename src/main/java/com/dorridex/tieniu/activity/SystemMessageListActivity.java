/*
 * Shows system messages for app.userProfile in a list that loads more pages when pulled up from
 * the end. onCreate asks for page 1 (request type 32). onSuccess parses the reply into response
 * and posts code 1 to uiHandler. appendMessages merges that stored response into messages, either
 * advancing page or, during a refresh, replacing the list. Tapping an unread message marks it read
 * locally and, when an account is signed in, sends request type 33.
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
import com.dorridex.tieniu.adapter.SystemMessageAdapter;
import com.dorridex.tieniu.api.ApiRequests;
import com.dorridex.tieniu.api.ResponseParser;
import com.dorridex.tieniu.data.SystemMessage;
import com.dorridex.tieniu.bean.SystemMessageListResponse;

import java.util.ArrayList;

public class SystemMessageListActivity extends SuperActivity  implements AdapterView.OnItemClickListener
{
	ListView listView;
	/**
	 * Next page to fetch: each appended page adds one, and a refresh that replaces the list resets
	 * it to 2, because the refreshed rows count as page one.
	 */
	int page = 1;
	/**
	 * When true, the next non-empty reply replaces the list instead of extending it;
	 * appendMessages clears it only once such a reply arrives.
	 */
	boolean refreshing;
	private SystemMessageAdapter adapter;

	PullToRefreshListView pullListView;

	private SystemMessageListResponse response;

	/**
	 * The adapter wraps this same list, so it is changed in place and the adapter is only
	 * notified.
	 */
	private ArrayList messages = new ArrayList();

	void requestMessages(int page)
    {
    	// Type 32 is the key onSuccess switches on to parse the list.
    	currentRequest = new WebServiceThread((byte) 32, "GetSystemMessageList", ApiRequests.loadSystemMessages(app.userProfile, page), this);
    }
    
    private void markRead(SystemMessage message)
    {
    	// onSuccess has no case for type 33, so only the base class sees this reply.
    	currentRequest = new WebServiceThread((byte) 33, "SetSystemMsgReaded", ApiRequests.markSystemMessageRead(app.userProfile, message), this, false);
    }

	private void initTitleBar()
	{
    	initBackButton();
    	this.setTitleRes(R.string.systemMessageLabel);
	}

	private void initListView()
	{
		pullListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListViewSystemMessage);
		// With PULL_FROM_END, only a pull at the bottom of the list fires the refresh listener.
		pullListView.setMode(Mode.PULL_FROM_END);

		pullListView.setOnRefreshListener(new SystemMessageListRefreshListener(this));
		listView = pullListView.getRefreshableView();
		listView.setOnItemClickListener(this);
	}

    private void updateAdapter()
	{
		if(adapter == null)
		{
			adapter = new SystemMessageAdapter(this, messages);
			listView.setAdapter(adapter);
		}else
		{
			adapter.notifyDataSetChanged();
		}
	}

    private Handler uiHandler = new SystemMessageListHandler(this);

    final void appendMessages()
    {
		// An empty or missing page leaves messages, page and refreshing untouched.
		if(response.messages == null || response.messages.size() <= 0)
		{
			return;
		}
		if(refreshing)
		{
			refreshing = false;
			if(messages.size() > 0)
			{
				SystemMessage firstMessage = (SystemMessage)response.messages.get(0);
				SystemMessage firstShownMessage = (SystemMessage)messages.get(0);
				// If the newest id matches, nothing is replaced and page is not reset. Example:
				// the shown list starts with id A and the refreshed reply also starts with A, so
				// the user gets a toast and keeps the current list.
				if(firstMessage.id.equals(firstShownMessage.id))
				{
					showToast("无需更新");
					return;
				}
				messages.clear();
			}
			messages.addAll(response.messages);
			page = 2; 
			updateAdapter();
			return;
		}
		messages.addAll(response.messages);
		page++;
		updateAdapter();
    }
	
    @Override
    public void onSuccess(byte type, String returnValue)
    {
    	// Code 0 is posted for every successful reply of any type, before parsing.
    	uiHandler.sendEmptyMessage(0);
    	super.onSuccess(type, returnValue);
    	try
    	{
	    	switch(type)
	    	{
			case 32:
				response = ResponseParser.parseSystemMsgList(returnValue);
				if(response.success)
				{
					// A successful but empty page becomes an error message through code 100
					// instead of an append.
					if(response.messages.size() > 0)
					{
				    	uiHandler.sendEmptyMessage(1);
					}else
					{
						this.errorMessage = "无系统信息";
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
    		// Parse failures, or a success with no message list, end up here and post code 101.
    		e.printStackTrace();
	    	handler.sendEmptyMessage(101);
    	}
    }

	protected void initViews()
	{
    	initTitleBar();
		initListView();
		// The adapter is attached over the still-empty list so the first page only needs a notify.
		updateAdapter();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_message_list);
        initViews();
    	this.requestMessages(1);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		if(parent == listView)
		{
			// the pull-to-refresh header takes the first position
			SystemMessage message = (SystemMessage)messages.get(position - 1);
			// A second tap on a read message sends no second request.
			if(message.read)
			{
				return;
			}
			message.read = true;
			updateAdapter();
			// The read flag is set even without a signed-in account, but the server is only
			// told when one exists.
			if(app.userProfile != null)
			{
				markRead(message);
			}
		}
	}
}
