package net.minecraft.command;

/** Stand-in for the host's WrongUsageException: the sender is shown "Usage: " and the message. */
public class WrongUsageException extends CommandException {
    public WrongUsageException(String message, Object... objects) {
        super(message, objects);
    }
}
