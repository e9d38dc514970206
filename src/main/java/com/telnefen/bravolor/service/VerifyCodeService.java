/*
 * Sends a verify-code request to a fixed URL and, on a status "1" reply, copies the returned
 * alias, user id, name, photo and optional baby fields into public static strings before telling
 * the listener. Status "111" also reports success but leaves the statics untouched. Any other
 * status forwards the server's "mess" text as a failure, and unparsable JSON reports a generic
 * server error. Callers read the static fields after the success callback, and the fields keep the
 * values from the last status "1" reply.
 */
package com.telnefen.bravolor.service;

import com.telnefen.bravolor.conn.ServiceListener;
import com.telnefen.bravolor.util.Contanst;
import com.telnefen.bravolor.util.Tools;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查验证码正确性
 */
public class VerifyCodeService extends Service {
	public VerifyCodeService(String requestType,
			Hashtable<String, String> param, String jsonData,
			ServiceListener serviceListener) {
		super(requestType, param, jsonData, serviceListener);
		url = "http://www.app.example/version1/verifyCode.html";
		Tools.getLog(0, "aaa", "url ===== " + url);
	}
	/**
	 * Shared by every instance and empty until the first status "1" reply; babytype and babyYear
	 * keep their earlier values when a reply omits those keys.
	 */
	public static String pushalias = "";
	public static String userID = "";
	public static String userName = "";
	public static String photo = "";
	public static String babytype = "";
	public static String babyYear = "";
	@Override
	void parse(String reponse) {

	}

	@Override
	void httpFail(String erro) {
		serviceListener.getJSONdataFail("", "网络异常", Contanst.VERIFYCODE);
		Tools.getLog(0, "aaa", "httpFailhttpFail");
	}

	@Override
	void httpSuccess(String reponse) {
		JSONObject result;
		try {
			result = new JSONObject(reponse);
			
			String retcode = (String)result.get("statusCode");
			Tools.getLog(0, "aaa", "retcode = " + retcode);
			if ("1".equals(retcode)) {
				JSONObject data = (JSONObject) result.get("data");
				pushalias = data.getString("alias");
				userID = data.getString("userid");
				Tools.getLog(0, "bbb", "pushallas === " + pushalias);
				Tools.getLog(0, "bbb", "userID === " + userID);
			  //记录个人名字
				
				userName = data.getString("username");
				photo = data.getString("photo");
				if (data.has("babystate")) {
					babytype = data.getString("babystate");
				}
				if (data.has("babybirthday")) {
					babyYear = data.getString("babybirthday");
				}
				serviceListener.getJSONdataSuccess("ok", retcode, Contanst.VERIFYCODE);
			}else if("111".equals(retcode)){
				serviceListener.getJSONdataSuccess("ok", retcode, Contanst.VERIFYCODE);
			} else{
				String errmsg = (String)result.get("mess");
				serviceListener.getJSONdataFail(erroCodeParse(retcode),errmsg,Contanst.VERIFYCODE);  
			}
		} catch (JSONException e) {
			serviceListener.getJSONdataFail("", "服务器异常",Contanst.VERIFYCODE); 
			e.printStackTrace();
		}
	}

}
