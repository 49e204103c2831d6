package net.minecraftforge.common.util;

import net.minecraft.block.state.IBlockState;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

/** Stand-in for Forge's BlockSnapshot: the block a position held before a change. */
public class BlockSnapshot {
    private final World world;
    private final BlockPos pos;
    private final IBlockState replacedBlock;

    public BlockSnapshot(World world, BlockPos pos, IBlockState replacedBlock) {
        this.world = world;
        this.pos = pos;
        this.replacedBlock = replacedBlock;
    }

    public World getWorld() {
        return world;
    }

    public BlockPos getPos() {
        return pos;
    }

    public IBlockState getReplacedBlock() {
        return replacedBlock;
    }

    public IBlockState getCurrentBlock() {
        return world.func_180495_p(pos);
    }

    /** Puts the replaced block back. */
    public void restore() {
        // Only the state is set back; Forge's snapshot also restores the tile entity's saved data.
        world.func_180501_a(pos, replacedBlock, 3);
    }
}
