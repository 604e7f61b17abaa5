/*
 * Decodes NOMAD messages that no call waits for by their XDR id: sendPacket answers become a
 * Response for sendPacketRes, and packet notifications become a Packet for receivePacket.
 * Returning true claims the message, and other ids return false so other handling sees them.
 */
package com.ixrorio.hsp.mhg.impl;

import com.ixrorio.hsp.mhg.MHGResponseHandler;
import com.ixrorio.hsp.mhg.response.Packet;
import com.ixrorio.hsp.mhg.response.Response;
import com.ixrorio.hsp.nomad.connector.ResponseHooker;
import com.ixrorio.hsp.util.android.Log;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsSendPacket;
import com.ixrorio.hsp.xdr.nomad_1_2.response.NotiPacket;
import com.nhncorp.mrs.address.Address;

import XDR.Message;

/**
 * Takes the answers to sendPacket, which is sent without waiting, and the packets other members
 * send to this one. The request's context is not kept, so sendPacketRes gets null.
 */
public class ResponseHookerForSendPacket implements ResponseHooker {
	private static final String TAG = ResponseHookerForSendPacket.class.getSimpleName();

	private final MHGResponseHandler responseHandler;

	public ResponseHookerForSendPacket(MHGResponseHandler responseHandler) {
		this.responseHandler = responseHandler;
	}

	public boolean hook(Address source, byte[] message) {
		try {
			// idOf reads only the id, so just the two known message types are fully loaded.
			switch (Message.idOf(message)) {
			case AnsSendPacket.ID:
				AnsSendPacket ans = new AnsSendPacket();
				ans.Load(message, 0);
				Response response = new Response();
				response.status = ans.header.status;
				responseHandler.sendPacketRes(null, response);
				return true;
			case NotiPacket.ID:
				NotiPacket noti = new NotiPacket();
				noti.Load(message, 0);
				Packet packet = new Packet();
				packet.senderMemberNo = noti.senderMemberNo;
				packet.type = noti.type;
				packet.gameNo = noti.gameNo;
				// The packet's byte list is copied element by element into an array of the same
				// size.
				packet.data = new byte[noti.packet.size()];
				for (int i = 0; i < packet.data.length; i++) {
					packet.data[i] = noti.packet.get(i);
				}
				responseHandler.receivePacket(packet);
				return true;
			default:
				return false;
			}
		} catch (Exception e) {
			Log.e(TAG, "bad packet message from " + source, e);
			return true;
		}
	}
}
