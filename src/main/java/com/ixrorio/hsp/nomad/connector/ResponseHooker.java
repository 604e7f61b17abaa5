package com.ixrorio.hsp.nomad.connector;

import com.nhncorp.mrs.address.Address;

/**
 * Sees the messages that no synchronous call waits for; true takes the message.
 */
public interface ResponseHooker {
	boolean hook(Address source, byte[] message);
}
