package net.minecraft.init;

import net.minecraft.world.biome.Biome;

/** Stand-in for the host's Biomes. */
public class Biomes {
    public static final Biome field_76772_c = new Biome("Plains");
}
