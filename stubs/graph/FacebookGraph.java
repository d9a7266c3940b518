// Stand-in for Facebook's Graph API: answers the calls of FacebookManager from a JSON data file, on 127.0.0.1 at graph.port (8090).
package graph;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class FacebookGraph {

	private static ObjectMapper mapper = new ObjectMapper();
	private static Set<String> completedPayments = ConcurrentHashMap.newKeySet();
	private static JsonNode data;
	private static HttpServer server;

	public static void main(String[] args) throws IOException {
		start(args[0]);
	}

	public static synchronized void start(String dataFile) throws IOException {
		if (server != null) {
			return;
		}
		data = mapper.readTree(new File(dataFile));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("graph.port", 8090)), 0);
		server.createContext("/", FacebookGraph::answer);
		server.start();
	}

	public static void markCompleted(String paymentId) {
		completedPayments.add(paymentId);
	}

	private static void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().replaceFirst("^/v\\d+\\.\\d+", "");
		if (path.equals("/oauth/access_token")) {
			String form = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
			send(exchange, 200, "text/plain", "access_token=app-" + form.replaceAll(".*client_id=([^&]*).*", "$1"));
			return;
		}
		String[] parts = path.substring(1).split("/");
		// Query parameters, access_token included, are ignored here, so any call gets an answer,
		// whereas the Graph API rejects calls that lack a valid token.
		JsonNode user = data.path("users").get(parts[0]);
		JsonNode payment = data.path("payments").get(parts[0]);
		ObjectNode answer = mapper.createObjectNode();
		int status = 200;
		if (user != null && parts.length == 2 && parts[1].equals("friends")) {
			ArrayNode friends = answer.putArray("data");
			for (JsonNode friendId : user.path("friends")) {
				if (data.path("users").path(friendId.asText()).path("installed").asBoolean()) {
					friends.addObject().put("id", friendId.asText()).put("installed", true);
				}
			}
		} else if (user != null && parts.length == 1) {
			answer.put("id", parts[0]).setAll((ObjectNode) user);
		} else if (payment != null && parts.length == 1) {
			answer.put("id", parts[0]);
			answer.putObject("user").put("id", payment.path("user").asText());
			answer.putArray("items").addObject().put("product", payment.path("product").asText());
			// A payment reports the status initiated until markCompleted names it, whereas the
			// Graph API reports the payment's real state.
			answer.putArray("actions").addObject().put("type", "charge").put("status", completedPayments.contains(parts[0]) ? "completed" : "initiated");
		} else {
			status = 404;
			answer.putObject("error").put("message", "Unknown path " + path).put("code", 100);
		}
		send(exchange, status, "application/json", answer.toString());
	}

	private static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

}
