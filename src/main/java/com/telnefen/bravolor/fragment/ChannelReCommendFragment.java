/*
 * Channel-page recommend tab that only inflates its layout, with empty service callbacks.
 * ChannelFragment adds it as the first tab, and also builds it for the recommend button and for
 * any checked id not matched by another case.
 */
package com.telnefen.bravolor.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telnefen.bravolor.R;
import com.telnefen.bravolor.conn.ServiceListener;

public class ChannelReCommendFragment extends BaseFragment implements ServiceListener{
	private Context mContext;
	private View mChannelChooseView;

	public ChannelReCommendFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		// attachToRoot is false because the fragment manager places the returned view in the
		// container.
		mChannelChooseView = LayoutInflater.from(mContext).inflate(R.layout.channel_choosefragment,container,false);
        return mChannelChooseView;
	}

	@Override
	public void getJSONdataSuccess(Object bean, String sccmsg, int connType) {
	}

	@Override
	public void getJSONdataFail(String errcode, String errmsg, int connType) {

	}
}
