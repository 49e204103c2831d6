package net.minecraftforge.common.config;

/** Stand-in for Forge's config Property: one entry of a category, a value or a list, with its comment. */
public class Property {
    final char type;
    String value;
    String[] values;
    String comment;
    private final Configuration config;

    Property(Configuration config, char type, String value, String[] values) {
        this.config = config;
        this.type = type;
        this.value = value;
        this.values = values;
    }

    public String getString() {
        return value;
    }

    public String[] getStringList() {
        return values;
    }

    public void set(int newValue) {
        set(Integer.toString(newValue));
    }

    public void set(String newValue) {
        this.value = newValue;
        config.changed = true;
    }
}
