/*
 * Pairs a memberNo with a deviceId after the header under ID 0x0504. ReqUnregisterPushDevice
 * carries the same body under 0x0505, so the two differ only by message ID.
 */
package com.ixrorio.hsp.xdr.nomad_1_2.request;

import XDR.Message;
import XDR.XDRException;
import XDR.XDRInput;
import XDR.XDROutput;
import java.io.IOException;

/**
 * Registers the member's device with the push system.
 */
public class ReqRegisterPushDevice extends Message {
	public static final int ID = 0x0504;

	public final ReqHeader header = new ReqHeader();
	public long memberNo;
	public String deviceId;

	@Override
	public int getMessageId() {
		return ID;
	}

	@Override
	protected void write(XDROutput out) throws IOException {
		header.write(out);
		out.writeLong(memberNo);
		out.writeString(deviceId);
	}

	@Override
	protected void read(XDRInput in) throws XDRException {
		header.read(in);
		memberNo = in.readLong();
		deviceId = in.readString();
	}
}
