/*
 * Stand-in for the MRS socket library (outside code): the relay's settings. The INI file holds
 * MFS=host:port[,host:port...], the relay's front servers, and ADDRESS=, this end's name.
 */
package com.nhncorp.mrs.config;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Properties;

public class MRSINIConfig {
	private final String[] mfsAddresses;
	private final String address;

	public MRSINIConfig(String[] mfsAddresses, String address) {
		this.mfsAddresses = mfsAddresses;
		this.address = address;
	}

	public MRSINIConfig(File file) throws MRSConfigureException {
		Properties p = new Properties();
		try (Reader r = new FileReader(file)) {
			p.load(r);
		} catch (IOException e) {
			throw new MRSConfigureException(file + ": " + e.getMessage());
		}
		String mfs = p.getProperty("MFS");
		if (mfs == null || mfs.trim().length() == 0) {
			throw new MRSConfigureException(file + ": no MFS");
		}
		this.mfsAddresses = mfs.trim().split("\\s*,\\s*");
		this.address = p.getProperty("ADDRESS", "client/" + Long.toHexString(System.nanoTime()));
	}

	public String[] getMfsAddresses() {
		return mfsAddresses;
	}

	public String getAddress() {
		return address;
	}
}
