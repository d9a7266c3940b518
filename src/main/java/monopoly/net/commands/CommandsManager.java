/*
 * An eagerly created singleton that maps a command class to one shared instance of it. Callers
 * cast the returned Object, and a class that is not registered gives null.
 */
package monopoly.net.commands;

import java.util.HashMap;

public class CommandsManager {

	private static CommandsManager instance = new CommandsManager();

	private HashMap<Class<?>, Object> commands = new HashMap<Class<?>, Object>();

	private CommandsManager() {
		commands.put(PaydBonusUpdateCommand.class, new PaydBonusUpdateCommand());
	}

	public static CommandsManager getInstance() {
		return instance;
	}

	public Object getCommand(Class<?> commandClass) {
		return commands.get(commandClass);
	}

}
