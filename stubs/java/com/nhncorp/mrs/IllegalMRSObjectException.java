/* Stand-in for the MRS socket library (outside code): an environment or socket that cannot be used. */
package com.nhncorp.mrs;

public class IllegalMRSObjectException extends Exception {
	private static final long serialVersionUID = 1L;

	public IllegalMRSObjectException() {
		super();
	}

	public IllegalMRSObjectException(String message) {
		super(message);
	}
}
