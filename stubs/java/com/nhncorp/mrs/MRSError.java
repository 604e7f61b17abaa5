/* Stand-in for the MRS socket library (outside code): what went wrong on a socket. */
package com.nhncorp.mrs;

public class MRSError {
	/** The connection to the front server is lost or could not be made. */
	public static final int CONNECTION_LOST = 1;

	private final int errorCode;

	public MRSError(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
