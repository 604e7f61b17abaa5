/*
 * Receives MRS socket callbacks and routes each incoming message by the transaction id read at
 * byte offset 4. A message whose id a waiting syncCall registered in the work table is handed
 * there to wake that caller; otherwise registered hookers get the first chance to consume it, and
 * the ResponseHandler gets the rest. Delivery failures go to the ResponseHandler with the same id,
 * while errors are only logged.
 */
package com.ixrorio.hsp.nomad.connector;

import com.ixrorio.hsp.util.ByteUtil;
import com.nhncorp.mrs.CallbackHandler;
import com.nhncorp.mrs.MRSError;
import com.nhncorp.mrs.MRSSocket;
import com.nhncorp.mrs.address.Address;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ResponseCallbackHandler implements CallbackHandler {

	private static final Logger logger = Logger.getLogger(ResponseCallbackHandler.class.getSimpleName());

	/**
	 * Synchronous calls are dropped 10000 ms after registration, checked every 2000 ms; both
	 * limits are equal, so the table's keep-alive branch handles every timeout.
	 */
	private static final long MAX_RTT = 10000;
	private static final long KEEP_ALIVE_TIME = 10000;
	private static final long CHECKING_PERIOD = 2000;
	
	private final WorkTable4SynchronousCall workTable = new WorkTable4SynchronousCall(MAX_RTT, KEEP_ALIVE_TIME, CHECKING_PERIOD);
	/**
	 * A TreeMap, so hookers are tried in ascending id order.
	 */
	private final Map<Integer, ResponseHooker> responseHookerMap = new TreeMap<Integer, ResponseHooker>();

	private final ResponseHandler responseHandler;

	public ResponseCallbackHandler(ResponseHandler responseHandler) {
		this.responseHandler = responseHandler;
	}

	public WorkTable4SynchronousCall getWorkTable() {
		return this.workTable;
	}
	
	/**
	 * Keeps the first hooker for an id; a duplicate returns false and does not replace it.
	 */
	public boolean putResponseHooker(int id, ResponseHooker hooker) {
		boolean added;
		if (responseHookerMap.containsKey(id)) {
			added = false;
		} else {
			responseHookerMap.put(id, hooker);
			added = true;
		}
		
		return added;
	}

	@Override
	public void onDeliverFail(MRSSocket mrsSocket, Address destination, byte[] message) {
		if (logger.isLoggable(Level.INFO)) {
			logger.info("onDeliverFail: " + new String(message));
		}
		
			long transactionId = ByteUtil.getLong(message, ConnectionManager.INDEX_TRANSACTION_ID);
			this.responseHandler.onDeliverFail(transactionId, message);
	}

	@Override
	public void onError(MRSSocket mrsSocket, Address destination, MRSError error) {
		if (logger.isLoggable(Level.INFO)) {
			logger.info("onError: ErrorCode = " + error.getErrorCode());
		}
	}

	@Override
	public void onReceived(MRSSocket mrsSocket, Address source, Address destination, byte[] message) {
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("onReceived: " + Arrays.toString(message));
		}
		
			long transactionId = ByteUtil.getLong(message, ConnectionManager.INDEX_TRANSACTION_ID);
			if (logger.isLoggable(Level.FINE)) {
				logger.fine("transactionId = "+transactionId);
			}
			
			// Checking the table first keeps a reply to a waiting syncCall away from hookers and
			// the ResponseHandler.
			if (!workTable.contains(transactionId)) {
				for (ResponseHooker hooker : responseHookerMap.values()) {
					if (hooker.hook(source, message)) {
						return;
					}
				}
				this.responseHandler.onReceived(transactionId, message);
			} else {
				this.workTable.putResponse(transactionId, message);
			}
	}
}
