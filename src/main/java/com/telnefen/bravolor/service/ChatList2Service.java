/*
 * Loads the chat list and turns each entry of data.chatlist into a ChatList2Bean holding a nested
 * NearLocaBean user, then delivers the whole list under Contanst.CHATLIST2. A successful response
 * also writes data.count into the static TalkListFragment.imageNum, which other code can see.
 * Every field is read with a required getter, so a single missing key in any entry drops the whole
 * list and reports the server-error text. Non-success codes go through erroCodeParse with the
 * server's mess.
 */
package com.telnefen.bravolor.service;

import com.telnefen.bravolor.bean.ChatList2Bean;
import com.telnefen.bravolor.bean.NearLocaBean;
import com.telnefen.bravolor.conn.ServiceListener;
import com.telnefen.bravolor.fragment.TalkListFragment;
import com.telnefen.bravolor.util.Contanst;
import com.telnefen.bravolor.util.Tools;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatList2Service extends Service {

	
	public ChatList2Service(String RequestType,
			Hashtable<String, String> postDataPair, String loadToken,
			ServiceListener serviceListener) {
		super(RequestType, postDataPair, loadToken, serviceListener);
		url = "http://www.api-host.example/chatlist2.html";
		Tools.getLog(0, "aaa", "url ======= "+url);
	}

	@Override
	void httpFail(String erro) {
		serviceListener.getJSONdataFail("", "网络异常",Contanst.CHATLIST2);
		Tools.getLog(0, "aaa", "httpFailhttpFail");
	}

	@Override
	void httpSuccess(String reponse) {
		try {
			JSONObject result = new JSONObject(reponse);
			String retcode = result.getString("statusCode");
			Tools.getLog(0, "aaa", "retcode = "+retcode);
			if ("1".equals(retcode)) {
				
				
				JSONObject data1 =  result.getJSONObject("data");
				
				
				// This is written before the loop, so a JSONException in a later entry still
				// leaves the new count in the shared static field.
				TalkListFragment.imageNum = data1.getInt("count");
				
				JSONArray data = data1.getJSONArray("chatlist");
				ChatList2Bean chat = null;
				// 10 is only the starting capacity, and the list grows to however many entries
				// arrive. An empty chatlist delivers an empty list.
				ArrayList<ChatList2Bean> productList = new ArrayList<ChatList2Bean>(10);
				for (int i =0;i< data.length();i++) {
					JSONObject data_item = data.getJSONObject(i);
					chat = new ChatList2Bean();
					chat.setHeadphoto(data_item.getString("headphoto"));
					chat.setIsHaveNoRead(data_item.getString("isHaveNoRead"));
					// actiontime must be numeric, because getLong throws a JSONException on a
					// value it cannot convert.
					chat.setActiontime(data_item.getLong("actiontime"));
					chat.setChatmess(data_item.getString("chatmess"));
					chat.setUsername(data_item.getString("username"));
					
					// user is fetched as a string and parsed again, so its value must be text that
					// parses as a JSON object.
					JSONObject bean = new JSONObject(data_item.getString("user"));
					
					NearLocaBean user = new NearLocaBean();
					
					user.setUserid(bean.getString("userid"));
					Tools.getLog(0, "aaa", "userid ==== "+bean.getString("userid"));
					Tools.getLog(0, "aaa", "ser.setUserid ========== "+user.getUserid());
					user.setUsername(bean.getString("username"));
					user.setPhone(bean.getString("phone"));
					user.setPhoto(bean.getString("photo"));
					user.setDistance(bean.getString("distance"));
					
					chat.setUser(user);
					
					productList.add(chat);
					
				}
				
				
				// The listener gets one callback, and only after every entry has parsed.
				serviceListener.getJSONdataSuccess(productList, retcode,Contanst.CHATLIST2);
				
			}else {
				
				String errmsg = (String)result.get("mess");
				serviceListener.getJSONdataFail(erroCodeParse(retcode), errmsg,Contanst.CHATLIST2);
			}
		} catch (JSONException e) {
			serviceListener.getJSONdataFail("", "服务器异常",Contanst.CHATLIST2);
			e.printStackTrace();
		}
	}

	@Override
	void parse(String reponse) {
        
	}

}
