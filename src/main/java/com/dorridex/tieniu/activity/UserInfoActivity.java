/*
 * Shows another user's profile, taken from the shared app.otherUserProfile. onCreate first binds
 * the cached profile, keeps it in savedUser, and requests the full detail (type 23). When that
 * reply succeeds, uiHandler gets code 0, and applyFetchedUser stores the detail and rebinds. The
 * follow button sends type 39; its success posts code 1, and toggleFollow flips the local state.
 * onResume puts savedUser back into app.otherUserProfile, because other screens overwrite that
 * shared field, for example UserListActivity when an item is tapped.
 */
package com.dorridex.tieniu.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorridex.b.webservice.WebServiceThread;
import com.dorridex.tieniu.R;
import com.dorridex.tieniu.TieniuApplication;
import com.dorridex.tieniu.api.ApiRequests;
import com.dorridex.tieniu.api.ResponseParser;
import com.dorridex.tieniu.data.MediaInfo;
import com.dorridex.tieniu.data.UserProfile;
import com.dorridex.tieniu.bean.BaseResponse;
import com.dorridex.tieniu.bean.DetailResponse;
import com.dorridex.util.BitmapUtil;

public class UserInfoActivity extends SuperActivity
{
	RelativeLayout homeLayout;
	ImageView headerImage;
	private LinearLayout followLayout;
	private TextView followNumText;
	private LinearLayout fansLayout;
	private TextView fansNumText;
	private Button followButton;
	private Button sendMsgButton;

	private EditText signatureEdit;
	private TextView execHistoryText;
	private TextView newestPostText;
	private TextView levelText;
	private ImageView levelImage;

	/**
	 * Four fixed album slots: bindUserInfo fills them from the first four album entries and hides
	 * slots that have no entry.
	 */
	private ImageView[] picViews = new ImageView[4];
	private ImageView sexIcon;

	private EditText nicknameEdit;
	private TextView idText;
	private TextView cityText;
	private TextView sexText;
	private TextView birthText;
	private LinearLayout cityLayout;
	private LinearLayout birthLayout;
	private TextView heightText;
	private TextView weightText;
	private TextView careerText;
	private TextView partnerText;

	/**
	 * The user this screen shows. The follow and fans list clicks and onResume read it, and it is
	 * set in onCreate and again after the fetch.
	 */
	private UserProfile savedUser;

	private BaseResponse followResponse;

	private Bitmap defaultManBitmap;
	private Bitmap defaultWomanBitmap;
	private DetailResponse userInfoResponse;
	
	private void requestFollow(boolean follow)
	{
		// Type 39; follow is true to follow and false to unfollow, chosen in onClick from the
		// current followed flag.
		currentRequest = new WebServiceThread((byte) 39, "followUser", 
			ApiRequests.followUser(app.userProfile, app.otherUserProfile.id, follow), this);
	}
	
	private void requestUserInfo()
	{
		// Type 23; the reply is parsed into userInfoResponse in onSuccess.
		currentRequest = new WebServiceThread((byte) 23, "GetUserInfo", 
				ApiRequests.loadUserInfo(app.userProfile, app.otherUserProfile), this);
	}
	
	private void initTitleBar()
	{
		initBackButton();
		setTitleText("用户资料");

		sexIcon = (ImageView) findViewById(R.id.imageViewTitleSex);
		sexIcon.setVisibility(View.VISIBLE);
		updateSexIcon();
	}

	private void updateSexIcon()
	{
		// Only the exact string "女" selects the female icon; any other value, including an empty
		// one, gets the male icon, and a null gender throws.
		if(app.otherUserProfile.gender.equals("女"))
		{
			sexIcon.setImageResource(R.drawable.titlefemaleicon);
		}else
		{
			sexIcon.setImageResource(R.drawable.titlemaleicon);
		}
	}

	private void initProfileViews()
	{

		homeLayout = (RelativeLayout) findViewById(R.id.layoutHomepage);
		homeLayout.setOnClickListener(this);
		// The cast needs homeLayout's parent to be a LinearLayout.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)homeLayout.getLayoutParams();
		params.width = TieniuApplication.screenWidth;
		// Height is four sevenths of the screen width in integer math, e.g. 1080 wide gives 4320 /
		// 7 = 617.
		params.height = TieniuApplication.screenWidth * 4 / 7;
		homeLayout.setLayoutParams(params);

		headerImage = (ImageView)findViewById(R.id.imageViewHeader);
		headerImage.setOnClickListener(this);

		followLayout = (LinearLayout) findViewById(R.id.layoutFollow);
		followLayout.setOnClickListener(this);
		followNumText = (TextView) findViewById(R.id.textViewFollowNum);
		fansLayout = (LinearLayout) findViewById(R.id.layoutFans);
		fansLayout.setOnClickListener(this);
		fansNumText = (TextView) findViewById(R.id.textViewFansNum);
		followButton = (Button) findViewById(R.id.buttonFollow);
		followButton.setOnClickListener(this);
		sendMsgButton = (Button) findViewById(R.id.buttonSendMsg);
		sendMsgButton.setOnClickListener(this);

		signatureEdit = (EditText) findViewById(R.id.editTextSignature);
		execHistoryText = (TextView) findViewById(R.id.textViewExecHistory);	
		execHistoryText.setOnClickListener(this);
		newestPostText = (TextView) findViewById(R.id.textViewNewestPost);	
		newestPostText.setOnClickListener(this);
		levelText = (TextView) findViewById(R.id.textViewLevel);
		levelImage = (ImageView)findViewById(R.id.imageViewLevel);
		picViews[0] = (ImageView)findViewById(R.id.imageViewPic0);
		picViews[0].setOnClickListener(this);
		picViews[1] = (ImageView)findViewById(R.id.imageViewPic1);
		picViews[1].setOnClickListener(this);
		picViews[2] = (ImageView)findViewById(R.id.imageViewPic2);
		picViews[2].setOnClickListener(this);
		picViews[3] = (ImageView)findViewById(R.id.imageViewPic3);
		picViews[3].setOnClickListener(this);

		nicknameEdit = (EditText) findViewById(R.id.editTextNickname);
		idText = (TextView) findViewById(R.id.textViewId);
		cityText = (TextView) findViewById(R.id.textViewCity);
		sexText = (TextView) findViewById(R.id.textViewSex);
		birthText = (TextView) findViewById(R.id.textViewBirth);
		cityLayout = (LinearLayout) findViewById(R.id.layoutCity);
		cityLayout.setOnClickListener(this);
		birthLayout = (LinearLayout) findViewById(R.id.layoutBirth);
		birthLayout.setOnClickListener(this);
		heightText = (TextView) findViewById(R.id.textViewHeight);
		weightText = (TextView) findViewById(R.id.textViewWeight);
		careerText = (TextView) findViewById(R.id.textViewCareer);
		partnerText = (TextView) findViewById(R.id.textViewPartner);

		// Both defaults are decoded once here and reused on every rebind; they must exist before
		// bindUserInfo runs below.
		defaultManBitmap = BitmapFactory.decodeResource(resources, R.drawable.default_man);
		defaultWomanBitmap = BitmapFactory.decodeResource(resources, R.drawable.default_woman);

		bindUserInfo();
	}
	
	private void bindUserInfo()
	{
		// With no viewed user, every view keeps its layout defaults.
		if(app.otherUserProfile != null)
		{
			Bitmap displayBitmap = defaultManBitmap;
			if(app.otherUserProfile.gender.equals("女"))
			{
				displayBitmap = defaultWomanBitmap;
			}
			String headUrl = "http://bbs.forum.example" + app.otherUserProfile.avatarPath;
			// An empty avatarPath, or a null result from loadBitmap, shows the gender default
			// avatar instead.
			if(app.otherUserProfile.avatarPath.length() > 0)
			{
				Bitmap headerBitmap = TieniuApplication.imageLoader.loadBitmap(headUrl, new UserInfoAvatarLoadCallback(this));
				if(headerBitmap != null)
				{
					// Scaled to a quarter of the screen width, then cut to a circle, e.g. 1080
					// wide gives a 270-pixel avatar.
					headerImage.setImageBitmap(BitmapUtil.toCircle(BitmapUtil.scaleToWidth(headerBitmap, TieniuApplication.screenWidth / 4)));
				}else
				{
					headerImage.setImageBitmap(BitmapUtil.toCircle(BitmapUtil.scaleToWidth(displayBitmap, TieniuApplication.screenWidth / 4)));
				}
			}else
			{
				headerImage.setImageBitmap(BitmapUtil.toCircle(BitmapUtil.scaleToWidth(displayBitmap, TieniuApplication.screenWidth / 4)));
			}
			
			String backgroundUrl = "http://bbs.forum.example" + app.otherUserProfile.backgroundPath;
			// backgroundUrl is null-checked here but avatarUrl above is not, so a null
			// avatarUrl throws.
			if(app.otherUserProfile.backgroundPath != null && app.otherUserProfile.backgroundPath.length() > 0)
			{
				Bitmap backgroundBitmap = TieniuApplication.imageLoader.loadBitmap(backgroundUrl, new UserInfoBackgroundLoadCallback(this));
				// There is no fallback background, so a null bitmap leaves homeLayout's current
				// background in place.
				if(backgroundBitmap != null)
				{
					homeLayout.setBackground(new BitmapDrawable(backgroundBitmap));
				}
			}
			
			// toggleFollow adjusts fansCount to match.
			followNumText.setText(app.otherUserProfile.followCount + "");
			fansNumText.setText(app.otherUserProfile.fansCount + "");
			signatureEdit.setText(app.otherUserProfile.signature);
			
			levelText.setText(app.otherUserProfile.level + "级");
			int levelIcons[] = new int[]{R.drawable.userlevel1, R.drawable.userlevel2, R.drawable.userlevel3, R.drawable.userlevel4,
				R.drawable.userlevel5, R.drawable.userlevel6, R.drawable.userlevel7, R.drawable.userlevel8, R.drawable.userlevel9};
			// Clamps level to the nine icons: level 1 or below uses index 0, levels 2 to 8 use
			// level - 1, and 9 or more use index 8. Example: level 5 shows userlevel5 and level 12
			// shows userlevel9.
			int iconIndex = app.otherUserProfile.level <= 1 ? 0 : (app.otherUserProfile.level < 9 ? (app.otherUserProfile.level - 1) : 8);
			levelImage.setImageResource(levelIcons[iconIndex]);
			// Album thumbnails by their thumb path; slots without a picture are hidden.
			for(int i = 0; i < picViews.length; i++)
			{
				if(i < app.otherUserProfile.album.size())
				{
					String picUrl = "http://bbs.forum.example" + ((MediaInfo)app.otherUserProfile.album.get(i)).thumbPath;
					picViews[i].setTag(picUrl);
					Bitmap picBitmap = TieniuApplication.imageLoader.loadBitmap(picUrl, new UserInfoPicLoadCallback(this));
					if(picBitmap != null)
					{
						// Thumbnails are scaled to a height of one sixth of the screen width, e.g.
						// 180 pixels at 1080.
						picViews[i].setImageBitmap(BitmapUtil.scaleToHeight(picBitmap, TieniuApplication.screenWidth / 6));
					}
					picViews[i].setVisibility(View.VISIBLE);
				}else
				{
					picViews[i].setVisibility(View.GONE);
				}
			}
			nicknameEdit.setText(app.otherUserProfile.nickname);
			idText.setText(app.otherUserProfile.id);
			cityText.setText(app.otherUserProfile.city);
			sexText.setText(app.otherUserProfile.gender);
			birthText.setText(app.otherUserProfile.birthday);
			// height and weight must be non-null; only their emptiness is checked.
			if(app.otherUserProfile.height.length() > 0)
			{
				heightText.setText(app.otherUserProfile.height + "CM");
			}else
			{
				heightText.setText("");
			}
			if(app.otherUserProfile.weight.length() > 0)
			{
				weightText.setText(app.otherUserProfile.weight + "kg");
			}else
			{
				weightText.setText("");
			}
			careerText.setText(app.otherUserProfile.career);
			partnerText.setText(app.otherUserProfile.partner);
			
			// Both labels are set here, so a rebind after the fetch shows the fetched state.
			if(app.otherUserProfile.followed)
			{
				followButton.setText(R.string.followed);
			}else
			{
				followButton.setText(R.string.followHe);
			}
			// The nickname replaces the fixed title set in initTitleBar.
			setTitleText(app.otherUserProfile.nickname);
		}
	}

    private Handler uiHandler = new UserInfoActivityHandler(this);
    
	final void applyFetchedUser()
    {
    	// Replaces the shared viewed user (and the one onResume restores) with the fetched detail
    	// before rebinding the views.
    	app.otherUserProfile = userInfoResponse.detail;
    	savedUser = app.otherUserProfile;
    	// The fetched gender may differ from the cached one, so the title icon is refreshed before
    	// the rebind.
    	updateSexIcon();
    	bindUserInfo();
    }
	
	/**
	 * Called after a type 39 success. It flips followed and moves fansCount by one in the same
	 * direction without asking the server again, e.g. 10 fans while not followed becomes followed
	 * with 11.
	 */
	final void toggleFollow()
	{
		app.otherUserProfile.followed = !app.otherUserProfile.followed;
		showToast("操作成功");
		if(app.otherUserProfile.followed)
		{
			app.otherUserProfile.fansCount = app.otherUserProfile.fansCount + 1;
			followButton.setText(R.string.followed);
		}else
		{
			app.otherUserProfile.fansCount = app.otherUserProfile.fansCount - 1;
			followButton.setText(R.string.followHe);
		}
		fansNumText.setText(app.otherUserProfile.fansCount + "");
	}

    @Override
    public void onSuccess(byte type, String returnValue)
    {
    	// Unlike the list screens, no code 0 is posted to uiHandler before parsing here.
    	super.onSuccess(type, returnValue);
    	try
    	{
	    	switch(type)
	    	{

	    		case 23:
	    			userInfoResponse = ResponseParser.parseUserInfo(returnValue);
	    			// Success posts code 0 to uiHandler; a failure stores errorMessage and posts
	    			// 100 to the base handler.
	    			if(userInfoResponse.success)
	    			{
						uiHandler.sendEmptyMessage(0);
	    			}else
	    			{
	    				this.errorMessage = userInfoResponse.errorMessage;
	    				handler.sendEmptyMessage(100);
	    			}
	    			break;
	    		case 39:
	    			followResponse = ResponseParser.parseResult(returnValue);
	    			if(followResponse.success)
	    			{
		    			uiHandler.sendEmptyMessage(1);
	    			}else
	    			{
	    				this.errorMessage = followResponse.errorMessage;
	    				handler.sendEmptyMessage(100);
	    			}
	    			
	    	}
    	}catch(Exception e)
    	{
	    	// Any exception, such as a parse failure, posts code 101 without being printed.
	    	handler.sendEmptyMessage(101);
    	}
    }
    
	protected void initViews()
	{
    	initTitleBar();
    	initProfileViews();
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		if(v == followLayout)
		{
			Intent intent = new Intent(this, UserListActivity.class);
			intent.putExtra("type", 0);
			// Type 0 opens the follow list and type 1 the fans list, matching the listType values
			// UserListActivity reads.
			intent.putExtra("userId", savedUser.id);
			startActivity(intent);
		}else if(v == fansLayout)
		{
			Intent intent = new Intent(this, UserListActivity.class);
			intent.putExtra("type", 1);
			intent.putExtra("userId", savedUser.id);
			startActivity(intent);
		}else if(v == followButton)
		{
			// With no signed-in account, the login screen opens and no request is sent.
			if(app.userProfile == null)
			{
				this.openActivity(LoginActivity.class);
			}else
			{
				// The request asks for the opposite of the current state; the followed flag itself
				// changes only in toggleFollow after a successful reply.
				if(app.otherUserProfile.followed)
				{
					requestFollow(false);
				}else
				{
					requestFollow(true);
				}
			}
		}else if(v == sendMsgButton)
		{
			if(app.userProfile != null)
			{
				this.openActivity(MessageListActivity.class);
			}else
			{
				this.openActivity(LoginActivity.class);
			}
		}else if(v == execHistoryText)
		{
			this.openActivityWithNo(ExecHistoryActivity.class, app.otherUserProfile.id);
		}else if(v == newestPostText)
		{
			// UserPostListActivity reads app.otherUserProfile, so it lists this viewed user's
			// posts.
			this.openActivity(UserPostListActivity.class);
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        initViews();
		// Captured before the request, so onResume restores the cached profile until the fetch
		// replaces it.
		this.savedUser = app.otherUserProfile;
    	requestUserInfo();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// restore the profile this screen was opened for
		app.otherUserProfile = this.savedUser;
	}

}
