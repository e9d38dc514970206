/*
 * Fetches a list of users with their distance and trading stats, and maps each user into a
 * NearLocaBean for the ServiceListener under NEARUSERLIST. It also writes the server's count into
 * the static NearFragment.imageNum, which is state shared with that fragment and is overwritten by
 * every reply that reaches that step. Every user field is optional, so partial entries still
 * produce beans. Non-"1" codes, JSON errors and transport errors become failure callbacks.
 */
package com.telnefen.bravolor.service;

import com.telnefen.bravolor.bean.NearLocaBean;
import com.telnefen.bravolor.conn.ServiceListener;
import com.telnefen.bravolor.fragment.NearFragment;
import com.telnefen.bravolor.util.Contanst;
import com.telnefen.bravolor.util.Tools;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我身边的人
 *
 */
public class NearUserListService extends Service {

    public NearUserListService(String requestType,
                               Hashtable<String, String> infoMap, String url,
                               ServiceListener serviceListener) {
        super(requestType, infoMap, url, serviceListener);
        // Set after super, so the field keeps this endpoint regardless of the url argument.
        this.url = "http://www.shop.example/version1/obtainUserGather.html";
        Tools.getLog(0, "aaa", "url ======= " + this.url);
    }

    @Override
    void httpSuccess(String reponse) {
        try {
            JSONObject result = new JSONObject(reponse);
            String retcode = result.getString("statusCode");
            Tools.getLog(0, "aaa", "retcode = " + retcode);

            if ("1".equals(retcode)) {
                JSONObject data = result.getJSONObject("data");
                // Written before the users array is parsed, so it changes even if a later entry
                // throws and the reply is then reported as a failure. It is the server's count,
                // not the delivered list size: a count of 40 with 10 entries leaves imageNum at 40
                // and a list of 10.
                NearFragment.imageNum = data.getInt("count");
                JSONArray users = data.getJSONArray("users");
                ArrayList<NearLocaBean> nearList = new ArrayList<NearLocaBean>(10);
                for (int i = 0; i < users.length(); i++) {
                    JSONObject data_item = users.getJSONObject(i);
                    NearLocaBean nearbean = new NearLocaBean();

                    // Each key is checked with has, so an absent key leaves that bean field at the
                    // bean's default. Only a present key with an unusable value, such as a
                    // non-numeric lasttime, throws.
                    if (data_item.has("userid"))
                        nearbean.setUserid(data_item.getString("userid"));
                    if (data_item.has("username"))
                        nearbean.setUsername(data_item.getString("username"));
                    if (data_item.has("distance"))
                        nearbean.setDistance(data_item.getString("distance"));
                    if (data_item.has("photo"))
                        nearbean.setPhoto(data_item.getString("photo"));
                    if (data_item.has("lasttime"))
                        nearbean.setLasttime(data_item.getLong("lasttime"));
                    if (data_item.has("babystate"))
                        nearbean.setBabystate(data_item.getString("babystate"));
                    if (data_item.has("onSellCount"))
                        nearbean.setOnSellCount(data_item.getString("onSellCount"));
                    if (data_item.has("salelvl"))
                        nearbean.setSalelvl(data_item.getString("salelvl"));
                    if (data_item.has("buylvl"))
                        nearbean.setBuylvl(data_item.getString("buylvl"));
                    if (data_item.has("salelvlname"))
                        nearbean.setSalelvlName(data_item.getString("salelvlname"));
                    if (data_item.has("buylvlname"))
                        nearbean.setBuylvlName(data_item.getString("buylvlname"));
                    // babybirthday is stored through setBabyyear.
                    if (data_item.has("babybirthday"))
                        nearbean.setBabyyear(data_item.getString("babybirthday"));
                    if (data_item.has("contact"))
                        nearbean.setContact(data_item.getString("contact"));
                    // The braces exist so the value can be logged before it is stored.
                    if (data_item.has("sallednum")) {
                        Tools.getLog(0, "aaa", "data_item.getString  === " + data_item.getString("sallednum"));
                        nearbean.setSallednum(data_item.getString("sallednum"));

                    }
                    if (data_item.has("buyednum"))
                        nearbean.setBuyednum(data_item.getString("buyednum"));
                    if (data_item.has("isOpen"))
                        nearbean.setIsOpen(data_item.getString("isOpen"));

                    Tools.getLog(0, "aaa", "i === " + i);

                    // Every entry yields a bean, even an empty JSON object.
                    nearList.add(nearbean);

                }
                Tools.getLog(0, "aaa", "list ==== " + nearList.size());

                serviceListener.getJSONdataSuccess(nearList, retcode,
                        Contanst.NEARUSERLIST);
            } else {
                String errmsg = (String) result.get("mess");
                serviceListener.getJSONdataFail(erroCodeParse(retcode), errmsg,
                        Contanst.NEARUSERLIST);
            }

        } catch (JSONException e) {
            // Reaching this point does not undo the imageNum update made above.
            serviceListener.getJSONdataFail("", "服务器异常", Contanst.NEARUSERLIST);
            e.printStackTrace();
        }
    }

    @Override
    void httpFail(String erro) {
        serviceListener.getJSONdataFail("", "网络异常", Contanst.NEARUSERLIST);
        Tools.getLog(0, "aaa", "httpFailhttpFail");
    }

    @Override
    void parse(String reponse) {

    }

}
