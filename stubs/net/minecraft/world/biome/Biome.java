package net.minecraft.world.biome;

/** Stand-in for the host's Biome. */
public class Biome {
    private final String name;

    public Biome(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    /** A creature that may spawn naturally in a biome. */
    public static class SpawnListEntry {
        public final Class<?> entityClass;

        /**
         * The host's entry also has a weight and group sizes; this one has neither.
         */
        public SpawnListEntry(Class<?> entityClass) {
            this.entityClass = entityClass;
        }
    }
}
