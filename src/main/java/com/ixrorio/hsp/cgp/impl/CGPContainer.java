package com.ixrorio.hsp.cgp.impl;

/**
 * The process's CGP module, for the parts that the game does not hand it to.
 */
public class CGPContainer {
	private static final CGPContainer instance = new CGPContainer();

	private MobileIxrorioCGPImpl mobileIxrorioCGP;

	public static CGPContainer getInstance() {
		return instance;
	}

	public MobileIxrorioCGPImpl getMobileIxrorioCGP() {
		return mobileIxrorioCGP;
	}

	public void setMobileIxrorioCGP(MobileIxrorioCGPImpl mobileIxrorioCGP) {
		this.mobileIxrorioCGP = mobileIxrorioCGP;
	}
}
