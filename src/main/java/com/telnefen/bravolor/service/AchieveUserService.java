/*
 * Fetches the user's profile and keeps its fields in public static strings, which any code can
 * read once the request has answered. httpSuccess parses the body as JSON. On statusCode "1" it
 * copies the data object's fields into the statics and then signals success. Any other code passes
 * the server's message to the listener. A network failure or an unparsable body reports a fixed
 * message. Every callback is tagged with Contanst.ACHIEVEUSER.
 */
package com.telnefen.bravolor.service;

import com.telnefen.bravolor.conn.ServiceListener;
import com.telnefen.bravolor.util.Contanst;
import com.telnefen.bravolor.util.Tools;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类说明  :获取用户信息
 */
public class AchieveUserService extends Service {

	public AchieveUserService(String type, Hashtable<String, String> Params,
			String userMethod, ServiceListener serviceListener) {
		super(type, Params, userMethod, serviceListener);
		this.url = "http://www.service.example/version1/achieveUser.html";
		Tools.getLog(0, "aaa", "url ===== " + url);
	}
	
	/**用户姓名*/
	public static String userName = "";
	/**用户ID */
	public static String userID ="";
	/**别名*/
	public static String pushalias = "";
	/**小孩类型*/
	public static String babytype = "";
	/**小孩生日*/
	public static String babyYear = "";
	/**头像*/
	public static String photo = "";

	@Override
	void parse(String str) {
		
	}

	@Override
	void httpSuccess(String result) {
		try {
			JSONObject json = new JSONObject(result);
			// The cast requires statusCode to be a JSON string. A missing key throws
			// JSONException, which goes to the catch below.
			String retcode = (String) json.get("statusCode");
			Tools.getLog(0, "aaa", "retcode = " + retcode);
			if ("1".equals(retcode)) {
				// The statics are written before the listener is called, so a success handler can
				// read them right away. Each key must be present. A missing one throws partway
				// through, and fields already assigned keep their new values.
				JSONObject data = (JSONObject) json.get("data");
				pushalias = data.getString("alias");
				Tools.getLog(0, "aaa", "pushallas === " + pushalias);
				pushalias = data.getString("alias");
				userID = data.getString("userid");
				Tools.getLog(0, "aaa", "pushallas === " + pushalias);
				userName = data.getString("username");
				photo = data.getString("photo");
				babytype = data.getString("babytype");
				babyYear = data.getString("babybirthday");
				serviceListener.getJSONdataSuccess("ok", retcode, Contanst.ACHIEVEUSER);
			} else {
				// If "mess" is absent, get throws, and the catch reports "服务器异常" with an empty
				// code instead of the server's code.
				String erromsg = (String) json.get("mess");
				serviceListener.getJSONdataFail(erroCodeParse(retcode),
						erromsg, Contanst.ACHIEVEUSER);
			}
		} catch (JSONException e) {
			serviceListener.getJSONdataFail("", "服务器异常", Contanst.ACHIEVEUSER);
			e.printStackTrace();
		}
	}

	@Override
	void httpFail(String erroCode) {
		serviceListener.getJSONdataFail("", "网络异常", Contanst.ACHIEVEUSER);
		Tools.getLog(0, "aaa", "httpFailhttpFail");
	}

}
