/*
 * Lists friends who can be invited, one recycled row per InviteFriendBean, with the friend's name
 * and one of two mutually exclusive status labels.
 */
package com.telnefen.bravolor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnefen.bravolor.R;
import com.telnefen.bravolor.bean.InviteFriendBean;

import java.util.ArrayList;

/**
 * 适配器
 */
public class InviteFriendListAdapter extends BaseAdapter {
	Context context;
	private ArrayList<InviteFriendBean> list;

	public InviteFriendListAdapter(Context context,
			ArrayList<InviteFriendBean> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HoldView holdView = null;
		InviteFriendBean friendBean = list.get(position);
		// A new row is inflated only when there is no view to recycle; the HoldView travels with
		// the view in its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.invite_friend_item, null);
			holdView = new HoldView(convertView);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}

		show(position, holdView, friendBean);

		return convertView;
	}

	private void show(final int upPosition, HoldView holdView,
			InviteFriendBean friendBean) {
		holdView.friendName.setText(friendBean.getUsername());
		// An invite flag of "1" shows isjoin and hides joined, and any other value does the
		// reverse. Both labels are set on every bind, so a recycled row never keeps the previous
		// friend's state.
		if (friendBean.getIsyaoqing().equals("1")) {
			holdView.isjoin.setVisibility(View.VISIBLE);
			holdView.joined.setVisibility(View.GONE);
		} else {
			holdView.isjoin.setVisibility(View.GONE);
			holdView.joined.setVisibility(View.VISIBLE);
		}
	
	}

	public class HoldView {
		public TextView friendName;
		public TextView isjoin;
		public TextView joined;
		public HoldView(View view) {
			friendName = (TextView) view.findViewById(R.id.friend_name);
			isjoin = (TextView) view.findViewById(R.id.isjoin);
			joined = (TextView) view.findViewById(R.id.joined);
		}
	}

}
