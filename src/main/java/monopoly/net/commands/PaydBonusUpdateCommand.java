/*
 * Tells a player which paid bonuses are active by sending one JSON line over that player's
 * connection.
 */
package monopoly.net.commands;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import core.net.PlayerConnection;
import core.net.Session;

import monopoly.data.UserData;

public class PaydBonusUpdateCommand {

	public void execute(PlayerConnection connection, UserData user, Session session) {
		// A null connection sends nothing, which is the path for users with no open connection.
		if (connection == null) {
			return;
		}
		ObjectNode message = new ObjectMapper().createObjectNode();
		message.put("command", "PaydBonusUpdate");
		message.put("vipBonusActive", user.vipBonusActive);
		message.put("mafiaBonusActive", user.mafiaBonusActive);
		message.put("bonusBonusActive", user.bonusBonusActive);
		// Fields keep their insertion order, so the line reads
		// {"command":"PaydBonusUpdate","vipBonusActive":…,"mafiaBonusActive":…,"bonusBonusActive":…}.
		connection.sendMessage(message.toString());
	}

}
