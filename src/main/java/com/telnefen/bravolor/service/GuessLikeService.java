/*
 * Requests a list of products and decodes data.products into ProductListBean objects, which are
 * passed to the ServiceListener tagged GUESSLIKE. Status codes other than "1" and JSON errors
 * become failure callbacks, as do transport errors through httpFail. No seller object is read, and
 * count does not choose a branch here.
 */
package com.telnefen.bravolor.service;

import com.telnefen.bravolor.bean.ProductListBean;
import com.telnefen.bravolor.conn.ServiceListener;
import com.telnefen.bravolor.util.Contanst;
import com.telnefen.bravolor.util.Tools;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuessLikeService extends Service {

    public GuessLikeService(String requestType,
                            Hashtable<String, String> infoMap, String url,
                            ServiceListener serviceListener) {
        super(requestType, infoMap, url, serviceListener);
        // Assigned after super, replacing whatever url the caller supplied.
        this.url = "http://www.shop.example/version1/guessLike.html";
        Tools.getLog(0, "aaa", "url ======= " + this.url);

    }

    @Override
    void httpSuccess(String reponse) {
        try {
            JSONObject result = new JSONObject(reponse);
            String retcode = result.getString("statusCode");
            Tools.getLog(0, "aaa", "retcode = " + retcode);

            if ("1".equals(retcode)) {
                // data is read as a string and parsed again, so the reply must supply a value
                // whose string form is a JSON object.
                JSONObject data1 = new JSONObject(result.getString("data"));
                // The result is discarded, but a missing or non-numeric count still throws and
                // turns the reply into a failure.
                data1.getInt("count");
                JSONArray data = data1.getJSONArray("products");
                ArrayList<ProductListBean> productList = new ArrayList<ProductListBean>(10);
                // Six keys per product are required; one missing key aborts the loop and no
                // partial list is sent. An empty array gives an empty list, still reported as
                // success.
                for (int i = 0; i < data.length(); i++) {
                    JSONObject data_item = data.getJSONObject(i);
                    ProductListBean product = new ProductListBean();
                    product.setProductid(data_item.getString("productid"));

                    product.setProducttitle(data_item.getString("producttitle"));
                    product.setProductinfo(data_item.getString("productinfo"));
                    product.setIndexImg(data_item.getString("indexImg"));
                    product.setProstory(data_item.getString("prostory"));
                    product.setProductprice(data_item.getString("productprice"));
                    productList.add(product);

                }

                serviceListener.getJSONdataSuccess(productList, retcode, Contanst.GUESSLIKE);
            } else {
                String errmsg = (String) result.get("mess");
                serviceListener.getJSONdataFail(erroCodeParse(retcode), errmsg, Contanst.GUESSLIKE);
            }
        } catch (JSONException e) {
            // All parse errors collapse into an empty code and a fixed server-error message.
            serviceListener.getJSONdataFail("", "服务器异常", Contanst.GUESSLIKE);
            e.printStackTrace();
        }
    }

    @Override
    void httpFail(String erro) {
        // The erro argument is not passed on to the listener.
        serviceListener.getJSONdataFail("", "网络异常", Contanst.GUESSLIKE);
        Tools.getLog(0, "aaa", "httpFailhttpFail");
    }

    @Override
    void parse(String reponse) {

    }

}
