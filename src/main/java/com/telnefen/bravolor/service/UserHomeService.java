/*
 * Loads a user's home-page profile and maps its data object into a NearLocaBean, delivered under
 * Contanst.USERHOME. The fields match the profile-update reply, except that the sold count uses
 * the key sallednum and isOpen is also read. A statusCode other than "1", or malformed JSON, gives
 * a failure callback.
 */
package com.telnefen.bravolor.service;

import com.telnefen.bravolor.bean.NearLocaBean;
import com.telnefen.bravolor.conn.ServiceListener;
import com.telnefen.bravolor.util.Contanst;
import com.telnefen.bravolor.util.Tools;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人页面
 */
public class UserHomeService extends Service {

	public UserHomeService(String requestType,
			Hashtable<String, String> params, String urlParams,
			ServiceListener serviceListener) {
		super(requestType, params, urlParams, serviceListener);
		//请求地址
		url = "http://www.backend.example/" + "version1/userHome.html";
		
		Tools.getLog(0, "aaa", "url ======= " + url);
	}
	
	@Override
	void httpFail(String erro) {
		serviceListener.getJSONdataFail("", "网络异常", Contanst.USERHOME);	
		Tools.getLog(0, "aaa", "httpFailhttpFail");
	}
	
	@Override
	void httpSuccess(String reponse) {
		try {
			JSONObject result = new JSONObject(reponse);   //获取到的json对象
			String retcode = result.getString("statusCode");   //主体返回码
		
			Tools.getLog(0, "aaa", "retcode = "+ retcode);
			
			if("1".equals(retcode)){
				JSONObject data_item = result.getJSONObject("data");
				NearLocaBean nearbean = new NearLocaBean();
			    // Every key is optional. An absent key leaves that bean field unset, but a present
			    // value of the wrong type throws and the whole reply is reported as a server
			    // error.
			    if(data_item.has("userid")){
			    	nearbean.setUserid(data_item.getString("userid"));
			    }
			    if(data_item.has("username")){
			    	nearbean.setUsername(data_item.getString("username"));
			    }
			    if(data_item.has("distance")){
			    	nearbean.setDistance(data_item.getString("distance"));
			    }
			    if(data_item.has("photo")){
			    	nearbean.setPhoto(data_item.getString("photo"));
			    }
			    if(data_item.has("lasttime")){
			    	// lasttime must be numeric, since it is read with getLong.
			    	nearbean.setLasttime(data_item.getLong("lasttime"));
			    }
			    if(data_item.has("babystate")){
			    	nearbean.setBabystate(data_item.getString("babystate"));
			    }
			    if(data_item.has("onSellCount")){
			    	nearbean.setOnSellCount(data_item.getString("onSellCount"));
			    }
			    if(data_item.has("salelvl")){
			    	nearbean.setSalelvl(data_item.getString("salelvl"));
			    }
			    if(data_item.has("buylvl")){
			    	nearbean.setBuylvl(data_item.getString("buylvl"));
			    }
			    if(data_item.has("babyyear")){
			    	nearbean.setBabyyear(data_item.getString("babyyear"));
			    }
			    // The key is spelled sallednum here, whereas UpdateUserService reads salednum; a
			    // reply that sends only the other spelling leaves this field unset.
			    if(data_item.has("sallednum")){
			    	nearbean.setSallednum(data_item.getString("sallednum"));
			    }
			    if(data_item.has("buyednum")){
			    	nearbean.setBuyednum(data_item.getString("buyednum"));
			    }
			    // isOpen is read only by this service, not by the profile update.
			    if(data_item.has("isOpen")){
			    	nearbean.setIsOpen(data_item.getString("isOpen"));
			    }
				serviceListener.getJSONdataSuccess(nearbean, retcode, Contanst.USERHOME);   //返回用户数据
			} else {
				// mess must be present and a JSON string; a missing mess throws JSONException and
				// becomes the server-error failure.
				String errmsg = (String) result.get("mess");
				serviceListener.getJSONdataFail(erroCodeParse(retcode), errmsg, Contanst.USERHOME);
			}
			
		} catch (JSONException e) {
			serviceListener.getJSONdataFail("", "服务器异常", Contanst.USERHOME);
			e.printStackTrace();
		}
		
	}
	
	@Override
	void parse(String reponse) {
	}

}
