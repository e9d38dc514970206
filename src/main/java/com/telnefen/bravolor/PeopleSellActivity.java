/*
 * Shows the products a user has sold or bought, picked by the "isSelled" intent extra, and loads
 * them ten at a time from the viewUserHome endpoint. conn posts each request through Service, and
 * the reply comes back to getJSONdataSuccess or getJSONdataFail, which wrap it in a Message for
 * mHandler, so every list and view update happens in handleMessage. isReflush decides whether a
 * list reply replaces the list from page 1 or is appended as the next page. isConn blocks new
 * refresh or load-more requests until onLoad clears it. Deleting a row posts to deleteBuyAndSale
 * and, on success, reloads page 1.
 */
package com.telnefen.bravolor;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telnefen.bravolor.adapter.PeopleSellViewAdapter;
import com.telnefen.bravolor.bean.NewProductGridViewBean;
import com.telnefen.bravolor.bean.ViewUserHomeBean;
import com.telnefen.bravolor.conn.ServiceListener;
import com.telnefen.bravolor.mylistview.XListView;
import com.telnefen.bravolor.service.Service;
import com.telnefen.bravolor.util.Contanst;
import com.telnefen.bravolor.util.Tools;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PeopleSellActivity extends BaseActivity implements ServiceListener{
	private XListView xListView;
	private PeopleSellViewAdapter adapter;
	/**
	 * True makes the next list reply replace the list and reset curPage to 1; false appends it as
	 * the next page.
	 */
	private boolean isReflush = true;
	/**
	 * Count of pages loaded so far; onLoadMore compares curPage*10 with imageNum to decide whether
	 * another page exists.
	 */
	private int curPage = 1;
	/**
	 * Set by conn and cleared only by onLoad; onRefresh and onLoadMore send nothing while it is
	 * set.
	 */
	private boolean isConn;
	/**
	 * Total item count. This class only reads it, in onLoadMore, to stop paging.
	 */
	public static int imageNum;
	public ArrayList<NewProductGridViewBean> list = new ArrayList<NewProductGridViewBean>(
			10);

	/**
	 * Read from the intent; it picks type "0" (sold) or "2" (bought) for every request and the
	 * title text.
	 */
	private boolean isSelled = true;

	String userID;
	TextView bg;
	View noGoodsHeader;
	String headimage;
	private String number;
	private View people_Topline;
	String curUserID;
	RelativeLayout rl;
	RelativeLayout background;
	boolean isFirst = true;
	float ScrollHeight;
	boolean isBottom;
	boolean isTextHeight;
	int listHeight;
	int textViewHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_people_main);
		// userID is whose list is shown; curUserID, the logged-in user read below, is compared
		// with the reply's user to word the empty state.
		userID = getIntent().getStringExtra("userID");
		isSelled = getIntent().getBooleanExtra("isSelled", true);
		headimage = getIntent().getStringExtra("headimage");
		if (isSelled) {
			getActionBar().setTitle("已出售的");
		} else {
			getActionBar().setTitle("已购入的");
		}
		people_Topline = findViewById(R.id.people_topLine);
		people_Topline.setVisibility(View.VISIBLE);
		
		//使返回键当做Home按钮
  		getActionBar().setDisplayHomeAsUpEnabled(true);
  		//使ActionBar的左上角不显示应用的小图标
  		getActionBar().setDisplayShowHomeEnabled(false);
  		
		// The "LOGIN" preferences give the viewer's phone, used by deleteConn, and user id; both
		// fall back to "-1".
		SharedPreferences settings = getBaseContext().getSharedPreferences("LOGIN", 0);
    	number = settings.getString("phone", "-1");
    	curUserID = settings.getString("userID", "-1");
    	
		bg = (TextView) findViewById(R.id.bg);
		xListView = (XListView) findViewById(R.id.listView);
		xListView.setPullRefreshEnable(false);
		xListView.setPullLoadEnable(true);
		// The first page is requested at once; the XListView listener is attached only when that
		// reply arrives.
		if (isSelled) {
			conn("0", "1");
		} else {
			conn("2", "1");
		}
	}

	private void initTitle() {
		TextView left = (TextView) findViewById(R.id.general_title_left);
		TextView tv = (TextView) findViewById(R.id.general_title_center_text);
		TextView right = (TextView) findViewById(R.id.general_title_right);
		ImageView rightImage = (ImageView) findViewById(R.id.general_title_rightImage);
		ImageView backImage = (ImageView) findViewById(R.id.general_title_leftImage_back);
		left.setVisibility(View.GONE);
		right.setVisibility(View.GONE);
		backImage.setVisibility(View.VISIBLE);
		backImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		left.setVisibility(View.GONE);
		if (isSelled) {
			tv.setText("已出售的");
		} else {
			tv.setText("已购入的");
		}
		people_Topline = findViewById(R.id.people_topLine);
		people_Topline.setVisibility(View.VISIBLE);

		rightImage.setVisibility(View.GONE);
	}

	/**
	 * Opens ProductActivity for the tapped row, passing its product id and headimage; index is a
	 * position in list.
	 */
	PeopleSellViewAdapter.OnItemClick onItemClick = new PeopleSellViewAdapter.OnItemClick() {

		@Override
		public void getClick(int index) {
			Tools.getLog(0, "aaa", "index ========= " + index);
			Intent in = new Intent(PeopleSellActivity.this,
					ProductActivity.class);
			in.putExtra("productid", list.get(index).getProductID());
			in.putExtra("headimage", headimage);
			startActivity(in);
		}

	};

	/**
	 * Posts currentPage, a fixed pageLimit of 10, userid and type; e.g. conn("2", "3") asks for
	 * bought items 21 to 30. The reply reaches the ServiceListener callbacks with its connType.
	 */
	private void conn(String commIndex, String page) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			params.add(new BasicNameValuePair("currentPage", page));
			params.add(new BasicNameValuePair("pageLimit", "10"));
			params.add(new BasicNameValuePair("userid", userID));
			params.add(new BasicNameValuePair("type", commIndex));
		} catch (Exception e) {
		}

		Service.getService("version1/viewUserHome", null, null, PeopleSellActivity.this).addList(params)
				.request("POST");
		isConn = true;
	}
	PeopleSellViewAdapter.OnDeleteGoods onDeleteGoods = new PeopleSellViewAdapter.OnDeleteGoods() {

		@Override
		public void getClick(String productid) {
			deleteConn(productid);
		}
	};
	
	/**
	 * Identifies the user by the stored phone, not by userID. A successful delete arrives as
	 * connType DELETEBUYANDSALE and reloads from page 1.
	 */
	public void deleteConn(String product_id) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			params.add(new BasicNameValuePair("phone", number));
			// The type matches the list being shown, so the record is removed from that same list.
			if (isSelled) {
				params.add(new BasicNameValuePair("type", "0"));
			} else {
				params.add(new BasicNameValuePair("type", "2"));

			}
			params.add(new BasicNameValuePair("product_id", product_id));
		} catch (Exception e) {
			e.printStackTrace();
		}

		Service.getService("/version1/deleteBuyAndSale", null, null,
				PeopleSellActivity.this).addList(params).request("POST");
	}

	/**
	 * what is 0 for success and 1 for failure, arg1 carries the connType and obj the bean or error
	 * text; any shown mDialog is dismissed first.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}

			switch (msg.what) {
			case 0:
				// VIEWUSERHOME: 用户主页列表, JUBAO: 举报, DELETEBUYANDSALE: 删除买卖记录
				if (msg.arg1 == Contanst.VIEWUSERHOME) {
					// Any list reply clears the global reload flag, so onResume won't request
					// again.
					Contanst.isReFlash = false;
					if (isReflush) {
						curPage = 1;
						list.clear();
						ViewUserHomeBean bean = (ViewUserHomeBean) msg.obj;
						// list now points at the reply's list, so the clear above affects only the
						// old object; the adapter below is rebuilt around the new one.
						list = bean.getList();
						// An empty first page shows a header explaining the empty state, worded by
						// whether the viewer is the list's owner; the last reload's header goes first.
						if (noGoodsHeader != null) {
							xListView.removeHeaderView(noGoodsHeader);
						}
						if (list.size() == 0) {
							View view = getLayoutInflater().inflate(R.layout.no_goods, null);
							TextView no_goods = (TextView) view.findViewById(R.id.no_text);
							ImageView no_image = (ImageView) view.findViewById(R.id.no_goods_topImage);

							if (isSelled) {
								if (curUserID.equals(bean.getUser().getUserid())) {
									no_goods.setText("什么都没有卖掉，为了钱包得加油啦！");
									no_image.setImageResource(R.drawable.yishou_ziji);
								} else {
									no_goods.setText("这个妈妈有些高冷");
									no_image.setImageResource(R.drawable.bid_myself);
								}
							} else {
								if (curUserID.equals(bean.getUser().getUserid())) {
									no_goods.setText("快去买买买，有钱，任性！");
									no_image.setImageResource(R.drawable.yigou_ziji);
								} else {
									no_goods.setText("这家伙什么都没有买");
									no_image.setImageResource(R.drawable.yigou_bieren);
								}
							}

							xListView.addHeaderView(view);
							noGoodsHeader = view;
						}
						bg.setVisibility(View.GONE);
						// A new adapter is built on every replacing reload, and the load-more
						// listener is set here, so paging works only after the first page arrives.
						adapter = new PeopleSellViewAdapter(PeopleSellActivity.this, list, userID);
						adapter.setOnItemClickListener(onItemClick);
						adapter.setOnDeleteClickListener(onDeleteGoods );
						xListView.setAdapter(adapter);
						xListView.setXListViewListener(listener);
						isFirst = true;

					} else {
						// curPage advances only when a page actually arrives: with curPage 2,
						// onLoadMore requested page "3", and this sets curPage to 3.
						curPage++;
						list.addAll(((ViewUserHomeBean) msg.obj).getList());
						adapter.notifyDataSetChanged();
					}
					onLoad();
				}else if(msg.arg1 == Contanst.JUBAO){
					Toast.makeText(PeopleSellActivity.this, "举报成功", Toast.LENGTH_LONG).show();
				}else if(msg.arg1 == Contanst.DELETEBUYANDSALE){
					// After a delete, page 1 is reloaded in replace mode so the removed row
					// disappears.
					isReflush = true;
					if(isSelled){
						conn("0", "1");
					}else{
						conn("2", "1");
					}
				}
				break;
			case 1:
				// A failed list request also clears the global flag. Failures of every type show
				// the error text, and onLoad ends the spinners and clears isConn.
				if (msg.arg1 == Contanst.VIEWUSERHOME) {
					Contanst.isReFlash = false;
				}
				String message = (String) msg.obj;
				Tools.getLog(0, "aaa", "message = " + message);
				Toast.makeText(PeopleSellActivity.this, message, Toast.LENGTH_LONG).show();
				onLoad();
				break;
			default:
				break;
			}
		}
	};
	
	int bottomHeight = 0;
	XListView.IXListViewListener listener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			// Waits one second, then reloads page 1 in replace mode; isConn is checked after the
			// delay, not when the refresh starts.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					if (!isConn) {
						isReflush = true;
						if (isSelled) {
							conn("0", "1");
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
				isReflush = false;
				// With imageNum 25: curPage 1 gives 10<25 and requests page 2; curPage 2 requests
				// page 3; curPage 3 gives 30>=25 and only stops the spinner. With imageNum 0,
				// load-more always just stops.
				if (curPage * 10 >= imageNum) {
					onLoad();
				} else {
					// 请求已加载页之后的下一页
					if (isSelled) {
						conn("0", String.valueOf(curPage + 1));
					} else {
						conn("2", String.valueOf(curPage + 1));
					}
				}
			}
		}

	};

	@Override
	public void getJSONdataSuccess(Object bean, String sccmsg, int connType) {
		// No views are touched here; the result goes to mHandler with what 0 and the connType in
		// arg1.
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

	private void onLoad() {
		// Stops both XListView spinners and frees isConn for the next request.
		xListView.stopRefresh();
		xListView.stopLoadMore();
		isConn = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A pending flag reloads page 1, replacing the list. The flag is cleared once a list
		// response (connType VIEWUSERHOME) arrives.
		if (Contanst.isReFlash) {
			isReflush = true;
			if (isSelled) {
				conn("0", "1");
			} else {
				conn("2", "1");
			}
		}

	}
	public void frushNews(){
		
		
	}
	boolean isCanHua = true;
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// ActionBar左上角的返回箭头
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}

		return true;
	}

}
