/*
 * Sends one blocking POST over HttpURLConnection and collects the whole reply in memory.
 */
package com.syvitix.mobile.security;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP(S) POST, to be run off the main thread.
 */
public class HttpUtil {

	/**
	 * Posts the body as UTF-8 and returns the reply body; on failure the reply is empty.
	 */
	public static byte[] httpPost(String url, String body) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			// getInputStream throws IOException for HTTP error statuses, so a 4xx or 5xx reply
			// also ends in the empty result.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			// Reads in chunks of up to 4096 bytes until read returns -1 at the end of the stream.
			while ((n = in.read(buffer)) != -1) {
				reply.write(buffer, 0, n);
			}
			in.close();
			conn.disconnect();
			return reply.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			return new byte[0];
		}
	}
}
