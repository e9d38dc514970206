/*
 * Shows the signed-in user's own products on sale as a paged list, with pull-to-refresh,
 * load-more, item detail and sharing. onCreateView reads the phone and user ID from the "LOGIN"
 * preferences and asks for the user home data. The reply stores mybean and then requests page 1 of
 * the product list. Both service callbacks post to mHandler, and handleMessage updates the list
 * from there. isConn is set by each request and cleared by onLoad, so a refresh or load-more is
 * skipped while a request is pending.
 */
package com.telnefen.bravolor.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.socialize.sso.UMSsoHandler;
import com.telnefen.bravolor.ProductActivity;
import com.telnefen.bravolor.R;
import com.telnefen.bravolor.adapter.MyGridViewAdapter;
import com.telnefen.bravolor.bean.NearLocaBean;
import com.telnefen.bravolor.bean.NewProductGridViewBean;
import com.telnefen.bravolor.conn.ServiceListener;
import com.telnefen.bravolor.mylistview.XListView;
import com.telnefen.bravolor.service.Service;
import com.telnefen.bravolor.util.Contanst;
import com.telnefen.bravolor.util.MyUMSDK;
import com.telnefen.bravolor.util.SharedDialog;
import com.telnefen.bravolor.util.Tools;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 我的界面
 */
public class MyFragment extends BaseFragment implements ServiceListener {
	
	private ArrayList<String> fromList = new ArrayList<String>();
	private MyGridViewAdapter adapter;
	private String longitude,  latitude;  
	private String number;
	private SharedDialog dialog;
	FeedbackAgent agent;

	
	TextView bg;
	NearLocaBean userBean; 
	String userID;
	long activetime;
	String userName;
	
	private boolean isConn;
	
	
	 /**
     * 列表项点击回调，打开商品详情
     */
	MyGridViewAdapter.OnItemClick onItemClick = new MyGridViewAdapter.OnItemClick() {
		 
		@Override
		public void getClick(int index) {
			Tools.getLog(0, "aaa", "onItemClick index ===] " + index);
			
			Intent in = new Intent(getActivity(), ProductActivity.class);
			// index is the position the adapter reports, so it must index the same list the
			// adapter was built on; mybean is only added once the user home reply has set it.
			in.putExtra("productid", list.get(index).getProductID());  
			if (mybean != null) {
				in.putExtra("userbean", mybean); 
			}
			
			getActivity().startActivity(in);
			
		} 
	};
	
	MyGridViewAdapter.OnItemShareClick onItemShareClick = new MyGridViewAdapter.OnItemShareClick() {
		 
		@Override
		public void getShareClick(int index, String imageUrl) {
			Tools.getLog(0, "aaa", "onItemShareClick index ===] " + index);
			
            // Kept in a field so onActivityResult knows a share is in progress and can hand the
            // sign-in result to the share SDK.
            dialog = new SharedDialog(getActivity(), list.get(index).getProductID(), number, getActivity(), imageUrl);
            dialog.show();
			 
		} 
	};

	private XListView listView;
	public static int imageNum;
	
	private int curPage = 1;
	// The page that the last list request asked for.
	private int connPage = 1;
	private boolean isComming = true;
	public NearLocaBean mybean;
	String photo;  
	String pregnancy;
	String babyYear;
	String babySex;
	
	public ArrayList<NewProductGridViewBean> list = new ArrayList<NewProductGridViewBean>(10);
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// A reply that comes after the page has left its screen has nothing to show.
			if (getActivity() == null) {
				return;
			}

			// Any progress dialog from the base fragment is closed on every reply, success or
			// failure, before the reply is handled.
			if (mDialog != null ) {
				if (mDialog.isShowing()) {
					mDialog.dismiss();
				}
			}
			 
			switch (msg.what) {
			case 0:

				// The product list is only requested after the user home reply, because each
				// adapter built below is given mybean.
				if (msg.arg1 == Contanst.USERHOME) {
					
					mybean = (NearLocaBean) msg.obj; 
					conn("1", "1");
					 
				} else if (msg.arg1 == Contanst.ONSELLBYMYSELF) {
					 
					// Page 1 replaces the list; a further page is appended to it.
					if (connPage == 1) {
						list.clear();
					}
					list.addAll((ArrayList<NewProductGridViewBean>) msg.obj);
					Tools.getLog(0, "aaa", "list ============= "+list.size());
					
					// A missing userID reads as "-1", the default set in onCreateView, and selects
					// the adapter's false mode.
					if (userID.equals("-1")) {
						
						adapter = new MyGridViewAdapter(getActivity(), list, false, mybean );
						 
					} else {
						adapter = new MyGridViewAdapter(getActivity(), list, true, mybean );
					}
					
					
					adapter.setOnItemClickListener(onItemClick);
					adapter.setOnItemShareClick(onItemShareClick);
					// Each page reply builds a new adapter over the whole accumulated list and
					// sets it again on listView.
					listView.setAdapter(adapter);
					
					
					// curPage is the next page to load; after the first load it is 2.
					curPage = connPage + 1;
					adapter.notifyDataSetChanged();
					 
						 
					
					// pageLimit is 10, so more pages remain while (curPage-1)*10 < imageNum. For
					// example, with imageNum 15 and curPage 2, 10 < 15 keeps load-more visible.
					if (imageNum > 10) {
						if ((curPage-1)*10<imageNum ) {
							listView.setIsShow(true);
						} else {
							listView.setIsShow(false);
						}
					} else {
						listView.setIsShow(false);
					}
					onLoad();
				} else if (msg.arg1 == Contanst.JUBAO) {

					Toast.makeText(getActivity(), "举报成功", Toast.LENGTH_LONG).show();
					 

				}

				break;
			// On failure the list is left as it was; only the pull and load animations stop and
			// isConn is cleared.
			case 1:
				String message = (String) msg.obj;
				Tools.getLog(0, "aaa", "message = "+message);
				
				onLoad();
				 
				break;
			}

		}
	};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		MobclickAgent.onEvent(getActivity(), "wode");
		// 我的
		View view = inflater.inflate(R.layout.my_main_fragment, container, false);
		agent = new FeedbackAgent(getActivity());
		
		// Missing keys fall back to "-1" for phone and userID, null for the strings and 0 for
		// activetime.
		SharedPreferences settings = getActivity().getBaseContext().getSharedPreferences(
				"LOGIN", Context.MODE_PRIVATE);
		number = settings.getString("phone", "-1");
		longitude = settings.getString("longitude", null);
		latitude = settings.getString("latitude", null); 
		userID = settings.getString("userID", "-1");
		activetime = settings.getLong("activetime", 0);
		photo = settings.getString("photo",null); 
		 
		userName =  settings.getString("userName", null);
		
		userBean = new NearLocaBean();
		userBean.setUsername(userName );
		
		myConn();
		
		
		listView = (XListView) view.findViewById(R.id.listView);
		// When no user is stored, an empty adapter is attached at once so the list has one before
		// any reply arrives.
		if (userID.equals("-1")) {
			adapter = new MyGridViewAdapter(getActivity(), list,false, mybean);
			 
			listView.setAdapter(adapter);
		}
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(listener); 
		bg = (TextView) view.findViewById(R.id.bg);
		
		return view;
	}
	
	
	XListView.IXListViewListener listener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			 
			// The refresh runs one second later, and isConn is checked only then, so a request
			// started in the meantime blocks it; both branches ask for page 1.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {

					if (!isConn) {
						if (isComming) {
							conn("1", "1");
						} else {
							conn("2", "1");
						}
						 
					}

				}
			}, 1000);
		}

		@Override
		public void onLoadMore() {

			if (!isConn) {

				Tools.getLog(0, "aaa", "onLoadMoreonLoadMoreonLoadMore");
				 
			 
				// No request is made once every item is loaded: with imageNum 20 and curPage 3,
				// (3-1)*10 is 20, which is not below 20, so onLoad only stops the footer.
				if (!(imageNum > ((curPage-1)*10))) {
					onLoad();
				} else { 
					if (isComming) {
						conn("1", curPage+"");
					} else {
						conn("2", curPage+"");
					}
					 
				}
				 
			}
		}

	};
	
	boolean isFirst = true;
	/**
	 * Posts a request for one page of ten products, keyed by the user's phone, with this fragment
	 * as listener. connPage records the page so the reply handler can decide between replacing and
	 * appending. page must be a numeric string, as Integer.parseInt throws otherwise; every caller
	 * here passes one.
	 */
	private void conn(String commIndex, String page ) {

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		try { 
			 
			params.add(new BasicNameValuePair("currentPage", page));
			params.add(new BasicNameValuePair("pageLimit", 10+""));
			 
			params.add(new BasicNameValuePair("phone", number));
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		Service.getService("version1/onSellByMyself", null,
				null, this).addList(params).request("POST");
		connPage = Integer.parseInt(page);
		isConn = true;

	}
	
	/**
	 * Asks for the user home data by phone; its success reply is the step that starts the first
	 * product request.
	 */
	public void myConn() {

		List<NameValuePair> myparams = new ArrayList<NameValuePair>();

		try { 
			myparams.add(new BasicNameValuePair("phone", number));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Service.getService("version1/userHome", null, null,
				this).addList(myparams).request("POST");
		 
		isConn = true;

	}

	@Override
	public void getJSONdataSuccess(Object bean, String sccmsg, int connType) {

		Tools.getLog(0, "aaa", "getJSONdataSuccessgetJSONdataSuccess");
		
		Message msg = new Message();
		msg.what = 0;
		msg.obj = bean;
		msg.arg1 = connType;
		mHandler.sendMessage(msg);
	}

	@Override
	public void getJSONdataFail(String errcode, String errmsg, int connType) {
		Message msg = new Message();
		msg.what = 1;
		msg.obj = errmsg;
		msg.arg1 = connType;
		mHandler.sendMessage(msg);
		 

	}
	
	/**
	 * Ends both the pull-refresh and load-more animations and clears isConn, which lets the next
	 * refresh or load-more start a request.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		isConn = false;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// While Contanst.isReFlash is true, each resume reloads page 1, so the list is replaced
		// rather than appended.
		if (Contanst.isReFlash) {
			conn("1", "1");
		}
		
	}
	
	/**
	 * onActivityResult 获得授权结果
	 * */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// The result is only forwarded while a share dialog has been opened. The SSO handler is
		// chosen by requestCode, and dialog is cleared after forwarding, so later results are not
		// handed to the share SDK.
		if (dialog == null) {

		} else {

			UMSsoHandler ssoHandler = MyUMSDK.mController.getConfig().getSsoHandler(requestCode);
			if (ssoHandler != null) {
				ssoHandler.authorizeCallBack(requestCode, resultCode, data);
				dialog = null;
			}
		}

	}
}
