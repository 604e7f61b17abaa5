/*
 * Stand-in for the XDR runtime that the NOMAD message classes are generated against (outside
 * code). Big-endian XDR (RFC 4506): an int32 message id first, then the fields in order.
 */
package XDR;

import java.io.IOException;
import java.io.OutputStream;

public interface IMessage {
	byte[] Save() throws IOException, XDRException;

	void Save(OutputStream out) throws IOException, XDRException;

	/** Reads the message from buf at offset and returns the offset just past it. */
	int Load(byte[] buf, int offset) throws IOException, XDRException;
}
