package com.ixrorio.hsp.nomad.connector.android;

import com.ixrorio.hsp.nomad.connector.ResponseHandler;
import com.nhncorp.mrs.IllegalMRSObjectException;
import com.nhncorp.mrs.MRSEnvironment;
import com.nhncorp.mrs.address.AddressDuplicationException;
import com.nhncorp.mrs.config.MRSConfigureException;
import com.nhncorp.mrs.config.MRSINIConfig;

/**
 * The connection manager on Android: no INI file; the relay's front servers come from the
 * launching server and this end's address from the device's UDID. Configuration errors come
 * out as IllegalMRSObjectException.
 */
public class ConnectionManager extends com.ixrorio.hsp.nomad.connector.ConnectionManager {

	private static ConnectionManager instance;

	public static synchronized ConnectionManager getInstance() {
		if (instance == null) {
			instance = new ConnectionManager();
		}
		return instance;
	}

	public synchronized void initialize(String[] mfsAddrs, String mrsAddr, int poolSize, ResponseHandler responseHandler, String udid)
			throws IllegalMRSObjectException, AddressDuplicationException {
		MRSEnvironment.setDefaultConfig(new MRSINIConfig(mfsAddrs, "client/" + udid));
		try {
			super.initialize(mrsAddr, poolSize, responseHandler);
		} catch (MRSConfigureException e) {
			throw new IllegalMRSObjectException(e.getMessage());
		}
	}

	/**
	 * Also opens the socket where an earlier attempt could not, so that a later login reaches a
	 * front server that is back.
	 */
	@Override
	public synchronized void createMRSEnvironment() throws IllegalMRSObjectException, AddressDuplicationException {
		try {
			super.createMRSEnvironment();
			super.openSocket();
		} catch (MRSConfigureException e) {
			throw new IllegalMRSObjectException(e.getMessage());
		}
	}

	@Override
	public synchronized void openSocket() throws IllegalMRSObjectException, AddressDuplicationException {
		try {
			super.openSocket();
		} catch (MRSConfigureException e) {
			throw new IllegalMRSObjectException(e.getMessage());
		}
	}
}
