package com.ixrorio.hsp.mhg.impl;

import android.app.Activity;

/**
 * A piece of SDK work for the worker threads: its request and the caller's context.
 */
public abstract class AbstractExecutor implements Runnable {
	protected final Object request;
	protected final Object context;

	protected AbstractExecutor(Object request, Object context) {
		this.request = request;
		this.context = context;
	}

	public abstract void run();

	/** Runs r on the UI thread where the context is an Activity, else at once. */
	protected static void onUiThread(Object context, Runnable r) {
		if (context instanceof Activity) {
			((Activity) context).runOnUiThread(r);
		} else {
			r.run();
		}
	}

	protected void onUiThread(Runnable r) {
		onUiThread(context, r);
	}
}
