/*
 * Loads everything shown for one product and gathers it into a single GuessBean: the owner's user
 * info as a NearLocaBean, the image list, the product's own fields and a list of related products.
 * httpSuccess reads these sections of data in turn and calls getJSONdataSuccess once with the
 * filled bean, tagged IMAGELIST. A statusCode other than "1", or any JSON error, produces one
 * getJSONdataFail call instead, and httpFail reports transport errors.
 */
package com.telnefen.bravolor.service;

import com.telnefen.bravolor.bean.GuessBean;
import com.telnefen.bravolor.bean.ImageListBean;
import com.telnefen.bravolor.bean.NearLocaBean;
import com.telnefen.bravolor.bean.ProductIdBean;
import com.telnefen.bravolor.bean.ProductListBean;
import com.telnefen.bravolor.conn.ServiceListener;
import com.telnefen.bravolor.util.Contanst;
import com.telnefen.bravolor.util.Tools;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageListService extends Service {

	public ImageListService(String requestType,
			Hashtable<String, String> infoMap, String url,
			ServiceListener serviceListener) {
		super(requestType, infoMap, url, serviceListener);
		// Set after super, so this endpoint replaces the url argument.
		this.url = "http://www.shop.example/version1/productById.html";
		Tools.getLog(0, "aaa", "url ======= " + this.url);

	}

	@Override
	void httpSuccess(String reponse) {
		try {
			JSONObject result = new JSONObject(reponse);
			String retcode = result.getString("statusCode");
			Tools.getLog(0, "aaa", "retcode = " + retcode);

			if ("1".equals(retcode)) {
				// data must already be a JSON object in the reply, because it is cast here rather
				// than parsed from text.
				JSONObject data = (JSONObject) result.get("data");
				JSONArray img = data.getJSONArray("imagelist");
				GuessBean guessBean = new GuessBean();
				// user//
				JSONObject data_item_user = data.getJSONObject("userinfo");
				NearLocaBean nearbean = new NearLocaBean();
				nearbean.setUserid(data_item_user.getString("userid"));
				nearbean.setUsername(data_item_user.getString("username"));
				nearbean.setPhone(data_item_user.getString("phone"));
				nearbean.setPhoto(data_item_user.getString("photo"));
				// 获取图片数组//
				JSONArray images = data_item_user.getJSONArray("products");
				ArrayList<ProductIdBean> productids = new ArrayList<ProductIdBean>(
						10);
				for (int j = 0; j < images.length(); j++) {
					JSONObject jsonimage = images.getJSONObject(j);
					ProductIdBean productid = new ProductIdBean();
					productid.setImage(jsonimage.getString("image"));
					productid.setProductid(jsonimage.getInt("productid"));
					productids.add(productid);
				}
				guessBean.setNearLocaBean(nearbean);
				// imagelist//
				ArrayList<ImageListBean> imageList = new ArrayList<ImageListBean>(10);
				for (int i = 0; i < img.length(); i++) {
					JSONObject data_item = img.getJSONObject(i);
					ImageListBean iamge = new ImageListBean();
					iamge.setPimageid(data_item.getString("pimageid"));
					iamge.setImgUrl(data_item.getString("imgUrl"));
					imageList.add(iamge);

				}
				guessBean.setImageList(imageList);

				// productinfo//
				ProductListBean pbean = new ProductListBean();
				// productinfo needs the same six keys as a list entry plus shareurl, which is
				// stored through setShareUrl.
				JSONObject productinfo = data.getJSONObject("productinfo");
				pbean.setProductid(productinfo.getString("productid"));
				pbean.setProducttitle(productinfo.getString("producttitle"));
				pbean.setProductprice(productinfo.getString("productprice"));
				pbean.setProductinfo(productinfo.getString("productinfo"));
				pbean.setIndexImg(productinfo.getString("indexImg"));
				pbean.setProstory(productinfo.getString("prostory"));
				pbean.setShareUrl(productinfo.getString("shareurl"));
				guessBean.setProductinfo(pbean);

				// 猜你喜欢//
				ArrayList<ProductListBean> productList = new ArrayList<ProductListBean>(
						10);
				// The key is spelled gueelike in the reply. Each entry also needs contact, and an
				// empty array gives an empty list.
				JSONArray prdList = data.getJSONArray("gueelike");
				for (int i = 0; i < prdList.length(); i++) {
					JSONObject data_item = prdList.getJSONObject(i);
					ProductListBean product = new ProductListBean();
					product.setProductid(data_item.getString("productid"));
					product.setProducttitle(data_item.getString("producttitle"));
					product.setProductinfo(data_item.getString("productinfo"));
					product.setIndexImg(data_item.getString("indexImg"));
					product.setProstory(data_item.getString("prostory"));
					product.setProductprice(data_item.getString("productprice"));
					product.setContact(data_item.getString("contact"));
					productList.add(product);

				}
				guessBean.setProductListBean(productList);

				// Reached only when every section has parsed, so any earlier missing key skips
				// this call entirely and the listener never sees a half-filled bean.
				serviceListener.getJSONdataSuccess(guessBean, retcode,
						Contanst.IMAGELIST);
			} else {
				String errmsg = (String) result.get("mess");
				serviceListener.getJSONdataFail(erroCodeParse(retcode), errmsg,
						Contanst.IMAGELIST);
			}
		} catch (JSONException e) {
			// Any missing or mistyped key in any section lands here with an empty code.
			serviceListener.getJSONdataFail("", "服务器异常",
					Contanst.IMAGELIST);
			e.printStackTrace();
		}
	}

	@Override
	void httpFail(String erro) {
		serviceListener.getJSONdataFail("", "网络异常",
				Contanst.IMAGELIST);
		Tools.getLog(0, "aaa", "httpFailhttpFail");
	}

	@Override
	void parse(String reponse) {

	}

}
