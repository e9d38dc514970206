/*
 * Sends one request to a fixed endpoint and turns the reply into a single ServiceListener callback
 * tagged JUBAO. A statusCode of "1" yields the payload "ok", and other codes yield a failure
 * carrying mess. JSON errors and transport errors yield a failure with an empty code and a fixed
 * message.
 */
package com.telnefen.bravolor.service;

import com.telnefen.bravolor.conn.ServiceListener;
import com.telnefen.bravolor.util.Contanst;
import com.telnefen.bravolor.util.Tools;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 举报
 *
 */
public class JuBaoService extends Service {

    public JuBaoService(String requestType,
                        Hashtable<String, String> infoMap, String url,
                        ServiceListener serviceListener) {
        super(requestType, infoMap, url, serviceListener);
        // Replaces the url argument passed to super.
        this.url = "http://www.shop.example/jubao.html";
        Tools.getLog(0, "aaa", "url ===== " + this.url);

    }

    @Override
    void httpFail(String erro) {
        // Only an empty code and a fixed message reach the listener; the erro text is dropped.
        serviceListener.getJSONdataFail("", "网络异常", Contanst.JUBAO);
        Tools.getLog(0, "aaa", "httpFailhttpFail");
    }

    @Override
    void httpSuccess(String reponse) {
        try {
            JSONObject result = new JSONObject(reponse);
            // Cast from get, so only a string value of "1" counts as success below.
            String retcode = (String) result.get("statusCode");
            Tools.getLog(0, "aaa", "retcode = " + retcode);

            if ("1".equals(retcode)) {
                serviceListener.getJSONdataSuccess("ok", retcode,
                        Contanst.JUBAO);
            } else {
                String errmsg = (String) result.get("mess");
                serviceListener.getJSONdataFail(erroCodeParse(retcode), errmsg,
                        Contanst.JUBAO);
            }
        } catch (JSONException e) {
            // A missing statusCode, or a missing mess on the failure path, is reported here.
            serviceListener.getJSONdataFail("", "服务器异常", Contanst.JUBAO);
            e.printStackTrace();
        }
    }

    @Override
    void parse(String reponse) {

    }

}
