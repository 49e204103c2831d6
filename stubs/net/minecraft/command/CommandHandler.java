package net.minecraft.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextFormatting;

import org.apache.logging.log4j.LogManager;

/** Stand-in for the host's command manager: commands by name and alias. */
public class CommandHandler {
    private final MinecraftServer server;
    private final Map<String, ICommand> commandMap = new TreeMap<>();

    public CommandHandler(MinecraftServer server) {
        this.server = server;
    }

    public void registerCommand(ICommand command) {
        // Each alias is always stored here, even over another command's own name, whereas the host
        // keeps a name that already belongs to a command.
        commandMap.put(command.func_71517_b(), command);
        for (String alias : command.func_71514_a()) commandMap.put(alias, command);
    }

    public Map<String, ICommand> getCommands() {
        return commandMap;
    }

    public void executeCommand(ICommandSender sender, String rawCommand) {
        String[] parts = (rawCommand.startsWith("/") ? rawCommand.substring(1) : rawCommand).split(" ");
        ICommand command = commandMap.get(parts[0]);
        String[] args = Arrays.copyOfRange(parts, 1, parts.length);
        if (command == null) {
            sender.func_145747_a(new TextComponentString(TextFormatting.RED + "Unknown command. Try /help for a list of commands"));
        } else if (!command.func_184882_a(server, sender)) {
            sender.func_145747_a(new TextComponentString(TextFormatting.RED + "You do not have permission to use this command."));
        } else {
            try {
                command.func_184881_a(server, sender, args);
            } catch (WrongUsageException e) {
                sender.func_145747_a(new TextComponentString(TextFormatting.RED + "Usage: " + e.getMessage()));
            } catch (CommandException e) {
                sender.func_145747_a(new TextComponentString(TextFormatting.RED + e.getMessage()));
            } catch (RuntimeException e) {
                LogManager.getLogger("Minecraft").error("Couldn't process command: " + rawCommand, e);
                sender.func_145747_a(new TextComponentString(TextFormatting.RED + "An unknown error occurred while attempting to perform this command"));
            }
        }
    }

    /** Command names while the first word is typed, then what the command offers for its arguments. */
    public List<String> getTabCompletions(ICommandSender sender, String input) {
        String[] parts = (input.startsWith("/") ? input.substring(1) : input).split(" ", -1);
        // Every registered name is offered here, whereas the host lists only the commands whose
        // permission check the sender passes.
        if (parts.length == 1) return CommandBase.func_71530_a(parts, commandMap.keySet());
        ICommand command = commandMap.get(parts[0]);
        if (command == null || !command.func_184882_a(server, sender)) return new ArrayList<>();
        return command.func_184883_a(server, sender, Arrays.copyOfRange(parts, 1, parts.length), null);
    }
}
