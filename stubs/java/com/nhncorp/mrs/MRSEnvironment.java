/*
 * Stand-in for the MRS socket library (outside code): an environment holds the relay's front
 * servers (MFS), this end's address and the executor that runs socket callbacks. A socket
 * connects to the first front server that answers.
 */
package com.nhncorp.mrs;

import com.nhncorp.mrs.address.AddressDuplicationException;
import com.nhncorp.mrs.config.MRSINIConfig;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class MRSEnvironment {
	private static final int CONNECT_TIMEOUT = 5000;
	private static volatile MRSINIConfig defaultConfig;

	private final MRSINIConfig config;
	private final Executor callbackExecutor;
	private final List<MRSSocket> sockets = new ArrayList<MRSSocket>();

	public MRSEnvironment(MRSINIConfig config, String name, Executor callbackExecutor) {
		this.config = config;
		this.callbackExecutor = callbackExecutor;
	}

	/** The settings that getDefaultEnvironment uses where no INI file is read. */
	public static void setDefaultConfig(MRSINIConfig config) {
		defaultConfig = config;
	}

	public static MRSEnvironment getDefaultEnvironment(Executor callbackExecutor) {
		return new MRSEnvironment(defaultConfig, "default", callbackExecutor);
	}

	/** Returns null when no front server can be reached. */
	public synchronized MRSSocket createSocket() throws AddressDuplicationException {
		if (config == null) {
			return null;
		}
		for (MRSSocket s : sockets) {
			if (!s.isClosed() && s.getAddress().equals(config.getAddress())) {
				throw new AddressDuplicationException(config.getAddress());
			}
		}
		for (String mfs : config.getMfsAddresses()) {
			int colon = mfs.lastIndexOf(':');
			try {
				Socket tcp = new Socket();
				tcp.connect(new InetSocketAddress(mfs.substring(0, colon).trim(), Integer.parseInt(mfs.substring(colon + 1).trim())), CONNECT_TIMEOUT);
				MRSSocket socket = new MRSSocket(tcp, config.getAddress(), callbackExecutor);
				sockets.add(socket);
				return socket;
			} catch (IOException | RuntimeException e) {
				// try the next front server
			}
		}
		return null;
	}

	public synchronized void shutdown() {
		for (MRSSocket s : sockets) {
			s.close();
		}
		sockets.clear();
	}

	public void shutdownNow() {
		shutdown();
	}
}
