/*
 * Reports an HTTP POST result: JSON text on success, else an error message.
 */
package com.telnefen.bravolor.conn;

public interface HttpPostListener {
	void connSuccess(String jsonstr);
	void connFail(String errmsg);
}
