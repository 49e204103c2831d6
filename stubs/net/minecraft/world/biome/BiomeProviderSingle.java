package net.minecraft.world.biome;

import net.minecraft.util.math.BlockPos;

/** Stand-in for the host's BiomeProviderSingle: one biome everywhere. */
public class BiomeProviderSingle extends BiomeProvider {
    private final Biome biome;

    public BiomeProviderSingle(Biome biome) {
        this.biome = biome;
    }

    @Override
    public Biome getBiome(BlockPos pos) {
        return biome;
    }
}
