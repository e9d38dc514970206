/*
 * Channel-page tab that only inflates its own layout. Its service callbacks are empty, so results
 * delivered to it are ignored. ChannelFragment creates it when the matching radio button is
 * checked and no fragment with that tag is found.
 */
package com.telnefen.bravolor.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telnefen.bravolor.R;
import com.telnefen.bravolor.conn.ServiceListener;

public class ChannelAttentionFragment extends BaseFragment implements ServiceListener{
	private Context mContext;
	private View mChannelAttentionView;

	public ChannelAttentionFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		mChannelAttentionView = LayoutInflater.from(mContext).inflate(R.layout.channel_attentionfragment,container,false);
        return mChannelAttentionView;
	}

	@Override
	public void getJSONdataSuccess(Object bean, String sccmsg, int connType) {
		
	}

	@Override
	public void getJSONdataFail(String errcode, String errmsg, int connType) {
		
	}
}
