/*
 * Runs the search screen: it loads the stored phone number, coordinates and '#'-joined search
 * history from the "LOGIN" preferences, shows the history in a grid and asks the server for the
 * category list. A search starts from a typed keyword (Enter key), a tapped history entry or a
 * tapped sub-category, and each one goes through conn, which posts to "version1/search". The
 * ServiceListener callbacks wrap each reply in a Message for mHandler, which opens
 * SearchSecondActivity on search success, builds the expandable category list on type-list
 * success, and shows a toast on failure. The fields typeID, choice and searchInfo are written when
 * a search starts and read when its reply is handled, so a newer search overwrites the values an
 * older reply will forward.
 */
package com.telnefen.bravolor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.telnefen.expandable_gridview.ListViewAdapter;
import com.telnefen.expandable_gridview.ListViewAdapter.OnItemItemClick;
import com.telnefen.expandable_gridview.ListViewAdapter.TreeNode;
import com.telnefen.bravolor.adapter.SearchGridViewAdapter;
import com.telnefen.bravolor.bean.ProductBean;
import com.telnefen.bravolor.bean.WheelBean;
import com.telnefen.bravolor.bean.WheelSecondBean;
import com.telnefen.bravolor.conn.ServiceListener;
import com.telnefen.bravolor.service.Service;
import com.telnefen.bravolor.util.Contanst;
import com.telnefen.bravolor.util.Tools;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SearchActivity extends BaseActivity implements ServiceListener {
	ExpandableListView expandableListView;
	ListViewAdapter treeViewAdapter;
	GridView searchGridView;
	SearchGridViewAdapter searchGridViewAdapter;
	/**
	 * Index of the one open category group, or -1 when none is open; only one group is expanded at
	 * a time.
	 */
	int expandedGroup = -1;
	/**
	 * Replaced by the server's category list in mHandler, then read by init and by the child-click
	 * callback.
	 */
	ArrayList<WheelBean> typeList = new ArrayList<WheelBean>(10);
	private String[] wheelType;
	private String[][] wheelInfo;
	SharedPreferences settings;
	/**
	 * number, longitude and latitude come from preferences with defaults "-1", "0.0" and "0.0";
	 * choice holds the value sent in the last search.
	 */
	String number, choice, longitude, latitude;
	/**
	 * 0 for a keyword search, 1 for a category-id search, as passed to conn.
	 */
	int typeID;
	private EditText mEtSearch = null;
	private Button mBtnClearSearchText = null;
	/**
	 * Deduplicated history entries in stored order, or null when no history is stored.
	 */
	String[] searchStr = null;
	TextView search_history;
	LinearLayout historylayout;
	private RelativeLayout search_title_layout;
	SearchView  searchView;
	LinearLayout searchLayout;
	/**
	 * Label forwarded to the result screen: the keyword, or "category/sub-category" for a category
	 * pick.
	 */
	String searchInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_activity);
		MobclickAgent.onEvent(this, "fenleisousuo");
		settings = getBaseContext().getSharedPreferences("LOGIN", 0);
		number = settings.getString("phone", "-1");
		longitude = settings.getString("longitude", "0.0");
		latitude = settings.getString("latitude", "0.0");
		// History is kept as a single string with entries joined by '#', for example
		// "milk#toy#milk".
		String history = settings.getString("array", null);
		if(history != null){
			searchStr = history.split("#");
			// With the example above, setRepeat keeps first occurrences only and gives ["milk",
			// "toy"].
			searchStr = setRepeat(searchStr);
		}else{
			searchStr = null;
		}
		// initSearch reads searchStr to decide whether to hide the history layout, so the history
		// has to be loaded first.
		initSearch();
		searchLayout = (LinearLayout)findViewById(R.id.searchLayout);
		TextView right = (TextView) findViewById(R.id.right);
		right.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				finish();
				YtApplication.closeKeybord(mEtSearch, mContext);
				TCAgent.onEvent(mContext, "sousuo_quxiao");
			}
		});
		searchGridView = (GridView)findViewById(R.id.search_gridview);
		// The adapter is only created when there is history, so searchGridViewAdapter stays null
		// otherwise.
		if (searchStr != null && searchStr.length!=0) {
			searchLayout.setVisibility(View.VISIBLE);
		searchGridViewAdapter = new SearchGridViewAdapter(this, searchStr);
		searchGridView.setAdapter(searchGridViewAdapter);
		}else
			searchLayout.setVisibility(View.GONE);
		searchGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// searchStr is read when the tap happens, so after reflashSearchGridView reassigns
				// it the position indexes the new array.
				Tools.getLog(0, "aaa", "str[position] === " + searchStr[position]);
				conn(0, searchStr[position]);
				searchInfo = searchStr[position];
				
				}
		});
		// The category list is requested once here; init runs only when that reply reaches
		// mHandler.
		getpickerdata();

	}
	
	/**
	 * Rereads the preferences so the grid shows what was just stored. When the stored history is
	 * null, both layouts are hidden and searchStr is cleared, but the previous adapter is kept.
	 */
	private void reflashSearchGridView(){
		String history = settings.getString("array", null);
		if(history != null){
			searchLayout.setVisibility(View.VISIBLE);
			historylayout.setVisibility(View.VISIBLE);
			searchStr = history.split("#");
			searchStr = setRepeat(searchStr);
			searchGridViewAdapter = new SearchGridViewAdapter(this, searchStr);
			searchGridView.setAdapter(searchGridViewAdapter);
		}else{
			searchLayout.setVisibility(View.GONE);
			historylayout.setVisibility(View.GONE);
			searchStr = null;
		}
		if (searchGridViewAdapter != null)
			searchGridViewAdapter.notifyDataSetInvalidated();
	}
	
	private void initSearch() {
		mEtSearch = (EditText) findViewById(R.id.et_search);
		search_title_layout = (RelativeLayout) findViewById(R.id.search_title_layout);
		search_history = (TextView) findViewById(R.id.search_history);
		historylayout = (LinearLayout) findViewById(R.id.history_layout);
		search_title_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the title bar toggles the search box. Hiding it also clears the text,
				// and through the TextWatcher that hides the clear button.
				if (mEtSearch.getVisibility() == View.INVISIBLE) {
					mEtSearch.setVisibility(View.VISIBLE);
					mEtSearch.setFocusable(true);
					mEtSearch.setFocusableInTouchMode(true);
					mEtSearch.requestFocus();
					YtApplication.openKeybord(mEtSearch, mContext);
					TCAgent.onEvent(mContext, "sousuo_shuru");
				} else {
					mEtSearch.setVisibility(View.INVISIBLE);
					YtApplication.closeKeybord(mEtSearch, mContext);
					mEtSearch.setText("");
				}
			}
		});
		if(searchStr == null || searchStr.length == 0)
			historylayout.setVisibility(View.GONE);
		search_history.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Storing null clears the history. commit writes synchronously, so the refresh
				// that follows already reads the cleared value.
				Editor edit = settings.edit();
				edit.putString("array", null);
				edit.commit();
				reflashSearchGridView();
			}
		});
		
		historylayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same clearing as the history label, so tapping anywhere on the history row
				// clears it too.
				Editor edit = settings.edit();
				edit.putString("array", null);
				edit.commit();
				reflashSearchGridView();
			}
		});
		mBtnClearSearchText = (Button) findViewById(R.id.btn_clear_search_text);
		mEtSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear button is shown only while the box holds at least one character.
				int textLength = mEtSearch.getText().length();
				if (textLength > 0) {
					mBtnClearSearchText.setVisibility(View.VISIBLE);
				} else {
					mBtnClearSearchText.setVisibility(View.GONE);
				}

			}
		});

		mBtnClearSearchText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mEtSearch.setText("");
				mBtnClearSearchText.setVisibility(View.GONE);
			}
		});

		mEtSearch.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				// Only the key-up of Enter starts a search and returns true to consume it; every
				// other key event returns false and is handled normally.
				if (event.getAction() == KeyEvent.ACTION_UP
						&& keyCode == KeyEvent.KEYCODE_ENTER) {
					Tools.getLog(Log.INFO, "aaa", "111111111111111111111111111");
					// toString never returns null, so after trim the only case rejected is an
					// all-blank entry, which shows a toast and sends no request.
					String query = mEtSearch.getText().toString().trim();
					Tools.getLog(0, "aaa", "query === " + query);
					MobclickAgent.onEvent(mContext, "guanjianzisousuo");
					if(query!=null && query.length()==0)
						Toast.makeText(SearchActivity.this, "请输入搜索的关键字", Toast.LENGTH_LONG).show();
					else{
						conn(0, query);
						Tools.getLog(0, "aaa", "newText === " + query);
						Editor edit = settings.edit();
						StringBuffer sb = new StringBuffer();
						// Existing entries are deduplicated first, then the new query is appended
						// as the last entry.
						if(searchStr != null){
							searchStr =	setRepeat(searchStr);
							// Keep at most six entries: drop the oldest one when full
							if(searchStr.length == 6){
								// Starting at index 1 drops the oldest entry: with a..f stored and
								// query g, this builds "b#c#d#e#f#g". The query may repeat an
								// older entry; setRepeat removes it on the next read.
								for (int i = 1; i < searchStr.length; i++) {
									sb.append(searchStr[i]);
									sb.append("#");
								}
								sb.append(query);
							}else{
								for (int i = 0; i < searchStr.length; i++) {
									sb.append(searchStr[i]);
									sb.append("#");
								}
								sb.append(query);
							}
						}else{
							// With no history, the query alone becomes the stored string.
							sb.append(query);
						}

						
						edit.putString("array", sb.toString());
						edit.commit();
					}
				    // This runs for blank input as well, so searchInfo and the grid refresh do not
				    // depend on whether a request was sent.
				    searchInfo  =	query;
					reflashSearchGridView();

					return true;

				}

				return false;
			}
		});
	}
	/**
	 * Builds one tree node per category, named from typeList, each holding a single empty child.
	 * Tapping inside a group's children reaches onItemItemClick with the group and child
	 * positions.
	 */
	private void init() {
		if (typeList != null) {
			int size = typeList.size();
			wheelType = new String[size];
			for (int i = 0; i < size; i++) {
				wheelType[i] = typeList.get(i).getName();
			}

			treeViewAdapter = new ListViewAdapter(SearchActivity.this, 18,
					typeList);
			treeViewAdapter.setOnItemItemClick(onItemItemClick);
			expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
			expandableListView.setDividerHeight(0);
			expandableListView.setDivider(null);
			ArrayList<TreeNode> treeNode = treeViewAdapter.GetTreeNode();
			for (int i = 0; i < wheelType.length; i++) {
				TreeNode node = new TreeNode();
				node.parent = wheelType[i];
				node.childs.add("");
				treeNode.add(node);
			}
			WheelSecondBean[] beanList = new WheelSecondBean[typeList.get(0)
					.getData().size()];
			beanList = typeList.get(0).getData().toArray(beanList);
			String[] firstNames = new String[typeList.get(0).getData().size()];
			for (int i = 0; i < firstNames.length; i++) {
				firstNames[i] = beanList[i].getName();
			}

			treeViewAdapter.UpdateTreeNode(treeNode);
			expandableListView.setGroupIndicator(null);
			expandableListView.setAdapter(treeViewAdapter);
			expandableListView
					.setOnGroupClickListener(new OnGroupClickListener() {

						@Override
						public boolean onGroupClick(ExpandableListView parent,
								View v, int groupPosition, long id) {
							// Positions 0 to 6 each log their own analytics event; any other
							// position logs none.
							switch (groupPosition) {
							case  0:
								TCAgent.onEvent(mContext, "sousuo_yunyu");
								break;
							case 1:
								TCAgent.onEvent(mContext, "sousuo_buyu");
								break;
							case 2:
								TCAgent.onEvent(mContext, "sousuo_naifen");
								break;
							case 3:
								TCAgent.onEvent(mContext, "sousuo_xihu");
								break;
							case 4:
								TCAgent.onEvent(mContext, "sousuo_fuzhuang");
								break;
							case 5:
								TCAgent.onEvent(mContext, "sousuo_che");
								break;
							case 6:
								TCAgent.onEvent(mContext, "sousuo_wanju");
								break;
							}

							YtApplication.closeKeybord(mEtSearch, mContext);

							// Example: with group 2 open, tapping 4 collapses 2, expands 4 and
							// stores 4; tapping 4 again collapses it and stores -1.
							if (expandedGroup == -1) {
								// 展开被选的group
								expandableListView.expandGroup(groupPosition);
								// 设置被选中的group置于顶端
								expandableListView
										.setSelectedGroup(groupPosition);
								expandedGroup = groupPosition;
							} else if (expandedGroup == groupPosition) {
								expandableListView.collapseGroup(expandedGroup);
								expandedGroup = -1;
							} else {
								expandableListView.collapseGroup(expandedGroup);
								// 展开被选的group
								expandableListView.expandGroup(groupPosition);
								// 设置被选中的group置于顶端
								expandableListView
										.setSelectedGroup(groupPosition);
								expandedGroup = groupPosition;
							}
							// Returning true stops the default expand or collapse, so the view
							// follows expandedGroup only.
							return true;
						}
					});
		}
	}

	/**
	 * Maps a tapped sub-category to its server id and runs a category search with typeID 1,
	 * labelling it "category/sub-category".
	 */
	OnItemItemClick onItemItemClick = new OnItemItemClick() {
		@Override
		public void getClick(int groupPosition, int childPosition) {
			int id = typeList.get(groupPosition).getData().get(childPosition).getId();
			Tools.getLog(0, "aaa", "id = " + id);
			conn(1, String.valueOf(id));
			String title = typeList.get(groupPosition).getName();
			String info = typeList.get(groupPosition).getData().get(childPosition).getName();
			searchInfo = title+"/"+info;
			
		}
	};

	/**
	 * Posts typeid=1 to "typelist"; the reply comes back through the callbacks with connType
	 * Contanst.TYPELIST.
	 */
	public void getpickerdata() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			params.add(new BasicNameValuePair("typeid",
					String.valueOf(1)));

		} catch (Exception e) {
		}
		Service.getService("typelist", null, null, this).addList(params)
				.request("POST");
	}

	/**
	 * typeID and choice are stored in fields before the request is sent so that mHandler can
	 * forward them to the result screen.
	 */
	private void conn(int typeID, String choice) {
		this.typeID = typeID;
		this.choice = choice;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			params.add(new BasicNameValuePair("phone", number));
			params.add(new BasicNameValuePair("chooice", choice));
			params.add(new BasicNameValuePair("istypeId", typeID + ""));
			params.add(new BasicNameValuePair("longitude", longitude));
			params.add(new BasicNameValuePair("latitude", latitude));
		} catch (Exception e) {
		}
		Service.getService("version1/search", null, null, this).addList(params)
				.request("POST");
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The progress dialog is dismissed for every reply, whether it succeeded or failed.
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			// what is 0 for success and 1 for failure; arg1 carries the connType of the request.
			switch (msg.what) {
			case 0:
				// connType SEARCH is the search response from conn(). connType TYPELIST is the category
				// list from getpickerdata().
				if (msg.arg1 == Contanst.SEARCH) {
					Intent in = new Intent(SearchActivity.this,
							SearchSecondActivity.class);
					@SuppressWarnings("unchecked")
					ArrayList<ProductBean> list = (ArrayList<ProductBean>) msg.obj;
					in.putExtra("searchList", list);
					in.putExtra("searchInfo", searchInfo);
					in.putExtra("searchType", typeID);
					in.putExtra("searchChooice", choice);
					startActivity(in);
					YtApplication.closeKeybord(mEtSearch, mContext);
				} else if (msg.arg1 == Contanst.TYPELIST) {

					// The new list replaces the old one before init reads it.
					typeList = (ArrayList<WheelBean>) msg.obj;

					init();

				}

				break;
			case 1:
				if (msg.arg1 == Contanst.SEARCH) {
				} else if (msg.arg1 == Contanst.TYPELIST) {
				}
				// For either request type, the failure text from getJSONdataFail is logged and
				// shown as a toast.
				String message = (String) msg.obj;
				Tools.getLog(0, "aaa", "message = " + message);
				Toast.makeText(SearchActivity.this, message, Toast.LENGTH_LONG).show();
				break;
			}

		}
	};

	@Override
	public void getJSONdataSuccess(Object bean, String sccmsg, int connType) {
		Tools.getLog(0, "aaa", "getJSONdataSuccessgetJSONdataSuccess");
		// Only posts the result; every follow-up happens in mHandler.
		Message msg = new Message();
		msg.what = 0;
		msg.obj = bean;
		msg.arg1 = connType;
		mHandler.sendMessage(msg);
	}

	@Override
	public void getJSONdataFail(String errcode, String errmsg, int connType) {
		// Carries only errmsg; errcode is not put in the message.
		Message msg = new Message();
		msg.what = 1;
		msg.obj = errmsg;
		msg.arg1 = connType;
		mHandler.sendMessage(msg);
	}

	/**
	 * Keeps the first occurrence of each string in input order; list.contains makes this
	 * quadratic, which is small for at most six entries. An empty input returns a one-element
	 * array holding null, because toArray fills the unused slot of the given array with null.
	 */
	public String[] setRepeat(String[] array){
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < array.length; i++) {
		    if(!list.contains(array[i])) {
		    	list.add(array[i]);
		    }
		}
		String[] newStr = list.toArray(new String[1]);
		return newStr;
	}
	/**
	 * A GridView that lays out every row instead of scrolling, so it can sit inside another
	 * scrolling container.
	 */
	class MyGridView extends GridView {

		public MyGridView(Context context, AttributeSet attrs) {
			super(context, attrs);

		}

		// Measure with a very large AT_MOST height so every row is laid out
		public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// The top two bits of a MeasureSpec hold the mode, so the size must fit in 30 bits;
			// shifting Integer.MAX_VALUE right by 2 gives the largest size that fits.
			int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE
					>> 2, MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, expandSpec);
		}

	}
}
