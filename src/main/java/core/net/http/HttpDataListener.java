/*
 * Callback that serve runs once per request; the listener writes its reply with
 * connection.writeOut.
 */
package core.net.http;

public interface HttpDataListener {

	void handleHttpRequest(HttpServer connection, HttpRequestData requestData);

}
