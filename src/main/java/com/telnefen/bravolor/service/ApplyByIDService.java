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
				
				JSONObject jsonimage = (JSONObject) json.get("data");
				OrderBean productid = new OrderBean();
				if (jsonimage.has("applyid")) {
					productid.setApplyid(jsonimage.getString("applyid"));
				}
				if (jsonimage.has("buyname")) {
					productid.setBuyname(jsonimage.getString("buyname"));
				}
				if (jsonimage.has("salename")) {
					productid.setSalename(jsonimage.getString("salename"));
				}
				if (jsonimage.has("applytitle")) {
					productid.setApplytitle(jsonimage.getString("applytitle"));
				}
				if (jsonimage.has("applyprice")) {
					productid.setApplyprice(jsonimage.getString("applyprice"));
				}
				if (jsonimage.has("applylocation")) {
					productid.setApplylocation(jsonimage.getString("applylocation"));
				}
				if (jsonimage.has("applyphone")) {
					productid.setApplyphone(jsonimage.getString("applyphone"));
				}
				if (jsonimage.has("applystate")) {
					productid.setApplystate(jsonimage.getString("applystate"));
				}
				if (jsonimage.has("applymess")) {
					productid.setApplymess(jsonimage.getString("applymess"));
				}
				if (jsonimage.has("userphoto")) {
					productid.setUserphoto(jsonimage.getString("userphoto"));
				}
				if (jsonimage.has("willType")) {
					productid.setWillType(jsonimage.getString("willType"));
				}
				if (jsonimage.has("meeting")) {
					productid.setMeeting(jsonimage.getString("meeting"));
				}
				if (jsonimage.has("username")) {
					productid.setUsername(jsonimage.getString("username"));
				}
				if (jsonimage.has("otherid")) {
					productid.setOtherid(jsonimage.getString("otherid"));
				}
				if (jsonimage.has("contact")) {
					productid.setContact(jsonimage.getInt("contact"));
				}
				serviceListener.getJSONdataSuccess(productid, retcode, Contanst.APPLYBYID);
			} else {
				String erromsg = (String) json.get("mess");
				serviceListener.getJSONdataFail(erroCodeParse(retcode),
						erromsg, Contanst.APPLYBYID);
			}
		} catch (JSONException e) {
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
