/*
 * Stand-in for the SlidingMenu library's menu view, which no registry serves. Written from the
 * calls BaseActivity makes: the activity's content sits in this view, above a menu that toggle()
 * opens and closes, calling the opened and closed listeners.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int SLIDING_WINDOW = 0;
	public static final int SLIDING_CONTENT = 1;

	public interface OnOpenedListener {
		void onOpened();
	}

	public interface OnClosedListener {
		void onClosed();
	}

	private final FrameLayout above;
	private final FrameLayout behind;
	private View menu;
	private int mode = LEFT;
	private int behindOffset;
	private OnOpenedListener onOpenedListener;
	private OnClosedListener onClosedListener;

	public SlidingMenu(Activity activity) {
		super(activity);
		above = new FrameLayout(activity);
		behind = new FrameLayout(activity);
		behind.setVisibility(View.GONE);
		// A tap in the strip of content left beside the open menu closes it.
		behind.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle();
			}
		});
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	/** This stand-in opens only through toggle(), so the touch mode, shadow and fade have no effect. */
	public void setTouchModeAbove(int touchModeAbove) {
	}

	public void setShadowWidth(int shadowWidth) {
	}

	public void setFadeDegree(float fadeDegree) {
	}

	/** The width of content that stays visible beside the open menu. */
	public void setBehindOffset(int behindOffset) {
		this.behindOffset = behindOffset;
		if (menu != null) {
			layoutMenu();
		}
	}

	/** Moves the activity's current content into this view and puts this view in its place. */
	public void attachToActivity(Activity activity, int slideStyle) {
		// slideStyle is ignored and only the content view moves, whereas the real library with
		// SLIDING_WINDOW moves the whole window decor, title bar included.
		ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
		View content = contentParent.getChildAt(0);
		if (content != null) {
			contentParent.removeView(content);
			above.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		contentParent.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutId) {
		behind.removeAllViews();
		menu = LayoutInflater.from(getContext()).inflate(layoutId, behind, false);
		// Clicks on the menu itself stay in the menu rather than closing it.
		menu.setClickable(true);
		behind.addView(menu);
		layoutMenu();
	}

	private void layoutMenu() {
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		if (mode == RIGHT) {
			params.leftMargin = behindOffset;
		} else {
			params.rightMargin = behindOffset;
		}
		menu.setLayoutParams(params);
	}

	public View getMenu() {
		return menu;
	}

	/**
	 * Private here, public in the real class.
	 */
	private boolean isMenuShowing() {
		return behind.getVisibility() == View.VISIBLE;
	}

	public void toggle() {
		toggle(true);
	}

	/** Opens a closed menu or closes an open one; this stand-in does not animate. */
	public void toggle(boolean animate) {
		if (isMenuShowing()) {
			behind.setVisibility(View.GONE);
			if (onClosedListener != null) {
				onClosedListener.onClosed();
			}
		} else {
			behind.setVisibility(View.VISIBLE);
			// The menu is laid over the content here, while the real library slides the content
			// aside to show the menu beneath it.
			behind.bringToFront();
			if (onOpenedListener != null) {
				onOpenedListener.onOpened();
			}
		}
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		this.onOpenedListener = listener;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		this.onClosedListener = listener;
	}
}
