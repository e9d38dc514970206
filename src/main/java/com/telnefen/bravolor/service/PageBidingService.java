/*
 * Fetches one page of live bids for an item and hands them to the listener as a list of
 * BidingBean, tagged Contanst.PAGEBIDING. On statusCode "1", httpSuccess copies data.isMyself and
 * data.bidingdata.bidCount into static fields, then maps each element of bidingdata.bidings to a
 * bean. The statics are shared by all instances and hold the values from the last successful
 * parse, so read them after the success callback. Other codes, malformed JSON and transport
 * failures all go to getJSONdataFail.
 */
package com.telnefen.bravolor.service;

import com.telnefen.bravolor.bean.BidingBean;
import com.telnefen.bravolor.conn.ServiceListener;
import com.telnefen.bravolor.util.Contanst;
import com.telnefen.bravolor.util.Tools;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PageBidingService extends Service {

	// 是否是我自己的标记
	public static int isMyself;

	// 该标的物所有实时竞标总数
	public static int bidCount;

	public PageBidingService(String requestType,
			Hashtable<String, String> params, String urlParams,
			ServiceListener serviceListener) {
		super(requestType, params, urlParams, serviceListener);
		// 创建服务器链接地址
		url = "http://www.market.example/version1/pageBiding.html";
		Tools.getLog(0, "aaa", "url ======= " + url);
	}

	@Override
	void parse(String reponse) {

	}

	@Override
	void httpFail(String erro) {
		serviceListener.getJSONdataFail("", "网络异常", Contanst.PAGEBIDING);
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

				JSONObject data_object = result.getJSONObject("data");

				// Written before the bids are parsed, so if a later key is missing this static
				// keeps its new value while the listener receives a failure.
				isMyself = data_object.getInt("isMyself");

				JSONObject bidingdata_object = data_object
						.getJSONObject("bidingdata");

				bidCount = bidingdata_object.getInt("bidCount");

				JSONArray bidingJsonArray = bidingdata_object
						.getJSONArray("bidings");

				// Capacity 10 is only a sizing hint. An empty bidings array gives an empty list,
				// and that is still reported as success.
				ArrayList<BidingBean> bidingList = new ArrayList<BidingBean>(10);

				for (int i = 0; i < bidingJsonArray.length(); i++) {

					JSONObject data_item = bidingJsonArray.getJSONObject(i);

					BidingBean bidingBean = new BidingBean();

					// Every bid field is optional: a missing key leaves that bean property at its
					// default instead of failing the page. By contrast, a missing isMyself,
					// bidCount or bidings throws JSONException.
					if (data_item.has("bidingId")) {

						bidingBean.setBidingId(data_item.getString("bidingId"));
					}

					if (data_item.has("bidingContext")) {

						bidingBean.setBidingContext(data_item
								.getString("bidingContext"));
					}

					if (data_item.has("bidingTime")) {

						// bidingTime is read as a long, unlike the other bid fields, which are
						// taken as strings.
						bidingBean.setBidingTime(data_item
								.getLong("bidingTime"));
					}

					if (data_item.has("bidingUserName")) {

						bidingBean.setBidingUserName(data_item
								.getString("bidingUserName"));
					}

					if (data_item.has("bidingUserPhoto")) {

						bidingBean.setBidingUserPhoto(data_item
								.getString("bidingUserPhoto"));
					}

					if (data_item.has("bidingUserId")) {

						bidingBean.setBidingUserId(data_item
								.getString("bidingUserId"));
					}

					if (data_item.has("bidingPrice")) {

						bidingBean.setBidingPrice(data_item
								.getString("bidingPrice"));
					}

					if (data_item.has("bidingDistan")) {

						bidingBean.setBidingDistan(data_item
								.getString("bidingDistan"));
					}

					if (data_item.has("bidingContact")) {

						bidingBean.setBidingContact(data_item
								.getString("bidingContact"));
					}

					Tools.getLog(0, "aaa", "i === " + i);

					bidingList.add(bidingBean);

				}

				Tools.getLog(0, "aaa", "list ==== "
						+ bidingList.size());
				serviceListener.getJSONdataSuccess(bidingList, retcode, Contanst.PAGEBIDING);

			} else {
				// 解析失败
				String errmsg = (String) result.get("mess");
				serviceListener.getJSONdataFail(erroCodeParse(retcode), errmsg,
						Contanst.PAGEBIDING);

			}

		} catch (JSONException e) {
			// Also catches a missing required key, so the listener gets the generic server-error
			// message with an empty code.
			serviceListener.getJSONdataFail("", "服务器异常", Contanst.PAGEBIDING);
			e.printStackTrace();
		}
	}
}
