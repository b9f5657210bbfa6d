/*
 * Posts params as a URL-encoded form body to the given URL and logs request details. The status
 * code and response are stored in the inherited fields, and failures map to the same local codes
 * as GET.
 */
package com.quadavia.playtube.loader;

import android.content.Context;

import java.net.UnknownHostException;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import com.quadavia.playtube.common.Logger;
import com.quadavia.playtube.config.StringUtils;

public class PostRequestTask extends HttpRequestTask {
	public PostRequestTask(Context context, HttpResponseHandler handler, List<NameValuePair> params) {
		super(context, handler, params);
	}

	@Override
	protected String fetch(String url) {
		try {
			HttpParams paramObj = new BasicHttpParams();
			// The same timeout applies to connecting and to waiting for data.
			HttpConnectionParams.setConnectionTimeout(paramObj, StringUtils.timeoutMillis);
			HttpConnectionParams.setSoTimeout(paramObj, StringUtils.timeoutMillis);
			
			HttpClient client = createClient(url, paramObj);
			HttpPost request = new HttpPost(url);
			Logger.logError("/////request--------------- : ", "/////request--------------- : "+ request.toString());
			// The body is the form encoding of params; for example, (a, "1") and (b, "x y") become
			// a=1&b=x+y.
			UrlEncodedFormEntity postUrlEncoded = new UrlEncodedFormEntity(params);
			request.setEntity(postUrlEncoded);
			
			Header[] headers = request.getAllHeaders();
			Logger.logError("headers : ", headers.toString());
			Logger.logError("header length: ", headers.length+"");
			Logger.logError("method request: ", request.getMethod());
			Logger.logError("request URI: ", request.getURI().toString());
			response = client.execute(request);
			statusCode = response.getStatusLine().getStatusCode();
		} 
		catch (Exception e) {
			// Code 3 means unknown host, 4 means connect timeout and 2 means any other exception.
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
