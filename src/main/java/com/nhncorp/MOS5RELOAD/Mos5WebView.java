/*
 * Shows the page at Mos5Activity.m_downloadUrl in a WebView with JavaScript enabled. The close
 * button and the back key both finish this activity and then end the whole process with
 * System.exit. Other keys get the default handling, and activity results are only logged.
 */
package com.nhncorp.MOS5RELOAD;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

public class Mos5WebView extends Activity { 
	 WebView wv;
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);		
	
			requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
			setContentView(R.layout.nomad_base_webview);
			wv = (WebView)findViewById(R.id.nomadBaseWebView); 
	
			WebSettings settings = wv.getSettings();
			settings.setJavaScriptEnabled(true); 
	
			// Setting a plain WebViewClient keeps link navigation inside this WebView instead of
			// handing it to an external browser.
			wv.setWebViewClient(new WebViewClient());		
			wv.loadUrl(Mos5Activity.m_downloadUrl);	
	
			ImageButton closeButton = (ImageButton)findViewById(R.id.nomadTopbarClose);
			closeButton.setOnClickListener(MyClickListener);
			 
		}
	    private View.OnClickListener MyClickListener = new View.OnClickListener(){        
	        @Override
	        public void onClick(View v) { 
			Mos5WebView.this.finish();			
			System.exit(0);
			Log.i("KEY","------- MyClickListener ------- ");
			}
	    };
 
	    @Override 
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	    	boolean value = false;
			Log.i("Cycle", " - Mos5WebView onKeyDown - " );

			    	// Back is consumed and ends the process; every other key falls through to the
			    	// default handling.
			    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		   Mos5WebView.this.finish();		
    		   System.exit(0);
            	    value = true;

    	    }  	    
	        else 
	        {
	        	value = super.onKeyDown(keyCode, event);
            }
	        return value;
	    }	  
	    
	    

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data); 
			// The result is only logged; nothing else acts on it.
			Log.i("KEY","onActivityResult "+requestCode+ "resultCode "+resultCode + " data "+data);
			
		}		
}
