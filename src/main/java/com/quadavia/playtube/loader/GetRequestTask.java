/*
 * Sends a GET for the URL handed down by HttpRequestTask, appending params as a URL-encoded query
 * string. The response and status code are stored in the inherited fields, and onResult delivers
 * them from there.
 */
package com.quadavia.playtube.loader;

import android.content.Context;

import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import com.quadavia.playtube.common.Logger;
import com.quadavia.playtube.config.StringUtils;

public class GetRequestTask extends HttpRequestTask {
	public GetRequestTask(Context context, HttpResponseHandler handler, List<NameValuePair> params) {
		super(context, handler, params);
	}

	@Override
	protected String fetch(String url) {
		try {
			HttpParams paramObj = new BasicHttpParams();
			if (params != null) {
				// The first pair starts the query with "?" and the rest join with "&". For
				// example, pairs (q, "a b") and (n, "1") on base URL u give u?q=a+b&n=1. With null
				// params the URL is sent unchanged.
				int i = 0;
				for (NameValuePair entry : params) {
					paramObj.setParameter(entry.getName(), entry.getValue());
					if (i == 0) {
						// URLEncoder.encode with one argument uses the platform default charset.
						url += "?" + URLEncoder.encode(entry.getName()) + "=" + URLEncoder.encode(entry.getValue());
					}
					else {
						url += "&" + URLEncoder.encode(entry.getName()) + "=" + URLEncoder.encode(entry.getValue());
					}
					i++;
				}
			}
			// The same timeout applies to connecting and to waiting for data.
			HttpConnectionParams.setConnectionTimeout(paramObj, StringUtils.timeoutMillis);
			HttpConnectionParams.setSoTimeout(paramObj, StringUtils.timeoutMillis);

			HttpClient client = createClient(url, paramObj);
			HttpGet httpGet = new HttpGet(url);
			response = client.execute(httpGet);
			statusCode = response.getStatusLine().getStatusCode();
		} 
		catch (Exception e) {
			// Failures map to local codes below any HTTP status: 3 for unknown host, 4 for connect
			// timeout and 2 for any other exception. HttpResponseHandler reacts to these codes.
			statusCode = 2;
			if (e != null) {
				if (e instanceof UnknownHostException) {
					statusCode = 3;
				}
				else if (e instanceof ConnectTimeoutException) {
					statusCode = 4;
				}
			}
			Logger.logError("Error:" + e.getMessage() + ", code:" + statusCode);
		}
		// Always null; results travel through response and statusCode.
		return null;
	}



}
