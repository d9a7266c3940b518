/*
 * Ranks players about once an hour, since sleepTime is 3600000 ms. Each pass loads users from the
 * DB manager and sorts them by money, by win rate and by weekly win rate, each time in descending
 * order. It gives each user a 1-based rank per ordering, then writes every rank in one multi-row
 * INSERT with ON DUPLICATE KEY UPDATE. initialize registers the session and runs one pass at once,
 * so both setters must be called first.
 */
package monopoly.raiting;

import core.db.DBManager;
import core.net.Session;
import core.threading.SessionManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import monopoly.data.UserData;

import org.apache.log4j.Logger;

public class RaitingCalculateSession extends Session{

	private static Logger log = Logger.getLogger(RaitingCalculateSession.class.getName());
	
	private SessionManager sessionManager;
	private DBManager dbManager;
	
	public RaitingCalculateSession() {
		super("RaitingCalculateSession", 2);
		
		//1000 * 60 * 60 = 3600000  час
		sleepTime = 3600000L;
	}
	

	@Override
	public void afterRun() {
	
		ArrayList<UserData> users = dbManager.getUersForRate();
		
		// nothing to rank; an empty VALUES list would be invalid SQL
		if(users.isEmpty()) {
			return;
		}
		
		// Tied users get distinct consecutive ranks, so money values of 500, 300 and 300 give
		// ranks 1, 2 and 3. Collections.sort is stable, so tied users keep their order from the
		// previous sort.
		Collections.sort(users, new MoneyGameComparator());
		for(int i = 0; i < users.size(); i++) {
			UserData uData = users.get(i);
			uData.rankMoneyGame = i+1;
		}
		
		Collections.sort(users, new WinRateComparator());
		for(int i = 0; i < users.size(); i++) {
			UserData uData = users.get(i);
			uData.rankWinRate = i+1;
		}
		
		Collections.sort(users, new WeeklyWinRateComparator());
		for(int i = 0; i < users.size(); i++) {
			UserData uData = users.get(i);
			uData.rankWeeklyWinRate = i+1;
		}
		
		// Rows whose uid already exists have their three rank columns updated from the new values.
		String header = "INSERT IGNORE INTO user (uid, rankMoneyGame, rankWinRate, rankWeeklyWinRate) VALUES";
		String footer = " ON DUPLICATE KEY UPDATE rankMoneyGame=VALUES(rankMoneyGame),rankWinRate=VALUES(rankWinRate),rankWeeklyWinRate=VALUES(rankWeeklyWinRate);";
		
		String queryBody = header;
		
		for (UserData userData : users) {
			queryBody = queryBody + createDataValue(userData.uid, userData.rankMoneyGame, userData.rankWinRate, userData.rankWeeklyWinRate) + ", ";
		}
		// Removes the trailing ", " so that two users give "VALUES(5,1,2,1), (7,2,1,2)" before the
		// footer is added.
		queryBody = queryBody.substring(0, queryBody.length()-2);
		queryBody = queryBody + footer;
		
		dbManager.insert(queryBody);
		
	}
	
	/**
	 * The values are ints joined straight into the SQL text as one parenthesized row.
	 */
	private String createDataValue(int uid, int rankMoneyGame, int rankWinRate, int rankWeeklyWinRate){
		return "("+uid+","+rankMoneyGame+","+rankWinRate+","+rankWeeklyWinRate+")";
	}
	
	
	public void initialize() {
		sessionManager.addSession(this);
		afterRun();
	}

	
	public void setSessionManager(SessionManager sessionManager) {
		this.sessionManager = sessionManager;
	}
	
	public void setDBManager(DBManager dbManager) {
		this.dbManager = dbManager;
	}
	
	/**
	 * Returns -1 when o1 has more money, so richer users sort first.
	 */
	private class MoneyGameComparator implements Comparator<UserData> {

        @Override
        public int compare(UserData o1, UserData o2) {
        		if (o1.getMoney_game() > o2.getMoney_game()) {
        			return -1;
        		}else if (o1.getMoney_game() < o2.getMoney_game()) {
        			return 1;
        		}
        		return 0;
        }
    }
	
	private class WinRateComparator implements Comparator<UserData> {

        @Override
        public int compare(UserData o1, UserData o2) {
        		if (o1.getWinRate() > o2.getWinRate()) {
        			return -1;
        		}else if (o1.getWinRate() < o2.getWinRate()) {
        			return 1;
        		}
        		return 0;
        }
    }
	
	private class WeeklyWinRateComparator implements Comparator<UserData> {

        @Override
        public int compare(UserData o1, UserData o2) {
        		if (o1.getWeeklyWinRate() > o2.getWeeklyWinRate()) {
        			return -1;
        		}else if (o1.getWeeklyWinRate() < o2.getWeeklyWinRate()) {
        			return 1;
        		}
        		return 0;
        }
    }
	
	
}
