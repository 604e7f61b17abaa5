/*
 * Shows the page of the intent's webUrl extra, with JavaScript on, under a top bar titled by the
 * title extra. Orientation comes from the screenOrientation extra, falling back to the current
 * request, and the close button finishes the activity.
 */
package com.nhncorp.MOS5RELOAD;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * The promotion pages of cross-game promotion (action ixrorio.hsp.promotionweb): the extra
 * webUrl under the title, in the game's orientation.
 */
public class WebViewControlActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(getIntent().getIntExtra("screenOrientation", getRequestedOrientation()));
		setContentView(R.layout.nomad_base_webview);
		((TextView) findViewById(R.id.nomadTopbarTitle)).setText(getIntent().getStringExtra("title"));
		WebView web = (WebView) findViewById(R.id.nomadBaseWebView);
		web.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps followed links inside this view rather than passing them to
		// another app.
		web.setWebViewClient(new WebViewClient());
		web.loadUrl(getIntent().getStringExtra("webUrl"));
		findViewById(R.id.nomadTopbarClose).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
