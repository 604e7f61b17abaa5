/*
 * Stand-in for the MRS socket library (outside code): a connection to a front server. A reader
 * thread hands each frame to the callback handler on the environment's executor; a send that
 * cannot be written is reported as a delivery failure.
 */
package com.nhncorp.mrs;

import com.nhncorp.mrs.address.Address;
import com.nhncorp.mrs.address.AddressUtil;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.Executor;

public class MRSSocket {
	private final Socket tcp;
	private final String address;
	private final Executor executor;
	private final OutputStream out;
	private volatile CallbackHandler handler;
	private volatile boolean closed;

	MRSSocket(Socket tcp, String address, Executor executor) throws IOException {
		this.tcp = tcp;
		this.address = address;
		this.executor = executor;
		this.out = tcp.getOutputStream();
		new Frame(Frame.HELLO, address, "", new byte[0]).writeTo(out);
		Thread reader = new Thread(this::readLoop, "MRS reader " + address);
		reader.setDaemon(true);
		reader.start();
	}

	String getAddress() {
		return address;
	}

	boolean isClosed() {
		return closed;
	}

	public void setCallbackHandler(CallbackHandler handler) {
		this.handler = handler;
	}

	/** Returns false when the message could not be written; the handler then hears of it. */
	public boolean send(final Address destination, final byte[] message) {
		try {
			synchronized (out) {
				if (closed) {
					throw new IOException("socket closed");
				}
				new Frame(Frame.DATA, address, destination.toString(), message).writeTo(out);
			}
			return true;
		} catch (IOException e) {
			dispatch(new Runnable() {
				public void run() {
					handler.onDeliverFail(MRSSocket.this, destination, message);
					handler.onError(MRSSocket.this, destination, new MRSError(MRSError.CONNECTION_LOST));
				}
			});
			return false;
		}
	}

	public void close() {
		closed = true;
		try {
			tcp.close();
		} catch (IOException e) {
			// already closed
		}
	}

	private void readLoop() {
		try {
			DataInputStream in = new DataInputStream(new BufferedInputStream(tcp.getInputStream()));
			while (!closed) {
				final Frame f = Frame.readFrom(in);
				final Address source = AddressUtil.createAddress(f.source);
				final Address destination = AddressUtil.createAddress(f.destination);
				dispatch(new Runnable() {
					public void run() {
						if (f.kind == Frame.DELIVER_FAIL) {
							handler.onDeliverFail(MRSSocket.this, source, f.payload);
						} else {
							handler.onReceived(MRSSocket.this, source, destination, f.payload);
						}
					}
				});
			}
		} catch (IOException e) {
			if (!closed) {
				closed = true;
				dispatch(new Runnable() {
					public void run() {
						handler.onError(MRSSocket.this, null, new MRSError(MRSError.CONNECTION_LOST));
					}
				});
			}
		}
	}

	private void dispatch(Runnable r) {
		if (handler != null) {
			executor.execute(r);
		}
	}
}
