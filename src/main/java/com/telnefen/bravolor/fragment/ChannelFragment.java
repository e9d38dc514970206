/*
 * Channel screen that keeps one child fragment per tab inside a container view, driven by a radio
 * group. onCreateView must run first: it fetches the child fragment manager and inflates the
 * layout before initView looks up the views, hooks the listener and adds the first tab. Each later
 * check change builds that tab's fragment, tagged with the checked id, or shows the one already
 * found under that tag.
 */
package com.telnefen.bravolor.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.telnefen.bravolor.R;
import com.telnefen.bravolor.conn.ServiceListener;
import com.telnefen.bravolor.util.Tools;

/**
 * 频道界面
 */
public class ChannelFragment extends BaseFragment implements ServiceListener {
	private Context mContext;
	private View mChannelView;
	private RelativeLayout mOtherFragment;
	private RadioGroup mRadioGroup;
	/**
	 * Tag of the tab last put up: "0" for the first one, otherwise the checked id as text.
	 */
	private String mCurType;
	/**
	 * Child manager, so tab fragments are held and restored with this fragment rather than with
	 * the activity.
	 */
	public FragmentManager manager;

	public ChannelFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		manager = getChildFragmentManager();
		mChannelView = LayoutInflater.from(mContext).inflate(
				R.layout.channel_fragment, container, false);
		initView();
		return mChannelView;
	}

	public void initView() {
		mRadioGroup = (RadioGroup) mChannelView
				.findViewById(R.id.channel_nav);
		mOtherFragment = (RelativeLayout) mChannelView
				.findViewById(R.id.channel_otherfragment);
		mRadioGroup.setOnCheckedChangeListener(groupListener);
		// Shows the recommend tab first, tagged "0", before any radio button reports a change.
		// When the view is made again the child manager still holds (or has restored) its tab,
		// so nothing is added then.
		if (manager.findFragmentById(R.id.channel_otherfragment) != null) {
			return;
		}
		FragmentTransaction transcation = manager.beginTransaction();
		mCurType = "0";
		transcation.add(R.id.channel_otherfragment,
				new ChannelReCommendFragment(), mCurType)
				.commitAllowingStateLoss();
	}

	RadioGroup.OnCheckedChangeListener groupListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// The tag is the view id as a decimal string; a cleared group reports -1, giving tag
			// "-1", which matches no case and falls to the default recommend tab.
			final String tagPositon = checkedId + "";
			if(manager==null){
				manager = getChildFragmentManager();
			}
			FragmentTransaction transcation = manager.beginTransaction();
			if(transcation==null){
				transcation = manager.beginTransaction();
			}
			Tools.getLog(Log.INFO, "bbb", "====="+tagPositon);
			mCurType = tagPositon;
			Tools.getLog(Log.INFO, "bbb", "11111111111111====");
			Fragment fragment = manager.findFragmentByTag(tagPositon);
			Tools.getLog(Log.INFO, "bbb", "11111111111111====");
			Fragment tmpf;
			if (fragment == null) {// 创建新的fragment并显示
				Tools.getLog(Log.INFO, "bbb", "11111111111111====");
				switch (checkedId) {
				case R.id.channel_nav_radiochoose:// 精选
					tmpf = new ChannelReCommendFragment();
					break;
				case R.id.channel_nav_radionewest:
					tmpf = new ChannelNewestFragment();
					break;
				case R.id.channel_nav_radioattention:// 关注
					tmpf = new ChannelAttentionFragment();
					break;
				case R.id.channel_nav_radiohistory:// 历史
					tmpf = new ChannelHistoryFragment();
					break;
				default:
					tmpf = new ChannelReCommendFragment();
					break;
				}
				// replace takes out every fragment now in the container before adding the new one
				// under its tag, so only one tab is attached there at a time.
				transcation.replace(R.id.channel_otherfragment, tmpf,
						tagPositon);
				// Allowing state loss lets a tab switch commit even after state has been saved;
				// such a change may then be missing after a restore.
				transcation.commitAllowingStateLoss();
			} else {// 获取已经存在的fragment并显示
				transcation.show(fragment).commitAllowingStateLoss();
			}
		}
	};

	@Override
	public void getJSONdataSuccess(Object bean, String sccmsg, int connType) {

	}

	@Override
	public void getJSONdataFail(String errcode, String errmsg, int connType) {
	}
}
