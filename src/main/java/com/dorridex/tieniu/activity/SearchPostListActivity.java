/*
 * Searches posts by keyword, page by page, and shows the growing result list in a pull-to-refresh
 * list. doSearch checks the typed keyword, empties the list, resets paging and sends request 13
 * through requestSearchPage. onSuccess parses each reply into pageResult and signals searchHandler
 * or the base handler, while appendPage adds pageResult's posts, advances pageNo and refreshes the
 * adapter. Tapping a row stores that post in app.post and opens PostContentActivity.
 */
package com.dorridex.tieniu.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorridex.b.webservice.WebServiceThread;
import com.dorridex.tieniu.R;
import com.dorridex.tieniu.adapter.PostListAdapter;
import com.dorridex.tieniu.api.ApiRequests;
import com.dorridex.tieniu.api.ResponseParser;
import com.dorridex.tieniu.bean.PostListResponse;
import com.dorridex.tieniu.data.Post;

import java.util.ArrayList;

/**
 * 
 * @ClassName: SearchPostListActivity
 * @Description: 搜索帖子列表activity
 * 
 */
public class SearchPostListActivity extends SuperActivity implements AdapterView.OnItemClickListener
{
    /**
     * Only doSearch sets this, after its empty check, so it holds the last accepted keyword rather
     * than the live text in the edit box.
     */
    String keyword = "";

    /**
     * Page number, starting at 1, sent with each request. A new search resets it to 1, and only
     * appendPage increments it, so a failed or empty page leaves it unchanged.
     */
    private int pageNo = 1;

    private ArrayList posts = new ArrayList();

    private PostListAdapter adapter;

    // 搜索框中输入的keyword
    private EditText searchEditText;

    // 搜索按钮
    private ImageView searchIconView;

    // 分页列表
    PullToRefreshListView postListView;

    // 分页list
    private ListView listView;

    private Handler searchHandler = new SearchPostListHandler(this);

    // 本页查询结果
    private PostListResponse pageResult;

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        if (v == searchIconView)
        {
            doSearch();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_post_list);
        initViews();

    }

    protected void initViews()
    {
        initTitleBar();
        initSearchViews();
        initListView();
    }

    private void initTitleBar()
    {
        this.initBackButton();
        this.setTitleText("搜索帖子");

    }

    private void initSearchViews()
    {
        searchEditText = (EditText)this.findViewById(R.id.editTextSearch);

        searchIconView = (ImageView)this.findViewById(R.id.imageViewSearchIcon);
        searchIconView.setOnClickListener(this);
    }

    private void initListView()
    {
        // 分页信息列表
        postListView = (PullToRefreshListView)findViewById(R.id.listViewPost);
        // PULL_FROM_END means only a pull past the last row triggers the refresh listener, so new
        // pages grow the list at the bottom.
        postListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        postListView.setOnRefreshListener(new SearchPostListRefreshListener(this));

        listView = postListView.getRefreshableView();
        listView.setOnItemClickListener(this);
    }

    /**
     * The first call creates the adapter over posts and attaches it to listView. Every later call
     * only runs notifyDataSetChanged.
     */
    private void updateAdapter()
    {
        if (adapter == null)
        {
            adapter = new PostListAdapter(this, posts, listView);
            listView.setAdapter(adapter);

        }
        else
        {
            adapter.notifyDataSetChanged();
        }
    }

    private void doSearch()
    {
        String searchKey = searchEditText.getText().toString().trim();

        // A keyword that is empty after trimming, such as three spaces, only shows a toast. The
        // earlier results, keyword and page stay as they were.
        if (searchKey.length() == 0)
        {
            this.showToast("搜索内容不能为空");
        }
        else
        {
            // Old results are cleared and redrawn as empty before the new request goes out.
            posts.clear();
            this.updateAdapter();

            this.keyword = searchKey;
            this.pageNo = 1;

            this.requestSearchPage(keyword);
        }

    }

    /**
     * Sends whatever pageNo holds at the time of the call. Code 13 is the value onSuccess matches
     * on.
     */
    final void requestSearchPage(String searchKey)
    {
        // 发送搜索请求
        currentRequest = new WebServiceThread((byte)13, "SearchPostList",
                ApiRequests.searchPosts(searchKey, this.pageNo), this);
    }

    @Override
    public void onSuccess(byte requestCode, String result)
    {
        super.onSuccess(requestCode, result);
        // Message 0 is sent on every success before parsing, whatever the outcome.
        searchHandler.sendEmptyMessage(0);
        int len = 0;
        switch (requestCode)
        {
        case 13:

            try
            {
                this.pageResult = ResponseParser.parsePostList(result);

                if (pageResult.success)
                {
                    len = pageResult.posts.size();

                    // A successful reply with zero posts is reported as "no match" through base
                    // handler message 100. Message 1 is not sent in that case.
                    if (len > 0)
                    {
                        searchHandler.sendEmptyMessage(1);
                    }
                    else
                    {
                        errorMessage = "无匹配内容";

                        handler.sendEmptyMessage(100);
                    }
                }
                else
                {
                    errorMessage = pageResult.errorMessage;

                    handler.sendEmptyMessage(100);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                handler.sendEmptyMessage(101);
            }
            break;

        default:
            break;

        }
    }

    @Override
    public void onFailure(byte requestCode, String result)
    {
        // the pull-to-refresh footer is closed on failure too
        searchHandler.sendEmptyMessage(0);
        super.onFailure(requestCode, result);
    }

    /**
     * Reads pageResult, so it only makes sense after onSuccess has stored a parsed page. For
     * example, a first page of 10 posts makes posts hold 10 and sets pageNo to 2.
     */
    final void appendPage()
    {
        posts.addAll(this.pageResult.posts);

        this.pageNo++;

        this.updateAdapter();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id)
    {
        if (parent == listView)
        {
            // Row positions are one ahead of the index into posts, so position 1 picks
            // posts.get(0).
            app.post = (Post)this.posts.get(position - 1);

            this.openActivity(PostContentActivity.class);
        }
    }

}
