/*
 * Runs RaitingCalculateSession once on an empty user table and once on three users, then checks
 * the three stored ranks of each user. It deletes every row of user in the database named by
 * db.properties, so that file must point at a test database.
 */
package monopoly.raiting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import core.db.DBManager;
import core.threading.SessionManager;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Properties;

import org.junit.Test;

public class RaitingCalculateSessionTest {

	private static Connection connect() throws Exception {
		Properties properties = new Properties();
		properties.load(RaitingCalculateSessionTest.class.getResourceAsStream("/db.properties"));
		// Passing the whole Properties object gives the driver its user and password entries.
		return DriverManager.getConnection(properties.getProperty("url"), properties);
	}

	private static void rate() throws Exception {
		RaitingCalculateSession session = new RaitingCalculateSession();
		session.setSessionManager(new SessionManager());
		session.setDBManager(new DBManager());
		// The checks that follow read the table right after initialize, so they rely on the rating
		// pass being finished by then.
		session.initialize();
	}

	@Test
	public void writesRanksOfEveryUser() throws Exception {
		try (Connection connection = connect()) {
			connection.createStatement().executeUpdate("DELETE FROM user");
			rate();
			// Rating an empty table must not add any rows.
			assertFalse(connection.createStatement().executeQuery("SELECT uid FROM user").next());

			PreparedStatement insert = connection.prepareStatement("INSERT INTO user (uid, money_game, winRate, weeklyWinRate) VALUES (?, ?, ?, ?)");
			Object[][] users = { { 1, 500, 0.2, 0.3 }, { 2, 900, 0.1, 0.9 }, { 3, 100, 0.7, 0.0 } };
			for (Object[] user : users) {
				for (int i = 0; i < 4; i++) {
					insert.setObject(i + 1, user[i]);
				}
				insert.executeUpdate();
			}
			rate();

			ResultSet ranks = connection.createStatement().executeQuery("SELECT rankMoneyGame, rankWinRate, rankWeeklyWinRate FROM user ORDER BY uid");
			// Rank 1 is the highest value. Money 900>500>100 ranks uids 2,1,3; winRate 0.7>0.2>0.1
			// ranks uids 3,1,2; weeklyWinRate 0.9>0.3>0.0 ranks uids 2,1,3. Read per uid, this
			// gives 2 2 2, 1 3 1 and 3 1 3.
			String[] expected = { "2 2 2", "1 3 1", "3 1 3" };
			for (String rank : expected) {
				ranks.next();
				assertEquals(rank, ranks.getInt(1) + " " + ranks.getInt(2) + " " + ranks.getInt(3));
			}
		}
	}

}
