package net.minecraft.tileentity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

/** Stand-in for the host's TileEntity: a block's extra data (a chest's contents, a sign's text) kept as NBT. */
public class TileEntity {
    private static final Set<String> KNOWN_IDS = new HashSet<>(Arrays.asList(
            "minecraft:chest", "minecraft:sign", "minecraft:mob_spawner", "minecraft:beacon"));

    private final NBTTagCompound data;

    private TileEntity(NBTTagCompound data) {
        this.data = data;
    }

    /** Null for an id that names no known tile entity. */
    public static TileEntity func_190200_a(World world, NBTTagCompound compound) {
        String id = compound.func_74779_i("id");
        // Only these four ids are known; the real class accepts every registered one.
        if (id.isEmpty() || !KNOWN_IDS.contains(new ResourceLocation(id).toString())) return null;
        return new TileEntity(compound.func_74737_b());
    }

    public BlockPos getPos() {
        return new BlockPos(data.func_74762_e("x"), data.func_74762_e("y"), data.func_74762_e("z"));
    }

    public NBTTagCompound writeToNBT() {
        return data.func_74737_b();
    }
}
