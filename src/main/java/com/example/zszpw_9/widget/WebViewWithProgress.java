/*
 * Wraps a WebView and a ProgressBar in one FrameLayout. The constructor reads two optional
 * attributes for the bar's style and height, lays the bar over the top edge of the page, and
 * installs a WebChromeClient that moves or hides the bar as loading progresses.
 */
package com.example.zszpw_9.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import lifeservice581.android.tsou.activity.R;

/**
 * A WebView with a thin horizontal progress bar along its top. The bar follows the page's loading
 * progress and hides when the page has loaded (100). Attributes: progressStyle, the style of the
 * bar (default the horizontal ProgressBar style), and barHeight (default 3dp).
 */
public class WebViewWithProgress extends FrameLayout {
	private static final int DEFAULT_BAR_HEIGHT_DP = 3;

	private WebView mWebView;
	private ProgressBar mProgressBar;

	public WebViewWithProgress(Context context) {
		// Chains to the three-argument constructor, where all setup happens.
		this(context, null);
	}

	public WebViewWithProgress(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WebViewWithProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WebViewWithProgress);
		int progressStyle = a.getResourceId(R.styleable.WebViewWithProgress_progressStyle,
				android.R.style.Widget_ProgressBar_Horizontal);
		// The 3dp default converts to pixels by density: on a density-2 screen, 3 * 2.0 gives 6px.
		// The cast truncates any fraction.
		int barHeight = a.getDimensionPixelSize(R.styleable.WebViewWithProgress_barHeight,
				(int) (DEFAULT_BAR_HEIGHT_DP * getResources().getDisplayMetrics().density));
		a.recycle();

		mWebView = new WebView(context);
		// Added first, so the bar added next draws above it in the FrameLayout.
		addView(mWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		mProgressBar = new ProgressBar(context, null, 0, progressStyle);
		// Matches the 0-100 range that WebChromeClient reports.
		mProgressBar.setMax(100);
		addView(mProgressBar, new LayoutParams(LayoutParams.MATCH_PARENT, barHeight, Gravity.TOP));

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100) {
					mProgressBar.setVisibility(View.GONE);
				} else {
					// A new load reports progress below 100 again, so a bar hidden after the
					// previous page reappears.
					if (mProgressBar.getVisibility() != View.VISIBLE) {
						mProgressBar.setVisibility(View.VISIBLE);
					}
					mProgressBar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
	}

	/**
	 * Setting another WebChromeClient on the returned view replaces the one that drives the bar.
	 */
	public WebView getWebView() {
		return mWebView;
	}
}
