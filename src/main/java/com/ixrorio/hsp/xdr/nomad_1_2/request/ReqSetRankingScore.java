/*
 * Encodes header, gameNo, rankingFactor and rankingScore, read back in the same order. The score
 * is a double, so integer scores stay exact only up to 2^53, which is 9007199254740992.
 */
package com.ixrorio.hsp.xdr.nomad_1_2.request;

import XDR.Message;
import XDR.XDRException;
import XDR.XDRInput;
import XDR.XDROutput;
import java.io.IOException;

/**
 * Posts a score to one of the game's rankings.
 */
public class ReqSetRankingScore extends Message {
	public static final int ID = 0x0201;

	public final ReqHeader header = new ReqHeader();
	public int gameNo;
	public int rankingFactor;
	public double rankingScore;

	@Override
	public int getMessageId() {
		return ID;
	}

	@Override
	protected void write(XDROutput out) throws IOException {
		header.write(out);
		out.writeInt(gameNo);
		out.writeInt(rankingFactor);
		out.writeDouble(rankingScore);
	}

	@Override
	protected void read(XDRInput in) throws XDRException {
		header.read(in);
		gameNo = in.readInt();
		rankingFactor = in.readInt();
		rankingScore = in.readDouble();
	}
}
