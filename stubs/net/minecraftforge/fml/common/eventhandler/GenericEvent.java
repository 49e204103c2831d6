package net.minecraftforge.fml.common.eventhandler;

/** Stand-in for Forge's GenericEvent: an event for one type, handed only to handlers declared for it. */
public class GenericEvent<T> extends Event {
    private final Class<T> type;

    public GenericEvent(Class<T> type) {
        this.type = type;
    }

    public Class<T> getGenericType() {
        return type;
    }
}
