/*
 * Draws a vertical wheel whose current item sits in a highlighted centre band with bold text.
 * onTouchEvent turns drag distance into scrollOffset, and each half item height crossed steps
 * currentItem through setCurrentItem. setCurrentItem notifies the changing listeners and redraws.
 * The scrolling listeners bracket each drag, and release snaps the offset back to zero. In cyclic
 * mode indexes wrap; otherwise the wheel stops at the first and last items.
 */
package com.telnefen.bravolor.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：竖直拖动切换当前项，当前项居中高亮显示
 */
public class WheelView extends View {

	private WheelAdapter adapter;
	private int visibleItems = 5;
	private int currentItem = 0;
	private boolean isCyclic = false;

	/**
	 * Called on every change of currentItem, including each step during a drag, with the old and
	 * new index.
	 */
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	private Paint itemPaint;
	private Paint valuePaint;
	private Paint centerPaint;
	/**
	 * Pixel height of one row; both onMeasure and the drag logic use it as the step unit.
	 */
	private int itemHeight;

	/** 拖动时的偏移量，绝对值不超过半个条目高度 */
	private float scrollOffset = 0;
	private float lastY;
	private boolean isScrolling = false;

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		float density = context.getResources().getDisplayMetrics().scaledDensity;
		itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemPaint.setTextSize(18 * density);
		itemPaint.setColor(Color.GRAY);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		valuePaint = new Paint(itemPaint);
		valuePaint.setColor(Color.BLACK);
		valuePaint.setTypeface(Typeface.DEFAULT_BOLD);
		centerPaint = new Paint();
		centerPaint.setColor(0x3300A0E9);
		// Sizes follow the font scale: at a scaledDensity of 2.0, text is 36px and rows are 72px.
		itemHeight = (int) (36 * density);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		requestLayout();
		invalidate();
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return;
			}
			// Wraps negative and too-large indexes into range. With count 10, -1 becomes 9 and 12
			// becomes 2; without isCyclic, such indexes are ignored.
			index = ((index % count) + count) % count;
		}
		// Listeners fire only on a real change, so setting the same index again is silent.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxLength = adapter != null ? Math.max(adapter.getMaximumLength(), 1) : 1;
		// Width fits maxLength + 2 widths of the digit "0". For a longest item of 4 characters,
		// that is 6 digit widths, leaving roughly one digit of margin per side.
		int width = (int) (itemPaint.measureText("0") * (maxLength + 2));
		int height = itemHeight * visibleItems;
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerY = getHeight() / 2f;
		canvas.drawRect(0, centerY - itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, centerPaint);
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		// Draws one extra row on each side beyond the visible count, so rows entering during a
		// drag are already painted. With 5 visible items, rows -3 through 3 are drawn.
		int half = visibleItems / 2 + 1;
		// Shifting the baseline by half of descent plus ascent centres the text vertically on its
		// row position.
		float textOffset = (itemPaint.descent() + itemPaint.ascent()) / 2f;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (isCyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			float y = centerY + i * itemHeight + scrollOffset - textOffset;
			canvas.drawText(text, getWidth() / 2f, y, i == 0 ? valuePaint : itemPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			// Returning false when empty lets the touch pass to the parent instead of being
			// swallowed.
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			// Keeps a scrolling parent from taking over the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!isScrolling) {
				isScrolling = true;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingStarted(this);
				}
			}
			scrollOffset += event.getY() - lastY;
			lastY = event.getY();
			// 向下拖动半个条目以上选中上一项，向上则选中下一项
			while (scrollOffset > itemHeight / 2f) {
				if (!isCyclic && currentItem == 0) {
					scrollOffset = itemHeight / 2f;
					break;
				}
				scrollOffset -= itemHeight;
				setCurrentItem(currentItem - 1);
			}
			while (scrollOffset < -itemHeight / 2f) {
				// The mirror case for dragging up. At the last item in non-cyclic mode, the offset
				// is held at minus half a row instead of moving past the end.
				if (!isCyclic && currentItem == adapter.getItemsCount() - 1) {
					scrollOffset = -itemHeight / 2f;
					break;
				}
				scrollOffset += itemHeight;
				setCurrentItem(currentItem + 1);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Resets to zero with no animation, so the wheel snaps straight to the current item on
			// release.
			scrollOffset = 0;
			invalidate();
			if (isScrolling) {
				isScrolling = false;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingFinished(this);
				}
			}
			break;
		}
		return true;
	}
}
