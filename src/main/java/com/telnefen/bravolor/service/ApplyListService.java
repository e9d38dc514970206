/*
 * Lists products with the applies made on each, as ApplyBean objects holding OrderBean lists. On
 * statusCode "1" each element of data.productDate becomes an ApplyBean. Its required product
 * fields are copied, then its applyData array is turned into orders whose fields are copied only
 * when present. The list goes to the listener tagged Contanst.APPLYLIST. Other codes forward the
 * translated code and the "mess" text. Parse errors report "还没有交易".
 */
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
			// productcount must exist and be numeric, or the parse fails. The result list's length
			// comes from the array below, not from this value.
			int number = data.getInt("productcount");
			// The array key is spelled "productDate"; JSON keys are matched exactly.
			JSONArray productdata = data.getJSONArray("productDate");
			ArrayList <ApplyBean> applyBeans = new ArrayList<ApplyBean>(10);
			for (int i = 0; i < productdata.length(); i++) {
				JSONObject data_item = productdata.getJSONObject(i);
				ApplyBean applyBean = new ApplyBean();
				// Every product field is required. productcontact and applycount go through
				// getInt, so a non-numeric value for either aborts the whole response.
				applyBean.setProducttitle(data_item.getString("producttitle"));
				applyBean.setProductid(data_item.getString("productid"));
				applyBean.setProductprice(data_item.getString("productprice"));
				applyBean.setProductuserid(data_item.getString("productuserid"));
				applyBean.setProductusername(data_item.getString("productusername"));
				applyBean.setProductcontact(data_item.getInt("productcontact"));
				applyBean.setProductphoto(data_item.getString("productphoto"));
				applyBean.setApplycount(data_item.getInt("applycount"));
				// Each product must carry an applyData array, even an empty one, or getJSONArray
				// throws.
				JSONArray applyList = data_item.getJSONArray("applyData");
				ArrayList <OrderBean> orders = new ArrayList<OrderBean>(10);
				for (int j = 0; j < applyList.length(); j++) {
					JSONObject applyItem = applyList.getJSONObject(j);
					OrderBean order = new OrderBean();
					// Order fields are optional here: a missing key just leaves the bean's
					// default, unlike the product fields above.
					if (applyItem.has("applyid")) {
						order.setApplyid(applyItem.getString("applyid"));
					}
					if (applyItem.has("buyname")) {
						order.setBuyname(applyItem.getString("buyname"));
					}
					
					if (applyItem.has("salename")) {
						order.setSalename(applyItem.getString("salename"));
					}
					if (applyItem.has("applytitle")) {
						order.setApplytitle(applyItem.getString("applytitle"));
					}
					
					if (applyItem.has("applyprice")) {
						order.setApplyprice(applyItem.getString("applyprice"));
					}
					
					if (applyItem.has("applylocation")) {
						order.setApplylocation(applyItem.getString("applylocation"));
					}
					if (applyItem.has("applyphone")) {
						order.setApplyphone(applyItem.getString("applyphone"));
					}
					if (applyItem.has("applystate")) {
						order.setApplystate(applyItem.getString("applystate"));
					}
					
					if (applyItem.has("applymess")) {
						order.setApplymess(applyItem.getString("applymess"));
					}
					if (applyItem.has("userphoto")) {
						order.setUserphoto(applyItem.getString("userphoto"));
					}
					if (applyItem.has("willType")) {
						order.setWillType(applyItem.getString("willType"));
					}
					if (applyItem.has("meeting")) {
						order.setMeeting(applyItem.getString("meeting"));
					}
					if (applyItem.has("username")) {
						order.setUsername(applyItem.getString("username"));
					}
					if (applyItem.has("otherid")) {
						order.setOtherid(applyItem.getString("otherid"));
					}
					
					// contact comes from the parent product's productcontact, not from the order
					// item. Every order under one product gets the same value; for example,
					// productcontact 2 gives each of its orders contact 2.
					order.setContact(data_item.getInt("productcontact"));
					
					orders.add(order);
				}
				// Each product owns a fresh orders list, so beans never share order lists.
				applyBean.setApplyList(orders);
				applyBeans.add(applyBean);
			}
			// An empty productDate array still reports success, with an empty list.
			serviceListener.getJSONdataSuccess(applyBeans, retcode, Contanst.APPLYLIST);
			} else {
				String erromsg = (String) json.get("mess");
				serviceListener.getJSONdataFail(erroCodeParse(retcode), erromsg, Contanst.APPLYLIST);
			}
		} catch (JSONException e) {
			// Any JSONException is reported as "还没有交易" with an empty code, whether from a missing
			// key, a wrong type or an invalid body.
			serviceListener.getJSONdataFail("","还没有交易", Contanst.APPLYLIST);
			e.printStackTrace();
		}
	}

	@Override
	void httpFail(String erroCode) {
		// A network failure always sends the fixed "网络异常" text.
		serviceListener.getJSONdataFail("","网络异常", Contanst.APPLYLIST);
		Tools.getLog(0, "aaa", "httpFailhttpFail");
	}

}
