/*
 * Holds the mod's settings as public static fields that other classes read directly. init must run
 * first: it creates the Forge Configuration, initialises the separate raid config file in the same
 * directory, then calls loadConfig. loadConfig reloads the file from disk, reads each key with its
 * default and allowed range, migrates the old chunk-based radius key, parses block limits, and
 * saves only when something changed. reload repeats the raid and main loading but restores the two
 * dimension IDs if they changed, then refreshes world borders. Two helpers derive diameters from
 * the radius fields.
 */
package com.valrilio.personalworlds.config;

import com.valrilio.personalworlds.world.WorldManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import net.minecraftforge.common.config.Configuration;
import net.minecraftforge.fml.common.FMLLog;

import org.apache.logging.log4j.Level;

public class ModConfig {

    /**
     * Null until init runs, so init must precede any loadConfig or reload call.
     */
    public static Configuration config;

    /**
     * Both IDs default to 42 but are different kinds of ID, a DimensionType ID and a world ID.
     * reload never lets either change at runtime.
     */
    public static int    dimensionTypeId;
    public static int    adminWorldId;

    /**
     * Radii are measured from X/Z zero. The diameter helpers below double them, for example 200
     * becomes 400.
     */
    public static int    personalWorldRadiusBlocks;
    public static int    overworldBorderRadiusBlocks;

    public static int    safeSpawnX;
    public static int    safeSpawnY;
    public static int    safeSpawnZ;

    public static int    overworldPlayerAvoidDistance;
    public static boolean enableExitBlockSystem;
    public static int    exitBlockSearchRadius;
    public static String exitBlockTextureBlock;
    public static int    exitBlockTextureMeta;
    /**
     * Times in this group are seconds. Effects are potion registry names kept as strings, and
     * amplifiers count from 0 for level I.
     */
    public static int    personalToOverworldReturnSeconds;
    public static boolean enableOverworldTimeLimit;
    public static int    overworldTimeLimitSeconds;
    public static String overworldTimeLimitEffect;
    public static int    overworldTimeLimitEffectAmplifier;
    public static String overworldStage1Effect;
    public static int    overworldStage1Amplifier;
    public static String overworldStage2Effect;
    public static int    overworldStage2Amplifier;
    public static String overworldStage3Effect;
    public static int    overworldStage3Amplifier;
    public static String overworldStage4Effect;
    public static int    overworldStage4Amplifier;

    public static boolean allowNetherInPersonal;
    public static boolean allowEndInPersonal;

    public static boolean enableRaidSystem;
    public static int    raidDurationSeconds;
    public static int    raidVisibilityThreshold;
    public static int    visibilityPointsPerOverworldExit;
    public static int    visibilityDailyDecay;

    public static String templateSchematicPath;

    /**
     * Replaced by a new map on every load, so entries removed from the file disappear after a
     * reload. Keys are trimmed block registry names, and a duplicate key keeps the last entry.
     */
    public static Map<String, Integer> blockLimits;

    // Deprecated; despite its name it holds the personal world radius in blocks.
    @Deprecated
    public static int    worldBorderSizeChunks;

    public static void init(File configFile) {
        config = new Configuration(configFile);
        // The raid file path is resolved in the same directory as the main config file, and the
        // raid config is initialised before the main values are read.
        RaidConfig.init(new File(configFile.getParentFile(), "personalworlds-raids.cfg"));
        loadConfig();
    }

    /**
     * config.load re-reads the file each call, so reload picks up manual edits. getInt clamps
     * out-of-range values to its min and max, and it adds missing keys with their defaults, which
     * marks the configuration as changed.
     */
    public static void loadConfig() {
        config.load();

        dimensionTypeId = config.getInt("dimensionTypeId", "general", 42, 2, 254,
                "Dimension type ID for personal/admin worlds. This is a DimensionType ID, not a world ID. Default: 42");
        adminWorldId = config.getInt("adminWorldId", "general", 42, 2, 100000,
                "Reserved administrator/template world dimension ID. Default: 42. " +
                "Players' personal worlds never use this ID.");

        // This must be computed before the getInt call below, because that call creates
        // personalWorldRadiusBlocks with its default, after which hasKey would always be true and
        // migration would never run.
        boolean migrateRadius = !config.hasKey("world_border", "personalWorldRadiusBlocks") && config.hasKey("world_border", "worldBorderSizeChunks");
        personalWorldRadiusBlocks = config.getInt("personalWorldRadiusBlocks", "world_border", 200, 16, 100000,
                "Personal world radius in blocks from zero coordinates.\n" +
                "Default: 200 means players are limited to X/Z -200..200 (about 400x400 blocks).");
        overworldBorderRadiusBlocks = config.getInt("overworldBorderRadiusBlocks", "world_border", 30000000, 16, 30000000,
                "Separate Overworld border radius in blocks. Diameter will be radius * 2.");
        if (migrateRadius) {
            int oldChunks = config.getInt("worldBorderSizeChunks", "world_border", 7, 1, 1000,
                    "Deprecated. Use personalWorldRadiusBlocks instead.");
            // Example: an old file with worldBorderSizeChunks=10 and no new key gives 10*16 = 160
            // blocks. The old key's range of 1..1000 caps migrated radii at 16000.
            personalWorldRadiusBlocks = oldChunks * 16;
            // Overwrites the default that getInt just stored, so the migrated radius is what the
            // later save writes to disk.
            config.get("world_border", "personalWorldRadiusBlocks", 200).set(personalWorldRadiusBlocks);
        }
        // Despite the name, this mirrors the radius in blocks, not chunks, for code that still
        // reads the deprecated field.
        worldBorderSizeChunks = personalWorldRadiusBlocks;

        overworldPlayerAvoidDistance = config.getInt("overworldPlayerAvoidDistance", "spawn", 300, 0, 100000,
                "When returning to the overworld, non-friends must not spawn closer than this distance to another player.");
        enableExitBlockSystem = config.getBoolean("enableExitBlockSystem", "exit_block", false,
                "If true, teleporting back to personal world from commands requires standing within exitBlockSearchRadius blocks of the exit block.");
        exitBlockSearchRadius = config.getInt("exitBlockSearchRadius", "exit_block", 5, 1, 64,
                "Maximum distance from the exit block required to teleport to a personal world.");
        exitBlockTextureBlock = config.getString("exitBlockTextureBlock", "exit_block", "minecraft:dirt",
                "Registry name of the block whose texture is used for the exit block. Default: minecraft:dirt.");
        exitBlockTextureMeta = config.getInt("exitBlockTextureMeta", "exit_block", 2, 0, 15,
                "Metadata of the configured block used for the exit block texture. Default: 2 for podzol-like dirt.");
        personalToOverworldReturnSeconds = config.getInt("personalToOverworldReturnSeconds", "exit_block", 30, 1, 86400,
                "Delay in seconds before a player can return from a personal world to the Overworld after starting the return timer.");
        enableOverworldTimeLimit = config.getBoolean("enableOverworldTimeLimit", "overworld_time_limit", true,
                "If true, players in the Overworld are timed and receive staged effects after thresholds are reached.");
        overworldTimeLimitSeconds = config.getInt("overworldTimeLimitSeconds", "overworld_time_limit", 86400, 1, 86400,
                "How long a player may stay in the Overworld before the configured effect is applied.");
        overworldTimeLimitEffect = config.getString("overworldTimeLimitEffect", "overworld_time_limit", "minecraft:poison",
                "Potion effect registry name applied after the timer expires. Example: minecraft:poison, minecraft:wither, minecraft:slowness");
        overworldTimeLimitEffectAmplifier = config.getInt("overworldTimeLimitEffectAmplifier", "overworld_time_limit", 0, 0, 255,
                "Potion effect amplifier for the legacy single-effect timer. 0 means level I, 1 means level II, etc.");

        overworldStage1Effect = config.getString("overworldStage1Effect", "overworld_time_limit", "minecraft:slowness",
                "Potion effect applied at stage 1 of a long Overworld stay.");
        overworldStage1Amplifier = config.getInt("overworldStage1Amplifier", "overworld_time_limit", 0, 0, 255,
                "Stage 1 effect amplifier. 0 means level I, 1 means level II, etc.");
        overworldStage2Effect = config.getString("overworldStage2Effect", "overworld_time_limit", "minecraft:poison",
                "Potion effect applied at stage 2 of a long Overworld stay.");
        overworldStage2Amplifier = config.getInt("overworldStage2Amplifier", "overworld_time_limit", 0, 0, 255,
                "Stage 2 effect amplifier. 0 means level I, 1 means level II, etc.");
        overworldStage3Effect = config.getString("overworldStage3Effect", "overworld_time_limit", "minecraft:wither",
                "Potion effect applied at stage 3 of a long Overworld stay.");
        overworldStage3Amplifier = config.getInt("overworldStage3Amplifier", "overworld_time_limit", 1, 0, 255,
                "Stage 3 effect amplifier. 0 means level I, 1 means level II, etc.");
        overworldStage4Effect = config.getString("overworldStage4Effect", "overworld_time_limit", "minecraft:instant_damage",
                "Extra potion effect applied at lethal stage 4. Stage 4 also directly kills the player.");
        overworldStage4Amplifier = config.getInt("overworldStage4Amplifier", "overworld_time_limit", 10, 0, 255,
                "Stage 4 effect amplifier before guaranteed direct kill is executed.");

        safeSpawnX = config.getInt("safeSpawnX", "spawn", 0, -1_000_000, 1_000_000,
                "X coordinate of the safe spawn platform.");
        safeSpawnY = config.getInt("safeSpawnY", "spawn", 64, 1, 255,
                "Y coordinate of the safe spawn platform. Must be above ground.");
        safeSpawnZ = config.getInt("safeSpawnZ", "spawn", 0, -1_000_000, 1_000_000,
                "Z coordinate of the safe spawn platform.");

        allowNetherInPersonal = config.getBoolean("allowNetherInPersonal", "dimensions", false,
                "If false, Nether portals and commands to Nether are blocked in personal worlds.\nDefault: false");
        allowEndInPersonal = config.getBoolean("allowEndInPersonal", "dimensions", false,
                "If false, End portals and commands to End are blocked in personal worlds.\nDefault: false");

        enableRaidSystem = config.getBoolean("enableRaidSystem", "raid", true,
                "If true, players with visibility points above the threshold can be raided.");
        raidDurationSeconds = config.getInt("raidDurationSeconds", "raid", 900, 1, 86400,
                "Maximum raid duration in seconds. Default: 900 seconds (15 minutes).");
        // The comparison is strictly greater: with the default 30, a player needs at least 31
        // points to be raidable.
        raidVisibilityThreshold = config.getInt("raidVisibilityThreshold", "raid", 30, 0, 100000,
                "A player can be raided only when their visibility points are greater than this value.");
        visibilityPointsPerOverworldExit = config.getInt("visibilityPointsPerOverworldExit", "raid", 1, 0, 100000,
                "Visibility points added whenever a player exits to the Overworld.");
        visibilityDailyDecay = config.getInt("visibilityDailyDecay", "raid", 2, 0, 100000,
                "Visibility points removed from each known player every Minecraft day.");

        templateSchematicPath = config.getString("templateSchematicPath", "general", "",
                "Optional schematic file for admin/template world generation (relative to Minecraft root).\n" +
                "Personal worlds are copied from the reserved admin world folder first.\n" +
                "Leave empty for basic terrain generation if the admin world has no saved chunks.");

        String[] defaultLimits = {
            "minecraft:diamond_ore=16",
            "minecraft:emerald_ore=8",
            "minecraft:gold_ore=32",
            "minecraft:iron_ore=64",
            "minecraft:mob_spawner=1",
            "minecraft:beacon=2",
            "minecraft:dragon_egg=1",
            "minecraft:water=128",
            "minecraft:flowing_water=128",
            "minecraft:lava=32",
            "minecraft:flowing_lava=32"
        };
        String[] limits = config.getStringList("blockLimits", "limits", defaultLimits,
                "Block placement limits in format 'modid:name=limit'.\n" +
                "These limits apply only to blocks placed into personal worlds; inventories and containers are not affected.\n" +
                "Example: minecraft:diamond_ore=16");
        blockLimits = new HashMap<>();
        // Only entries that split into exactly two parts are considered. Text with no "=", with
        // several, or ending in "=" such as "minecraft:lava=" yields a different part count and is
        // dropped without a warning. "minecraft:lava= 32 " is trimmed to key "minecraft:lava" with
        // limit 32.
        for (String entry : limits) {
            String[] parts = entry.split("=");
            if (parts.length == 2) {
                try {
                    int limit = Integer.parseInt(parts[1].trim());
                    // A negative limit or a blank block name is routed through the same catch as a
                    // non-numeric limit, so all three produce the warning and are skipped.
                    if (limit < 0 || parts[0].trim().isEmpty()) throw new NumberFormatException();
                    blockLimits.put(parts[0].trim(), limit);
                } catch (NumberFormatException e) {
                    FMLLog.log(Level.WARN,
                            "Invalid block limit format: {}", entry);
                }
            }
        }

        // Saving only on change leaves the file untouched on a plain reload. After a migration or
        // newly added keys, it writes the values back with their comments.
        if (config.hasChanged()) {
            config.save();
        }
    }

    public static int getPersonalWorldDiameterBlocks() {
        return personalWorldRadiusBlocks * 2;
    }

    public static int getOverworldDiameterBlocks() {
        return overworldBorderRadiusBlocks * 2;
    }

    /**
     * The old IDs are captured first because loadConfig overwrites every field. Example: editing
     * adminWorldId from 42 to 50 loads 50, then the field is restored to 42 with a warning. The
     * file keeps 50, so the next restart uses it. All other values take effect immediately.
     */
    public static void reload() {
        int oldType = dimensionTypeId;
        int oldAdmin = adminWorldId;
        RaidConfig.reload();
        loadConfig();
        if (dimensionTypeId != oldType || adminWorldId != oldAdmin) {
            FMLLog.log.warn("Dimension IDs require a server restart; keeping current IDs until restart.");
            dimensionTypeId = oldType;
            adminWorldId = oldAdmin;
        }
        // A border failure is only logged here, so callers such as the admin reload command still
        // report success. Exceptions from RaidConfig.reload or loadConfig are not caught and
        // propagate to the caller.
        try { WorldManager.updateWorldBorderForAllWorlds(); } catch (Exception e) { FMLLog.log(Level.ERROR, "Error updating world borders: ", e); }
    }
}
