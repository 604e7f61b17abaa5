package com.ixrorio.nomad.command;

import android.app.ProgressDialog;
import android.content.Context;
import android.webkit.WebView;

import java.util.HashMap;

/**
 * Handles one command that a web page sends through its URL; true when it was handled.
 */
public interface HspCommandHandler {

	boolean process(Context context, WebView webview, ProgressDialog progress, String url, HashMap<String, Object> dataHolder);
}
