/*
 * Loads the full detail of one product and delivers it as a single ProductInfoBean under
 * Contanst.PRODUCTINFO. A successful reply's data object is split into three parts: user goes into
 * a NearLocaBean, product into a ProductBean, and imagedata.images into a list of ImageListBean,
 * attached in that order. Fields read with getString or getLong are required, and a missing one
 * aborts the whole parse into the server-error callback. Fields behind has() checks are optional.
 * getJSONdataSuccess is called only after all three parts parse.
 */
package com.telnefen.bravolor.service;

import com.telnefen.bravolor.bean.ImageListBean;
import com.telnefen.bravolor.bean.NearLocaBean;
import com.telnefen.bravolor.bean.ProductBean;
import com.telnefen.bravolor.bean.ProductInfoBean;
import com.telnefen.bravolor.conn.ServiceListener;
import com.telnefen.bravolor.util.Contanst;
import com.telnefen.bravolor.util.Tools;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductInfoService extends Service {

	public ProductInfoService(String requestType,
			Hashtable<String, String> params, String urlParams,
			ServiceListener serviceListener) {
		super(requestType, params, urlParams, serviceListener);
		// 创建服务器链接地址
		url = "http://www.market.example/version1/productinfo.html";
		Tools.getLog(0, "aaa", "url ======= " + url);
	}

	@Override
	void parse(String reponse) {

	}

	@Override
	void httpFail(String erro) {
		serviceListener.getJSONdataFail("", "网络异常", Contanst.PRODUCTINFO);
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
				JSONObject data = null;

				data = (JSONObject) result.get("data");

				// Kept as a string here, while the bid page reads the same key as an int.
				String isMyself = data.getString("isMyself");

				ProductInfoBean productInfoBean = new ProductInfoBean();

				productInfoBean.setIsMyself(isMyself);

				// 解析发布人信息
				JSONObject data_item_user = data.getJSONObject("user");

				NearLocaBean nearbean = new NearLocaBean();

				// userid, username, distance, photo, contact and lasttime are required. The sale
				// and buy levels, baby fields and bought/sold counts are optional and stay unset
				// when absent.
				nearbean.setUserid(data_item_user.getString("userid"));
				nearbean.setUsername(data_item_user.getString("username"));
				nearbean.setDistance(data_item_user.getString("distance"));
				// 头像
				nearbean.setPhoto(data_item_user.getString("photo"));
				// 销售等级
				if (data_item_user.has("salelvl")) {
					nearbean.setSalelvl(data_item_user.getString("salelvl"));
				}
				// 购买等级
				if (data_item_user.has("buylvl")) {
					nearbean.setBuylvl(data_item_user.getString("buylvl"));
				}

				// 电话
				nearbean.setContact(data_item_user.getString("contact"));
				// 宝宝状态
				if (data_item_user.has("babystate")) {
					nearbean.setBabystate(data_item_user.getString("babystate"));
				}
				// 宝宝出生日期
				if (data_item_user.has("babybirthday")) {
					// The JSON key babybirthday is stored through setBabyyear; the key and the
					// bean property have different names.
					nearbean.setBabyyear(data_item_user
							.getString("babybirthday"));
				}
				// 购买的数量
				if (data_item_user.has("buyednum")) {

					nearbean.setBuyednum(data_item_user.getString("buyednum"));
				}
				// 出售的数量
				if (data_item_user.has("sallednum")) {

					nearbean.setSallednum(data_item_user
							.getString("sallednum"));
				}
				// 返回最后一次访问时间
				nearbean.setLasttime(data_item_user.getLong("lasttime"));

				productInfoBean.setUserBean(nearbean);

				// 商品详情
				JSONObject data_item_product = data.getJSONObject("product");

				ProductBean productBean = new ProductBean();
				// 商品id
				productBean.setProductid(data_item_product
						.getString("productid"));
				// 标题
				productBean.setProstory(data_item_product
						.getString("protitle"));
				// 新旧程度
				productBean.setDegree(data_item_product.getString("degree"));
				// 出售价格
				productBean.setPrice(data_item_product.getString("price"));
				// 成本价
				if (data_item_product.has("costprice")) {

					productBean.setCostprice(data_item_product
							.getString("costprice"));
				}
				productBean.setProtitle(data_item_product
						.getString("protitle"));
				// 描述
				if (data_item_product.has("prostory")) {
					productBean.setProductStory(data_item_product
							.getString("prostory"));
				}
				// 是否出售
				productBean.setProissale(data_item_product
						.getString("proissale"));
				productBean.setProbuyuserid(data_item_product
						.getString("probuyuserid"));
				productBean.setProbuyusername(data_item_product
						.getString("probuyusername"));
				productBean
						.setProtype(data_item_product.getString("protype"));

				// 商品的服务器分类
				if (data_item_product.has("protypeid")) {
					productBean.setProtypeid(data_item_product
							.getString("protypeid"));
				}

				// 是否收藏
				if (data_item_product.has("iscollect")) {

					productBean.setIsCollect(data_item_product
							.getString("iscollect"));
				}

				// contactWay, brand and phone are required, so a reply missing any of them fails
				// even after the user part has already parsed.
				productBean.setContactWay(data_item_product
						.getString("contactWay"));
				productBean
						.setBrand(data_item_product.getString("brand"));
				productBean.setPhone(data_item_product.getString("phone"));

				productInfoBean.setProductBean(productBean);

				// 解析图片数据
				JSONObject imagedata_object = data.getJSONObject("imagedata");

				JSONArray images = imagedata_object.getJSONArray("images");
				ArrayList<ImageListBean> imageBeans = new ArrayList<ImageListBean>(
						10);

				// Each image needs imageUrl, while the description and imageid are optional. The
				// list keeps the server's order, and an empty images array still yields success
				// with an empty list.
				for (int i = 0; i < images.length(); i++) {
					JSONObject jsonimage = images.getJSONObject(i);
					ImageListBean imageList = new ImageListBean();

					imageList.setImgUrl(jsonimage.getString("imageUrl"));

					// 描述
					if (jsonimage.has("imageDescribe")) {
						imageList.setImageDesribe(jsonimage
								.getString("imageDescribe"));
					}

					if (jsonimage.has("imageid")) {

						imageList.setPimageid(jsonimage.getString("imageid"));
					}

					imageBeans.add(imageList);
				}

				productInfoBean.setImageList(imageBeans);

				// Reached only once user, product and images have all parsed; the listener
				// receives the assembled bean with the raw code "1".
				serviceListener.getJSONdataSuccess(productInfoBean,
						retcode, Contanst.PRODUCTINFO);

			} else {
				// 解析失败
				String errmsg = (String) result.get("mess");
				serviceListener.getJSONdataFail(erroCodeParse(retcode), errmsg,
						Contanst.PRODUCTINFO);

			}

		} catch (JSONException e) {
			serviceListener.getJSONdataFail("", "服务器异常", Contanst.PRODUCTINFO);
			e.printStackTrace();
		}
	}

}
