/*
 * Sends a blocking form-encoded POST and returns the response body decoded as UTF-8. Any non-200
 * status or any exception gives "". Because it does network I/O on the calling thread, Android
 * requires it to run off the main thread.
 */
package com.sytenia.net;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 同步POST请求,返回服务器内容,失败返回""
 */
public class PostContentForResponse {
	/**
	 * Eager single instance. The class has no fields, so calls share no state.
	 */
	private static final PostContentForResponse INSTANCE = new PostContentForResponse();

	public static PostContentForResponse getInstance() {
		return INSTANCE;
	}

	public String getJson(Map<String, String> params, String url, Context context) {
		HttpURLConnection conn = null;
		try {
			// 拼接表单参数
			StringBuilder body = new StringBuilder();
			// A null map sends an empty body and null values become empty strings. For example
			// {q:"a b"} encodes to "q=a+b".
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					if (body.length() > 0)
						body.append('&');
					body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
				}
			}
			byte[] data = body.toString().getBytes("UTF-8");
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// The length is the UTF-8 byte count, not the character count, so multibyte text is
			// declared correctly. It must be set before getOutputStream.
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			// Every other status, other 2xx codes included, returns the same "" as a failure, so
			// callers cannot tell an error from an empty reply.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return "";
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			in.close();
			return bos.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			// Runs on every path, including the early return and the exception path.
			if (conn != null)
				conn.disconnect();
		}
	}
}
