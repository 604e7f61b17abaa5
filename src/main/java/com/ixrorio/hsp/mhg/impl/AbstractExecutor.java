package com.ixrorio.hsp.mhg.impl;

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
}
