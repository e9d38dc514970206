/*
 * Submits a bid through Service and reports a payload-free success or a failure to the listener,
 * tagged Contanst.COMMITBIDING. The constructor forwards the request arguments and sets the
 * endpoint. Service then calls httpSuccess with the body or httpFail on a transport error.
 */
package com.telnefen.bravolor.service;

import com.telnefen.bravolor.conn.ServiceListener;
import com.telnefen.bravolor.util.Contanst;
import com.telnefen.bravolor.util.Tools;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class CommitBidingService extends Service {

	public CommitBidingService(String RequestType,
			Hashtable<String, String> postDataPair, String loadToken,
			ServiceListener serviceListener) {
		super(RequestType, postDataPair, loadToken, serviceListener);
		url = "http://www.api-host.example/version1/commitBiding.html";
		Tools.getLog(0, "aaa", "url ===== "+url);
	}

	@Override
	void httpFail(String erro) {
		serviceListener.getJSONdataFail("", "网络异常",Contanst.COMMITBIDING);
		Tools.getLog(0, "aaa", "httpFailhttpFail");
	}

	@Override
	void httpSuccess(String reponse) {
		try {
			JSONObject result = new JSONObject(reponse);
			String retcode =(String) result.get("statusCode");
			Tools.getLog(0, "aaa", "retcode = "+retcode);
			if ("1".equals(retcode)) {	
				
				// Only the constant "ok" is delivered on success, and no field of the response
				// beyond statusCode is read.
				serviceListener.getJSONdataSuccess("ok", retcode, Contanst.COMMITBIDING);
			}else {
				String errmsg = (String)result.get("mess");
				// Other codes are mapped by erroCodeParse and paired with mess. A missing mess key
				// ends in the catch.
				serviceListener.getJSONdataFail(erroCodeParse(retcode), errmsg,Contanst.COMMITBIDING);
			}
		} catch (JSONException e) {
			// Malformed JSON reports an empty code with the server-error text.
			serviceListener.getJSONdataFail("", "服务器异常",Contanst.COMMITBIDING);
			e.printStackTrace();
		}
	}

	@Override
	void parse(String reponse) {
		
	}

}
