/*
 * Stand-in for the game platform's servers (outside code), one small program on loopback: the
 * launching, report (BIP), payment, photo and CGP servers over HTTP on port 10080, and the
 * message relay's front server (MFS) on port 12000 with the NOMAD server behind it. Host names
 * reach it through stubs/hosts.
 *
 * Run alone: java standin.PlatformServer [state], with the launching state ("00" by default).
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class PlatformServer {
	public static final int HTTP_PORT = 10080;
	public static final int MFS_PORT = 12000;

	private static PlatformServer running;

	public final LaunchingService launching;
	public final NomadService nomad;
	public final MemberService members;
	public final GameDataService gameData;
	public final ReportService reports = new ReportService();
	public final CGPService cgp = new CGPService();
	public final MyInfoService myInfo;
	public final PhotoService photos = new PhotoService();
	public final PaymentService payment = new PaymentService();

	private PlatformServer(String state) throws IOException {
		InetAddress loopback = InetAddress.getLoopbackAddress();
		HttpServer http = HttpServer.create(new InetSocketAddress(loopback, HTTP_PORT), 0);
		launching = new LaunchingService(state);
		http.createContext("/hsp/lnc/", launching);
		http.createContext("/bip/", reports);
		http.createContext("/CGPServer/", cgp);
		http.createContext("/hsp1_1/", photos);
		http.createContext("/shop/", payment);
		http.createContext("/gateway/", payment);
		http.createContext("/billing/", payment);
		http.start();
		nomad = new NomadService();
		members = new MemberService(nomad);
		gameData = new GameDataService(nomad);
		myInfo = new MyInfoService(nomad);
		new RelayServer(loopback, MFS_PORT, nomad).start();
	}

	/** Starts the servers once in this process; later calls return the running ones. */
	public static synchronized PlatformServer start(String state) throws IOException {
		if (running == null) {
			running = new PlatformServer(state);
		}
		return running;
	}

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? args[0] : "00");
		System.out.println("platform stand-in listening on 127.0.0.1:" + HTTP_PORT + " and :" + MFS_PORT);
	}
}
