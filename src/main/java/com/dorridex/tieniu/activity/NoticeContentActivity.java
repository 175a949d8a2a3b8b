/*
 * Shows a notice's HTML in a WebView and requests its detail with code 31. onCreate loads the
 * content that app.messageInfo already holds, then sends the request; onSuccess parses the reply
 * into notice and posts 0 to noticeHandler, or passes the failure to the shared handler.
 */
package com.dorridex.tieniu.activity;

import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;

import com.dorridex.b.webservice.WebServiceThread;
import com.dorridex.tieniu.R;
import com.dorridex.tieniu.api.ApiRequests;
import com.dorridex.tieniu.api.ResponseParser;
import com.dorridex.tieniu.bean.ContentResponse;

/**
 * Shows one notice's HTML content, taken first from app.messageInfo and then refreshed with the detail
 * request 31.
 */
public class NoticeContentActivity extends SuperActivity {
	ContentResponse notice;
	private Handler noticeHandler = new NoticeContentHandler(this);
	
	private void requestNoticeContent() {
		// The request is built from the current user profile and app.messageInfo, so both should
		// be set before this screen opens.
		currentRequest = new WebServiceThread((byte) 31,
				"GetNoticeContent", ApiRequests.loadNoticeDetail(
						app.userProfile,
						app.messageInfo), this);
	}

	private void initTitleBar() {
		initBackButton();
		setTitleText("公告详情");
	}

	/**
	 * Reads app.messageInfo each time it runs; when it is null, the WebView is left unchanged.
	 */
	final void loadContent() {
		final WebView webViewContent = (WebView) this
				.findViewById(R.id.webViewContent);
		if (app.messageInfo != null) {
			// Empty base and history URLs; the content is loaded as a UTF-8 HTML string and not
			// fetched from a URL.
			webViewContent.loadDataWithBaseURL( "", app.messageInfo.content, "text/html", "UTF-8" , "");
		}
	}

	protected void initViews() {
		initTitleBar();

		loadContent();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_content);

		initViews();

		// The request is sent after initViews, so the content app.messageInfo already holds shows
		// while the reply is awaited.
		requestNoticeContent();
	}

	@Override
	public void onSuccess(byte requestCode, String message) {
		super.onSuccess(requestCode, message);

		switch (requestCode) {
		case 31:
			try {
				// A failed result puts the server text in errorMessage for message 100; a parse
				// exception posts 101.
				notice = ResponseParser.parseContent(message);

				if (notice.success) {
					noticeHandler.sendEmptyMessage(0);
				} else {
					errorMessage = notice.errorMessage;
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
}
