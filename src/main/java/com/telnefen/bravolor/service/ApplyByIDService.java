/*
 * Fetches one apply record and delivers it as a single OrderBean. On statusCode "1" the data
 * object's fields are copied one by one into the bean, each only when its key exists. The bean is
 * then passed to the listener. Other codes forward erroCodeParse's translation and the "mess"
 * text. A JSON error is reported as "还没有交易", and a network failure as a fixed message. Callbacks
 * are tagged Contanst.APPLYBYID.
 */
package com.telnefen.bravolor.service;

import com.telnefen.bravolor.bean.OrderBean;
import com.telnefen.bravolor.conn.ServiceListener;
import com.telnefen.bravolor.util.Contanst;
import com.telnefen.bravolor.util.Tools;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类说明  :针对个人的申请介绍
 */
public class ApplyByIDService extends Service {

	public ApplyByIDService(String type, Hashtable<String, String> Params,
                            String userMethod, ServiceListener serviceListener) {
		super(type, Params, userMethod, serviceListener);
		this.url = "http://www.service.example/version1/applyByid.html";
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
			if ("1".equals(retcode)) {
				
				// data must be a JSON object. Any other type fails the cast with
				// ClassCastException, which this catch does not handle.
				JSONObject data = (JSONObject) json.get("data");
				OrderBean order = new OrderBean();
				// All fields are optional: a setter runs only when has() finds its key. So a
				// sparse reply such as {"applyid":"7"} still succeeds, with every other field left
				// at its default.
				if (data.has("applyid")) {
					order.setApplyid(data.getString("applyid"));
				}
				if (data.has("buyname")) {
					order.setBuyname(data.getString("buyname"));
				}
				if (data.has("salename")) {
					order.setSalename(data.getString("salename"));
				}
				if (data.has("applytitle")) {
					order.setApplytitle(data.getString("applytitle"));
				}
				if (data.has("applyprice")) {
					order.setApplyprice(data.getString("applyprice"));
				}
				if (data.has("applylocation")) {
					order.setApplylocation(data.getString("applylocation"));
				}
				if (data.has("applyphone")) {
					order.setApplyphone(data.getString("applyphone"));
				}
				if (data.has("applystate")) {
					order.setApplystate(data.getString("applystate"));
				}
				if (data.has("applymess")) {
					order.setApplymess(data.getString("applymess"));
				}
				if (data.has("userphoto")) {
					order.setUserphoto(data.getString("userphoto"));
				}
				if (data.has("willType")) {
					order.setWillType(data.getString("willType"));
				}
				if (data.has("meeting")) {
					order.setMeeting(data.getString("meeting"));
				}
				if (data.has("username")) {
					order.setUsername(data.getString("username"));
				}
				if (data.has("otherid")) {
					order.setOtherid(data.getString("otherid"));
				}
				if (data.has("contact")) {
					// contact is read as an int. A present but non-numeric value throws, and the
					// whole record is lost to the catch.
					order.setContact(data.getInt("contact"));
				}
				// The listener receives the OrderBean as the payload, so it must cast by the
				// APPLYBYID tag.
				serviceListener.getJSONdataSuccess(order, retcode, Contanst.APPLYBYID);
			} else {
				String erromsg = (String) json.get("mess");
				serviceListener.getJSONdataFail(erroCodeParse(retcode),
						erromsg, Contanst.APPLYBYID);
			}
		} catch (JSONException e) {
			// Every JSONException lands here, including a missing statusCode or "mess". The user
			// sees "还没有交易" rather than the server-error text the other services use.
			serviceListener.getJSONdataFail("", "还没有交易", Contanst.APPLYBYID);
			e.printStackTrace();
		}
	}

	@Override
	void httpFail(String erroCode) {
		serviceListener.getJSONdataFail("", "网络异常", Contanst.APPLYBYID);
		Tools.getLog(0, "aaa", "httpFailhttpFail");
	}

}
