package com.telnefen.bravolor.service;

import com.telnefen.bravolor.bean.ApplyBean;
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
 * 订单信息列表
 *
 */
public  class ApplyListService extends Service{

	public ApplyListService(String type, Hashtable<String,String> Params,String userMethod,ServiceListener serviceListener){  
		super(type, Params, userMethod, serviceListener); 
		this.url = "http://www.service.example/version1/indentList.html";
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
			int number = data.getInt("productcount");
			JSONArray productdata = data.getJSONArray("productDate");
			ArrayList <ApplyBean> nearList = new ArrayList<ApplyBean>(10);
			for (int i = 0; i < productdata.length(); i++) {
				JSONObject data_item = productdata.getJSONObject(i);
				ApplyBean applyBean = new ApplyBean();
				applyBean.setProducttitle(data_item.getString("producttitle"));
				applyBean.setProductid(data_item.getString("productid"));
				applyBean.setProductprice(data_item.getString("productprice"));
				applyBean.setProductuserid(data_item.getString("productuserid"));
				applyBean.setProductusername(data_item.getString("productusername"));
				applyBean.setProductcontact(data_item.getInt("productcontact"));
				applyBean.setProductphoto(data_item.getString("productphoto"));
				applyBean.setApplycount(data_item.getInt("applycount"));
				JSONArray applyList = data_item.getJSONArray("applyData");
				ArrayList <OrderBean> productids = new ArrayList<OrderBean>(10);
				for (int j = 0; j < applyList.length(); j++) {
					JSONObject jsonimage = applyList.getJSONObject(j);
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
					
					productid.setContact(data_item.getInt("productcontact"));
					
					productids.add(productid);
				}
				applyBean.setApplyList(productids);
				nearList.add(applyBean);
			}
			serviceListener.getJSONdataSuccess(nearList, retcode, Contanst.APPLYLIST);
			} else {
				String erromsg = (String) json.get("mess");
				serviceListener.getJSONdataFail(erroCodeParse(retcode), erromsg, Contanst.APPLYLIST);
			}
		} catch (JSONException e) {
			serviceListener.getJSONdataFail("","还没有交易", Contanst.APPLYLIST);
			e.printStackTrace();
		}
	}

	@Override
	void httpFail(String erroCode) {
		serviceListener.getJSONdataFail("","网络异常", Contanst.APPLYLIST);
		Tools.getLog(0, "aaa", "httpFailhttpFail");
	}

}
