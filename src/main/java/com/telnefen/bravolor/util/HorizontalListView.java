/*
 * Horizontal AdapterView that lays out every adapter item in a single row. onLayout builds and
 * places all children at their unscrolled x positions, then shifts them by mScrollX. Drags and
 * taps reach a GestureDetector from dispatchTouchEvent: scrolling moves the existing children
 * through scrollToX without relayout, and a tap hitting a child calls performItemClick. Data
 * changes and setSelection trigger a full relayout.
 */
package com.telnefen.bravolor.util;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向列表：子项从左到右排列，左右拖动滚动，点击子项回调OnItemClickListener
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/**
	 * Pixels the content is shifted left, kept between 0 and mMaxScrollX.
	 */
	private int mScrollX = 0;
	private int mMaxScrollX = 0;
	private int mSelectedPosition = INVALID_POSITION;
	private boolean mScrollToSelection = false;
	/**
	 * Holds the previous children during onLayout only, so they can be passed back to the adapter
	 * as convertViews by index.
	 */
	private List<View> mOldViews = new ArrayList<View>();
	private GestureDetector mGesture;

	private DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			requestLayout();
			invalidate();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true on down makes the detector go on to deliver scroll and tap events
				// for the rest of the gesture.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is positive when the finger moves left, which raises mScrollX and
				// moves the content left.
				scrollToX(mScrollX + (int) distanceX);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				Rect rect = new Rect();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					child.getHitRect(rect);
					if (rect.contains((int) e.getX(), (int) e.getY())) {
						// Every adapter item is laid out as a child in order, so the child index i
						// is also the adapter position. The hit test uses the children's current,
						// already shifted bounds.
						performItemClick(child, i, mAdapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		// Dropping the old children and the scroll offset keeps views from one adapter from being
		// recycled by another.
		mOldViews.clear();
		removeAllViewsInLayout();
		mScrollX = 0;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		if (mSelectedPosition >= 0 && mSelectedPosition < getChildCount()) {
			return getChildAt(mSelectedPosition);
		}
		return null;
	}

	/** 选中指定项并滚动到可见位置 */
	@Override
	public void setSelection(int position) {
		mSelectedPosition = position;
		mScrollToSelection = true;
		requestLayout();
	}

	private void scrollToX(int x) {
		int newX = Math.max(0, Math.min(x, mMaxScrollX));
		if (newX != mScrollX) {
			// Children move by the change rather than the new total: scrolling from 0 to 30 gives
			// dx = -30, shifting every child 30px left.
			int dx = mScrollX - newX;
			mScrollX = newX;
			for (int i = 0; i < getChildCount(); i++) {
				getChildAt(i).offsetLeftAndRight(dx);
			}
			invalidate();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mAdapter == null) {
			return;
		}
		// 旧的子项按位置作为convertView复用
		mOldViews.clear();
		for (int i = 0; i < getChildCount(); i++) {
			mOldViews.add(getChildAt(i));
		}
		removeAllViewsInLayout();

		int height = bottom - top;
		int x = 0;
		for (int i = 0; i < mAdapter.getCount(); i++) {
			// Old children are matched to positions by index, so the view at index i is handed
			// back as position i's convertView.
			View child = mAdapter.getView(i, i < mOldViews.size() ? mOldViews.get(i) : null, this);
			ViewGroup.LayoutParams params = child.getLayoutParams();
			if (params == null) {
				params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
			}
			addViewInLayout(child, -1, params, true);
			int widthSpec = params.width >= 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(widthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		mOldViews.clear();
		// The maximum scroll is the total row width minus the view width, never below 0: for
		// example, 900 - 400 = 500.
		mMaxScrollX = Math.max(0, x - (right - left));

		if (mScrollToSelection && mSelectedPosition >= 0 && mSelectedPosition < getChildCount()) {
			View selected = getChildAt(mSelectedPosition);
			// A selected child left of the visible window is aligned to the left edge; one past
			// the right edge is aligned to the right edge; otherwise the scroll stays as is.
			if (selected.getLeft() < mScrollX) {
				mScrollX = selected.getLeft();
			} else if (selected.getRight() > mScrollX + (right - left)) {
				mScrollX = selected.getRight() - (right - left);
			}
		}
		mScrollToSelection = false;
		// The clamp also keeps a scroll offset valid after the data shrinks.
		mScrollX = Math.max(0, Math.min(mScrollX, mMaxScrollX));
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).offsetLeftAndRight(-mScrollX);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		// Children see the event first, yet the detector still gets every event, so dragging over
		// a clickable child still scrolls.
		return mGesture.onTouchEvent(ev) || handled;
	}
}
