/*
 * Delivers a service result, a bean or an error code plus message, tagged with the connection
 * type.
 */
package com.telnefen.bravolor.conn;

public interface ServiceListener {
	void getJSONdataSuccess(Object bean, String sccmsg, int connType);
	void getJSONdataFail(String errcode, String errmsg, int connType);
}
