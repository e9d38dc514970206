/*
 * Fetches a product list and maps each entry into a NewProductGridViewBean for the ServiceListener
 * under ONSELLBYMYSELF. It also stores the server's count in the static MyFragment.imageNum,
 * shared with that fragment. A statusCode other than "1", JSON errors and transport errors become
 * failure callbacks with the usual messages.
 */
package com.telnefen.bravolor.service;

import com.telnefen.bravolor.bean.NewProductGridViewBean;
import com.telnefen.bravolor.conn.ServiceListener;
import com.telnefen.bravolor.fragment.MyFragment;
import com.telnefen.bravolor.util.Contanst;
import com.telnefen.bravolor.util.Tools;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnSellByMyselfService extends Service {

    public OnSellByMyselfService(String requestType,
                                 Hashtable<String, String> infoMap, String url,
                                 ServiceListener serviceListener) {
        super(requestType, infoMap, url, serviceListener);
        // Replaces whatever url the caller passed.
        this.url = "http://www.shop.example/version1/onSellByMyself.html";
        Tools.getLog(0, "aaa", "url ======= " + this.url);

    }

    @Override
    void httpSuccess(String reponse) {
        try {
            JSONObject result = new JSONObject(reponse);
            String retcode = result.getString("statusCode");
            Tools.getLog(0, "aaa", "retcode = " + retcode);

            if ("1".equals(retcode)) {
                // data is read as text and parsed again, so its string form must be a JSON object.
                JSONObject data1 = new JSONObject(result.getString("data"));
                // Written before the loop, so a later parse error still leaves the new count in
                // place. Like NearFragment.imageNum, it holds the server's total and not the list
                // length.
                MyFragment.imageNum = data1.getInt("count");
                JSONArray data = data1.getJSONArray("products");
                ArrayList<NewProductGridViewBean> productList = new ArrayList<NewProductGridViewBean>(10);
                for (int i = 0; i < data.length(); i++) {
                    JSONObject data_item = data.getJSONObject(i);
                    // Reply keys map onto differently named bean fields: productimage to imageUrl,
                    // probidingCount to info, prostory to productnews and hopeprice to proprice.
                    // All five keys, including productid, are required.
                    NewProductGridViewBean product = new NewProductGridViewBean();
                    product.setProductID(data_item.getString("productid"));
                    product.setImageUrl(data_item.getString("productimage"));
                    product.setInfo(data_item.getString("probidingCount"));
                    product.setProductnews(data_item.getString("prostory"));
                    product.setProprice(data_item.getString("hopeprice"));
                    productList.add(product);
                }
                // An empty products array still reaches here and delivers an empty list as
                // success.
                serviceListener.getJSONdataSuccess(productList, retcode, Contanst.ONSELLBYMYSELF);
            } else {
                String errmsg = (String) result.get("mess");
                serviceListener.getJSONdataFail(erroCodeParse(retcode), errmsg, Contanst.ONSELLBYMYSELF);
            }
        } catch (JSONException e) {
            // Any missing key aborts the list and reports an empty code.
            serviceListener.getJSONdataFail("", "服务器异常", Contanst.ONSELLBYMYSELF);
            e.printStackTrace();
        }
    }

    @Override
    void httpFail(String erro) {
        serviceListener.getJSONdataFail("", "网络异常", Contanst.ONSELLBYMYSELF);
        Tools.getLog(0, "aaa", "httpFailhttpFail");
    }

    @Override
    void parse(String reponse) {

    }

}
