package com.ixrorio.nomad.connector.config;

/**
 * Addresses of the platform's servers that the NOMAD components use.
 */
public class NomadConfigFactory {
	private static final String PHOTO_URL = "http://photo.game-portal.example:10080";

	/** The photo server's base URL, without a closing "/". */
	public String getPhotoUrl() {
		return PHOTO_URL;
	}
}
