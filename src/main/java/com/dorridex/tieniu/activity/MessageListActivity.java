/*
 * Shows a chat with one other user (app.otherUserProfile) and lets the user send text to them.
 * onCreate requests page 1 of the history under request id 36 and starts a background thread that
 * re-requests page 1 every 2000 ms as a poll under id 37; sending uses id 38. onSuccess parses
 * each reply into historyResponse, sendResponse or pollResponse and posts a numbered message to
 * messageHandler. The shared messages list is changed in applyLoadedMessages and
 * appendNewMessages: older pages are put in front, and polled records are added after the last
 * shown id. The page field tracks the next older page.
 */
package com.dorridex.tieniu.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorridex.b.webservice.WebServiceThread;
import com.dorridex.tieniu.R;
import com.dorridex.tieniu.adapter.MessageAdapter;
import com.dorridex.tieniu.api.ApiRequests;
import com.dorridex.tieniu.api.ResponseParser;
import com.dorridex.tieniu.bean.BaseResponse;
import com.dorridex.tieniu.bean.RecordListResponse;
import com.dorridex.tieniu.data.ChatMessage;

import java.util.ArrayList;

public class MessageListActivity extends SuperActivity implements Runnable {

    PullToRefreshListView pullToRefreshList;
    ListView listView;
    /**
     * Next history page to request for older messages. It becomes 2 once page 1 is shown and grows
     * by one for each older page put in front, so after page 2 is added it is 3.
     */
    int page = 1;
    /**
     * True until the first history reply with records is applied; that reply fills or replaces the
     * list instead of being put in front.
     */
    boolean initialLoad;
    /**
     * Keeps the polling loop in run going; onDestroy clears it.
     */
    boolean polling;
    /**
     * Holds ChatMessage items oldest first, in the order the adapter shows them. It becomes
     * non-empty only on paths that also call updateAdapter, so adapter is set whenever the list
     * has items.
     */
    private ArrayList messages = new ArrayList();
    private MessageAdapter adapter;
    private EditText inputText;
    private Button sendButton;

    /**
     * Asks for the given history page; onSuccess handles the reply under id 36.
     */
    void loadMessages(int page) {
        currentRequest = new WebServiceThread((byte) 36,
                "getMessageList", ApiRequests.loadMessages(app.userProfile,
                        app.otherUserProfile.id, page),
                this, false);
    }

    /**
     * Always asks for page 1, the newest messages, but under id 37, so onSuccess treats the reply
     * as a poll and not as history.
     */
    private void pollMessages() {
        currentRequest = new WebServiceThread((byte) 37,
                "getMessageList", ApiRequests.loadMessages(app.userProfile,
                        app.otherUserProfile.id, 1),
                this, false);
    }

    private void initTitleBar() {
        initBackButton();
        setTitleText(app.otherUserProfile.nickname);
        titleSexView = (ImageView) findViewById(R.id.imageViewTitleSex);
        titleSexView.setVisibility(View.VISIBLE);
        updateSexIcon();
    }

    private void updateSexIcon() {
        // Only the exact string 女 selects the female icon; any other gender value shows the male
        // one.
        if (app.otherUserProfile.gender.equals("女")) {
            titleSexView.setImageResource(R.drawable.titlefemaleicon);
        } else {
            titleSexView.setImageResource(R.drawable.titlemaleicon);
        }
    }

    private void initListView() {
        pullToRefreshList = (PullToRefreshListView) findViewById(R.id.pullToRefreshListViewMessage);
        // Only a pull from the top triggers a refresh, which matches older history being added at
        // the start of the list.
        pullToRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshList.setOnRefreshListener(new MessageListRefreshListener(this));
        listView = pullToRefreshList.getRefreshableView();
        listView.setSelector(android.R.color.transparent);
    }

    private void updateAdapter() {
        // The adapter is built once around the shared messages list; later calls only notify it,
        // because it already holds that same list.
        if (adapter == null) {
            adapter = new MessageAdapter(this, messages, listView);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void initInput() {
        inputText = (EditText) findViewById(R.id.editTextInput);
        sendButton = (Button) findViewById(R.id.buttonSend);
        sendButton.setOnClickListener(this);
    }

    private void sendInputMessage() {
        String content = inputText.getText().toString().trim();
        // The input is trimmed first, so text made only of spaces counts as empty and nothing is
        // sent.
        if (content.length() == 0) {
            showToast("内容不能为空");
        } else {
            currentRequest = new WebServiceThread((byte) 38,
                    "sendMessage", ApiRequests.sendMessage(app.userProfile,
                            app.otherUserProfile.id, content),
                    this, false);
        }
    }

    /**
     * Merges a poll reply into the list. Records are read as oldest to newest, so the last shown
     * message is searched for from the end of the reply and only what follows it is added. For
     * example, if the shown list ends with id c and the reply is a,b,c,d,e, then c is found at 2,
     * index becomes 3, and d and e are appended. If the newest ids already match, nothing changes.
     * onSuccess sends message 3 only when the poll has records.
     */
    final void appendNewMessages() {
        if (messages.size() > 0) {
            ChatMessage lastShown
                    = (ChatMessage) messages.get(messages.size() - 1);
            ChatMessage newestReceived = (ChatMessage) pollResponse.records.get(pollResponse.records.size() - 1);
            if (!lastShown.id.equals(newestReceived.id)) {
                int index = -1;
                int i = pollResponse.records.size() - 1;
                while (i >= 0) {
                    if (((ChatMessage) pollResponse.records.get(i)).id.equals(lastShown.id)) {
                        index = i;
                        break;
                    }
                    i--;
                }
                // When the last shown message is not in the poll result, index stays -1, so
                // every poll record is appended.
                index++;
                for (int j = index; j < pollResponse.records.size(); ++j) {
                    messages.add(pollResponse.records.get(j));
                }

                adapter.notifyDataSetChanged();
                // Scrolls to the end so the newly appended messages are visible.
                listView.setSelection(adapter.getCount());
            }
        } else {
            // An empty list (a new conversation) takes the polled page 1 as the first load would.
            messages.addAll(pollResponse.records);
            page = 2;
            updateAdapter();
        }
    }

    /**
     * Applies a history reply. The first one fills an empty list. If a poll already filled the
     * list, it replaces it, unless both start with the same id, in which case a toast says there
     * is nothing to update. Each later reply is an older page and goes in front of the shown
     * messages. A null or empty record list changes nothing.
     */
    final void applyLoadedMessages() {
        if (historyResponse.records != null && historyResponse.records.size() > 0) {
            if (initialLoad) {
                initialLoad = false;
                if (messages.size() > 0) {
                    ChatMessage loadedFirst = (ChatMessage) historyResponse.records.get(0);
                    ChatMessage shownFirst = (ChatMessage) messages.get(0);
                    if (loadedFirst.id.equals(shownFirst.id)) {
                        showToast("无需更新");
                    } else {
                        messages.clear();
                        messages.addAll(historyResponse.records);
                        page = 2;
                        updateAdapter();
                    }
                } else {
                    messages.addAll(historyResponse.records);
                    page = 2;
                    updateAdapter();
                }
            } else {
                messages.addAll(0, historyResponse.records);
                page++;
                updateAdapter();
            }
        }
    }

    final void clearInput() {
        inputText.setText("");
    }

    @Override
    public void onSuccess(byte requestId, String jsonString) {
        // Message 0 goes out on every reply, before parsing, whatever its request id.
        messageHandler.sendEmptyMessage(0);
        super.onSuccess(requestId, jsonString);
        try {
            switch (requestId) {
                case 36:
                    historyResponse = ResponseParser.parseChatHistory(jsonString);
                    if (historyResponse.success) {
                        if (historyResponse.records.size() > 0) {
                            messageHandler.sendEmptyMessage(1);
                        }
                    } else {
                        errorMessage = historyResponse.errorMessage;
                        handler.sendEmptyMessage(100);
                    }
                    break;
                case 38:
                    sendResponse = ResponseParser.parseResult(jsonString);
                    if (sendResponse.success) {
                        // Polls at once, so the sent message shows without waiting for the timer.
                        pollMessages();
                        messageHandler.sendEmptyMessage(2);
                    } else {
                        errorMessage = sendResponse.errorMessage;
                        handler.sendEmptyMessage(100);
                    }
                    break;
                case 37:
                    // A failed poll sets no error message and posts nothing, unlike failed history
                    // and send requests, so polling failures stay silent.
                    pollResponse = ResponseParser.parseChatHistory(jsonString);
                    if (pollResponse.success) {
                        if (pollResponse.records.size() > 0) {
                            messageHandler.sendEmptyMessage(3);
                        }
                    }
                    break;
            }
        } catch (Exception 异常) {
            异常.printStackTrace();
            handler.sendEmptyMessage(101);
        }
    }

    private Handler messageHandler = new MessageListHandler(this);

    /**
     * Each field holds the latest parsed reply of its kind, and a newer reply of the same kind
     * overwrites it. The list methods read whatever is stored when they run.
     */
    private RecordListResponse historyResponse;
    private BaseResponse sendResponse;
    private RecordListResponse pollResponse;
    private ImageView titleSexView;

    protected void initViews() {
        initTitleBar();
        initListView();
        initInput();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == sendButton) {
            sendInputMessage();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
        initViews();
        // The first page is loaded as a reload, so it does not go in front of a page 1 that an
        // earlier poll reply already showed.
        initialLoad = true;
        loadMessages(1);
        // Polling starts right after the first page is requested, so the two responses can arrive
        // in either order. The flag is set before the thread starts, so onDestroy always stops it.
        polling = true;
        new Thread(this).start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The polling thread sees this only after its current sleep ends, and the poll that
        // follows that sleep is still requested once.
        polling = false;
    }

    @Override
    public void run() {
        // Prepares a Looper for this worker thread, which is quit once the loop ends.
        Looper.prepare();
        try {
            while (polling) {
                // The first poll goes out 2000 ms after the thread starts, not at once. An
                // interruption ends the loop through the catch.
                Thread.sleep(2000);
                pollMessages();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Looper.myLooper().quit();
    }
}
