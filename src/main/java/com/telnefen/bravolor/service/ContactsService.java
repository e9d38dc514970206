/*
 * Fetches a product list and maps each product, with its embedded seller, into ProductListBean and
 * NearLocaBean objects. httpSuccess checks statusCode, then uses data.count to choose between
 * parsing data.products and reporting an empty result. Every path ends in exactly one
 * ServiceListener call tagged CONTACTS, and httpFail covers transport errors. The url constructor
 * argument is replaced by a fixed endpoint.
 */
package com.telnefen.bravolor.service;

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

public class ContactsService extends Service {

    public ContactsService(String requestType,
                           Hashtable<String, String> infoMap, String url,
                           ServiceListener serviceListener) {
        super(requestType, infoMap, url, serviceListener);
        // Set after super, so this endpoint wins over the url argument.
        this.url = "http://www.shop.example/version1/contacts.html";
        Tools.getLog(0, "aaa", "url ======= " + this.url);

    }

    @Override
    void httpSuccess(String reponse) {
        try {
            JSONObject result = new JSONObject(reponse);
            String retcode = result.getString("statusCode");
            Tools.getLog(0, "aaa", "retcode = " + retcode);

            if ("1".equals(retcode)) {
                // data is read directly as a JSON object, so a reply that gives it as text fails
                // here and goes to the catch block.
                JSONObject data1 = result.getJSONObject("data");
                int count = data1.getInt("count");
                // count only picks the branch; the loop length comes from the products array. For
                // example, a count of 0 sends the string "null" instead of a list, while a count
                // of 3 with a two-element array yields two beans.
                if(count!=0) {
                    JSONArray data = data1.getJSONArray("products");
                    ArrayList<ProductListBean> productList = new ArrayList<ProductListBean>(10);
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject data_item = data.getJSONObject(i);
                        ProductListBean product = new ProductListBean();
                        product.setProductid(data_item.getString("productid"));
                        product.setProducttitle(data_item.getString("producttitle"));
                        product.setProductinfo(data_item.getString("productinfo"));
                        product.setIndexImg(data_item.getString("indexImg"));
                        product.setProstory(data_item.getString("prostory"));
                        product.setProductprice(data_item.getString("productprice"));
                        // The user value is taken as text and parsed into its own object. Its four
                        // keys userid, username, phone and photo are all required, and the
                        // resulting NearLocaBean is attached to its product.
                        JSONObject bean = new JSONObject(data_item.getString("user"));
                        NearLocaBean user = new NearLocaBean();
                        user.setUserid(bean.getString("userid"));
                        user.setUsername(bean.getString("username"));
                        user.setPhone(bean.getString("phone"));
                        user.setPhoto(bean.getString("photo"));
                        product.setBean(user);
                        productList.add(product);
                    }
                    serviceListener.getJSONdataSuccess(productList, retcode, Contanst.CONTACTS);
                }else{
                    // Callers must handle a String payload here rather than an ArrayList; the
                    // literal text "null" is not a Java null.
                    serviceListener.getJSONdataSuccess("null", retcode, Contanst.CONTACTS);
                }
            } else {
                String errmsg = (String) result.get("mess");
                serviceListener.getJSONdataFail(erroCodeParse(retcode), errmsg, Contanst.CONTACTS);
            }
        } catch (JSONException e) {
            // A missing key anywhere, including inside user, aborts the whole parse and lands here
            // with an empty code.
            serviceListener.getJSONdataFail("", "服务器异常", Contanst.CONTACTS);
            e.printStackTrace();
        }
    }

    @Override
    void httpFail(String erro) {
        serviceListener.getJSONdataFail("", "网络异常", Contanst.CONTACTS);
        Tools.getLog(0, "aaa", "httpFailhttpFail");
    }

    @Override
    void parse(String reponse) {

    }

}
