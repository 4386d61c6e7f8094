package com.quavotix.order.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 服务器地址：只保存 setService 给出的 ip 和端口（来自设置 serverIp/serverPort），以及表单提交。
 */
public class HttpUtitls {

	private static String ip;
	private static String port;

	public static void setService(String ip, String port) {
		HttpUtitls.ip = ip;
		HttpUtitls.port = port;
	}

	public static String getSimpleUrl() {
		return "http://" + ip + ":" + port + "/";
	}

	/**
	 * POSTs the form fields (name, value, name, value...) form-urlencoded in UTF-8 to the named
	 * call and returns the body of a 200 answer; any other answer is an IOException.
	 */
	static String post(String method, String... fields) throws IOException {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i + 1 < fields.length; i += 2) {
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(Utils.Encode(fields[i])).append('=').append(Utils.Encode(fields[i + 1]));
		}
		byte[] body = form.toString().getBytes("UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(getSimpleUrl() + method).openConnection();
		try {
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(15000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				answer.write(buffer, 0, len);
			}
			in.close();
			return answer.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
