/*
 * Shows the signed-in user's comment messages in a pull-to-refresh list, fetched one page at a
 * time. onCreate builds the views and requests page 1 with method index 34, and onSuccess parses
 * the reply and passes the result to listHandler. appendComments adds a non-empty page to the
 * shared comments list, moves pageIndex forward and refreshes the adapter. Tapping a row records
 * that comment's post id in the application object and opens the post screen.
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
import com.dorridex.tieniu.adapter.CommentMessageAdapter;
import com.dorridex.tieniu.api.ApiRequests;
import com.dorridex.tieniu.api.ResponseParser;
import com.dorridex.tieniu.bean.ReplyListResponse;
import com.dorridex.tieniu.data.Post;
import com.dorridex.tieniu.data.ReplyMessage;

import java.util.ArrayList;

public class CommentListActivity extends SuperActivity implements AdapterView.OnItemClickListener {
	/**
	 * Next page to request: it starts at 1 and goes up only after a non-empty page is appended, so
	 * after page 1 returns 10 replies it becomes 2.
	 */
	int pageIndex = 1;

	private CommentMessageAdapter commentAdapter;
	private ArrayList comments = new ArrayList();
	PullToRefreshListView pullToRefreshListView;
	ListView listView;
	private ReplyListResponse commentResult;

	/*
	 * 按分页加载评论消息列表
	 */
	void loadCommentList(int pageIndex) {
		// The byte 34 is the index that onSuccess switches on to recognise this reply.
		currentRequest = new WebServiceThread(
				(byte) 34,
				"getCommentMessageList",
				ApiRequests.loadCommentMessages(app.userProfile,
						pageIndex), this);
	}

	private void initTitleBar() {
		initBackButton();
		setTitleRes(R.string.commentLabel);
	}

	private void initListView() {
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListViewCommentMessage);
		// Only pulling past the end triggers the listener, so the list grows by loading the next
		// page and never reloads from the top.
		pullToRefreshListView.setMode(Mode.PULL_FROM_END);
		pullToRefreshListView.setOnRefreshListener(new CommentListRefreshListener(this));
		listView = pullToRefreshListView.getRefreshableView();
		listView.setOnItemClickListener(this);
	}

	private void updateAdapter() {
		// initViews creates the adapter over the empty list, and later calls only notify it
		// because comments is changed in place by addAll, not replaced.
		if (commentAdapter == null) {
			commentAdapter = new CommentMessageAdapter(this, comments,
					listView);
			listView.setAdapter(commentAdapter);
		} else {
			commentAdapter.notifyDataSetChanged();
		}
	}

	final void appendComments() {
		// An empty or null page changes nothing, so pageIndex stays put and the same page is asked
		// for again on the next pull.
		if ((commentResult.replies != null)
				&& (commentResult.replies.size() > 0)) {
			comments.addAll(commentResult.replies);
			pageIndex++;
			updateAdapter();
		}
	}

	private Handler listHandler = new CommentListHandler(this);

	@Override
	public void onSuccess(byte methodIndex, String result) {
		// Message 0 goes to listHandler before parsing, whatever the outcome of this reply.
		listHandler.sendEmptyMessage(0);
		super.onSuccess(methodIndex, result);
		switch (methodIndex) {
		case 34:
			try {
				commentResult = ResponseParser.parseMsgList(result);
				if (commentResult.success) {
					if (commentResult.replies.size() > 0) {
						// Message 1 is posted only for a successful, non-empty page; the list
						// itself is changed on the handler's thread, not this callback's.
						listHandler.sendEmptyMessage(1);
					}
				} else {
					// The inherited handler shows the server's message for code 100, and code 101
					// is used when parsing throws.
					errorMessage = commentResult.errorMessage;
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

		initListView();

		updateAdapter();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_list);

		initViews();

		loadCommentList(pageIndex);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		if (parent == listView) {
			app.post = new Post();
			// The row index is shifted by one, so it assumes one header row sits in front of the
			// first comment.
			app.post.id = ((ReplyMessage) comments.get(position - 1)).postId;
			openActivity(PostContentActivity.class);
		}
	}
}
