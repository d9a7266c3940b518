/*
 * Recomputes a user's three paid bonus flags from their expiry timestamps. When any flag changes,
 * it sends a PaydBonusUpdateCommand to that user through session 1. setSessionManager must be
 * called before any check.
 */
package monopoly.periodicServices;

import core.net.PlayerConnection;
import core.threading.SessionManager;

import monopoly.data.UserData;
import monopoly.net.commands.CommandsManager;
import monopoly.net.commands.PaydBonusUpdateCommand;

public class PaydBonusesService{

	private SessionManager sessionManager;
	
	public void checkBonusesExpired(UserData user){
		long currentDate = System.currentTimeMillis();
		
		boolean update = false;
		
		// An expiry equal to the current time still counts as active.
		boolean activeVipBonus = user.vipBonusExpiredDate >= currentDate;
		boolean activeMafBonus = user.mafiaBonusExpiredDate >= currentDate;
		boolean activeBnsBonus = user.bonusBonusExpiredDate >= currentDate;
		
		// Compares old and new flags before they are overwritten, so the update is sent only on a
		// real change.
		if(user.vipBonusActive != activeVipBonus || user.mafiaBonusActive != activeMafBonus || user.bonusBonusActive != activeBnsBonus){
			update = true;
		}
		
		user.vipBonusActive = activeVipBonus;
		user.mafiaBonusActive = activeMafBonus;
		user.bonusBonusActive = activeBnsBonus;
		
		if(update){
			// Looks up the user's connection in session 1 by uid and passes it with the same
			// session to the command.
			PlayerConnection userPlayerConnection = sessionManager.getSession(1).get(user.uid);
			
			PaydBonusUpdateCommand cmd = (PaydBonusUpdateCommand) CommandsManager.getInstance().getCommand(PaydBonusUpdateCommand.class);
			cmd.execute(userPlayerConnection, user, sessionManager.getSession(1));
			
		}
		
	}
	
	
	public void setSessionManager(SessionManager sessionManager) {
		this.sessionManager = sessionManager;
	}
	
	
}
