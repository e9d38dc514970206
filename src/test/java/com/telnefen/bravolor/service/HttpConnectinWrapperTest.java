/*
 * Tests HttpConnectinWrapper against a local com.sun HttpServer. The server records the last
 * request's URI, Content-Type and body, and always answers the same JSON array with a status the
 * test can change. Because "bravolor.server" points at this server, each URL's host is replaced
 * while its path is kept. Calls counts every listener callback and releases a latch on the first
 * one. send waits for that first callback and then 200 ms more, so that a second, unwanted
 * callback would show up in the count.
 */
package com.telnefen.bravolor.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.telnefen.bravolor.conn.HttpConnectinWrapper;
import com.telnefen.bravolor.conn.HttpPostListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What HttpConnectinWrapper sends, where it sends it, and how it reports back. */
@RunWith(RobolectricTestRunner.class)
public class HttpConnectinWrapperTest {

	private HttpServer http;
	/**
	 * Volatile because the server's handler thread writes these fields and the test thread reads
	 * them.
	 */
	private volatile String seenUri, seenType, seenBody;
	/**
	 * Read on every request, so a test can switch the reply to 500 between two sends.
	 */
	private volatile int status = 200;

	@Before
	public void setUp() throws IOException {
		// Port 0 picks a free port; a backlog of 0 uses the system default.
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				seenUri = ex.getRequestURI().toString();
				seenType = ex.getRequestHeaders().getFirst("Content-Type");
				InputStream in = ex.getRequestBody();
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				int b;
				// The whole body is read before replying, so seenBody holds the complete form.
				while ((b = in.read()) != -1) {
					buf.write(b);
				}
				seenBody = buf.toString("UTF-8");
				// The same body is sent whatever the status, so a 500 reply still carries
				// parseable JSON.
				byte[] out = "[{\"id\":1}]".getBytes("UTF-8");
				ex.sendResponseHeaders(status, out.length);
				OutputStream os = ex.getResponseBody();
				os.write(out);
				os.close();
			}
		});
		http.start();
		System.setProperty("bravolor.server", "http://127.0.0.1:" + http.getAddress().getPort() + "/");
	}

	@After
	public void tearDown() {
		http.stop(0);
		// Cleared so that later test classes do not send requests to this stopped server.
		System.clearProperty("bravolor.server");
	}

	static class Calls implements HttpPostListener {
		final CountDownLatch first = new CountDownLatch(1);
		final AtomicInteger count = new AtomicInteger();
		volatile String success, fail;
		/**
		 * When set, connSuccess throws after recording the reply. This lets a test check that the
		 * wrapper does not then also call connFail.
		 */
		boolean throwOnSuccess;

		@Override
		public void connSuccess(String jsonstr) {
			success = jsonstr;
			count.incrementAndGet();
			first.countDown();
			if (throwOnSuccess) {
				throw new ClassCastException("thrown by the listener");
			}
		}

		@Override
		public void connFail(String errmsg) {
			fail = errmsg;
			count.incrementAndGet();
			first.countDown();
		}
	}

	private Calls send(String method, String url, List<NameValuePair> pairs, Calls calls) throws Exception {
		new HttpConnectinWrapper().request(method, url, pairs, new HashMap<String, String>(),
				new HashMap<String, File>(), calls);
		// Waits up to 10 s for the first callback; a timeout makes await return false and fails
		// the assertion.
		assertTrue(calls.first.await(10, TimeUnit.SECONDS));
		// The extra 200 ms gives a second, duplicate callback time to arrive before the count is
		// checked.
		Thread.sleep(200);
		return calls;
	}

	@Test
	public void postsUtf8FormToTheSettingsServerKeepingTheServicePath() throws Exception {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// Chinese text, a space and an ampersand check UTF-8 percent-encoding, with + for the
		// space and %26 for the &.
		pairs.add(new BasicNameValuePair("name", "小明 妈妈&"));
		// A null value is sent as an empty value, "extra=".
		pairs.add(new BasicNameValuePair("extra", null));

		Calls post = send("POST", "http://www.shop.example//version1/deleteBuyAndSale.html", pairs, new Calls());
		// Copied now because the GET that follows overwrites the fields.
		String postUri = seenUri, postType = seenType, postBody = seenBody;
		send("GET", "http://www.backend.example/typelist.html", pairs, new Calls());

		// The double slash survives: only the host is replaced, and the path is passed on exactly
		// as given.
		assertEquals("//version1/deleteBuyAndSale.html", postUri);
		assertTrue(postType, postType.startsWith("application/x-www-form-urlencoded"));
		assertEquals("name=%E5%B0%8F%E6%98%8E+%E5%A6%88%E5%A6%88%26&extra=", postBody);
		assertEquals("[{\"id\":1}]", post.success);
		// For GET, the same encoded pairs go into the query string instead of the body.
		assertEquals("/typelist.html?name=%E5%B0%8F%E6%98%8E+%E5%A6%88%E5%A6%88%26&extra=", seenUri);
	}

	@Test
	public void reportsExactlyOnceOnErrorStatusRefusalOrAThrowingListener() throws Exception {
		List<NameValuePair> none = new ArrayList<NameValuePair>();
		Calls throwing = new Calls();
		throwing.throwOnSuccess = true;

		send("POST", "http://www.app.example/version1/verifyCode.html", none, throwing);
		status = 500;
		Calls error = send("POST", "http://www.app.example/version1/verifyCode.html", none, new Calls());
		// Once the server is stopped, the next request is refused at connection time, which
		// exercises the transport-failure path.
		http.stop(0);
		Calls refused = send("POST", "http://www.app.example/version1/verifyCode.html", none, new Calls());

		assertEquals(1, throwing.count.get());
		assertEquals(null, throwing.fail);
		assertEquals(1, error.count.get());
		assertEquals(null, error.success);
		assertEquals(1, refused.count.get());
		assertTrue(refused.fail != null);
	}
}
