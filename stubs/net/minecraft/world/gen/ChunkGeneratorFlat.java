package net.minecraft.world.gen;

import java.util.Collections;
import java.util.List;

import net.minecraft.entity.EnumCreatureType;
import net.minecraft.init.Blocks;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.ChunkPrimer;

/** Stand-in for the host's ChunkGeneratorFlat, the vanilla dimensions' terrain: bedrock, stone, dirt, grass at y 63. */
public class ChunkGeneratorFlat implements IChunkGenerator {
    private final World world;

    public ChunkGeneratorFlat(World world) {
        this.world = world;
    }

    @Override
    public Chunk func_185932_a(int x, int z) {
        ChunkPrimer primer = new ChunkPrimer();
        // The layers are fixed; the host reads them from the flat preset, whose default has grass
        // at y 3.
        for (int lx = 0; lx < 16; lx++) {
            for (int lz = 0; lz < 16; lz++) {
                primer.func_177855_a(lx, 0, lz, Blocks.field_150357_h.func_176223_P());
                for (int y = 1; y < 60; y++) primer.func_177855_a(lx, y, lz, Blocks.field_150348_b.func_176223_P());
                for (int y = 60; y < 63; y++) primer.func_177855_a(lx, y, lz, Blocks.field_150346_d.func_176223_P());
                primer.func_177855_a(lx, 63, lz, Blocks.field_150349_c.func_176223_P());
            }
        }
        return new Chunk(world, primer, x, z);
    }

    @Override
    public void func_185931_b(int x, int z) {
    }

    @Override
    public boolean func_185933_a(Chunk chunk, int x, int z) {
        return false;
    }

    @Override
    public List<Biome.SpawnListEntry> func_177458_a(EnumCreatureType creatureType, BlockPos pos) {
        return Collections.emptyList();
    }

    @Override
    public BlockPos func_180513_a(World world, String structureName, BlockPos position, boolean findUnexplored) {
        return null;
    }

    @Override
    public void func_180514_a(Chunk chunk, int x, int z) {
    }

    @Override
    public boolean func_193414_a(World world, String structureName, BlockPos pos) {
        return false;
    }
}
