/*
 * Checks that a template file named in the config is copied into each newly created personal
 * world. It covers two layouts: the legacy schematic (flat byte arrays, AddBlocks high bits and a
 * relative TileEntities list) and the palette-based structure file. It also checks that a
 * schematic with too few block bytes is refused. Each world test writes compressed NBT into the
 * temp folder, points templateSchematicPath at it and restarts a TestServer so the entry is read;
 * alice then creates her world, which the assertions expect to be dimension 43.
 */
package com.valrilio.personalworlds;

import static com.valrilio.personalworlds.WorldsTest.block;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.valrilio.personalworlds.block.ModBlocks;
import com.valrilio.personalworlds.world.TemplateHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Path;

import net.minecraft.block.Block;
import net.minecraft.init.Blocks;
import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagInt;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.DimensionManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TemplateTest {
    /**
     * JUnit gives each test a fresh directory, so template files and server run folders never leak
     * between tests.
     */
    @TempDir
    Path dir;

    /**
     * Writes gzip-compressed NBT and hands back the same path, so a call can be nested directly
     * inside loadTemplate's argument.
     */
    private static Path write(Path file, NBTTagCompound nbt) throws IOException {
        try (OutputStream out = new FileOutputStream(file.toFile())) {
            CompressedStreamTools.writeCompressed(nbt, out);
        }
        return file;
    }

    /**
     * Builds tile data holding one diamond item and no position keys; each caller adds its own
     * coordinates in its own format.
     */
    private static NBTTagCompound chest() {
        NBTTagCompound chest = new NBTTagCompound();
        chest.func_74778_a("id", "minecraft:chest");
        NBTTagList items = new NBTTagList();
        NBTTagCompound diamonds = new NBTTagCompound();
        diamonds.func_74778_a("id", "minecraft:diamond");
        items.func_74742_a(diamonds);
        chest.func_74782_a("Items", items);
        return chest;
    }

    /** A 2x1x2 schematic at offset 10, 64, 20: gold, the exit block (its id above 255 through AddBlocks), a chest, podzol. */
    private static NBTTagCompound schematic(int blocksLength) {
        // Its low byte goes into Blocks and its bits above 8 into AddBlocks, so the loader must
        // join both to rebuild the id.
        int exitId = Block.field_149771_c.getIDForObject(ModBlocks.EXIT_BLOCK);
        NBTTagCompound nbt = new NBTTagCompound();
        nbt.setShort("Width", (short) 2);
        nbt.setShort("Height", (short) 1);
        nbt.setShort("Length", (short) 2);
        nbt.func_74768_a("OffsetX", 10);
        nbt.func_74768_a("OffsetY", 64);
        nbt.func_74768_a("OffsetZ", 20);
        // The assertions read these cells with x varying fastest: index 1 is x=1,z=0, index 2 is
        // x=0,z=1 and index 3 is x=1,z=1.
        byte[] blocks = {41, (byte) exitId, 54, 3};
        // A length of 4 fills the whole 2x1x2 volume; 3 leaves the last cell without a byte, which
        // the loader must reject.
        nbt.setByteArray("Blocks", java.util.Arrays.copyOf(blocks, blocksLength));
        // Only index 3 carries metadata, and the first test reads it back as 2 at (11,64,21).
        nbt.setByteArray("Data", new byte[]{0, 0, 0, 2});
        // The high bits land in the upper nibble of byte 0, which the test expects to apply to the
        // odd index 1; for example an id of 300 gives 300>>8=1, stored as 0x10.
        nbt.setByteArray("AddBlocks", new byte[]{(byte) ((exitId >> 8) << 4), 0});
        NBTTagList tiles = new NBTTagList();
        NBTTagCompound chest = chest();
        // Relative tile coordinates x=0,z=1 match index 2; after adding the offset, assertChest
        // expects the chest at (10,64,21).
        chest.func_74768_a("x", 0);
        chest.func_74768_a("z", 1);
        tiles.func_74742_a(chest);
        nbt.func_74782_a("TileEntities", tiles);
        return nbt;
    }

    /**
     * Checks the block, that the diamond survived the copy, and that the tile entity reports its
     * world position rather than the template-relative one.
     */
    private static void assertChest(WorldServer world, BlockPos pos) {
        assertSame(Block.field_149771_c.func_82594_a(new net.minecraft.util.ResourceLocation("chest")), world.func_180495_p(pos).func_177230_c());
        NBTTagCompound saved = world.getTileEntity(pos).writeToNBT();
        assertEquals("minecraft:diamond", saved.func_150295_c("Items", 10).func_150305_b(0).func_74779_i("id"));
        assertEquals(pos, world.getTileEntity(pos).getPos());
    }

    @Test
    void legacySchematicFillsNewWorldsAtItsOffset() throws IOException {
        Path file = write(dir.resolve("house.schematic"), schematic(4));
        TestServer test = new TestServer(dir.resolve("run"));
        // config only edits the file on disk, so the restart is what makes the server pick up the
        // new path.
        test.config("personalworlds", "templateSchematicPath", file.toString()).restart();
        test.run("login alice", "alice /pw create");
        WorldServer world = DimensionManager.getWorld(43);
        // Template cell (0,0,0) plus the offset (10,64,20) gives this position.
        assertSame(block("minecraft:gold_block"), block(43, 10, 64, 20));
        assertSame(ModBlocks.EXIT_BLOCK, block(43, 11, 64, 20));
        assertEquals(2, Blocks.field_150346_d.func_176201_c(world.func_180495_p(new BlockPos(11, 64, 21))));
        assertChest(world, new BlockPos(10, 64, 21));
    }

    @Test
    void structureFileFillsNewWorldsWithPaletteStatesAndTileData() throws IOException {
        // Structure layout: palette entries name a state with optional Properties, and each blocks
        // entry gives an absolute pos list, a palette index and optional tile nbt.
        NBTTagCompound nbt = new NBTTagCompound();
        NBTTagList palette = new NBTTagList();
        NBTTagCompound podzol = new NBTTagCompound();
        podzol.func_74778_a("Name", "minecraft:dirt");
        NBTTagCompound properties = new NBTTagCompound();
        properties.func_74778_a("variant", "podzol");
        podzol.func_74782_a("Properties", properties);
        palette.func_74742_a(podzol);
        NBTTagCompound chestState = new NBTTagCompound();
        chestState.func_74778_a("Name", "minecraft:chest");
        palette.func_74742_a(chestState);
        NBTTagList blocks = new NBTTagList();
        // Entry 0 puts palette state 0 at (1,70,1); entry 1 puts the chest, with its tile data, at
        // (2,70,1).
        for (int i = 0; i < 2; i++) {
            NBTTagCompound entry = new NBTTagCompound();
            NBTTagList pos = new NBTTagList();
            pos.func_74742_a(new NBTTagInt(1 + i));
            pos.func_74742_a(new NBTTagInt(70));
            pos.func_74742_a(new NBTTagInt(1));
            entry.func_74782_a("pos", pos);
            entry.func_74768_a("state", i);
            if (i == 1) entry.func_74782_a("nbt", chest());
            blocks.func_74742_a(entry);
        }
        nbt.func_74782_a("palette", palette);
        nbt.func_74782_a("blocks", blocks);
        Path file = write(dir.resolve("house.nbt"), nbt);
        TestServer test = new TestServer(dir.resolve("run"));
        test.config("personalworlds", "templateSchematicPath", file.toString()).restart();
        test.run("login alice", "alice /pw create");
        WorldServer world = DimensionManager.getWorld(43);
        // The variant property must be turned into metadata 2, the same value the schematic test
        // stores as raw Data.
        assertEquals(2, Blocks.field_150346_d.func_176201_c(world.func_180495_p(new BlockPos(1, 70, 1))));
        assertChest(world, new BlockPos(2, 70, 1));
    }

    @Test
    void schematicWithTruncatedBlockArrayIsRejected() throws IOException {
        new TestServer(dir.resolve("run"));
        // The three-byte array is too short for the 2x1x2 volume, so loadTemplate returns null
        // rather than a partial template.
        assertNull(TemplateHelper.loadTemplate(write(dir.resolve("short.schematic"), schematic(3)).toFile()));
    }
}
