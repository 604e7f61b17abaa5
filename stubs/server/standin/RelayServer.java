/*
 * Stand-in for the message relay's front server, MFS (outside code): sockets say their address in
 * their first frame; a frame to a connected address is passed on, one to the NOMAD service is
 * answered by it, and one that cannot be delivered goes back as a delivery failure.
 */
package standin;

import com.nhncorp.mrs.Frame;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RelayServer extends Thread {
	private final ServerSocket server;
	private final NomadService nomad;
	private final Map<String, OutputStream> connections = new ConcurrentHashMap<String, OutputStream>();

	RelayServer(InetAddress bind, int port, NomadService nomad) throws IOException {
		super("MFS stand-in");
		setDaemon(true);
		this.server = new ServerSocket(port, 50, bind);
		this.nomad = nomad;
		nomad.relay = this;
	}

	@Override
	public void run() {
		while (true) {
			try {
				final Socket s = server.accept();
				Thread t = new Thread(() -> serve(s), "MFS connection");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void serve(Socket s) {
		String address = null;
		try {
			DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
			OutputStream out = s.getOutputStream();
			while (true) {
				Frame f = Frame.readFrom(in);
				if (f.kind == Frame.HELLO) {
					address = f.source;
					connections.put(address, out);
				} else if (f.destination.equals(NomadService.ADDRESS)) {
					byte[] answer = nomad.handle(f.source, f.payload);
					if (answer != null) {
						deliver(NomadService.ADDRESS, f.source, answer);
					}
				} else if (!deliver(f.source, f.destination, f.payload)) {
					write(out, new Frame(Frame.DELIVER_FAIL, f.destination, f.source, f.payload));
				}
			}
		} catch (IOException e) {
			if (address != null) {
				connections.remove(address);
				nomad.disconnected(address);
			}
		}
	}

	/** False when nobody is connected under destination. */
	boolean deliver(String source, String destination, byte[] payload) {
		OutputStream out = connections.get(destination);
		if (out == null) {
			return false;
		}
		try {
			write(out, new Frame(Frame.DATA, source, destination, payload));
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	private static void write(OutputStream out, Frame f) throws IOException {
		synchronized (out) {
			f.writeTo(out);
		}
	}
}
