/*
 * Feeds a grid with one string per cell: the count, the items and the ids all come straight from
 * the array, and each item's id is simply its position.
 */
package com.telnefen.bravolor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnefen.bravolor.R;

/**
 * 搜索历史：每格显示一个关键字
 */
public class SearchGridViewAdapter extends BaseAdapter {

	Context context;
	private String[] items;

	public SearchGridViewAdapter(Context context, String[] items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The layout is inflated without a parent, and its root must be a TextView, because
			// the next line casts the whole view to TextView; a recycled convertView is reused as
			// is and only its text is replaced.
			convertView = LayoutInflater.from(context).inflate(R.layout.search_gridview_item, null);
		}
		((TextView) convertView).setText(items[position]);
		return convertView;
	}
}
