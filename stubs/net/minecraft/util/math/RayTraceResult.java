package net.minecraft.util.math;

/** Stand-in for the host's RayTraceResult: the block that was hit. */
public class RayTraceResult {
    /**
     * Holds only the block; the real class also records hit type, side and point.
     */
    private final BlockPos blockPos;

    public RayTraceResult(BlockPos blockPos) {
        this.blockPos = blockPos;
    }

    public BlockPos func_178782_a() {
        return blockPos;
    }
}
