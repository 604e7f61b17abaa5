/*
 * Build details that the ConnectionManager constructor logs, and the protocol version written into
 * 1.3 request headers and compared by getTransactionIdOffset.
 */
package com.ixrorio.hsp.nomad.connector;

import com.ixrorio.hsp.util.Version;

public class Constants extends Version {

	public static final String VERSION = "1.3";
	public static final String BUILD_NUMBER = "005";
	public static final String BUILD_DATE = "2012.02.23";
	public static final String DESCRIPTION = "ReqGetFriendsEachOther";

	public static final byte NOMAD_VERSION_MAJOR = 1;
	public static final byte NOMAD_VERSION_MINOR = 3;
	public static final short NOMAD_VERSION_PROTOCOL = 0;
}
