/*
 * Tests sharing through the /pw and /pwa commands on a TestServer: invites and removals, friend
 * checks, info and limits output, visibility points and their daily decay, raids and joining them,
 * config reload, tab completion and admin actions. The last test parses RaidConfig from a
 * hand-written file. raidServer is shared with RulesTest, so the raid setup there comes from here.
 */
package com.valrilio.personalworlds;

import static com.valrilio.personalworlds.TestServer.assertNotPrinted;
import static com.valrilio.personalworlds.TestServer.assertPrinted;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valrilio.personalworlds.config.ModConfig;
import com.valrilio.personalworlds.config.RaidConfig;
import com.valrilio.personalworlds.world.PersonalWorldSavedData;
import com.valrilio.personalworlds.world.WorldManager;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.init.Blocks;
import net.minecraft.init.Bootstrap;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.DimensionManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SharingTest {
    @TempDir
    Path dir;

    /**
     * The player's UUID, which the friend and visibility lookups take.
     */
    private static UUID id(TestServer test, String name) {
        return test.player(name).func_110124_au();
    }

    @Test
    void inviteLetsTheInvitedPlayerIn() {
        TestServer test = new TestServer(dir);
        // A repeated invite, a self-invite and an unknown name each get their own refusal. The
        // final tp puts bob into alice's world 43.
        List<String> out = test.run("login alice", "login bob", "alice /pw invite bob", "alice /pw invite bob",
                "alice /pw invite alice", "alice /pw invite zed", "bob /pw tp alice");
        assertPrinted(out, "alice: Invited bob to your personal world!");
        assertPrinted(out, "bob: You have been invited to alice's personal world!");
        assertPrinted(out, "alice: bob is already invited!");
        assertPrinted(out, "alice: You cannot invite yourself!");
        assertPrinted(out, "alice: Player not found!");
        assertEquals(43, test.player("bob").field_71093_bK);
        // The friend check holds both ways after one invite, and a player who was never invited is
        // no friend.
        assertTrue(WorldManager.areFriends(id(test, "alice"), id(test, "bob")));
        assertTrue(WorldManager.areFriends(id(test, "bob"), id(test, "alice")));
        test.run("login carol");
        assertFalse(WorldManager.areFriends(id(test, "carol"), id(test, "alice")));
    }

    @Test
    void uninviteRemovesAndSendsTheVisitorOut() {
        TestServer test = new TestServer(dir);
        test.run("login alice", "login bob", "login carol");
        // Before alice has a world, uninvite stops at that message.
        assertPrinted(test.run("alice /pw uninvite bob"), "alice: You don't have a personal world!");
        List<String> out = test.run("alice /pw invite bob", "bob /pw tp alice", "alice /pw uninvite bob", "alice /pw uninvite carol");
        assertPrinted(out, "alice: Removed bob from your personal world!");
        assertPrinted(out, "bob: You have been removed from alice's personal world!");
        assertPrinted(out, "alice: carol is not invited to your world!");
        // The removed visitor is sent back to dimension 0.
        assertEquals(0, test.player("bob").field_71093_bK);
    }

    @Test
    void listNamesTheInvitedPlayers() {
        TestServer test = new TestServer(dir);
        test.run("login alice", "login bob", "alice /pw create");
        // /pw create makes the world, and the list starts out empty.
        assertPrinted(test.run("alice /pw list"), "alice: No players are invited to your personal world.");
        List<String> out = test.run("alice /pw invite bob", "alice /pw list");
        assertPrinted(out, "alice: === Invited Players ===");
        assertPrinted(out, "alice: - bob");
    }

    @Test
    void infoAndLimitsDescribeTheWorld() {
        TestServer test = new TestServer(dir);
        test.run("login alice", "login bob");
        List<String> out = test.run("alice /pw info");
        // Before a world exists, info shows no id and no value line.
        assertPrinted(out, "alice: Your world ID: Not created yet");
        assertNotPrinted(out, "World value");
        out = test.run("alice /pw invite bob", "bob /pw tp alice", "bob /pw info", "alice /pw tp", "alice /pw info", "alice /pw limits");
        assertPrinted(out, "bob: You are a visitor of this world");
        assertPrinted(out, "alice: You are the owner of this world");
        assertPrinted(out, "alice: World value: 0 | Category: Low");
        // Template id 42 and a radius of 200 are the defaults. The diameter printed below is twice
        // the radius.
        assertPrinted(out, "alice: Admin/template world ID: 42");
        assertPrinted(out, "alice: World border radius: 200 blocks; diameter: 400 blocks");
        assertPrinted(out, "alice:   - minecraft:diamond_ore: 16");
        assertPrinted(out, "alice: Nether allowed: NO");
        assertPrinted(out, "alice: /pw joinraid <leader> - Join your friend's active raid");
    }

    @Test
    void visibilityGrowsOnEachExitAndDecaysOncePerDay() {
        TestServer test = new TestServer(dir);
        // Leaving with /pw spawn and waiting the 600 ticks for the return counts as one exit,
        // which gives one point.
        test.run("login alice", "tick", "alice /pw tp", "alice /pw spawn", "tick 600");
        PersonalWorldSavedData data = PersonalWorldSavedData.get();
        assertEquals(1, data.getVisibilityPoints(id(test, "alice")));
        data.setVisibilityPoints(id(test, "alice"), 3);
        WorldServer overworld = DimensionManager.getWorld(0);
        // Decay runs once per 24000-tick day and halves the points with integer division. Crossing
        // tick 24000 turns 3 into 1, the next day turns 1 into 0, and halving 7 returns 3.
        overworld.setTotalWorldTime(23999);
        test.run("tick", "tick");
        assertEquals(1, data.getVisibilityPoints(id(test, "alice")));
        overworld.setTotalWorldTime(47999);
        test.run("tick");
        assertEquals(0, data.getVisibilityPoints(id(test, "alice")));
        data.setVisibilityPoints(id(test, "alice"), 7);
        assertEquals(3, data.halveVisibilityPoints(id(test, "alice")));
    }

    /** Raids are tried with threshold 0 and 5 seconds; bob has a world and one visibility point. */
    static TestServer raidServer(Path dir) {
        // Threshold 0 lets any world with a point be raided, and 5-second raids end after 100
        // ticks.
        TestServer test = new TestServer(dir).config("personalworlds", "raidVisibilityThreshold", "0", "raidDurationSeconds", "5");
        test.restart();
        // bob's tp creates world 43, and leaving with /pw spawn plus 600 ticks gives him the one
        // point.
        test.run("login alice", "login bob", "login carol", "tick", "bob /pw tp", "bob /pw spawn", "tick 600");
        return test;
    }

    @Test
    void raidListsTargetsAndStartsAtTheBorder() {
        TestServer test = raidServer(dir);
        List<String> out = test.run("alice /pw raid");
        assertPrinted(out, "alice: === Raid targets (click to select) ===");
        // Each target line carries a click event that suggests the raid command.
        assertPrinted(out, "alice: bob | Low | Value: 0 [click: SUGGEST_COMMAND /pw raid bob]");
        out = test.run("alice /pw raid bob");
        assertPrinted(out, "alice: Target world: Low | Value: 0");
        assertPrinted(out, "alice: Raid started against bob");
        // Starting the raid drops the owner's visibility to 0.
        assertPrinted(out, "bob: Your world is being raided by alice! Visibility reduced to 0.");
        BlockPos at = test.player("alice").func_180425_c();
        assertEquals(43, test.player("alice").field_71093_bK);
        assertTrue(Math.abs(at.func_177958_n()) >= 199 || Math.abs(at.func_177952_p()) >= 199, at.toString());
        // carol has nothing to target: bob's world is already raided and alice has no world.
        assertPrinted(test.run("carol /pw raid"), "carol: No available raid targets.");
    }

    @Test
    void raidIsRefusedWithItsReason() {
        TestServer test = raidServer(dir);
        // A self-raid and a target without a world each report their reason.
        assertPrinted(test.run("alice /pw raid alice"), "alice: You cannot raid yourself.");
        assertPrinted(test.run("bob /pw raid alice"), "bob: Target personal world is unavailable.");
        test.run("alice /pw raid bob");
        assertPrinted(test.run("alice /pw raid bob"), "alice: You are already participating in a raid.");
        assertPrinted(test.run("carol /pw raid bob"), "carol: This world is already being raided.");
        test.run("carol /pw create", "carol /pw tp", "carol /pw spawn", "tick 600");
        // carol gets a point on leaving her new world, so bob's raid starts and prints the target
        // line.
        assertPrinted(test.run("bob /pw raid carol"), "bob: Target world");
        test.run("tick 100");
        // The first raid cut carol's points to 0. After it ends at 100 ticks, a second raid is
        // refused, showing 0 of the 1 needed.
        assertPrinted(test.run("bob /pw raid carol"), "bob: carol is not visible enough for a raid (0/1).");
        // With the raid system disabled, that check answers before any other.
        test.config("personalworlds", "personalWorldRadiusBlocks", "16", "enableRaidSystem", "false").restart();
        test.run("login bob", "login carol");
        assertPrinted(test.run("bob /pw raid carol"), "bob: Raid system is disabled.");
    }

    @Test
    void raidNeedsASafeSpotAtTheBorder() {
        TestServer test = raidServer(dir);
        // Radius 16 covers -16 to 15. Setting every block on that ring from y 0 to 63 to
        // field_150350_a's default state leaves no safe spot, so the raid cannot start.
        test.config("personalworlds", "personalWorldRadiusBlocks", "16").restart();
        test.run("login alice", "login bob");
        WorldServer world = test.server.loadedWorld(43);
        for (int i = -16; i < 16; i++) {
            for (int y = 0; y < 64; y++) {
                for (BlockPos pos : new BlockPos[]{new BlockPos(-16, y, i), new BlockPos(15, y, i), new BlockPos(i, y, -16), new BlockPos(i, y, 15)}) {
                    world.func_180501_a(pos, Blocks.field_150350_a.func_176223_P(), 3);
                }
            }
        }
        assertPrinted(test.run("alice /pw raid bob"), "alice: No safe raid spawn found at the world border.");
    }

    @Test
    void friendsJoinTheRaidUntilItsTimeIsOver() {
        TestServer test = raidServer(dir);
        // carol asks before any raid has started.
        assertPrinted(test.run("carol /pw joinraid alice"), "carol: alice is not leading an active raid.");
        test.run("alice /pw raid bob");
        assertPrinted(test.run("carol /pw joinraid alice"), "carol: Only the raider's friends can join this raid.");
        test.run("bob /pw invite alice");
        // Even after inviting alice, bob, the owner of the raided world, is refused with the same
        // message.
        assertPrinted(test.run("bob /pw joinraid alice"), "bob: Only the raider's friends can join this raid.");
        test.run("alice /pw invite carol");
        // carol was invited by alice, so she may join and arrives in world 43.
        assertPrinted(test.run("carol /pw joinraid alice"), "carol: Joined alice's raid.");
        assertEquals(43, test.player("carol").field_71093_bK);
        // The 100 ticks end the 5-second raid and send both raiders to dimension 0. /pwa info
        // without a player name runs from the console.
        List<String> out = test.run("tick 100", "/pwa info 43");
        assertPrinted(out, "alice: Raid time is over.");
        assertPrinted(out, "carol: Raid time is over.");
        assertPrinted(out, "Server: Active raid: false");
        assertEquals(0, test.player("carol").field_71093_bK);
    }

    @Test
    void reloadRereadsBothConfigsForOpsOnly() {
        TestServer test = new TestServer(dir);
        test.run("login alice", "login bob", "alice /pw tp");
        // The config files change while the server runs and take effect on reload. adminWorldId is
        // expected to stay 42 across the reload.
        test.config("personalworlds", "blockLimits", "minecraft:gold_ore=3", "adminWorldId", "50");
        test.config("personalworlds-raids", "blockPrices", "minecraft:gold_block=7");
        // Reload is for ops only.
        assertPrinted(test.run("bob /pw reload"), "bob: You don't have permission to reload config!");
        assertPrinted(test.run("op alice", "alice /pw reload"), "alice: Config reloaded!");
        List<String> out = test.run("alice /pw limits", "alice place 1 64 1 minecraft:gold_block", "tick", "alice /pw info");
        assertPrinted(out, "alice:   - minecraft:gold_ore: 3");
        assertNotPrinted(out, "diamond_ore");
        // The gold block's value now comes from the new raid price of 7.
        assertPrinted(out, "alice: World value: 7 ");
        assertEquals(42, ModConfig.adminWorldId);
        // The console reload also updates the world borders.
        assertPrinted(test.run("/pwa reload"), "Server: Config reloaded and world borders updated.");
    }

    @Test
    void tabCompletionOffersSubcommandsNamesAndIds() {
        TestServer test = new TestServer(dir);
        test.run("login alice", "login bob", "op alice", "alice /pw create");
        assertPrinted(test.run("alice tab /pw "), "alice tab: create, tp, spawn, spawnpoint, invite, uninvite, list, info, limits, raid, joinraid, reload");
        assertPrinted(test.run("alice tab /pw re"), "alice tab: reload");
        // After tp the completion offers player names and a <world_id> hint, and after a name it
        // offers nothing.
        assertPrinted(test.run("alice tab /pw tp "), "alice tab: alice, bob, <world_id>");
        assertPrinted(test.run("alice tab /pw joinraid b"), "alice tab: bob");
        assertPrinted(test.run("alice tab /pw tp bob "), "alice tab: ");
        assertPrinted(test.run("alice tab /pwa "), "alice tab: list, info, tp, delete, template, reload, borders");
        // /pwa delete offers the registered ids, 42 and 43. A non-op gets no subcommands at all.
        assertPrinted(test.run("alice tab /pwa delete "), "alice tab: 42, 43");
        assertPrinted(test.run("bob tab /pwa "), "bob tab: ");
    }

    @Test
    void adminCommandListsInspectsVisitsAndUnregistersWorlds() {
        TestServer test = new TestServer(dir);
        // admin is opped before logging in.
        test.run("login alice", "op admin", "login admin");
        assertPrinted(test.run("alice /pwa list"), "alice: You do not have permission to use this command.");
        assertPrinted(test.run("admin /pwa list"), "admin: No personal worlds registered.");
        test.run("alice /pw tp");
        List<String> out = test.run("admin /pwa list", "admin /pwa info 43", "admin /pwa info abc", "/pwa tp 43",
                "admin /pwa tp 0", "admin /pwa template", "admin /pwa delete 42", "admin /pwa delete 0", "admin /pwa delete 43");
        assertPrinted(out, "admin: ID 43 | owner: " + id(test, "alice") + " | value: 0 | loaded");
        assertPrinted(out, "admin: Personal world: true");
        assertPrinted(out, "admin: Active raid: false");
        assertPrinted(out, "admin: 'abc' is not a valid number");
        // /pwa tp from the console needs a player.
        assertPrinted(out, "Server: You must specify which player");
        assertPrinted(out, "admin: That is not a personal or admin world.");
        assertPrinted(out, "admin: Schematic path: not set");
        assertPrinted(out, "admin: The admin/template world cannot be deleted.");
        assertPrinted(out, "admin: That is not a personal world.");
        // alice is still in 43, so it cannot be unregistered.
        assertPrinted(out, "admin: Cannot unregister: world has players");
        // Once admin leaves for 42 and alice's return completes after 600 ticks, world 43 is empty
        // and can be unregistered.
        test.run("admin /pwa tp 43", "alice /pw spawn", "tick 600", "admin /pwa tp 42");
        assertEquals(42, test.player("admin").field_71093_bK);
        assertPrinted(test.run("admin /pwa delete 43"), "admin: Personal world 43 unregistered. Its folder is kept on disk");
        assertPrinted(test.run("alice /pw info"), "alice: Your world ID: Not created yet");
        test.run("tick");
        // The dimension is gone after the next tick, but its folder stays on disk.
        assertFalse(DimensionManager.isDimensionRegistered(43));
        assertTrue(Files.isDirectory(dir.resolve("world/personalworlds/43")));
    }

    @Test
    void raidRulesPriceCategoriesAndPermissions() throws Exception {
        // Bootstrap.register sets up vanilla blocks so the config can resolve block names without
        // a server.
        Bootstrap.register();
        Path file = dir.resolve("raids.cfg");
        // The file gives dirt a name-wide price of 3 and a meta-2 override of 9. The entries
        // "bad", "=5", the negative glass price, "abc" and the "x" category are all expected to be
        // dropped, so glass and unlisted blocks cost the default 7.
        Files.write(file, ("valuation {\n I:defaultBlockPrice=7\n S:blockPrices <\n  minecraft:dirt=3\n  minecraft:dirt@2=9\n"
                + "  bad\n  =5\n  minecraft:glass=-1\n  minecraft:glass=abc\n >\n S:priceCategories <\n  10=Medium\n  100=High\n  x=Bad\n >\n}\n"
                + "permissions {\n S:breakAllowed <\n  minecraft:stone\n  minecraft:dirt@2\n >\n S:placeDenied <\n  minecraft:tnt\n  minecraft:dirt@1\n >\n}\n")
                .getBytes(StandardCharsets.UTF_8));
        RaidConfig.init(file.toFile());
        assertEquals(9, RaidConfig.price(Blocks.field_150346_d.func_176203_a(2)));
        assertEquals(3, RaidConfig.price(Blocks.field_150346_d.func_176203_a(1)));
        assertEquals(7, RaidConfig.price(Blocks.field_150348_b.func_176223_P()));
        assertEquals(7, RaidConfig.price(net.minecraft.block.Block.field_149771_c.func_82594_a(new net.minecraft.util.ResourceLocation("glass")).func_176223_P()));
        assertEquals(0, RaidConfig.price(Blocks.field_150350_a.func_176223_P()));
        // A category is the name at the highest threshold not above the value. Below 10, including
        // negative values, the result is Unclassified, and 150 falls under High.
        assertEquals("Unclassified", RaidConfig.category(-3));
        assertEquals("Unclassified", RaidConfig.category(9));
        assertEquals("Medium", RaidConfig.category(10));
        assertEquals("High", RaidConfig.category(150));
        // Per the lists, only stone and dirt meta 2 may be broken, and dirt meta 1 is the one meta
        // that may not be placed.
        assertTrue(RaidConfig.canBreak(Blocks.field_150348_b.func_176223_P()));
        assertTrue(RaidConfig.canBreak(Blocks.field_150346_d.func_176203_a(2)));
        assertFalse(RaidConfig.canBreak(Blocks.field_150346_d.func_176223_P()));
        assertFalse(RaidConfig.canPlace(Blocks.field_150346_d.func_176203_a(1)));
        assertTrue(RaidConfig.canPlace(Blocks.field_150346_d.func_176223_P()));
    }
}
