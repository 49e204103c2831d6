package net.minecraft.util.text.event;

/** Stand-in for the host's ClickEvent. */
public class ClickEvent {
    public enum Action {
        /**
         * Minecraft's enum also has OPEN_FILE and CHANGE_PAGE.
         */
        OPEN_URL, RUN_COMMAND, SUGGEST_COMMAND
    }

    private final Action action;
    private final String value;

    public ClickEvent(Action action, String value) {
        this.action = action;
        this.value = value;
    }

    public Action getAction() {
        return action;
    }

    public String getValue() {
        return value;
    }
}
