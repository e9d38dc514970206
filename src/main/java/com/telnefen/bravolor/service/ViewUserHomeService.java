/*
 * Fetches a user's home page from a fixed URL and, on a status "1" reply, builds a
 * ViewUserHomeBean holding the product list and, when sent, the user's profile. The server's total
 * "count" is written into the static imageNum of three activities before the list is built, so
 * those screens see the total rather than the size of this page. Every product and user field is
 * copied only when its key exists, so absent keys leave the bean's defaults. Other statuses
 * forward "mess" as a failure, and any JSON error anywhere is reported as a generic server error.
 */
package com.telnefen.bravolor.service;

import com.telnefen.bravolor.MyCenterListActivity;
import com.telnefen.bravolor.PeopleMainActivity;
import com.telnefen.bravolor.PeopleSellActivity;
import com.telnefen.bravolor.bean.NearLocaBean;
import com.telnefen.bravolor.bean.NewProductGridViewBean;
import com.telnefen.bravolor.bean.ViewUserHomeBean;
import com.telnefen.bravolor.conn.ServiceListener;
import com.telnefen.bravolor.util.Contanst;
import com.telnefen.bravolor.util.Tools;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewUserHomeService extends Service {
	public ViewUserHomeService(String requestType,
			Hashtable<String, String> param, String jsonData,
			ServiceListener serviceListener) {
		super(requestType, param, jsonData, serviceListener);
		url = "http://www.app.example/version1/viewUserHome.html";
		Tools.getLog(0, "aaa", "url ======= " + url);
	}

	@Override
	void parse(String reponse) {
	}

	@Override
	void httpFail(String erro) {
		serviceListener.getJSONdataFail("", "网络异常",Contanst.VIEWUSERHOME);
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
				// "data" is read as a string and parsed again; org.json's getString turns a nested
				// object into its JSON text, so this works whether the server sends an object or a
				// JSON string.
				JSONObject data1 = new JSONObject(result.getString("data"));
				// 得到商品数组
				int count = data1.getInt("count");
				// These counts are set before "products" is read, so if that array is missing the
				// JSONException fails the request but the three imageNum values are already
				// updated.
				PeopleMainActivity.imageNum = count;
				MyCenterListActivity.imageNum = count;
				PeopleSellActivity.imageNum = count;
				ViewUserHomeBean viewUserHomeBean = new ViewUserHomeBean();
				JSONArray data = data1.getJSONArray("products");
				// The capacity of 10 is only a starting size; the list grows to however many
				// products arrive.
				ArrayList<NewProductGridViewBean> productList = new ArrayList<NewProductGridViewBean>(
						10);
				for (int i = 0; i < data.length(); i++) {
					JSONObject data_item = data.getJSONObject(i);
					NewProductGridViewBean product = new NewProductGridViewBean();
					if (data_item.has("productid")) {
						product.setProductID(data_item.getString("productid"));
					}
					if (data_item.has("productimage")) {
						product.setImageUrl(data_item.getString("productimage"));
					}
					if (data_item.has("productprice")) {
						product.setProprice(data_item.getString("productprice"));
					}
					if (data_item.has("sbName")) {
						product.setOtherUserName(data_item.getString("sbName"));
					}
					if (data_item.has("prostory")) {
						product.setProductnews(data_item.getString("prostory"));
					}
					if (data_item.has("probidingCount")) {
						product.setProbidingCount(data_item.getString("probidingCount"));
					}
					if (data_item.has("issale")) {
						// The "issale" flag is stored through setIsCollect, so readers of the bean
						// find the sale state in its collect field.
						product.setIsCollect(data_item.getString("issale"));
					}
					productList.add(product);
				}
				viewUserHomeBean.setList(productList);
               // "users" is optional; without it the bean's user is never set and listeners must
               // allow for that.
               if (data1.has("users")) {
            	   NearLocaBean nearbean = new NearLocaBean();
            	   JSONObject user = data1.getJSONObject("users");
                   if (user.has("userid")) {
					nearbean.setUserid(user.getString("userid"));
                   }
                   if (user.has("username")) {
					nearbean.setUsername(user.getString("username"));
                   }
                   if (user.has("distance")) {
					nearbean.setDistance(user.getString("distance"));
                   }
                   if (user.has("photo")) {
					nearbean.setPhoto(user.getString("photo"));
                   }
                   if (user.has("lasttime")) {
					// "lasttime" is read as a long, so a non-numeric value throws and the whole
					// reply is reported as a server error, not just this field skipped.
					nearbean.setLasttime(user.getLong("lasttime"));
                   }
                   if (user.has("babybirthday")) {
					nearbean.setBabyyear(user.getString("babybirthday"));
                   }
                   if (user.has("babystate")) {
					nearbean.setBabystate(user.getString("babystate"));
                   }
                   if (user.has("onSellCount")) {
					nearbean.setOnSellCount(user.getString("onSellCount"));
                   }
                   if (user.has("salelvl")) {
					nearbean.setSalelvl(user.getString("salelvl"));
                   }
                   if (user.has("buylvl")) {
					nearbean.setBuylvl(user.getString("buylvl"));
                   }
                   if (user.has("salelvlname")) {
					nearbean.setSalelvlName(user.getString("salelvlname"));
                   }
                   if (user.has("buylvlname")) {
					nearbean.setBuylvlName(user.getString("buylvlname"));
                   }
                   if (user.has("contact")) {
					nearbean.setContact(user.getString("contact"));
                   }
                   if (user.has("sallednum")) {
                	   Tools.getLog(0, "aaa", "data_item.getString  === " + user.getString("sallednum"));
					nearbean.setSallednum(user.getString("sallednum"));
                   }
                   if (user.has("buyednum")) {
					nearbean.setBuyednum(user.getString("buyednum"));
                   }
                   if (user.has("isOpen")) {
					nearbean.setIsOpen(user.getString("isOpen"));
                   }
					viewUserHomeBean.setUser(nearbean);
               }
				 // The status code travels as the message argument and the connection type tells a
				 // shared listener which request this answers.
				 serviceListener.getJSONdataSuccess(viewUserHomeBean, retcode,Contanst.VIEWUSERHOME);
			}else {
				// If the error reply has no "mess" key the cast line throws, and the catch below
				// reports a generic server error instead.
				String errmsg = (String)result.get("mess");
				serviceListener.getJSONdataFail(erroCodeParse(retcode),errmsg,Contanst.VIEWUSERHOME);

			} 
		} catch (JSONException e) { 
			serviceListener.getJSONdataFail("", "服务器异常",Contanst.VIEWUSERHOME);

			e.printStackTrace();
		}
	}
}
