package com.example.zszpw_9.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that tells its listener when the soft keyboard shows or hides. With the
 * window resized for the keyboard (adjustResize), the keyboard showing makes this layout markedly
 * shorter and hiding it makes the layout tall again; onSizeChanged turns that into
 * KEYBOARD_STATE_SHOW (-3) or KEYBOARD_STATE_HIDE (-2).
 */
public class KeyboardLayout extends RelativeLayout {
	private static final String TAG = "KeyboardLayout";

	public static final int KEYBOARD_STATE_SHOW = -3;
	public static final int KEYBOARD_STATE_HIDE = -2;

	/** A height change smaller than this (100dp) is not taken for the keyboard. */
	private static final int KEYBOARD_MIN_HEIGHT_DP = 100;

	private onKybdsChangeListener mListener;

	public KeyboardLayout(Context context) {
		super(context);
	}

	public KeyboardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KeyboardLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnkbdStateListener(onKybdsChangeListener listener) {
		mListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The first layout (oldh 0) is no change of the keyboard.
		if (oldh == 0 || mListener == null) {
			return;
		}
		int min = (int) (KEYBOARD_MIN_HEIGHT_DP * getResources().getDisplayMetrics().density);
		if (oldh - h > min) {
			Log.e(TAG, "软键盘显示");
			mListener.onKeyBoardStateChange(KEYBOARD_STATE_SHOW);
		} else if (h - oldh > min) {
			Log.e(TAG, "软键盘隐藏");
			mListener.onKeyBoardStateChange(KEYBOARD_STATE_HIDE);
		}
	}

	public interface onKybdsChangeListener {
		public void onKeyBoardStateChange(int state);
	}
}
