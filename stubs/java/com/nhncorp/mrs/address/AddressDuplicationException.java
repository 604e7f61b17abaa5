/* Stand-in for the MRS socket library (outside code): an address already has a socket. */
package com.nhncorp.mrs.address;

public class AddressDuplicationException extends Exception {
	private static final long serialVersionUID = 1L;

	public AddressDuplicationException(String message) {
		super(message);
	}
}
