/*
 * Reads raid settings from a Forge configuration file into static lookup tables, then answers
 * queries about block prices, price category labels and which block states raiders may break or
 * place. init must run first, because reload and every query depend on the loaded config and its
 * collections. reload can be called again later; it clears each table before refilling it, so
 * entries removed from the file do not linger. Block states are matched both by bare registry name
 * and by a name@metadata key.
 */
package com.valrilio.personalworlds.config;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Set;
import java.util.TreeMap;

import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraftforge.common.config.Configuration;
import net.minecraftforge.fml.common.FMLLog;

public final class RaidConfig {
    private static Configuration config;
    private static final Map<String, Long> prices = new HashMap<>();
    /**
     * Keyed by inclusive minimum total price and kept sorted, so category can use floorEntry.
     */
    private static final NavigableMap<Long, String> categories = new TreeMap<>();
    private static final Set<String> breakAllowed = new HashSet<>();
    private static final Set<String> placeDenied = new HashSet<>();
    private static long defaultPrice;

    private RaidConfig() {
    }

    public static void init(File configFile) {
        config = new Configuration(configFile);
        reload();
    }

    public static void reload() {
        config.load();

        defaultPrice = config.getInt(
                "defaultBlockPrice",
                "valuation",
                0,
                0,
                Integer.MAX_VALUE,
                "Price of an unlisted block. Air always costs zero."
        );

        prices.clear();
        for (String definition : config.getStringList(
                "blockPrices",
                "valuation",
                new String[]{
                        "minecraft:stone=1",
                        "minecraft:iron_block=100",
                        "minecraft:gold_block=250",
                        "minecraft:diamond_block=1000",
                        "minecraft:emerald_block=1500"
                },
                "Registry name (optionally @metadata) = non-negative integer price. Example: minecraft:stone@1=2")) {
            // The last '=' splits name from price, so a line with no '=' or starting with '='
            // gives a separator of -1 or 0 and is rejected. A malformed number throws
            // NumberFormatException, which is an IllegalArgumentException and takes the same
            // warning path: "minecraft:stone=abc" is logged and skipped.
            int separator = definition.lastIndexOf('=');
            try {
                if (separator <= 0) {
                    throw new IllegalArgumentException();
                }
                long price = Long.parseLong(definition.substring(separator + 1).trim());
                if (price < 0 || price > Integer.MAX_VALUE) {
                    throw new IllegalArgumentException();
                }
                // A repeated key overwrites the earlier price, so the last matching line wins.
                prices.put(definition.substring(0, separator).trim(), price);
            } catch (IllegalArgumentException ignored) {
                FMLLog.log.warn("Invalid raid block price: {}", definition);
            }
        }

        categories.clear();
        for (String definition : config.getStringList(
                "priceCategories",
                "valuation",
                new String[]{"0=Low", "10000=Medium", "100000=High", "1000000=Very high"},
                "Inclusive minimum price = category label. Highest matching minimum wins. Include 0.")) {
            // Unlike prices, the first '=' splits here, so a label may itself contain '='.
            int separator = definition.indexOf('=');
            try {
                if (separator <= 0) {
                    throw new IllegalArgumentException();
                }
                long minimum = Long.parseLong(definition.substring(0, separator).trim());
                String label = definition.substring(separator + 1).trim();
                if (minimum < 0 || label.isEmpty()) {
                    throw new IllegalArgumentException();
                }
                categories.put(minimum, label);
            } catch (IllegalArgumentException ignored) {
                FMLLog.log.warn("Invalid raid price category: {}", definition);
            }
        }
        // Guarantees a floor for every non-negative total, so category never gets a null entry
        // from floorEntry.
        if (!categories.containsKey(0L)) {
            categories.put(0L, "Unclassified");
        }

        breakAllowed.clear();
        for (String name : config.getStringList(
                "breakAllowed",
                "permissions",
                new String[]{
                        "minecraft:stone",
                        "minecraft:cobblestone",
                        "minecraft:planks",
                        "minecraft:glass"
                },
                "Raider break whitelist. Empty means no breaking. Registry names optionally support @metadata.")) {
            breakAllowed.add(name.trim());
        }

        placeDenied.clear();
        for (String name : config.getStringList(
                "placeDenied",
                "permissions",
                new String[]{
                        "minecraft:tnt",
                        "minecraft:lava",
                        "minecraft:flowing_lava",
                        "minecraft:fire"
                },
                "Raider placement blacklist. Empty means all blocks may be placed.")) {
            placeDenied.add(name.trim());
        }

        // Writes the file only when loading added or altered properties, such as defaults on first
        // start.
        if (config.hasChanged()) {
            config.save();
        }
    }

    private static String name(IBlockState state) {
        return String.valueOf(state.func_177230_c().getRegistryName());
    }

    // Registry name with metadata suffix, e.g. "minecraft:stone@1"
    private static String key(IBlockState state) {
        return name(state) + "@" + state.func_177230_c().func_176201_c(state);
    }

    /**
     * Air is free. Otherwise the exact name@metadata entry wins, then the bare name, then
     * defaultPrice. With the default list, a stone state of any metadata has no @ entry and falls
     * back to minecraft:stone=1.
     */
    public static long price(IBlockState state) {
        if (state.func_185904_a() == Material.field_151579_a) {
            return 0L;
        }
        return prices.getOrDefault(key(state), prices.getOrDefault(name(state), defaultPrice));
    }

    public static String category(long totalPrice) {
        // Negative totals are clamped to 0, and the highest minimum not above the total wins: with
        // the defaults, 15000 gives Medium and 100000 gives High.
        return categories.floorEntry(Math.max(0L, totalPrice)).getValue();
    }

    public static boolean canBreak(IBlockState state) {
        // A whitelist: either the bare name or the name@metadata key grants breaking, so an empty
        // list blocks every break.
        return breakAllowed.contains(name(state)) || breakAllowed.contains(key(state));
    }

    public static boolean canPlace(IBlockState state) {
        // A blacklist: listing either form denies placement, so an empty list allows every block.
        return !placeDenied.contains(name(state)) && !placeDenied.contains(key(state));
    }
}
