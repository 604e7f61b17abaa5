package com.ixrorio.hsp.nomad.connector;

/**
 * The session's side of the NOMAD connection: who is signed in, and what arrives that no call
 * waits for.
 */
public interface ResponseHandler {
	/** A message no synchronous call or hooker took. */
	void onReceived(long transactionId, byte[] message);

	/** A request the relay could not deliver. */
	void onDeliverFail(long transactionId, byte[] message);

	int getGameNo();

	long getMemberNo();

	/** The member's ticket, sent in every request header. */
	String getCertData();

	int getMemberAge();
}
