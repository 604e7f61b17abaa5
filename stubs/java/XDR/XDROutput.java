/*
 * Stand-in for the XDR runtime (outside code): big-endian XDR encoding. byte, short and boolean
 * take four bytes; a string or opaque is its length, its bytes and zero padding to four.
 */
package XDR;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

public class XDROutput {
	private final DataOutputStream out;

	public XDROutput(OutputStream out) {
		this.out = new DataOutputStream(out);
	}

	public void writeInt(int v) throws IOException {
		out.writeInt(v);
	}

	public void writeLong(long v) throws IOException {
		out.writeLong(v);
	}

	public void writeBoolean(boolean v) throws IOException {
		out.writeInt(v ? 1 : 0);
	}

	public void writeDouble(double v) throws IOException {
		out.writeDouble(v);
	}

	public void writeOpaque(byte[] v) throws IOException {
		if (v == null) {
			v = new byte[0];
		}
		out.writeInt(v.length);
		out.write(v);
		out.write(new byte[(4 - v.length % 4) % 4]);
	}

	/** A null string is written as an empty one. */
	public void writeString(String v) throws IOException {
		writeOpaque(v == null ? null : v.getBytes(StandardCharsets.UTF_8));
	}

	public void writeBytes(List<Byte> v) throws IOException {
		byte[] b = new byte[v.size()];
		for (int i = 0; i < b.length; i++) {
			b[i] = v.get(i);
		}
		writeOpaque(b);
	}

	public void writeLongs(List<Long> v) throws IOException {
		out.writeInt(v.size());
		for (long l : v) {
			out.writeLong(l);
		}
	}

	public void writeStrings(List<String> v) throws IOException {
		out.writeInt(v.size());
		for (String s : v) {
			writeString(s);
		}
	}

	public void writeMap(Map<String, String> v) throws IOException {
		out.writeInt(v.size());
		for (Map.Entry<String, String> e : v.entrySet()) {
			writeString(e.getKey());
			writeString(e.getValue());
		}
	}
}
