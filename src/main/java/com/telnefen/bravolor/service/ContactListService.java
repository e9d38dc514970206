/*
 * Requests a contact list and turns the JSON reply into InviteFriendBean objects for the
 * ServiceListener. The constructor fixes the endpoint. httpSuccess treats a statusCode of "1" as
 * success, builds one bean per entry of data.conlist and hands the list over under the CONTACTLIST
 * tag. Any other code, or any JSON error, goes to getJSONdataFail instead, and httpFail reports
 * transport failures the same way, so each success or failure call ends in exactly one listener
 * callback.
 */
package com.telnefen.bravolor.service;

import com.telnefen.bravolor.bean.InviteFriendBean;
import com.telnefen.bravolor.conn.ServiceListener;
import com.telnefen.bravolor.util.Contanst;
import com.telnefen.bravolor.util.Tools;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactListService extends Service {

    public ContactListService(String requestType,
                              Hashtable<String, String> infoMap, String url,
                              ServiceListener serviceListener) {
        super(requestType, infoMap, url, serviceListener);
        // Assigned after the super call, so the field holds this fixed endpoint whatever url
        // argument the caller passed.
        this.url = "http://www.shop.example/version1/contactlist.html";
        Tools.getLog(0, "aaa", "url ======= " + this.url);

    }

    @Override
    void httpSuccess(String reponse) {
        try {
            JSONObject result = new JSONObject(reponse);
            String retcode = result.getString("statusCode");
            Tools.getLog(0, "aaa", "retcode = " + retcode);

                if ("1".equals(retcode)) {
                    JSONObject data1 = new JSONObject(result.getString("data"));
                    // The value is dropped, but getInt still throws if count is missing or not
                    // numeric, which sends the reply to the catch block.
                    data1.getInt("count");
                    JSONArray data = data1.getJSONArray("conlist");
                    ArrayList<InviteFriendBean> productList = new ArrayList<InviteFriendBean>(10);
                    // Every entry must carry username, userphone and isyaoqing, and one missing
                    // key throws so that no partial list is sent. An empty conlist yields an empty
                    // list, which is still reported as success.
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject data_item = data.getJSONObject(i);
                        InviteFriendBean product = new InviteFriendBean();
                        product.setUsername(data_item.getString("username"));
                        product.setUserphone(data_item.getString("userphone"));
                        product.setIsyaoqing(data_item.getString("isyaoqing"));
                        productList.add(product);
                    }
                    serviceListener.getJSONdataSuccess(productList, retcode, Contanst.CONTACTLIST);
                } else {
                    // A missing mess key throws here and is reported through the catch block
                    // instead.
                    String errmsg = (String) result.get("mess");
                    serviceListener.getJSONdataFail(erroCodeParse(retcode), errmsg, Contanst.CONTACTLIST);
                }
        } catch (JSONException e) {
            // Every malformed reply gets an empty code and the same fixed server-error message, so
            // the listener cannot tell which key failed.
            serviceListener.getJSONdataFail("", "服务器异常", Contanst.CONTACTLIST);
            e.printStackTrace();
        }
    }

    @Override
    void httpFail(String erro) {
        // The erro text is not forwarded; the listener only gets an empty code and a fixed
        // network-error message.
        serviceListener.getJSONdataFail("", "网络异常", Contanst.CONTACTLIST);
        Tools.getLog(0, "aaa", "httpFailhttpFail");
    }

    @Override
    void parse(String reponse) {

    }

}
