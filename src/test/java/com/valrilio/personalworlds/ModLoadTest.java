/*
 * Checks what loading the mod produces on a default TestServer: both config files written with
 * their defaults, dimension type id 42, the commands, and the block, items and sound in their
 * registries. A second test runs the basic create, enter and info flow and then checks the world
 * folder and saved data file on disk.
 */
package com.valrilio.personalworlds;

import static com.valrilio.personalworlds.TestServer.assertPrinted;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valrilio.personalworlds.block.ModBlocks;
import com.valrilio.personalworlds.item.ModItems;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.item.Item;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModLoadTest {
    @TempDir
    Path dir;

    @Test
    void loadingWritesConfigsAndRegistersDimensionCommandsBlocksItemsAndSound() throws Exception {
        TestServer test = new TestServer(dir);
        // Loading is expected to have written both config files under config/ before any command
        // runs.
        String config = new String(Files.readAllBytes(dir.resolve("config/personalworlds.cfg")), StandardCharsets.UTF_8);
        String raids = new String(Files.readAllBytes(dir.resolve("config/personalworlds-raids.cfg")), StandardCharsets.UTF_8);
        assertTrue(config.contains("I:dimensionTypeId=42") && config.contains("minecraft:diamond_ore=16"), config);
        assertTrue(raids.contains("minecraft:iron_block=100") && raids.contains("minecraft:tnt"), raids);
        assertEquals(42, PersonalWorldsMod.PERSONAL_DIMENSION_TYPE.getId());
        // The server's command map must hold every command name and alias, including the
        // standalone personalspawnpoint.
        assertTrue(test.server.getCommandManager().getCommands().keySet().containsAll(java.util.Arrays.asList(
                "personalworld", "pw", "personalspawnpoint", "pwa", "personalworldadmin")));
        assertSame(ModBlocks.EXIT_BLOCK, Block.field_149771_c.func_82594_a(new ResourceLocation("personalworlds:exit_block")));
        // The exit block's item shares the block's registry name, so Item.func_150898_a resolves
        // it.
        assertEquals(new ResourceLocation("personalworlds:exit_block"), Item.func_150898_a(ModBlocks.EXIT_BLOCK).getRegistryName());
        assertSame(ModItems.OVERWORLD_TIMER, Item.REGISTRY.func_82594_a(new ResourceLocation("personalworlds:overworld_timer")));
        assertSame(ModItems.RECORD_COMPLEX, Item.REGISTRY.func_82594_a(new ResourceLocation("personalworlds:record_complex")));
        assertSame(ModItems.COMPLEX_SOUND, SoundEvent.REGISTRY.func_82594_a(new ResourceLocation("personalworlds:complex")));
        assertNotNull(PersonalWorldsMod.proxy);
        test.server.stop();
    }

    @Test
    void readmeExampleCreatesEntersAndDescribesTheWorld() {
        TestServer test = new TestServer(dir);
        List<String> out = test.run("login alice", "alice /pw create", "alice /pw tp", "alice /pw info");
        assertPrinted(out, "alice: Personal world created!");
        assertPrinted(out, "alice: Teleported to personal world!");
        // The first personal world gets id 43, one above the template world's id 42.
        assertPrinted(out, "alice: Your world ID: 43");
        assertPrinted(out, "alice: Current dimension: 43");
        // The files are checked only after stop, once the server has saved the world folder and
        // PersonalWorldsData.dat.
        test.server.stop();
        assertTrue(Files.isDirectory(dir.resolve("world/personalworlds/43")));
        assertTrue(Files.exists(dir.resolve("world/data/PersonalWorldsData.dat")));
    }
}
