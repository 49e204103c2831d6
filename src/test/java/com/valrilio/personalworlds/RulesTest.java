/*
 * Tests the rules for personal worlds through a TestServer. They cover who may place, break, use
 * buckets or light fire, block limits and world value, what raiders may touch, explosions,
 * portals, natural spawns, respawns, the staged Overworld timer, borders and config parsing. Most
 * tests drive players with text commands and match the printed lines. A few post Forge events
 * straight onto MinecraftForge.EVENT_BUS or call BlockLimitManager and PersonalWorldSavedData
 * directly. The helpers assume world 43, the id the first created personal world gets.
 */
package com.valrilio.personalworlds;

import static com.valrilio.personalworlds.SharingTest.raidServer;
import static com.valrilio.personalworlds.TestServer.assertNotPrinted;
import static com.valrilio.personalworlds.TestServer.assertPrinted;
import static com.valrilio.personalworlds.WorldsTest.block;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valrilio.personalworlds.config.ModConfig;
import com.valrilio.personalworlds.event.EventHandler;
import com.valrilio.personalworlds.limit.BlockLimitManager;
import com.valrilio.personalworlds.world.PersonalWorldSavedData;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.DimensionManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.event.world.BlockEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RulesTest {
    @TempDir
    Path dir;

    /**
     * Reads the stored count of a block in world 43 from BlockLimitManager.
     */
    private static int count(String block) {
        return BlockLimitManager.getCurrentCount(43, block);
    }

    /**
     * World 43's value as held in saved data. It only moves once pending accounting has run, which
     * accountingWaitsForTheNextPlacementBreakTickOrStop pins down.
     */
    private static long value() {
        return PersonalWorldSavedData.get().getWorldValue(43);
    }

    /** Puts the player into a world without asking, as if they had been there before losing access. */
    private static void moveInto(TestServer test, String name, int dim) {
        // Setting the world directly skips the access check of /pw tp, so a player can stand in a
        // world they have no access to.
        test.player(name).setWorld(test.server.loadedWorld(dim));
    }

    @Test
    void placingNeedsAccessRoomInsideTheBorderAndAFreeBlockLimit() {
        // With a limit of two diamond ore, the third placement has to be refused.
        TestServer test = new TestServer(dir).config("personalworlds", "blockLimits", "minecraft:diamond_ore=2");
        test.restart();
        test.run("login alice", "login bob", "alice /pw tp");
        moveInto(test, "bob", 43);
        // bob stands in alice's world without an invite, so his placement is canceled and nothing
        // is left at that spot.
        assertPrinted(test.run("bob place 1 64 1 minecraft:stone"), "bob place minecraft:stone at 1 64 1: canceled");
        assertSame(Blocks.field_150350_a, block(43, 1, 64, 1));
        // x = 250 lies past the default border radius of 200, so the border check refuses the
        // placement.
        assertPrinted(test.run("alice place 250 64 1 minecraft:stone"), "alice [status]: Cannot place blocks outside the world border!");
        List<String> out = test.run("alice place 1 64 1 minecraft:diamond_ore", "alice place 2 64 1 minecraft:diamond_ore",
                "alice place 3 64 1 minecraft:diamond_ore");
        assertPrinted(out, "alice [status]: You have reached the limit for this block!");
        assertPrinted(out, "alice place minecraft:diamond_ore at 3 64 1: canceled");
        // Breaking one of the two ores frees a slot, so the third placement now succeeds.
        assertPrinted(test.run("alice break 2 64 1", "alice place 3 64 1 minecraft:diamond_ore"), "at 3 64 1: done");
        // The stored counts survive the restart, so alice is still at her limit. carol is in the
        // Overworld and is expected to place three ores without any cancel.
        test.restart();
        test.run("login alice", "login carol");
        assertPrinted(test.run("alice place 4 64 1 minecraft:diamond_ore"), "You have reached the limit for this block!");
        assertNotPrinted(test.run("carol place 1 64 1 minecraft:diamond_ore", "carol place 2 64 1 minecraft:diamond_ore",
                "carol place 3 64 1 minecraft:diamond_ore"), "canceled");
    }

    @Test
    void breakingNeedsAccessAndRaidersBreakAndPlaceOnlyWhatTheListsAllow() {
        // bob owns world 43 here. alice and carol start in the Overworld.
        TestServer test = raidServer(dir);
        // alice starts the raid after bob's gold is in place, so the raider rules decide what she
        // may touch there.
        test.run("bob /pw tp", "bob place 2 64 2 minecraft:gold_block", "alice /pw raid bob");
        moveInto(test, "carol", 43);
        // carol is neither a member nor a raider, so her break is canceled.
        assertPrinted(test.run("carol break 2 64 2"), "carol break minecraft:gold_block at 2 64 2: canceled");
        // Even the owner cannot break past the border, here at x = 300.
        assertPrinted(test.run("bob break 300 63 2"), "bob [status]: Cannot break blocks outside the world border!");
        // The default break list does not allow the gold block, but the stone alice placed herself
        // may be broken.
        assertPrinted(test.run("alice break 2 64 2"), "alice [status]: Raiders cannot break this block.");
        assertPrinted(test.run("alice place 3 64 2 minecraft:stone", "alice break 3 64 2"), "alice break minecraft:stone at 3 64 2: done");
        // tnt is refused to raiders, and the check below confirms nothing was set at that spot.
        assertPrinted(test.run("alice place 4 64 2 minecraft:tnt"), "alice [status]: Raiders cannot place this block.");
        assertSame(Blocks.field_150350_a, block(43, 4, 64, 2));
    }

    @Test
    void pricedBlocksMakeTheWorldsValueAndCanceledOnesDoNot() {
        // With the iron limit at one, canceled iron placements must not add to the value.
        TestServer test = new TestServer(dir).config("personalworlds", "blockLimits", "minecraft:iron_block=1");
        test.restart();
        // alice is an op so that /pwa list at the end is allowed. The tick runs the pending
        // accounting, which sets the value to 100 for one iron block.
        test.run("op alice", "login alice", "alice /pw tp", "alice place 1 64 1 minecraft:iron_block", "tick");
        assertEquals(100, value());
        // The gold block replaces the iron at the same spot, so the iron count drops to 0 and the
        // value becomes 250 with the iron gone.
        test.run("alice place 1 64 1 minecraft:gold_block", "tick");
        assertEquals(250, value());
        // The iron at 2 64 1 fits the limit of one and adds 100, giving 350. The one at 3 64 1 is
        // canceled and adds nothing.
        test.run("alice place 2 64 1 minecraft:iron_block", "alice place 3 64 1 minecraft:iron_block", "tick");
        assertEquals(350, value());
        // Breaking the gold leaves only the single iron block, 100.
        test.run("alice break 1 64 1", "tick");
        assertEquals(100, value());
        // A value of 100 falls in the Low category.
        assertPrinted(test.run("alice /pw info"), "alice: World value: 100 | Category: Low");
        assertPrinted(test.run("alice /pwa list"), "| value: 100 |");
    }

    @Test
    void bucketsAndFireFollowAccessAndRaidRules() {
        TestServer test = raidServer(dir);
        test.run("bob /pw tp", "bob place 2 64 2 minecraft:gold_block", "bob place 3 64 2 minecraft:stone",
                "bob place 4 64 2 minecraft:obsidian", "bob hold minecraft:flint_and_steel");
        // Flint and steel used on obsidian inside a personal world is refused with the portal
        // message.
        assertPrinted(test.run("bob use 4 64 2"), "bob [status]: Nether portals are disabled in this world.");
        moveInto(test, "carol", 43);
        // carol has no access, so even pouring water is canceled.
        assertPrinted(test.run("carol hold minecraft:water_bucket", "carol use 3 64 2"), "carol use: canceled");
        test.run("alice /pw raid bob");
        // As a raider, alice may pour water and scoop it up with an empty bucket, but she may not
        // pour lava or take the gold block with a bucket.
        assertPrinted(test.run("alice hold minecraft:water_bucket", "alice use 3 64 2"), "alice bucket: done");
        assertPrinted(test.run("alice hold minecraft:lava_bucket", "alice use 3 64 2"), "alice bucket: canceled");
        assertPrinted(test.run("alice hold minecraft:bucket", "alice use 3 64 2"), "alice bucket: done");
        assertPrinted(test.run("alice use 2 64 2"), "alice bucket: canceled");
        // The fire charge is canceled for the raider.
        assertPrinted(test.run("alice hold minecraft:fire_charge", "alice use 3 64 2"), "alice use: canceled");
    }

    @Test
    void raidExplosionsDestroyOnlyBreakableBlocks() {
        TestServer test = raidServer(dir);
        test.run("bob /pw tp", "bob place 2 64 2 minecraft:gold_block", "bob place 3 64 2 minecraft:stone", "alice /pw raid bob");
        // During the raid, the blast in world 43 removes the stone but leaves the gold block and
        // the block below it, since only blocks that raiders may break are destroyed.
        test.run("explode 43 2 64 2 2");
        assertSame(block("minecraft:gold_block"), block(43, 2, 64, 2));
        assertSame(Blocks.field_150350_a, block(43, 3, 64, 2));
        assertSame(Blocks.field_150349_c, block(43, 2, 63, 2));
        // In the Overworld no raid filter applies, and the block at the blast's position is
        // destroyed.
        assertPrinted(test.run("explode 0 2 63 2 0"), "explosion destroyed 1 blocks");
        assertSame(Blocks.field_150350_a, block(0, 2, 63, 2));
    }

    @Test
    void travelOutOfPersonalWorldsAndIntoClosedWorldsIsRefused() {
        TestServer test = new TestServer(dir);
        test.run("login alice", "login carol", "alice /pw tp");
        // From her world, alice tries the Nether (-1) and the End (1). carol has no access and
        // tries world 43 and the template world 42.
        List<String> out = test.run("alice portal -1", "alice portal 1", "carol portal 43", "carol portal 42");
        assertPrinted(out, "alice [status]: This dimension is disabled in your personal world.");
        assertPrinted(out, "alice portal to 1: canceled");
        assertPrinted(out, "carol [status]: You don't have access to this personal world!");
        assertPrinted(out, "carol portal to 42: canceled");
        // Once both settings are true, leaving a personal world for the Nether or the End is
        // allowed.
        test.config("personalworlds", "allowNetherInPersonal", "true", "allowEndInPersonal", "true").restart();
        test.run("login alice");
        assertPrinted(test.run("alice portal -1"), "alice portal to -1: arrived");
        // She returns to her world first, so the End trip again starts from a personal world.
        test.run("alice /pw tp");
        assertPrinted(test.run("alice portal 1"), "alice portal to 1: arrived");
    }

    @Test
    void naturalSpawnsNearAPersonalWorldsSpawnAreDenied() {
        TestServer test = new TestServer(dir);
        test.run("login alice", "alice /pw create");
        // A natural spawn 5 blocks from world 43's spawn is denied. At 20 blocks away, and in the
        // Overworld, spawns are allowed.
        assertPrinted(test.run("mob 43 5 64 5"), "denied");
        assertPrinted(test.run("mob 43 20 64 0"), "allowed");
        assertPrinted(test.run("mob 0 0 64 0"), "allowed");
    }

    @Test
    void respawnInAPersonalWorldIsSafeAndRaidersRespawnAtTheBorder() {
        TestServer test = raidServer(dir);
        test.run("alice /pw tp");
        // alice's own world is 44, since bob's is 43. A far spawn point set on it is not used, and
        // she respawns at 0 64 0.
        DimensionManager.getWorld(44).func_175652_B(new BlockPos(900, 64, 900));
        test.run("alice respawn");
        assertEquals(new BlockPos(0, 64, 0), test.player("alice").func_180425_c());
        // After leaving and starting a raid on bob, she respawns in 43 at least 199 blocks out on
        // x or z, which is at the border of radius 200.
        test.run("alice /pw spawn", "tick 600", "alice /pw raid bob", "alice respawn");
        BlockPos at = test.player("alice").func_180425_c();
        assertEquals(43, test.player("alice").field_71093_bK);
        assertTrue(Math.abs(at.func_177958_n()) >= 199 || Math.abs(at.func_177952_p()) >= 199, at.toString());
    }

    @Test
    void loginLeavesClosedWorldsAndKeepsTimersThatStillApply() {
        TestServer test = raidServer(dir);
        // The 5-second raid (100 ticks) ends while alice is logged out, so at login she is moved
        // to the Overworld.
        test.run("alice /pw raid bob", "logout alice", "tick 100", "login alice");
        assertEquals(0, test.player("alice").field_71093_bK);
        test.run("tick 50", "logout alice", "login alice", "tick 10");
        // 60 ticks counted across the logout: (1728000 - 60 + 19) / 20 seconds are left.
        assertEquals(86397, EventHandler.getRemainingOverworldSeconds(test.player("alice")));
        // /pw spawn starts a 600-tick return that keeps counting across logout: 100 ticks before
        // and 499 after leave one second.
        test.run("alice /pw tp", "alice /pw spawn", "tick 100", "logout alice", "login alice");
        assertPrinted(test.run("tick 499"), "alice [status]: Returning to Overworld in 1s...");
        // Going to the Overworld by portal ends the countdown, and the Overworld stage starts
        // again at 0.
        test.run("alice portal 0");
        assertNotPrinted(test.run("tick 10"), "Returning");
        assertEquals(0, EventHandler.getOverworldStage(test.player("alice")));
    }

    @Test
    void overworldStaysAreTimedInStagesUpToDeath() {
        // A two-second limit makes each stage 40 ticks long, as the 39 and 40 tick boundaries
        // below show.
        TestServer test = new TestServer(dir).config("personalworlds", "overworldTimeLimitSeconds", "2");
        test.restart();
        test.run("login alice", "tick 39");
        assertPrinted(test.run("alice where"), "effects: none");
        assertPrinted(test.run("tick", "alice where"), "effects: minecraft:slowness x1 (120 ticks)");
        assertPrinted(test.run("tick 40", "alice where"), "minecraft:poison x1 (120 ticks)");
        assertPrinted(test.run("tick 40", "alice where"), "minecraft:wither x2 (120 ticks)");
        assertPrinted(test.run("tick 39", "alice where"), "health 20.0");
        // At 160 ticks stage 4 is lethal. Health drops to 0 through instant_damage x11, while the
        // effects of earlier stages keep counting down.
        assertPrinted(test.run("tick", "alice where"), "health 0.0, effects: minecraft:poison x1 (40 ticks), minecraft:wither x2 (80 ticks), minecraft:instant_damage x11");
        // An unknown stage-1 effect is replaced by the configured overworldTimeLimitEffect, here
        // weakness.
        test.config("personalworlds", "overworldStage1Effect", "minecraft:nonsense", "overworldTimeLimitEffect", "minecraft:weakness").restart();
        test.run("login bob", "tick 40");
        assertPrinted(test.run("bob where"), "effects: minecraft:weakness x1");
        // With an invalid fallback name as well, stage 1 is expected to give poison.
        test.config("personalworlds", "overworldTimeLimitEffect", "Bad Name!").restart();
        test.run("login carol", "tick 40");
        assertPrinted(test.run("carol where"), "effects: minecraft:poison x1");
        // With the limit disabled, 200 ticks in the Overworld leave full health and no effects.
        test.config("personalworlds", "enableOverworldTimeLimit", "false").restart();
        test.run("login dave", "tick 200");
        assertPrinted(test.run("dave where"), "health 20.0, effects: none");
    }

    @Test
    void bordersAreKeptUpAndStraysAreBroughtBack() {
        TestServer test = new TestServer(dir);
        test.run("login alice", "alice /pw tp", "tick 50");
        // The border is shrunk to 50 and alice is placed outside it. Within the next 50 ticks the
        // diameter must be back at 400 and she must be inside it.
        DimensionManager.getWorld(43).func_175723_af().func_177750_a(50);
        test.player("alice").func_70634_a(300.5, 64, 0.5);
        assertPrinted(test.run("tick 50"), "alice [status]: Returned inside your personal world border.");
        assertEquals(400.0, DimensionManager.getWorld(43).func_175723_af().func_177741_h());
        assertTrue(DimensionManager.getWorld(43).func_175723_af().func_177746_a(test.player("alice").func_180425_c()));
    }

    @Test
    void accountingWaitsForTheNextPlacementBreakTickOrStop() {
        TestServer test = new TestServer(dir);
        // The value stays 0 after the first placement: a placement is accounted only at the next
        // placement, break, tick or server stop.
        test.run("login alice", "alice /pw tp", "alice place 1 64 1 minecraft:iron_block");
        assertEquals(0, value());
        test.run("alice place 2 64 1 minecraft:dirt");
        assertEquals(100, value());
        // The dirt placement accounted the iron, and the dirt break does not change the iron count
        // of 1.
        test.run("alice break 2 64 1");
        assertEquals(1, count("minecraft:iron_block"));
        // The second iron is still pending until the restart stops the server, which accounts it
        // and brings the value to 200.
        test.run("alice place 3 64 1 minecraft:iron_block");
        test.restart();
        test.run("login alice");
        assertEquals(200, value());
    }

    @Test
    void blockLimitChecksHandleUnlimitedRemovalsOverflowAndMissingData() {
        // A standalone saved data object holds the beacon count at Integer.MAX_VALUE against a
        // limit of the same value, to test the edge arithmetic.
        PersonalWorldSavedData data = new PersonalWorldSavedData();
        data.setBlockCount(43, "minecraft:beacon", Integer.MAX_VALUE);
        Map<String, Integer> limits = Collections.singletonMap("minecraft:beacon", Integer.MAX_VALUE);
        Map<String, Integer> changes = new HashMap<>();
        changes.put("minecraft:stone", 5);
        // Stone has no limit, so its +5 passes even though the beacon count is already at its
        // limit.
        assertTrue(BlockLimitManager.canApply(data, 43, changes, limits));
        changes.put("minecraft:beacon", -1);
        // A removal of -1 is allowed at the limit.
        assertTrue(BlockLimitManager.canApply(data, 43, changes, limits));
        changes.put("minecraft:beacon", 1);
        // +1 on Integer.MAX_VALUE would overflow an int, and the check is expected to refuse it.
        assertFalse(BlockLimitManager.canApply(data, 43, changes, limits));
        // Null data is refused even when there are no changes.
        assertFalse(BlockLimitManager.canApply(null, 43, Collections.emptyMap(), limits));
    }

    @Test
    void multiPlacementsAndRestoredBreaksAreCheckedAsAWhole() {
        TestServer test = raidServer(dir);
        // The tick accounts bob's ore, so its count is 1 before the break event below.
        test.run("bob /pw tp", "bob place 1 64 1 minecraft:diamond_ore", "tick");
        WorldServer world = DimensionManager.getWorld(43);
        EntityPlayerMP bob = test.player("bob");
        // A break that another handler undid leaves the block, so it is not counted.
        MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(world, new BlockPos(1, 64, 1), world.func_180495_p(new BlockPos(1, 64, 1)), bob));
        test.run("tick");
        assertEquals(1, count("minecraft:diamond_ore"));
        // x = 200 lies past bob's border, so the whole placement is canceled even though x = 199
        // is inside.
        assertTrue(multiPlace(world, bob, new BlockPos(199, 64, 5), new BlockPos(200, 64, 5), Blocks.field_150348_b.func_176223_P()));
        test.run("alice /pw raid bob");
        // Raiders may not place tnt, so the combined placement with tnt is canceled as a whole.
        IBlockState tnt = net.minecraft.block.Block.field_149771_c.func_82594_a(new net.minecraft.util.ResourceLocation("tnt")).func_176223_P();
        assertTrue(multiPlace(world, test.player("alice"), new BlockPos(5, 64, 5), new BlockPos(5, 65, 5), tnt));
        // Stone at both spots is allowed for the raider, so the event goes through.
        assertFalse(multiPlace(world, test.player("alice"), new BlockPos(5, 64, 5), new BlockPos(5, 65, 5), Blocks.field_150348_b.func_176223_P()));
    }

    /** Places stone at the first position and the given state at the second as one event; true when canceled. */
    private static boolean multiPlace(WorldServer world, EntityPlayerMP player, BlockPos first, BlockPos second, IBlockState state) {
        // The snapshots hold the states from before the blocks are set, as Forge expects for a
        // placement that has already happened.
        List<BlockSnapshot> snapshots = Arrays.asList(new BlockSnapshot(world, first, world.func_180495_p(first)),
                new BlockSnapshot(world, second, world.func_180495_p(second)));
        world.func_180501_a(first, Blocks.field_150348_b.func_176223_P(), 3);
        world.func_180501_a(second, state, 3);
        // post returns true when a handler canceled the event.
        return MinecraftForge.EVENT_BUS.post(new BlockEvent.MultiPlaceEvent(snapshots, Blocks.field_150349_c.func_176223_P(), player, EnumHand.MAIN_HAND));
    }

    @Test
    void blockLimitsAreParsedAndTheOldChunkRadiusIsMigrated() throws Exception {
        // Only "minecraft:stone= 5 " survives, with its spaces trimmed. Entries with two "=", a
        // negative count, an empty name or a non-numeric count are all dropped.
        TestServer test = new TestServer(dir).config("personalworlds", "blockLimits", "minecraft:stone= 5 ,a=b=c,minecraft:dirt=-1,=3,minecraft:tnt=x");
        test.restart();
        assertEquals(Collections.singletonMap("minecraft:stone", 5), ModConfig.blockLimits);
        Path file = dir.resolve("config/personalworlds.cfg");
        // The radius key is swapped for worldBorderSizeChunks=7. At restart 7 chunks become 7 × 16
        // = 112 blocks, and the file is rewritten under personalWorldRadiusBlocks.
        String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8)
                .replaceAll("I:personalWorldRadiusBlocks=\\d+", "I:worldBorderSizeChunks=7");
        Files.write(file, text.getBytes(StandardCharsets.UTF_8));
        test.restart();
        assertEquals(112, ModConfig.personalWorldRadiusBlocks);
        assertTrue(new String(Files.readAllBytes(file), StandardCharsets.UTF_8).contains("I:personalWorldRadiusBlocks=112"));
    }
}
