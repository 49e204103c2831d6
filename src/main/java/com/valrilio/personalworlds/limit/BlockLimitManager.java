/*
 * Keeps per-dimension block counts in PersonalWorldSavedData and checks proposed changes against
 * per-block limits. Callers build a change map with addChange, holding one signed delta per
 * registry name, test it with canApply, and only then commit it with apply. onBlockRemoved and
 * clearDimension adjust the stored counts directly. With no saved-data instance, checks fail,
 * writes do nothing and counts read as zero.
 */
package com.valrilio.personalworlds.limit;

import com.valrilio.personalworlds.world.PersonalWorldSavedData;

import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public final class BlockLimitManager {

    private BlockLimitManager() {
    }

    public static void addChange(Map<String, Integer> changes, IBlockState state, int delta) {
        if (state.func_185904_a() == Material.field_151579_a) return;
        ResourceLocation loc = state.func_177230_c().getRegistryName();
        if (loc == null) return;
        String key = loc.toString();
        // Deltas for the same block are summed, so +1 and -1 leave an entry of 0 rather than
        // removing it. Air and unnamed blocks are never counted.
        changes.merge(key, delta, Integer::sum);
    }

    public static boolean canApply(PersonalWorldSavedData data, int dim, Map<String, Integer> changes, Map<String, Integer> limits) {
        if (data == null) return false;
        for (Map.Entry<String, Integer> entry : changes.entrySet()) {
            Integer limit = limits.get(entry.getKey());
            // Blocks without a limit, and net removals, never block a change.
            if (limit == null || entry.getValue() <= 0) continue;
            // Widened to long so a large delta cannot overflow. For example, a count of 8 plus a
            // delta of 3 gives 11, which exceeds a limit of 10 and rejects the whole map.
            long projected = (long) data.getBlockCount(dim, entry.getKey()) + entry.getValue();
            if (projected > limit) return false;
        }
        return true;
    }

    public static void apply(PersonalWorldSavedData data, int dim, Map<String, Integer> changes) {
        if (data == null) return;
        for (Map.Entry<String, Integer> entry : changes.entrySet()) {
            data.addBlockCount(dim, entry.getKey(), entry.getValue());
        }
    }

    public static void onBlockRemoved(World world, Block block, BlockPos pos) {
        PersonalWorldSavedData data = PersonalWorldSavedData.get();
        if (data == null) return;
        ResourceLocation loc = block.getRegistryName();
        if (loc == null) return;
        data.addBlockCount(world.field_73011_w.getDimension(), loc.toString(), -1);
    }

    public static int getCurrentCount(int dim, String blockRegName) {
        PersonalWorldSavedData data = PersonalWorldSavedData.get();
        return data == null ? 0 : data.getBlockCount(dim, blockRegName);
    }

    public static void clearDimension(int dim) {
        PersonalWorldSavedData data = PersonalWorldSavedData.get();
        if (data != null) {
            data.clearBlockCounts(dim);
        }
    }
}
