/*
 * A named thread that wakes every sleepTime milliseconds (100 unless changed) and calls afterRun,
 * which is an empty hook here. It also holds the session's player connections in a concurrent map
 * keyed by uid.
 */
package core.net;

import java.util.concurrent.ConcurrentHashMap;

public class Session extends Thread {

	public int id;
	protected long sleepTime = 100L;
	private ConcurrentHashMap<Integer, PlayerConnection> clients = new ConcurrentHashMap<Integer, PlayerConnection>();

	public Session(String name, int id) {
		super(name);
		this.id = id;
	}

	@Override
	public void run() {
		while (true) {
			try {
				Thread.sleep(sleepTime);
			} catch (InterruptedException e) {
				// An interrupt ends the loop, and an exception from afterRun also ends the thread,
				// because run does not catch it.
				return;
			}
			afterRun();
		}
	}

	public void afterRun() {
	}

	public ConcurrentHashMap<Integer, PlayerConnection> getClients() {
		return clients;
	}

	public PlayerConnection get(int uid) {
		return clients.get(uid);
	}

}
