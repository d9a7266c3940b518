/*
 * Sends text lines as UTF-8 to one player's socket.
 */
package core.net;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class PlayerConnection {

	public int connectionId;
	public String login;
	private PrintWriter out;

	public PlayerConnection(Socket socket) throws IOException {
		// Autoflush sends each println to the socket at once, and only the output side of the
		// socket is kept.
		out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
	}

	public void sendMessage(String message) {
		out.println(message);
	}

}
