/*
 * Shows the signed-in user's paged "want to buy" product list from the server, with
 * pull-to-refresh, load-more, opening an item and deleting one. Each request goes through conn,
 * which posts to the server and sets isConn. The Service reports back through getJSONdataSuccess
 * or getJSONdataFail, which pack the result into a Message for mHandler. mHandler then replaces or
 * extends the list according to isReflush and calls onLoad to clear isConn. Deleting an item posts
 * a cancel request, and its success reloads page 1.
 */
package com.telnefen.bravolor;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telnefen.bravolor.adapter.WantToBuyAdapter;
import com.telnefen.bravolor.bean.NewProductGridViewBean;
import com.telnefen.bravolor.conn.ServiceListener;
import com.telnefen.bravolor.mylistview.XListView;
import com.telnefen.bravolor.service.Service;
import com.telnefen.bravolor.util.Contanst;
import com.telnefen.bravolor.util.Tools;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyWantToBuyActivity extends BaseActivity implements ServiceListener{
	//我想购买
	private WantToBuyAdapter adapter;
	private XListView xListView;
	private boolean isReflush = true;
	private int curPage = 1;
	/**
	 * Backs the adapter: a refresh replaces it with the server's list, and load-more appends to
	 * it.
	 */
	public ArrayList<NewProductGridViewBean> list = new ArrayList<NewProductGridViewBean>(10);
	/**
	 * Read as the total item count for stopping load-more; while it is 0, curPage * 10 >= 0 always
	 * holds, so load-more only shows the no-more toast.
	 */
	public static int imageNum;
	/**
	 * True from the moment a request is sent until onLoad runs; refresh and load-more do nothing
	 * while it is set, so requests never overlap.
	 */
	private boolean isConn;
	private boolean isComming = false;
	private String number;
	TextView no_goods;
	String userID,curUserID;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mywantobuy_main);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayShowHomeEnabled(false);
		// The "-1" defaults mark a missing login; a curUserID of "-1" makes an item click open the
		// login dialog instead of the product.
		SharedPreferences settings = getBaseContext().getSharedPreferences("LOGIN", MODE_PRIVATE);
		number = settings.getString("phone", "-1");
		curUserID = settings.getString("userID", "-1");
		
		xListView = (XListView) findViewById(R.id.listView);
		xListView.setPullLoadEnable(true);
		xListView.setPullLoadEnable(true);
		xListView.setXListViewListener(listener);
		no_goods = (TextView) findViewById(R.id.no_goods_mywant);
		// First load of page 1 with isdeal set to type (0); isReflush starts true, so the result
		// replaces the list.
		conn(type + "", "1");
	}
	
	private void initTitle(){
		TextView leftTitle = (TextView) findViewById(R.id.general_title_left);
		ImageView leftIcon = (ImageView) findViewById(R.id.general_title_leftImage);
		TextView centerTitle = (TextView) findViewById(R.id.general_title_center_text);
		TextView rightTitle = (TextView) findViewById(R.id.general_title_right);
		ImageView rightIcon = (ImageView) findViewById(R.id.general_title_rightImage);
		
		LinearLayout backLayout = (LinearLayout) findViewById(R.id.general_title_backLayout);
		TextView backText = (TextView) findViewById(R.id.general_title_backtext);
		backText.setText("我欲购买");
		backLayout.setVisibility(View.VISIBLE);
		centerTitle.setVisibility(View.GONE);
		leftTitle.setVisibility(View.GONE);
		leftIcon.setVisibility(View.GONE);
		backLayout.setVisibility(View.VISIBLE);
		backLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rightTitle.setVisibility(View.GONE);
		rightIcon.setVisibility(View.GONE);
		leftTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	WantToBuyAdapter.OnItemClick onItemClick = new WantToBuyAdapter.OnItemClick() {
		
		@Override
		public void getClick(int index) {
			Tools.getLog(0, "aaa", "index ========= "+index);
			if(curUserID.equals("-1")){
				YtApplication.getInstance().showdialogLogin(mContext, 0);
			}else{
				// index is a position in list, so it must be in range of the current list; state
				// "5" shows the notice dialog instead of opening ProductActivity.
				if(list.get(index).getProductstate().equals("5")){
					showdialogTishi();
				}else{
					Intent in = new Intent(MyWantToBuyActivity.this, ProductActivity.class);
					in.putExtra("productid", list.get(index).getProductID());
					startActivity(in);
				}
			}
		}
	};
	
	//弹出删除提示
	private void showdialogDelete(final String productId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.CustomDiaLog_by_SongHang));
		builder.setTitle("提示");
		builder.setMessage("确定删除？");
		builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				try {
					params.add(new BasicNameValuePair("productid", productId));
					params.add(new BasicNameValuePair("phone", number));
				} catch (Exception e) {
				}
				// The result comes back as connType CANCALBIDING, which triggers a reload.
				Service.getService("version1/cancalBiding", null, null, MyWantToBuyActivity.this).addList(params).request("POST");
			}
		});
		builder.setNegativeButton("取消", null);
		builder.show();
	}
	private void showdialogTishi() {// 商品已下架提示
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.CustomDiaLog_by_SongHang));
		builder.setTitle("提示");
		builder.setMessage("此商品已下架");
		builder.setNegativeButton("确定", null);
		builder.show();
	}
	WantToBuyAdapter.OnDeleteClick onDeleteClick = new WantToBuyAdapter.OnDeleteClick() {
		
		@Override
		public void getClick(String productId) {
			Tools.getLog(0, "aaa", "indexindexindex ========= "+productId);
			showdialogDelete(productId);
		}
	};
	
	boolean isCanHua = true;//记录滑动
	float ScrollHeight;
	int listHeight;
	int textViewHeight;
	
	XListView.IXListViewListener listener = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			// Waits 1000 ms before requesting, and only if no request is pending when the delay
			// ends.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if(!isConn){
						isReflush = true;
						if(isComming){
							conn(type + "", "1");
						}else{
							conn(type + "", "1");
						}
					}
				}
			}, 1000);
		}
		@Override
		public void onLoadMore() {
			if(!isConn){
				isReflush = false;
				// Example: with curPage 2 and imageNum 25, 20 < 25, so page 3 is requested; once
				// it arrives curPage is 3, 30 >= 25, and the next pull shows the toast and calls
				// onLoad to end the animation.
				if(curPage * 10 >= imageNum){
					Toast.makeText(MyWantToBuyActivity.this, "亲，没有更多信息了", Toast.LENGTH_SHORT).show();
					onLoad();
				}else if(isComming){
					conn(type + "", (curPage + 1) + "");
				}else{
					conn(type + "", (curPage + 1) + "");
				}
			}
		}
		
	};
	
	int type = 0;
	/**
	 * commIndex is sent as isdeal and page as currentPage; the fixed pageLimit of 10 must match
	 * the curPage * 10 check in onLoadMore.
	 */
	private void conn(String commIndex, String page) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			params.add(new BasicNameValuePair("currentPage", page));
			params.add(new BasicNameValuePair("pageLimit","10"));
			params.add(new BasicNameValuePair("phone", number));
			params.add(new BasicNameValuePair("isdeal",commIndex));
		} catch (Exception e) {
		}
		Service.getService("version1/wantToBuy", null, null, this).addList(params).request("POST");
		isConn = true;
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		// mDialog is an inherited field; it is dismissed on every response, success or failure.
		public void handleMessage(Message msg) {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			switch (msg.what) {
			case 0:
				// WANTTOBUY: list loaded, CANCALBIDING: item deleted
				if(msg.arg1 == Contanst.WANTTOBUY){
					Contanst.isReFlash = false;
					if (isReflush) {
						curPage = 1;
						// Clearing before reassigning empties the old list object that the
						// previous adapter still holds; a new adapter is then built for the new
						// list object.
						list.clear();
						@SuppressWarnings("unchecked")
						ArrayList<NewProductGridViewBean> dealBeanlist = (ArrayList<NewProductGridViewBean>) msg.obj;
						list = dealBeanlist;
						if (list.size() == 0) {
							no_goods.setVisibility(View.VISIBLE);
							xListView.setVisibility(View.GONE);
						}else{
							xListView.setVisibility(View.VISIBLE);
							no_goods.setVisibility(View.GONE);
						}
						adapter = new WantToBuyAdapter(MyWantToBuyActivity.this, list, type);
						adapter.setOnItemClickListener(onItemClick);
						adapter.setOnDeleteClickListener(onDeleteClick);
						xListView.setAdapter(adapter);
						xListView.setXListViewListener(listener);
						isFirst = true;
					}else{
						// curPage advances only when a page actually arrives, so a failed
						// load-more retries the same page number.
						curPage = curPage + 1;
						@SuppressWarnings("unchecked")
						ArrayList<NewProductGridViewBean> dealBeanlist = (ArrayList<NewProductGridViewBean>) msg.obj;
						list.addAll(dealBeanlist);
						// Works only because the adapter holds this same list object, so the
						// appended items are visible to it.
						adapter.notifyDataSetChanged();
					}
					onLoad();
				}else if(msg.arg1 == Contanst.CANCALBIDING){
					// No onLoad here: conn sets isConn again at once, and the reload's own
					// response will clear it.
					isReflush = true;
					conn(type + "", "1");
				}
				break;
			case 1:
				// On failure the error text is shown as a toast, and onLoad releases isConn so the
				// user can pull again.
				if(msg.arg1 == Contanst.WANTTOBUY){
					Contanst.isReFlash = false;
				}
				String message = (String) msg.obj;
				Tools.getLog(0, "aaa", "message = "+message);
				Toast.makeText(MyWantToBuyActivity.this, message, Toast.LENGTH_LONG).show();
				onLoad();
				break;
			}
		}

	};
	
	boolean isBottom;
	boolean isTextHeight;
	int bottomHeight = 0;
	boolean isFirst = true;
	RelativeLayout rl,background;
	
	@Override
	public void getJSONdataSuccess(Object bean, String sccmsg, int connType) {
		Tools.getLog(0, "aaa", "getJSONdataSuccessgetJSONdataSuccess");
		// Success and failure both go through mHandler, so list and view updates happen on the
		// handler's thread; what tells success (0) from failure (1), and arg1 carries connType.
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
	 * Must run after every list response, or isConn stays true and every later refresh and
	 * load-more is ignored.
	 */
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		isConn = false;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		return true;
	}
}
