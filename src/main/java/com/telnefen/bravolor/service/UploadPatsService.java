/*
 * Posts to the uploadPats endpoint and reports only whether the server accepted it. A statusCode
 * of "1" yields the fixed string "ok" under Contanst.UPLOADPATS; any other code yields the
 * server's code and mess.
 */
package com.telnefen.bravolor.service;

import com.telnefen.bravolor.conn.ServiceListener;
import com.telnefen.bravolor.util.Contanst;
import com.telnefen.bravolor.util.Tools;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadPatsService extends Service {
	
	public UploadPatsService(String requestType,
			Hashtable<String, String> params, String urlParams,
			ServiceListener serviceListener) {
		super(requestType, params, urlParams, serviceListener);
		//请求地址
		url = "http://www.backend.example/" + "version1/uploadPats.html";
		
		Tools.getLog(0, "aaa", "url ======= " + url);
	}
	
	@Override
	void httpFail(String erro) {
		serviceListener.getJSONdataFail("", "网络异常", Contanst.UPLOADPATS);	
		Tools.getLog(0, "aaa", "httpFailhttpFail");
	}
	
	@Override
	void httpSuccess(String reponse) {
		try {
			JSONObject result = new JSONObject(reponse);   //获取到的json对象
			// statusCode must arrive as a JSON string here, since get returns the raw value and
			// the cast does not convert numbers.
			String retcode = (String) result.get("statusCode");   //主体返回码
		
			Tools.getLog(0, "aaa", "retcode = "+ retcode);
			
			if("1".equals(retcode)){
				
				// No data is read from a successful reply; "ok" is the whole payload.
				serviceListener.getJSONdataSuccess("ok", retcode, Contanst.UPLOADPATS);   //返回成功结果
			} else {
				String errmsg = (String) result.get("mess");
				serviceListener.getJSONdataFail(erroCodeParse(retcode), errmsg, Contanst.UPLOADPATS);
			}
			
		} catch (JSONException e) {
			serviceListener.getJSONdataFail("", "服务器异常", Contanst.UPLOADPATS);
			e.printStackTrace();
		}
		
	}
	
	@Override
	void parse(String reponse) {
	}

}
