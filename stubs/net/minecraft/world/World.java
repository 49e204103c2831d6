package net.minecraft.world;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.border.WorldBorder;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.storage.MapStorage;

/** Stand-in for the host's World: blocks by chunk, players, border, spawn and time. y outside 0..255 reads air. */
public abstract class World {
    public final boolean field_72995_K;
    public final WorldProvider field_73011_w;
    public final List<EntityPlayer> field_73010_i = new ArrayList<>();
    public final Random field_73012_v = new Random();
    private final WorldBorder worldBorder = new WorldBorder();
    protected MapStorage mapStorage;
    protected long totalWorldTime;
    protected BlockPos spawnPoint;

    protected World(WorldProvider provider, boolean isRemote) {
        this.field_73011_w = provider;
        this.field_72995_K = isRemote;
    }

    public abstract Chunk getChunk(int x, int z);

    public abstract boolean func_175667_e(BlockPos pos);

    public IBlockState func_180495_p(BlockPos pos) {
        if (pos.func_177956_o() < 0 || pos.func_177956_o() > 255) return Blocks.field_150350_a.func_176223_P();
        return getChunk(pos.func_177958_n() >> 4, pos.func_177952_p() >> 4)
                .getBlockState(pos.func_177958_n() & 15, pos.func_177956_o(), pos.func_177952_p() & 15);
    }

    /** The flags (block updates, client sync) have nothing to act on here. */
    public boolean func_180501_a(BlockPos pos, IBlockState state, int flags) {
        if (pos.func_177956_o() < 0 || pos.func_177956_o() > 255) return false;
        getChunk(pos.func_177958_n() >> 4, pos.func_177952_p() >> 4)
                .setBlockState(pos.func_177958_n() & 15, pos.func_177956_o(), pos.func_177952_p() & 15, state);
        // This stub always returns true, but Minecraft returns false when the block already had
        // this state.
        return true;
    }

    public boolean func_175623_d(BlockPos pos) {
        return func_180495_p(pos).func_185904_a() == Material.field_151579_a;
    }

    public BlockPos func_175672_r(BlockPos pos) {
        int height = getChunk(pos.func_177958_n() >> 4, pos.func_177952_p() >> 4)
                .getHeightValue(pos.func_177958_n() & 15, pos.func_177952_p() & 15);
        return new BlockPos(pos.func_177958_n(), height, pos.func_177952_p());
    }

    public TileEntity getTileEntity(BlockPos pos) {
        return getChunk(pos.func_177958_n() >> 4, pos.func_177952_p() >> 4).getTileEntity(pos);
    }

    /** A new world's spawn is at 0, the top of the column, 0. */
    public BlockPos func_175694_M() {
        if (spawnPoint == null) spawnPoint = func_175672_r(new BlockPos(0, 0, 0));
        return spawnPoint;
    }

    public void func_175652_B(BlockPos pos) {
        this.spawnPoint = pos;
    }

    public WorldBorder func_175723_af() {
        return worldBorder;
    }

    public long func_82737_E() {
        return totalWorldTime;
    }

    public void setTotalWorldTime(long time) {
        this.totalWorldTime = time;
    }

    public MapStorage func_175693_T() {
        return mapStorage;
    }
}
