/* Stand-in for the XDR runtime (outside code): a message that cannot be encoded or decoded. */
package XDR;

public class XDRException extends Exception {
	private static final long serialVersionUID = 1L;

	public XDRException(String message) {
		super(message);
	}
}
