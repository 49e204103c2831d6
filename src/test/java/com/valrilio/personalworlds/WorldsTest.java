/*
 * End-to-end tests of the personal worlds mod, driven by console lines such as "login", "alice /pw
 * create", "tick N", "place" and "use", and checked against blocks, player dimensions, printed
 * messages and saved data. Each test starts its own server in a fresh temp folder, so ids restart:
 * the first created world is 43 and 42 is the admin world. Some tests call WorldManager,
 * BlockLimitManager or PersonalWorldSavedData directly to check spawn clamping, border setup,
 * counting and the NBT round trip. TemplateTest also uses the two block helpers.
 */
package com.valrilio.personalworlds;

import static com.valrilio.personalworlds.TestServer.assertPrinted;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valrilio.personalworlds.limit.BlockLimitManager;
import com.valrilio.personalworlds.world.PersonalWorldSavedData;
import com.valrilio.personalworlds.world.WorldManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.network.play.server.SPacketWorldBorder;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;
import net.minecraft.world.border.WorldBorder;
import net.minecraftforge.common.DimensionManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WorldsTest {
    @TempDir
    Path dir;

    /**
     * The dimension must be loaded, since the block is read straight from
     * DimensionManager.getWorld's result.
     */
    static Block block(int dim, int x, int y, int z) {
        return DimensionManager.getWorld(dim).func_180495_p(new BlockPos(x, y, z)).func_177230_c();
    }

    static Block block(String name) {
        return Block.field_149771_c.func_82594_a(new ResourceLocation(name));
    }

    @Test
    void createMakesOneFlatBorderedWorldEach() {
        TestServer test = new TestServer(dir);
        // Alice's second create must only print the refusal and not use up an id, which is why bob
        // gets 44.
        List<String> out = test.run("login alice", "login bob", "alice /pw create", "alice /pw create", "bob /pw create");
        assertPrinted(out, "alice: Personal world created!");
        assertPrinted(out, "alice: You already have a personal world!");
        assertEquals(43, WorldManager.getPersonalWorldId(test.player("alice")));
        assertEquals(44, WorldManager.getPersonalWorldId(test.player("bob")));
        // Samples one column at y 0, 60, 62, 63 and 64; air at 64 means the flat surface tops out
        // at 63.
        assertSame(Blocks.field_150357_h, block(43, 7, 0, 7));
        assertSame(Blocks.field_150348_b, block(43, 7, 60, 7));
        assertSame(Blocks.field_150346_d, block(43, 7, 62, 7));
        assertSame(Blocks.field_150349_c, block(43, 7, 63, 7));
        assertSame(Blocks.field_150350_a, block(43, 7, 64, 7));
        WorldBorder border = DimensionManager.getWorld(43).func_175723_af();
        // Diameter 400 comes from the default radius of 200; the centre coordinates must add up to
        // 0.
        assertEquals(400.0, border.func_177741_h());
        assertEquals(0.0, border.func_177731_f() + border.func_177721_g());
        assertTrue(Files.isDirectory(dir.resolve("world/personalworlds/43")));
    }

    @Test
    void tpReachesOwnAndPermittedWorldsOnly() {
        TestServer test = new TestServer(dir);
        // Order matters: alice's second tp hits "already in this world", and the invite must come
        // before bob's tp by id. Carol's failures cover a non-personal id (7), an unknown name and
        // the admin world 42; the opped admin gets into alice's world without an invite.
        List<String> out = test.run("login alice", "login bob", "login carol", "op admin", "login admin",
                "alice /pw tp", "alice /pw tp", "alice /pw invite bob", "bob /pw tp 43", "carol /pw tp alice",
                "carol /pw tp 7", "carol /pw tp nobody", "carol /pw tp 42", "admin /pw tp alice");
        assertPrinted(out, "alice: Teleported to personal world!");
        assertPrinted(out, "alice: You are already in this world.");
        assertEquals(43, test.player("bob").field_71093_bK);
        assertPrinted(out, "carol: You don't have access to alice's personal world!");
        assertPrinted(out, "carol: That is not a personal world!");
        assertPrinted(out, "carol: Invalid world ID or online player name!");
        assertPrinted(out, "carol: Admin world is reserved for administrators only!");
        assertEquals(0, test.player("carol").field_71093_bK);
        assertEquals(43, test.player("admin").field_71093_bK);
        // As an op, admin is let into the admin world 42 that carol was refused.
        test.run("admin /pw tp 42");
        assertEquals(42, test.player("admin").field_71093_bK);
        // The arrival lands on a safe spot: a solid floor under two free blocks.
        EntityPlayerMP alice = test.player("alice");
        assertSame(Blocks.field_150349_c, alice.field_70170_p.func_180495_p(alice.func_180425_c().func_177977_b()).func_177230_c());
    }

    @Test
    void spawnReturnsToTheOverworldAfterTheCountdownOrAtOnce() {
        TestServer test = new TestServer(dir);
        test.run("login alice", "login bob", "alice /pw tp");
        // Thirty seconds is 600 ticks at 20 per second, so after 599 ticks alice is still in 43
        // with 1s shown, and the 600th tick moves her.
        assertPrinted(test.run("alice /pw spawn"), "alice: Return to Overworld started. Wait 30 seconds.");
        assertPrinted(test.run("tick 599"), "alice [status]: Returning to Overworld in 1s...");
        assertEquals(43, test.player("alice").field_71093_bK);
        assertPrinted(test.run("tick"), "alice: Teleported to overworld!");
        assertEquals(0, test.player("alice").field_71093_bK);
        // The trailing space stops a count such as 10 from also matching.
        assertPrinted(test.run("alice /pw info"), "Visibility points: 1 ");
        // From the Overworld the move is at once, away from bob, who is no friend.
        test.player("alice").func_70634_a(0.5, 64, 0.5);
        test.run("alice /pw spawn");
        // Only a lower bound on distance from the starting point is checked, not an exact landing
        // spot.
        assertTrue(test.player("alice").func_70011_f(0.5, 64, 0.5) >= 300);
    }

    @Test
    void spawnpointIsSetByTheOwnerInsideAndUsedByLaterTeleports() {
        TestServer test = new TestServer(dir);
        test.run("login alice", "login bob", "alice /pw invite bob", "alice /pw tp", "bob /pw tp alice");
        test.player("alice").func_70634_a(20.5, 64, -30.5);
        // BlockPos floors each coordinate, so 20.5, 64, -30.5 is stored and printed as 20, 64,
        // -31.
        assertPrinted(test.run("alice /pw spawnpoint"), "alice: Personal world spawnpoint set to 20, 64, -31.");
        assertPrinted(test.run("bob /personalspawnpoint"), "bob: Spawnpoint can be set only by owner inside their personal world.");
        // A console line with no player name runs as Server, which has no player to use.
        assertPrinted(test.run("/personalspawnpoint"), "Server: You must specify which player");
        test.player("alice").func_70634_a(300.5, 64, 0.5);
        // x=300.5 lies outside the border radius of 200, so the command is refused.
        assertPrinted(test.run("alice /pw spawnpoint"), "alice: Spawnpoint must be inside your personal world border.");
        // The full 600-tick return brings alice home; her next tp must use the saved spawnpoint,
        // not the default arrival spot.
        test.run("alice /pw spawn", "tick 600", "alice /pw tp");
        assertEquals(new BlockPos(20, 64, -31), test.player("alice").func_180425_c());
    }

    @Test
    void exitBlockTakesPlayersHomeAndIsRequiredWhenEnabled() {
        TestServer test = new TestServer(dir);
        test.run("op admin", "login admin", "login alice", "admin place 3 64 3 personalworlds:exit_block");
        // Using the block takes alice to world 43 even though she never ran create.
        assertPrinted(test.run("alice use 3 64 3"), "alice: Teleported to personal world!");
        assertEquals(43, test.player("alice").field_71093_bK);
        // The edited config is read only after the restart, so alice must log in again.
        test.config("personalworlds", "enableExitBlockSystem", "true").restart();
        test.run("login alice", "alice /pw spawn", "tick 600");
        test.player("alice").func_70634_a(50.5, 64, 50.5);
        assertPrinted(test.run("alice /pw tp"), "You must stand within 5 blocks of an exit block");
        // This spot is within 3 blocks of the exit block at (3,64,3), while (50.5,64,50.5) is far
        // outside the 5-block range.
        test.player("alice").func_70634_a(5.5, 64, 3.5);
        assertPrinted(test.run("alice /pw tp"), "alice: Teleported to personal world!");
    }

    @Test
    void adminTemplateWorldIsCopiedIntoNewWorlds() {
        TestServer test = new TestServer(dir);
        // Anything placed in admin world 42 is copied into the new world, alongside the flat
        // ground at y 63.
        test.run("op admin", "login admin", "admin /pw tp 42", "admin place 5 64 5 minecraft:gold_block", "login alice", "alice /pw create");
        assertSame(block("minecraft:gold_block"), block(43, 5, 64, 5));
        assertSame(Blocks.field_150349_c, block(43, 6, 63, 5));
    }

    @Test
    void bordersFollowTheConfigAndAreSentOnArrival() {
        TestServer test = new TestServer(dir);
        test.run("login alice", "alice /pw tp");
        // The border packet must be the first one sent on arrival, carrying the 400 diameter.
        SPacketWorldBorder packet = (SPacketWorldBorder) test.player("alice").field_71135_a.sentPackets.get(0);
        assertEquals(400.0, packet.diameter);
        assertEquals(6.0E7, DimensionManager.getWorld(0).func_175723_af().func_177741_h());
        // Radii 100 and 1000 become diameters 200 and 2000; reload applies them without a restart,
        // so alice is opped first.
        test.config("personalworlds", "personalWorldRadiusBlocks", "100", "overworldBorderRadiusBlocks", "1000");
        test.run("op alice", "alice /pw reload");
        assertEquals(200.0, DimensionManager.getWorld(43).func_175723_af().func_177741_h());
        assertEquals(2000.0, DimensionManager.getWorld(0).func_175723_af().func_177741_h());
        // The border is shrunk by hand so the test can see /pwa borders restore the configured
        // 200.
        DimensionManager.getWorld(43).func_175723_af().func_177750_a(50);
        test.run("alice /pwa borders");
        assertEquals(200.0, DimensionManager.getWorld(43).func_175723_af().func_177741_h());
    }

    @Test
    void restartKeepsWorldsPlayersAndTheirState() {
        TestServer test = new TestServer(dir);
        // The tick after placing lets the iron block be counted; "tick 100" leaves 500 of the 600
        // return ticks for after the restart.
        test.run("login alice", "login bob", "alice /pw invite bob", "alice /pw tp", "alice /pw spawnpoint",
                "alice place 2 64 2 minecraft:iron_block", "tick", "alice /pw spawn", "tick 100");
        test.restart();
        List<String> out = test.run("login alice", "login bob", "alice /pw info", "alice /pw list", "alice where");
        assertPrinted(out, "alice: Your world ID: 43");
        // One iron block is expected to give a world value of 100; the trailing space rules out
        // longer numbers.
        assertPrinted(out, "World value: 100 ");
        assertPrinted(out, "alice: - bob");
        assertPrinted(out, "alice is in dimension 43");
        assertEquals(1, BlockLimitManager.getCurrentCount(43, "minecraft:iron_block"));
        // Alice set her spawnpoint where she arrived in her fresh world, which is (0,64,0).
        assertEquals(new BlockPos(0, 64, 0), PersonalWorldSavedData.get().getSpawnPoint(43));
        // The return countdown goes on where it stopped: 500 ticks were left.
        assertPrinted(test.run("tick 499"), "Returning to Overworld in 1s...");
        assertPrinted(test.run("tick"), "alice: Teleported to overworld!");
    }

    @Test
    void loginTeleportAndBlockCountCallsWorkAsTheirCallersWould() {
        TestServer test = new TestServer(dir);
        test.run("login alice");
        // Called directly, the way the login handler would call it, without any /pw command.
        WorldManager.teleportToPersonalWorldOnLogin(test.player("alice"));
        assertEquals(43, test.player("alice").field_71093_bK);
        // A tick runs after placing before the count is read.
        test.run("alice place 1 64 1 minecraft:diamond_ore", "tick");
        assertEquals(1, BlockLimitManager.getCurrentCount(43, "minecraft:diamond_ore"));
        BlockLimitManager.clearDimension(43);
        assertEquals(0, BlockLimitManager.getCurrentCount(43, "minecraft:diamond_ore"));
    }

    @Test
    void newWorldIdsSkipTheAdminIdAndTakenIds() {
        TestServer test = new TestServer(dir);
        // With the admin id moved to 43 and 44 registered by hand, the first free id is 45.
        test.config("personalworlds", "adminWorldId", "43").restart();
        DimensionManager.registerDimension(44, PersonalWorldsMod.PERSONAL_DIMENSION_TYPE);
        test.run("login alice", "alice /pw create");
        assertEquals(45, WorldManager.getPersonalWorldId(test.player("alice")));
    }

    @Test
    void safeSpawnIsClampedIntoTheBorderAndFallsBackToGrass() {
        TestServer test = new TestServer(dir);
        test.run("login alice", "alice /pw create");
        WorldServer world = DimensionManager.getWorld(43);
        // (500,64,-500) is clamped into the radius-200 border: x stops at 199, just inside the
        // edge, z at -200, and y stays 64.
        assertEquals(new BlockPos(199, 64, -200), WorldManager.createAndGetSafeSpawn(world, new BlockPos(500, 64, -500)));
        // Clearing the 5x5 columns around (10,10) down to y 0 leaves no floor, so the spawn must
        // lay grass under the spot at y 63.
        for (int x = 8; x <= 12; x++) {
            for (int z = 8; z <= 12; z++) {
                for (int y = 0; y < 64; y++) world.func_180501_a(new BlockPos(x, y, z), Blocks.field_150350_a.func_176223_P(), 3);
            }
        }
        assertEquals(new BlockPos(10, 64, 10), WorldManager.createAndGetSafeSpawn(world, new BlockPos(10, 64, 10)));
        assertSame(Blocks.field_150349_c, block(43, 10, 63, 10));
    }

    @Test
    void borderWarningDistanceIsATwentiethOfTheDiameterWithin1To10() {
        // Diameter to warning distance: 100/20=5; 400/20=20, capped at 10; 10/20=0, raised to 1.
        // Every case also expects 30000000 from the third getter.
        int[][] cases = {{100, 5}, {400, 10}, {10, 1}};
        for (int[] c : cases) {
            WorldBorder border = new WorldBorder();
            WorldManager.configureBorder(border, c[0]);
            assertEquals(c[1], border.func_177748_q());
            assertEquals(c[0], border.func_177741_h());
            assertEquals(30000000, border.func_177722_l());
        }
    }

    @Test
    void savedDataRoundTripsThroughNbtAndClampsItsValues() {
        java.util.UUID alice = java.util.UUID.randomUUID();
        java.util.UUID bob = java.util.UUID.randomUUID();
        PersonalWorldSavedData data = new PersonalWorldSavedData();
        data.setWorldForPlayer(alice, 43);
        // The in-memory value is overwritten in the NBT below, so this only checks that adding to
        // a huge value does not throw.
        data.changeWorldValue(43, Long.MAX_VALUE);
        data.changeWorldValue(43, 5);
        data.addInvite(43, bob);
        data.setSpawnPoint(43, new BlockPos(1, 2, 3));
        // Adding 1 to Integer.MAX_VALUE must stay at MAX_VALUE after the round trip rather than
        // wrap to a negative number.
        data.addVisibilityPoints(bob, Integer.MAX_VALUE);
        data.addVisibilityPoints(bob, 1);
        data.setVisibilityLastDecayDay(bob, 7);
        data.setNextDimensionId(44);
        data.addBlockCount(43, "minecraft:stone", 3);
        // Stone goes 3 then -5, and the copy must report 0, not -2: block counts never drop below
        // zero.
        data.addBlockCount(43, "minecraft:stone", -5);
        data.addBlockCount(43, "minecraft:dirt", 2);
        data.setOverworldTicks(bob, 99);
        data.setPersonalReturnTicks(alice, 0);
        PersonalWorldSavedData.RaidRecord raid = new PersonalWorldSavedData.RaidRecord(43, alice, bob, 1000);
        // Alice as a participant is what makes getRaidWorld(alice) return 43 after loading.
        raid.participants.add(alice);
        data.putRaid(raid);

        net.minecraft.nbt.NBTTagCompound nbt = data.func_189551_b(new net.minecraft.nbt.NBTTagCompound());
        // The saved NBT is edited by hand so that loading must accept a worldValue of
        // Long.MAX_VALUE.
        nbt.func_150295_c("playerWorlds", 10).func_150305_b(0).func_74772_a("worldValue", Long.MAX_VALUE);
        PersonalWorldSavedData copy = new PersonalWorldSavedData("PersonalWorldsData");
        copy.func_76184_a(nbt);
        assertEquals(Long.MAX_VALUE, copy.getWorldValue(43));
        assertEquals(alice, copy.getPlayerForWorldId(43));
        assertTrue(copy.isInvited(43, bob));
        assertEquals(new BlockPos(1, 2, 3), copy.getSpawnPoint(43));
        assertEquals(Integer.MAX_VALUE, copy.getVisibilityPoints(bob));
        assertEquals(7, copy.getVisibilityLastDecayDay(bob));
        assertEquals(44, copy.getNextDimensionId());
        assertEquals(0, copy.getBlockCount(43, "minecraft:stone"));
        assertEquals(2, copy.getBlockCount(43, "minecraft:dirt"));
        assertEquals(99, copy.getOverworldTicks(bob));
        assertEquals(0, copy.getPersonalReturnTicks(alice));
        assertEquals(Integer.valueOf(43), copy.getRaidWorld(alice));
        assertEquals(1000, copy.getActiveRaids().get(43).endWorldTime);

        // Reloading a negative worldValue must clamp it to 0, and a later -8 change must also
        // leave it at 0.
        nbt.func_150295_c("playerWorlds", 10).func_150305_b(0).func_74772_a("worldValue", -5);
        copy.func_76184_a(nbt);
        assertEquals(0, copy.getWorldValue(43));
        copy.changeWorldValue(43, -8);
        assertEquals(0, copy.getWorldValue(43));
    }
}
