package net.minecraft.creativetab;

/** Stand-in for the host's CreativeTabs. */
public class CreativeTabs {
    public static final CreativeTabs field_78029_e = new CreativeTabs("transportation");
    public static final CreativeTabs field_78026_f = new CreativeTabs("misc");
    public static final CreativeTabs field_78040_i = new CreativeTabs("tools");

    private final String label;

    /**
     * Keeps only a label, whereas the host's tabs are abstract, indexed and carry an icon.
     */
    public CreativeTabs(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
