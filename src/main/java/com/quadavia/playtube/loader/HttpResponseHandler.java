/*
 * Default HttpCallback that shows a progress dialog when a request starts, dismisses it when the
 * response arrives, and routes by status code. A 200 body is read as a string and passed to
 * onBody. Code 1 and failures go to onStatus after any toast. Subclasses override onBody and
 * onStatus to use the result.
 */
package com.quadavia.playtube.loader;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;

import com.quadavia.playtube.R;
import com.quadavia.playtube.common.Logger;
import com.quadavia.playtube.helper.DialogStyler;
import com.quadavia.playtube.util.DialogUtils;
import com.quadavia.playtube.util.ToastUtils;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

public class HttpResponseHandler implements HttpCallback { 
	private Dialog dialog = null;
	private Context context;
	/**
	 * Static, so all handlers share it. The no-network toast shows once and stays silent for
	 * further code-1 responses until any other status resets it. For example, offline, offline,
	 * 200, offline gives two toasts.
	 */
	public static boolean showErrors = true;

	public HttpResponseHandler(Context context) {
		this.context = context;
	}

	@Override
	public void onStart() {
		showProgress(context);
	}


	@Override
	public void onResponse(int statusCode, HttpResponse response) {
		// Dismissing first closes the dialog whatever the status.
		dismissProgress();

		switch (statusCode) {
		// Only 200 counts as success; other 2xx codes go to handleError.
		case 200:
			showErrors = true;
			handleResponse(response);
			break;
		case 1: // no network connection
			if (showErrors) {
				ToastUtils.showLongResToast(context, R.string.b2rg234vga76x9a766zqcr0jdzkya_0mhiolmkkpa);
				showErrors = false;
			}
			onStatus(statusCode);
			break;
		default:
			showErrors = true;
			handleError(statusCode, response);
			break;
		}
	}

	public void handleResponse(HttpResponse response) {
		try {
			// A read failure is logged and onBody is not called.
			String body = EntityUtils.toString(response.getEntity());			
			if (body == null) {
				DialogUtils.showMessage(context, R.string.hg_uhwqucn5wuoamklot1rir4mh4ui4p0g9xarc9z);
			}
			else {
				onBody(body);                
			}
		} 
		catch (Exception ex) { 
			Logger.log("AsyncHttpResponseProcess", ex);
		}
	}


	public void onBody(String body) {			
	}

	public void onStatus(int code) {			
	}

	public void handleError(int statusCode, HttpResponse response) {
		try {
			Logger.log("AsyncHttpResponseProcess","Status code"+ statusCode);
			// Only 4, 3 and 505 show a toast; other codes, including 2 and HTTP errors such as
			// 404, are only logged. Every code that reaches this method is passed to onStatus.
			if(statusCode == 4){
				Logger.logInfo("AsyncHttpResponseProcess","Process if response is fail - timeout exception ===================");
				ToastUtils.showLongToast(context, context.getString(R.string.ikun7z029nj7od9o3x_lqvblyhuf46dm154pwu1d4));
			} else if(statusCode == 3){ //UnknownHostException
				Logger.logInfo("AsyncHttpResponseProcess","Process if response is fail - unknown host exception ===================");
				ToastUtils.showLongToast(context, context.getString(R.string.vya4tttq8xhveukxzkb_ooa6h11iiofmnw5zg_vis));
			} else if(statusCode == 505){
				Logger.logInfo("AsyncHttpResponseProcess","Process if response is fail - version not supported ===================");
				ToastUtils.showLongToast(context, context.getString(R.string.siomu9q9b2fvmv0wg2rfoi5cm9gwdg96rsx7qsefn));
			}
			onStatus(statusCode);
		} 
		catch (Exception ex) { 
			Logger.log("AsyncHttpResponseProcess", ex);
		}
	}

	/**
	 * A null context skips the dialog, and dismissProgress then has nothing to close. Because the
	 * dialog is cancelable, the user can close it while the request continues.
	 */
	public void showProgress(Context context) {
		if (context != null) {
			dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.chb85kpneuhvs6zs_34p008ei26qo4a53m6a2ex63);
			dialog.setCancelable(true);
			DialogStyler.applyWindowLayout(dialog, LayoutParams.MATCH_PARENT, 0);
			dialog.show();
		}
	}


	public void dismissProgress() {
		if (dialog != null) {
			try {
				// Clearing the field makes a second dismiss a no-op; exceptions from cancel are
				// ignored.
				dialog.cancel();
				dialog = null;
			}
			catch (Exception ex) {

			}
		}
	}




}
