package com.nhn.hangame.android.nomad.myinfo.model;

/**
 * A game the member has played, whose saved data a device reset deletes.
 */
public class InstalledGame {
	public int gameNo;
	public String gameName;
	/** The game the member played last. */
	public boolean recentlyPlayed;
}
