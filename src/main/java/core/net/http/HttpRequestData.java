/*
 * Holds one parsed HTTP request: its method, URL, path, URL variables, headers, raw body, arrival
 * time and client address.
 */
package core.net.http;

import java.net.InetAddress;
import java.util.HashMap;

public class HttpRequestData {

	public String requestType;
	public String url;
	public String protocol;
	public String path;
	public HashMap<String, String> urlVariables;
	public HashMap<String, String> headers;
	public String rawContent;
	public long requestTime;
	public InetAddress remoteAddress;
	
}
