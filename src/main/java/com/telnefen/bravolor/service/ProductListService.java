/*
 * Fetches a user's product listing and delivers a GuessBean holding the publisher and their
 * products under Contanst.PRODUCTlIST. On statusCode "1" it also writes shared static state:
 * yishou and zaishou here, and imageNum in PeopleMainActivity. Each successful reply overwrites
 * all three. data.user becomes a NearLocaBean and each data.products entry becomes a
 * ProductListBean. Any missing required key ends the parse in the server-error callback.
 */
package com.telnefen.bravolor.service;

import com.telnefen.bravolor.PeopleMainActivity;
import com.telnefen.bravolor.bean.GuessBean;
import com.telnefen.bravolor.bean.NearLocaBean;
import com.telnefen.bravolor.bean.ProductListBean;
import com.telnefen.bravolor.conn.ServiceListener;
import com.telnefen.bravolor.util.Contanst;
import com.telnefen.bravolor.util.Tools;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductListService extends Service {

	/**
	 * Taken from the top level of the reply, not from data. Replaced on every successful response
	 * and shared by all instances.
	 */
	public static String yishou;
	public static String zaishou;

	public ProductListService(String requestType,
			Hashtable<String, String> params, String urlParams,
			ServiceListener serviceListener) {
		super(requestType, params, urlParams, serviceListener);
		// 创建服务器链接地址
		url = "http://www.market.example/productList.html";
		Tools.getLog(0, "aaa", "url ======= " + url);
	}

	@Override
	void parse(String reponse) {

	}

	@Override
	void httpFail(String erro) {
		serviceListener.getJSONdataFail("", "网络异常", Contanst.PRODUCTlIST);
		Tools.getLog(0, "aaa", "httpFailhttpFail");
	}

	@Override
	void httpSuccess(String reponse) {

		try {
			JSONObject result = new JSONObject(reponse);
			String retcode = result.getString("statusCode");
			Tools.getLog(0, "aaa", "retcode = " + retcode);

			if ("1".equals(retcode)) {
				// 接口访问正确

				GuessBean guessBean = new GuessBean();

				// 解析data数据
				JSONObject data1 = null;

				// data is fetched as a string and parsed again, so it is accepted both as a nested
				// object and as JSON text; user is handled the same way below.
				data1 = new JSONObject(result.getString("data"));

				yishou = result.getString("yishou");
				zaishou = result.getString("zaishou");

				// Assigned before the user and products are parsed, so a later failure still
				// leaves the new count in place.
				PeopleMainActivity.imageNum = data1.getInt("count");

				// 解析发布人信息
				JSONObject bean = null;

				bean = new JSONObject(data1.getString("user"));
				NearLocaBean user = new NearLocaBean();
				user.setUserid(bean.getString("userid"));
				Tools.getLog(0, "aaa", "userid ==== "
						+ bean.getString("userid"));

				Tools.getLog(0, "aaa", "ser.setUserid ========== "
						+ user.getUserid());
				user.setUsername(bean.getString("username"));
				user.setPhone(bean.getString("phone"));
				user.setPhoto(bean.getString("photo"));

				guessBean.setNearLocaBean(user);

				// 商品列表
				JSONArray data = data1.getJSONArray("products");
				ArrayList<ProductListBean> productList = new ArrayList<ProductListBean>(
						10);

				for (int i = 0; i < data.length(); i++) {
					// 解析单个商品信息
					JSONObject data_item = data.getJSONObject(i);

					ProductListBean product = new ProductListBean();

					product.setProductid(data_item.getString("productid"));
					product.setProducttitle(data_item
							.getString("producttitle"));
					product.setProductinfo(data_item.getString("productinfo"));
					product.setIndexImg(data_item
							.getString("indexImg"));

					// 产品故事
					if (data_item.has("prostory")) {
						product.setProstory(data_item.getString("prostory"));
					}

					// When both keys exist, title replaces the producttitle value set above.
					if (data_item.has("title")) {
						product.setProducttitle(data_item
								.getString("title"));
					}

					product.setProductprice(data_item
							.getString("productprice"));

					productList.add(product);
				}

				guessBean.setProductListBean(productList);
				serviceListener.getJSONdataSuccess(guessBean, retcode, Contanst.PRODUCTlIST);

			} else {
				// 解析失败
				String errmsg = (String) result.get("mess");
				serviceListener.getJSONdataFail(erroCodeParse(retcode), errmsg,
						Contanst.PRODUCTlIST);

			}

		} catch (JSONException e) {
			serviceListener.getJSONdataFail("", "服务器异常", Contanst.PRODUCTlIST);
			e.printStackTrace();
		}
	}

}
