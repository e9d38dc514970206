/*
 * Sends a delete request and reports the outcome to the ServiceListener under the DELPRODUCT tag.
 * Only statusCode and mess are read. A code of "1" yields the string "ok", and other codes pass
 * through erroCodeParse together with the server message. Unparseable replies and transport
 * failures produce a fixed message with an empty code.
 */
package com.telnefen.bravolor.service;

import com.telnefen.bravolor.conn.ServiceListener;
import com.telnefen.bravolor.util.Contanst;
import com.telnefen.bravolor.util.Tools;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除一件商品
 *
 */
public class DelProductService extends Service {
    public static String pushalias = "";

    public DelProductService(String requestType,
                             Hashtable<String, String> infoMap, String url,
                             ServiceListener serviceListener) {
        super(requestType, infoMap, url, serviceListener);
        // Overrides the url argument after super has run, so this endpoint is what the field
        // keeps.
        this.url = "http://www.shop.example/version1/delProduct.html";
        Tools.getLog(0, "aaa", "url ===== " + this.url);

    }

    @Override
    void httpSuccess(String reponse) {
        try {
            JSONObject result = new JSONObject(reponse);
            String retcode = result.getString("statusCode");
            Tools.getLog(0, "aaa", "retcode = " + retcode);
            if ("1".equals(retcode)) {
                // The string "ok" is the whole success payload; nothing else in the reply is read.
                serviceListener.getJSONdataSuccess("ok", retcode, Contanst.DELPRODUCT);
            } else {
                String errmsg = (String) result.get("mess");
                serviceListener.getJSONdataFail(erroCodeParse(retcode), errmsg,
                        Contanst.DELPRODUCT);
            }
        } catch (JSONException e) {
            // Here an unparseable reply is reported with a data-error message rather than the
            // server-error message that the other services in this package use.
            serviceListener.getJSONdataFail("", "数据错误", Contanst.DELPRODUCT);
            e.printStackTrace();
        }
    }

    @Override
    void httpFail(String erro) {
        // The erro text is discarded; only the empty code and a fixed message reach the listener.
        serviceListener.getJSONdataFail("", "网络异常", Contanst.DELPRODUCT);
        Tools.getLog(0, "aaa", "httpFailhttpFail");
    }

    @Override
    void parse(String reponse) {

    }

}
