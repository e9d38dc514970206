/*
 * Shows the search results handed over from the previous screen and loads further pages from
 * version1/search with the same criteria. Loading more is allowed only when no request is pending
 * (isConn) and the list is shorter than the static total imageNum. mHandler appends each new page,
 * advances curPage and decides again whether the load-more footer should show.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telnefen.bravolor.adapter.SearchListAdapter;
import com.telnefen.bravolor.bean.ProductBean;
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
 * 搜索结果：第一页由SearchActivity带来，上拉按同样的条件取下一页（每页10条）
 */
public class SearchSecondActivity extends BaseActivity implements ServiceListener {

	/**
	 * 搜索结果总数，由SearchProductService写入
	 */
	public static int imageNum;

	private XListView listView;
	private SearchListAdapter adapter;
	/**
	 * The empty list created here is replaced in onCreate by the "searchList" extra.
	 */
	ArrayList<ProductBean> list = new ArrayList<ProductBean>(10);
	String searchInfo, searchChooice;
	int searchType;
	String number, longitude, latitude;
	/**
	 * 已显示的页数
	 */
	private int curPage = 1;
	/**
	 * True while a page request is outstanding. It blocks repeated load-more triggers until onLoad
	 * clears it.
	 */
	private boolean isConn;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_second);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayShowHomeEnabled(false);

		list = (ArrayList<ProductBean>) getIntent().getSerializableExtra("searchList");
		searchInfo = getIntent().getStringExtra("searchInfo");
		searchType = getIntent().getIntExtra("searchType", 0);
		searchChooice = getIntent().getStringExtra("searchChooice");
		getActionBar().setTitle(searchInfo);

		SharedPreferences settings = getSharedPreferences("LOGIN", 0);
		number = settings.getString("phone", "-1");
		longitude = settings.getString("longitude", "0.0");
		latitude = settings.getString("latitude", "0.0");

		listView = (XListView) findViewById(R.id.listView);
		LinearLayout nullLayout = (LinearLayout) findViewById(R.id.search_second_layoutnull);
		TextView nullText = (TextView) findViewById(R.id.search_second_nulltext);
		// When the first page is empty, the "no goods" layout is shown instead.
		if (list.size() == 0) {
			nullLayout.setVisibility(View.VISIBLE);
			nullText.setText(R.string.search_nogoods);
		} else {
			nullLayout.setVisibility(View.GONE);
		}

		adapter = new SearchListAdapter(this, list, null);
		adapter.setOnClickItem(clickItem);
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(true);
		// The footer shows only while fewer items are loaded than the total, e.g. 10 of 25.
		listView.setIsShow(list.size() < imageNum);
		listView.setXListViewListener(listener);
		listView.setAdapter(adapter);
		Tools.getLog(0, "aaa", "list.size() ==== " + list.size() + " imageNum ==== " + imageNum);
	}

	SearchListAdapter.setonSearchClickItem clickItem = new SearchListAdapter.setonSearchClickItem() {

		@Override
		public void getClick(int position, String productid) {
			Intent in = new Intent(SearchSecondActivity.this, ProductActivity.class);
			in.putExtra("productid", productid);
			startActivity(in);
		}
	};

	XListView.IXListViewListener listener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			// Pull-to-refresh is disabled, so a refresh just resets the list state.
			onLoad();
		}

		@Override
		public void onLoadMore() {
			if (isConn) {
				return;
			}
			// Once everything is loaded, e.g. 25 of 25, a toast replaces the request.
			if (list.size() >= imageNum) {
				Toast.makeText(mContext, "亲，没有更多信息了", Toast.LENGTH_SHORT).show();
				onLoad();
			} else {
				isConn = true;
				// With one page shown, this asks for page 2. curPage only advances on success, so
				// a failed load retries the same page.
				conn(curPage + 1);
			}
		}
	};

	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		// Called after every success or failure, so isConn never stays set once a reply arrives.
		isConn = false;
	}

	/**
	 * 与SearchActivity相同的搜索条件，加上页码
	 */
	private void conn(int page) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("phone", number));
		params.add(new BasicNameValuePair("chooice", searchChooice));
		params.add(new BasicNameValuePair("istypeId", searchType + ""));
		params.add(new BasicNameValuePair("longitude", longitude));
		params.add(new BasicNameValuePair("latitude", latitude));
		params.add(new BasicNameValuePair("currentPage", page + ""));
		params.add(new BasicNameValuePair("pageLimit", "10"));
		Service.getService("version1/search", null, null, this).addList(params)
				.request("POST");
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (msg.arg1 == Contanst.SEARCH) {
					@SuppressWarnings("unchecked")
					ArrayList<ProductBean> more = (ArrayList<ProductBean>) msg.obj;
					list.addAll(more);
					// Counts the page just appended, so the next load asks for the following one.
					curPage++;
					adapter.notifyDataSetChanged();
					listView.setIsShow(list.size() < imageNum);
				}
				// Runs for any success, even one whose connType is not SEARCH.
				onLoad();
				break;
			case 1:
				String message = (String) msg.obj;
				Tools.getLog(0, "aaa", "message = " + message);
				Toast.makeText(SearchSecondActivity.this, message, Toast.LENGTH_LONG).show();
				onLoad();
				break;
			}
		}
	};

	@Override
	public void getJSONdataSuccess(Object bean, String sccmsg, int connType) {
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
