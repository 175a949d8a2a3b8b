/*
 * Conversation list loaded page by page from the server, starting at page 1 and fetching the next
 * page when the list is pulled from its end. Each flag-35 reply adds its chats to messages and
 * advances page only when it carries at least one chat. The management button toggles the
 * adapter's delete mode; a clicked delete control carries its row position in its tag, which is
 * kept in deletePosition while a flag-67 request is sent, and a successful reply removes that row.
 * Tapping a row stores the other user in app.otherUserProfile and opens the chat screen. Replies
 * reach listHandler with messages 0, 1 and 2, or the shared handler with 100 and errorMessage, or
 * 101 on failure.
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
import com.dorridex.tieniu.adapter.MessageListAdapter;
import com.dorridex.tieniu.api.ApiRequests;
import com.dorridex.tieniu.api.ResponseParser;
import com.dorridex.tieniu.data.ChatSummary;
import com.dorridex.tieniu.bean.BaseResponse;
import com.dorridex.tieniu.bean.ChatListResponse;

import java.util.ArrayList;

/** 消息列表*/
public class AllMessageListActivity extends SuperActivity implements AdapterView.OnItemClickListener {

	/** 分页控件*/
	PullToRefreshListView listView;
	private ListView innerListView;
	private MessageListAdapter messageAdapter;
	/** 编辑模式*/
	private boolean editMode;
	/** 删除 */
	private int deletePosition;

	/** 消息列表 */
	private ChatListResponse messageListResult;
	/** 当前页，从1开始计算 */
	private int page = 1;
	/** 信息列表 */
	private ArrayList messages = new ArrayList();

	private void deleteChatHistory(String userId){
		currentRequest = new WebServiceThread((byte) 67, "deleteChatHistory",
				ApiRequests.deleteChatHistory(app.userProfile, userId), this);
	}
	
	/** 初始化数据 */
	final void loadMessages() {
		currentRequest = new WebServiceThread((byte) 35, "getAllMessageList",
				ApiRequests.loadAllMessages(app.userProfile, this.page), this);
	}
	
	private Handler listHandler = new AllMessageListHandler(this);

	private void initTitleBar() {
		initBackButton();
		setTitleRes(R.string.messageLabel);
		setRightButton("管理");
	}

	private void initListView() {
		listView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListViewAllMessage);
		listView.setMode(Mode.PULL_FROM_END);
		listView.setOnRefreshListener(new AllMessageListRefreshListener(this));
		innerListView = listView.getRefreshableView();
		innerListView.setOnItemClickListener(this);
	}

	private void refreshAdapter() {
		// The adapter is created once over the messages list; later loads only notify it, since it
		// already holds that same list.
		if ( this.messageAdapter == null){
			this.messageAdapter = new MessageListAdapter(this , this.messages , this.innerListView);
			innerListView.setAdapter(this.messageAdapter);
		}
		else{
			this.messageAdapter.notifyDataSetChanged();
		}

	}

	final void onMessagesLoaded(){
		if(messageListResult.chats != null && messageListResult.chats.size() > 0 ){
			this.messages.addAll(messageListResult.chats);
			// The page advances only after a non-empty page, so a pull after an empty reply asks
			// for the same page again.
			this.page ++;			
			refreshAdapter();
		}
	}
	
	final void removeDeletedItem(){
		// deletePosition must still name the row whose delete request succeeded; starting another
		// delete before the reply would replace it.
		this.messages.remove(this.deletePosition);
		this.messageAdapter.notifyDataSetChanged();
	}

	@Override
	public void onSuccess(byte flag, String result) {
		// Message 0 is sent for every reply, before its flag is examined.
		listHandler.sendEmptyMessage(0);
		super.onSuccess(flag, result);

		BaseResponse response = null;
		try {
			switch (flag) {
			case 35:
				// 加载消息列表
				messageListResult = ResponseParser.parseChatList(result);
				if (messageListResult.success){
					if(messageListResult.chats.size() >0){
						listHandler.sendEmptyMessage(1);
						// Returning here skips the error path below; an empty successful page
						// shows the no-new-messages text instead.
						return;
					}
					this.errorMessage = "无新的信息";
					handler.sendEmptyMessage(100);
				} else{
					this.errorMessage = messageListResult.errorMessage;
					handler.sendEmptyMessage(100);
				}
				break;
			case 67:
				// delete chat history
				response = ResponseParser.parseResult(result);
				if (response.success) {
					listHandler.sendEmptyMessage(2);
				} else {
					this.errorMessage = response.errorMessage;
					handler.sendEmptyMessage(100);
				}
				break;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			handler.sendEmptyMessage(101);
		}
	}

	protected void initViews() {
		initTitleBar();
		initListView();
		refreshAdapter();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v == this.rightButton){
			this.editMode = !this.editMode;
			if(this.messageAdapter != null){
				this.messageAdapter.setDeleteMode(editMode);
			}
		}
		else{
			try {
				// Any other clicked view is taken as a delete control; a missing or non-numeric
				// tag throws, is printed, and no request is sent.
				this.deletePosition = Integer.parseInt(v.getTag().toString());
				ChatSummary pair = (ChatSummary)messages.get(deletePosition);
				deleteChatHistory(pair.user.id);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_message_list);
		initViews();
		loadMessages();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		//消息列表
		if(parent == innerListView){
			// The pull-to-refresh list puts a header row ahead of the data, so position is shifted
			// down by one.
			app.otherUserProfile = ((ChatSummary) messages.get(position - 1)).user;
			openActivity(MessageListActivity.class);
		}
	}
}
