/*
 * A minimal blocking HTTP server. listen accepts one connection at a time, and serve parses the
 * request line, query variables, headers and any body into HttpRequestData. It then calls the
 * registered listener and sends whatever the listener wrote through writeOut as a 200 text/html
 * reply before the socket is closed. The reply buffer is one field that is reset for each request,
 * which works because requests are served one after another on the listening thread.
 */
package core.net.http;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.apache.log4j.Logger;

public class HttpServer {

	private static Logger log = Logger.getLogger(HttpServer.class.getName());

	private ServerSocket serverSocket;
	private HttpDataListener listener;
	private StringBuilder out;

	/**
	 * The port is bound at once, and a bind failure is thrown as an UncheckedIOException.
	 */
	public HttpServer(int port) {
		try {
			serverSocket = new ServerSocket(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void setListener(HttpDataListener listener) {
		this.listener = listener;
	}

	/**
	 * Call this only from inside handleHttpRequest, because serve creates the buffer anew for each
	 * request and sends it when the listener returns.
	 */
	public void writeOut(String data) {
		out.append(data);
	}

	/**
	 * Loops forever. An exception from one request, such as a malformed request line, is logged,
	 * try-with-resources closes the socket, and the loop moves on to the next connection.
	 */
	public void listen() {
		while (true) {
			try (Socket socket = serverSocket.accept()) {
				serve(socket);
			} catch (Exception e) {
				log.error("http request failed", e);
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void serve(Socket socket) throws IOException {
		DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
		HttpRequestData requestData = new HttpRequestData();
		requestData.requestTime = System.currentTimeMillis();
		requestData.remoteAddress = socket.getInetAddress();

		String[] requestLine = in.readLine().split(" ");
		requestData.requestType = requestLine[0];
		requestData.url = requestLine[1];
		requestData.protocol = requestLine[2];

		int query = requestData.url.indexOf('?');
		// The leading slash is dropped, so /info.server?a=1 gives the path info.server and / gives
		// an empty path.
		requestData.path = (query < 0 ? requestData.url : requestData.url.substring(0, query)).substring(1);
		requestData.urlVariables = new HashMap<String, String>();
		if (query >= 0) {
			for (String pair : requestData.url.substring(query + 1).split("&")) {
				String[] nameValue = pair.split("=", 2);
				// Names and values are URL-decoded. A pair without = maps to an empty value, and a
				// repeated name keeps its last value, so ?a=1&b&a=2 gives a=2 and b mapped to an
				// empty string.
				requestData.urlVariables.put(URLDecoder.decode(nameValue[0], "UTF-8"), nameValue.length > 1 ? URLDecoder.decode(nameValue[1], "UTF-8") : "");
			}
		}

		requestData.headers = new HashMap<String, String>();
		for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
			int colon = line.indexOf(':');
			// Header names are trimmed and lower-cased so that lookups such as content-length
			// ignore the client's case. Reading stops at the blank line that ends the headers.
			requestData.headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
		}

		String length = requestData.headers.get("content-length");
		// The body is read only when Content-Length is positive. Exactly that many bytes are read
		// and decoded as UTF-8; otherwise rawContent stays unset.
		if (length != null && Integer.parseInt(length) > 0) {
			byte[] content = new byte[Integer.parseInt(length)];
			in.readFully(content);
			requestData.rawContent = new String(content, StandardCharsets.UTF_8);
		}

		out = new StringBuilder();
		listener.handleHttpRequest(this, requestData);

		byte[] body = out.toString().getBytes(StandardCharsets.UTF_8);
		OutputStream os = socket.getOutputStream();
		// The status and content type are fixed whatever the listener wrote. Content-Length counts
		// UTF-8 bytes, not characters, so non-ASCII text is framed correctly.
		os.write(("HTTP/1.1 200 OK\r\nContent-Type: text/html; charset=UTF-8\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
		os.write(body);
		os.flush();
	}

}
