/* Stand-in for the MRS socket library (outside code): the name of an endpoint on the relay. */
package com.nhncorp.mrs.address;

public final class Address {
	private final String name;

	public Address(String name) {
		this.name = name;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Address && ((Address) o).name.equals(name);
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}

	@Override
	public String toString() {
		return name;
	}
}
