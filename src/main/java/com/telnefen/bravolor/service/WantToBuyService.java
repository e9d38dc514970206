/*
 * Loads a product list from the want-to-buy URL and, on a status "1" reply, hands the listener a
 * list of NewProductGridViewBean after storing the server's total "count" in
 * MyWantToBuyActivity.imageNum. Unlike the user-home parser, every product field here is read
 * unconditionally, so one missing key throws and the whole reply is reported as a server error.
 * Other statuses forward the server's "mess" text as a failure.
 */
package com.telnefen.bravolor.service;

import com.telnefen.bravolor.MyWantToBuyActivity;
import com.telnefen.bravolor.bean.NewProductGridViewBean;
import com.telnefen.bravolor.conn.ServiceListener;
import com.telnefen.bravolor.util.Contanst;
import com.telnefen.bravolor.util.Tools;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WantToBuyService extends Service{
	public WantToBuyService(String requestType,
			Hashtable<String, String> param, String jsonData,
			ServiceListener serviceListener) {
		super(requestType, param, jsonData, serviceListener);
		url = "http://www.app.example/version1/wantToBuy.html";
		Tools.getLog(0, "aaa", "url ======= " + url);
	}

	@Override
	void parse(String reponse) {
	}

	@Override
	void httpFail(String erro) {
		serviceListener.getJSONdataFail("", "网络异常",Contanst.WANTTOBUY);
		Tools.getLog(0, "aaa", "httpFailhttpFail");
	}

	@SuppressWarnings("deprecation")
	@Override
	void httpSuccess(String reponse) {
		JSONObject result;
		try {
			result = new JSONObject(reponse);

			String retcode = result.getString("statusCode");
			Tools.getLog(0, "aaa", "retcode = " + retcode);
			if ("1".equals(retcode)) {
				JSONObject data1 = new JSONObject(result.getString("data"));
				// 得到商品数组
				MyWantToBuyActivity.imageNum = data1.getInt("count");
				JSONArray data = data1.getJSONArray("products");
				ArrayList<NewProductGridViewBean> productList = new ArrayList<NewProductGridViewBean>(
						10);
				for (int i = 0; i < data.length(); i++) {
					JSONObject data_item = data.getJSONObject(i);
					NewProductGridViewBean product = new NewProductGridViewBean();
					product.setProductID(data_item.getString("productid"));
					product.setImageUrl(data_item.getString("productimage"));
					// This endpoint sends the price under "proprice", not the "productprice" key
					// used by the user-home reply.
					product.setProprice(data_item.getString("proprice"));
					product.setProbidingCount(data_item.getString("probidingCount")); 
					product.setProductstate(data_item.getString("productstate"));
					// The "prostory" text is stored through setOtherUserName, so views show it in
					// the other-user-name slot.
					product.setOtherUserName(data_item.getString("prostory"));
					productList.add(product);
				}
				 serviceListener.getJSONdataSuccess(productList,
						retcode,Contanst.WANTTOBUY);
			}else {
				String errmsg = (String)result.get("mess");
				serviceListener.getJSONdataFail(erroCodeParse(retcode),errmsg,Contanst.WANTTOBUY);

			}
		} catch (JSONException e) {
			serviceListener.getJSONdataFail("", "服务器异常",Contanst.WANTTOBUY);

			e.printStackTrace();
		}
	}
}
