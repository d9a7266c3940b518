/*
 * A mutable record of a player. It holds the rating inputs, the ranks computed from them, and, for
 * each paid bonus, an expiry time in epoch milliseconds and a flag saying whether the bonus is
 * active.
 */
package monopoly.data;

public class UserData {

	public int uid;
	public String login;
	public long money_game;
	public double winRate;
	public double weeklyWinRate;

	public int rankMoneyGame;
	public int rankWinRate;
	public int rankWeeklyWinRate;

	public long vipBonusExpiredDate;
	public long mafiaBonusExpiredDate;
	public long bonusBonusExpiredDate;
	public boolean vipBonusActive;
	public boolean mafiaBonusActive;
	public boolean bonusBonusActive;

	public long getMoney_game() {
		return money_game;
	}

	public double getWinRate() {
		return winRate;
	}

	public double getWeeklyWinRate() {
		return weeklyWinRate;
	}

}
