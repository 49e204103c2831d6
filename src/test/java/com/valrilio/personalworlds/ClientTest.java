/*
 * Starts TestServer on the client side and checks what the mod gives there: the proxy it picks,
 * the placeholder models baked for block and item variants, the exit block's model following the
 * texture-block config, the timer tooltip lines, Lang lookups and how the music disc is wired to
 * its sound. Each config call is followed by restart, so the server reads the new values before
 * the next run.
 */
package com.valrilio.personalworlds;

import static com.valrilio.personalworlds.TestServer.assertPrinted;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valrilio.personalworlds.client.ClientProxy;
import com.valrilio.personalworlds.item.ModItems;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import net.minecraft.client.Minecraft;
import net.minecraft.client.util.ITooltipFlag;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.text.TextFormatting;
import net.minecraftforge.fml.relauncher.Side;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClientTest {
    /**
     * JUnit makes a new empty directory for each test, so server and config files from one test
     * never reach the next.
     */
    @TempDir
    Path dir;

    @Test
    void clientModeUsesTheClientProxyAndBakesAModelForEveryVariant() {
        TestServer test = new TestServer(dir, Side.CLIENT);
        assertTrue(PersonalWorldsMod.proxy instanceof ClientProxy);
        // Each model command names a resource location with a variant. Vanilla variants are
        // expected to resolve to placeholder models named after themselves.
        List<String> out = test.run("model minecraft:dirt#variant=coarse_dirt", "model minecraft:stone#normal", "model minecraft:bucket#inventory");
        assertPrinted(out, "minecraft:dirt#variant=coarse_dirt: placeholder model of minecraft:dirt#variant=coarse_dirt");
        assertPrinted(out, "minecraft:stone#normal: placeholder model of minecraft:stone#normal");
        assertPrinted(out, "minecraft:bucket#inventory: placeholder model of minecraft:bucket#inventory");
    }

    @Test
    void itemsGetTheirInventoryModelLocations() {
        TestServer test = new TestServer(dir, Side.CLIENT);
        // Without a variant, the command asks for the item's inventory model location, which is
        // expected to be the registry name plus #inventory.
        List<String> out = test.run("model personalworlds:exit_block", "model personalworlds:overworld_timer", "model personalworlds:record_complex");
        assertPrinted(out, "personalworlds:exit_block item model: personalworlds:exit_block#inventory");
        assertPrinted(out, "personalworlds:overworld_timer item model: personalworlds:overworld_timer#inventory");
        assertPrinted(out, "personalworlds:record_complex item model: personalworlds:record_complex#inventory");
    }

    @Test
    void exitBlockLooksLikeTheConfiguredBlockOrDirt() {
        TestServer test = new TestServer(dir, Side.CLIENT);
        // With the default config, both the world variant and the inventory variant of the exit
        // block take the model of the podzol dirt variant.
        List<String> out = test.run("model personalworlds:exit_block#normal", "model personalworlds:exit_block#inventory");
        assertPrinted(out, "personalworlds:exit_block#normal: placeholder model of minecraft:dirt#variant=podzol");
        assertPrinted(out, "personalworlds:exit_block#inventory: placeholder model of minecraft:dirt#variant=podzol");
        // A known block name changes the texture, and its default state maps to that block's
        // #normal variant.
        test.config("personalworlds", "exitBlockTextureBlock", "minecraft:stone").restart();
        assertPrinted(test.run("model personalworlds:exit_block#normal"), "placeholder model of minecraft:stone#normal");
        // An unknown block name falls back to dirt, and meta 0 selects the plain dirt variant
        // instead of podzol.
        test.config("personalworlds", "exitBlockTextureBlock", "minecraft:nothing_here", "exitBlockTextureMeta", "0").restart();
        assertPrinted(test.run("model personalworlds:exit_block#normal"), "placeholder model of minecraft:dirt#variant=dirt");
        // minecraft:air is expected to get the same plain dirt fallback as a missing block.
        test.config("personalworlds", "exitBlockTextureBlock", "minecraft:air").restart();
        assertPrinted(test.run("model personalworlds:exit_block#normal"), "placeholder model of minecraft:dirt#variant=dirt");
    }

    @Test
    void timerTooltipShowsWhatTheServerWroteIntoTheStack() {
        // 3700 seconds formats as 61:40 in the lines below.
        TestServer test = new TestServer(dir, Side.CLIENT).config("personalworlds", "overworldTimeLimitSeconds", "3700");
        test.restart();
        test.run("login alice", "alice hold personalworlds:overworld_timer");
        // No tick has run yet, so the held stack carries no timer data from the server and the
        // tooltip shows the waiting line.
        assertPrinted(test.run("alice tooltip"), "alice tooltip: Waiting for server timer...");
        // After 20 ticks the tooltip reads the remaining time and stage that the server wrote into
        // the held stack.
        List<String> out = test.run("tick 20", "alice tooltip");
        assertPrinted(out, "alice tooltip: Remaining: 61:40");
        assertPrinted(out, "alice tooltip: Effect stage: 0/4");
        // Inside the personal world the tooltip shows where the timer starts and the full limit,
        // not a countdown.
        out = test.run("alice /pw tp", "alice tooltip");
        assertPrinted(out, "alice tooltip: Timer starts in the Overworld.");
        assertPrinted(out, "alice tooltip: Limit: 61:40");
        List<String> lines = new ArrayList<>();
        // Called directly on a fresh stack that no player holds, the tooltip's first line is the
        // gray description.
        ModItems.OVERWORLD_TIMER.func_77624_a(new ItemStack(ModItems.OVERWORLD_TIMER), null, lines, ITooltipFlag.TooltipFlags.NORMAL);
        assertEquals(TextFormatting.GRAY + "Shows remaining Overworld time.", lines.get(0));
        // With a one-second limit, /pw spawn plus 600 ticks brings alice back to the Overworld,
        // and 100 more ticks holding the timer reach the last stage.
        test.config("personalworlds", "overworldTimeLimitSeconds", "1").restart();
        test.run("login alice", "alice /pw spawn", "tick 600", "alice hold personalworlds:overworld_timer", "tick 100");
        assertPrinted(test.run("alice tooltip"), "alice tooltip: Stage 4 is lethal.");
        // With the limit turned off, the tooltip says the timer is disabled instead of showing a
        // time.
        test.config("personalworlds", "enableOverworldTimeLimit", "false").restart();
        test.run("login alice", "alice hold personalworlds:overworld_timer", "tick 20");
        assertPrinted(test.run("alice tooltip"), "alice tooltip: Overworld timer is disabled.");
    }

    @Test
    void langTranslatesFromTheLangFileOrFallsBack() {
        // The server is built only so that the client side, and with it the lang file, is loaded.
        // The instance itself is not used.
        new TestServer(dir, Side.CLIENT);
        assertEquals("Exit Block", Lang.tr("tile.personalworlds.exit_block.name", "fallback"));
        assertEquals("fallback", Lang.tr("tile.personalworlds.missing.name", "fallback"));
        // When the key is missing, the fallback is used as a format string with the given
        // arguments, so %d with 3 gives "3 left".
        assertEquals("3 left", Lang.tr("missing.key", "%d left", 3));
        // color puts the formatting code in front of the text.
        assertEquals(TextFormatting.RED + "x", Lang.color(TextFormatting.RED, "x"));
    }

    @Test
    void musicDiscPlaysTheRegisteredSoundThatTheJarHolds() throws Exception {
        new TestServer(dir, Side.CLIENT);
        // The disc stacks to one, sits in CreativeTabs.field_78026_f and is bound to the
        // SoundEvent registered as personalworlds:complex.
        assertEquals(1, ModItems.RECORD_COMPLEX.getItemStackLimit());
        assertSame(CreativeTabs.field_78026_f, ModItems.RECORD_COMPLEX.getCreativeTab());
        assertSame(SoundEvent.REGISTRY.func_82594_a(new ResourceLocation("personalworlds:complex")), ModItems.RECORD_COMPLEX.getSound());
        ClassLoader loader = getClass().getClassLoader();
        try (InputStream sounds = loader.getResourceAsStream("assets/personalworlds/sounds.json")) {
            // The \A delimiter makes Scanner return the whole stream as a single token.
            String json = new Scanner(sounds, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
            // sounds.json has to define the complex event and point it at records/complex. The
            // next check finds that sound as an .ogg among the classpath resources.
            assertTrue(json.contains("\"complex\"") && json.contains("\"personalworlds:records/complex\""), json);
        }
        assertNotNull(loader.getResource("assets/personalworlds/sounds/records/complex.ogg"));
        assertNotNull(Minecraft.func_71410_x());
    }
}
