package net.minecraft.world.biome;

/** Stand-in for the host's BiomeProvider: which biome stands where (plains everywhere by default). */
public class BiomeProvider {
    /**
     * The host varies the biome by position; here it never does.
     */
    public Biome getBiome(net.minecraft.util.math.BlockPos pos) {
        return net.minecraft.init.Biomes.field_76772_c;
    }
}
