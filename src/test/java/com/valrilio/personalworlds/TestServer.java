/*
 * Runs a DedicatedServer in a given folder so tests can feed it console lines and read what it
 * printed. The constructor starts the server at once; restart stops it and starts a new instance
 * on the same folder, so saved data and config edits carry over. config rewrites the .cfg text on
 * disk, so the file must already exist; the change takes effect only after a restart or reload.
 * run returns only the output produced by its own lines.
 */
package com.valrilio.personalworlds;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.dedicated.DedicatedServer;
import net.minecraftforge.fml.relauncher.Side;

/** The stand-in console with the mod loaded, in a temporary run folder, driven by console lines. */
final class TestServer {
    /**
     * Run folder, reused across restarts; config files live under its config subfolder.
     */
    final Path dir;
    private final Side side;
    /**
     * Replaced by each restart, so anything taken from the old instance, players included, must be
     * fetched again; the tests log players back in after restarting.
     */
    DedicatedServer server;

    TestServer(Path dir) {
        this(dir, Side.SERVER);
    }

    TestServer(Path dir, Side side) {
        this.dir = dir;
        this.side = side;
        start();
    }

    private void start() {
        server = new DedicatedServer(dir.toFile(), side);
        server.start();
    }

    void restart() {
        server.stop();
        start();
    }

    /** Runs the console lines and returns what they printed. */
    List<String> run(String... lines) {
        // Output size before these lines marks where this call's output starts; the slice is
        // copied so later lines don't change the returned list.
        int from = server.output.size();
        for (String line : lines) server.runLine(line);
        return new ArrayList<>(server.output.subList(from, server.output.size()));
    }

    EntityPlayerMP player(String name) {
        return server.func_184103_al().func_152612_a(name);
    }

    /**
     * Edits entries of a config file ("personalworlds" or "personalworlds-raids") as an admin
     * would; a restart or a reload reads them. A list's entries are separated by commas.
     */
    TestServer config(String file, String... keyValues) {
        Path path = dir.resolve("config/" + file + ".cfg");
        try {
            String text = new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
            // Arguments alternate key and value; an odd count fails at keyValues[i + 1].
            for (int i = 0; i < keyValues.length; i += 2) {
                String key = keyValues[i];
                String value = keyValues[i + 1];
                // List replacement: quoteReplacement escapes $ and \ in the value, then each comma
                // starts a new indented line, e.g. "a,b" becomes the entry header, "a" and "b" on
                // separate lines, then the closing " >".
                String list = "$1\n        " + Matcher.quoteReplacement(value).replace(",", "\n        ") + "\n     >";
                // The \w: prefix matches the entry's type letter; both the list form (<...>) and
                // the key=value form are tried, and only the one present in the file changes
                // anything.
                text = text.replaceAll("(\\w:" + key + " <)[^>]*>", list)
                        .replaceAll("(\\w:" + key + "=).*", "$1" + Matcher.quoteReplacement(value));
            }
            Files.write(path, text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    /**
     * Passes when any single printed line contains the text as a substring.
     */
    static void assertPrinted(List<String> output, String text) {
        assertTrue(output.stream().anyMatch(line -> line.contains(text)), "expected \"" + text + "\" in " + output);
    }

    static void assertNotPrinted(List<String> output, String text) {
        assertTrue(output.stream().noneMatch(line -> line.contains(text)), "unexpected \"" + text + "\" in " + output);
    }
}
