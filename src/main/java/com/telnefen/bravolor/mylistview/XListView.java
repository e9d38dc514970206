/*
 * ListView with a pull-down header and a load-more footer, both driven from onTouchEvent. Dragging
 * down while the first row shows resizes the header. Releasing past mTrigger calls startRefresh,
 * which holds the header open and calls onRefresh until stopRefresh. Dragging up at the bottom
 * beyond half of mTrigger, or tapping the footer, calls startLoadMore, which sets mPullLoading
 * until stopLoadMore; repeat triggers are ignored meanwhile. Footer loading also requires
 * setPullLoadEnable(true).
 */
package com.telnefen.bravolor.mylistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telnefen.bravolor.R;

/**
 * 下拉刷新、上拉加载更多的ListView。
 * 头部下拉超过一定高度后松手调用onRefresh；在底部上拉或点击底部"查看更多"调用onLoadMore。
 */
public class XListView extends ListView {

	/** 下拉时头部高度只跟随手指移动距离的一部分 */
	private static final float OFFSET_RADIO = 1.8f;
	/** 触发刷新/加载的距离(dp) */
	private static final int TRIGGER_DP = 60;

	private IXListViewListener mListener;

	private LinearLayout mHeaderContent;
	private TextView mHeaderText;
	private ProgressBar mHeaderProgress;

	private View mFooterContent;
	private TextView mFooterHint;
	private ProgressBar mFooterProgress;

	private boolean mEnablePullRefresh = true;
	private boolean mEnablePullLoad = false;
	private boolean mPullRefreshing = false;
	private boolean mPullLoading = false;

	/**
	 * Trigger distance in pixels: at density 2.0 it is 120, and a header taller than that on
	 * release starts a refresh.
	 */
	private int mTrigger;
	/**
	 * -1 means no gesture in progress; ACTION_MOVE then takes its first reading as the baseline so
	 * dy starts at zero.
	 */
	private float mLastY = -1;
	/**
	 * Upward finger travel collected while the last row is visible; it is reset on each down and
	 * release.
	 */
	private float mPullUp = 0;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mTrigger = (int) (TRIGGER_DP * context.getResources().getDisplayMetrics().density);

		View header = LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
		mHeaderContent = (LinearLayout) header.findViewById(R.id.xlistview_header_content);
		mHeaderText = (TextView) header.findViewById(R.id.xlistview_header_text);
		mHeaderProgress = (ProgressBar) header.findViewById(R.id.xlistview_header_progressbar);
		// Added as a non-selectable header, so it takes position 0 and a height of 0 keeps it
		// hidden.
		addHeaderView(header, null, false);

		View footer = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
		mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
		mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgress = (ProgressBar) footer.findViewById(R.id.xlistview_footer_progressbar);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
		// The footer starts hidden; setPullLoadEnable(true) or setIsShow(true) reveals it.
		mFooterContent.setVisibility(View.GONE);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Clears any loading in progress, so switching this on or off also cancels a pending
		// "正在加载..." state.
		mPullLoading = false;
		mFooterProgress.setVisibility(View.GONE);
		mFooterHint.setText("查看更多");
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/** 显示或隐藏底部"查看更多" */
	public void setIsShow(boolean isShow) {
		// Only toggles visibility; startLoadMore still depends on mEnablePullLoad, so a visible
		// footer does nothing when loading is disabled.
		mFooterContent.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void stopRefresh() {
		// Does nothing unless a refresh is running, so extra calls cannot collapse a header the
		// user is still dragging.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderProgress.setVisibility(View.GONE);
			mHeaderText.setText("下拉刷新");
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterProgress.setVisibility(View.GONE);
			mFooterHint.setText("查看更多");
		}
	}

	private int getHeaderHeight() {
		return mHeaderContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		// The header content must sit in a LinearLayout so this cast holds. Negative heights are
		// clamped to 0, so an upward drag cannot shrink the header below closed.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContent.getLayoutParams();
		lp.height = Math.max(0, height);
		mHeaderContent.setLayoutParams(lp);
	}

	private void startRefresh() {
		mPullRefreshing = true;
		// Holds the header at exactly the trigger height while the refresh runs.
		setHeaderHeight(mTrigger);
		mHeaderProgress.setVisibility(View.VISIBLE);
		mHeaderText.setText("正在加载...");
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Prevents a second onLoadMore while one is still running and blocks the footer click when
		// loading is disabled.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterProgress.setVisibility(View.VISIBLE);
		mFooterHint.setText("正在加载...");
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mPullUp = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			// Positive dy means the finger moved down. Example: a 90px move grows the header by 90
			// / 1.8 = 50px.
			float dy = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || dy > 0)) {
				// 头部跟随手指下拉
				setHeaderHeight((int) (getHeaderHeight() + dy / OFFSET_RADIO));
				mHeaderText.setText(getHeaderHeight() > mTrigger ? "松开刷新数据" : "下拉刷新");
				setSelection(0);
				// The event is consumed without calling super, so the list itself does not scroll
				// while the header is being resized.
				return true;
			}
			// getCount() includes the header and footer, so this holds when the footer row is at
			// the bottom of the screen.
			if (getLastVisiblePosition() == getCount() - 1 && dy < 0) {
				mPullUp -= dy;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			// A refresh starts only on a real ACTION_UP past the trigger; a cancel or a short pull
			// just collapses the header.
			if (!mPullRefreshing && getHeaderHeight() > 0) {
				if (mEnablePullRefresh && getHeaderHeight() > mTrigger
						&& ev.getAction() == MotionEvent.ACTION_UP) {
					startRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			// mTrigger / 2 is integer division: with a 120px trigger, more than 60px of upward
			// travel at the bottom loads more.
			if (mPullUp > mTrigger / 2 && ev.getAction() == MotionEvent.ACTION_UP) {
				startLoadMore();
			}
			mPullUp = 0;
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 下拉刷新、上拉加载的回调
	 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
