package net.minecraft.world.chunk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;
import net.minecraft.nbt.NBTPrimitive;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

/**
 * Stand-in for the host's Chunk: 16x256x16 blocks in sections of 16 layers (an empty section is
 * null) and tile entities. It saves to NBT in the stand-in's own format: a palette of "name@meta"
 * and one index array for each section.
 */
public class Chunk {
    private final World world;
    public final int x;
    public final int z;
    private final IBlockState[][] sections = new IBlockState[16][];
    private final Map<BlockPos, TileEntity> tileEntities = new HashMap<>();

    public Chunk(World world, int x, int z) {
        this.world = world;
        this.x = x;
        this.z = z;
    }

    public Chunk(World world, ChunkPrimer primer, int x, int z) {
        this(world, x, z);
        for (int i = 0; i < primer.states.length; i++) {
            if (primer.states[i] != null) setBlockState(i & 15, i >> 8, i >> 4 & 15, primer.states[i]);
        }
    }

    public IBlockState getBlockState(int lx, int y, int lz) {
        IBlockState[] section = y < 0 || y > 255 ? null : sections[y >> 4];
        IBlockState state = section == null ? null : section[(y & 15) << 8 | lz << 4 | lx];
        return state == null ? Blocks.field_150350_a.func_176223_P() : state;
    }

    public void setBlockState(int lx, int y, int lz, IBlockState state) {
        if (sections[y >> 4] == null) sections[y >> 4] = new IBlockState[4096];
        sections[y >> 4][(y & 15) << 8 | lz << 4 | lx] = state;
        BlockPos pos = new BlockPos(x * 16 + lx, y, z * 16 + lz);
        // A tile entity belongs to its block, so it goes when the block is replaced.
        tileEntities.remove(pos);
    }

    /** The y just above the column's top non-air block; 0 for an empty column. */
    public int getHeightValue(int lx, int lz) {
        for (int y = 255; y >= 0; y--) {
            if (getBlockState(lx, y, lz).func_177230_c() != Blocks.field_150350_a) return y + 1;
        }
        return 0;
    }

    /** The stand-in has no light, so there is no sky light to compute. */
    public void func_76603_b() {
    }

    /**
     * Stores the tile entity as given, but Minecraft also sets its world and position and keeps it
     * only if the block there has a tile entity.
     */
    public void func_177426_a(BlockPos pos, TileEntity tileEntity) {
        tileEntities.put(pos, tileEntity);
    }

    public TileEntity getTileEntity(BlockPos pos) {
        return tileEntities.get(pos);
    }

    public NBTTagCompound writeToNBT() {
        NBTTagCompound nbt = new NBTTagCompound();
        List<IBlockState> palette = new ArrayList<>();
        NBTTagList paletteTag = new NBTTagList();
        NBTTagList sectionsTag = new NBTTagList();
        for (int s = 0; s < 16; s++) {
            if (sections[s] == null) continue;
            int[] indexes = new int[4096];
            for (int i = 0; i < 4096; i++) {
                IBlockState state = sections[s][i] == null ? Blocks.field_150350_a.func_176223_P() : sections[s][i];
                int index = palette.indexOf(state);
                if (index < 0) {
                    index = palette.size();
                    palette.add(state);
                    Block block = state.func_177230_c();
                    paletteTag.func_74742_a(new NBTPrimitive(8, block.getRegistryName() + "@" + block.func_176201_c(state)));
                }
                indexes[i] = index;
            }
            NBTTagCompound section = new NBTTagCompound();
            section.func_74768_a("Y", s);
            section.func_74782_a("Blocks", new NBTPrimitive(11, indexes));
            sectionsTag.func_74742_a(section);
        }
        NBTTagList tiles = new NBTTagList();
        for (TileEntity tile : tileEntities.values()) tiles.func_74742_a(tile.writeToNBT());
        nbt.func_74782_a("Palette", paletteTag);
        nbt.func_74782_a("Sections", sectionsTag);
        nbt.func_74782_a("TileEntities", tiles);
        return nbt;
    }

    public static Chunk readFromNBT(World world, int x, int z, NBTTagCompound nbt) {
        Chunk chunk = new Chunk(world, x, z);
        NBTTagList paletteTag = nbt.func_150295_c("Palette", 8);
        IBlockState[] palette = new IBlockState[paletteTag.func_74745_c()];
        for (int i = 0; i < palette.length; i++) {
            String entry = paletteTag.get(i).toString();
            int at = entry.lastIndexOf('@');
            Block block = Block.field_149771_c.func_82594_a(new ResourceLocation(entry.substring(0, at)));
            palette[i] = block == null ? null : block.func_176203_a(Integer.parseInt(entry.substring(at + 1)));
        }
        NBTTagList sectionsTag = nbt.func_150295_c("Sections", 10);
        for (int s = 0; s < sectionsTag.func_74745_c(); s++) {
            NBTTagCompound section = sectionsTag.func_150305_b(s);
            int[] indexes = (int[]) ((NBTPrimitive) section.getTag("Blocks")).getValue();
            IBlockState[] states = chunk.sections[section.func_74762_e("Y")] = new IBlockState[4096];
            for (int i = 0; i < 4096; i++) states[i] = palette[indexes[i]];
        }
        NBTTagList tiles = nbt.func_150295_c("TileEntities", 10);
        for (int i = 0; i < tiles.func_74745_c(); i++) {
            TileEntity tile = TileEntity.func_190200_a(world, tiles.func_150305_b(i));
            if (tile != null) chunk.func_177426_a(tile.getPos(), tile);
        }
        return chunk;
    }
}
