package net.minecraft.command;

/** Stand-in for the host's PlayerNotFoundException. */
public class PlayerNotFoundException extends CommandException {
    public PlayerNotFoundException(String message, Object... objects) {
        super(message, objects);
    }
}
