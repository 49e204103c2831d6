package net.minecraft.world;

/**
 * Stand-in for the host's vanilla providers (overworld, nether, end): all three share the flat
 * terrain here; only the overworld is a place to respawn.
 */
public class WorldProviderSurface extends WorldProvider {
    @Override
    public DimensionType func_186058_p() {
        // The host's surface provider always gives the overworld; this one picks by dimension id.
        return getDimension() == -1 ? DimensionType.NETHER : getDimension() == 1 ? DimensionType.THE_END : DimensionType.OVERWORLD;
    }

    @Override
    public boolean func_76567_e() {
        return getDimension() == 0;
    }
}
