/*
 * Asks the server for the confirmation state of a product application and reports the result to a
 * ServiceListener, with every callback tagged Contanst.APPLYSTATE. The constructor passes the
 * request type, post data, token and listener to Service and then sets the endpoint. Service calls
 * httpSuccess with the response body, or httpFail on a transport error. httpSuccess copies
 * whichever known keys appear under data into an ApplyStateBean, so a missing key leaves that bean
 * field unset instead of failing the call.
 */
package com.telnefen.bravolor.service;

import com.telnefen.bravolor.bean.ApplyStateBean;
import com.telnefen.bravolor.conn.ServiceListener;
import com.telnefen.bravolor.util.Contanst;
import com.telnefen.bravolor.util.Tools;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *查看商品申请确认状态
 */
public class ApplyStateService extends Service {

	
	public ApplyStateService(String RequestType,
			Hashtable<String , String> postDataPair, String loadToken,ServiceListener serviceListener) {
		super(RequestType, postDataPair, loadToken, serviceListener);
		// The endpoint goes into the inherited url field only after super() has stored the request
		// arguments.
		url = "http://www.api-host.example/version1/applyState.html";
		Tools.getLog(0, "aaa", "url ===== "+url);
	}



	@Override
	void httpFail(String erro) {
		// A transport failure reports an empty code and the fixed network-error text, and the erro
		// detail is not passed on.
		serviceListener.getJSONdataFail("", "网络异常",Contanst.APPLYSTATE);
		Tools.getLog(0, "aaa", "httpFailhttpFail");
	}

	@Override
	void httpSuccess(String reponse) {
		try {
			JSONObject result = new JSONObject(reponse);
			// The cast needs statusCode to arrive as a JSON string, and the comparisons below
			// match it exactly, so "1" counts as success.
			String retcode =(String) result.get("statusCode");
			Tools.getLog(0, "aaa", "retcode = "+retcode);
			if ("1".equals(retcode)) {
				ApplyStateBean bean = new ApplyStateBean();
				// If statusCode is 1 but there is no data object, get throws a JSONException and
				// the catch reports the server-error text.
				JSONObject data = (JSONObject)result.get("data");
				
				// Each key is copied only when it is present, so a partial data object still
				// yields a bean for the listener.
				if (data.has("buyusername"))
				{
					bean.setBuyusername(data.getString("buyusername"));
				}
				if (data.has("sellusername"))
				{
					bean.setSellusername(data.getString("sellusername"));
				}
				
				if (data.has("buyuserid")){
				    bean.setBuyuserid(data.getString("buyuserid"));
				}
				
				if (data.has("selluserid")){
				    bean.setSelluserid(data.getString("selluserid"));
				}
				
				if (data.has("applystate")) {
					bean.setApplystate(data.getString("applystate"));
				}
				if (data.has("producttitle")) {
					bean.setProducttitle(data.getString("producttitle"));
				}
				if (data.has("price")) {
					bean.setPrice(data.getString("price"));
				}
				if (data.has("meettime")) {
					bean.setMeettime(data.getString("meettime"));
				}
				if (data.has("location")) {
					bean.setLocation(data.getString("location"));
				}
				if (data.has("iphone")) {
					bean.setIphone(data.getString("iphone"));
				}
				if (data.has("applyid")) {
					bean.setApplyID(data.getString("applyid"));
				}
				if (data.has("canfinish")) {
					bean.setCanfinish(data.getString("canfinish"));
				}
				serviceListener.getJSONdataSuccess(bean, retcode,Contanst.APPLYSTATE);
			} else if("10011".equals(retcode)) {
				// Code 10011 is passed on as it is, with an empty message; it skips erroCodeParse
				// and does not read mess.
				serviceListener.getJSONdataFail("10011","",Contanst.APPLYSTATE);
				
			}else {
				// If mess is missing, get throws a JSONException, and the catch reports the
				// server-error text instead of the server's message.
				String errmsg = (String)result.get("mess");
				serviceListener.getJSONdataFail(erroCodeParse(retcode), errmsg,Contanst.APPLYSTATE);
			}
		} catch (JSONException e) {
			serviceListener.getJSONdataFail("", "服务器异常",Contanst.APPLYSTATE);
			e.printStackTrace();
		}
	}

	@Override
	void parse(String reponse) {
		
	}

}
