/*
 * Runs a product search and delivers the matches as a list of ProductBean under Contanst.SEARCH. A
 * successful reply's data.count is copied into the static SearchSecondActivity.imageNum before the
 * products array is walked, so that shared value reflects the latest successful search. Each
 * result needs only productid; every other field is optional and left unset when absent. Error
 * codes, malformed JSON and transport failures go to getJSONdataFail.
 */
package com.telnefen.bravolor.service;

import com.telnefen.bravolor.SearchSecondActivity;
import com.telnefen.bravolor.bean.ProductBean;
import com.telnefen.bravolor.conn.ServiceListener;
import com.telnefen.bravolor.util.Contanst;
import com.telnefen.bravolor.util.Tools;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchProductService extends Service {

	public SearchProductService(String requestType,
			Hashtable<String, String> params, String urlParams,
			ServiceListener serviceListener) {
		super(requestType, params, urlParams, serviceListener);
		// 创建服务器链接地址
		url = "http://www.market.example/version1/search.html";
		Tools.getLog(0, "aaa", "url ======= " + url);

	}

	@Override
	void parse(String reponse) {

	}

	@Override
	void httpFail(String erro) {
		serviceListener.getJSONdataFail("", "网络异常", Contanst.SEARCH);
		Tools.getLog(0, "aaa", "httpFailhttpFail");
	}

	@Override
	void httpSuccess(String reponse) {

		try {
			JSONObject result = new JSONObject(reponse);
			String retcode = result.getString("statusCode");
			Tools.getLog(0, "aaa", "retcode = " + retcode);

			if ("1".equals(retcode)) {

				// 数据部分
				JSONObject data = (JSONObject) result.get("data");

				// Set before the array is parsed, so if a later item lacks productid the count
				// stays updated while the listener gets a failure.
				SearchSecondActivity.imageNum = data.getInt("count");

				JSONArray data_array = data.getJSONArray("products");

				ArrayList<ProductBean> productInfoBean = new ArrayList<ProductBean>(
						10);

				for (int i = 0; i < data_array.length(); i++) {

					ProductBean productBean = new ProductBean();

					// 商品详情
					JSONObject data_item_product = data_array.getJSONObject(i);

					// productid is the only required key per item; a single item without it fails
					// the whole search instead of being skipped.
					productBean.setProductid(data_item_product
							.getString("productid"));

					if (data_item_product.has("productstory")) {

						productBean.setProductStory(data_item_product
								.getString("productstory"));
					}

					if (data_item_product.has("productprice")) {

						productBean.setPrice(data_item_product
								.getString("productprice"));
					}

					if (data_item_product.has("productimage")) {

						productBean.setProductimage(data_item_product
								.getString("productimage"));
					}

					if (data_item_product.has("productuserid")) {

						productBean.setProductuserid(data_item_product
								.getString("productuserid"));
					}

					if (data_item_product.has("productusername")) {

						productBean.setProductusername(data_item_product
								.getString("productusername"));
					}

					if (data_item_product.has("productuseractiontime")) {

						// Read as a long, so a value that cannot convert to a number throws and
						// fails the whole search.
						productBean.setProductuseractiontime(data_item_product
								.getLong("productuseractiontime"));
					}

					if (data_item_product.has("productusercontact")) {

						productBean.setProductusercontact(data_item_product
								.getString("productusercontact"));
					}

					if (data_item_product.has("productuserdistan")) {

						productBean.setProductuserdistan(data_item_product
								.getString("productuserdistan"));
					}

					productInfoBean.add(productBean);

				}

				// An empty products array still reports success with an empty list, so callers
				// tell no matches from failure by which callback fires.
				serviceListener.getJSONdataSuccess(productInfoBean,
						retcode, Contanst.SEARCH);

			} else {
				// 解析失败
				String errmsg = (String) result.get("mess");
				serviceListener.getJSONdataFail(erroCodeParse(retcode), errmsg,
						Contanst.SEARCH);

			}

		} catch (JSONException e) {
			serviceListener.getJSONdataFail("", "服务器异常", Contanst.SEARCH);
			e.printStackTrace();
		}
	}
}
