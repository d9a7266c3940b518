/*
 * Checks PaydBonusesService over a real socket pair, with a player connection for uid 7 registered
 * in a started session. checkBonusesExpired must switch off the VIP bonus that expired a day ago,
 * switch on the two bonuses that last another day, and send exactly one PaydBonusUpdate line. A
 * repeated check must send nothing more, and a user with no connection must still get its flag
 * set.
 */
package monopoly.periodicServices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import core.net.PlayerConnection;
import core.net.Session;
import core.threading.SessionManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;

import monopoly.data.UserData;

import org.junit.Test;

public class PaydBonusesServiceTest {

	/**
	 * One day in milliseconds (86,400,000), the unit used by the expiry dates.
	 */
	private static final long DAY = 24 * 3600 * 1000L;

	@Test
	public void tellsPlayerWhenBonusExpires() throws Exception {
		// Port 0 takes any free port. player is the client end, which reads what the service
		// sends, and socket is the server end, which PlayerConnection wraps.
		try (ServerSocket server = new ServerSocket(0); Socket player = new Socket("127.0.0.1", server.getLocalPort()); Socket socket = server.accept()) {
			// If no message arrives, readLine fails after 500 ms instead of blocking the test.
			player.setSoTimeout(500);
			Session game = new Session("game", 1);
			// The connection is keyed by 7 so that it matches user.uid below.
			game.getClients().put(7, new PlayerConnection(socket));
			SessionManager sessionManager = new SessionManager();
			sessionManager.addSession(game);
			PaydBonusesService service = new PaydBonusesService();
			service.setSessionManager(sessionManager);

			UserData user = new UserData();
			user.uid = 7;
			user.vipBonusActive = true;
			user.vipBonusExpiredDate = System.currentTimeMillis() - DAY;
			user.mafiaBonusExpiredDate = user.bonusBonusExpiredDate = System.currentTimeMillis() + DAY;
			service.checkBonusesExpired(user);

			assertFalse(user.vipBonusActive);
			BufferedReader in = new BufferedReader(new InputStreamReader(player.getInputStream(), "UTF-8"));
			assertEquals("{\"command\":\"PaydBonusUpdate\",\"vipBonusActive\":false,\"mafiaBonusActive\":true,\"bonusBonusActive\":true}", in.readLine());
			service.checkBonusesExpired(user);
			// Closing the server end gives end of stream, so the null read next proves that the
			// second check wrote no line.
			socket.close();
			assertEquals(null, in.readLine());

			UserData offline = new UserData();
			offline.uid = 8;
			offline.bonusBonusExpiredDate = System.currentTimeMillis() + DAY;
			service.checkBonusesExpired(offline);
			assertTrue(offline.bonusBonusActive);
		}
	}

}
