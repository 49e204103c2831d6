package net.minecraft.command;

/** Stand-in for the host's NumberInvalidException. */
public class NumberInvalidException extends CommandException {
    public NumberInvalidException(String message, Object... objects) {
        super(message, objects);
    }
}
