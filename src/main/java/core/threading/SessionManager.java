/*
 * A registry of sessions keyed by id that also starts each session's thread when the session is
 * added.
 */
package core.threading;

import core.net.Session;

import java.util.HashMap;

public class SessionManager {

	private HashMap<Integer, Session> sessionsList = new HashMap<Integer, Session>();

	public void addSession(Session session) {
		sessionsList.put(session.id, session);
		// A thread can be started only once, so adding the same session twice throws. A different
		// session with an equal id replaces the map entry, but its predecessor keeps running.
		session.start();
	}

	public HashMap<Integer, Session> getSessionsList() {
		return sessionsList;
	}

	public Session getSession(int id) {
		return sessionsList.get(id);
	}

}
