package com.ixrorio.nomad.connector;

/**
 * Texts of the NOMAD connector, shown to the user as well as carried by exceptions.
 */
public class NomadConstants {
	/** A request could not be sent or got no answer. */
	public static final String ERROR_MSG_SENDDATA = "데이터를 전송하지 못했습니다. 네트워크 상태를 확인해 주세요.";
}
