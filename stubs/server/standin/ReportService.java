/*
 * Stand-in for the platform's report (BIP) servers (outside code): it keeps each report it gets.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReportService implements HttpHandler {
	/** The reports: the path, "?" and the decoded query. */
	public final List<String> reports = new CopyOnWriteArrayList<String>();

	public void handle(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		reports.add(exchange.getRequestURI().getPath() + "?" + (query == null ? "" : URLDecoder.decode(query, "UTF-8")));
		LaunchingService.send(exchange, 200, "");
	}
}
