package com.telnefen.bravolor.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telnefen.bravolor.CallActivity;
import com.telnefen.bravolor.LoginActivity;
import com.telnefen.bravolor.R;
import com.telnefen.bravolor.adapter.ChatList2Adapter;
import com.telnefen.bravolor.bean.ChatList2Bean;
import com.telnefen.bravolor.conn.ServiceListener;
import com.telnefen.bravolor.mylistview.XListView;
import com.telnefen.bravolor.service.Service;
import com.telnefen.bravolor.util.Contanst;
import com.telnefen.bravolor.util.Tools;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("ValidFragment") 
public class TalkListFragment extends BaseFragment implements ServiceListener {

	public static int imageNum;
	protected static final int STATE_HUAIYUN = 1;
	protected static final int STATE_DAIYUN = 2;
	protected static final int STATE_BAOBAO = 0;
	View mView;
	TextView bg;
	SharedPreferences settings;
	private Context mContext;
	private LinearLayout nogoodslayout;
	private TextView nogoods;
	private ImageView nogoods_image;
	private XListView listView;
	int state;
	private boolean isConn;
	private boolean isReflush = true;
	private int curPage = 1;
	private SharedPreferences.Editor mEditor;
	private String latitude;
	private String longitude;
	private String number;
	private boolean isInstance;
	private String fromuserid;
	private ChatList2Adapter adapter;
	private RelativeLayout mListLayout;
	public ArrayList<ChatList2Bean> list = new ArrayList<ChatList2Bean>(10);

	ChatList2Adapter.onChatClick click = new ChatList2Adapter.onChatClick() {

		@Override
		public void getClick(String from, boolean isNoRead, int position) {
			if(fromArray != null) {
				// Remove the opened conversation from the stored unread list
				fromArray = setRepeat(fromArray);
				ArrayList<String> talkArrayList = new ArrayList<String>();
				for(int i = 0;i < fromArray.length;++i) {
					talkArrayList.add(fromArray[i]);
				}
				talkArrayList.remove(from);
				StringBuffer sb = new StringBuffer();
				for(String mynotalk:talkArrayList) {
					sb.append(mynotalk + ",");
				}
				mEditor.putString("talknoread", sb.toString());
				mEditor.commit();
			}
			
			Intent in = new Intent(mContext, CallActivity.class);
			ChatList2Bean bean = list.get(position);
			in.putExtra("userID", bean.getUser().getUserid());
			in.putExtra("userName", bean.getUsername());
			in.putExtra("userHead", bean.getHeadphoto());
			if(bean.getUser().getUserid().equals(fromuserid)) {
				fromuserid = null;
			}
			Conn();
			mContext.startActivity(in);
		}

	};
	ChatList2Adapter.onChatLongClick chatLongClick = new ChatList2Adapter.onChatLongClick() {

		@Override
		public void getLongClick(String userid, int position) {
			showClearChatDialog("是否清除当前会话", userid);
		}
	};

	public interface onTalkList {
		void getMessage(String from);
	}

	public TalkListFragment() {

	}

	@SuppressLint("ValidFragment") public TalkListFragment(String from) {
		this.fromuserid = from;
	}

	public onTalkList talkList = new onTalkList() {

		@Override
		public void getMessage(String from) {
			fromuserid = from;
			if (isInstance)
				Conn();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.friends_fragment, container, false);
		mContext = getActivity();
		settings = mContext.getSharedPreferences("LOGIN",
				Context.MODE_PRIVATE);
		mEditor = settings.edit();
		isInstance = true;
		number = settings.getString("phone", "-1");
		longitude = settings.getString("longitude", null);
		latitude = settings.getString("latitude", null);
		         
		listView = (XListView) mView.findViewById(R.id.listView);
		listView.setDividerHeight(0);
		listView.setDivider(null);
		TextView tishi = (TextView) mView.findViewById(R.id.tishi);
		tishi.setVisibility(View.GONE);
		nogoods = (TextView) mView.findViewById(R.id.friends_fragment_nogoodstext);
		nogoodslayout = (LinearLayout) mView.findViewById(R.id.friends_fragment_nogoodslayout);
		nogoods_image = (ImageView) mView.findViewById(R.id.friends_fragment_nogoodsimage);
		if(number.equals("-1")) {
			nogoodslayout.setVisibility(View.VISIBLE);
			nogoodslayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(mContext,LoginActivity.class);
					mContext.startActivity(intent);			
				}
			});
		} else {
			nogoodslayout.setVisibility(View.GONE);
			adapter = new ChatList2Adapter(mContext, list, fromArray);
			listView.setPullLoadEnable(true);
			listView.setXListViewListener(listener);
			listView.setAdapter(adapter);
			super.onCreate(savedInstanceState);
			bg = (TextView) mView.findViewById(R.id.bg);
			if(!number.equals("-1")) {
				Conn();
			} else {
				bg.setVisibility(View.VISIBLE);
				bg.setText("还没开始对话");
			}
		}
		return mView;
	}
	public void Conn() {
		Tools.getLog(0, "aaa", "onActivityCreated");
		// Reloading the first page replaces the list instead of appending to it
		isReflush = true;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			params.add(new BasicNameValuePair("phone", number));
			params.add(new BasicNameValuePair("currentPage", 1 + ""));
			params.add(new BasicNameValuePair("pageLimit", 10 + ""));
		} catch (Exception e) {

		}
		Service.getService("chatlist2", null, null, this).addList(params)
				.request("POST");

		isConn = true;
	}

	private void showClearChatDialog(String title, final String userid) {

		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(mContext,
						R.style.CustomDiaLog_by_SongHang));
		builder.setTitle(title);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (userid.equals("0")) {
					if (list.size() > 0) {
						showProgressDialog("loading...");
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						try {
							params.add(new BasicNameValuePair("phone", number));
						} catch (Exception e) {

						}
						Service.getService("cleanChat", null, null,
								TalkListFragment.this).addList(params).request(
								"POST");
					}
				} else {
					Tools.getLog(0, "aaa", "index == " + userid);
					showProgressDialog("loading...");
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					try {
						params.add(new BasicNameValuePair("phone", number));
						params.add(new BasicNameValuePair("userid", userid));
					} catch (Exception e) {

					}
					Service.getService("cleanByUserid", null, null,
							TalkListFragment.this).addList(params).request(
							"POST");
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
			}

		});
		builder.show();

	}

	

	XListView.IXListViewListener listener = new XListView.IXListViewListener() {

		@Override
		public  void onRefresh() {
			new Handler().postDelayed(new Runnable() {
				public void run() {
					if (!isConn) {
						Conn();
					}
				}
			}, 1000);
		}

		@Override
		public void onLoadMore() {
			if (!isConn) {
				Tools.getLog(0, "aaa", "onLoadMoreonLoadMoreonLoadMore");
				isReflush = false;
				if (curPage * 10 >= imageNum) {
					onLoad();
					return;
				}
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				try {
					params.add(new BasicNameValuePair("phone", number));
					params.add(new BasicNameValuePair("currentPage", (curPage + 1) + ""));
					params.add(new BasicNameValuePair("pageLimit", 10 + ""));
				} catch (Exception e) {

				}
				Service.getService("chatlist2", null, null,TalkListFragment.this).addList(params).request("POST");

				isConn = true;
			}
		}
	};
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			switch (msg.what) {
			case 0:
				Tools.getLog(0, "aaa", "CONTACTSCONTACTSCONTACTSCONTACTS");
				if (msg.arg1 == Contanst.CHATLIST2) {

					if (isReflush) {
						curPage = 1;
						list.clear();
						list = (ArrayList<ChatList2Bean>) msg.obj;
						if(list.size()!=0){
							nogoodslayout.setVisibility(View.GONE);
							Tools.getLog(Log.INFO, "ccc", ""+settings.getString("talknoread",null));
							String talkShared = settings.getString("talknoread",null);
							if(talkShared != null) {
								fromArray = talkShared.split(",");
								fromArray = setRepeat(fromArray);
							}
							adapter = new ChatList2Adapter(mContext, list,fromArray);
							adapter.setonChatClick(click);
							adapter.setonChatLongClick(chatLongClick);
							if (curPage * 10 >= imageNum) {
								listView.setIsShow(false);
							} else {
								listView.setIsShow(true);
							}
						}
						listView.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					} else {
						curPage += 1;
						list.addAll((ArrayList<ChatList2Bean>) msg.obj);
						adapter.notifyDataSetChanged();
						adapter.notifyDataSetChanged();
					}
					if (imageNum > 10 && curPage * 10 < imageNum) {
						listView.setIsShow(true);
					} else {
						listView.setIsShow(false);
					}

					onLoad();
				} else if (msg.arg1 == Contanst.CLEANCHAT) {
					list.clear();
					adapter.notifyDataSetChanged();
				} else if (msg.arg1 == Contanst.CLEANBYUSERID) {
					// The first page is loaded again, so it replaces the list
					isReflush = true;
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					try {
						params.add(new BasicNameValuePair("phone", number));
						params.add(new BasicNameValuePair("currentPage", 1 + ""));
						params.add(new BasicNameValuePair("pageLimit", 10 + ""));
					} catch (Exception e) {

					}
					Service.getService("chatlist2", null, null,TalkListFragment.this).addList(params).request("POST");

					isConn = true;
				}
				if (list.size() != 0) {
					bg.setVisibility(View.GONE);
				} else {
					bg.setVisibility(View.VISIBLE);
					bg.setText("还没开始对话");
				}
				break;
			case 1:
				String message = (String) msg.obj;
				Tools.getLog(0, "aaa", "message = " + message);
				Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
				onLoad();
				break;
			default:
				break;
			}

		};
	};
	private String[] fromArray;

	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		isConn = false;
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
	// Removes duplicate entries, keeping the first occurrence order
	public String[] setRepeat(String[] array){ 
		List list = new ArrayList(); 
		for(int i=0;i<array.length;i++){   
			if(!list.contains(array[i])){ 
				list.add(array[i]); 
			} 
		} 
		String[] newStr = (String[])list.toArray(new String[1]); 
		return newStr; 
		} 
}
