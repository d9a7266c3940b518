/*
 * An end-to-end test that starts the Graph stub and the whole server, then calls the server on
 * port 6789. It checks that the status page lists both sessions but is empty for a non-loopback
 * caller, and that a hub.challenge is echoed back HTML-escaped. It also checks that payment
 * updates produce a completion log only for the payment the stub reports as completed.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import facebook.FacebookManager;

import graph.FacebookGraph;

import java.io.OutputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Test;

public class HelloJava3DbTest {

	/**
	 * Sends a GET, or a POST when a body is given, since HttpURLConnection switches to POST once
	 * output is used. It returns the whole reply body, or an empty string when the reply is empty.
	 */
	private static String request(String host, String path, String body) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL("http", host, 6789, path).openConnection();
		if (body != null) {
			connection.setDoOutput(true);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
		}
		Scanner answer = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
		return answer.hasNext() ? answer.next() : "";
	}

	@Test
	public void startsSessionsAndServesPaymentCallbacks() throws Exception {
		FacebookGraph.start("stubs/graph/graph.json");
		new HelloJava3Db();

		String info = request("localhost", "/info.server", null);
		assertTrue(info.contains("Session - FBPaymentCallbackSession"));
		assertTrue(info.contains("Session - RaitingCalculateSession"));
		// Takes the first non-loopback IPv4 address of a local interface so that the same request
		// arrives from a non-local address; the test needs such an interface to exist.
		InetAddress outside = NetworkInterface.networkInterfaces().flatMap(NetworkInterface::inetAddresses).filter(address -> address instanceof Inet4Address && !address.isLoopbackAddress()).findFirst().get();
		assertEquals("", request(outside.getHostAddress(), "/info.server", null));

		// The challenge x%3Cy is decoded to x<y and must come back escaped as x&lt;y.
		assertEquals("x&lt;y", request("localhost", "/?hub.mode=subscribe&hub.challenge=x%3Cy&hub.verify_token=t", null));

		StringWriter log = new StringWriter();
		// Captures FacebookManager's log so the payment outcomes can be checked.
		Logger.getLogger(FacebookManager.class.getName()).addAppender(new WriterAppender(new SimpleLayout(), log));
		String update = "{\"object\":\"payments\",\"entry\":[{\"id\":\"%s\",\"changed_fields\":[\"actions\"]}]}";
		// Only payment 900 is completed in the stub, so payment 901 stays initiated.
		FacebookGraph.markCompleted("900");
		// A body that is not JSON must get an empty reply.
		assertEquals("", request("localhost", "/", "not json"));
		request("localhost", "/", String.format(update, "901"));
		request("localhost", "/", String.format(update, "900"));
		// The expected user ids come from the stub's data file.
		assertTrue(log.toString().contains("Payment for 100 complete"));
		assertFalse(log.toString().contains("Payment for 101"));
	}

}
