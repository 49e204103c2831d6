package net.minecraft.util.math;

/** Stand-in for the host's ChunkPos. */
public class ChunkPos {
    public static long func_77272_a(int x, int z) {
        return (long) x & 4294967295L | ((long) z & 4294967295L) << 32;
    }
}
