/*
 * Calls the refresh-location endpoint with the caller's params and relays only the outcome to the
 * listener under Contanst.REFRESHLOCATION. The constructor fixes the endpoint. httpSuccess passes
 * the constant "ok" on statusCode "1" and the server's mess text otherwise. httpFail and
 * unparsable bodies produce the generic network-error or server-error messages with an empty code.
 */
package com.telnefen.bravolor.service;

import com.telnefen.bravolor.conn.ServiceListener;
import com.telnefen.bravolor.util.Contanst;
import com.telnefen.bravolor.util.Tools;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class RefreshLocationService extends Service {

	public RefreshLocationService(String requestType,
			Hashtable<String, String> params, String urlParams,
			ServiceListener serviceListener) {
		super(requestType, params, urlParams, serviceListener);
		// 创建服务器链接地址
		url = "http://www.market.example/refreshLocation.html";
		Tools.getLog(0, "aaa", "url ======= " + url);
	}

	@Override
	void httpFail(String erro) {
		serviceListener.getJSONdataFail("", "网络异常", Contanst.REFRESHLOCATION);
		Tools.getLog(0, "aaa", "httpFailhttpFail");
	}

	@Override
	void parse(String reponse) {

	}

	@Override
	void httpSuccess(String reponse) {

		try {

			JSONObject result = new JSONObject(reponse);
			String retcode = (String) result.get("statusCode");
			Tools.getLog(0, "aaa", "retcode = " + retcode);

			// No payload is read on success; the listener only learns that the call worked.
			if ("1".equals(retcode)) {
				// 解析成功
				serviceListener.getJSONdataSuccess("ok", retcode, Contanst.REFRESHLOCATION);
			} else {
				// 解析失败
				String errmsg = (String) result.get("mess");
				serviceListener.getJSONdataFail(erroCodeParse(retcode), errmsg,
						Contanst.REFRESHLOCATION);

			}

		} catch (JSONException e) {
			serviceListener.getJSONdataFail("", "服务器异常", Contanst.REFRESHLOCATION);
			e.printStackTrace();
		}

	}

}
