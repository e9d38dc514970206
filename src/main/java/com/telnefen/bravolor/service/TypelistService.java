/*
 * Loads a two-level category tree. The reply is a bare JSON array of top-level entries, each with
 * an id, a name and a nested data array of sub-entries. Each level becomes a WheelBean holding a
 * list of WheelSecondBean, delivered under Contanst.TYPELIST.
 */
package com.telnefen.bravolor.service;

import com.telnefen.bravolor.bean.WheelBean;
import com.telnefen.bravolor.bean.WheelSecondBean;
import com.telnefen.bravolor.conn.ServiceListener;
import com.telnefen.bravolor.util.Contanst;
import com.telnefen.bravolor.util.Tools;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TypelistService extends Service {
	
	public static  String pushalias = "";

	public TypelistService(String requestType,
			Hashtable<String, String> params, String urlParams,
			ServiceListener serviceListener) {
		super(requestType, params, urlParams, serviceListener);
		//请求地址
		url = "http://www.backend.example/" + "typelist.html";
		
		Tools.getLog(0, "aaa", "url ===== " + url);
	}
	
	@Override
	void httpFail(String erro) {
		serviceListener.getJSONdataFail("", "网络异常", Contanst.TYPELIST);	
		Tools.getLog(0, "aaa", "httpFailhttpFail");
	}
	
	@Override
	void httpSuccess(String reponse) {
		try {
			// This reply has no statusCode wrapper, so a reply that is a JSON object rather than
			// an array fails parsing and is reported as a server error.
			JSONArray data = new JSONArray(reponse);   //获取到的json数组
			
			ArrayList<WheelBean> firstList = new ArrayList<WheelBean>(10);
			for(int i = 0; i < data.length() ; i++){
				JSONObject data_item = data.getJSONObject(i);
				WheelBean wheelBean = new WheelBean();
				wheelBean.setId(data_item.getInt("id"));
				wheelBean.setName(data_item.getString("name"));
				
				// Every top-level entry needs a data array, even an empty one; an empty array
				// gives an empty sub-list.
				JSONArray secondArray = data_item.getJSONArray("data");
				ArrayList<WheelSecondBean> secondList = new ArrayList<WheelSecondBean>(10);
				for(int j = 0; j < secondArray.length(); j++){
					JSONObject second_item = secondArray.getJSONObject(j);
					WheelSecondBean secondBean = new WheelSecondBean();
					secondBean.setId(second_item.getInt("id"));
					secondBean.setName(second_item.getString("name"));
					secondList.add(secondBean);
				}
				wheelBean.setData(secondList);
				firstList.add(wheelBean);
				
			}	
			// No status code exists for this reply, so an empty string is passed in its place.
			serviceListener.getJSONdataSuccess(firstList, "", Contanst.TYPELIST);   //返回列表数据
			
		} catch (JSONException e) {
			serviceListener.getJSONdataFail("", "服务器异常", Contanst.TYPELIST);
			e.printStackTrace();
		}
		
	}
	
	@Override
	void parse(String reponse) {
	}

}
