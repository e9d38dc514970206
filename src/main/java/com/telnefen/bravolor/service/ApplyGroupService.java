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
				int number = data.getInt("applycount");
				JSONArray productdata = data.getJSONArray("applydata");
				ArrayList <ApplyDataBean> nearList = new ArrayList<ApplyDataBean>(10);
				for (int i = 0; i < productdata.length(); i++) {
					JSONObject data_item = productdata.getJSONObject(i);
					ApplyDataBean nearbean = new ApplyDataBean();
					nearbean.setApplytime(data_item.getString("applytime"));
					nearbean.setCansure(data_item.getString("cansure"));
					nearbean.setApplymess(data_item.getString("applymess"));
					nearbean.setCount(data_item.getString("count"));
					JSONArray applyList = data_item.getJSONArray("applyData");
					ArrayList <OrderBean> productids = new ArrayList<OrderBean>(10);
					for (int j = 0; j < applyList.length(); j++) {
						JSONObject jsonimage = applyList.getJSONObject(j);
							OrderBean productid = new OrderBean();
						
						productid.setApplyid(jsonimage.getString("applyid"));
						
						productid.setBuyname(jsonimage.getString("buyname"));
						
						productid.setSalename(jsonimage.getString("salename"));
						
						productid.setApplyprice(jsonimage.getString("applyprice"));
						
					
						productid.setApplylocation(jsonimage.getString("applylocation"));
						
						productid.setApplyphone(jsonimage.getString("applyphone"));
						
						productid.setApplystate(jsonimage.getString("applystate"));
						
						productid.setUserphoto(jsonimage.getString("applyimage"));
						productid.setOtherid(jsonimage.getString("otherid"));
						if (jsonimage.has("willType")) {
							productid.setWillType(jsonimage.getString("willType"));
						}
						productids.add(productid);
					}
					nearbean.setList(productids);
					nearList.add(nearbean);
				}
				serviceListener.getJSONdataSuccess(nearList, retcode, Contanst.APPLYGROUP);
			} else {
				String errmsg = (String) json.get("mess");
				serviceListener.getJSONdataFail(erroCodeParse(retcode), errmsg, Contanst.APPLYGROUP);
			}
		} catch (JSONException e) {
			serviceListener.getJSONdataFail("", "", Contanst.APPLYGROUP);
			e.printStackTrace();
		}
	}

	@Override
	void httpFail(String erroCode) {
		serviceListener.getJSONdataFail("", "网络异常", Contanst.APPLYGROUP);
		Tools.getLog(0, "aaa", "httpFailhttpFail");
	}

}
