/*
 * Stand-in for the XDR runtime (outside code): the base of a message with an id. Save writes
 * the id, then write(); Load checks the id, then read().
 */
package XDR;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public abstract class Message implements IMessage {

	public abstract int getMessageId();

	protected abstract void write(XDROutput out) throws IOException, XDRException;

	protected abstract void read(XDRInput in) throws IOException, XDRException;

	public byte[] Save() throws IOException, XDRException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		Save(bytes);
		return bytes.toByteArray();
	}

	public void Save(OutputStream os) throws IOException, XDRException {
		XDROutput out = new XDROutput(os);
		out.writeInt(getMessageId());
		write(out);
	}

	public int Load(byte[] buf, int offset) throws IOException, XDRException {
		if (buf == null) {
			throw new XDRException("no message");
		}
		XDRInput in = new XDRInput(buf, offset);
		int id = in.readInt();
		if (id != getMessageId()) {
			throw new XDRException("message id 0x" + Integer.toHexString(id) + " is not 0x" + Integer.toHexString(getMessageId()));
		}
		read(in);
		return in.position();
	}

	/** The message id at the start of an encoded message. */
	public static int idOf(byte[] buf) {
		return buf == null || buf.length < 4 ? -1 : (buf[0] & 0xff) << 24 | (buf[1] & 0xff) << 16 | (buf[2] & 0xff) << 8 | (buf[3] & 0xff);
	}
}
