/*
 * Stand-in for the XDR runtime (outside code): reads what XDROutput writes. A message cut short
 * or a negative length is an XDRException.
 */
package XDR;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

public class XDRInput {
	private final byte[] buf;
	private int pos;

	public XDRInput(byte[] buf, int offset) {
		this.buf = buf;
		this.pos = offset;
	}

	public int position() {
		return pos;
	}

	private void need(long n) throws XDRException {
		if (n < 0 || n > buf.length - pos) {
			throw new XDRException("message too short at offset " + pos);
		}
	}

	public int readInt() throws XDRException {
		need(4);
		int v = (buf[pos] & 0xff) << 24 | (buf[pos + 1] & 0xff) << 16 | (buf[pos + 2] & 0xff) << 8 | (buf[pos + 3] & 0xff);
		pos += 4;
		return v;
	}

	public long readLong() throws XDRException {
		return (long) readInt() << 32 | (readInt() & 0xffffffffL);
	}

	public boolean readBoolean() throws XDRException {
		return readInt() != 0;
	}

	public double readDouble() throws XDRException {
		return Double.longBitsToDouble(readLong());
	}

	public byte[] readOpaque() throws XDRException {
		int n = readInt();
		need(n);
		byte[] v = new byte[n];
		System.arraycopy(buf, pos, v, 0, n);
		pos += n + (4 - n % 4) % 4;
		return v;
	}

	public String readString() throws XDRException {
		return new String(readOpaque(), StandardCharsets.UTF_8);
	}

	public void readBytes(List<Byte> into) throws XDRException {
		for (byte b : readOpaque()) {
			into.add(b);
		}
	}

	public void readLongs(List<Long> into) throws XDRException {
		for (int n = count(8); n > 0; n--) {
			into.add(readLong());
		}
	}

	public void readStrings(List<String> into) throws XDRException {
		for (int n = count(4); n > 0; n--) {
			into.add(readString());
		}
	}

	public void readMap(Map<String, String> into) throws XDRException {
		for (int n = count(8); n > 0; n--) {
			into.put(readString(), readString());
		}
	}

	/** A count of elements, each at least minSize bytes, that fits in what is left. */
	public int count(int minSize) throws XDRException {
		int n = readInt();
		need((long) n * minSize);
		return n;
	}
}
