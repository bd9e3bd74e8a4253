/*
 * Sends one JSON string as an HTTP POST on a background thread and hands the response body to a
 * ResultCallback on the UI thread. execute(url, json) leads to doInBackground, then
 * requestWithArgs, then request, which registers an https scheme backed by TlsSocketFactory before
 * calling postRequest. onPostExecute passes the string to deliverResult, which stores it and calls
 * the listener, so setListener must be called before execute. Cookies are shared between tasks
 * through AppPrefs.cookieStore. Failures come back as the short codes "cte", "ste", "ce" or "io",
 * or as "error" for missing arguments or any other exception.
 */
package com.syvitix.mobile.net;

import android.os.AsyncTask;
import android.util.Log;

import com.syvitix.mobile.common.AppPrefs;
import com.syvitix.mobile.callback.ResultCallback;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpPostTask extends AsyncTask {
	
	private ResultCallback listener;
	DefaultHttpClient httpClient = new DefaultHttpClient();
	private String result;
	/**
	 * Only setResultCode writes this; nothing in the class sets it on its own.
	 */
	private int resultCode;
	
	public HttpPostTask(){
		// Each new task replaces the previously stored reference, so AppPrefs holds the most
		// recently created task.
		AppPrefs.requestTask = this;
	}

	private String postRequest(String url,String json){
		String result = "";
		String ConnectTimeoutE = "cte";
		String SocketTimeoutE = "ste";
		String ConnectE = "ce";
		String IO = "io";
		try{
			// Timeouts are in milliseconds: 10 s to connect and 20 s waiting for data.
			httpClient.getParams().setParameter("http.connection.timeout", 10000);
			httpClient.getParams().setParameter("http.socket.timeout", 20000);
			
			HttpPost httpPost = new HttpPost(url);			
			
			StringEntity se = new StringEntity(json,"UTF-8");		
		    se.setContentEncoding("UTF-8");
		    httpPost.setEntity(se);

		    // Reuses cookies from earlier requests, so a server session carries over between
		    // tasks.
		    if (AppPrefs.cookieStore != null) {
    			httpClient.setCookieStore(AppPrefs.cookieStore);
    		}		    
		    HttpResponse httpResponse = httpClient.execute(httpPost);
		    // The first request to finish stores this client's cookie store; later tasks then load
		    // that store into their own clients.
		    if (AppPrefs.cookieStore == null) {
		    	AppPrefs.cookieStore = httpClient.getCookieStore();
    		}
		    
		    result = EntityUtils.toString(httpResponse.getEntity());
		    httpClient.getConnectionManager().closeExpiredConnections();
		    
		}catch (ConnectTimeoutException e) {
			Log.e(ConnectTimeoutE, e.getMessage(), e.getCause());			
			result = ConnectTimeoutE;
		}catch (SocketTimeoutException e) {
			Log.e(SocketTimeoutE, e.getMessage(), e.getCause());
			result = SocketTimeoutE;
		}catch (ConnectException e) {
			Log.e(ConnectE, e.getMessage(), e.getCause());
			result = ConnectE;
		}catch (IOException e) {
			Log.e(IO, e.getMessage(),e.getCause());
			result = IO;
		}
		return result;
	}
	
	private void registerSchemes(){
		Scheme https = new Scheme("https",  new TlsSocketFactory(), 8443);
		httpClient.getConnectionManager().getSchemeRegistry().register(https);
	}
	
	public int getResultCode() {
		return resultCode;
	}

	public String request(String url, String param) {
		registerSchemes();
		return postRequest(url, param);
	}
	
	protected String requestWithArgs(String... args) {
		// Stays "error" when fewer than two arguments are given or request throws a runtime
		// exception.
		String result = "error";
		try {
			String url = args[0];
			String param = args[1];
			result = request(url, param);
			
		}catch(Exception exc) {
			Log.e("exc", exc.getLocalizedMessage(), exc.getCause());
		}
		return result;
	}
	
	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}
	
	public void setListener(ResultCallback listener) {
		this.listener = listener;
	}
	
	protected void deliverResult(String result) {
		this.result = result;
		// A task whose listener was never set throws NullPointerException here.
		listener.onResult(this);
	}

	public String getResult() {
		return result;
	}

	@Override
	protected Object doInBackground(Object... args) {
		// execute(url, json) on this raw AsyncTask passes an Object[]; copy it into a String[].
		return requestWithArgs(java.util.Arrays.copyOf(args, args.length, String[].class));
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(Object result) {
		// Runs on the UI thread, so the listener may update views directly.
		deliverResult((String) result);
	}

	@Override
	protected void onPreExecute() {		
	}
}
