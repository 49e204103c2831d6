package net.minecraftforge.common;

import java.io.File;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.DimensionType;
import net.minecraft.world.MinecraftException;
import net.minecraft.world.WorldProvider;
import net.minecraft.world.WorldServer;

/** Stand-in for Forge's DimensionManager: registered dimensions, loaded worlds and the unload queue. */
public class DimensionManager {
    private static final Map<Integer, DimensionType> dimensions = new TreeMap<>();
    private static final Map<Integer, WorldServer> worlds = new LinkedHashMap<>();
    private static final Set<Integer> unloadQueue = new LinkedHashSet<>();
    private static MinecraftServer server;
    private static File saveRoot;

    /** A server start: only the vanilla dimensions are registered, and no world is loaded. */
    public static void init(MinecraftServer minecraftServer, File root) {
        dimensions.clear();
        worlds.clear();
        unloadQueue.clear();
        server = minecraftServer;
        saveRoot = root;
        registerDimension(0, DimensionType.OVERWORLD);
        registerDimension(-1, DimensionType.NETHER);
        registerDimension(1, DimensionType.THE_END);
    }

    public static void registerDimension(int id, DimensionType type) {
        if (dimensions.containsKey(id)) throw new IllegalArgumentException("Failed to register dimension for id " + id + ", One is already registered");
        dimensions.put(id, type);
    }

    public static void unregisterDimension(int id) {
        if (!dimensions.containsKey(id)) throw new IllegalArgumentException("Failed to unregister dimension for id " + id + "; No provider registered");
        dimensions.remove(id);
    }

    public static boolean isDimensionRegistered(int id) {
        return dimensions.containsKey(id);
    }

    public static DimensionType getProviderType(int id) {
        if (!dimensions.containsKey(id)) throw new IllegalArgumentException("Could not get provider type for dimension " + id + ", does not exist");
        return dimensions.get(id);
    }

    public static Integer[] getIDs() {
        return dimensions.keySet().toArray(new Integer[0]);
    }

    public static void initDimension(int id) {
        WorldProvider provider = getProviderType(id).createDimension();
        provider.setDimension(id);
        // This stub builds a plain WorldServer and posts no event, unlike Forge, which builds a
        // WorldServerMulti for other dimensions and posts WorldEvent.Load.
        worlds.put(id, new WorldServer(server, saveRoot, provider));
    }

    public static WorldServer getWorld(int id) {
        return worlds.get(id);
    }

    public static Collection<WorldServer> getWorlds() {
        return worlds.values();
    }

    public static void unloadWorld(int id) {
        unloadQueue.add(id);
    }

    /** Run at the end of a server tick: each queued world is saved and dropped. */
    public static void unloadWorlds() throws MinecraftException {
        for (int id : unloadQueue) {
            WorldServer world = worlds.remove(id);
            // The world is saved and dropped without posting WorldEvent.Unload, unlike Forge.
            if (world != null) world.func_73044_a(true, null);
        }
        unloadQueue.clear();
    }

    public static File getCurrentSaveRootDirectory() {
        return saveRoot;
    }
}
