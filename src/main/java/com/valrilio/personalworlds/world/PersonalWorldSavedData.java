/*
 * Keeps one persistent record, attached to the map storage of dimension 0, of which player owns
 * which personal dimension. It also holds per-world values, invites, spawn points and block
 * counts, per-player visibility points and tick counters, and the raids in progress. Callers reach
 * it through the static get(), which caches the instance and looks it up again whenever dimension
 * 0 hands back a different storage object. Mutators change the in-memory maps and then call
 * func_76185_a on this object, mostly always and in a few methods only when something changed.
 * func_76184_a discards every map and rebuilds it from a compound, and func_189551_b writes each
 * map back as a named list, so the two must agree on every key name.
 */
package com.valrilio.personalworlds.world;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;
import net.minecraft.world.storage.MapStorage;
import net.minecraft.world.storage.WorldSavedData;
import net.minecraftforge.common.DimensionManager;

public class PersonalWorldSavedData extends WorldSavedData {
    private static final String DATA_NAME = "PersonalWorldsData";
    /**
     * Cached result of get(), valid only while instanceStorage is still the storage object that
     * dimension 0 returns.
     */
    private static PersonalWorldSavedData instance;
    private static MapStorage instanceStorage;

    /**
     * Entries exist only for owned worlds: changeWorldValue refuses unowned ids and
     * removeWorldForPlayer drops the entry. Stored values are never negative.
     */
    private final Map<Integer, Long> worldValues = new HashMap<>();
    /**
     * playerToWorld and worldToPlayer are two directions of the same ownership link;
     * setWorldForPlayer writes both and removeWorldForPlayer clears both.
     */
    private final Map<UUID, Integer> playerToWorld = new HashMap<>();
    private final Map<Integer, UUID> worldToPlayer = new HashMap<>();
    private final Map<Integer, Set<UUID>> worldInvites = new ConcurrentHashMap<>();
    private final Map<Integer, BlockPos> worldSpawnPoints = new ConcurrentHashMap<>();
    private final Map<UUID, Integer> visibilityPoints = new ConcurrentHashMap<>();
    /**
     * Read with Long.MIN_VALUE as the default for players who have no entry.
     */
    private final Map<UUID, Long> visibilityLastDecayDay = new ConcurrentHashMap<>();
    /**
     * -1 both as the starting value and when a loaded compound has no "nextDimensionId" key.
     */
    private int nextDimensionId = -1;
    /**
     * Keyed by dimension, then by the block string passed in; counts are clamped to zero or more
     * on every write and on load.
     */
    private final Map<Integer, Map<String, Integer>> blockCounts = new ConcurrentHashMap<>();
    private final Map<UUID, Integer> overworldTicks = new ConcurrentHashMap<>();
    private final Map<UUID, Integer> personalReturnTicks = new ConcurrentHashMap<>();
    /**
     * At most one raid per world id, because putRaid keys by RaidRecord.worldId and replaces any
     * earlier raid there.
     */
    private final Map<Integer, RaidRecord> activeRaids = new ConcurrentHashMap<>();

    /**
     * One raid against a world; only participants is mutable, and it always starts out holding the
     * leader.
     */
    public static class RaidRecord {
        public final int worldId;
        public final UUID targetPlayer;
        public final UUID leaderPlayer;
        public final long endWorldTime;
        public final Set<UUID> participants = new HashSet<>();

        public RaidRecord(int worldId, UUID targetPlayer, UUID leaderPlayer, long endWorldTime) {
            this.worldId = worldId;
            this.targetPlayer = targetPlayer;
            this.leaderPlayer = leaderPlayer;
            this.endWorldTime = endWorldTime;
            // On load the saved participant list is added after this, and the set absorbs the
            // leader's duplicate entry.
            this.participants.add(leaderPlayer);
        }
    }

    /**
     * Uses DATA_NAME, the same key get() registers and looks up, so a no-argument instance lands
     * under the expected name.
     */
    public PersonalWorldSavedData() {
        super(DATA_NAME);
    }

    public PersonalWorldSavedData(String name) {
        super(name);
    }

    /**
     * Returns null while dimension 0 has no loaded world, so every caller must handle a null
     * result.
     */
    public static PersonalWorldSavedData get() {
        WorldServer world = DimensionManager.getWorld(0);
        if (world == null) return null;

        MapStorage storage = world.func_175693_T();
        // A storage object that differs from the cached one means the cached instance belongs to
        // an earlier storage and must be fetched again.
        if (instance == null || instanceStorage != storage) {
            instanceStorage = storage;
            instance = (PersonalWorldSavedData) storage.func_75742_a(PersonalWorldSavedData.class, DATA_NAME);
            // Nothing is stored under DATA_NAME yet, so a fresh empty instance is handed to the
            // storage under that name and flagged at once.
            if (instance == null) {
                instance = new PersonalWorldSavedData();
                storage.func_75745_a(DATA_NAME, instance);
                instance.func_76185_a();
            }
        }
        return instance;
    }

    /**
     * Forces the next lookup to bypass the cache, then does it right away so the instance is ready
     * if dimension 0 is loaded.
     */
    public static void reload() {
        reset();
        get();
    }

    public static void reset() {
        instance = null;
        instanceStorage = null;
    }

    /**
     * Read-only view over the owner map's keys, so it follows later ownership changes instead of
     * being a snapshot.
     */
    public Set<Integer> getWorldIds() {
        return Collections.unmodifiableSet(worldToPlayer.keySet());
    }

    /**
     * Scans every raid. If a player sits in several raids, which world is returned depends on the
     * map's iteration order, which is unspecified.
     */
    public Integer getRaidWorld(UUID player) {
        for (RaidRecord r : activeRaids.values()) {
            if (r.participants.contains(player)) return r.worldId;
        }
        return null;
    }

    /**
     * -1 means the player owns no world.
     */
    public int getWorldIdForPlayer(UUID uuid) {
        return playerToWorld.getOrDefault(uuid, -1);
    }

    public UUID getPlayerForWorldId(int dimId) {
        return worldToPlayer.get(dimId);
    }

    public void setWorldForPlayer(UUID uuid, int dimId) {
        playerToWorld.put(uuid, dimId);
        worldToPlayer.put(dimId, uuid);
        this.func_76185_a();
    }

    /**
     * Clears every map keyed by the dimension id. Per-player maps such as visibility points and
     * tick counters are left as they are.
     */
    public void removeWorldForPlayer(UUID uuid) {
        Integer dimId = playerToWorld.remove(uuid);
        if (dimId != null) {
            worldValues.remove(dimId);
            worldToPlayer.remove(dimId);
            worldInvites.remove(dimId);
            worldSpawnPoints.remove(dimId);
            blockCounts.remove(dimId);
            activeRaids.remove(dimId);
        }
        // Flagged even when the player had no world and nothing was removed.
        this.func_76185_a();
    }

    public long getWorldValue(int worldId) {
        return worldValues.getOrDefault(worldId, 0L);
    }

    /**
     * Ignores worlds without an owner, and the stored value never drops below zero. For example,
     * current 10 with delta -25 gives max(0, -15) = 0.
     */
    public void changeWorldValue(int worldId, long delta) {
        if (!worldToPlayer.containsKey(worldId)) {
            return;
        }
        long current = getWorldValue(worldId);
        long next;
        // Clamps positive overflow: current Long.MAX_VALUE - 5 with delta 10 gives Long.MAX_VALUE
        // instead of wrapping negative. A negative delta cannot wrap, because current is never
        // below zero.
        if (delta > 0L && current > Long.MAX_VALUE - delta) {
            next = Long.MAX_VALUE;
        } else {
            next = Math.max(0L, current + delta);
        }
        // Skips the write and the flag when clamping leaves the value unchanged, such as
        // subtracting from an existing 0.
        if (next != current) {
            worldValues.put(worldId, next);
            this.func_76185_a();
        }
    }

    public boolean hasWorld(UUID uuid) {
        return playerToWorld.containsKey(uuid);
    }

    public void addInvite(int worldId, UUID invitedPlayer) {
        // Uses a concurrent key set, matching the set type the loader builds.
        Set<UUID> invites = worldInvites.computeIfAbsent(worldId, k -> ConcurrentHashMap.newKeySet());
        invites.add(invitedPlayer);
        this.func_76185_a();
    }

    public void removeInvite(int worldId, UUID invitedPlayer) {
        Set<UUID> invites = worldInvites.get(worldId);
        if (invites != null) {
            invites.remove(invitedPlayer);
            // Drops an emptied set so worldInvites never keeps empty entries that came from this
            // path.
            if (invites.isEmpty()) {
                worldInvites.remove(worldId);
            }
            this.func_76185_a();
        }
    }

    public boolean isInvited(int worldId, UUID playerUUID) {
        Set<UUID> invites = worldInvites.get(worldId);
        return invites != null && invites.contains(playerUUID);
    }

    /**
     * The returned set is a read-only view of the live invite set and shows later additions and
     * removals.
     */
    public Set<UUID> getInvitedPlayers(int worldId) {
        Set<UUID> invites = worldInvites.get(worldId);
        if (invites == null) return Collections.emptySet();
        return Collections.unmodifiableSet(invites);
    }

    public void clearInvites(int worldId) {
        worldInvites.remove(worldId);
        this.func_76185_a();
    }

    public void setSpawnPoint(int worldId, BlockPos pos) {
        worldSpawnPoints.put(worldId, pos);
        this.func_76185_a();
    }

    public BlockPos getSpawnPoint(int worldId) {
        return worldSpawnPoints.get(worldId);
    }

    public int getVisibilityPoints(UUID uuid) {
        return visibilityPoints.getOrDefault(uuid, 0);
    }

    /**
     * Negative input is stored as 0.
     */
    public void setVisibilityPoints(UUID uuid, int points) {
        visibilityPoints.put(uuid, Math.max(0, points));
        this.func_76185_a();
    }

    /**
     * The sum is widened to long and clamped to 0 through Integer.MAX_VALUE. For example,
     * 2147483600 + 100 stores 2147483647, and 5 + (-9) stores 0.
     */
    public int addVisibilityPoints(UUID uuid, int points) {
        int v = (int) Math.max(0L, Math.min(Integer.MAX_VALUE, (long) getVisibilityPoints(uuid) + points));
        visibilityPoints.put(uuid, v);
        this.func_76185_a();
        return v;
    }

    /**
     * Integer division rounds toward zero (7 gives 3). The max guards loaded negative values: -7 /
     * 2 = -3, which becomes 0.
     */
    public int halveVisibilityPoints(UUID uuid) {
        int v = Math.max(0, getVisibilityPoints(uuid) / 2);
        visibilityPoints.put(uuid, v);
        this.func_76185_a();
        return v;
    }

    public long getVisibilityLastDecayDay(UUID uuid) {
        return visibilityLastDecayDay.getOrDefault(uuid, Long.MIN_VALUE);
    }

    public void setVisibilityLastDecayDay(UUID uuid, long day) {
        visibilityLastDecayDay.put(uuid, day);
        this.func_76185_a();
    }

    /**
     * New mutable copy merging owners and anyone with visibility points; func_189551_b saves
     * visibility data only for these players.
     */
    public Set<UUID> getKnownPlayers() {
        Set<UUID> out = new HashSet<>();
        out.addAll(playerToWorld.keySet());
        out.addAll(visibilityPoints.keySet());
        return out;
    }

    public int getNextDimensionId() {
        return nextDimensionId;
    }

    public void setNextDimensionId(int nextDimensionId) {
        this.nextDimensionId = nextDimensionId;
        this.func_76185_a();
    }

    /**
     * Returns 0 both for an unknown dimension and for an unknown block string.
     */
    public int getBlockCount(int dim, String blockRegName) {
        Map<String, Integer> m = blockCounts.get(dim);
        return m == null ? 0 : m.getOrDefault(blockRegName, 0);
    }

    public void setBlockCount(int dim, String blockRegName, int count) {
        blockCounts.computeIfAbsent(dim, k -> new ConcurrentHashMap<>())
                .put(blockRegName, Math.max(0, count));
        this.func_76185_a();
    }

    /**
     * Clamped the same way as visibility points: cur 3 with delta -5 gives 0. setBlockCount is
     * called only when the value actually changes.
     */
    public void addBlockCount(int dim, String blockRegName, int delta) {
        int cur = getBlockCount(dim, blockRegName);
        int next = (int) Math.max(0L, Math.min(Integer.MAX_VALUE, (long) cur + delta));
        if (next != cur) setBlockCount(dim, blockRegName, next);
    }

    public void clearBlockCounts(int dim) {
        blockCounts.remove(dim);
        this.func_76185_a();
    }

    public int getOverworldTicks(UUID uuid) {
        return overworldTicks.getOrDefault(uuid, 0);
    }

    /**
     * Zero or less deletes the entry, so a stored 0 and an absent player both read back as 0.
     */
    public void setOverworldTicks(UUID uuid, int ticks) {
        if (ticks <= 0) {
            overworldTicks.remove(uuid);
        } else {
            overworldTicks.put(uuid, ticks);
        }
        this.func_76185_a();
    }

    /**
     * Flags only when an entry was actually removed.
     */
    public void removeOverworldTicks(UUID uuid) {
        if (overworldTicks.remove(uuid) != null) {
            this.func_76185_a();
        }
    }

    /**
     * Defaults to -1, unlike overworldTicks: here 0 is a real stored value, separate from "none".
     */
    public int getPersonalReturnTicks(UUID uuid) {
        return personalReturnTicks.getOrDefault(uuid, -1);
    }

    /**
     * Only negative input deletes; 0 is kept as an entry.
     */
    public void setPersonalReturnTicks(UUID uuid, int ticks) {
        if (ticks < 0) {
            personalReturnTicks.remove(uuid);
        } else {
            personalReturnTicks.put(uuid, ticks);
        }
        this.func_76185_a();
    }

    public void removePersonalReturnTicks(UUID uuid) {
        if (personalReturnTicks.remove(uuid) != null) {
            this.func_76185_a();
        }
    }

    /**
     * Hands out the live map itself, so changes made through it or through a record's participants
     * are not flagged by func_76185_a.
     */
    public Map<Integer, RaidRecord> getActiveRaids() {
        return activeRaids;
    }

    /**
     * Replaces any raid already stored for the same world id.
     */
    public void putRaid(RaidRecord raid) {
        activeRaids.put(raid.worldId, raid);
        this.func_76185_a();
    }

    /**
     * Flags only when a raid existed; returns null otherwise.
     */
    public RaidRecord removeRaid(int worldId) {
        RaidRecord removed = activeRaids.remove(worldId);
        if (removed != null) this.func_76185_a();
        return removed;
    }

    @Override
    public void func_76184_a(NBTTagCompound nbt) {
        // Every map is cleared first so reading into an existing instance replaces its contents
        // instead of merging with stale entries.
        worldValues.clear();
        playerToWorld.clear();
        worldToPlayer.clear();
        worldInvites.clear();
        worldSpawnPoints.clear();
        visibilityPoints.clear();
        visibilityLastDecayDay.clear();
        blockCounts.clear();
        overworldTicks.clear();
        personalReturnTicks.clear();
        activeRaids.clear();
        nextDimensionId = nbt.func_74764_b("nextDimensionId") ? nbt.func_74762_e("nextDimensionId") : -1;

        NBTTagList playerWorldsList = nbt.func_150295_c("playerWorlds", 10);
        for (int i = 0; i < playerWorldsList.func_74745_c(); i++) {
            NBTTagCompound tag = playerWorldsList.func_150305_b(i);
            UUID uuid = tag.func_186857_a("uuid");
            int dimId = tag.func_74762_e("dimId");
            playerToWorld.put(uuid, dimId);
            worldToPlayer.put(dimId, uuid);
            // A missing "worldValue" key reads as 0, and negative saved values are clamped to 0.
            worldValues.put(dimId, Math.max(0L, tag.func_74763_f("worldValue")));
        }

        NBTTagList invitesList = nbt.func_150295_c("worldInvites", 10);
        for (int i = 0; i < invitesList.func_74745_c(); i++) {
            NBTTagCompound tag = invitesList.func_150305_b(i);
            int worldId = tag.func_74762_e("worldId");
            NBTTagList playersList = tag.func_150295_c("invitedPlayers", 10);
            Set<UUID> invites = ConcurrentHashMap.newKeySet();
            for (int j = 0; j < playersList.func_74745_c(); j++) {
                NBTTagCompound playerTag = playersList.func_150305_b(j);
                UUID uuid = playerTag.func_186857_a("uuid");
                invites.add(uuid);
            }
            worldInvites.put(worldId, invites);
        }

        NBTTagList spawnList = nbt.func_150295_c("worldSpawnPoints", 10);
        for (int i = 0; i < spawnList.func_74745_c(); i++) {
            NBTTagCompound tag = spawnList.func_150305_b(i);
            int worldId = tag.func_74762_e("worldId");
            BlockPos pos = new BlockPos(tag.func_74762_e("x"), tag.func_74762_e("y"), tag.func_74762_e("z"));
            worldSpawnPoints.put(worldId, pos);
        }

        NBTTagList visibilityList = nbt.func_150295_c("visibilityPoints", 10);
        for (int i = 0; i < visibilityList.func_74745_c(); i++) {
            NBTTagCompound tag = visibilityList.func_150305_b(i);
            UUID uuid = tag.func_186857_a("uuid");
            visibilityPoints.put(uuid, tag.func_74762_e("points"));
            // A tag without "lastDecayDay" reads as 0, not Long.MIN_VALUE, so the getter's default
            // applies only to players absent from this list.
            visibilityLastDecayDay.put(uuid, tag.func_74763_f("lastDecayDay"));
        }

        NBTTagList blockCountsList = nbt.func_150295_c("blockCounts", 10);
        for (int i = 0; i < blockCountsList.func_74745_c(); i++) {
            NBTTagCompound tag = blockCountsList.func_150305_b(i);
            int dim = tag.func_74762_e("dim");
            String block = tag.func_74779_i("block");
            // Rebuilds the nested map from flat (dim, block, count) tags, creating the inner map
            // the first time a dimension appears.
            blockCounts.computeIfAbsent(dim, k -> new ConcurrentHashMap<>())
                    .put(block, Math.max(0, tag.func_74762_e("count")));
        }

        NBTTagList overworldTicksList = nbt.func_150295_c("overworldTicks", 10);
        for (int i = 0; i < overworldTicksList.func_74745_c(); i++) {
            NBTTagCompound tag = overworldTicksList.func_150305_b(i);
            overworldTicks.put(tag.func_186857_a("uuid"), tag.func_74762_e("ticks"));
        }

        NBTTagList returnTicksList = nbt.func_150295_c("personalReturnTicks", 10);
        for (int i = 0; i < returnTicksList.func_74745_c(); i++) {
            NBTTagCompound tag = returnTicksList.func_150305_b(i);
            personalReturnTicks.put(tag.func_186857_a("uuid"), tag.func_74762_e("ticks"));
        }

        NBTTagList raidsList = nbt.func_150295_c("activeRaids", 10);
        for (int i = 0; i < raidsList.func_74745_c(); i++) {
            NBTTagCompound tag = raidsList.func_150305_b(i);
            // The constructor inserts the leader before the saved participants are added.
            RaidRecord raid = new RaidRecord(
                tag.func_74762_e("worldId"),
                tag.func_186857_a("target"),
                tag.func_186857_a("leader"),
                tag.func_74763_f("endWorldTime")
            );
            NBTTagList participantsList = tag.func_150295_c("participants", 10);
            for (int j = 0; j < participantsList.func_74745_c(); j++) {
                raid.participants.add(participantsList.func_150305_b(j).func_186857_a("uuid"));
            }
            activeRaids.put(raid.worldId, raid);
        }
    }

    /**
     * Each section is a list under its own key, and the reader looks sections up by name, so their
     * order in the compound does not matter.
     */
    @Override
    public NBTTagCompound func_189551_b(NBTTagCompound compound) {
        NBTTagList playerWorldsList = new NBTTagList();
        for (Map.Entry<UUID, Integer> entry : playerToWorld.entrySet()) {
            NBTTagCompound tag = new NBTTagCompound();
            tag.func_186854_a("uuid", entry.getKey());
            tag.func_74768_a("dimId", entry.getValue());
            // World values are written inside each owner's tag, so a value with no owner entry is
            // not saved.
            tag.func_74772_a("worldValue", getWorldValue(entry.getValue()));
            playerWorldsList.func_74742_a(tag);
        }
        compound.func_74782_a("playerWorlds", playerWorldsList);

        NBTTagList invitesList = new NBTTagList();
        for (Map.Entry<Integer, Set<UUID>> entry : worldInvites.entrySet()) {
            NBTTagCompound worldTag = new NBTTagCompound();
            worldTag.func_74768_a("worldId", entry.getKey());
            NBTTagList playersList = new NBTTagList();
            for (UUID uuid : entry.getValue()) {
                NBTTagCompound playerTag = new NBTTagCompound();
                playerTag.func_186854_a("uuid", uuid);
                playersList.func_74742_a(playerTag);
            }
            worldTag.func_74782_a("invitedPlayers", playersList);
            invitesList.func_74742_a(worldTag);
        }
        compound.func_74782_a("worldInvites", invitesList);

        NBTTagList spawnList = new NBTTagList();
        for (Map.Entry<Integer, BlockPos> entry : worldSpawnPoints.entrySet()) {
            NBTTagCompound tag = new NBTTagCompound();
            tag.func_74768_a("worldId", entry.getKey());
            tag.func_74768_a("x", entry.getValue().func_177958_n());
            tag.func_74768_a("y", entry.getValue().func_177956_o());
            tag.func_74768_a("z", entry.getValue().func_177952_p());
            spawnList.func_74742_a(tag);
        }
        compound.func_74782_a("worldSpawnPoints", spawnList);

        NBTTagList visibilityList = new NBTTagList();
        // A player with points but no decay day is written with Long.MIN_VALUE, and an owner
        // without points is written with 0. A decay day set for a player in neither map is not
        // written.
        for (UUID uuid : getKnownPlayers()) {
            NBTTagCompound tag = new NBTTagCompound();
            tag.func_186854_a("uuid", uuid);
            tag.func_74768_a("points", getVisibilityPoints(uuid));
            tag.func_74772_a("lastDecayDay", getVisibilityLastDecayDay(uuid));
            visibilityList.func_74742_a(tag);
        }
        compound.func_74782_a("visibilityPoints", visibilityList);

        compound.func_74768_a("nextDimensionId", nextDimensionId);

        NBTTagList blockCountsList = new NBTTagList();
        // Flattens the nested map to one tag per dimension and block pair, the shape func_76184_a
        // expects.
        for (Map.Entry<Integer, Map<String, Integer>> dimEntry : blockCounts.entrySet()) {
            for (Map.Entry<String, Integer> entry : dimEntry.getValue().entrySet()) {
                NBTTagCompound tag = new NBTTagCompound();
                tag.func_74768_a("dim", dimEntry.getKey());
                tag.func_74778_a("block", entry.getKey());
                tag.func_74768_a("count", entry.getValue());
                blockCountsList.func_74742_a(tag);
            }
        }
        compound.func_74782_a("blockCounts", blockCountsList);

        NBTTagList overworldTicksList = new NBTTagList();
        for (Map.Entry<UUID, Integer> entry : overworldTicks.entrySet()) {
            NBTTagCompound tag = new NBTTagCompound();
            tag.func_186854_a("uuid", entry.getKey());
            tag.func_74768_a("ticks", entry.getValue());
            overworldTicksList.func_74742_a(tag);
        }
        compound.func_74782_a("overworldTicks", overworldTicksList);

        NBTTagList returnTicksList = new NBTTagList();
        for (Map.Entry<UUID, Integer> entry : personalReturnTicks.entrySet()) {
            NBTTagCompound tag = new NBTTagCompound();
            tag.func_186854_a("uuid", entry.getKey());
            tag.func_74768_a("ticks", entry.getValue());
            returnTicksList.func_74742_a(tag);
        }
        compound.func_74782_a("personalReturnTicks", returnTicksList);

        NBTTagList raidsList = new NBTTagList();
        // Participants are written in full, leader included; reading relies on the set to drop the
        // repeated leader.
        for (RaidRecord raid : activeRaids.values()) {
            NBTTagCompound tag = new NBTTagCompound();
            tag.func_74768_a("worldId", raid.worldId);
            tag.func_186854_a("target", raid.targetPlayer);
            tag.func_186854_a("leader", raid.leaderPlayer);
            tag.func_74772_a("endWorldTime", raid.endWorldTime);
            NBTTagList participantsList = new NBTTagList();
            for (UUID uuid : raid.participants) {
                NBTTagCompound participantTag = new NBTTagCompound();
                participantTag.func_186854_a("uuid", uuid);
                participantsList.func_74742_a(participantTag);
            }
            tag.func_74782_a("participants", participantsList);
            raidsList.func_74742_a(tag);
        }
        compound.func_74782_a("activeRaids", raidsList);

        return compound;
    }
}
