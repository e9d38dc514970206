/*
 * Shared helpers for Robolectric tests that start one ReplacementServer for the whole JVM and
 * point the app at it through the "bravolor.server" system property. They send requests exactly as
 * the app does, through Service.getService, and wait by idling the main looper until a
 * ServiceListener fills a two-slot result array. They also build multi-step scenarios, a
 * registered user or a product sold to a buyer, out of those requests. startServer (or logIn,
 * which calls it) must run before lastCode, which reads the static server, and before send, which
 * relies on the property. logIn reads AchieveUserService's static fields, so it must follow the
 * achieveUser reply.
 */
package com.telnefen.bravolor;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.telnefen.bravolor.bean.BidingBean;
import com.telnefen.bravolor.conn.ServiceListener;
import com.telnefen.bravolor.service.AchieveUserService;
import com.telnefen.bravolor.service.Service;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.robolectric.shadows.ShadowLooper;

import stubserver.ReplacementServer;

/**
 * Test support: the replacement server on loopback, waiting for replies, and a logged-in user made
 * through the app's own request types.
 */
public final class TestSupport {

	/**
	 * The single server for every test that uses this class. Nothing here stops it, so later tests
	 * reuse it together with every user and product that earlier tests left in it.
	 */
	private static ReplacementServer server;

	private TestSupport() {
	}

	/** Starts the replacement once on a free port and points the app at it. */
	public static ReplacementServer startServer() {
		try {
			if (server == null) {
				// Port 0 lets the server pick a free port. The null check means only the first
				// call starts a server.
				server = ReplacementServer.start(0);
			}
		} catch (Exception e) {
			// A failed start becomes an AssertionError, so the test fails without every caller
			// having to declare checked exceptions.
			throw new AssertionError(e);
		}
		// The property is set on every call, not only the first, so a test class that cleared it
		// in its own tearDown gets it back.
		System.setProperty("bravolor.server", server.getBaseUrl());
		return server;
	}

	/** Idles the main looper until the condition holds (replies come from a worker thread). */
	public static void waitFor(BooleanSupplier condition) {
		// The deadline is 15 s from now. The condition is checked before the deadline, so a
		// condition that is already true still returns even after time has run out.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Runs whatever has been posted to the main looper, so that listener callbacks coming
			// from the worker thread can update the state the condition reads.
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("condition not reached in 15 s");
			}
			try {
				// A 20 ms pause between polls gives the worker thread time to answer without
				// spinning the CPU.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** A list's own adapter, inside the header and footer wrapper that XListView adds. */
	public static ListAdapter rows(ListView listView) {
		ListAdapter a = listView.getAdapter();
		// With headers or footers attached, the ListView hands back a HeaderViewListAdapter;
		// unwrapping it makes position 0 the first data row. Any other adapter is returned
		// unchanged.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** The SMS code that the replacement last made for that phone. */
	public static String lastCode(String phone) {
		return server.codeFor(phone);
	}

	/**
	 * Sends one request as the app does and waits for its reply; returns the bean that the
	 * service's parse hands to a successful listener, failing the test otherwise.
	 */
	public static Object send(String requestType, String... keyValues) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// keyValues are read as key, value pairs. An odd count throws
		// ArrayIndexOutOfBoundsException on the last key.
		for (int i = 0; i < keyValues.length; i += 2) {
			params.add(new BasicNameValuePair(keyValues[i], keyValues[i + 1]));
		}
		// Slot 0 receives the success bean and slot 1 the failure text; await stops waiting as
		// soon as either is set.
		Object[] result = new Object[2];
		return await(requestType, result,
				Service.getService(requestType, null, null, listener(result)).addList(params));
	}

	/** Like send, as multipart (Service.addPart) with a one-byte picture as image0. */
	public static Object sendWithImage(String requestType, String... keyValues) {
		// In this map a repeated key keeps only its last value, whereas send's list keeps both
		// pairs.
		Map<String, String> params = new HashMap<String, String>();
		for (int i = 0; i < keyValues.length; i += 2) {
			params.put(keyValues[i], keyValues[i + 1]);
		}
		try {
			// A temporary one-byte .png file is sent as the picture under the part name image0.
			// Nothing here deletes it.
			File image = File.createTempFile("product", ".png");
			Files.write(image.toPath(), new byte[] { 1 });
			Object[] result = new Object[2];
			return await(requestType, result, Service.getService(requestType, null, null, listener(result))
					.addPart(params, Collections.singletonMap("image0", image)));
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** seller publishes a product that buyer bids on and seller accepts; returns its id. */
	@SuppressWarnings("unchecked")
	public static String deal(String seller, String buyer, String title) {
		// The bean of the addProduct reply is taken as the new product's id. The buyer then bids
		// 25 against the asking price of 30.
		String id = String.valueOf(send("version1/addProduct", "phone", seller, "protitle", title, "price", "30"));
		send("version1/commitBiding", "phone", buyer, "productid", id, "price", "25", "context", "");
		// The seller reads the bids on this product. bids.get(0) is the buyer's bid only because
		// it is the one bid made on a product created just above.
		List<BidingBean> bids = (List<BidingBean>) send("version1/pageBiding", "productid", id, "phone", seller);
		send("version1/confirmBiding", "phone", seller, "bidingid", bids.get(0).getBidingId());
		return id;
	}

	/** Keeps the bean of a success in result[0], the code and message of a failure in result[1]. */
	private static ServiceListener listener(final Object[] result) {
		return new ServiceListener() {

			@Override
			public void getJSONdataSuccess(Object bean, String sccmsg, int connType) {
				// A null bean is stored as "" so that a success without a bean still ends the
				// wait, which checks result[0] != null.
				result[0] = bean == null ? "" : bean;
			}

			@Override
			public void getJSONdataFail(String errcode, String errmsg, int connType) {
				// Stored as "code message", for example "10003 验证码错误", which then appears in
				// await's failure text.
				result[1] = errcode + " " + errmsg;
			}
		};
	}

	private static Object await(String requestType, final Object[] result, Service service) {
		service.request("POST");
		waitFor(() -> result[0] != null || result[1] != null);
		// Fails the test, naming the request type and the failure text, whenever the failure slot
		// was set.
		assertTrue(requestType + " failed: " + result[1], result[1] == null);
		return result[0];
	}

	/**
	 * Registers the phone on the replacement (sendVerify, verifyCode, achieveUser) and stores the
	 * LOGIN profile the way LoginActivity does; returns the userID.
	 */
	public static String logIn(Context context, String phone, String name) {
		startServer();
		send("version1/sendVerify", "phone", phone, "state", "0");
		// The code is read back from what the server recorded for this phone, as a user would read
		// it from the SMS.
		send("version1/verifyCode", "phone", phone, "code", lastCode(phone), "longitude", "116.40",
				"latitude", "39.90");
		send("version1/achieveUser", "phone", phone, "name", name, "photo", "", "babytype", "1",
				"babybirthday", "1388534400", "longitude", "116.40", "latitude", "39.90");
		// Mode 0 is Context.MODE_PRIVATE. The values come from AchieveUserService's static fields,
		// which the achieveUser reply filled just above. commit() writes synchronously, so the
		// test can read the profile back at once.
		context.getSharedPreferences("LOGIN", 0).edit().putString("phone", phone)
				.putString("alias", AchieveUserService.pushalias)
				.putString("userID", AchieveUserService.userID)
				.putString("userName", AchieveUserService.userName)
				.putString("photo", AchieveUserService.photo)
				.putString("babySex", AchieveUserService.babytype)
				.putString("babyYear", AchieveUserService.babyYear)
				.putString("longitude", "116.40").putString("latitude", "39.90").commit();
		return AchieveUserService.userID;
	}
}
