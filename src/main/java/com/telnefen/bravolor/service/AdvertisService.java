/*
 * Loads the advertisement entries and returns them as a list of ImageAdvertisBean. On statusCode
 * "1" each element of the data array becomes one bean. Its id, image and http fields are copied
 * only when present. The finished list is passed to the listener. Other codes forward the
 * translated code and the "mess" text. Parse and network failures send fixed messages. Callbacks
 * are tagged Contanst.ADVERTIS.
 */
package com.telnefen.bravolor.service;

import com.telnefen.bravolor.bean.ImageAdvertisBean;
import com.telnefen.bravolor.conn.ServiceListener;
import com.telnefen.bravolor.util.Contanst;
import com.telnefen.bravolor.util.Tools;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类说明  :首页广告广告接口
 */
public class AdvertisService extends Service {

	public AdvertisService(String type, Hashtable<String, String> Params,
                           String userMethod, ServiceListener serviceListener) {
		super(type, Params, userMethod, serviceListener);
		this.url = "http://www.service.example/version1/advertis.html";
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
				
				// data must be a JSON array; getJSONArray throws for anything else, and the catch
				// reports a server error.
				JSONArray users = json.getJSONArray("data");
				// 10 is only the starting capacity; the list grows for longer arrays.
				ArrayList<ImageAdvertisBean> list = new ArrayList<ImageAdvertisBean>(10);
				for (int i =0; i < users.length();i++) {
					JSONObject data_item = users.getJSONObject(i);
					ImageAdvertisBean imagebean = new ImageAdvertisBean();
					// Each key is optional. When it is absent, the setter is skipped and the bean
					// keeps its default. For example, {"image":"a.png"} gives a bean with only its
					// image URL set.
					if (data_item.has("id")) {
						imagebean.setImageId(data_item
								.getString("id"));
					}
               if (data_item.has("image")) {
				
            	   imagebean.setImageUrl(data_item
								.getString("image"));
					}
            if (data_item.has("http")) {
            	imagebean.setImageHttp(data_item
								.getString("http"));
					}
            // Every element is added, even one with none of the keys, so the list size always
            // equals the array length.
            list.add(imagebean);
            }
				Tools.getLog(0, "aaa", "list ==== " + list.size());
				// An empty data array still reports success, with an empty list.
				serviceListener.getJSONdataSuccess(list, retcode, Contanst.ADVERTIS);
			} else {
				String errmsg = (String) json.get("mess");
				serviceListener.getJSONdataFail(erroCodeParse(retcode), errmsg, Contanst.ADVERTIS);
			}
		} catch (JSONException e) {
			serviceListener.getJSONdataFail("", "服务器异常", Contanst.ADVERTIS);
			e.printStackTrace();
		}
	}

	@Override
	void httpFail(String erroCode) {
		serviceListener.getJSONdataFail("", "网络异常", Contanst.ADVERTIS);
		Tools.getLog(0, "aaa", "httpFailhttpFail");
	}

}
