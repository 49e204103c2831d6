package net.minecraft.world.chunk;

import net.minecraft.block.state.IBlockState;

/** Stand-in for the host's ChunkPrimer: a chunk's blocks while it is generated. */
public class ChunkPrimer {
    final IBlockState[] states = new IBlockState[16 * 256 * 16];

    public void func_177855_a(int x, int y, int z, IBlockState state) {
        // The index is y<<8 | z<<4 | x, e.g. (1,2,3) is 561; the host orders it x<<12 | z<<8 | y.
        states[y << 8 | z << 4 | x] = state;
    }
}
