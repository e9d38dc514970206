/*
 * Posts a chat entry and passes only the outcome to the listener. The body is parsed as JSON. On
 * statusCode "1" the listener gets "ok". On any other code it gets the translated code and the
 * server's "mess" text. A parse error or network failure gives a fixed message and an empty code.
 * Every callback carries Contanst.ADDCHAT2.
 */
package com.telnefen.bravolor.service;

import com.telnefen.bravolor.conn.ServiceListener;
import com.telnefen.bravolor.util.Contanst;
import com.telnefen.bravolor.util.Tools;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class AddChatService extends Service{

	public AddChatService(String type, Hashtable<String, String> Params,
			String userMethod, ServiceListener serviceListener) {
		super(type, Params, userMethod, serviceListener);
		this.url = "http://www.service.example/addChat2.html";
		Tools.getLog(0, "aaa", "url ===== " + url);
	}
	
	/**别名*/
	public static String pushalias = "";

	@Override
	void parse(String str) {
		
	}

	@Override
	void httpSuccess(String result) {
		try {
			JSONObject json = new JSONObject(result);
			// statusCode must be a JSON string for this cast to succeed.
			String retcode = (String) json.get("statusCode");
			Tools.getLog(0, "aaa", "retcode = " + retcode);
			if ("1".equals(retcode)) {
				
				// Nothing from the response body is kept; only the success itself is reported.
				serviceListener.getJSONdataSuccess("ok", retcode, Contanst.ADDCHAT2);
			} else {
				// If "mess" is missing, JSONException sends control to the catch, which reports
				// "服务器异常".
				String erromsg = (String) json.get("mess");
				serviceListener.getJSONdataFail(erroCodeParse(retcode),
						erromsg, Contanst.ADDCHAT2);
			}
		} catch (JSONException e) {
			serviceListener.getJSONdataFail("", "服务器异常", Contanst.ADDCHAT2);
			e.printStackTrace();
		}
	}

	@Override
	void httpFail(String erroCode) {
		serviceListener.getJSONdataFail("", "网络异常", Contanst.ADDCHAT2);
		Tools.getLog(0, "aaa", "httpFailhttpFail");
	}

}
