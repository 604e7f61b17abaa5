/* Stand-in for the MRS socket library (outside code). */
package com.nhncorp.mrs.address;

public final class AddressUtil {
	private AddressUtil() {
	}

	public static Address createAddress(String name) {
		if (name == null || name.length() == 0) {
			throw new IllegalArgumentException("empty MRS address");
		}
		return new Address(name);
	}
}
