/* Stand-in for the MRS socket library (outside code): a configuration that cannot be read. */
package com.nhncorp.mrs.config;

public class MRSConfigureException extends Exception {
	private static final long serialVersionUID = 1L;

	public MRSConfigureException(String message) {
		super(message);
	}
}
