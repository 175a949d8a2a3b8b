/*
 * Shows one forum post (title, HTML body in a WebView, author avatar, up to ten pictures) with its
 * paged comment list, and lets the user reply with up to ten attached photos. The post being shown
 * lives in app.post, and the user is read from app.userProfile. onCreate binds the views, then
 * starts the post-detail request (code 14) and the first comment-page request (code 16). Network
 * results come back to onSuccess, which parses them into response fields and posts a message to
 * uiHandler. Replies (code 22) and collecting (code 15) follow the same path. The comment filter
 * menu clears the list, resets the page to 1 and requests again.
 */
package com.dorridex.tieniu.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.dorridex.b.webservice.WebServiceThread;
import com.dorridex.tieniu.R;
import com.dorridex.tieniu.TieniuApplication;
import com.dorridex.tieniu.adapter.CommentAdapter;
import com.dorridex.tieniu.adapter.PopupMenuAdapter;
import com.dorridex.tieniu.api.ApiRequests;
import com.dorridex.tieniu.api.ResponseParser;
import com.dorridex.tieniu.data.Post;
import com.dorridex.tieniu.data.MediaInfo;
import com.dorridex.tieniu.data.Comment;
import com.dorridex.tieniu.bean.BaseResponse;
import com.dorridex.tieniu.bean.CommentListResponse;
import com.dorridex.tieniu.bean.PostResponse;
import com.dorridex.tieniu.bean.TextResponse;
import com.dorridex.util.AppUtils;
import com.dorridex.util.BitmapUtil;
import com.dorridex.util.CameraUtils;
import com.dorridex.util.TimeUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class PostContentActivity
  extends SuperActivity
  implements View.OnLongClickListener, AdapterView.OnItemClickListener
{
  /**
   * 1-based page number sent with the next comment request; it rises only after a page that held
   * comments.
   */
  private int commentPage;
  LinearLayout layoutAlbum;
  private ImageView[] albumViews;
  private LinearLayout layoutShare;
  private ImageView imageViewComment;
  private ListView listViewPostComment;
  private CommentAdapter commentAdapter;
  private ImageView imageViewTakePhoto;
  private EditText editTextInput;
  private Button buttonComment;
  PopupWindow photoPopup;
  private Button buttonTakePhoto;
  private Button buttonPhotoAlbum;
  private Button buttonCancel;
  ImageView imageViewHeader;
  private TextView textViewPostTitle;
  private ImageView imageViewPostPicIcon;
  private WebView webViewPostContent;
  private TextView textViewClickCount;
  private TextView textViewReplyCount;
  private TextView textViewNickname;
  private TextView textViewTime;
  PopupWindow contentPopup;
  private ListView listViewContentMenu;
  PopupWindow morePopup;
  private ListView listViewMenu;
  private LinearLayout titleArea;
  private Bitmap defaultBitmap;
  private Post currentPost;
  /**
   * The reply being sent; it is kept until the server answers, so onCommentAdded can add it to the
   * list with the returned id.
   */
  private Comment pendingComment;
  /**
   * Comment being replied to, or null for a reply to the post itself; sendComment copies it
   * together with replyPrefix.
   */
  private Comment replyTarget;
  /**
   * MediaInfo bitmaps attached to the reply being written; thumbnails come from here, and it is
   * cleared after a successful reply.
   */
  private ArrayList attachedImages;
  private PostResponse postDetailResponse;
  private CommentListResponse commentListResponse;
  private TextResponse addCommentResponse;
  private BaseResponse collectResponse;
  /**
   * All comments loaded so far, across pages, in the order the server returned them; the adapter
   * shows this list, and click tags index into it.
   */
  private ArrayList comments;
  private ImageView[] commentImageViews;
  /**
   * Id of the comment being replied to, or empty for a reply to the post; it becomes
   * Comment.replyId.
   */
  private String replyPrefix;
  PullToRefreshScrollView scrollView;
  private Handler uiHandler;
  /**
   * When true, a newly added reply is put at the top of the list instead of the end, and requests
   * ask for newest first.
   */
  private boolean newestFirst;
  /**
   * Sent with each comment request; it is set only from the content popup menu.
   */
  private boolean floorOwnerOnly;
  /**
   * Index in attachedImages that the confirm screen (request 1002) will remove; -1 when no delete
   * is waiting.
   */
  private int pendingDeleteIndex;
  private String deleteConfirmMessage;
  
  public PostContentActivity()
  {
    this.attachedImages = new ArrayList();
    
    this.commentPage = 1;
    
    // Ten slots, matching the ten ids in bindPostViews; the loops there use this length as their
    // bound.
    this.albumViews = new ImageView[10];
    this.comments = new ArrayList();
    
    // Ten reply thumbnails, matching the ten ids in initCommentInput; ten is also the attachment
    // limit enforced by refreshAttachedImages.
    this.commentImageViews = new ImageView[10];
    this.replyPrefix = "";
    this.uiHandler = new PostContentHandler(this);
    
    this.pendingDeleteIndex = -1;
    this.deleteConfirmMessage = "确定要删除该图片吗？";
  }
  
  private void showMorePopup()
  {
    View popupView = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_listview, null, true);
    this.listViewMenu = ((ListView)popupView.findViewById(R.id.listViewMenu));
    if (this.app.userProfile != null)
    {
      // The owner menu is chosen only for a logged-in user; post.isOwner is read only in that
      // case.
      if (this.app.post.isOwner) {
        this.listViewMenu.setAdapter(new PopupMenuAdapter(this, this.resources.getStringArray(R.array.postMore2Array)));
      } else {
        this.listViewMenu.setAdapter(new PopupMenuAdapter(this, this.resources.getStringArray(R.array.postMoreArray)));
      }
    }
    else {
      this.listViewMenu.setAdapter(new PopupMenuAdapter(this, this.resources.getStringArray(R.array.postMoreArray)));
    }
    this.listViewMenu.setOnItemClickListener(this);
    
    // The popup is 240 px wide, and the x offset of screenWidth - 242 from the title's left edge
    // puts it 2 px from the right. For example, at width 720 the offset is 478.
    this.morePopup = new PopupWindow(popupView, 240, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    this.morePopup.setFocusable(true);
    this.morePopup.setBackgroundDrawable(new BitmapDrawable());
    this.morePopup.showAsDropDown(findViewById(R.id.title), TieniuApplication.screenWidth - 242, 0);
    popupView.setOnClickListener(new PostContentMorePopupDismissListener(this));
  }
  
  private void sendComment()
  {
    String content = this.editTextInput.getText().toString().trim();
    // Because of trim(), a reply of only spaces or newlines counts as empty and is refused.
    if (content.length() == 0)
    {
      showToast("回复内容不能为空");
    }
    else
    {
      this.pendingComment = new Comment();
      this.pendingComment.user = this.app.userProfile;
      // Empty for a reply to the post, or the target comment's id when a comment was tapped.
      this.pendingComment.replyId = this.replyPrefix;
      this.pendingComment.replyTo = this.replyTarget;
      this.pendingComment.content = content;
      this.pendingComment.pictures.addAll(this.attachedImages);
      
      // The comment is sent as built; the list is not changed until the server confirms under code
      // 22.
      submitComment(this.pendingComment);
    }
  }
  
  protected void initViews()
  {
    initTitleBar();
    bindPostViews();
    initCommentInput();
  }
  
  /**
   * Reads postDetailResponse, which onSuccess fills for request code 14, and replaces app.post
   * with the fuller post before rebinding.
   */
  final void onPostDetailLoaded()
  {
    this.app.post = this.postDetailResponse.post;
    
    bindPostViews();
    // the comment adapter is made again so its "楼主" badge follows the loaded post's author
    this.commentAdapter = null;
    refreshComments();
  }
  
  /**
   * Appends the page held in commentListResponse (filled for code 16) and moves commentPage on, so
   * the next request fetches the following page.
   */
  final void onCommentsLoaded()
  {
    this.comments.addAll(this.commentListResponse.comments);
    
    this.commentPage += 1;
    refreshComments();
  }
  
  final void onCommentAdded()
  {
    showToast("回复成功");
    
    // The draft kept in app.commentDraft is cleared along with the input box, so it does not come
    // back when the page is opened again.
    this.editTextInput.setText("");
    this.app.commentDraft = "";
    this.attachedImages.clear();
    refreshAttachedImages();
    
    // The server's text answer to AddComment is taken as the new comment's id.
    this.pendingComment.id = this.addCommentResponse.text;
    this.pendingComment.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    // For example, replyCount 5 gives floor 7; the count is read here before it is raised to 6
    // below.
    this.pendingComment.floor = (this.app.post.replyCount + 2);
    // The new reply goes where the current sort order would place it: first for newest-first,
    // otherwise last.
    if (this.newestFirst) {
      this.comments.add(0, this.pendingComment);
    } else {
      this.comments.add(this.pendingComment);
    }
    // currentPost and app.post start as the same reference in onCreate, but
    // onPostDetailLoaded replaces app.post, so both counts are increased to keep them in step;
    // while they are still one object it is increased once.
    if (this.currentPost != this.app.post) {
      this.currentPost.replyCount += 1;
    }
    this.app.post.replyCount += 1;
    this.textViewReplyCount.setText(this.app.post.replyCount + "");
    
    refreshComments();
  }
  
  private void showPhotoPopup()
  {
    View popupView = getLayoutInflater().inflate(R.layout.popup_take_photo, null);
    // Full-width sheet at the bottom of the screen; the take-photo and album buttons send their
    // clicks to onClick.
    this.photoPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    this.photoPopup.setBackgroundDrawable(new BitmapDrawable());
    this.photoPopup.setFocusable(true);
    this.photoPopup.setOutsideTouchable(true);
    
    this.buttonTakePhoto = ((Button)popupView.findViewById(R.id.buttonTakePhoto));
    this.buttonPhotoAlbum = ((Button)popupView.findViewById(R.id.buttonPhotoAlbum));
    this.buttonCancel = ((Button)popupView.findViewById(R.id.buttonCancel));
    
    this.buttonTakePhoto.setOnClickListener(this);
    this.buttonPhotoAlbum.setOnClickListener(this);
    this.buttonCancel.setOnClickListener(new PostContentPhotoPopupCloseListener(this));
    
    popupView.setOnClickListener(new PostContentPhotoPopupDismissListener(this));
    
    this.photoPopup.setAnimationStyle(R.style.popupWindowStyle);
    this.photoPopup.showAtLocation((View) findViewById(R.id.scrollView1), Gravity.BOTTOM, 0, 0);
  }
  
  private void hideKeyboard()
  {
    try
    {
      View focusView = getCurrentFocus();
      InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
      // Hiding is attempted only when some view has focus and the input method is active; any
      // error is ignored.
      if ((focusView != null) && (inputManager.isActive())) {
        inputManager.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
      }
    }
    catch (Exception e) {}
  }
  
  /**
   * Called with the decoded camera or album bitmap; a null bitmap adds nothing, but the popup is
   * still closed and the temp file still removed.
   */
  private void addAttachedImage(Bitmap bitmap)
  {
    if (bitmap != null)
    {
      MediaInfo media = new MediaInfo();
      media.bitmap = bitmap;
      media.index = 1;
      this.attachedImages.add(media);
      
      refreshAttachedImages();
    }
    if (this.photoPopup != null)
    {
      this.photoPopup.dismiss();
      this.photoPopup = null;
    }
    // the temporary camera file is no longer needed
    try
    {
      File tempFile = new File(CameraUtils.tempPhotoPath);
      if (tempFile.exists()) {
        tempFile.delete();
      }
    }
    catch (Exception e) {}
  }
  
  private void submitComment(Comment comment)
  {
    // The activity is passed as the listener, so the reply result returns to onSuccess under code
    // 22.
    this.currentRequest = new WebServiceThread((byte)22, "AddComment", 
      ApiRequests.publishComment(this.app.userProfile, this.app.post.id, comment), this);
  }
  
  private void requestCollect()
  {
    // Result returns to onSuccess as code 15.
    this.currentRequest = new WebServiceThread((byte)15, "CollectPost", ApiRequests.collectPost(this.app.userProfile, this.app.post), this);
  }
  
  private void initTitleBar()
  {
    initBackButton();
    setTitleText("全部");
    initSearchButton();
    // The title bar's search button is reused as the "more" button; onClick matches searchImage to
    // open showMorePopup.
    this.searchImage.setImageResource(R.drawable.moreicon);
    
    this.titleArea = ((LinearLayout)findViewById(R.id.layoutTitleArea));
    this.titleArea.setOnClickListener(this);
    ((ImageView)findViewById(R.id.imageViewTitleBottom)).setVisibility(View.VISIBLE);
  }
  
  /**
   * Runs from initViews, onPostDetailLoaded and onResume. Each time it looks up the views again
   * and sets their listeners again before filling them from app.post.
   */
  private void bindPostViews()
  {
    this.scrollView = ((PullToRefreshScrollView)findViewById(R.id.scrollView1));
    // Only pulling past the bottom triggers the refresh listener, so the scroll view is used for
    // loading further comment pages.
    this.scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
    this.scrollView.setOnRefreshListener(new PostContentRefreshListener(this));
    
    this.textViewPostTitle = ((TextView)findViewById(R.id.textViewPostTitle));
    this.imageViewPostPicIcon = ((ImageView)findViewById(R.id.imageViewPostPicIcon));
    this.webViewPostContent = ((WebView)findViewById(R.id.webViewPostContent));
    this.webViewPostContent.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    
    this.textViewClickCount = ((TextView)findViewById(R.id.textViewClickCount));
    this.textViewReplyCount = ((TextView)findViewById(R.id.textViewReplyCount));
    
    this.imageViewHeader = ((ImageView)findViewById(R.id.imageViewHeader));
    this.imageViewHeader.setOnClickListener(this);
    this.textViewNickname = ((TextView)findViewById(R.id.textViewNickname));
    this.textViewTime = ((TextView)findViewById(R.id.textViewTime));
    
    this.layoutAlbum = ((LinearLayout)findViewById(R.id.layoutAlbum));
    int[] picIds = {
      R.id.imageViewPic0, R.id.imageViewPic1, R.id.imageViewPic2, R.id.imageViewPic3, R.id.imageViewPic4, 
      R.id.imageViewPic5, R.id.imageViewPic6, R.id.imageViewPic7, R.id.imageViewPic8, R.id.imageViewPic9 };
    for (int i = 0; i < this.albumViews.length; i++)
    {
      this.albumViews[i] = ((ImageView)findViewById(picIds[i]));
      this.albumViews[i].setOnClickListener(this);
    }
    this.layoutShare = ((LinearLayout)findViewById(R.id.layoutShare));
    this.layoutShare.setOnClickListener(this);
    
    this.imageViewComment = ((ImageView)findViewById(R.id.imageViewComment));
    this.imageViewComment.setOnClickListener(this);
    
    this.listViewPostComment = ((ListView)findViewById(R.id.listViewPostComment));
    this.listViewPostComment.setSelector(android.R.color.transparent);
    this.listViewPostComment.setOnItemClickListener(this);
    // With no post, only the views and listeners are set up.
    if (this.app.post != null)
    {
      this.textViewPostTitle.setText(this.app.post.name);
      this.imageViewPostPicIcon.setVisibility(this.app.post.pictures.size() > 0 ? View.VISIBLE : View.GONE);
      Bitmap defaultAvatar = BitmapFactory.decodeResource(this.resources, R.drawable.default_man);
      // A remote avatar is tried only when the author has a non-empty avatar path; the female
      // default is chosen only in that branch.
      if ((this.app.post.author != null) && (this.app.post.author.avatarPath.length() > 0))
      {
        if (this.app.post.author.gender.equals("女")) {
          defaultAvatar = BitmapFactory.decodeResource(this.resources, R.drawable.default_woman);
        }
        String avatarUrl = "http://bbs.tieniu999.com" + this.app.post.author.avatarPath;
        Bitmap avatarBitmap = TieniuApplication.imageLoader.loadBitmap(avatarUrl, new PostContentImageCallback(this));
        // A bitmap returned at once is shown; otherwise the default avatar is shown. Either way it
        // is scaled to an eighth of the screen width (90 px at width 720) and cut to a circle.
        if (avatarBitmap != null) {
          this.imageViewHeader.setImageBitmap(BitmapUtil.toCircle(BitmapUtil.scaleToWidth(avatarBitmap, TieniuApplication.screenWidth / 8)));
        } else {
          this.imageViewHeader.setImageBitmap(BitmapUtil.toCircle(BitmapUtil.scaleToWidth(defaultAvatar, TieniuApplication.screenWidth / 8)));
        }
      }
      else
      {
        this.imageViewHeader.setImageBitmap(BitmapUtil.toCircle(BitmapUtil.scaleToWidth(defaultAvatar, TieniuApplication.screenWidth / 8)));
      }
      // make embedded images fit the page width
      if (this.app.post.content.indexOf("<img") != -1) {
        try
        {
          Document document = Jsoup.parse(this.app.post.content);
          Elements images = document.getElementsByTag("img");
          if (images.size() != 0) {
            for (Element image : images) {
              image.attr("style", "width:100%");
            }
          }
          // The rewritten HTML is stored back in app.post, so later rebinds parse content that
          // already carries the width style.
          this.app.post.content = document.toString();
        }
        catch (Exception e) {}
      }
      // Line breaks are turned into <br> after the Jsoup rewrite, so newlines in the serialized
      // document are converted too.
      this.webViewPostContent.loadDataWithBaseURL("", toHtmlLineBreaks(this.app.post.content), "text/html", "UTF-8", "");
      this.textViewClickCount.setText(this.app.post.clickCount + "");
      this.textViewReplyCount.setText(this.app.post.replyCount + "");
      this.textViewNickname.setText(this.app.post.author.nickname);
      if (this.app.post.time.length() > 0) {
        this.textViewTime.setText(TimeUtils.formatTime(this.app.post.time));
      }
      // Post pictures fill albumViews by index; there are only 10 of them, and the slots past the
      // pictures are hidden.
      for (int j = 0; j < this.albumViews.length; j++) {
        this.albumViews[j].setVisibility(j < this.app.post.pictures.size() ? View.VISIBLE : View.GONE);
      }
      for (int j = 0; j < this.app.post.pictures.size() && j < this.albumViews.length; j++)
      {
        MediaInfo media = (MediaInfo)this.app.post.pictures.get(j);
        if (media.bitmap != null)
        {
          // A picture that already holds a bitmap is shown directly, scaled to full screen width,
          // with no download.
          this.albumViews[j].setImageBitmap(BitmapUtil.scaleToWidth(media.bitmap, TieniuApplication.screenWidth));
        }
        else
        {
          String url = "http://bbs.tieniu999.com" + media.path;
          // The view's tag keeps the full image URL.
          this.albumViews[j].setTag(url);
          
          Bitmap cachedBitmap = TieniuApplication.imageLoader.loadBitmap(url, new PostContentTaggedImageCallback(this));
          if (cachedBitmap != null) {
            this.albumViews[j].setImageBitmap(BitmapUtil.scaleToWidth(cachedBitmap, TieniuApplication.screenWidth));
          } else {
            // Until the image arrives, the defaultpic bitmap decoded in onCreate fills the slot.
            this.albumViews[j].setImageBitmap(BitmapUtil.scaleToWidth(this.defaultBitmap, TieniuApplication.screenWidth));
          }
        }
      }
    }
  }
  
  private void refreshComments()
  {
    // The adapter is built on first use and after onPostDetailLoaded nulls it; otherwise the
    // shared comments list is just redrawn. Building it reads app.post.author.id.
    if (this.commentAdapter == null)
    {
      this.commentAdapter = new CommentAdapter(this, this.comments, this.app.post.author.id, this.listViewPostComment);
      this.listViewPostComment.setAdapter(this.commentAdapter);
    }
    else
    {
      this.commentAdapter.notifyDataSetChanged();
    }
  }
  
  private void initCommentInput()
  {
    this.imageViewTakePhoto = ((ImageView)findViewById(R.id.imageViewTakePhoto));
    this.imageViewTakePhoto.setOnClickListener(this);
    this.editTextInput = ((EditText)findViewById(R.id.editTextInput));
    this.editTextInput.addTextChangedListener(new PostContentTextWatcher(this));
    // Restores any unsent draft from app.commentDraft, which onCommentAdded empties.
    this.editTextInput.setText(this.app.commentDraft);
    this.buttonComment = ((Button)findViewById(R.id.buttonComment));
    this.buttonComment.setOnClickListener(this);
    int[] commentPicIds = {
      R.id.imageViewCommentPic0, R.id.imageViewCommentPic1, R.id.imageViewCommentPic2, R.id.imageViewCommentPic3, R.id.imageViewCommentPic4, 
      R.id.imageViewCommentPic5, R.id.imageViewCommentPic6, R.id.imageViewCommentPic7, R.id.imageViewCommentPic8, R.id.imageViewCommentPic9 };
    for (int i = 0; i < this.commentImageViews.length; i++)
    {
      this.commentImageViews[i] = ((ImageView)findViewById(commentPicIds[i]));
      this.commentImageViews[i].setOnClickListener(this);
      // Long-press on a thumbnail starts the delete-confirmation flow in onLongClick.
      this.commentImageViews[i].setOnLongClickListener(this);
    }
  }
  
  private void refreshAttachedImages()
  {
    // Thumbnail slots past the number of attached pictures are hidden, so only as many
    // as are attached are shown, at most 10.
    for (int i = 0; i < this.commentImageViews.length; i++) {
      if (i < this.attachedImages.size())
      {
        this.commentImageViews[i].setVisibility(View.VISIBLE);
        MediaInfo media = (MediaInfo)this.attachedImages.get(i);
        // Thumbnails are a sixth of the screen width, for example 120 px at width 720.
        this.commentImageViews[i].setImageBitmap(BitmapUtil.scaleToWidth(media.bitmap, TieniuApplication.screenWidth / 6));
      }
      else
      {
        this.commentImageViews[i].setVisibility(View.GONE);
      }
    }
    // the camera icon hides once all ten slots hold a picture
    this.imageViewTakePhoto.setVisibility(this.attachedImages.size() < this.commentImageViews.length ? View.VISIBLE : View.GONE);
  }
  
  private void showContentPopup()
  {
    View popupView = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_listview, null, true);
    this.listViewContentMenu = ((ListView)popupView.findViewById(R.id.listViewMenu));
    this.listViewContentMenu.setAdapter(new PopupMenuAdapter(this, this.resources.getStringArray(R.array.postContentPopupArray)));
    this.listViewContentMenu.setOnItemClickListener(this);
    
    this.contentPopup = new PopupWindow(popupView, 280, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    this.contentPopup.setFocusable(true);
    this.contentPopup.setBackgroundDrawable(new BitmapDrawable());
    this.contentPopup.update();
    // Centres the 280 px popup under the title area: with a title width of 600 the x offset is
    // (600 - 280) / 2 = 160.
    this.contentPopup.showAsDropDown(this.titleArea, (this.titleArea.getWidth() - this.contentPopup.getWidth()) / 2, 0);
    popupView.setOnClickListener(new PostContentDismissListener(this));
  }
  
  @Override
  public void onSuccess(byte requestCode, String result)
  {
    // Message 0 is posted before any parsing, for every request code, just as onFailure does.
    this.uiHandler.sendEmptyMessage(0);
    super.onSuccess(requestCode, result);
    try
    {
      switch (requestCode)
      {
      case 14: 
        this.postDetailResponse = ResponseParser.parsePostContent(result);
        if (this.postDetailResponse.success) {
          this.uiHandler.sendEmptyMessage(3);
        } else {
          this.errorMessage = this.postDetailResponse.errorMessage;
          this.handler.sendEmptyMessage(100);
        }
        break;
      case 16: 
        this.commentListResponse = ResponseParser.parseCommentList(result);
        if (this.commentListResponse.success)
        {
          // An empty page posts nothing on page 1. On later pages it posts message 2 instead of 1.
          if (this.commentListResponse.comments.size() > 0) {
            this.uiHandler.sendEmptyMessage(1);
          } else if (this.commentPage != 1) {
            this.uiHandler.sendEmptyMessage(2);
          }
        }
        else {
          this.errorMessage = this.commentListResponse.errorMessage;
          this.handler.sendEmptyMessage(100);
        }
        break;
      case 22: 
        this.addCommentResponse = ResponseParser.parseId(result);
        if (this.addCommentResponse.success) {
          this.uiHandler.sendEmptyMessage(4);
        } else {
          // A fixed message is shown here, not the server's error text.
          this.errorMessage = "回复失败";
          this.handler.sendEmptyMessage(100);
        }
        break;
      case 15: 
        this.collectResponse = ResponseParser.parseResult(result);
        if (this.collectResponse.success) {
          this.uiHandler.sendEmptyMessage(5);
        } else {
          this.errorMessage = this.collectResponse.errorMessage;
          this.handler.sendEmptyMessage(100);
        }
        break;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      this.handler.sendEmptyMessage(101);
    }
  }
  
  @Override
  public void onFailure(byte requestCode, String result)
  {
    // the pull-to-refresh header is closed on failure too
    this.uiHandler.sendEmptyMessage(0);
    super.onFailure(requestCode, result);
  }
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Only RESULT_OK acts; a cancelled camera or album pick or confirm screen changes nothing.
    if (resultCode == RESULT_OK) {
      switch (requestCode)
      {
      case 0: 
        try
        {
          BitmapFactory.Options options = new BitmapFactory.Options();
          // Decodes at a quarter of the width and height, so a 4000x3000 photo becomes 1000x750.
          options.inSampleSize = 4;
          addAttachedImage(BitmapFactory.decodeFile(CameraUtils.tempPhotoPath, options));
        }
        catch (Exception e) {}
        break;
      case 1: 
        if (data != null) {
          try
          {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
            // The album image is scaled to a quarter of its own width before it is attached, and
            // the full-size source is then recycled.
            addAttachedImage(BitmapUtil.scaleToWidth(bitmap, bitmap.getWidth() / 4));
            bitmap.recycle();
          }
          catch (Exception e)
          {
            e.printStackTrace();
            showToast("图片读取失败");
          }
        }
        break;
      case 1002: 
        // Removes by index the thumbnail chosen in onLongClick, then resets the index to -1.
        this.attachedImages.remove(this.pendingDeleteIndex);
        this.pendingDeleteIndex = -1;
        refreshAttachedImages();
      }
    }
    super.onActivityResult(requestCode, resultCode, data);
  }
  
  @Override
  public void onClick(View view)
  {
    super.onClick(view);
    
    // Each view is matched by identity. The album check uses the parent, and the final branch uses
    // the view's tag.
    if (view == this.titleArea) {
      showContentPopup();
    } else if (view == this.searchImage) {
      showMorePopup();
    } else if (view == this.imageViewHeader)
    {
      if (this.app.userProfile != null)
      {
        if (this.app.userProfile.id.equals(this.app.post.author.id)) {
          openActivity(PersonalCenterActivity.class);
        } else {
          this.app.otherUserProfile = this.app.post.author;
          openActivity(UserInfoActivity.class);
        }
      }
      else
      {
        this.app.otherUserProfile = this.app.post.author;
        openActivity(UserInfoActivity.class);
      }
    }
    else if (view.getParent() == this.layoutAlbum) {
      // The clicked view's position among layoutAlbum's children is used as the picture index, so
      // those children must be the album views in picture order.
      showImagePopup((MediaInfo)this.app.post.pictures.get(this.layoutAlbum.indexOfChild(view)));
    }
    else if (view == this.layoutShare) {
      AppUtils.share(this, this.app.post.name + " " + this.app.post.url);
    } else if (view == this.buttonTakePhoto) {
      CameraUtils.takePhoto(this);
    } else if (view == this.buttonPhotoAlbum) {
      CameraUtils.pickFromAlbum(this);
    } else if (view == this.imageViewComment)
    {
      this.replyPrefix = "";
      this.replyTarget = null;
      this.editTextInput.setHint("");
    }
    else if (view == this.imageViewTakePhoto)
    {
      // A second tap while the photo sheet is showing does nothing.
      if ((this.photoPopup == null) || (!this.photoPopup.isShowing()))
      {
        showPhotoPopup();
        hideKeyboard();
      }
    }
    else if (view == this.buttonComment)
    {
      // Without a logged-in user, the send button opens the login screen instead.
      if (this.app.userProfile != null) {
        sendComment();
      } else {
        openActivity(LoginActivity.class);
      }
    }
    else
    {
      // comment list views carry a tag of "header<index>", "comment<index>" or "url<address>"
      Object tagObject = view.getTag();
      if ((tagObject != null) && (tagObject.toString().length() > 0)) {
        try
        {
          String tag = tagObject.toString();
          if (tag.startsWith("header"))
          {
            // substring(6) removes the six letters of "header", so "header3" gives index 3.
            int i = Integer.parseInt(tag.substring(6));
            if (this.app.userProfile != null)
            {
              if (this.app.userProfile.id.equals(((Comment)this.comments.get(i)).user.id)) {
                openActivity(PersonalCenterActivity.class);
              } else {
                this.app.otherUserProfile = ((Comment)this.comments.get(i)).user;
                openActivity(UserInfoActivity.class);
              }
            }
            else
            {
              this.app.otherUserProfile = ((Comment)this.comments.get(i)).user;
              openActivity(UserInfoActivity.class);
            }
          }
          else if (tag.startsWith("comment"))
          {
            // substring(7) removes "comment", so "comment12" gives 12; the hint then names the
            // comment's author.
            int j = Integer.parseInt(tag.substring(7));
            
            this.replyTarget = ((Comment)this.comments.get(j));
            this.replyPrefix = this.replyTarget.id;
            
            this.editTextInput.setHint("回复：" + this.replyTarget.user.nickname);
          }
          else if (tag.startsWith("url"))
          {
            // The tag holds the full address, so each comment picture is matched by its path as a
            // suffix of it.
            String url = tag.substring(3);
            for (int k = 0; k < this.comments.size(); k++) {
              for (int m = 0; m < ((Comment)this.comments.get(k)).pictures.size(); m++)
              {
                MediaInfo media = (MediaInfo)((Comment)this.comments.get(k)).pictures.get(m);
                if (url.endsWith(media.path))
                {
                  showImagePopup(media);
                  break;
                }
              }
            }
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    }
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_post_content);
    
    this.defaultBitmap = BitmapFactory.decodeResource(this.resources, R.drawable.defaultpic);
    // currentPost keeps the reference passed in, which may later differ from app.post after
    // onPostDetailLoaded replaces it.
    this.currentPost = this.app.post;
    // The view count shown goes up by one locally as the page opens.
    this.app.post.clickCount += 1;
    
    initViews();
    
    requestPostContent();
    
    requestComments();
  }
  
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    if (parent == this.listViewMenu)
    {
      switch (position)
      {
      case 0: 
        if (this.app.userProfile != null) {
          // Collecting needs a login; otherwise the login screen opens.
          requestCollect();
        } else {
          openActivity(LoginActivity.class);
        }
        break;
      case 1: 
        AppUtils.share(this, this.app.post.name + " " + this.app.post.url);
        break;
      case 2: 
        openActivity(EditPostActivity.class);
      }
      if (this.morePopup != null) {
        this.morePopup.dismiss();
      }
      // The popup is dropped so that the next tap builds a fresh one.
      this.morePopup = null;
    }
    else if (parent == this.listViewContentMenu)
    {
      switch (position)
      {
      case 0: 
        this.floorOwnerOnly = false;
        this.newestFirst = false;
        setTitleText("全部");
        break;
      case 1: 
        this.floorOwnerOnly = true;
        this.newestFirst = false;
        setTitleText("只看楼主");
        break;
      case 2: 
        this.floorOwnerOnly = false;
        this.newestFirst = true;
        setTitleText("最新回复");
      }
      if (this.contentPopup != null) {
        this.contentPopup.dismiss();
      }
      this.contentPopup = null;
      // The old list is cleared and shown empty first. commentPage must be reset before
      // requestComments, because the request reads it.
      this.comments.clear();
      refreshComments();
      this.commentPage = 1;
      requestComments();
    }
    else if (parent == this.listViewPostComment)
    {
      // The row position is used directly as the index into comments, the same list the adapter
      // shows.
      this.replyTarget = ((Comment)this.comments.get(position));
      this.replyPrefix = this.replyTarget.id;
      this.editTextInput.setHint("回复：" + this.replyTarget.user.nickname);
    }
  }
  
  @Override
  public boolean onLongClick(View view)
  {
    // Long-presses on other views return false, so they are not consumed.
    boolean handled = false;
    for (int i = 0; i < this.commentImageViews.length; i++) {
      if (view == this.commentImageViews[i])
      {
        this.pendingDeleteIndex = i;
        // The confirm screen's result returns to onActivityResult as request code 1002.
        startConfirmActivity(this.deleteConfirmMessage, 1002);
        
        handled = true;
        break;
      }
    }
    return handled;
  }
  
  // line breaks in plain text content become <br> for the WebView
  private String toHtmlLineBreaks(String text)
  {
    // The replacement runs whenever the text holds a newline, the first character included.
    if ((text.length() != 0) && (text.indexOf('\n') >= 0)) {
      // The pattern matches each newline character, and each one becomes one <br>.
      text = text.replaceAll("\\n", "<br>");
    }
    return text;
  }
  
  private void requestPostContent()
  {
    this.currentRequest = new WebServiceThread((byte)14, "GetPostContent", 
      ApiRequests.loadPostDetail(this.app.userProfile, this.app.post), this);
  }
  
  final void requestComments()
  {
    // The request carries the current filter, order and page, so they must be set before this
    // call.
    this.currentRequest = new WebServiceThread((byte)16, "GetPostComment", 
      ApiRequests.loadPostReplies(this.app.post, this.floorOwnerOnly, this.newestFirst, this.commentPage), this, false);
  }
  
  @Override
  public void onResume()
  {
    super.onResume();
    // The flag is cleared before rebinding, so each edit leads to one refresh of the post views.
    if (this.app.post.edited)
    {
      this.app.post.edited = false;
      bindPostViews();
    }
  }
}
