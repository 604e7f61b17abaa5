/* Stand-in for the MRS socket library (outside code): events of a socket, run on the callback executor. */
package com.nhncorp.mrs;

import com.nhncorp.mrs.address.Address;

public interface CallbackHandler {
	void onDeliverFail(MRSSocket socket, Address destination, byte[] message);

	void onError(MRSSocket socket, Address destination, MRSError error);

	void onReceived(MRSSocket socket, Address source, Address destination, byte[] message);
}
