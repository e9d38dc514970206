/*
 * Sets a ListView's height to the sum of its rows and dividers, so it can show every row without
 * scrolling. It does this by measuring a fresh view for each adapter position.
 */
package com.telnefen.bravolor.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class LvHeightUtil {

	/**
	 * 按所有子项的测量高度加分割线设置 ListView 高度（ListView 嵌套在列表中时使用）。
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		int count = adapter.getCount();
		int totalHeight = 0;
		for (int i = 0; i < count; i++) {
			View item = adapter.getView(i, null, listView);
			// Each item is measured unconstrained, since 0 is an UNSPECIFIED spec. Three items 40
			// px tall with a 2 px divider give 3 × 40 + 2 × 2 = 124. The list must already have an
			// adapter and layout params.
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		if (count > 1) {
			totalHeight += listView.getDividerHeight() * (count - 1);
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight;
		listView.setLayoutParams(params);
	}
}
