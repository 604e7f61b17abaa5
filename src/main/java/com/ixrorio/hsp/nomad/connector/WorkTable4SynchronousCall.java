/*
 * Pairs synchronous requests with their replies: syncCall registers a Work under a transaction id
 * and waits on its lock, putResponse removes the entry, stores the reply and notifies that lock,
 * and a daemon timer task sweeps the map every checking period. The sweep notifies and drops
 * entries that have waited too long, leaving their response null. The ConcurrentHashMap lets the
 * sweep, the receive callback and callers use the map at the same time without a shared lock.
 */
package com.ixrorio.hsp.nomad.connector;

import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class WorkTable4SynchronousCall {

	private static final Logger logger = Logger.getLogger(WorkTable4SynchronousCall.class.getSimpleName());

	private final Map<Long, Work> workMap = new ConcurrentHashMap<Long, Work>();
	private final Timer timeoutManager = new Timer(true);
	private final TimerTask task;

	public WorkTable4SynchronousCall(long maxRTT, long keepAliveTime, long checkingPeriod) {
		task = new TimeOutTimerTask(workMap, maxRTT, keepAliveTime);
		// The sweep runs for the life of the table, on a daemon thread that does not keep the
		// process alive.
		timeoutManager.scheduleAtFixedRate(task, checkingPeriod, checkingPeriod);
	}

	public void putRequest(long requestId, Work work) {
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("putRequest: requestId = "+requestId);
		}
		workMap.put(requestId, work);
		if (logger.isLoggable(Level.FINEST)) {
			logger.finest("workMap add = "+requestId);
			logger.finest("workMap = "+workMap.keySet());
		}
	}

	public void putResponse(long requestId, byte[] response) {
		// Removing the entry before notifying keeps the timeout sweep from seeing it again. The
		// sweep may have removed it already, and then its caller was woken without a response.
		Work work = workMap.remove(requestId);
		if (work == null) {
			return;
		}
		// Setting the response before notifying under the same lock makes it visible to the
		// waiter, which re-acquires that lock when it wakes.
		work.setResponse(response);
		
		if (logger.isLoggable(Level.FINEST)) {
			logger.finest("putResponse: requestId = "+requestId);
		}

		synchronized (work.lock) {
			work.lock.notify();
		}
		
		if (logger.isLoggable(Level.FINEST)) {
			logger.finest("workMap remove = "+requestId);
			logger.finest("workMap = "+workMap.keySet());
		}
	}

	public boolean contains(long requestId) {
		if (logger.isLoggable(Level.FINEST)) {
			logger.finest(requestId +" is contained workMap?");
			logger.finest("workMap = "+workMap.keySet());
		}
		
		return workMap.containsKey(requestId);
	}

	/**
	 * One waiting call: the caller's lock to notify and the time it was created, which the sweep
	 * ages.
	 */
	public static class Work {

		private final Object lock;
		private final long requestTime;
		private byte[] response;


		public Work(Object lock) {
			this.lock = lock;
			this.requestTime = System.currentTimeMillis();
		}

		public long getRequestTime() {
			return this.requestTime;
		}

		public byte[] getResponse() {
			return response;
		}

		public void setResponse(byte[] response) {
			this.response = response;
		}
	}


	private static class TimeOutTimerTask extends TimerTask {

		Map<Long, Work> workMap;
		long maxRTT;
		long keepAliveTime;

		TimeOutTimerTask(Map<Long, Work> workMap, long maxRTT, long keepAliveTime) {
			// Equal limits are allowed, as ResponseCallbackHandler uses.
			if (maxRTT > keepAliveTime) {
				throw new IllegalArgumentException();
			}

			this.workMap = workMap;
			this.maxRTT = maxRTT;
			this.keepAliveTime = keepAliveTime;
		}

		@Override
		public void run() {
			// Cutoffs are computed once per sweep. With both limits 10000 and a 2000 ms period, an
			// entry created at 0 is not older than the cutoff at the 10000 sweep (0 < 0 fails),
			// and is notified and removed at the 12000 sweep.
			long maxRTTTimeOut = System.currentTimeMillis() - this.maxRTT;
			long keepAliveTimeOut = System.currentTimeMillis() - this.keepAliveTime;

			for (Iterator<Map.Entry<Long, Work>> iter = workMap.entrySet().iterator(); iter.hasNext();) {
				Map.Entry<Long, Work> entry = iter.next();
				if (entry.getValue().getRequestTime() < keepAliveTimeOut) {
					if (WorkTable4SynchronousCall.logger.isLoggable(Level.INFO)) {
						WorkTable4SynchronousCall.logger.info("Keep alive timed out: "+entry.getKey());
					}
					synchronized (entry.getValue().lock) {
						entry.getValue().lock.notify();
					}
					iter.remove();
				} else if (entry.getValue().getRequestTime() < maxRTTTimeOut) {
					if (entry.getValue().getResponse() == null) {
						if (WorkTable4SynchronousCall.logger.isLoggable(Level.INFO)) {
							WorkTable4SynchronousCall.logger.info("RTT timed out: "+entry.getKey());
						}
						synchronized (entry.getValue().lock) {
							entry.getValue().lock.notify();
						}
						iter.remove();
					}
				}
			}
		}
	}
}
