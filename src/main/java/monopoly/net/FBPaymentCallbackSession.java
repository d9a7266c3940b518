/*
 * Handles HTTP callbacks as a session named FBPaymentCallbackSession, created with the value 5.
 * Its constructor makes an HttpServer on port 6789 with itself as listener, and afterRun starts
 * listening. handleHttpRequest picks one of three answers. A local request for the info path gets
 * an HTML page of sessions and clients. A request carrying hub.challenge gets that value echoed
 * back. A request with a body is parsed as JSON, and the id of its first entry is passed to
 * FacebookManager.getPaymentDetails. Both setters must be called before requests come in, or the
 * handlers hit null fields.
 */
package monopoly.net;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;

import core.net.PlayerConnection;
import core.net.Session;
import core.net.http.HttpDataListener;
import core.net.http.HttpRequestData;
import core.net.http.HttpServer;
import core.threading.SessionManager;

import facebook.FacebookManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;
import org.springframework.web.util.HtmlUtils;

public class FBPaymentCallbackSession extends Session implements HttpDataListener{

	static Logger log = Logger.getLogger(FBPaymentCallbackSession.class.getName());
	
	private HttpServer httpServer;
	private FacebookManager facebookManager;
	private SessionManager sessionManager; 

	public FBPaymentCallbackSession() {
		super("FBPaymentCallbackSession",5);
		initialize();
	}
	
	private void initialize(){
		httpServer = new HttpServer(6789);
		httpServer.setListener(this);
	}
	
	@Override
	public void afterRun() {
		super.afterRun();
		
		// Listening starts only after the base afterRun has finished.
		httpServer.listen();
		
	}
	
	@Override
	public void handleHttpRequest(HttpServer connection,HttpRequestData requestData) {
		
		// The info page is served only to loopback clients; a remote request for the same path
		// falls through to the callback branch.
		if((requestData.path.equals("info.server") || requestData.path.equals("info.server.html")) && requestData.remoteAddress.isLoopbackAddress()){
			
			connection.writeOut("<html>");
			connection.writeOut("<head><h1>server info</h1></head></br>");
			connection.writeOut("<b>active sessions</b></br>");
			
			HashMap<Integer, Session> sessionsList = sessionManager.getSessionsList();
			for (Map.Entry<Integer, Session> entry : sessionsList.entrySet()) {
				Session session = entry.getValue();
				
				connection.writeOut("Session - "+session.getName()+"</br>");
				connection.writeOut("\t type="+session.getClass()+"</br>");
				connection.writeOut("\t id="+session.id+"</br>");
				connection.writeOut("\t clientsCount="+session.getClients().size()+"</br>");
				
				ConcurrentHashMap<Integer, PlayerConnection> clients = session.getClients();
				for (Map.Entry<Integer, PlayerConnection> clientEntry : clients.entrySet()) {
					PlayerConnection client = clientEntry.getValue();
					
					// Login text is HTML-escaped before it is written, and String.valueOf renders
					// a null login as "null".
					connection.writeOut("\t Client id="+client.connectionId+" login="+HtmlUtils.htmlEscape(String.valueOf(client.login))+"</br>");
				}
			}

			// Elapsed time uses the request's arrival time in milliseconds, so 1250 ms prints as
			// "1.25 sec/1250".
			connection.writeOut("generated in - "+(System.currentTimeMillis()-requestData.requestTime)/1000.0+" sec/"+(System.currentTimeMillis()-requestData.requestTime)+"</br>");
			
			connection.writeOut("</html>");
			
		}else{
			
			if(requestData.urlVariables != null && requestData.urlVariables.containsKey("hub.challenge")){
				// The challenge value is echoed back escaped, which answers a webhook subscription
				// check, and processing stops there.
				connection.writeOut(HtmlUtils.htmlEscape(String.valueOf(requestData.urlVariables.get("hub.challenge"))));
				return;
			}
			
			if(requestData.rawContent != null){
				
				ObjectMapper m = new ObjectMapper();
				try {
					JsonNode rootNode = m.readTree(requestData.rawContent);
					// The cast needs entry to be a JSON array, and only its first element is
					// handled.
					ArrayNode array = (ArrayNode) rootNode.get("entry");
					
					JsonNode paymentNode = array.get(0);
					long id = paymentNode.get("id").asLong();
					
					facebookManager.getPaymentDetails(id);
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				// A request with no challenge and no body gets no output written.
				return;
			}
			
		}
		
		
	}
	
	public void setFacebookManager(FacebookManager facebookManager) {
		this.facebookManager = facebookManager;
	}
	
	public void setSessionManager(SessionManager sessionManager) {
		this.sessionManager = sessionManager;
	}
	
}
