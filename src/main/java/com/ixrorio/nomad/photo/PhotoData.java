package com.ixrorio.nomad.photo;

/**
 * A photo in a slot of a member's profile, as the photo server lists it.
 */
public class PhotoData {
	public int slotNo;
	public long photoNo;
	public String photoUrl;
	public String thumbnailUrl;
	/** "Y" when the photo was punished (hidden), else "N". */
	public String punished;
	public int punishCnt;
	public String punishEndDate;
}
