/*
 * Submits a comment and reports the server's verdict to the listener. The body is parsed as JSON.
 * statusCode "1" yields "ok". Other codes yield erroCodeParse's translation plus the server's
 * "mess" text. A JSON error or network failure yields a fixed message with an empty code.
 * Callbacks are tagged Contanst.ADDCOMMENT.
 */
package com.telnefen.bravolor.service;

import com.telnefen.bravolor.conn.ServiceListener;
import com.telnefen.bravolor.util.Contanst;
import com.telnefen.bravolor.util.Tools;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类说明  :添加我们的评论
 */
public class AddCommentService extends Service {

	public AddCommentService(String type, Hashtable<String, String> Params,
                             String userMethod, ServiceListener serviceListener) {
		super(type, Params, userMethod, serviceListener);
		this.url = "http://www.service.example/version1/addcomment.html";
		Tools.getLog(0, "aaa", "url ===== " + url);
	}

	@Override
	void parse(String str) {
		
	}

	@Override
	void httpSuccess(String result) {
		try {
			JSONObject json = new JSONObject(result);
			// The cast requires statusCode to be a JSON string.
			String retcode = (String) json.get("statusCode");
			Tools.getLog(0, "aaa", "retcode = " + retcode);
			if ("1".equals(retcode)) {
				// The success payload is the fixed string "ok"; no other field is read.
				serviceListener.getJSONdataSuccess("ok", retcode, Contanst.ADDCOMMENT);
			} else {
				// If "mess" is missing, get throws, and the catch reports "服务器异常" in its place.
				String erromsg = (String) json.get("mess");
				serviceListener.getJSONdataFail(erroCodeParse(retcode),
						erromsg, Contanst.ADDCOMMENT);
			}
		} catch (JSONException e) {
			serviceListener.getJSONdataFail("", "服务器异常", Contanst.ADDCOMMENT);
			e.printStackTrace();
		}
	}

	@Override
	void httpFail(String erroCode) {
		serviceListener.getJSONdataFail("", "网络异常", Contanst.ADDCOMMENT);
		Tools.getLog(0, "aaa", "httpFailhttpFail");
	}

}
