/*
 * Shows a paged list of nearby entries with advertisement images on top, loading both from the
 * server through Service. Loading starts in onActivityCreated, or when the activity's OnMainType
 * listener fires, with conn, which asks only for adverts. Replies pass through getJSONdataSuccess
 * or getJSONdataFail into mHandler. There an ADVERTIS reply, success or failure, sends the list
 * request, and a NEARUSERLIST reply replaces or extends the list. The isConn flag is set whenever
 * a list request goes out and cleared by onLoad, so pull-to-refresh and load-more only send while
 * no list request is pending.
 */
package com.telnefen.bravolor.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.telnefen.bravolor.MainMenuFragmentActivity;
import com.telnefen.bravolor.PeopleMainActivity;
import com.telnefen.bravolor.R;
import com.telnefen.bravolor.adapter.LocaListAdapter;
import com.telnefen.bravolor.bean.ImageAdvertisBean;
import com.telnefen.bravolor.bean.NearLocaBean;
import com.telnefen.bravolor.conn.ServiceListener;
import com.telnefen.bravolor.mylistview.XListView;
import com.telnefen.bravolor.service.Service;
import com.telnefen.bravolor.util.Contanst;
import com.telnefen.bravolor.util.Tools;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Description :附近页面  <br>
 */
@SuppressLint("ValidFragment")
public class NearFragment extends BaseFragment implements ServiceListener{
	/**
	 * Opened in onCreateView and read again in onActivityCreated, which relies on onCreateView
	 * having run first.
	 */
	SharedPreferences settings;
	private String longitude;
	private String latitude;
	private String userId;
	private String userID;

	private XListView listView;//listview
	/**
	 * True makes the next list reply replace the list and reset curPage to 1; false makes it
	 * append and advance curPage. onRefresh sets it true and onLoadMore sets it false.
	 */
	private boolean isReflush = true;
	private LocaListAdapter adapter;
	/**
	 * A refresh swaps in the reply's own list object, while load-more adds to this list in place.
	 */
	public ArrayList<NearLocaBean> list = new ArrayList<NearLocaBean>(10);//列表的实体数据集合
	public ArrayList<ImageAdvertisBean>imageList = new ArrayList<ImageAdvertisBean>(10);//图片数据集合
	/**
	 * The last page shown, at 10 items per page.
	 */
	private int curPage;
	/**
	 * The stored phone, "-1" when absent; it is sent as "phone" and chooses the adapter's boolean
	 * flag.
	 */
	private String number;

	/**
	 * Static, so every instance shares one busy flag; while it is true, refresh and load-more send
	 * nothing.
	 */
	public static boolean isConn=false;
	/**
	 * Treated as the total item count and compared with curPage*10 to decide whether more pages
	 * remain.
	 */
	public static int imageNum;
	/**
	 * Passed into each new adapter; success sets it true and failure sets it false, except for the
	 * two failure cases the handler lets through.
	 */
	public static boolean isNet = false;
	/**
	 * Selects how many header rows precede the items in the click handler, and is passed to the
	 * adapter.
	 */
	int type = 0;
	/**
	 * Sent as "choice" with every list request: 3 on the first visit, 1 afterwards, or whatever
	 * the activity passes to getConn.
	 */
	int reflashType = 1;
	/**
	 * Makes onLoadMore hide the footer only the first time it finds no more data; getConn resets
	 * it.
	 */
	private boolean isMore;
	TextView tishi;
	ImageView tishiImage;
	RelativeLayout tishiLayout;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Tools.getLog(0, "aaa", "NearFragment onCreateView");
		settings = getActivity().getBaseContext().getSharedPreferences(
				"LOGIN", Context.MODE_PRIVATE);
		number = settings.getString("phone","-1");
		userID = settings.getString("userID", "-1");
		// A null longitude makes every request leave out both coordinates.
		longitude = settings.getString("longitude", null);
		latitude = settings.getString("latitude", null);
		userId = settings.getString("userID", "");
		curPage = 1;
		final View view = inflater.inflate(R.layout.near_fragment,container,false);
		listView = (XListView) view.findViewById(R.id.listView);
		// Stays off until a list reply succeeds, so the footer can't ask for page 2 before page 1
		// exists.
		listView.setPullLoadEnable(false);//设置是否允许上拉加载
		listView.setDividerHeight(0);
		listView.setDivider(null);
		listView.setXListViewListener(listener);
		// The adapter may still be null here; the handler sets a real adapter once data arrives.
		listView.setAdapter(adapter);
		tishi = (TextView) view.findViewById(R.id.tishi);
		tishiLayout = (RelativeLayout) view.findViewById(R.id.tishiImage);
		tishiImage = (ImageView) view.findViewById(R.id.image);
		drawGps();
		//当点击切换时，还原各个初始值
		MainMenuFragmentActivity.OnMainType mainTypeListener = new MainMenuFragmentActivity.OnMainType() {
			@Override
			public void getConn(int connType,int mainType, boolean reflush) {
				conn(connType);
				type = mainType;
				isReflush = reflush;
				isMore = false;
			}
		};
		MainMenuFragmentActivity.setOnMainType(mainTypeListener);
		//设置item的点击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				TCAgent.onEvent(getActivity(), "dianjishanghu");
				Tools.getLog(0, "aaa", "arg2 ======= "+position);
				// Positions count header rows. With type 0 two rows come first, so position 3 maps
				// to list index 1; otherwise one row comes first, so position 3 maps to index 2.
				if (list.size()!=0) {
					Intent in = new Intent(getActivity(),PeopleMainActivity.class);
					if (type!=0) {
						in.putExtra("bean",list.get(position-1));
					}else {
						in.putExtra("bean",list.get(position-2));
					}
					getActivity().startActivity(in);
				}
			}
		});
		// Returning true consumes every touch on the root view, so touches don't fall through to
		// views below it.
		view.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				Tools.getLog(0, "aaa", "viewviewviewviewview");
				return true;
			}
		});
		return view;
	}
	/**
	 * 隐藏提示文字
	 */
	private void drawGps() {
		tishi.setVisibility(View.GONE);
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Tools.getLog(0, "aaa", "onActivityCreated");
		Tools.getLog(0, "aaa", "longitude ========== "+ longitude);
		// The first visit sends choice 3 and saves the flag; later visits send choice 1 and log
		// the "fujin" analytics event.
		boolean hasVisited = settings.getBoolean("isvisit", false);
		if (hasVisited) {
			conn(1);
			MobclickAgent.onEvent(getActivity(), "fujin");
		} else {
			conn(3);
			SharedPreferences.Editor editer = settings.edit();
			editer.putBoolean("isvisit", true);
			editer.commit();
		}
	}

	/**
	 * 用来接收网络请求后的数据<br>
	 * 并把网络请求到的数据显示出来
	 */
	@SuppressLint("HandlerLeak") 
	private Handler mHandler = new Handler() {
		// Runs on the thread that created the fragment, so all view changes for replies happen
		// here.
		public void handleMessage(android.os.Message msg){
			// A reply that comes after the page has left its screen has nothing to show.
			if (getActivity() == null) {
				return;
			}
			// Every reply, success or failure, closes the loading dialog first.
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			drawGps();
			switch (msg.what) {
			case 0:
				// Results tagged NEARUSERLIST carry the list page; results tagged ADVERTIS carry the
				// advertisement images and trigger the list request.
				if (msg.arg1==Contanst.NEARUSERLIST) {
					isNet = true;
					//加载比较新的数据  
					if (isReflush) {
						curPage = 1;
						list.clear();
						// clear empties the old list that the previous adapter still holds, and
						// then the reply's list takes its place.
						list = (ArrayList<NearLocaBean>) msg.obj;
						tishiLayout.setVisibility(View.GONE);
						if (number.equals("-1")) {
							adapter = new LocaListAdapter(getActivity(),
									list,imageList,type,false,isNet);
						}else {
							adapter = new LocaListAdapter(getActivity(),
									list,imageList,type,true,isNet);
						}
						isConn = true;
						listView.setAdapter(adapter);
						listView.setPullLoadEnable(true);//刷新后的将上拉加载可见
						adapter.notifyDataSetChanged();
					}else {
						//加载新的数据
						curPage = curPage+1;
						list.addAll((ArrayList<NearLocaBean>) msg.obj);
						adapter.notifyDataSetChanged();
					}
					onLoad();//刷新完成后恢复listview的原状态
					// With imageNum 25, curPage 2 gives 20 < 25, so the footer shows; curPage 3
					// gives 30 >= 25, so it hides. An imageNum of 10 or less always hides it.
					if (imageNum<=10||curPage*10>=imageNum) {
						listView.setIsShow(false);
					}else {
						listView.setIsShow(true);
					}
				}else if (msg.arg1==Contanst.ADVERTIS) {
					// The new images reach the screen only when the list reply builds a fresh
					// adapter with them.
					imageList = (ArrayList<ImageAdvertisBean>) msg.obj;
					List<NameValuePair> params1 = new ArrayList<NameValuePair>();
					try {
						params1.add(new BasicNameValuePair("currentPage","1"));
						params1.add(new BasicNameValuePair("pageLimit","10"));
						params1.add(new BasicNameValuePair("choice",reflashType+""));
						params1.add(new BasicNameValuePair("phone",number));
						// Coordinates go only when longitude is non-null and contains no "E";
						// latitude is sent with it unchecked.
						if (longitude!=null) {
							if (longitude.indexOf("E")==-1) {
								params1.add(new BasicNameValuePair("longitude",
										longitude));
								params1.add(new BasicNameValuePair("latitude",
										latitude));
							}
						}
					} catch (Exception e) {}
					// Setting isConn blocks refresh and load-more until the list reply runs
					// onLoad.
					Service.getService("version1/obtainUserGather",null,null,NearFragment.this).addList(params1).request("POST");
					isConn = true;
				}
				break;
			case 1:
				if (msg.arg1==Contanst.NEARUSERLIST) {
					String message = (String)msg.obj;
					Tools.getLog(Log.INFO, "aaa", "message:+==="+message);
					int errorCode = msg.arg2;
					// These two failures still set isNet true; any other failure keeps the false
					// set in getJSONdataFail.
					if (message.trim().equals("手机号码长度必须为11位")) {
						isNet = true;
					}
					if (errorCode==10002) {
						isNet = true;
					}
					// A failed list load shows an empty list and turns off load-more.
					list.clear();
					if (adapter!=null) {
						adapter=null;
					}
						if (number.equals("-1")) {
							adapter = new LocaListAdapter(getActivity(),
									list,imageList,type,false,isNet);
						}else {
							adapter = new LocaListAdapter(getActivity(),
									list,imageList,type,true,isNet);
						}
						listView.setAdapter(adapter);
						listView.setPullLoadEnable(false);
						adapter.notifyDataSetChanged();
				} else if (msg.arg1==Contanst.ADVERTIS) {
					// When the advert request fails, page 1 of the list is still requested, and
					// imageList keeps its earlier contents.
					List<NameValuePair> params1 = new ArrayList<NameValuePair>();
					try {
					params1.add(new BasicNameValuePair("currentPage","1"));
					params1.add(new BasicNameValuePair("pageLimit","10"));
					params1.add(new BasicNameValuePair("choice",reflashType+""));
					params1.add(new BasicNameValuePair("phone",number));
					if (longitude!=null) {
						if (longitude.indexOf("E")==-1) {
							params1.add(new BasicNameValuePair("longitude",
									longitude));
							params1.add(new BasicNameValuePair("latitude",
									latitude));
						}
					}
					} catch (Exception e) {e.printStackTrace();}
					Service.getService("version1/obtainUserGather",null,null,NearFragment.this).addList(params1).request("POST");
					isConn = true;
				}
				String message = (String)msg.obj;
				Tools.getLog(0, "aaa", "message = "+ message);
				// After a failed advert request the list request just sent is still in flight; its
				// reply ends the load.
				if (msg.arg1 != Contanst.ADVERTIS) {
					onLoad();
				}
				break;
			}
		};
	};
	/**
	 * Starts a two-step load. It first asks for the advertisement images; only when that result
	 * (tagged ADVERTIS) comes back, whether it succeeds or fails, is page 1 of the list requested.
	 * isDefault is kept in reflashType and later sent as "choice".
	 */
	private void conn(int isDefault){
		// Stored so that later refresh and load-more requests send the same choice.
		reflashType = isDefault;
		List<NameValuePair> params1 = new ArrayList<NameValuePair>();
		try {
			params1.add(new BasicNameValuePair("currentPage","1"));
		} catch (Exception e) {}
		Service.getService("version1/advertis",null,null,NearFragment.this).addList(params1).request("POST");
	}
	/**
	 * 下拉  上拉listview的设置
	 */
	XListView.IXListViewListener listener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {//下拉刷新
			// The busy check runs after the 1-second delay, so a request sent during that delay
			// still blocks this refresh.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					TCAgent.onEvent(getActivity(), "zhuye_shuaxin");
					if (!isConn) {
						isReflush = true;
						List<NameValuePair> params1 = new ArrayList<NameValuePair>();
						try {
							params1.add(new BasicNameValuePair("currentPage","1"));
							params1.add(new BasicNameValuePair("pageLimit","10"));
							params1.add(new BasicNameValuePair("choice",reflashType+""));
							params1.add(new BasicNameValuePair("phone",number));
							if (longitude!=null) {
								if (longitude.indexOf("E")==-1) {
									params1.add(new BasicNameValuePair("longitude",longitude));
									params1.add(new BasicNameValuePair("latitude", latitude));
								}
							}
						} catch (Exception e) {}
						Service.getService("version1/obtainUserGather",null,null,NearFragment.this).addList(params1).request("POST");
						isConn = true;
					}
				}
			}, 1*1000);
		}

		@Override
		public void onLoadMore() {//上拉加载
			if (!isConn) {
				Tools.getLog(0, "aaa", "onLoadMoreonLoadMoreonLoadMore");
				isReflush = false;
				Tools.getLog(0, "aaa", "curPage ==== "+curPage);
				Tools.getLog(0, "aaa", "imageNum === "+imageNum);
				// With curPage 3 and imageNum 30, 30 >= 30, so no request is sent and the user is
				// told there is no more data.
				if (curPage*10>=imageNum) {//已经加载完了所有数据
					Toast.makeText(getActivity(), "亲，没有更多信息了", Toast.LENGTH_LONG).show();
					onLoad();//刷新完成后恢复listview的原状态
					if (!isMore) {
						listView.setIsShow(false);
						isMore = true;
					}
				}else {
					List<NameValuePair> params1 = new ArrayList<NameValuePair>();
					try {
						// Asks for the page after curPage; curPage itself changes only when the
						// reply arrives.
						params1.add(new BasicNameValuePair("currentPage",(curPage+1)+""));
						params1.add(new BasicNameValuePair("pageLimit","10"));
						params1.add(new BasicNameValuePair("choice",reflashType+""));
						params1.add(new BasicNameValuePair("phone",number));
						Tools.getLog(0, "aaa", "longitude === "+ longitude);
						Tools.getLog(0, "aaa", "latitude === "+ latitude);
						if (longitude!=null) {
							if (longitude.indexOf("E")==-1) {
								params1.add(new BasicNameValuePair("longitude",longitude));
								params1.add(new BasicNameValuePair("latitude", latitude));
							}
						}
					} catch (Exception e) {}
					Service.getService("version1/obtainUserGather",null,null,NearFragment.this).addList(params1).request("POST");
					isConn = true;
				}
			}
		}
	};
	/**
	 * 恢复初始的状态
	 */
	private void onLoad()
	{
		// Ends both indicators and clears isConn, which lets the next refresh or load-more send a
		// request.
		listView.stopRefresh();
		listView.stopLoadMore();
		isConn = false;
	}
	@Override
	public void getJSONdataSuccess(Object bean, String sccmsg, int connType) {
		Tools.getLog(0, "aaa","getJSONdataSuccessgetJSONdataSuccess");
		// Hands the result to mHandler. what 0 marks success and arg1 says which request produced
		// it.
		Message msg = new Message();
		msg.what = 0;
		msg.obj = bean;
		msg.arg1 = connType;
		mHandler.sendMessage(msg);
		isNet = true;
	}
	@Override
	public void getJSONdataFail(String errorcode, String errmsg,
			int connType) {
		Message msg = new Message();
		msg.what = 1;
		msg.obj = errmsg;
		msg.arg1 = connType;
		// A network or JSON failure comes with an empty errorcode, passed on as 0.
		msg.arg2 = errorcode.equals("") ? 0 : Integer.parseInt(errorcode);
		mHandler.sendMessage(msg);
		isNet = false;
	}
	public int getStatusBarHeight() { 
		int result = 0;
		try {
			// Reads the status bar height resource id from the platform's internal R$dimen class
			// by reflection, then converts it to pixels; any exception leaves the result at 0.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object o = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(o).toString());
			result = getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
			e1.printStackTrace();
		} 
		return result;
	}
}
