package com.nhn.ixrorio.nomad.cs.activity;

import android.app.ProgressDialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixrorio.nomad.util.Log;
import com.ixrorio.nomad.util.StringUtil;

/**
 * WebView의 Client Callback을 담당하는 구현체.
 */
final class GameWebViewClient extends WebViewClient {

    /**
     * Owning activity: its progressDialog field is read and replaced here, and SchemeRequestTask
     * instances are created from it, so it must be non-null.
     */
    private GameWebViewActivity activity;

    GameWebViewClient(GameWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean result = false;
        if (url.toUpperCase().startsWith("HSPLSP://")) {
            try {
                // A dialog that is already visible is reused rather than stacked, so repeated
                // scheme taps share one dialog.
                if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                } else {
                    try {
                        activity.progressDialog = ProgressDialog.show(activity, "Please wait...", StringUtil
                            .getFormatString(activity.getApplicationContext(),
                                "nomad_gameplus_msg_progress_load"), true, true);
                    } catch (Exception e) {
                    }
                }

                // SchemeRequestTask is an inner class, so it is created through the activity
                // instance; any exception here is only logged.
                activity.new SchemeRequestTask().execute(url);
            } catch (Exception e) {
                Log.e("GameWebViewActivity", e.getLocalizedMessage(), e);
            }
            // the scheme URL is always consumed, even if handling it failed
            result = true;
        }

        return result;
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

        // The isShowing guard means a page finishing or failing without a pending scheme request
        // has nothing to dismiss.
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {

            try {

                activity.progressDialog.dismiss();
            } catch (Exception e) {
            }
        }
        Log.e("GameWebViewActivity", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> error!!!!" + errorCode + "::" +
            description + "::" + failingUrl);
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            try {
                activity.progressDialog.dismiss();
            } catch (Exception e) {
            }
        }
    }
}
