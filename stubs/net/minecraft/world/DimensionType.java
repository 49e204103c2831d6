package net.minecraft.world;

/** Stand-in for the host's DimensionType: a named kind of dimension and its provider class. */
public class DimensionType {
    public static final DimensionType OVERWORLD = new DimensionType(0, "overworld", "", WorldProviderSurface.class, true);
    public static final DimensionType NETHER = new DimensionType(-1, "the_nether", "_nether", WorldProviderSurface.class, false);
    public static final DimensionType THE_END = new DimensionType(1, "the_end", "_end", WorldProviderSurface.class, false);

    private final int id;
    private final String name;
    private final Class<? extends WorldProvider> providerClass;

    /**
     * The suffix and keepLoaded are ignored here, unlike Minecraft, which keeps both.
     */
    private DimensionType(int id, String name, String suffix, Class<? extends WorldProvider> providerClass, boolean keepLoaded) {
        this.id = id;
        this.name = name;
        this.providerClass = providerClass;
    }

    /**
     * Builds an instance without adding it to any list of types.
     */
    public static DimensionType register(String name, String suffix, int id, Class<? extends WorldProvider> provider, boolean keepLoaded) {
        return new DimensionType(id, name, suffix, provider, keepLoaded);
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public WorldProvider createDimension() {
        try {
            return providerClass.getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create the provider of " + name, e);
        }
    }
}
