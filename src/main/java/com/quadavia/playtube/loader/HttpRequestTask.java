/*
 * Base AsyncTask for HTTP calls. execute takes the URL as a String; the background work checks
 * connectivity and then calls fetch, which subclasses override to send the request and fill
 * response and statusCode. The HttpCallback gets onStart on the UI thread before the request and
 * onResponse after it. createClient supplies the HTTP client, using a TLS socket factory for https
 * URLs.
 */
package com.quadavia.playtube.loader;

import android.content.Context;
import android.os.AsyncTask;

import java.security.KeyStore;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

import com.quadavia.playtube.common.NetworkChecker;

public class HttpRequestTask extends AsyncTask {
	protected Context context;

	protected HttpCallback callback;

	protected List<NameValuePair> params;

	protected HttpResponse response;

	protected int statusCode;

	public HttpRequestTask(Context context, HttpCallback callback, List<NameValuePair> params) {
		this.context = context;
		this.callback = callback;
		this.params = params;
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		callback.onStart();
	}
	@Override
	protected Object doInBackground(Object[] params) {
		// params is cast to String[], so execute must be given String arguments, and
		// requestInBackground reads the first one as the URL.
		return requestInBackground((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		// The result is null on every path shown; onResult reads the fields instead.
		onResult((String) result);
	}
	
	protected String requestInBackground(String... url) {
		NetworkChecker.initialize(context);
		if (!NetworkChecker.isConnected(context)) {
			// status 1: no network connection
			statusCode = 1;
			return null;
		}
		return fetch(url[0]);
	}

	/**
	 * The default sends nothing and leaves statusCode at 0, so onResponse receives 0 and a null
	 * response.
	 */
	protected String fetch(String url) {
		return null;
	}


	protected void onResult(String data) {
		callback.onResponse(statusCode, response);
	}

	protected HttpClient createClient(String url, HttpParams params) {
		// The scheme check ignores case. HTTP/1.1 and the UTF-8 content charset are set only on
		// this https path.
		if (url.toLowerCase().startsWith("https")) {
			try {
				KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
				trusted.load(null, null);
				SSLSocketFactory sf = new TlsSocketFactory(trusted); 
				sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
				HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
				HttpProtocolParams.setContentCharset(params, "UTF-8");

				SchemeRegistry registry = new SchemeRegistry();
				registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
				registry.register(new Scheme("https", sf, 443));

				// One connection manager serves both schemes, on ports 80 and 443.
				ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(params, registry);
				return new DefaultHttpClient(ccm, params);
			} 
			catch (Exception e) {
				// fall back to a plain client
			}
		}
		return new DefaultHttpClient(params);
	}

}
