/*
 * Shows a web page under a top bar in a window without a title. The layout is found by resource
 * name and its views by tag, and the intent's url loads with JavaScript on through a
 * GameWebViewClient. SchemeRequestTask turns an HSPLSP link into an HTTP request carrying the
 * member's ticket and number. It then loads the returned HTML into the same web view, or raises an
 * alert when the request fails.
 */
package com.nhn.ixrorio.nomad.cs.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixrorio.hsp.mhg.impl.MHGContainer;
import com.ixrorio.hsp.mhg.impl.MobileIxrorioImpl;
import com.ixrorio.nomad.connector.NomadConstants;
import com.ixrorio.nomad.util.AlertUtil;
import com.ixrorio.nomad.util.HttpUtil;
import com.ixrorio.nomad.util.Log;

/**
 * A web page of the game or of the customer center: the intent's "url" under its "title".
 */
public class GameWebViewActivity extends Activity {
	private static final String TAG = "GameWebViewActivity";
	private static final String SCHEME = "HSPLSP://";

	ProgressDialog progressDialog = null;
	WebView webView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View layout = getLayoutInflater().inflate(getResources().getIdentifier("nomad_base_webview", "layout", getPackageName()), null);
		setContentView(layout);
		String title = getIntent().getStringExtra("title");
		((TextView) layout.findViewWithTag("nomadTopbarTitle")).setText(title == null ? "" : title);
		layout.findViewWithTag("nomadTopbarClose").setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		webView = (WebView) layout.findViewWithTag("nomadBaseWebView");
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new GameWebViewClient(this));
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	protected void onDestroy() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		webView.destroy();
		super.onDestroy();
	}

	/**
	 * An HSPLSP link: the page at the same address over HTTP, asked for with the member's session
	 * (auth, userNo), shown in the web view.
	 */
	final class SchemeRequestTask extends AsyncTask<String, Void, String> {
		private String pageUrl;

		@Override
		protected String doInBackground(String... urls) {
			try {
				pageUrl = "http://" + urls[0].substring(SCHEME.length());
				MobileIxrorioImpl mobileIxrorio = MHGContainer.getInstance().getMobileIxrorio();
				// The session goes after "?" when the address has no query yet, and after "&"
				// otherwise. The example above gets "&auth=...&userNo=...".
				String session = (pageUrl.indexOf('?') < 0 ? "?" : "&") + "auth=" + mobileIxrorio.getTicket() + "&userNo="
						+ mobileIxrorio.getMemberNo();
				return new HttpUtil().queryRESTurl(pageUrl + session, "get", null, null);
			} catch (Exception e) {
				Log.e(TAG, "scheme request " + urls[0], e);
				// A null result tells onPostExecute to alert instead of loading.
				return null;
			}
		}

		@Override
		protected void onPostExecute(String page) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (page != null) {
				// pageUrl serves as the base URL, so relative links and resources in the HTML
				// resolve against the page's HTTP address.
				webView.loadDataWithBaseURL(pageUrl, page, "text/html", "UTF-8", null);
			} else {
				AlertUtil.openAlert(GameWebViewActivity.this, NomadConstants.ERROR_MSG_SENDDATA);
			}
		}
	}
}
