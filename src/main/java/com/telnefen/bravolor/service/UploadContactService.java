/*
 * Sends the contact list to a fixed address and turns the reply into ServiceListener calls tagged
 * Contanst.UPLOADCONTACT. A statusCode of "1" means success. Other codes report
 * erroCodeParse(code) with the server's "mess" text. Invalid JSON or a missing "statusCode"
 * reports "服务器异常".
 */
package com.telnefen.bravolor.service;

import com.telnefen.bravolor.conn.ServiceListener;
import com.telnefen.bravolor.util.Contanst;
import com.telnefen.bravolor.util.Tools;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传通讯录
 */
public class UploadContactService extends Service {

	public UploadContactService(String requestType,
			Hashtable<String, String> params, String urlParams,
			ServiceListener serviceListener) {
		super(requestType, params, urlParams, serviceListener);
		//请求地址
		url = "http://www.backend.example/" + "addcontact.html";

		Tools.getLog(0, "aaa", "url ======= " + url);
	}

	@Override
	void httpFail(String erro) {
		// The underlying error text is dropped; the listener always receives the same "网络异常"
		// message with an empty code.
		serviceListener.getJSONdataFail("", "网络异常", Contanst.UPLOADCONTACT);
		Tools.getLog(0, "aaa", "httpFailhttpFail");
	}

	@Override
	void httpSuccess(String reponse) {
		try {
			JSONObject result = new JSONObject(reponse);   //获取到的json对象
			String retcode = (String) result.get("statusCode");   //主体返回码

			Tools.getLog(0, "aaa", "retcode = "+ retcode);

			if("1".equals(retcode)){

				serviceListener.getJSONdataSuccess("ok", retcode, Contanst.UPLOADCONTACT);   //返回成功结果
			} else {
				// Read only for non-success codes; if the key is absent, JSONException sends the
				// failure as "服务器异常" instead.
				String errmsg = (String) result.get("mess");
				serviceListener.getJSONdataFail(erroCodeParse(retcode), errmsg, Contanst.UPLOADCONTACT);
			}

		} catch (JSONException e) {
			serviceListener.getJSONdataFail("", "服务器异常", Contanst.UPLOADCONTACT);
			e.printStackTrace();
		}

	}

	@Override
	void parse(String reponse) {
	}

}
