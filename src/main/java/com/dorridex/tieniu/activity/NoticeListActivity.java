/*
 * Shows notices in a list that grows page by page from a web service. onCreate builds the views,
 * binds an empty adapter and asks for page 1 under request code 30. onSuccess parses the reply and
 * posts message 1 to listHandler when it holds notices. handleNoticeResponse then appends the
 * page, or, when refreshing is set, replaces the list if its first notice changed. Tapping a row
 * stores that notice in app.messageInfo before the content page opens.
 */
package com.dorridex.tieniu.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorridex.b.webservice.WebServiceThread;
import com.dorridex.tieniu.R;
import com.dorridex.tieniu.adapter.NoticeAdapter;
import com.dorridex.tieniu.api.ApiRequests;
import com.dorridex.tieniu.api.ResponseParser;
import com.dorridex.tieniu.bean.NoticeListResponse;
import com.dorridex.tieniu.data.MessageInfo;

import java.util.ArrayList;

/**
 * @description 显示活动公告列表的页面
 */
public class NoticeListActivity extends SuperActivity implements AdapterView.OnItemClickListener {
    PullToRefreshListView pullRefreshList;
    ListView listView;
    private NoticeAdapter adapter;
    private NoticeListResponse noticeResponse;
    /**
     * Number of the next page to load: it goes up by one after each appended page and is set back
     * to 2 whenever the list is rebuilt from page 1.
     */
    int page = 1;
    boolean refreshing;
    /**
     * The adapter reads this same list by reference, so it is only cleared and refilled in place,
     * never replaced.
     */
    private ArrayList notices = new ArrayList(); //ListView中显示的各项消息。

    private Handler listHandler = new NoticeListHandler(this);

    void loadNotices(int page) {
        // Code 30 is what onSuccess switches on to recognise this reply.
        currentRequest = new WebServiceThread((byte) 30, "GetNoticeList", ApiRequests.loadNotices(app.userProfile, page), this);
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        initBackButton();
        setTitleText("活动公告");
    }

    private void initListView() {
        pullRefreshList = (PullToRefreshListView) this.findViewById(R.id.pullToRefreshListViewNotice);
        // Only pulling up from the end of the list fires the refresh listener.
        pullRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        pullRefreshList.setOnRefreshListener(new NoticeRefreshListener(this));
        listView = pullRefreshList.getRefreshableView();
        listView.setOnItemClickListener(this);
    }

    private void updateAdapter() {
        if (adapter == null) {
            // The first call, from initViews, binds the adapter to the still empty notices list;
            // later calls only notify it of in-place changes.
            adapter = new NoticeAdapter(this, notices);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    final void handleNoticeResponse() {
        // A null or empty page changes nothing, so page is not advanced. Example: refreshing is
        // set and three pages are shown (page is 4); a reply whose first id differs replaces the
        // list and sets page to 2, while an equal first id keeps the list and only shows a toast.
        if (noticeResponse.notices != null && noticeResponse.notices.size() > 0) {
            if (refreshing) {
                refreshing = false;
                if (notices.size() > 0) {
                    MessageInfo loadedFirst = (MessageInfo) noticeResponse.notices.get(0);
                    MessageInfo shownFirst = (MessageInfo) notices.get(0);
                    if (loadedFirst.id.equals(shownFirst.id)) {
                        showToast("无需更新");
                    } else {
                        notices.clear();
                        notices.addAll(noticeResponse.notices);
                        page = 2;
                        updateAdapter();
                    }
                } else {
                    notices.addAll(noticeResponse.notices);
                    page = 2;
                    updateAdapter();
                }
            } else {
                notices.addAll(noticeResponse.notices);
                page++;
                updateAdapter();
            }
        }
    }

    @Override
    public void onSuccess(byte reqCode, String responseString) {
        // Message 0 goes out for every successful reply, whatever its code, before the body is
        // parsed.
        listHandler.sendEmptyMessage(0);
        super.onSuccess(reqCode, responseString);
        switch (reqCode) {
            case 30:
                try {
                    noticeResponse = ResponseParser.parseNoticeList(responseString);
                    if (noticeResponse.success) {
                        // A null notices list throws at this size check and is handled by the
                        // catch, which sends message 101.
                        if (noticeResponse.notices.size() > 0) {
                            listHandler.sendEmptyMessage(1);
                        }
                    } else {
                        // Set before message 100 is sent so it is in place when that message is
                        // handled.
                        errorMessage = noticeResponse.errorMessage;
                        handler.sendEmptyMessage(100);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(101);
                }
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
        setContentView(R.layout.activity_notice_list);
        initViews();
        loadNotices(1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == listView) {
            // The list position runs one ahead of the notices index, so position minus one picks
            // the tapped notice; app.messageInfo must be set before the content page opens.
            app.messageInfo = (MessageInfo) notices.get(position - 1);
            this.openActivity(NoticeContentActivity.class);
        }
    }
}
