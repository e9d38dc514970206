/*
 * Builds a two-level list: groups of applies, each holding its own OrderBean list. On statusCode
 * "1" the data object's applydata array is walked. Each element gives an ApplyDataBean with
 * summary fields and an inner list of orders. The finished list goes to the listener. Other codes
 * forward the translated code and the "mess" text. Callbacks are tagged Contanst.APPLYGROUP.
 */
package com.telnefen.bravolor.service;

import com.telnefen.bravolor.bean.ApplyDataBean;
import com.telnefen.bravolor.bean.OrderBean;
import com.telnefen.bravolor.conn.ServiceListener;
import com.telnefen.bravolor.util.Contanst;
import com.telnefen.bravolor.util.Tools;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类说明  :订单组信息列表
 */
public class ApplyGroupService extends Service {

	public ApplyGroupService(String type, Hashtable<String, String> Params,
                             String userMethod, ServiceListener serviceListener) {
		super(type, Params, userMethod, serviceListener);
		this.url = "http://www.service.example/version1/dealList.html";
		Tools.getLog(0, "aaa", "url ======= " + url);
	}

	@Override
	void parse(String str) {
		
	}

	@Override
	void httpSuccess(String result) {
		try {
			JSONObject json = new JSONObject(result);
			String retcode = json.getString("statusCode");
			Tools.getLog(0, "aaa", "retcode = " + retcode);
			if ("1".equals(retcode)) {
				
				JSONObject data = (JSONObject) json.get("data");
				// applycount must exist and be numeric, or the whole response fails. The list
				// built below is sized by the array, not by this count.
				int number = data.getInt("applycount");
				JSONArray applyDataArray = data.getJSONArray("applydata");
				ArrayList <ApplyDataBean> applyDataList = new ArrayList<ApplyDataBean>(10);
				for (int i = 0; i < applyDataArray.length(); i++) {
					JSONObject data_item = applyDataArray.getJSONObject(i);
					ApplyDataBean applyData = new ApplyDataBean();
					// These four group keys are required. One missing key in any group aborts the
					// whole parse, and nothing partial reaches the listener.
					applyData.setApplytime(data_item.getString("applytime"));
					applyData.setCansure(data_item.getString("cansure"));
					applyData.setApplymess(data_item.getString("applymess"));
					applyData.setCount(data_item.getString("count"));
					// The inner array key is "applyData" with a capital D, unlike the outer
					// "applydata". JSON keys are case-sensitive.
					JSONArray applyList = data_item.getJSONArray("applyData");
					ArrayList <OrderBean> orders = new ArrayList<OrderBean>(10);
					for (int j = 0; j < applyList.length(); j++) {
						JSONObject applyItem = applyList.getJSONObject(j);
							OrderBean order = new OrderBean();
						
						// These order fields are read without has() checks, so each must be
						// present in every order.
						order.setApplyid(applyItem.getString("applyid"));
						
						order.setBuyname(applyItem.getString("buyname"));
						
						order.setSalename(applyItem.getString("salename"));
						
						order.setApplyprice(applyItem.getString("applyprice"));
						
					
						order.setApplylocation(applyItem.getString("applylocation"));
						
						order.setApplyphone(applyItem.getString("applyphone"));
						
						order.setApplystate(applyItem.getString("applystate"));
						
						// The photo is taken from the "applyimage" key here, not from "userphoto".
						order.setUserphoto(applyItem.getString("applyimage"));
						order.setOtherid(applyItem.getString("otherid"));
						// willType is the only optional order field in this response.
						if (applyItem.has("willType")) {
							order.setWillType(applyItem.getString("willType"));
						}
						orders.add(order);
					}
					applyData.setList(orders);
					applyDataList.add(applyData);
				}
				// An empty applydata array still reports success, with an empty list.
				serviceListener.getJSONdataSuccess(applyDataList, retcode, Contanst.APPLYGROUP);
			} else {
				String errmsg = (String) json.get("mess");
				serviceListener.getJSONdataFail(erroCodeParse(retcode), errmsg, Contanst.APPLYGROUP);
			}
		} catch (JSONException e) {
			// A JSON failure gives the listener an empty code and an empty message, so it shows no
			// text.
			serviceListener.getJSONdataFail("", "", Contanst.APPLYGROUP);
			e.printStackTrace();
		}
	}

	@Override
	void httpFail(String erroCode) {
		// A network failure is reported with the fixed "网络异常" text and an empty code.
		serviceListener.getJSONdataFail("", "网络异常", Contanst.APPLYGROUP);
		Tools.getLog(0, "aaa", "httpFailhttpFail");
	}

}
