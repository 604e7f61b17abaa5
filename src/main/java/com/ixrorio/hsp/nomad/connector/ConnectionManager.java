/*
 * Holds one MRS environment and socket that send request packets to a single configured address,
 * with replies routed through a ResponseCallbackHandler to the caller's ResponseHandler. An
 * initialize overload must run first: it parses the address, builds the callback thread pool and
 * handler, then creates the environment and opens the socket. syncCall then blocks for the reply
 * matching the packet's transaction id, asyncCall sends without waiting, and either one rebuilds a
 * missing environment. makeHeader stamps request headers with an id from ByteUtil.getUUID plus
 * member and certificate data from the ResponseHandler, and an optional Timer sends heartbeats
 * through asyncCall.
 */
package com.ixrorio.hsp.nomad.connector;

import XDR.XDRException;

import com.ixrorio.hsp.util.ByteUtil;
import com.ixrorio.hsp.xdr.nomad_1_1.request.ReqHeader;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqHeartBeat;
import com.nhncorp.mrs.IllegalMRSObjectException;
import com.nhncorp.mrs.MRSEnvironment;
import com.nhncorp.mrs.MRSSocket;
import com.nhncorp.mrs.address.Address;
import com.nhncorp.mrs.address.AddressDuplicationException;
import com.nhncorp.mrs.address.AddressUtil;
import com.nhncorp.mrs.config.MRSConfigureException;
import com.nhncorp.mrs.config.MRSINIConfig;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ConnectionManager {

	private static final Logger logger = Logger.getLogger(ConnectionManager.class.getSimpleName());

	private static final String MRS_NAME = "MRS4NOMAD_CONNECTOR";
	/**
	 * Heartbeat period in milliseconds, 120000 ms or two minutes, used as both the first delay and
	 * the repeat interval.
	 */
	private static final int DEFAULT_HEART_BEAT_PERIOD = 120000;


	/**
	 * Byte offsets into a packet header: the long transaction id fills bytes 4 to 11, the member
	 * number 12 to 19, and cert data starts at 20.
	 */
	static final int INDEX_TRANSACTION_ID = 4;
	static final int INDEX_MEMBER_NO = 12;
	static final int INDEX_CERT_DATA = 20;

	private MRSEnvironment env;
	private MRSSocket socket;
	
	/**
	 * Set by the first initialize call and never cleared, so later initialize calls are ignored
	 * even with different arguments.
	 */
	private boolean initialized;

	private Address nomadMRSAddress;
	private NomadThreadPoolExecutor callbackExecutor;
	private ResponseCallbackHandler callbackHandler;
	private ResponseHandler responseHandler;
	private Timer heartBeatTimer;
	private TimerTask task;

	private static ConnectionManager instance;

	public static synchronized ConnectionManager getInstance() {
		if (instance == null) {
			instance = new ConnectionManager();
		}
		return instance;	
	}
	
	public ConnectionManager() {
		if (logger.isLoggable(Level.INFO)) {
			logger.info("VERSION = "+Constants.VERSION);
			logger.info("BUILD_NUMBER = "+Constants.BUILD_NUMBER);
			logger.info("BUILD_DATE = "+Constants.BUILD_DATE);
			logger.info("DESCRIPTION = "+Constants.DESCRIPTION);
		}
	}

	/**
	 * The overloads differ only in how the callback pool is sized and whether an INI file is
	 * given; each does its work only while the manager is uninitialized.
	 */
	public synchronized void initialize(String mrsAddress, int poolSize, ResponseHandler responseHandler)
			throws IllegalMRSObjectException, AddressDuplicationException, MRSConfigureException {
		if (initialized == false) {
			this.nomadMRSAddress = AddressUtil.createAddress(mrsAddress);
			
			this.callbackExecutor = new NomadThreadPoolExecutor(poolSize);
			
			this.responseHandler = responseHandler;
			this.callbackHandler = new ResponseCallbackHandler(responseHandler);
			// The flag is set before creating the environment because createMRSEnvironment refuses
			// to run otherwise; if creation then throws, the manager stays initialized with no
			// environment, and syncCall or asyncCall retry the creation later.
			this.initialized = true;
			
			createMRSEnvironment();
		}
	}

	public synchronized void initialize(String mrsAddress, int corePoolSize, long keepAliveTime, ResponseHandler responseHandler)
			throws IllegalMRSObjectException, AddressDuplicationException, MRSConfigureException {
		if (initialized == false) {
			this.nomadMRSAddress = AddressUtil.createAddress(mrsAddress);

			this.callbackExecutor = new NomadThreadPoolExecutor(corePoolSize, keepAliveTime);
			
			this.responseHandler = responseHandler;
			this.callbackHandler = new ResponseCallbackHandler(responseHandler);
			this.initialized = true;
			
			createMRSEnvironment();
		}
	}

	public synchronized void initialize(String mrsAddress, int corePoolSize, int maxPoolSize, long keepAliveTime, int queueSize, ResponseHandler responseHandler)
			throws AddressDuplicationException, IllegalMRSObjectException, MRSConfigureException {
		
		if (initialized == false) {
			this.nomadMRSAddress = AddressUtil.createAddress(mrsAddress);

			this.callbackExecutor =	new NomadThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime, queueSize);
			
			this.responseHandler = responseHandler;
			this.callbackHandler = new ResponseCallbackHandler(responseHandler);
			this.initialized = true;
			
			createMRSEnvironment();
		}
	}

	public synchronized void initialize(String mrsAddress, int poolSize, ResponseHandler responseHandler, File file)
			throws IllegalMRSObjectException, AddressDuplicationException, MRSConfigureException {
		if (initialized == false) {
			this.nomadMRSAddress = AddressUtil.createAddress(mrsAddress);
			
			this.callbackExecutor = new NomadThreadPoolExecutor(poolSize);
			
			this.responseHandler = responseHandler;
			this.callbackHandler = new ResponseCallbackHandler(responseHandler);
			this.initialized = true;
			
			createMRSEnvironment(file);
		}
	}

	public synchronized void initialize(String mrsAddress, int corePoolSize, long keepAliveTime, ResponseHandler responseHandler, File file)
			throws IllegalMRSObjectException, AddressDuplicationException, MRSConfigureException {
		
		if (initialized == false) {
			this.nomadMRSAddress = AddressUtil.createAddress(mrsAddress);
	
			this.callbackExecutor = new NomadThreadPoolExecutor(corePoolSize, keepAliveTime);
			
			this.responseHandler = responseHandler;
			this.callbackHandler = new ResponseCallbackHandler(responseHandler);
			this.initialized = true;
			
			createMRSEnvironment(file);
		}
	}

	public synchronized void initialize(String mrsAddress, int corePoolSize, int maxPoolSize, long keepAliveTime, int queueSize, ResponseHandler responseHandler, File file)
			throws AddressDuplicationException, IllegalMRSObjectException, MRSConfigureException {
		
		if (initialized == false) {
			this.nomadMRSAddress = AddressUtil.createAddress(mrsAddress);
			
			this.callbackExecutor =	new NomadThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime, queueSize);
			
			this.responseHandler = responseHandler;
			this.callbackHandler = new ResponseCallbackHandler(responseHandler);
			this.initialized = true;
			
			createMRSEnvironment(file);
		}
	}
	
	public boolean isInitialized() {
		return initialized;
	}
	
	/**
	 * Builds the environment once, handing it the callback executor, then opens the socket; a call
	 * while an environment exists does nothing.
	 */
	public synchronized void createMRSEnvironment() throws IllegalMRSObjectException, AddressDuplicationException, MRSConfigureException {
		if (initialized == false) {
			throw new IllegalMRSObjectException();
		}
		
		if (this.env == null) {
			// The relative name resolves against the process working directory; without the file
			// the library's default environment is used.
			File file = new File("MRSConnector.ini");
			if (file.exists()) {
				MRSINIConfig config = new MRSINIConfig(file);
				this.env = new MRSEnvironment(config, ConnectionManager.MRS_NAME, this.callbackExecutor);
			} else {
				this.env = MRSEnvironment.getDefaultEnvironment(this.callbackExecutor);
			}
			openSocket();
		}
	}
	
	public synchronized void createMRSEnvironment(File file) throws IllegalMRSObjectException, AddressDuplicationException, MRSConfigureException {
		if (initialized == false) {
			throw new IllegalMRSObjectException();
		}
		
		// Unlike the no-argument form there is no fallback to the default environment.
		if (this.env == null) {
			MRSINIConfig config = new MRSINIConfig(file);
			this.env = new MRSEnvironment(config, ConnectionManager.MRS_NAME, this.callbackExecutor);
			openSocket();
		}
	}

	/**
	 * Closes the socket before shutting the environment down; afterwards syncCall or asyncCall
	 * build a new one, since initialized stays true.
	 */
	public synchronized void destroyMRSEnvironment() {
		if (this.env != null) {
			closeSocket();
			this.env.shutdownNow();
			this.env = null;
			
			if (logger.isLoggable(Level.INFO)) {
				logger.info("MRSEnvironment is destroyed");
			}
		}
	}

	public synchronized void openSocket() throws IllegalMRSObjectException,
			AddressDuplicationException, MRSConfigureException {

		// createMRSEnvironment calls back into openSocket once env is set; the reentrant monitor
		// allows this nesting.
		if (this.env == null) {
			createMRSEnvironment();
		}
		if (this.socket == null) {
			this.socket = this.env.createSocket();

			if (logger.isLoggable(Level.INFO)) {
				logger.info("MRS Socket is created.");
			}
			
			if (this.socket == null) {
				logger.severe("Can't initialize socket.");
				throw new IllegalMRSObjectException();
			}

			this.socket.setCallbackHandler(callbackHandler);
		}
	}

	public synchronized void closeSocket() {
		if (this.socket != null) {
			this.socket.close();
		}
		this.socket = null;
	}

	/**
	 * Reads the game and member numbers once, so later changes in the ResponseHandler reach the
	 * heartbeat only after a restart; initialize must have set the ResponseHandler.
	 */
	public synchronized void startHeartBeatTask() {
		if (task != null) {
			stopHeartBeatTask();
		}
		
		task = new HeartBeatTimerTask(this, responseHandler.getGameNo(), responseHandler.getMemberNo());

		heartBeatTimer = new Timer();
		heartBeatTimer.schedule(task, DEFAULT_HEART_BEAT_PERIOD, DEFAULT_HEART_BEAT_PERIOD);
	}
	
	/**
	 * Period is in seconds: 30 gives a first heartbeat after 30000 ms and then one every 30000 ms.
	 */
	public synchronized void startHeartBeatTask(long period) {
		// Any running heartbeat is stopped before the argument check, so a bad period leaves none
		// running.
		if (task != null) {
			stopHeartBeatTask();
		}
		
		if (period <= 0) {
			throw new IllegalArgumentException();
		}

		task = new HeartBeatTimerTask(this, responseHandler.getGameNo(), responseHandler.getMemberNo());

		heartBeatTimer = new Timer();
		heartBeatTimer.schedule(task, period * 1000, 1000 * period);
	}

	public synchronized void stopHeartBeatTask() {
		if (task != null) {
			heartBeatTimer.cancel();
			heartBeatTimer = null;
			task = null;
		}
	}
	
	public NomadThreadPoolExecutor getCallbackExecutor() {
		return callbackExecutor;
	}

	public ResponseCallbackHandler getCallbackHandler() {
		return callbackHandler;
	}

	public ResponseHandler getResponseHandler() {
		return responseHandler;
	}
	
	/**
	 * Blocks until the reply with the same transaction id arrives or the work table's sweep gives
	 * up, then returns the reply bytes; returns null when the environment cannot be built, no
	 * socket exists, or no reply was stored before the wait ended. The message must already carry
	 * its id at the offset getTransactionIdOffset picks, as makeHeader arranges. The method is not
	 * synchronized as a whole, so several callers can wait at once.
	 */
	public byte[] syncCall(byte[] message) {
		if (env == null) {
			try {
				createMRSEnvironment();
			} catch (IllegalMRSObjectException e) {
				logger.log(Level.SEVERE, e.getMessage(), e);
				return null;
			} catch (AddressDuplicationException e) {
				logger.log(Level.SEVERE, "AddressDuplicationException");
				return null;
			} catch (MRSConfigureException e) {
				logger.log(Level.SEVERE, e.getMessage(), e);
				return null;
			}
		}
		
		// A private lock per call lets each waiter be woken alone by putResponse or the timeout
		// sweep.
		Object lock = new Object();
		WorkTable4SynchronousCall.Work work = new WorkTable4SynchronousCall.Work(lock);
		
		// Holding the lock while registering and sending means a fast reply's notify cannot run
		// until lock.wait releases it, so the wakeup is not lost.
		synchronized (lock) {
			if (logger.isLoggable(Level.FINE)) {
				logger.fine("request packet length = "+message.length);
			}
			// The transaction id is read at the offset of this message's own header version.
			callbackHandler.getWorkTable().putRequest(ByteUtil.getLong(message, getTransactionIdOffset(message)), work);
			
			// The manager's monitor keeps a concurrent closeSocket from replacing the socket
			// during the send.
			synchronized (this) {
				if (socket != null) {
					socket.send(nomadMRSAddress, message);
				} else {
					return null;
				}
			}
			
			try {
				// There is no timeout here: with ResponseCallbackHandler's limits the sweep
				// notifies about 10 to 12 seconds after registration, leaving the response null.
				lock.wait();
				if (work.getResponse() != null) {
					if (logger.isLoggable(Level.FINE)) {
						logger.fine("response packet length = "+work.getResponse().length);
					}
				} else {
					if (logger.isLoggable(Level.INFO)) {
						logger.info("Timeout is occured.");
					}
				}
			} catch (InterruptedException e) {
				logger.log(Level.SEVERE, e.getMessage(), e);
			}
		}
		
		return work.getResponse();
	}
	
	/**
	 * Sends without registering in the work table, so any reply goes to hookers or
	 * ResponseHandler.onReceived; returns false only when the environment or socket is
	 * unavailable.
	 */
	public synchronized boolean asyncCall(byte[] message) {
		if (env == null) {
			try {
				createMRSEnvironment();
			} catch (IllegalMRSObjectException e) {
				logger.log(Level.SEVERE, "Fail to create MRSEnvironment.", e);
				return false;
			} catch (AddressDuplicationException e) {
				logger.log(Level.SEVERE, "AddressDuplicationException");
				return false;
			} catch (MRSConfigureException e) {
				e.printStackTrace();
				return false;
			}
		}
		
		if (socket == null) {
			return false;
		}
		socket.send(nomadMRSAddress, message);
		
		return true;
	}

	// The 1.3 request header begins with its version, and places the transaction id after it.
	private int getTransactionIdOffset(byte[] message) {
		// Reads the ints at offsets 4 and 8; only when they equal the major and minor version
		// constants, 1 and 3, is the id taken at 16, otherwise at 4.
		return ByteUtil.getInt(message, 4) == Constants.NOMAD_VERSION_MAJOR && ByteUtil.getInt(message, 8) == Constants.NOMAD_VERSION_MINOR ? 16 : INDEX_TRANSACTION_ID;
	}


	/**
	 * Runs on the heartbeat Timer's thread, building a heartbeat request from the captured numbers
	 * and sending it with asyncCall, so no reply is awaited.
	 */
	private static class HeartBeatTimerTask extends TimerTask {
		ConnectionManager parent;
		int gameNo;
		long memberNo;

		HeartBeatTimerTask(ConnectionManager parent, int gameNo, long memberNo) {
			this.parent = parent;
			this.gameNo = gameNo;
			this.memberNo = memberNo;
		}

		@Override
		public void run() {
			ReqHeartBeat req = new ReqHeartBeat();
			this.parent.makeHeader(req.header, this.memberNo);
			req.gameNo = this.gameNo;

			// Serialization failures are caught and logged here, so the Timer keeps its schedule
			// for the next run.
			try {
				parent.asyncCall(req.Save());
			} catch (IOException e) {
				ConnectionManager.logger.log(Level.SEVERE, e.getMessage(), e);
			} catch (XDRException e) {
				ConnectionManager.logger.log(Level.SEVERE, e.getMessage(), e);
			}
		}
	}

	/**
	 * Every makeHeader sets a fresh transaction id. syncCall finds it at offset 4 for 1.1 and 1.2,
	 * offset 16 for 1.3.
	 */
	public long makeHeader(ReqHeader header, long memberNo) {
		header.transactionId = ByteUtil.getUUID();
		header.memberNo = memberNo;
		header.certData = responseHandler.getCertData();

		return header.transactionId;
	}

	/**
	 * Takes the member number from the ResponseHandler at call time; the returned id lets the
	 * caller match the reply later handed to ResponseHandler.onReceived.
	 */
	public long makeHeader(ReqHeader header) {
		header.transactionId = ByteUtil.getUUID();
		header.memberNo = responseHandler.getMemberNo();
		header.certData = responseHandler.getCertData();

		return header.transactionId;
	}
	
	public long makeHeader(com.ixrorio.hsp.xdr.nomad_1_2.request.ReqHeader header, long memberNo) {
		header.transactionId = ByteUtil.getUUID();
		header.memberNo = memberNo;
		header.certData = responseHandler.getCertData();

		return header.transactionId;
	}

	public long makeHeader(com.ixrorio.hsp.xdr.nomad_1_2.request.ReqHeader header) {
		header.transactionId = ByteUtil.getUUID();
		header.memberNo = responseHandler.getMemberNo();
		header.certData = responseHandler.getCertData();
		
		return header.transactionId;
	}

	/**
	 * The 1.3 header also carries the game number and the version fields that
	 * getTransactionIdOffset checks, and takes the cert data as its auth ticket.
	 */
	public long makeHeader(com.ixrorio.hsp.xdr.nomad_1_3.request.ReqHeader header, long memberNo) {
		header.transactionId = ByteUtil.getUUID();
		header.memberNo = memberNo;
		header.gameNo = responseHandler.getGameNo();
		header.authTicket = responseHandler.getCertData();
		header.verMajor = Constants.NOMAD_VERSION_MAJOR;
		header.verMinor = Constants.NOMAD_VERSION_MINOR;
		header.verProtocol = Constants.NOMAD_VERSION_PROTOCOL;

		return header.transactionId;
	}

	public long makeHeader(com.ixrorio.hsp.xdr.nomad_1_3.request.ReqHeader header) {
		header.transactionId = ByteUtil.getUUID();
		header.memberNo = responseHandler.getMemberNo();
		header.gameNo = responseHandler.getGameNo();
		header.authTicket = responseHandler.getCertData();
		header.verMajor = Constants.NOMAD_VERSION_MAJOR;
		header.verMinor = Constants.NOMAD_VERSION_MINOR;
		header.verProtocol = Constants.NOMAD_VERSION_PROTOCOL;

		return header.transactionId;
	}

	@Override
	protected void finalize() throws Throwable {
		if (env != null) {
			env.shutdown();
		}
		super.finalize();
	}

}
