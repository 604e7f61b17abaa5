/*
 * Stand-in for the MRS socket library (outside code): one frame on the wire between a socket and
 * a front server (MFS). int32 length of the rest, int32 kind, source, destination, payload.
 */
package com.nhncorp.mrs;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class Frame {
	public static final int DATA = 1;
	/** Sent back by the front server with the payload it could not deliver. */
	public static final int DELIVER_FAIL = 2;
	/** The first frame of a connection: the socket's own address as source. */
	public static final int HELLO = 3;

	public final int kind;
	public final String source;
	public final String destination;
	public final byte[] payload;

	public Frame(int kind, String source, String destination, byte[] payload) {
		this.kind = kind;
		this.source = source;
		this.destination = destination;
		this.payload = payload;
	}

	public void writeTo(OutputStream os) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(body);
		out.writeInt(kind);
		out.writeUTF(source);
		out.writeUTF(destination);
		out.writeInt(payload.length);
		out.write(payload);
		DataOutputStream frame = new DataOutputStream(os);
		frame.writeInt(body.size());
		body.writeTo(frame);
		frame.flush();
	}

	/** Blocks for the next frame; throws at the end of the stream. */
	public static Frame readFrom(DataInputStream in) throws IOException {
		in.readInt();
		int kind = in.readInt();
		String source = in.readUTF();
		String destination = in.readUTF();
		byte[] payload = new byte[in.readInt()];
		in.readFully(payload);
		return new Frame(kind, source, destination, payload);
	}

}
