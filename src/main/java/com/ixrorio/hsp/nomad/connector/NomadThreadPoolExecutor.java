/*
 * Configures a ThreadPoolExecutor whose threads are daemons named nomad-<pool>-<thread>, with
 * keep-alive in milliseconds and a bounded LinkedBlockingQueue. The shorter constructors set the
 * maximum pool size equal to the core size and use a queue of Integer.MAX_VALUE.
 */
package com.ixrorio.hsp.nomad.connector;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The SDK's worker threads: named daemon threads, keep-alive times in milliseconds.
 */
public class NomadThreadPoolExecutor extends ThreadPoolExecutor {
	/**
	 * This counter is static and shared by all pools, so the second pool created gets the prefix
	 * nomad-2-.
	 */
	private static final AtomicInteger poolNumber = new AtomicInteger();

	public NomadThreadPoolExecutor(int poolSize) {
		this(poolSize, poolSize, 0L, Integer.MAX_VALUE);
	}

	public NomadThreadPoolExecutor(int corePoolSize, long keepAliveTime) {
		this(corePoolSize, corePoolSize, keepAliveTime, Integer.MAX_VALUE);
	}

	public NomadThreadPoolExecutor(int corePoolSize, int maxPoolSize, long keepAliveTime, int queueSize) {
		super(corePoolSize, maxPoolSize, keepAliveTime, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(queueSize),
				new Factory("nomad-" + poolNumber.incrementAndGet() + "-"));
	}

	private static class Factory implements ThreadFactory {
		private final String prefix;
		private final AtomicInteger threadNumber = new AtomicInteger();

		Factory(String prefix) {
			this.prefix = prefix;
		}

		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, prefix + threadNumber.incrementAndGet());
			// Daemon threads do not keep the JVM running once other threads end.
			t.setDaemon(true);
			return t;
		}
	}
}
