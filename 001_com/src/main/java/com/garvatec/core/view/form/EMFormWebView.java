/*
 * Runs a survey hosted on the web: the value of the form's "url" element is loaded into a WebView
 * with JavaScript enabled. The page is given an "Android" object whose surveyResult call is handed
 * to the activity's handleWebResult together with this form. handleWebResultDefault is the shared
 * static handling. It turns a result code into a message and, for COMPLETE or PENDING, checks the
 * content id and device token. It records 1 or 0 in the "result" element and submits the form.
 * Every outcome ends with a device sync.
 */
package com.garvatec.core.view.form;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.InputEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garvatec.constants.EMCoreConstant;
import com.garvatec.core.R;
import com.garvatec.core.activity.EMCoreActivity;
import com.garvatec.core.model.EMTForm;
import com.garvatec.core.model.EMTFormElement;
import com.garvatec.core.rest.EMRestMethods;
import com.garvatec.core.util.EMMasterUtil;
import com.garvatec.core.view.EMView;

public class EMFormWebView extends EMView {

	private EMTForm form;
	private WebView webView;
	
	public EMFormWebView(EMCoreActivity aActivity, EMTForm aForm) {
		super(aActivity, null);
		form = aForm;
	}
	
	@Override
	protected String getMenuAction() {
		return "MENU_ACTION_NONE";
	}
	
	@Override
	public void doShow() {
		activity.setContentView(R.layout.webview);

		// Load the survey page into the web view
		webView = (WebView) activity.findViewById(R.id.webview);
		
		String url = form.find("url").value;
		// A null URL leaves the web view blank.
		if (url != null) {
			initWebView(webView, url);
		}
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView(WebView _webView, String url) {
		// The app cache lives in the activity's cache directory.
		_webView.getSettings().setAppCacheEnabled(true);
		_webView.getSettings().setAppCachePath(activity.getCacheDir()
				.getAbsolutePath());
		
		_webView.getSettings().setJavaScriptEnabled(true);
		_webView.getSettings().setLoadWithOverviewMode(true);
		_webView.getSettings().setUseWideViewPort(true);
		_webView.getSettings().setBuiltInZoomControls(true);
		_webView.getSettings().setDisplayZoomControls(false);
		_webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		
		_webView.loadUrl(url);
		_webView.setWebViewClient(new EMWebViewClient());
		// Page scripts reach surveyResult under this name, as Android.surveyResult(result, id,
		// token).
		_webView.addJavascriptInterface(new EMWebAppInterface(), "Android");
		
	}
	
	private static class EMWebViewClient extends WebViewClient {
		public static final String TAG = "EMWebViewClient";
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every navigation is loaded in this same WebView and reported as handled, so links
			// never leave the app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// These callbacks only log, and only when DEBUG is on, before deferring to the default
			// behaviour.
			if (EMCoreConstant.DEBUG) {
				Log.d(TAG, "onPageStarted " + getViewString(view));
				Log.w(TAG, "url: " + url);
			}
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if (EMCoreConstant.DEBUG) {
				Log.d(TAG, "onPageStarted " + getViewString(view));
			}
			super.onPageFinished(view, url);
		}

		@Override
		public void onUnhandledInputEvent(WebView view, InputEvent event) {
			if (EMCoreConstant.DEBUG) {
				Log.d(TAG, "onUnhandledInputEvent " + getViewString(view));
			}
			super.onUnhandledInputEvent(view, event);
		}
		
	}

	private static String getViewString(WebView view) {
		if (view == null) {
			return "null";
		} else {
			String msg = "settings:" + view.getSettings();
			msg += "\ntitles:" + view.getTitle();
			msg += "\nurl:" + view.getUrl();
			msg += "\noriginalTitle:" + view.getOriginalUrl();
			// getTransitionName exists only from Lollipop on, so older devices skip that line.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				msg += "\ntransitionName:" + view.getTransitionName();
			}
			msg += "\nprogress:" + view.getProgress();
			msg += "\ntag:" + view.getTag();
			return msg;
		}
	}
	
	/**
	 * A non-static inner class, so it can reach the activity and form of the enclosing view.
	 */
	public class EMWebAppInterface {
		
	    /**
	     * Only methods with this annotation can be called from page script on newer Android
	     * versions.
	     */
	    @JavascriptInterface
	    public void surveyResult(String resultValue, String id, String token) {
	    	if (EMCoreConstant.DEBUG) {
	    		String debug = " resultValue: " + resultValue + "\n id: " + id + "\n token: " + token + "";
	    		EMMasterUtil.showMessage(activity, debug);
	    	}
	    	
	    	activity.handleWebResult(resultValue, id, token, form);
	    }
	    
	}
	
	/**
	 * Handles the default action executed by all web surveys
	 */
	public static void handleWebResultDefault(final EMCoreActivity activity, String resultValue, String id, String token, EMTForm form) {
		String message = null;
		// If any of the three values is empty the call counts as an error, and nothing is checked
		// or submitted.
		boolean hasErrorInParameters = TextUtils.isEmpty(resultValue) || TextUtils.isEmpty(id) || TextUtils.isEmpty(token);
		boolean showMessage = true;
		
		if (hasErrorInParameters) {
			message = activity.getResources().getString(R.string.websurvey_error);
		} else {
		
			if (resultValue.equals("COMPLETE") || resultValue.equals("PENDING")) {
				// For example, "COMPLETE" with id equal to the "content_id" value and token equal
				// to the device token stores "1" and shows the completion message.
				boolean contentIdMatches = idMatches(form, id);
				boolean tokenMatches = tokenMatches(activity, token);
				if (contentIdMatches && tokenMatches) {
					EMTFormElement formElement = form.find("result");
					if (formElement != null) { formElement.value = "1"; }
					message = activity.getResources().getString(R.string.websurvey_complete);
				} else {
					EMTFormElement formElement = form.find("result");
					if (formElement != null) { formElement.value = "0"; }
					// Records which check failed, e.g. "contentIdMatches: true; tokenMatches:
					// false". The form is still submitted, with result "0".
					form.errorMsg = "contentIdMatches: " + contentIdMatches + "; tokenMatches: " + tokenMatches;
	    			message = activity.getResources().getString(R.string.websurvey_error);
				}
				submit(activity, form);	    		
	    	} else if (resultValue.equals("CANCEL")) {
	    		// A cancelled survey shows no message; every other branch sets one.
	    		showMessage = false;
			} else if (resultValue.equals("INCOMPLETE")) {
				message = activity.getResources().getString(R.string.websurvey_incomplete);
	    	} else if (resultValue.equals("SCREENOUT") || resultValue.equals("QUOTA")) {
				// Screen-outs and quota limits share one message.
				message = activity.getResources().getString(R.string.websurvey_screenout);
	    	} else {
	    		message = activity.getResources().getString(R.string.websurvey_error);
			}

		}
		
    	if (showMessage) {
    		EMMasterUtil.showMessage(activity, message);
    	}
    	
		// Sync runs after every outcome, including errors and cancels, and is posted to the UI
		// thread.
		activity.runOnUiThread(new Runnable(){
			public void run() {
				EMRestMethods.sync(activity.getUserDevice());
			}
		});

	}

	private static boolean idMatches(EMTForm form, String id) {
		// The id must equal the value of the form's "content_id" element.
		return id.equals(form.find("content_id").value);
	}

	private static boolean tokenMatches(EMCoreActivity activity, String token) {
		// The token must equal the token of the current user device.
		return token.equals(activity.getUserDevice().getToken());
	}
	
	private static void submit(EMCoreActivity activity, EMTForm form) {
		EMRestMethods.submit(activity.getUserDevice(), form);
	}
	
}
