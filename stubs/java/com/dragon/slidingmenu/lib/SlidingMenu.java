package com.dragon.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the SlidingMenu library (no registry serves it): a small working sliding menu.
 * It lays a left (primary) menu and a right (secondary) menu over the activity's content; a menu
 * that is shown covers the content but the behind offset, and a tap on the faded rest closes it.
 * Only the members the app calls are here.
 */
public class SlidingMenu extends FrameLayout implements View.OnClickListener {
	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int LEFT_RIGHT = 2;
	public static final int SLIDING_CONTENT = 1;

	/** Told when a menu has been shown. */
	public interface OnOpenedListener {
		void onOpened();
	}

	private int mode = LEFT;
	private int behindOffset;
	private View menu;
	private View secondaryMenu;
	private OnOpenedListener openedListener;

	public SlidingMenu(Context context) {
		super(context);
		setVisibility(View.GONE);
		setOnClickListener(this);
	}

	/** Menus here open from their title-bar buttons only, so the touch mode changes nothing. */
	public void setTouchModeAbove(int touchMode) {
	}

	/**
	 * Only menus added after this call get the offset, because addMenu reads it once. Call this
	 * before setMenu; the library also applies it to menus already set.
	 */
	public void setBehindOffset(int offset) {
		this.behindOffset = offset;
	}

	public void setFadeDegree(float degree) {
		setBackgroundColor(Color.argb((int) (255 * degree), 0, 0, 0));
	}

	/** No shadow is drawn here. */
	public void setShadowWidth(int width) {
	}

	/** Lays the menus over the activity's content view (SLIDING_CONTENT) or its whole window. */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup parent = (ViewGroup) (slideStyle == SLIDING_CONTENT
				? activity.findViewById(android.R.id.content)
				: activity.getWindow().getDecorView());
		parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setMenu(int layoutId) {
		menu = addMenu(layoutId, Gravity.LEFT);
	}

	public void setSecondaryMenu(int layoutId) {
		secondaryMenu = addMenu(layoutId, Gravity.RIGHT);
	}

	private View addMenu(int layoutId, int gravity) {
		View view = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
		int width = getResources().getDisplayMetrics().widthPixels - behindOffset;
		view.setLayoutParams(new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT, gravity));
		view.setClickable(true);
		view.setVisibility(View.GONE);
		addView(view);
		return view;
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		this.openedListener = listener;
	}

	/** Shows the primary (left) menu: the content moves to the right. */
	public void openRightMenu() {
		show(menu, mode != RIGHT);
	}

	/** Shows the secondary (right) menu. */
	public void openMenu() {
		show(secondaryMenu, mode == LEFT_RIGHT);
	}

	private void show(View shown, boolean allowed) {
		if (shown == null || !allowed) {
			return;
		}
		if (menu != null) {
			menu.setVisibility(shown == menu ? View.VISIBLE : View.GONE);
		}
		if (secondaryMenu != null) {
			secondaryMenu.setVisibility(shown == secondaryMenu ? View.VISIBLE : View.GONE);
		}
		setVisibility(View.VISIBLE);
		bringToFront();
		if (openedListener != null) {
			openedListener.onOpened();
		}
	}

	/** Hides whichever menu is shown. */
	public void closeMenu() {
		setVisibility(View.GONE);
	}

	/** True while either menu is shown. */
	public boolean isMenuOpen() {
		return getVisibility() == View.VISIBLE;
	}

	/** True while the secondary (right) menu is shown. */
	public boolean isRightOpen() {
		return isMenuOpen() && secondaryMenu != null && secondaryMenu.getVisibility() == View.VISIBLE;
	}

	@Override
	public void onClick(View v) {
		closeMenu();
	}
}
