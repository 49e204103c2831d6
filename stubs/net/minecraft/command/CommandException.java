package net.minecraft.command;

/** Stand-in for the host's CommandException: its message is shown to the sender. */
public class CommandException extends Exception {
    public CommandException(String message, Object... objects) {
        // The host keeps the arguments apart for translation; here they are formatted in.
        super(objects.length == 0 ? message : String.format(message, objects));
    }
}
