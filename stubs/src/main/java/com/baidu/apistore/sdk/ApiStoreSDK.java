package com.baidu.apistore.sdk;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.apistore.sdk.network.Parameters;

/**
 * Stand-in for Baidu ApiStore's SDK: sends the request to the URL it is given (plain
 * HttpURLConnection, so the JVM proxy settings apply), parameters URL-encoded as the query, with
 * the key from init as header "apikey", on a background thread; answers on the main looper.
 */
public class ApiStoreSDK {
	private static String apiKey;

	public static void init(Context context, String key) {
		apiKey = key;
	}

	public static void execute(final String url, final String method, final Parameters parameters,
			final ApiCallBack callBack) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				int status = -1;
				String body = null;
				Exception error = null;
				try {
					StringBuilder query = new StringBuilder();
					for (Map.Entry<String, String> e : parameters.entrySet()) {
						query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
								.append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
					}
					String full = query.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + query;
					HttpURLConnection conn = (HttpURLConnection) new URL(full).openConnection();
					conn.setRequestMethod(method);
					if (apiKey != null)
						conn.setRequestProperty("apikey", apiKey);
					status = conn.getResponseCode();
					InputStream in = status == 200 ? conn.getInputStream() : conn.getErrorStream();
					body = in == null ? conn.getResponseMessage() : read(in);
					conn.disconnect();
				} catch (IOException e) {
					error = e;
					body = e.getMessage();
				}
				final int s = status;
				final String b = body;
				final Exception ex = error;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (s == 200)
							callBack.onSuccess(s, b);
						else
							callBack.onError(s, b, ex);
						callBack.onComplete();
					}
				});
			}
		}).start();
	}

	private static String read(InputStream in) throws IOException {
		try (in) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}
}
