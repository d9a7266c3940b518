/*
 * Reads the rating inputs of every user and runs update statements against the database named by
 * the url, user and password keys of the db.properties classpath resource. Each call opens and
 * closes its own connection, and SQL errors are logged, not thrown.
 */
package core.db;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Properties;

import monopoly.data.UserData;

import org.apache.log4j.Logger;

public class DBManager {

	private static Logger log = Logger.getLogger(DBManager.class.getName());

	private Properties properties = new Properties();

	public DBManager() throws IOException {
		properties.load(DBManager.class.getResourceAsStream("/db.properties"));
	}

	private Connection getConnection() throws SQLException {
		return DriverManager.getConnection(properties.getProperty("url"), properties.getProperty("user"), properties.getProperty("password"));
	}

	public ArrayList<UserData> getUersForRate() {
		ArrayList<UserData> users = new ArrayList<UserData>();
		try (Connection connection = getConnection(); Statement statement = connection.createStatement();
				ResultSet result = statement.executeQuery("SELECT uid, money_game, winRate, weeklyWinRate FROM user")) {
			// If reading fails partway, the rows already read are kept, so the result may be empty
			// or partial but is not null.
			while (result.next()) {
				UserData user = new UserData();
				user.uid = result.getInt("uid");
				user.money_game = result.getLong("money_game");
				user.winRate = result.getDouble("winRate");
				user.weeklyWinRate = result.getDouble("weeklyWinRate");
				users.add(user);
			}
		} catch (SQLException e) {
			log.error("users for rate not read", e);
		}
		return users;
	}

	public void insert(String query) {
		try (Connection connection = getConnection(); Statement statement = connection.createStatement()) {
			statement.executeUpdate(query);
		} catch (SQLException e) {
			// Callers cannot tell a failed statement from one that succeeded; only the log, which
			// holds the query text, shows the failure.
			log.error("query failed: " + query, e);
		}
	}

}
