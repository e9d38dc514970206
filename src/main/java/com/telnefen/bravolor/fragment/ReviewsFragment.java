/*
 * Shows the bids on one product in a pull-to-refresh list and lets the user open a bidder's page,
 * delete a bid or confirm a deal. conn posts a page request through Service with this fragment as
 * listener. getJSONdataSuccess and getJSONdataFail wrap each reply in a Message for mHandler,
 * which rebuilds the adapter from the bid list or, after a delete or a deal, reloads page 1.
 * isConn is shared by conn, onLoad, mHandler and the list listener so that pull and load-more send
 * nothing while a request is in flight. Product data comes from the constructor or, when the
 * system makes the page again, from its arguments in onCreateView.
 */
package com.telnefen.bravolor.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.telnefen.bravolor.PeopleMainActivity;
import com.telnefen.bravolor.R;
import com.telnefen.bravolor.adapter.ReviewsAdapter;
import com.telnefen.bravolor.bean.BidingBean;
import com.telnefen.bravolor.bean.ProductInfoBean;
import com.telnefen.bravolor.conn.ServiceListener;
import com.telnefen.bravolor.mylistview.XListView;
import com.telnefen.bravolor.service.Service;
import com.telnefen.bravolor.util.Contanst;
import com.telnefen.bravolor.util.Tools;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 评论
 * 
 */
@SuppressLint("ValidFragment")
public class ReviewsFragment extends BaseFragment implements ServiceListener  {
	private XListView mXListView;
	private ReviewsAdapter mAdapter;

	private View view;

	/**
	 * Host callback set through setOnRefresh and fired only after a confirmed deal; it stays null
	 * when the system made the page from its arguments.
	 */
	private OnRefresh refresh;

	// 加载更多页数
	private int curPage = 1;

	private ProductInfoBean productInfoBean;

	/**
	 * Every assignment here sets it to the same object as productInfoBean, at construction and in
	 * onCreateView.
	 */
	ProductInfoBean getProductInfoBean;
	
	
	// 头布局
	View headView;

	// 判断有没有头
	boolean isHaveHeadView;

	// 判断是否正在联网，若是正在联网，那么不可点击
	boolean isConn;

	private String productID;
	/**
	 * Sent as the phone parameter of every request; conn alone treats null, empty or "-1" as no
	 * number.
	 */
	private String number;
	
	/**
	 * Not read here; handed unchanged to each new ReviewsAdapter.
	 */
	private String isMyself;

	int okPosition;

	/**
	 * For the system, which makes the page again (after a rotation) from its arguments.
	 */
	public ReviewsFragment() {
	}

	/**
	 * productInfoBean and its product bean must be non-null, since both are read right here. The
	 * data is kept in the arguments too.
	 */
	public ReviewsFragment(String productID, String number,ProductInfoBean productInfoBean,String isMyself) {
		this.productID = productID;
		this.number = number;
		this.productInfoBean = productInfoBean;
		this.getProductInfoBean=productInfoBean;
		this.isMyself=isMyself;
		Tools.getLog(Log.INFO, "ccc", "2222"
				+ this.productInfoBean.getProductBean().getProbuyuserid());
		Bundle args = new Bundle();
		args.putString("productID", productID);
		args.putString("number", number);
		args.putSerializable("productInfoBean", productInfoBean);
		args.putString("isMyself", isMyself);
		setArguments(args);
	}

	public void setOnRefresh(OnRefresh refresh) {
		this.refresh = refresh;

	}
	/**
	 * Lets the host refresh its own screen once a deal has been confirmed here.
	 */
	public interface OnRefresh {
		public void getRefresh();
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Made again by the system: the data comes back from the arguments.
		if (productInfoBean == null) {
			productID = getArguments().getString("productID");
			number = getArguments().getString("number");
			productInfoBean = (ProductInfoBean) getArguments().getSerializable("productInfoBean");
			getProductInfoBean = productInfoBean;
			isMyself = getArguments().getString("isMyself");
		}

		Tools.getLog(Log.INFO, "ccc", "2222++++++++++++++++++++++++++++++++++++++++++++++++++++++++++"
				+ productInfoBean.getProductBean().getProbuyuserid());
		view = inflater.inflate(R.layout.reviews_fragment, container, false);
		mXListView = (XListView) view.findViewById(R.id.reviews_xlistview);
		mXListView.setDividerHeight(0);
		mXListView.setDivider(null);
		mXListView.setXListViewListener(listener);

		// 头布局
		headView = inflater.inflate(R.layout.product_review_headview, null);
		// 一打开就联网
		conn("10", "1");
		return view;
	}

	/**
	 * The id the adapter passes becomes the "userID" extra for PeopleMainActivity.
	 */
	ReviewsAdapter.OnItemClick onItemClick = new ReviewsAdapter.OnItemClick() {

		@Override
		public void getClick(String bidingid) {
			Intent in = new Intent(getActivity(), PeopleMainActivity.class);
			in.putExtra("userID", bidingid);
			getActivity().startActivity(in);
		}
	};

	ReviewsAdapter.OnDeleteItemClick onDeleteItemClick = new ReviewsAdapter.OnDeleteItemClick() {

		@Override
		public void getClick(String bidingid) {
			showdialogTishi("删除出价？", 0, bidingid);
		}
	};

	ReviewsAdapter.OnOKClick onOKClick = new ReviewsAdapter.OnOKClick() {

		@Override
		public void getClick(String bidingid, int position) {
			showdialogTishi("确定成交？", 1, bidingid);
			okPosition = position;
		}
	};

	/**
	 * pageLimit is the page size and page the page number, both as strings; the first screen uses
	 * "10" and "1".
	 */
	public void conn(String pageLimit, String page) {

		// Parameters are posted as currentPage, pageLimit, productid and phone.
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		try {

			params.add(new BasicNameValuePair("currentPage", page));
			params.add(new BasicNameValuePair("pageLimit", pageLimit));
			Tools.getLog(0, "aaa", "");
			params.add(new BasicNameValuePair("productid", productID));
			// Example: number "-1" or "" sends phone "13800000000", while "138..." given by the
			// caller is sent as is.
			if (number != null && !number.equals("-1") && number.length() != 0) {
				params.add(new BasicNameValuePair("phone", number));
			} else {
				params.add(new BasicNameValuePair("phone", "13800000000"));
			}

		} catch (Exception e) {
		}
		

		// The reply comes back to this fragment through getJSONdataSuccess or getJSONdataFail with
		// the request type as connType.
		Service.getService("version1/pageBiding", null, null, this)
				.addList(params).request("POST");

		// Cleared again by onLoad, on a failure, or in mHandler after a successful reply that is
		// neither a delete nor a deal.
		isConn = true;
	}

	/**
	 * Replaced by the list in each PAGEBIDING reply, so a load-more reply of page 2 shows only
	 * page 2's rows, not page 1's plus page 2's.
	 */
	private ArrayList<BidingBean> bidingList = new ArrayList<BidingBean>(10);

	/**
	 * Ends both the pull and the load-more animation and reopens the list to new requests; called
	 * after every page reply and every failure.
	 */
	private void onLoad() {

		mXListView.stopRefresh();
		mXListView.stopLoadMore();

		isConn = false;

	}

	/**
	 * A Handler made without a Looper runs on the thread that creates the fragment, so replies
	 * touch the views on that thread whatever thread Service calls back on.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// A reply that comes after the page has left its screen has nothing to show.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			// Success: arg1 is the request type; PAGEBIDING carries the bid list, CANCALBIDING
			// follows a delete and CONFIRMBIDING a confirmed deal.
			case 0:
				if (msg.arg1 == Contanst.PAGEBIDING) {

					bidingList = (ArrayList<BidingBean>) msg.obj;

					// 初始化适配器
					Tools.getLog(Log.INFO,"ccc","2111111+++++++++22"+getProductInfoBean.getProductBean().getProbuyuserid());
					// Falls back to "-1" when no user id has been saved under "LOGIN".
					String userid = getActivity().getSharedPreferences("LOGIN", Context.MODE_PRIVATE).getString("userID", "-1");
					if (productInfoBean.getProductBean().getProbuyuserid()
							.equals("-1")) {
						mAdapter = new ReviewsAdapter(getActivity(),
								bidingList, userid, getProductInfoBean,isMyself);
					} else {
						mAdapter = new ReviewsAdapter(getActivity(),
								bidingList, userid, productInfoBean,isMyself);
					}

					Tools.getLog(Log.INFO, "ccc", "22+++++++++22"
							+ productInfoBean.getProductBean().getProbuyuserid());
					
						
					// The header goes in only when there is at least one bid, and the flag stops
					// it being added again on the next reply, since mHandler rebuilds the adapter
					// each time.
					if (bidingList.size() != 0) {
						
					if (!isHaveHeadView) {
							// 有出价时只添加一次头布局
							mXListView.addHeaderView(headView);
							isHaveHeadView = true;
						}
					}
						
					

					// 监听
					mAdapter.setDeleteItemClick(onDeleteItemClick);
					mAdapter.setOKItemClick(onOKClick);
					mAdapter.setOnItemClick(onItemClick);

					// A new adapter is set on every page reply rather than the old one being
					// updated.
					mXListView.setAdapter(mAdapter);
					mXListView.setPullRefreshEnable(true);

					onLoad();

				} else if (msg.arg1 == Contanst.CANCALBIDING) {

					// 删除出价
					Toast.makeText(getActivity(), "删除出价成功",
							Toast.LENGTH_LONG).show();
					conn("10", "1");
				} else if (msg.arg1 == Contanst.CONFIRMBIDING) {

					// 成交
					Toast.makeText(getActivity(), "已成交", Toast.LENGTH_LONG)
							.show();
					// 通知回归页刷新，改成立即购买的状态（系统重建的页面没有这个回调）
					if (refresh != null) {
						refresh.getRefresh();
					}
					conn("10", "1");
				}
				// Lets pull-to-refresh and load-more send requests again, unless the reload just
				// sent after a delete or a deal is still in flight.
				if (msg.arg1 != Contanst.CANCALBIDING && msg.arg1 != Contanst.CONFIRMBIDING) {
					isConn = false;
				}
				break;
			// Failure: obj holds the error code when it is "10011" and the server message
			// otherwise; it is only logged before the list is reopened.
			case 1:
				String message = (String) msg.obj;
				Tools.getLog(0, "aaa", "message = " + message);

				onLoad();

				break;
			}
		};
	};

	/**
	 * what 0 marks success; connType travels in arg1 so mHandler can tell a page load from a
	 * delete or a deal.
	 */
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
		if (errcode.equals("10011")) {
			msg.obj = errcode;
		} else {
			msg.obj = errmsg;
		}
		msg.arg1 = connType;
		mHandler.sendMessage(msg);
	}

	// type为分辨 0为删除 1为成了
	private void showdialogTishi(String message, final int type,
			final String bidingid) {
		// The wrapper applies the custom dialog style to this builder only.
		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(getActivity(),
						R.style.CustomDiaLog_by_SongHang));
		builder.setTitle("提示");
		builder.setMessage(message);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Nothing is sent unless the user presses the positive button; the result comes
				// back as type CANCALBIDING or CONFIRMBIDING and reloads page 1.
				switch (type) {
				case 0:

					// 删除出价
					List<NameValuePair> params = new ArrayList<NameValuePair>();

					try {
						params.add(new BasicNameValuePair("bidingid", bidingid));
						// Here number is sent exactly as held, with no substitution for "-1" or
						// empty.
						params.add(new BasicNameValuePair("phone", number));
					} catch (Exception e) {
					}
					Service.getService("version1/cancalBiding", null, null,
							ReviewsFragment.this).addList(params)
							.request("POST");
					break;
				case 1:

					// 确认成交
					List<NameValuePair> params2 = new ArrayList<NameValuePair>();

					try {
						params2.add(new BasicNameValuePair("bidingid", bidingid));
						params2.add(new BasicNameValuePair("phone", number));
					} catch (Exception e) {
					}
					Service.getService("version1/confirmBiding", null, null,
							ReviewsFragment.this).addList(params2).request(
							"POST");
					
					// Counted when the request is sent, before the server has answered.
					MobclickAgent.onEvent(getActivity(), "chengjiao");
					
					break;
				}
			}
		});
		builder.setNegativeButton("取消", null);
		builder.show();
	}

	/**
	 * Both gestures go through isConn, so a gesture made while a request is in flight sends
	 * nothing.
	 */
	XListView.IXListViewListener listener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			// 下拉刷新
			new Handler().postDelayed(new Runnable() {
				public void run() {

					// Checked after the one-second delay, so a request started during that second
					// cancels this reload.
					if (!isConn) {
						conn("10", "1");
					}

				}
			}, 1000);
		}

		@Override
		public void onLoadMore() {

			if (!isConn) {
				Tools.getLog(0, "aaa", "onLoadMoreonLoadMoreonLoadMore");
				// Load-more always asks for page "2" with 10 rows, however many times it fires.
				conn("10", "2");
			}
		}
	};

}
