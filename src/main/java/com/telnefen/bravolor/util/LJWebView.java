/*
 * Wraps a WebView in a FrameLayout with a thin horizontal ProgressBar laid over its top edge. The
 * constructor builds both children and installs a WebChromeClient that moves the bar with page
 * progress. Every public setter, and loadUrl and goBack, forwards to the inner WebView or its
 * WebSettings, so callers configure the page only through this wrapper. The only constructor takes
 * an AttributeSet, which is what a layout inflater supplies.
 */
package com.telnefen.bravolor.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 带顶部加载进度条的WebView
 */
public class LJWebView extends FrameLayout {

	private WebView mWebView;
	private ProgressBar mProgressBar;

	public LJWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mWebView = new WebView(context);
		addView(mWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// The bar is added after the WebView so it draws on top of it. The 5 in its LayoutParams
		// is a height in pixels, which setBarHeight can change later.
		mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		mProgressBar.setMax(100);
		addView(mProgressBar, new LayoutParams(LayoutParams.MATCH_PARENT, 5, Gravity.TOP));
		// Any progress below 100 makes the bar visible again, so a new load after a finished one
		// shows it once more.
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// 加载完成后隐藏进度条
				if (newProgress == 100) {
					mProgressBar.setVisibility(View.GONE);
				} else {
					mProgressBar.setVisibility(View.VISIBLE);
					mProgressBar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
	}

	/** 设置进度条高度(px) */
	public void setBarHeight(int height) {
		// This relies on the FrameLayout params given to the bar in the constructor, which always
		// exist by the time the method can be called. requestLayout is needed for the new height
		// to take effect.
		mProgressBar.getLayoutParams().height = height;
		mProgressBar.requestLayout();
	}

	@Override
	public void setClickable(boolean clickable) {
		super.setClickable(clickable);
		mWebView.setClickable(clickable);
	}

	public void setUseWideViewPort(boolean use) {
		mWebView.getSettings().setUseWideViewPort(use);
	}

	public void setSupportZoom(boolean support) {
		mWebView.getSettings().setSupportZoom(support);
	}

	public void setBuiltInZoomControls(boolean enabled) {
		mWebView.getSettings().setBuiltInZoomControls(enabled);
	}

	public void setJavaScriptEnabled(boolean enabled) {
		mWebView.getSettings().setJavaScriptEnabled(enabled);
	}

	/**
	 * Takes no argument and always sets NARROW_COLUMNS.
	 */
	public void setLayoutAlgorithm() {
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
	}

	public void setLoadWithOverviewMode(boolean overview) {
		mWebView.getSettings().setLoadWithOverviewMode(overview);
	}

	public void setCacheMode(int mode) {
		mWebView.getSettings().setCacheMode(mode);
	}

	public void setWebViewClient(WebViewClient client) {
		mWebView.setWebViewClient(client);
	}

	public void loadUrl(String url) {
		mWebView.loadUrl(url);
	}

	public void goBack() {
		mWebView.goBack();
	}
}
