/*
 * Fetches the message list for a two-party chat and turns each JSON item into a TwoTalkBean,
 * handing the list to serviceListener under Contanst.TWOLIST. A statusCode other than "1", or
 * malformed JSON, becomes a failure callback instead.
 */
package com.telnefen.bravolor.service;

import com.telnefen.bravolor.bean.TwoTalkBean;
import com.telnefen.bravolor.conn.ServiceListener;
import com.telnefen.bravolor.util.Contanst;
import com.telnefen.bravolor.util.Tools;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天页面
 */
public class TwoTalkService extends Service {
	public TwoTalkService(String requestType,
			Hashtable<String, String> params, String urlParams,
			ServiceListener serviceListener) {
		// super builds the parameter list first; url is assigned only afterwards, and before any
		// request call can read it.
		super(requestType, params, urlParams, serviceListener);
		//请求地址
		url = "http://www.backend.example/" + "twolist.html";
		
		Tools.getLog(0, "aaa", "url ======= " + url);
	}
	
	@Override
	void httpFail(String erro) {
		serviceListener.getJSONdataFail("", "网络异常", Contanst.TWOLIST);	
		Tools.getLog(0, "aaa", "httpFailhttpFail");
	}
	
	@Override
	void httpSuccess(String reponse) {
		try {
			JSONObject result = new JSONObject(reponse);   //获取到的json对象
			String retcode = result.getString("statusCode");   //主体返回码
		
			Tools.getLog(0, "aaa", "TWOLISTTWOLISTTWOLISTTWOLIST = "+ retcode);
			
			// Only the string "1" counts as success; any other code reports the server's mess
			// text.
			if("1".equals(retcode)){
				result.getInt("count");
				JSONArray data = result.getJSONArray("data");
				ArrayList<TwoTalkBean> nearList = new ArrayList<TwoTalkBean>(10);
				//倒序取出消息
				for(int i = data.length()-1; i >=0; i--){
					// The loop walks data from the last index down, so for three items the list
					// holds items 2, 1, 0, and the last item sent comes first. Every key read
					// below must be present, since getString throws and the whole reply then
					// becomes a server-error failure.
					JSONObject data_item = data.getJSONObject(i);
					TwoTalkBean talk = new TwoTalkBean();
					talk.setIsmyself(data_item.getString("ismyself"));
					talk.setUserid(data_item.getString("userid"));
					talk.setUsername(data_item.getString("username"));
					talk.setPhoto(data_item.getString("photo"));
					talk.setContext(data_item.getString("context"));
					talk.setIsImage(data_item.getString("isImage"));
					talk.setProductuserid(data_item.getString("productuserid"));
					talk.setProductid(data_item.getString("productid"));
					talk.setTime(data_item.getString("time"));
					nearList.add(talk);
				}	
				serviceListener.getJSONdataSuccess(nearList, retcode, Contanst.TWOLIST);   //返回列表数据
			} else {
				// mess must exist and be a JSON string; the cast does not convert other types.
				String errmsg = (String) result.get("mess");
				serviceListener.getJSONdataFail(erroCodeParse(retcode), errmsg, Contanst.TWOLIST);
			}
			
		} catch (JSONException e) {
			serviceListener.getJSONdataFail("", "服务器异常", Contanst.TWOLIST);
			e.printStackTrace();
		}
		
	}
	
	@Override
	void parse(String reponse) {
	}

}
