/*
 * Shows the logged-in user's collected products in a pull-to-refresh list and lets the user remove
 * entries. The phone number saved in the LOGIN preferences is posted to version1/pageCollect.
 * Service reports back through getJSONdataSuccess or getJSONdataFail, which pass bean or message
 * and connType to mHandler, so list updates run on the thread that created the activity. A
 * confirmed delete posts to version1/handleCollect, and its COLLECTADDORDELETE success calls
 * conn() again to reload the list. isConn marks a request in flight so the delayed pull-to-refresh
 * does not start a second one.
 */
package com.telnefen.bravolor;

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
import android.widget.TextView;
import android.widget.Toast;

import com.telnefen.bravolor.adapter.CollectGoodsAdapter;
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

public class CollectGoodsActivity extends BaseActivity implements
		ServiceListener {

	private XListView mListView;
	/**
	 * Phone read once in initView; it defaults to "-1" when none is saved, and that value is still
	 * sent to the server.
	 */
	private String number;
	/**
	 * True from the moment a request is queued until a response has been handled; onRefresh checks
	 * it before calling conn().
	 */
	private boolean isConn;
	private CollectGoodsAdapter mAdapter;
	private TextView mNo_Goods;
	/**
	 * Replaced on every successful list load; onItemClick indexes into it, so it must be the same
	 * list the adapter was built from.
	 */
	private ArrayList<NewProductGridViewBean> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collect_activity);
		this.getActionBar().setDisplayHomeAsUpEnabled(true);
		this.getActionBar().setDisplayShowHomeEnabled(false);
		initView();
	}

	public void initView() {
		// Mode 0 is Context.MODE_PRIVATE.
		SharedPreferences settings = getSharedPreferences("LOGIN", 0);
		mListView = (XListView) findViewById(R.id.collect_listView);
		mNo_Goods = (TextView) findViewById(R.id.no_goods_collect);
		mListView.setXListViewListener(listener);

		number = settings.getString("phone", "-1");
		conn();
	}

	/**
	 * Sends only the phone parameter; the reply comes back with connType COLLECTPAGE.
	 */
	private void conn() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			params.add(new BasicNameValuePair("phone",
					number));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Service.getService("version1/pageCollect", null, null,
				CollectGoodsActivity.this).addList(params).request("POST");
		// Set after the request is queued, so any response clears it again in mHandler or onLoad.
		isConn = true;
	}

	private Handler mHandler = new Handler() {

		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// COLLECTPAGE: collection list loaded, COLLECTADDORDELETE: collection cancelled
				if (msg.arg1 == Contanst.COLLECTPAGE) {
					// Each load builds a new adapter and rebinds both click listeners instead of
					// updating the old adapter.
					list = (ArrayList<NewProductGridViewBean>) msg.obj;
					mAdapter = new CollectGoodsAdapter(mContext, list);
					mAdapter.setOnItemClickListener(onItemClick);
					mAdapter.setOnDeleteClickListener(onDeleteClick);
					mListView.setAdapter(mAdapter);
					mListView.setFocusable(false);
					// Ends the pull-to-refresh and load-more indicators once the new data is
					// shown.
					onLoad();

					// An empty result shows the no_goods_collect text instead of an empty list.
					if (list.size() == 0) {
						mNo_Goods.setVisibility(View.VISIBLE);
					} else {
						mNo_Goods.setVisibility(View.GONE);
					}
				} else if (msg.arg1 == Contanst.COLLECTADDORDELETE) {
					conn();
				}
				isConn = false;
				break;

			// Failure path. Contanst.isReFlash is cleared only when the failed call was the list
			// load (COLLECTPAGE); onLoad also clears isConn.
			case 1:
				if (msg.arg1 == Contanst.COLLECTPAGE) {
					Contanst.isReFlash = false;
				}
				String message = (String) msg.obj;
				Tools.getLog(0, "aaa", "message = " + message);
				Toast.makeText(CollectGoodsActivity.this, message,
						Toast.LENGTH_LONG).show();
				onLoad();
				break;
			}
		}
	};
	CollectGoodsAdapter.OnItemClick onItemClick = new CollectGoodsAdapter.OnItemClick() {

		@Override
		public void getClick(int index) {
			// index is the position the adapter reports, so it maps straight to list.get(index).
			Tools.getLog(0, "aaa", "index ========= " + index);
			Intent in = new Intent(CollectGoodsActivity.this,
					ProductActivity.class);
			in.putExtra("productid", list.get(index)
					.getProductID());
			startActivity(in);
		}
	};
	CollectGoodsAdapter.OnDeleteClick onDeleteClick = new CollectGoodsAdapter.OnDeleteClick() {

		@Override
		public void getClick(String productId) {
			Tools.getLog(0, "aaa", "indexindexindex ========= "
					+ productId);
			showdialogDelete(productId);
		}
	};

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

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		return true;
	}

	XListView.IXListViewListener listener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {

			// Waits one second and then skips the reload if a request is still running, so a
			// second pull cannot add a duplicate call.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!isConn) {
						conn();
					}
				}
			}, 1000);

		}

		// Paging is not supported; the whole collection arrives in one pageCollect reply.
		@Override
		public void onLoadMore() {
		}
	};

	/**
	 * Called on success and failure alike, so the refresh header never stays spinning after a
	 * response.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		isConn = false;
	}

	/**
	 * Asks for confirmation, then sends productId, phone and type "1" to handleCollect. A success
	 * comes back as connType COLLECTADDORDELETE, which triggers the reload above.
	 */
	private void showdialogDelete(final String productId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(
				CollectGoodsActivity.this, R.style.CustomDiaLog_by_SongHang));
		builder.setTitle("提示");
		builder.setMessage("确定取消收藏？");
		builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				try {
					params
							.add(new BasicNameValuePair(
									"productId",
									productId));
					params.add(new BasicNameValuePair(
							"phone", number));
					params.add(new BasicNameValuePair(
							"type", "1"));
				} catch (Exception e) {
				}
				Service
						.getService("version1/handleCollect", null,
								null, CollectGoodsActivity.this).addList(params)
						.request("POST");
				isConn = true;
			}
		});
		builder.setNegativeButton("取消", null);
		builder.show();
	}
}
