/*
 * Shows a paged list of the user's items, starting from a list passed in the intent; the typeID
 * extra picks the title and empty-state text. Pull-to-refresh, load-more and onResume call conn,
 * which posts a viewUserHome request. The service answers through getJSONdataSuccess or
 * getJSONdataFail, which forward the result to mHandler as message 0 or 1. The handler replaces or
 * extends list depending on isReflush, updates curPage and the footer, and ends with onLoad.
 * isConn blocks new requests while one is outstanding, and curPage with imageNum decides whether
 * more pages exist.
 */
package com.telnefen.bravolor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class MyCenterListActivity extends BaseActivity implements ServiceListener{

	
	
	private XListView listView;
	private PeopleSellViewAdapter adapter;
	/**
	 * Last page loaded; pages hold 10 items, matching pageLimit in conn.
	 */
	private int curPage = 1;
	/**
	 * True when the next reply should replace the list (refresh), false when it should be appended
	 * (load more).
	 */
	private boolean isReflush = true;
	String otherID;
	
int typeID;
	String userID;
	/**
	 * Total item count used for paging: with pageLimit 10, more pages exist while curPage*10 <
	 * imageNum.
	 */
	public static int imageNum;
	
	
	/**
	 * Backs the adapter and click lookups; replaced by the intent list in onCreate and by each
	 * refresh reply.
	 */
	ArrayList<NewProductGridViewBean> list = new ArrayList<NewProductGridViewBean>(10);
	TextView bg;
	
	private boolean isComming = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.search_second);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayShowHomeEnabled(false);
		
		userID = getSharedPreferences("LOGIN", Context.MODE_PRIVATE)
				.getString("userID", "-1");
		
		// The first screen is filled from the launching activity's list, so no request is needed
		// to show it.
		list = (ArrayList)getIntent().getSerializableExtra("myList");
		
		otherID = getIntent().getStringExtra("userID");
		
		// 0 selects one title and empty-state message, any other value the other; the value is
		// also sent as both type and isdeal in conn.
		typeID = getIntent().getIntExtra("type", 0);
		
		if(typeID == 0){
			getActionBar().setTitle("已出售的");
		}else{
			getActionBar().setTitle("已购入的");
		}
		
		
		
		Tools.getLog(0, "aaa", "typeID ========= "+typeID);
		listView = (XListView) findViewById(R.id.listView);
		
		
		LinearLayout mycenter_nogoods_layout = (LinearLayout) findViewById(R.id.search_second_layoutnull);
		
	       ImageView mycenter_nogoods_Image = (ImageView) findViewById(R.id.search_second_imagenull);
		bg = (TextView) findViewById(R.id.search_second_nulltext);
		
		 if(list.size() == 0){
		        	
		        	mycenter_nogoods_layout.setVisibility(View.VISIBLE);
		        		
		        	if(typeID == 0){
		        	bg.setText("什么都没卖掉，为了钱包得加油啦！");
		        	mycenter_nogoods_Image.setImageResource(R.drawable.yishou_ziji);
		        	}else{
		        		 bg.setText("快去买买买，有钱，任性！");
		        		 mycenter_nogoods_Image.setImageResource(R.drawable.yigou_ziji);
		        	}
		        }else{
		        	
		        	mycenter_nogoods_layout.setVisibility(View.GONE);
		      		
		        }
		// otherID, the userID extra, goes to the adapter, while userID from preferences is the one
		// sent in requests.
		adapter = new PeopleSellViewAdapter(this, list,otherID);
		
		listView.setPullLoadEnable(true);// 设置启用上拉加载更多
		listView.setXListViewListener(listener);
		listView.setAdapter(adapter);
		adapter.setOnItemClickListener(onItemClick);
		Tools.getLog(0, "aaa", "list.size() ========== "+list.size());
	}

	/**
	 * Configures a custom title bar: hides the center text, the left and right buttons and the
	 * right image, shows the back layout that finishes the activity, and labels it according to
	 * typeID.
	 */
	void initTitle()
	{
		TextView titleCenterText = (TextView)findViewById(R.id.general_title_center_text);
		TextView titleRightBtn = (TextView)findViewById(R.id.general_title_right);
		TextView titleLeftBtn = (TextView)findViewById(R.id.general_title_left);
		ImageView titleRightImage = (ImageView)findViewById(R.id.general_title_rightImage);
		final LinearLayout titleBackLayout = (LinearLayout)findViewById(R.id.general_title_backLayout);
		final TextView backtext = (TextView)findViewById(R.id.general_title_backtext);
		backtext.setText("个人中心");
		titleBackLayout.setVisibility(View.VISIBLE);
		
		titleCenterText.setVisibility(View.GONE);
		titleLeftBtn.setVisibility(View.GONE);
		titleRightImage.setVisibility(View.GONE);
		
		titleBackLayout.setVisibility(View.VISIBLE);
		titleBackLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if(typeID == 0){
			backtext.setText("已出售");
			}else{
			backtext.setText("已购入");
			}
		titleRightBtn.setVisibility(View.GONE);
	}
	
	//条目点击事件监听器
	PeopleSellViewAdapter.OnItemClick onItemClick = new PeopleSellViewAdapter.OnItemClick() {
		
		@Override
		public void getClick(int index) {
			Intent in = new Intent(MyCenterListActivity.this,ProductActivity.class);
			// index is a position in list, so this relies on the adapter being built on the same
			// list object that is current here.
			in.putExtra("productid", list.get(index).getProductID());
			
			startActivity(in);
		}

	};
	
	//下拉时间监听器
	XListView.IXListViewListener listener = new XListView.IXListViewListener() {
		
		@Override
		public void onRefresh() {
		// The refresh request starts after a one-second delay, and isConn is checked when the
		// delay ends, not when the pull happens.
		new Handler().postDelayed(new Runnable() {  
	            public void run() {  
	            	if(isConn){
	        			return;
	        		}
	        		isReflush = true;
	        		
	        		if(isComming){
	        			conn(typeID+"", "1");
	        		}else{
	        			
	        			conn(typeID+"", "1");
	        		}
	              
	            }  
	        }, 1000);
	      
		}
		
		@Override
		public void onLoadMore() {
			if(isConn){
    			return;
    		}
    		isReflush = false;
    		
    		// Example: imageNum 25 and curPage 3 give 30 >= 25, so no request is made and onLoad
    		// stops the footer; with curPage 2, 20 < 25 and page 3 is requested.
    		if(curPage * 10 >= imageNum){
    			Toast.makeText(mContext, "亲，没有更多信息了", Toast.LENGTH_SHORT).show();
    			onLoad();
    		}else{
        		if(isComming){
        			conn(typeID+"", (curPage+1)+"");
        		}else{
        			
        			conn(typeID+"", (curPage+1)+"");
        		}
    		}
		}
	};
	
	/**
	 * Set once each request is issued and cleared by onLoad; while true, onRefresh and onLoadMore
	 * return without requesting.
	 */
	private boolean isConn;
	/**
	 * Ends both the header and footer animations and clears isConn. Every load, successful or
	 * failed, and the no-more-pages case pass through here.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		
		isConn = false;
		
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Asks for page 1 again, which replaces the list.
		if(Contanst.isReFlash){
			isReflush = true;
			conn(typeID+"", "1");
		}
	}

	private void conn(String commIndex,String page)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		try {
			params.add(new BasicNameValuePair("userid", userID));
			params.add(new BasicNameValuePair("type", typeID+""));
			params.add(new BasicNameValuePair("currentPage", page));
			// Page size 10 is the same constant used in the curPage*10 checks.
			params.add(new BasicNameValuePair("pageLimit", "10"));
			params.add(new BasicNameValuePair("isdeal", commIndex));
			
		} catch (Exception e){
		}
		
		// The reply comes back through getJSONdataSuccess or getJSONdataFail.
		Service.getService("version1/viewUserHome", null, null, this)
		.addList(params).request("POST");
		// Set only after request() returns, so the listeners' guard applies from that point on.
		isConn = true;
		
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			switch (msg.what) {
			case 0:
				// Only connType VIEWUSERHOME, the viewUserHome reply, is handled. Other types are ignored.
				if(msg.arg1 == Contanst.VIEWUSERHOME){
					if(isReflush){
						// A refresh restarts paging from page 1 and builds a fresh adapter around
						// the new list, so the click listener has to be attached again.
						curPage = 1;
						list.clear();
						
						isConn = false;
						try {
							ViewUserHomeBean viewUserHomeBean = (ViewUserHomeBean) msg.obj;
							list = viewUserHomeBean.getList();
							adapter = new PeopleSellViewAdapter(MyCenterListActivity.this, list,otherID);
							adapter.setOnItemClickListener(onItemClick);
							listView.setAdapter(adapter);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else{
						ViewUserHomeBean viewUserHomeBean = (ViewUserHomeBean) msg.obj;
						// Load more appends to the existing list and advances curPage only after
						// the data has arrived.
						list.addAll(viewUserHomeBean.getList());
						adapter.notifyDataSetChanged();
					
						curPage++;
						adapter.notifyDataSetChanged();
						
					}
					// Example: imageNum 25 with curPage 1 shows the footer (10 < 25); after page
					// 3, 30 >= 25 hides it. With imageNum 10 or less it stays hidden.
					if(imageNum > 10 && curPage*10 < imageNum){
						
						listView.setIsShow(true);
					}else{
						listView.setIsShow(false);
					}
					
					// The whole empty-state layout set up in onCreate is toggled with the list.
					if(list.size() !=0){
					findViewById(R.id.search_second_layoutnull).setVisibility(View.GONE);
				}else{
					
					findViewById(R.id.search_second_layoutnull).setVisibility(View.VISIBLE);
					  if(typeID == 0){
						  bg.setText("什么都没卖掉，为了钱包得加油啦！");
					}else{
						bg.setText("快去买买买，有钱，任性！");
					}
					}
					
					onLoad();
				}
				
				break;
			
			case 1:
				// A failure shows the service message and still calls onLoad, so the animations
				// stop and new requests are allowed again.
				String message = (String) msg.obj;
				Tools.getLog(0, "aaa", "message = " + message);
				Toast.makeText(MyCenterListActivity.this, message,
						Toast.LENGTH_LONG).show();
				onLoad();
				break;
			}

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
		// Take appropriate action for each action item click
		switch (item.getItemId()) {

			case android.R.id.home:
				finish();
				break;
			default:

				break;
		}
		// Every item is reported as handled; only home has an action, which closes the screen.
		return true;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Makes the next reply replace the list instead of appending to it.
		isReflush = true;
	}
	
	
	
}
