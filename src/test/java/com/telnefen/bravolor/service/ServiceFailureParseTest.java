/*
 * Calls each Service's httpSuccess and httpFail directly with hand-written replies, with no
 * network involved, and checks the failure callback as "code|message|connType". Each TYPES row
 * gives a request type, the connType that service reports and the message it uses when a reply
 * cannot be read. For every type the test checks, in order, a server error reply, a non-JSON reply
 * and a transport failure.
 */
package com.telnefen.bravolor.service;

import static org.junit.Assert.assertEquals;

import com.telnefen.bravolor.conn.ServiceListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Every service's failure branches: a server failure, an unreadable reply and a transport failure. */
@RunWith(RobolectricTestRunner.class)
public class ServiceFailureParseTest {

	/** requestType, connType, the text of the unreadable-reply fallback. */
	private static final Object[][] TYPES = {
			{ "version1/sendVerify", 0, "服务器异常" }, { "version1/verifyCode", 1, "服务器异常" },
			{ "refreshLocation", 2, "服务器异常" }, { "addcontact", 3, "服务器异常" },
			{ "version1/uploadPats", 4, "服务器异常" }, { "version1/obtainUserGather", 5, "服务器异常" },
			{ "version1/achieveUser", 6, "服务器异常" }, { "typelist", 7, "服务器异常" },
			{ "version1/viewUserHome", 8, "服务器异常" }, { "version1/productById", 9, "服务器异常" },
			{ "version1/contacts", 10, "服务器异常" }, { "addChat2", 11, "服务器异常" },
			{ "chatlist2", 12, "服务器异常" }, { "twolist", 13, "服务器异常" },
			{ "version1/addapply", 14, "服务器异常" }, { "version1/confirmation", 15, "服务器异常" },
			{ "version1/indentList", 16, "还没有交易" }, { "version1/dealList", 17, "" },
			{ "version1/contactlist", 18, "服务器异常" }, { "version1/applyState", 19, "服务器异常" },
			{ "version1/addcomment", 20, "服务器异常" }, { "version1/addProduct", 21, "服务器异常" },
			{ "version1/upload", 22, "服务器异常" }, { "version1/guessLike", 23, "服务器异常" },
			{ "cleanChat", 24, "服务器异常" }, { "jubao", 25, "服务器异常" },
			{ "cleanByUserid", 26, "数据错误" }, { "version1/delProduct", 27, "数据错误" },
			{ "version1/applyByid", 28, "还没有交易" }, { "version1/onSellByMyself", 29, "服务器异常" },
			{ "version1/wantToBuy", 30, "服务器异常" }, { "version1/productinfo", 31, "服务器异常" },
			{ "version1/userHome", 32, "服务器异常" }, { "version1/pageBiding", 33, "服务器异常" },
			{ "version1/cancalBiding", 34, "服务器异常" }, { "version1/confirmBiding", 35, "服务器异常" },
			{ "version1/search", 36, "服务器异常" }, { "version1/updateUser", 37, "服务器异常" },
			{ "version1/commitBiding", 38, "服务器异常" }, { "productList", 39, "服务器异常" },
			{ "version1/canleProductIsSale", 40, "数据错误" }, { "version1/advertis", 41, "服务器异常" },
			{ "/version1/deleteBuyAndSale", 42, "服务器异常" }, { "version1/handleCollect", 43, "服务器异常" },
			{ "version1/pageCollect", 44, "服务器异常" }, { "updateIsOpen", 45, "服务器异常" },
			{ "/version1/confirmCanel.html", 46, "服务器异常" } };

	/**
	 * Keeps only the latest callback as one string, so each step reads got before the next call
	 * overwrites it.
	 */
	static class Last implements ServiceListener {
		String got;

		@Override
		public void getJSONdataSuccess(Object bean, String sccmsg, int connType) {
			// A success produces text starting with "ok", so an unexpected success can never equal
			// any expected failure string.
			got = "ok " + sccmsg + " " + connType;
		}

		@Override
		public void getJSONdataFail(String errcode, String errmsg, int connType) {
			got = errcode + "|" + errmsg + "|" + connType;
		}
	}

	@Test
	public void everyServiceReportsServerFailuresUnreadableRepliesAndNetworkErrors() {
		for (Object[] t : TYPES) {
			String type = (String) t[0];
			int conn = (Integer) t[1];
			Last last = new Last();
			Service s = Service.getService(type, null, null, last);

			s.httpSuccess("{\"statusCode\":\"10001\",\"mess\":\"出错了\"}");
			String failure = last.got;
			// A non-JSON body gives an empty code and the type's own fallback message. For example
			// indentList gives "|还没有交易|16", and dealList gives an empty message: "||17".
			s.httpSuccess("<html>502 Bad Gateway</html>");
			String unreadable = last.got;
			// Whatever text is passed in, the result is an empty code, 网络异常 and the service's
			// connType.
			s.httpFail("refused");

			assertEquals(type, "typelist".equals(type) ? "|服务器异常|7" : "10001|出错了|" + conn, failure);
			assertEquals(type, "|" + t[2] + "|" + conn, unreadable);
			assertEquals(type, "|网络异常|" + conn, last.got);
		}
		// applyState's own code for "no such apply" carries no message.
		Last last = new Last();
		// A reply with no mess field yields an empty message, so the result is "10011||19".
		Service.getService("version1/applyState", null, null, last).httpSuccess("{\"statusCode\":\"10011\"}");
		assertEquals("10011||19", last.got);
	}
}
