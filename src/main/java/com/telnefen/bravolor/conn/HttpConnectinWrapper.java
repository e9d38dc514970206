/*
 * Sends one HTTP request on a new thread and reports the body or an error text to an
 * HttpPostListener. request starts the thread, and send first rewrites the address through target.
 * It then builds either a query string, a URL-encoded form or a multipart body, using encodeForm,
 * multipart and textPart, and reads the reply with readAll. Any status outside 200 to 299 becomes
 * an IOException, so the listener only ever receives a 2xx body as success.
 */
package com.telnefen.bravolor.conn;

import com.telnefen.bravolor.util.Tools;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

/**
 * 在工作线程上用 HttpURLConnection 发起请求，结果交给 HttpPostListener（在工作线程上回调）。
 * 设置了系统属性 bravolor.server 时，请求发往该地址加上原地址的路径。
 */
public class HttpConnectinWrapper {

	/**
	 * Used for both the connect timeout and the read timeout, in milliseconds, so a silent server
	 * fails after at most about 15 seconds per phase.
	 */
	private static final int TIMEOUT = 15000;

	public HttpConnectinWrapper() {
	}

	/**
	 * 立即返回；POST 发送表单（有 params 或 files 时用 multipart），GET 把参数拼在地址后面。
	 */
	public void request(final String httpMethod, final String url,
			final List<NameValuePair> listRequest, final Map<String, String> params,
			final Map<String, File> files, final HttpPostListener listener) {
		// Each call starts its own thread, with no pool and no queue, so concurrent calls run in
		// parallel and their callbacks can arrive in any order.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String body = null;
				String erro = null;
				try {
					body = send(httpMethod, url, listRequest, params, files);
				} catch (Exception e) {
					// String.valueOf turns a null message into the text "null", so any exception
					// leaves erro non-null and always reaches connFail rather than connSuccess
					// with a null body.
					erro = String.valueOf(e.getMessage());
					Tools.getLog(0, "aaa", "http erro = " + erro);
				}
				// 回调放在 try 之外，监听里的异常不会变成第二次回调
				if (erro == null) {
					listener.connSuccess(body);
				} else {
					listener.connFail(erro);
				}
			}
		}).start();
	}

	/**
	 * 有 bravolor.server 时换成该地址加原地址的路径（保留原样，包括开头的 "//"）。
	 */
	static String target(String url) throws IOException {
		String server = System.getProperty("bravolor.server");
		if (server == null || server.length() == 0) {
			return url;
		}
		// Only the path and the query of url are kept. For example, if the server value ends in
		// "//", both slashes are stripped, then "/version1/x.html" and "?a=1" are appended. An
		// empty path becomes "/".
		URL u = new URL(url);
		String base = server;
		while (base.endsWith("/")) {
			base = base.substring(0, base.length() - 1);
		}
		String path = u.getPath().startsWith("/") ? u.getPath() : "/" + u.getPath();
		return base + path + (u.getQuery() == null ? "" : "?" + u.getQuery());
	}

	/**
	 * Joins the pairs as name=value with '&'. A null value is sent as empty, and URLEncoder turns
	 * spaces into '+': the pairs (a, "x y") and (b, null) give "a=x+y&b=". A null or empty list
	 * gives "".
	 */
	static String encodeForm(List<NameValuePair> list) throws IOException {
		StringBuilder sb = new StringBuilder();
		if (list != null) {
			for (NameValuePair pair : list) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				String value = pair.getValue() == null ? "" : pair.getValue();
				sb.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(value, "UTF-8"));
			}
		}
		return sb.toString();
	}

	private String send(String httpMethod, String url, List<NameValuePair> listRequest,
			Map<String, String> params, Map<String, File> files) throws IOException {
		String address = target(url);
		boolean isGet = UrlParams.GET.equals(httpMethod);
		if (isGet) {
			String query = encodeForm(listRequest);
			if (query.length() > 0) {
				// If the address already has a query, the form is appended with '&'. An empty form
				// adds nothing.
				address += (address.contains("?") ? "&" : "?") + query;
			}
		}
		Tools.getLog(0, "aaa", "address = " + address);
		HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod(httpMethod);
			if (!isGet) {
				conn.setDoOutput(true);
				// Multipart is chosen only when params or files has entries. In that case
				// listRequest is also sent as text parts inside the multipart body, not
				// URL-encoded.
				boolean multipart = (params != null && !params.isEmpty())
						|| (files != null && !files.isEmpty());
				byte[] data;
				if (multipart) {
					// The boundary is built from the current time; part contents are not checked
					// against it.
					String boundary = "----bravolor" + System.currentTimeMillis();
					conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
					data = multipart(boundary, listRequest, params, files);
				} else {
					conn.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded; charset=UTF-8");
					data = encodeForm(listRequest).getBytes("UTF-8");
				}
				// The whole body is built in memory first, so its exact length is known and the
				// request is streamed without chunking.
				conn.setFixedLengthStreamingMode(data.length);
				OutputStream out = conn.getOutputStream();
				out.write(data);
				out.close();
			}
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				// A 4xx or 5xx reply becomes an IOException with the message "HTTP " plus the
				// code, for example "HTTP 500", which request then passes to connFail.
				throw new IOException("HTTP " + code);
			}
			return new String(readAll(conn.getInputStream()), "UTF-8");
		} finally {
			// Runs on both success and failure, so the connection is released even when the status
			// check throws.
			conn.disconnect();
		}
	}

	/**
	 * Parts are written in a fixed order: listRequest pairs, then params, then files. Each file is
	 * read fully into memory and sent as application/octet-stream with its own file name.
	 */
	private byte[] multipart(String boundary, List<NameValuePair> listRequest,
			Map<String, String> params, Map<String, File> files) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(buf);
		if (listRequest != null) {
			for (NameValuePair pair : listRequest) {
				textPart(out, boundary, pair.getName(), pair.getValue());
			}
		}
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				textPart(out, boundary, e.getKey(), e.getValue());
			}
		}
		if (files != null) {
			for (Map.Entry<String, File> e : files.entrySet()) {
				File file = e.getValue();
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\""
						+ e.getKey() + "\"; filename=\"" + file.getName()
						+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				InputStream in = new FileInputStream(file);
				try {
					out.write(readAll(in));
				} finally {
					in.close();
				}
				out.write("\r\n".getBytes("UTF-8"));
			}
		}
		// The closing boundary carries the trailing "--" that ends the multipart body; without it
		// the server would not see the last part as finished.
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		out.flush();
		return buf.toByteArray();
	}

	/**
	 * A null value is written as an empty part, matching how encodeForm treats null values.
	 */
	private void textPart(DataOutputStream out, String boundary, String name, String value)
			throws IOException {
		out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name
				+ "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n"
				+ (value == null ? "" : value) + "\r\n").getBytes("UTF-8"));
	}

	/**
	 * Reads until end of stream in 4096-byte chunks and returns every byte. The stream is not
	 * closed here; callers close it themselves.
	 */
	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) != -1) {
			out.write(b, 0, n);
		}
		return out.toByteArray();
	}
}
