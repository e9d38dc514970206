/*
 * Fetches one page of collected products and delivers them as a list of NewProductGridViewBean
 * under Contanst.COLLECTPAGE. On status 1, data is read as a string and parsed again, then each
 * entry of its collects array becomes one bean. Non-success codes go through erroCodeParse with
 * the server's mess. Any missing key, in data or in any single entry, drops the whole page and
 * reports the server-error text.
 */
package com.telnefen.bravolor.service;

import com.telnefen.bravolor.bean.NewProductGridViewBean;
import com.telnefen.bravolor.conn.ServiceListener;
import com.telnefen.bravolor.util.Contanst;
import com.telnefen.bravolor.util.Tools;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *收藏分页数据
 */
public class CollectPageService extends Service {

	
	
	public CollectPageService(String RequestType,
			 Hashtable<String , String> postDataPair, String loadToken,
			ServiceListener serviceListener) {
		super(RequestType, postDataPair, loadToken, serviceListener);
		url = "http://www.api-host.example/version1/pageCollect.html";
		Tools.getLog(0, "aaa", "url ===== "+url);
	}

	
	@Override
	void httpSuccess(String reponse) {
		try {
			JSONObject result = new JSONObject(reponse);
			// The cast needs statusCode to be a JSON string. Unlike the sibling services, this one
			// does not log the code.
			String retcode =(String) result.get("statusCode");
			if ("1".equals(retcode)) {
				// data is fetched as a string and parsed again, so its value must be text that
				// parses as a JSON object.
				JSONObject data1 =  new JSONObject(result.getString("data"));
				NewProductGridViewBean product =null;
				ArrayList<NewProductGridViewBean> list = new ArrayList<NewProductGridViewBean>();
				JSONArray data = data1.getJSONArray("collects");
				for (int i =0;i< data.length();i++) {
					JSONObject data_item = data.getJSONObject(i);
					product = new NewProductGridViewBean();
					// Each response key is copied into the bean setter as it stands: prostory goes
					// to setOtherUserName and issale goes to setProductstate.
					product.setProductID(data_item.getString("productid"));
					product.setImageUrl(data_item.getString("productimage"));
					product.setProprice(data_item.getString("productprice"));
					product.setProbidingCount(data_item.getString("probidingCount"));
					product.setOtherUserName(data_item.getString("prostory"));
					product.setCollectId(data_item.getString("collectId"));
					product.setProductstate(data_item.getString("issale"));

					list.add(product);
				}
				// An empty collects array still counts as success and delivers an empty list.
				serviceListener.getJSONdataSuccess(list, retcode,Contanst.COLLECTPAGE);
			}else {
				String errmsg = (String)result.get("mess");
				serviceListener.getJSONdataFail(erroCodeParse(retcode), errmsg,Contanst.COLLECTPAGE);
			}
		} catch (JSONException e) {
			serviceListener.getJSONdataFail("", "服务器异常",Contanst.COLLECTPAGE);
			e.printStackTrace();
		}
		
	}

	@Override
	void parse(String reponse) {
	}

	@Override
	void httpFail(String erro) {
		serviceListener.getJSONdataFail("", "网络异常",Contanst.COLLECTPAGE);
		Tools.getLog(0, "aaa", "httpFailhttpFail");
	}

}
