// Stand-in for Facebook's Graph API: with -Djava.protocol.handler.pkgs=graph, every https request of this JVM goes to FacebookGraph on this machine.
package graph.https;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public class Handler extends URLStreamHandler {

	@Override
	protected URLConnection openConnection(URL u) throws IOException {
		// Drops the host and TLS, unlike real https.
		return new URL("http", "127.0.0.1", Integer.getInteger("graph.port", 8090), u.getFile()).openConnection();
	}

}
