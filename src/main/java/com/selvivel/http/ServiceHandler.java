package com.selvivel.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ServiceHandler {

	/**
	 * Requests url with GET (1) or POST (2) and returns the response body. A POST sends url's query
	 * as its form body, so the values stay out of the address. A failed request gives "", which
	 * the callers' JSON parsing rejects like any other unreadable answer.
	 */
	public String makeServiceCall(String url, int method) {
		HttpURLConnection con = null;
		try {
			int query = method == 2 ? url.indexOf('?') : -1;
			con = (HttpURLConnection) new URL(query >= 0 ? url.substring(0, query) : url).openConnection();
			con.setRequestMethod(method == 2 ? "POST" : "GET");
			if (query >= 0) {
				con.setDoOutput(true);
				con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream os = con.getOutputStream();
				os.write(url.substring(query + 1).getBytes("UTF-8"));
				os.close();
			}
			InputStream is = con.getInputStream();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int read;
			while ((read = is.read(buffer)) != -1) {
				baos.write(buffer, 0, read);
			}
			is.close();
			return baos.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
	}
}
