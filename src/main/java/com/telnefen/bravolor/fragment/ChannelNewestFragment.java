/*
 * Channel-page newest tab that just inflates its layout. Its service callbacks do nothing, so
 * results sent to it are discarded. ChannelFragment creates it when the newest radio button is
 * checked and no fragment is found under that tag.
 */
package com.telnefen.bravolor.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telnefen.bravolor.R;
import com.telnefen.bravolor.conn.ServiceListener;

public class ChannelNewestFragment extends BaseFragment implements ServiceListener{
	private Context mContext;
	private View mChannelNewestView;

	public ChannelNewestFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		// Passing false for attachToRoot leaves attaching the view to the fragment manager.
		mChannelNewestView = LayoutInflater.from(mContext).inflate(R.layout.channel_newestfragment,container,false);
        return mChannelNewestView;
	}

	@Override
	public void getJSONdataSuccess(Object bean, String sccmsg, int connType) {

	}

	@Override
	public void getJSONdataFail(String errcode, String errmsg, int connType) {
	}
}
