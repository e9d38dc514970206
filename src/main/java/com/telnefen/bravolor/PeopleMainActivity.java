package com.telnefen.bravolor;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.telnefen.bravolor.adapter.ProductGridViewAdapter;
import com.telnefen.bravolor.bean.NearLocaBean;
import com.telnefen.bravolor.bean.NewProductGridViewBean;
import com.telnefen.bravolor.bean.ViewUserHomeBean;
import com.telnefen.bravolor.conn.ServiceListener;
import com.telnefen.bravolor.mylistview.XListView;
import com.telnefen.bravolor.service.Service;
import com.telnefen.bravolor.util.Contanst;
import com.telnefen.bravolor.util.SharedDialog;
import com.telnefen.bravolor.util.Tools;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 用户主页：头部资料（模糊背景、已售出/已购入），在售商品两列显示；菜单里联系TA、举报
 */
public class PeopleMainActivity extends BaseActivity implements ServiceListener {
	/**
	 * 在售商品总数，viewUserHome 返回时写入，和 curPage * 10 比较判断是否还有下一页
	 */
	public static int imageNum;

	private XListView listView;
	private ProductGridViewAdapter adapter;
	public ArrayList<NewProductGridViewBean> list = new ArrayList<NewProductGridViewBean>(10);
	private NearLocaBean bean;
	private String userID;
	private String number;
	private String curUserID;
	private String longitude;
	private String latitude;
	private int curPage = 1;
	private boolean isReflush = true;
	private boolean isConn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.people_main);
		//使返回键当做Home按钮
		getActionBar().setDisplayHomeAsUpEnabled(true);
		//使ActionBar的左上角不显示应用的小图标
		getActionBar().setDisplayShowHomeEnabled(false);

		// 附近列表和商品详情传 bean，出价人头像只传 userID
		bean = (NearLocaBean) getIntent().getSerializableExtra("bean");
		if (bean != null) {
			userID = bean.getUserid();
			setTitle(bean.getUsername());
		} else {
			userID = getIntent().getStringExtra("userID");
		}
		SharedPreferences settings = getSharedPreferences("LOGIN", 0);
		number = settings.getString("phone", "-1");
		curUserID = settings.getString("userID", "-1");
		longitude = settings.getString("longitude", null);
		latitude = settings.getString("latitude", null);

		listView = (XListView) findViewById(R.id.main_grid);
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(listener);
		conn("1");
	}

	/**
	 * type "1" 是在售的商品
	 */
	private void conn(String page) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("currentPage", page));
		params.add(new BasicNameValuePair("pageLimit", "10"));
		params.add(new BasicNameValuePair("userid", userID));
		params.add(new BasicNameValuePair("type", "1"));
		// 看的人的手机和位置，服务器据此算距离和几度好友（同附近列表）
		params.add(new BasicNameValuePair("phone", number));
		if (longitude != null && longitude.indexOf("E") == -1) {
			params.add(new BasicNameValuePair("longitude", longitude));
			params.add(new BasicNameValuePair("latitude", latitude));
		}
		Service.getService("version1/viewUserHome", null, null, this).addList(params).request("POST");
		isConn = true;
	}

	ProductGridViewAdapter.OnItemClick onItemClick = new ProductGridViewAdapter.OnItemClick() {

		@Override
		public void getClick(int position) {
			Intent in = new Intent(mContext, ProductActivity.class);
			in.putExtra("productid", list.get(position).getProductID());
			in.putExtra("userbean", bean);
			startActivity(in);
		}
	};

	ProductGridViewAdapter.OnShareClick onShareClick = new ProductGridViewAdapter.OnShareClick() {

		@Override
		public void getClick(String id, String imageid) {
			new SharedDialog(mContext, id, number, PeopleMainActivity.this, imageid).show();
		}
	};

	XListView.IXListViewListener listener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
		}

		@Override
		public void onLoadMore() {
			if (!isConn) {
				isReflush = false;
				if (curPage * 10 >= imageNum) {
					onLoad();
				} else {
					conn(String.valueOf(curPage + 1));
				}
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// VIEWUSERHOME: 用户主页列表, JUBAO: 举报
				if (msg.arg1 == Contanst.VIEWUSERHOME) {
					ViewUserHomeBean homeBean = (ViewUserHomeBean) msg.obj;
					if (homeBean.getUser() != null) {
						bean = homeBean.getUser();
						setTitle(bean.getUsername());
					}
					if (isReflush) {
						curPage = 1;
						list = homeBean.getList();
						adapter = new ProductGridViewAdapter(PeopleMainActivity.this, list, bean, bean.getIsOpen());
						adapter.setOnItemClickListener(onItemClick);
						adapter.setOnShareClickListener(onShareClick);
						listView.setAdapter(adapter);
						listView.setPullLoadEnable(true);
					} else {
						curPage++;
						list.addAll(homeBean.getList());
						adapter.notifyDataSetChanged();
					}
					listView.setIsShow(curPage * 10 < imageNum);
					onLoad();
				} else if (msg.arg1 == Contanst.JUBAO) {
					Toast.makeText(mContext, "举报成功", Toast.LENGTH_LONG).show();
				}
				break;
			case 1:
				String message = (String) msg.obj;
				Tools.getLog(0, "aaa", "message = " + message);
				Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
				onLoad();
				break;
			}
		}
	};

	private void onLoad() {
		listView.stopLoadMore();
		isConn = false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.people_mainactivity, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// ActionBar左上角的返回箭头
		case android.R.id.home:
			finish();
			return true;
		case R.id.action_contact:
			if (curUserID.equals("-1")) {
				//没有登录进行提示登录对话框
				YtApplication.getInstance().showdialogLogin(mContext, 0);
			} else {
				Intent in = new Intent(mContext, CallActivity.class);
				in.putExtra("userID", userID);
				if (bean != null) {
					in.putExtra("userName", bean.getUsername());
					in.putExtra("userHead", bean.getPhoto());
				}
				startActivity(in);
			}
			return true;
		case R.id.jubao:
			if (curUserID.equals("-1")) {
				YtApplication.getInstance().showdialogLogin(mContext, 0);
			} else {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("phone", number));
				params.add(new BasicNameValuePair("userid", userID));
				Service.getService("jubao", null, null, this).addList(params).request("POST");
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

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
}
