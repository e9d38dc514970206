/*
 * Shows the URL from the "posterUrl" extra in an LJWebView and keeps every followed link inside
 * it. onPageFinished records the finished URL in thisUrl and updates repeatUrl, isRepeatUrl and
 * isAddUrl. The back key and the ActionBar up arrow read those flags to choose between finishing,
 * reloading posterUrl, going back in the WebView history, or default handling.
 */
package com.telnefen.bravolor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telnefen.bravolor.util.LJWebView;

/**   
* 点击推广，跳到WebView界面
*/
public class PosterActivity extends Activity {

	private LJWebView mLJWebView;
	private String posterUrl;
	private String repeatUrl;
	/**
	 * Starts true so the first finished page becomes repeatUrl.
	 */
	private boolean isAddUrl = true;
	private boolean isRepeatUrl;
	/**
	 * The last finished URL; back finishes when it equals posterUrl.
	 */
	private String thisUrl;
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_poster);

		//使返回键当做Home按钮
  		getActionBar().setDisplayHomeAsUpEnabled(true);
  		//使ActionBar的左上角不显示应用的小图标
  		getActionBar().setDisplayShowHomeEnabled(false);
  		
		posterUrl = this.getIntent().getStringExtra("posterUrl");
		this.setTitle("网页加载中...");

		// 支持缩放，并让网页自适应屏幕大小
		mLJWebView = (LJWebView) findViewById(R.id.web);
		mLJWebView.setBarHeight(8);
		mLJWebView.setClickable(true);
		mLJWebView.setUseWideViewPort(true);  
		mLJWebView.setSupportZoom(true);
		mLJWebView.setBuiltInZoomControls(true);
		mLJWebView.setJavaScriptEnabled(true);
		mLJWebView.setLayoutAlgorithm();
		mLJWebView.setLoadWithOverviewMode(true);
		// Every load goes to the network.
		mLJWebView.setCacheMode(WebSettings.LOAD_NO_CACHE);

		mLJWebView.setWebViewClient(new WebViewClient() {
			@Override  
			public boolean shouldOverrideUrlLoading(WebView view, String url) {  
				//在当前WebView中打开链接
				view.loadUrl(url);  
				// Returning true after loadUrl keeps navigation in this view instead of handing
				// the link to another app.
				return true;  
			} 
			//当网页加载完毕时候被执行
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				PosterActivity.this.setTitle("淘宝网");
				thisUrl = url;
				// repeatUrl follows each finished URL until a repeat freezes it by clearing
				// isAddUrl; it is compared with url before it takes the new value.
				if (repeatUrl != null) {
					// With posterUrl P, pages P, A, then A again give isRepeatUrl true and
					// isAddUrl false, and repeatUrl stays A. A repeat of P itself leaves the flags
					// as for a new page.
					if (url.equals(repeatUrl)) {
						isRepeatUrl = true;
						isAddUrl = false;
						if (repeatUrl.equals(posterUrl)) {
							isRepeatUrl = false;
							isAddUrl = true;
						}
					} else {
						isRepeatUrl = false;
						isAddUrl = true;
					}
				}
				if (isAddUrl) {
					repeatUrl = url;
				}
			}
		});

		mLJWebView.loadUrl(posterUrl);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key runs this back-navigation logic.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		if (isRepeatUrl) {
			if (isAddUrl) {
				finish();
			} else {
				// Reloads posterUrl instead of stepping back. isAddUrl stays false until a page
				// finishes, so a back press before then falls to the default handling.
				mLJWebView.loadUrl(posterUrl);
				isRepeatUrl = false;
			}
		} else {
			if (isAddUrl) {
				// Normal state: on posterUrl the activity closes; elsewhere it steps back in the
				// WebView history.
				if (posterUrl.equals(thisUrl)) {
					finish();
				} else {
					mLJWebView.goBack();
				}
			} else {
				return super.onKeyDown(keyCode, event);
			}
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// ActionBar左上角的返回箭头
		case android.R.id.home:
			// Mirrors onKeyDown, except that isRepeatUrl is not cleared after reloading posterUrl.
			if (isRepeatUrl) {
				if (isAddUrl) {
					finish();
				} else {
					mLJWebView.loadUrl(posterUrl);
				}
			} else {
				if (isAddUrl) {
					if (posterUrl.equals(thisUrl)) {
						finish();
					} else {
						mLJWebView.goBack();
					}
				} else {
					return super.onOptionsItemSelected(item);
				}
			}
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

}
