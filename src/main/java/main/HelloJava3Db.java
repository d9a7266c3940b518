/*
 * Starts the server at construction by putting two sessions on one shared SessionManager. These
 * are the Facebook payment callback session and the hourly rating session.
 */
package main;

import core.db.DBManager;
import core.threading.SessionManager;

import facebook.FacebookManager;

import java.io.IOException;

import javax.servlet.http.HttpServlet;

import monopoly.net.FBPaymentCallbackSession;
import monopoly.raiting.RaitingCalculateSession;

import org.apache.log4j.Logger;

public class HelloJava3Db extends HttpServlet {

	static Logger log = Logger.getLogger(HelloJava3Db.class.getName());
	
	public HelloJava3Db() throws IOException {
		
		SessionManager sessionManager = new SessionManager();
		// Creating this session also binds its HTTP server on port 6789.
		FBPaymentCallbackSession paySession = new FBPaymentCallbackSession();
		// Both setters must run before addSession, because incoming requests use the manager and
		// the Facebook manager.
		paySession.setSessionManager(sessionManager);
		paySession.setFacebookManager(new FacebookManager());
		sessionManager.addSession(paySession);

		RaitingCalculateSession raitingSession = new RaitingCalculateSession();
		raitingSession.setSessionManager(sessionManager);
		raitingSession.setDBManager(new DBManager());
		// initialize registers the session and runs one ranking pass at once, so the DB manager
		// must be set first.
		raitingSession.initialize();

	}

    public static void main(String[] args) {
        try {
			new HelloJava3Db();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
}
