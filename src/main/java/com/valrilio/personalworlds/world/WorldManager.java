/*
 * Keeps one dimension per player, plus a reserved admin template dimension, on top of Forge's
 * DimensionManager and the persistent PersonalWorldSavedData. A new world is made by copying the
 * template's folder on disk, then registering and initialising the dimension, fixing its border
 * and placing a safe spawn. Access checks, teleports and a raid system built on per-player
 * visibility points all read that saved data. The only in-memory state is the set of dimensions
 * whose worlds were asked to unload and still await unregistration, which expireRaids drains.
 * Copying must come before registration, and unregistration must wait until the world is no longer
 * loaded.
 */
package com.valrilio.personalworlds.world;

import com.valrilio.personalworlds.PersonalWorldsMod;
import com.valrilio.personalworlds.block.ModBlocks;
import com.valrilio.personalworlds.config.ModConfig;
import com.valrilio.personalworlds.event.EventHandler;

import java.io.File;
import java.io.IOException;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.network.play.server.SPacketWorldBorder;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.world.MinecraftException;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.border.WorldBorder;
import net.minecraftforge.common.DimensionManager;
import net.minecraftforge.common.util.ITeleporter;

public class WorldManager {
    /**
     * Dimensions already asked to unload, whose registration is dropped once DimensionManager no
     * longer returns a world for them. canAccessWorld refuses them in the meantime, expireRaids
     * drains them and unloadAllWorlds clears them.
     */
    private static final Set<Integer> pendingUnregister = new HashSet<>();

    /**
     * Returns the player's dimension id, or -1 when saved data is missing or creation fails. An
     * existing id is registered again if needed and then loaded. Otherwise a fresh id is taken,
     * the template folder copied, the dimension registered and initialised, its border and spawn
     * set, the owner recorded and the world saved.
     */
    public static int getOrCreatePersonalWorld(EntityPlayer player) {
        UUID playerId = player.func_110124_au();
        PersonalWorldSavedData saveData = PersonalWorldSavedData.get();

        if (saveData == null) {
            PersonalWorldsMod.logger.error("PersonalWorldSavedData is null!");
            return -1;
        }

        int existingWorld = saveData.getWorldIdForPlayer(playerId);
        if (existingWorld != -1) {
            // The saved mapping can name a dimension that is not registered; registering it first
            // lets ensureWorldLoaded initialise it.
            if (!DimensionManager.isDimensionRegistered(existingWorld))
                DimensionManager.registerDimension(existingWorld, PersonalWorldsMod.PERSONAL_DIMENSION_TYPE);
            ensureWorldLoaded(existingWorld);
            return existingWorld;
        }

        // The id is taken before the try block so the catch can tear down whatever was registered
        // under it; the saved counter has already moved past it either way.
        int worldId = getNextAvailableDimensionId(saveData);
        try {
            // The template world must be registered and loaded so the copy step can save it,
            // making its folder current before it is read.
            ensureAdminWorldRegistered();
            // The copy runs before registration and initialisation so the new world loads from the
            // copied folder; a missing template folder only logs, and the world is then generated
            // instead.
            copyAdminWorldToPersonalWorld(worldId);
            DimensionManager.registerDimension(worldId, PersonalWorldsMod.PERSONAL_DIMENSION_TYPE);
            DimensionManager.initDimension(worldId);

            WorldServer world = DimensionManager.getWorld(worldId);
            if (world == null) {
                PersonalWorldsMod.logger.error("Failed to get world server for dimension {}", worldId);
                return -1;
            }
            updateWorldBorder(world);

            BlockPos safeSpawn = createAndGetSafeSpawn(world, new BlockPos(ModConfig.safeSpawnX, ModConfig.safeSpawnY, ModConfig.safeSpawnZ));

            // Throwing sends control to the catch below, which unloads or unregisters the
            // half-made dimension, so no owner is ever recorded for it.
            if (safeSpawn == null)
                throw new IllegalStateException("No safe personal world spawn");
            world.func_175652_B(safeSpawn);
            saveData.setSpawnPoint(worldId, safeSpawn);
            // Shifting right by 4 turns block coordinates into chunk coordinates, rounding toward
            // negative infinity: x=37 gives 2, x=-1 gives -1, x=-17 gives -2.
            world.func_72863_F().func_186028_c(safeSpawn.func_177958_n() >> 4, safeSpawn.func_177952_p() >> 4);

            // Ownership is written only after a spawn exists, so a failure above never leaves a
            // player mapped to a broken dimension.
            saveData.setWorldForPlayer(playerId, worldId);
            world.func_73044_a(true, null);
            world.func_104140_m();
            PersonalWorldsMod.logger.info("Successfully created personal world {} for player {}", worldId,  player.func_70005_c_());
            return worldId;

        } catch (Exception e) {
            PersonalWorldsMod.logger.error("Error creating personal world: ", e);
            // A world that failed after registering is unloaded and unregistered like a removed one
            if (DimensionManager.getWorld(worldId) != null) {
                DimensionManager.unloadWorld(worldId);
                pendingUnregister.add(worldId);
            } else if (DimensionManager.isDimensionRegistered(worldId)) {
                DimensionManager.unregisterDimension(worldId);
            }
            return -1;
        }
    }

    /**
     * Dimension 0 gets the Overworld diameter from the config; every other world, the admin
     * template included, gets the personal-world diameter. Errors are logged and swallowed, so a
     * border problem never stops a load or teleport.
     */
    public static void updateWorldBorder(WorldServer world) {
        try {
            WorldBorder border = world.func_175723_af();
            int diameter = world.field_73011_w.getDimension() == 0 ? ModConfig.getOverworldDiameterBlocks() : ModConfig.getPersonalWorldDiameterBlocks();
            configureBorder(border, diameter);
        } catch (Exception e) {
            PersonalWorldsMod.logger.error("Error updating world border: ", e);
        }
    }

    /**
     * Centres the border on 0,0 and sets its diameter and several fixed values, writing each one
     * only when the current reading differs. The warning distance is a twentieth of the diameter
     * clamped to 1..10: diameter 100 gives 5, diameter 10 gives 0 and so 1, diameter 1000 gives 50
     * and so 10.
     */
    public static void configureBorder(WorldBorder border, int diameter) {
        if (border.func_177731_f() != 0 || border.func_177721_g() != 0) border.func_177739_c(0, 0);
        if (border.func_177722_l() != 30000000) border.func_177725_a(30000000);
        // Two readings must both equal the diameter; if either differs, the diameter is set again.
        if (border.func_177741_h() != diameter || border.func_177751_j() != diameter)
            border.func_177750_a(diameter);
        if (border.func_177727_n() != 2) border.func_177744_c(2);
        if (border.func_177742_m() != 0.0) border.func_177724_b(0);
        int warningDistance = Math.min(10, Math.max(1, diameter / 20));
        if (border.func_177748_q() != warningDistance) border.func_177747_c(warningDistance);
        if (border.func_177740_p() != 15) border.func_177723_b(15);
    }

    /**
     * Borders are refreshed only for worlds that are currently loaded: the Overworld, personal
     * worlds and the admin world. Other mods' dimensions are left alone.
     */
    public static void updateWorldBorderForAllWorlds() {
        for (Integer dimId : DimensionManager.getIDs())
            if (dimId == 0 || isPersonalWorld(dimId) || isAdminWorld(dimId)) {
                WorldServer world = DimensionManager.getWorld(dimId);
                if (world != null) updateWorldBorder(world);
            }
    }

    /**
     * Registers an unregistered id only when saved data lists an owner for it, so unknown ids are
     * never registered here. After loading, the Overworld just gets its border; personal and admin
     * worlds also get their spawn repaired when none is known or it lies outside the border.
     */
    public static void ensureWorldLoaded(int dimId) {
        PersonalWorldSavedData data = PersonalWorldSavedData.get();
        if (!DimensionManager.isDimensionRegistered(dimId) && data != null && data.getPlayerForWorldId(dimId) != null)
            DimensionManager.registerDimension(dimId, PersonalWorldsMod.PERSONAL_DIMENSION_TYPE);

        // An id that is neither registered nor owned ends here without loading anything.
        if (!DimensionManager.isDimensionRegistered(dimId)) return;

        WorldServer world = DimensionManager.getWorld(dimId);
        if (world == null) {
            PersonalWorldsMod.logger.info("Loading world for dimension {}", dimId);
            DimensionManager.initDimension(dimId);
            world = DimensionManager.getWorld(dimId);
        }
        // initDimension may still leave no world, in which case nothing more can be done.
        if (world == null) return;

        if (dimId == 0) {
            updateWorldBorder(world);
            return;
        }

        // Dimensions of other mods are loaded but not changed.
        if (!isPersonalWorld(dimId) && !isAdminWorld(dimId)) return;
        updateWorldBorder(world);
        PersonalWorldSavedData saveData = PersonalWorldSavedData.get();
        BlockPos savedSpawn = saveData == null ? null : saveData.getSpawnPoint(dimId);
        // The spawn kept in saved data wins over the world's own spawn.
        BlockPos spawn = savedSpawn == null ? world.func_175694_M() : savedSpawn;
        WorldBorder border = world.func_175723_af();
        // A spawn outside the border, for example x=500 when the border spans -100..100, is
        // replaced by the nearest safe spot the search finds inside it.
        if (spawn == null || !border.func_177746_a(spawn)) {
            // With no spawn at all, the search starts from the configured height above 0,0.
            BlockPos safeSpawn = createAndGetSafeSpawn(world, spawn == null ? new BlockPos(0, ModConfig.safeSpawnY, 0) : spawn);
            if (safeSpawn == null) return;
            world.func_175652_B(safeSpawn);
            if (saveData != null) saveData.setSpawnPoint(dimId, safeSpawn);
        }
    }

    /**
     * Starts at the saved counter, or at dimensionTypeId + 1 when the counter is -1. It steps past
     * the admin id, owned ids and ids registered by anything else, then stores the next candidate.
     * Example: counter -1, dimensionTypeId 10, adminWorldId 11 and 12 registered elsewhere give
     * 13, and 14 is stored.
     */
    private static int getNextAvailableDimensionId(PersonalWorldSavedData saveData) {
        int nextId = saveData.getNextDimensionId();
        if (nextId == -1)
            nextId = ModConfig.dimensionTypeId + 1;
        while (nextId == ModConfig.adminWorldId || saveData.getPlayerForWorldId(nextId) != null || DimensionManager.isDimensionRegistered(nextId)) nextId++;
        saveData.setNextDimensionId(nextId + 1);
        return nextId;
    }

    public static int getPersonalWorldId(EntityPlayer player) {
        return getPersonalWorldIdByUUID(player.func_110124_au());
    }

    /**
     * -1 means either no saved data or no world for that player.
     */
    public static int getPersonalWorldIdByUUID(UUID playerId) {
        PersonalWorldSavedData saveData = PersonalWorldSavedData.get();
        return saveData == null ? -1 : saveData.getWorldIdForPlayer(playerId);
    }

    public static boolean isAdminWorld(int dimension) {
        return dimension == ModConfig.adminWorldId;
    }

    /**
     * The admin world is registered with the personal dimension type, so it is excluded by id
     * first. Unregistered ids, and any failure reading the provider type, count as not personal.
     */
    public static boolean isPersonalWorld(int dimension) {
        if (isAdminWorld(dimension)) return false;
        if (!DimensionManager.isDimensionRegistered(dimension)) return false;
        try {
            return DimensionManager.getProviderType(dimension) == PersonalWorldsMod.PERSONAL_DIMENSION_TYPE;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isOwner(EntityPlayer player, int dimension) {
        return getPersonalWorldId(player) == dimension;
    }

    /**
     * Rules apply in this order. A dimension awaiting unregistration refuses everyone. The admin
     * world needs a server player passing a level-2 permission check. Dimensions that are not
     * personal worlds, the Overworld included, are open. A level-2 "pwa" check passes any personal
     * world. Otherwise only the owner, an invited player or a participant in the world's active
     * raid may enter.
     */
    public static boolean canAccessWorld(EntityPlayer player, int targetDimension) {
        if (pendingUnregister.contains(targetDimension)) return false;
        if (isAdminWorld(targetDimension))
            return player instanceof EntityPlayerMP && ((EntityPlayerMP) player).func_70003_b(2, "personalworld");
        if (!isPersonalWorld(targetDimension)) return true;
        if (player.func_70003_b(2, "pwa")) return true;
        PersonalWorldSavedData saveData = PersonalWorldSavedData.get();
        // Without saved data no owner can be confirmed, so access is refused.
        if (saveData == null) return false;
        UUID ownerId = saveData.getPlayerForWorldId(targetDimension);
        return ownerId != null && (ownerId.equals(player.func_110124_au())
                || saveData.isInvited(targetDimension, player.func_110124_au())
                || isRaidParticipant(player.func_110124_au(), targetDimension));
    }

    /**
     * Raids are keyed by the target world id, so this checks only the raid on that one world.
     */
    public static boolean isRaidParticipant(UUID playerId, int targetDimension) {
        PersonalWorldSavedData saveData = PersonalWorldSavedData.get();
        if (saveData == null) return false;
        PersonalWorldSavedData.RaidRecord raid = saveData.getActiveRaids().get(targetDimension);
        return raid != null && raid.participants.contains(playerId);
    }

    public static boolean hasActiveRaid(int worldId) {
        PersonalWorldSavedData saveData = PersonalWorldSavedData.get();
        return saveData != null && saveData.getActiveRaids().containsKey(worldId);
    }

    public static int getVisibilityPoints(EntityPlayer player) {
        PersonalWorldSavedData saveData = PersonalWorldSavedData.get();
        return saveData == null ? 0 : saveData.getVisibilityPoints(player.func_110124_au());
    }

    /**
     * Adds the configured points and reports the new total next to the threshold. Nothing happens
     * when raids are off or the increment is zero or negative.
     */
    public static void recordOverworldExit(EntityPlayerMP player) {
        if (!ModConfig.enableRaidSystem || ModConfig.visibilityPointsPerOverworldExit <= 0) return;

        PersonalWorldSavedData saveData = PersonalWorldSavedData.get();
        if (saveData == null) return;
        int visibility = saveData.addVisibilityPoints(player.func_110124_au(), ModConfig.visibilityPointsPerOverworldExit);
        player.func_146105_b(new TextComponentString(TextFormatting.YELLOW + "Visibility points: " + visibility + ". Raid risk starts above " + ModConfig.raidVisibilityThreshold + "."), true);
    }

    /**
     * Each known player whose last decay day is before the given day loses the configured decay
     * once, floored at 0, and the day is stored, so repeated calls for the same day change
     * nothing. Skipped days are not made up: last decay on day 3 and a call for day 6 subtracts
     * once. With decay 5, 7 points become 2 and 3 points become 0.
     */
    public static void decayVisibilityForNewDay(long day) {
        if (!ModConfig.enableRaidSystem || ModConfig.visibilityDailyDecay <= 0) return;
        PersonalWorldSavedData saveData = PersonalWorldSavedData.get();
        if (saveData == null) return;

        for (UUID playerId : saveData.getKnownPlayers()) {
            if (saveData.getVisibilityLastDecayDay(playerId) >= day) continue;
            int visibility = saveData.getVisibilityPoints(playerId);
            saveData.setVisibilityPoints(playerId, Math.max(0, visibility - ModConfig.visibilityDailyDecay));
            saveData.setVisibilityLastDecayDay(playerId, day);
        }
    }

    /**
     * Uses the same conditions startRaid checks, except that it neither looks for a border spawn
     * nor checks whether the raider already takes part in a raid. A target needs more points than
     * the threshold, so exactly the threshold is not enough.
     */
    public static boolean isAvailableRaidTarget(EntityPlayerMP raider, EntityPlayerMP target) {
        int targetDim = getPersonalWorldId(target);
        return ModConfig.enableRaidSystem
                && !raider.func_110124_au().equals(target.func_110124_au())
                && targetDim != -1
                && !hasActiveRaid(targetDim)
                && getVisibilityPoints(target) > ModConfig.raidVisibilityThreshold;
    }

    /**
     * Does two jobs. It first drops the registrations of pending worlds that have finished
     * unloading. It then ends raids whose end time the Overworld clock has reached, or every raid
     * when the raid system is disabled.
     */
    public static void expireRaids() {
        for (Iterator<Integer> iterator = pendingUnregister.iterator(); iterator.hasNext();) {
            int worldId = iterator.next();
            // Still loaded; it stays in the set and is checked again on a later call.
            if (DimensionManager.getWorld(worldId) != null) continue;
            if (DimensionManager.isDimensionRegistered(worldId))
                DimensionManager.unregisterDimension(worldId);
            iterator.remove();
        }
        WorldServer overworld = DimensionManager.getWorld(0);
        // Raid end times are measured on the Overworld clock, so raids are left running while it
        // is not loaded.
        if (overworld == null) return;
        PersonalWorldSavedData saveData = PersonalWorldSavedData.get();
        if (saveData == null) return;

        for (PersonalWorldSavedData.RaidRecord raid : saveData.getActiveRaids().values()) {
            if (ModConfig.enableRaidSystem && overworld.func_82737_E() < raid.endWorldTime) continue;
            finishRaid(raid.worldId, "Raid time is over.");
        }
    }

    /**
     * Returns true when the player takes part in a raid on their current dimension and was
     * therefore moved: to a fresh border spot, or to the Overworld when none is found. False
     * leaves respawning to other code.
     */
    public static boolean respawnRaider(EntityPlayerMP player) {
        if (!isRaidParticipant(player.func_110124_au(), player.field_71093_bK)) return false;
        BlockPos spawn = findRaidSpawn(player.func_71121_q());
        if (spawn == null) {
            teleportToOverworldNow(player);
        } else {
            teleportSafely(player, player.field_71093_bK, spawn);
        }
        return true;
    }

    /**
     * Picks random columns on the border's edge and returns the first with a suitable floor and
     * two open blocks above it, or null after 64 tries. The border edges become integer block
     * ranges: a border from -50.0 to 50.0 gives x from -50 to 49. Sides 0 and 1 fix x to one edge
     * with a random z; sides 2 and 3 fix z with a random x.
     */
    private static BlockPos findRaidSpawn(WorldServer world) {
        WorldBorder border = world.func_175723_af();
        int minX = (int) Math.ceil(border.func_177726_b());
        int maxX = (int) Math.floor(border.func_177728_d()) - 1;
        int minZ = (int) Math.ceil(border.func_177736_c());
        int maxZ = (int) Math.floor(border.func_177733_e()) - 1;
        // A border narrower than one block leaves no column to pick.
        if (minX > maxX || minZ > maxZ) return null;

        // Only a few probes may force unloaded chunks to load
        int loadedProbes = 0;
        for (int i = 0; i < 64; i++) {
            int side = world.field_73012_v.nextInt(4);
            int x = side == 0 ? minX : side == 1 ? maxX : minX + world.field_73012_v.nextInt(maxX - minX + 1);
            int z = side == 2 ? minZ : side == 3 ? maxZ : minZ + world.field_73012_v.nextInt(maxZ - minZ + 1);
            // Height 64 serves only the loaded check. After four probes at unloaded positions,
            // further unloaded ones are skipped without reading blocks.
            if (!world.func_175667_e(new BlockPos(x, 64, z))) {
                if (loadedProbes >= 4) continue;
                loadedProbes++;
            }
            BlockPos top = world.func_175672_r(new BlockPos(x, 0, z));
            // Feet height is clamped to 2..254 so the floor below and the head block above stay
            // within world height.
            BlockPos feet = new BlockPos(x, Math.max(2, Math.min(254, top.func_177956_o())), z);
            IBlockState floor = world.func_180495_p(feet.func_177977_b());
            if (floor.func_185904_a().func_76220_a() && floor.func_185917_h()
                    && floor.func_177230_c() != Blocks.field_189877_df
                    && world.func_175623_d(feet) && world.func_175623_d(feet.func_177984_a()))
                return feet;
        }
        return null;
    }

    /**
     * Validates the raider and target, finds a border spawn in the target's world, records the
     * raid, moves the raider there and halves the target's visibility points. expireRaids runs
     * first so a raid that has already ended does not block a new one. Any refusal returns false
     * with a message.
     */
    public static boolean startRaid(EntityPlayerMP raider, EntityPlayerMP target) {
        expireRaids();
        if (getRaidWorld(raider.func_110124_au()) != null) {
            raider.func_145747_a(new TextComponentString(TextFormatting.RED + "You are already participating in a raid."));
            return false;
        }
        if (!ModConfig.enableRaidSystem) {
            raider.func_145747_a(new TextComponentString(TextFormatting.RED + "Raid system is disabled."));
            return false;
        }
        if (raider.func_110124_au().equals(target.func_110124_au())) {
            raider.func_145747_a(new TextComponentString(TextFormatting.RED + "You cannot raid yourself."));
            return false;
        }

        PersonalWorldSavedData saveData = PersonalWorldSavedData.get();
        if (saveData == null) return false;
        int targetDim = getPersonalWorldId(target);
        if (targetDim == -1) {
            raider.func_145747_a(new TextComponentString(TextFormatting.RED + "Target personal world is unavailable."));
            return false;
        }
        if (hasActiveRaid(targetDim)) {
            raider.func_145747_a(new TextComponentString(TextFormatting.RED + "This world is already being raided."));
            return false;
        }

        int visibility = saveData.getVisibilityPoints(target.func_110124_au());
        if (visibility <= ModConfig.raidVisibilityThreshold) {
            // The figure shown is the minimum needed, one above the threshold: threshold 10 shows
            // "/11".
            raider.func_145747_a(new TextComponentString(TextFormatting.RED + target.func_70005_c_() + " is not visible enough for a raid (" + visibility + "/" + (ModConfig.raidVisibilityThreshold + 1) + ")."));
            return false;
        }

        WorldServer overworld = DimensionManager.getWorld(0);
        // Without a loaded Overworld, the end time counts from 0.
        long worldTime = overworld == null ? 0L : overworld.func_82737_E();
        ensureWorldLoaded(targetDim);
        WorldServer targetWorld = DimensionManager.getWorld(targetDim);
        BlockPos raidSpawn = targetWorld == null ? null : findRaidSpawn(targetWorld);
        if (raidSpawn == null) {
            raider.func_145747_a(new TextComponentString(TextFormatting.RED + "No safe raid spawn found at the world border."));
            return false;
        }

        // The end time is in ticks at 20 per second, with a minimum of one second: 600 seconds
        // adds 12000, and 0 adds 20.
        PersonalWorldSavedData.RaidRecord raid = new PersonalWorldSavedData.RaidRecord(
                targetDim, target.func_110124_au(), raider.func_110124_au(),
                worldTime + Math.max(1, ModConfig.raidDurationSeconds) * 20L);
        // The raid is stored before the teleport and removed again if the raider did not end up in
        // the target dimension, since teleportSafely reports nothing back.
        saveData.putRaid(raid);
        teleportSafely(raider, targetDim, raidSpawn);
        if (raider.field_71093_bK != targetDim) {
            saveData.removeRaid(targetDim);
            raider.func_145747_a(new TextComponentString(TextFormatting.RED + "Raid teleport was canceled."));
            return false;
        }
        syncWorldBorder(raider);
        // Visibility is halved only after the raider has arrived.
        int remainingVisibility = saveData.halveVisibilityPoints(target.func_110124_au());
        // Minutes come from integer division: 600 seconds shows 10.
        raider.func_145747_a(new TextComponentString(TextFormatting.RED + "Raid started against " + target.func_70005_c_() + " for "
                + (ModConfig.raidDurationSeconds / 60) + " minutes."));
        target.func_145747_a(new TextComponentString(TextFormatting.RED + "Your world is being raided by " + raider.func_70005_c_()
                + "! Visibility reduced to " + remainingVisibility + "."));
        return true;
    }

    /**
     * Lets a friend of a raid leader enter the leader's active raid; the target of that raid can
     * never join. The joiner is added and saved before the teleport, and removed again if the
     * teleport did not land them in the raid world.
     */
    public static boolean joinRaid(EntityPlayerMP player, EntityPlayerMP leader) {
        expireRaids();
        if (!ModConfig.enableRaidSystem || getRaidWorld(player.func_110124_au()) != null) {
            player.func_145747_a(new TextComponentString(TextFormatting.RED + "Raids are disabled or you are already in a raid."));
            return false;
        }
        Integer raidWorld = getRaidWorld(leader.func_110124_au());
        if (raidWorld == null) {
            player.func_145747_a(new TextComponentString(TextFormatting.RED + leader.func_70005_c_() + " is not leading an active raid."));
            return false;
        }
        PersonalWorldSavedData saveData = PersonalWorldSavedData.get();
        if (saveData == null) return false;
        PersonalWorldSavedData.RaidRecord raid = saveData.getActiveRaids().get(raidWorld);
        // The leader must lead this raid, not merely take part in it.
        if (raid == null || !raid.leaderPlayer.equals(leader.func_110124_au())) {
            player.func_145747_a(new TextComponentString(TextFormatting.RED + "Raid is no longer active."));
            return false;
        }
        if (raid.targetPlayer.equals(player.func_110124_au())
                || !areFriends(player.func_110124_au(), leader.func_110124_au())) {
            player.func_145747_a(new TextComponentString(TextFormatting.RED + "Only the raider's friends can join this raid."));
            return false;
        }
        ensureWorldLoaded(raidWorld);
        WorldServer targetWorld = DimensionManager.getWorld(raidWorld);
        BlockPos raidSpawn = targetWorld == null ? null : findRaidSpawn(targetWorld);
        if (raidSpawn == null) {
            player.func_145747_a(new TextComponentString(TextFormatting.RED + "No safe raid spawn found at the world border."));
            return false;
        }
        // The record is put back after the participants change, so the change is stored in saved
        // data.
        raid.participants.add(player.func_110124_au());
        saveData.putRaid(raid);
        teleportSafely(player, raidWorld, raidSpawn);
        if (player.field_71093_bK != raidWorld) {
            raid.participants.remove(player.func_110124_au());
            saveData.putRaid(raid);
            player.func_145747_a(new TextComponentString(TextFormatting.RED + "Raid teleport was canceled."));
            return false;
        }
        syncWorldBorder(player);
        player.func_145747_a(new TextComponentString(TextFormatting.RED + "Joined " + leader.func_70005_c_() + "'s raid."));
        return true;
    }

    private static Integer getRaidWorld(UUID playerId) {
        PersonalWorldSavedData saveData = PersonalWorldSavedData.get();
        return saveData == null ? null : saveData.getRaidWorld(playerId);
    }

    /**
     * Removes the raid first, so a second call for the same world finds nothing and returns.
     * Participants still in that world get the reason and are sent to the Overworld. If the world
     * is not loaded, the raid ends with no one moved.
     */
    public static void finishRaid(int worldId, String reason) {
        PersonalWorldSavedData saveData = PersonalWorldSavedData.get();
        if (saveData == null) return;
        PersonalWorldSavedData.RaidRecord raid = saveData.removeRaid(worldId);
        if (raid == null) return;

        Set<UUID> participants = new HashSet<>(raid.participants);
        WorldServer raidWorld = DimensionManager.getWorld(worldId);
        if (raidWorld == null) return;
        // Both collections are copied because teleporting a participant removes them from the
        // world's player list during the loop.
        for (EntityPlayer worldPlayer : new ArrayList<>(raidWorld.field_73010_i)) {
            if (!(worldPlayer instanceof EntityPlayerMP) || !participants.contains(worldPlayer.func_110124_au())) continue;
            EntityPlayerMP participant = (EntityPlayerMP) worldPlayer;
            participant.func_145747_a(new TextComponentString(TextFormatting.YELLOW + reason));
            teleportToOverworld(participant);
        }
    }

    /**
     * Friendship is symmetric: it holds when either player is invited into the other's personal
     * world, and a player is always a friend of themself. If A invited B, both areFriends(A, B)
     * and areFriends(B, A) are true.
     */
    public static boolean areFriends(UUID first, UUID second) {
        if (first.equals(second)) return true;
        PersonalWorldSavedData saveData = PersonalWorldSavedData.get();
        if (saveData == null) return false;
        int firstWorld = getPersonalWorldIdByUUID(first);
        int secondWorld = getPersonalWorldIdByUUID(second);
        return (firstWorld != -1 && saveData.isInvited(firstWorld, second))
                || (secondWorld != -1 && saveData.isInvited(secondWorld, first));
    }

    /**
     * The dimension and player are not checked here; false means only that saved data is
     * unavailable. The same holds for uninvitePlayer.
     */
    public static boolean invitePlayer(int dimension, UUID playerId) {
        PersonalWorldSavedData data = PersonalWorldSavedData.get();
        if (data == null) return false;

        data.addInvite(dimension, playerId);
        return true;
    }

    public static boolean uninvitePlayer(int dimension, UUID playerId) {
        PersonalWorldSavedData data = PersonalWorldSavedData.get();
        if (data == null) return false;

        data.removeInvite(dimension, playerId);
        return true;
    }

    /**
     * Only the owner standing in their own personal world may set it, and the position must lie
     * inside the configured square radius. The nearest safe spot is searched from there, which may
     * place a grass block. It is then stored on the world, in saved data and as the player's own
     * spawn.
     */
    public static boolean setPersonalSpawnPoint(EntityPlayerMP player) {
        if (!isPersonalWorld(player.field_71093_bK) || !isOwner(player, player.field_71093_bK)) {
            player.func_145747_a(new TextComponentString(TextFormatting.RED + "Spawnpoint can be set only by owner inside their personal world."));
            return false;
        }

        BlockPos target = new BlockPos(player.field_70165_t, player.field_70163_u, player.field_70161_v);
        if (!isInsidePersonalRadius(target)) {
            player.func_145747_a(new TextComponentString(TextFormatting.RED + "Spawnpoint must be inside your personal world border."));
            return false;
        }

        WorldServer world = player.func_71121_q();
        BlockPos safeSpawn = createAndGetSafeSpawn(world, target);

        if (safeSpawn == null) {
            player.func_145747_a(new TextComponentString(TextFormatting.RED + "No safe spawn found."));
            return false;
        }

        // Store the spawn on the world and in the saved data
        world.func_175652_B(safeSpawn);
        PersonalWorldSavedData data = PersonalWorldSavedData.get();
        if (data != null) data.setSpawnPoint(player.field_71093_bK, safeSpawn);

        player.func_180473_a(safeSpawn, true);
        player.func_145747_a(new TextComponentString(TextFormatting.GREEN + "Personal world spawnpoint set to "
                + safeSpawn.func_177958_n() + ", " + safeSpawn.func_177956_o() + ", " + safeSpawn.func_177952_p() + "."));
        return true;
    }

    /**
     * Public entry point that keeps the exit-block check.
     */
    public static void teleportToWorld(EntityPlayerMP player, int dimension) {
        teleportToWorld(player, dimension, false);
    }

    /**
     * Checks run in order. Dimension 0 goes straight to teleportToOverworld without access checks.
     * Then come access, the exit-block rule (applied only when leaving the Overworld for a
     * personal world), and being there already. The target is then loaded. A raid participant is
     * placed at a border spot; anyone else goes to the safe spot nearest the saved or world spawn.
     */
    private static void teleportToWorld(EntityPlayerMP player, int dimension, boolean skipExitBlockCheck) {
        PersonalWorldsMod.logger.info("Teleporting player {} to dimension {}", player.func_70005_c_(), dimension);
        if (dimension == 0) {
            teleportToOverworld(player);
            return;
        }
        if (!canAccessWorld(player, dimension)) {
            player.func_145747_a(new TextComponentString(TextFormatting.RED + "You don't have access to this world!"));
            return;
        }
        if (!skipExitBlockCheck && ModConfig.enableExitBlockSystem && isPersonalWorld(dimension) && player.field_71093_bK == 0) {
            if (!isNearExitBlock(player)) {
                player.func_145747_a(new TextComponentString(TextFormatting.RED + "You must stand within " + ModConfig.exitBlockSearchRadius + " blocks of an exit block to return to your personal world."));
                return;
            }
        }
        if (player.field_71093_bK == dimension) {
            player.func_145747_a(new TextComponentString(TextFormatting.YELLOW + "You are already in this world."));
            return;
        }
        ensureWorldLoaded(dimension);
        WorldServer targetWorld = DimensionManager.getWorld(dimension);

        if (targetWorld == null) {
            player.func_145747_a(new TextComponentString(TextFormatting.RED +  "Failed to load target world!"));
            return;
        }

        PersonalWorldSavedData data = PersonalWorldSavedData.get();
        BlockPos spawnPoint = data == null ? null : data.getSpawnPoint(dimension);

        // The world's own spawn is the fallback when saved data has none.
        if (spawnPoint == null) spawnPoint = targetWorld.func_175694_M();
        if (isRaidParticipant(player.func_110124_au(), dimension)) {
            BlockPos safeSpawn = findRaidSpawn(targetWorld);
            if (safeSpawn == null) {
                player.func_145747_a(new TextComponentString(TextFormatting.RED + "No safe raid spawn found at the world border."));
                return;
            }
            teleportSafely(player, dimension, safeSpawn);
        } else {
            // A null spawn from the search is handled by teleportSafely, which cancels with a
            // message.
            teleportSafely(player, dimension, createAndGetSafeSpawn(targetWorld, spawnPoint));
        }
        // Arrival is confirmed by the player's dimension, since the teleport can be canceled
        // without any result reaching here.
        if (player.field_71093_bK != dimension) return;
        syncWorldBorder(player);
        player.func_145747_a(new TextComponentString(TextFormatting.GREEN + "Teleported to personal world!"));
        player.func_145747_a(new TextComponentString(TextFormatting.YELLOW + "World border radius: " + ModConfig.personalWorldRadiusBlocks + " blocks."));
    }

    /**
     * Goes through the public teleportToWorld, so a player who logs in while in the Overworld with
     * the exit-block system enabled is held to the exit-block rule here too.
     */
    public static void teleportToPersonalWorldOnLogin(EntityPlayerMP player) {
        int personalWorldId = getOrCreatePersonalWorld(player);
        if (personalWorldId == -1) return;
        if (player.field_71093_bK != personalWorldId) teleportToWorld(player, personalWorldId);
    }

    /**
     * The border is reapplied before the spawn search because the search tests border containment.
     * The spot near the world spawn must also keep the configured distance from players who are
     * not friends.
     */
    private static void teleportToOverworld(EntityPlayerMP player) {
        WorldServer targetWorld = DimensionManager.getWorld(0);
        if (targetWorld == null) {
            player.func_145747_a(new TextComponentString(TextFormatting.RED + "Failed to load overworld!"));
            return;
        }

        // Read before the teleport changes the dimension; it is true for any non-zero dimension,
        // raid and admin worlds included.
        boolean cameFromPersonalWorld = player.field_71093_bK != 0;
        updateWorldBorder(targetWorld);

        BlockPos safePos = findSafeOverworldSpawn(player, targetWorld, targetWorld.func_175694_M());
        if (safePos == null) {
            player.func_145747_a(new TextComponentString(TextFormatting.RED + "No safe Overworld spawn found within the border and configured player distance."));
            return;
        }

        teleportSafely(player, 0, safePos);
        if (player.field_71093_bK != 0) return;
        // Visibility points are added only after arrival is confirmed.
        if (cameFromPersonalWorld) recordOverworldExit(player);
        syncWorldBorder(player);
        player.func_145747_a(new TextComponentString(TextFormatting.GREEN + "Teleported to overworld!"));
    }

    public static void teleportToOverworldNow(EntityPlayerMP player) {
        teleportToOverworld(player);
    }

    public static void startReturnToOverworldTimer(EntityPlayerMP player) {
        EventHandler.startPersonalReturnTimer(player);
    }

    /**
     * Same-dimension moves set the position directly and clear the same values the teleporter
     * callback clears below, so both paths leave the player alike. A null position cancels with a
     * message and no move.
     */
    private static void teleportSafely(EntityPlayerMP player, int dimension, BlockPos pos) {
        if (pos == null) {
            player.func_145747_a(new TextComponentString(TextFormatting.RED + "No safe spawn found. Teleport canceled."));
            return;
        }
        if (player.field_71093_bK == dimension) {
            player.func_70634_a(pos.func_177958_n() + 0.5, pos.func_177956_o(), pos.func_177952_p() + 0.5);
            player.field_70159_w = player.field_70181_x = player.field_70179_y = 0.0;
            player.field_70143_R = 0.0F;
            return;
        }
        // The placement callback centres the player on the block.
        player.changeDimension(dimension, new ITeleporter() {
            @Override
            public void placeEntity(World world, Entity entity, float yaw) {
                entity.func_70012_b(pos.func_177958_n() + 0.5, pos.func_177956_o(), pos.func_177952_p() + 0.5,
                        entity.field_70177_z, entity.field_70125_A);
                entity.field_70159_w = 0.0;
                entity.field_70181_x = 0.0;
                entity.field_70179_y = 0.0;
                entity.field_70143_R = 0.0F;
            }
        });
    }

    /**
     * Creates the world if needed, then checks the exit block itself and calls the variant that
     * skips teleportToWorld's own check, so the cube scan runs only once.
     */
    public static void teleportToPersonalWorldFromExitBlock(EntityPlayerMP player) {
        int personalWorldId = getOrCreatePersonalWorld(player);
        if (personalWorldId == -1) {
            player.func_145747_a(new TextComponentString(TextFormatting.RED + "Failed to create or load your personal world."));
            return;
        }
        if (!ModConfig.enableExitBlockSystem || isNearExitBlock(player)) {
            teleportToWorldWithoutExitBlockCheck(player, personalWorldId);
        } else {
            player.func_145747_a(new TextComponentString(TextFormatting.RED + "You must stand within " + ModConfig.exitBlockSearchRadius + " blocks of an exit block to return to your personal world."));
        }
    }

    private static void teleportToWorldWithoutExitBlockCheck(EntityPlayerMP player, int dimension) {
        teleportToWorld(player, dimension, true);
    }

    /**
     * Scans a cube of side 2r+1 around the player and keeps only positions whose squared distance
     * is at most r squared, which forms a sphere: r=3 visits 343 positions. r=0 tests only the
     * player's own block; a negative radius tests nothing and returns false.
     */
    public static boolean isNearExitBlock(EntityPlayerMP player) {
        int r = ModConfig.exitBlockSearchRadius;
        BlockPos center = player.func_180425_c();
        World world = player.field_70170_p;

        for (int x = -r; x <= r; x++)
            for (int y = -r; y <= r; y++)
                for (int z = -r; z <= r; z++) {
                    BlockPos pos = center.func_177982_a(x, y, z);
                    if (center.func_177951_i(pos) > r * r) continue;
                    if (world.func_180495_p(pos).func_177230_c() == ModBlocks.EXIT_BLOCK) return true;
                }
        return false;
    }

    /**
     * Skips players without a network connection or outside a server world. Only the Overworld and
     * personal worlds are handled, not the admin world; the border is reapplied and its full state
     * sent to the client.
     */
    public static void syncWorldBorder(EntityPlayerMP player) {
        if (player == null || player.field_71135_a == null || !(player.field_70170_p instanceof WorldServer)) return;
        WorldServer worldServer = (WorldServer) player.field_70170_p;

        if (worldServer.field_73011_w.getDimension() == 0 || isPersonalWorld(worldServer.field_73011_w.getDimension())) {
            updateWorldBorder(worldServer);
            player.field_71135_a.func_147359_a(new SPacketWorldBorder(worldServer.func_175723_af(),
                    SPacketWorldBorder.Action.INITIALIZE));
        }
    }

    /**
     * Clamps the preferred x and z into the border and y to 1..254, then searches 25 columns in
     * square rings of radius 0, 1 and 2. The first safe standing spot wins. Failing that, the
     * first spot with open blocks below, at and above it gets grass placed beneath and is
     * returned; with neither, the result is null. Example: border -50..50 and preferred (80, 300,
     * -10) start at (49, 254, -10).
     */
    public static BlockPos createAndGetSafeSpawn(WorldServer world, BlockPos preferred) {
        WorldBorder border = world.func_175723_af();
        int x = Math.max((int) Math.ceil(border.func_177726_b()),
                Math.min((int) Math.floor(border.func_177728_d()) - 1, preferred.func_177958_n()));
        int z = Math.max((int) Math.ceil(border.func_177736_c()),
                Math.min((int) Math.floor(border.func_177733_e()) - 1, preferred.func_177952_p()));
        int y = Math.max(1, Math.min(254, preferred.func_177956_o()));
        // Fallback: first open spot found, on which a grass block gets placed
        BlockPos firstFreeBlock = null;
        for (int radius = 0; radius <= 2; radius++) {
            for (int xOffset = -radius; xOffset <= radius; xOffset++) {
                for (int zOffset = -radius; zOffset <= radius; zOffset++) {
                    // Only the outer ring at each radius is visited, so no column is repeated: 1
                    // column, then 8, then 16. Columns outside the border are skipped.
                    if (Math.max(Math.abs(xOffset), Math.abs(zOffset)) != radius
                            || !border.func_177746_a(new BlockPos(x + xOffset, y, z + zOffset))) {
                        continue;
                    }

                    for (int yOffset = 0; yOffset <= 254; yOffset++) {
                        // Heights alternate outward from y: y, y+1, y-1, y+2, y-2 and so on, so
                        // the nearest height wins; offset 0 is tried once.
                        for (int side = 0; side < (yOffset == 0 ? 1 : 2); side++) {
                            int checkY = y + (side == 0 ? yOffset : -yOffset);
                            if (checkY < 1 || checkY > 254) continue;

                            BlockPos candidate = new BlockPos(x + xOffset, checkY, z + zOffset);
                            if (isSafeStandingSpot(world, candidate)) return candidate;
                            if (firstFreeBlock == null
                                    && world.func_175623_d(candidate)
                                    && world.func_175623_d(candidate.func_177984_a())
                                    && world.func_175623_d(candidate.func_177977_b())) {
                                firstFreeBlock = candidate;
                            }
                        }
                    }
                }
            }
        }

        if (firstFreeBlock != null) {
            world.func_180501_a(firstFreeBlock.func_177977_b(), Blocks.field_150349_c.func_176223_P(), 0x03);
        }
        return firstFreeBlock;
    }

    /**
     * The block below must pass two state checks and must not be one excluded block type; the feet
     * and head blocks must both be open.
     */
    private static boolean isSafeStandingSpot(WorldServer world, BlockPos pos) {
        IBlockState below = world.func_180495_p(pos.func_177977_b());
        if (!below.func_185904_a().func_76220_a() || !below.func_185917_h() || below.func_177230_c() == Blocks.field_189877_df) {
            return false;
        }
        return world.func_175623_d(pos) && world.func_175623_d(pos.func_177984_a());
    }

    /**
     * Tries the top of the origin column first; with a distance of 0 or less, it is accepted
     * without checking players. Otherwise up to 96 random columns are probed at a distance between
     * max(16, r) and eight times that: r=32 gives 32 to 256 blocks. Only the first four probes may
     * be in unloaded chunks.
     */
    private static BlockPos findSafeOverworldSpawn(EntityPlayerMP player, WorldServer world, BlockPos origin) {
        int radius = ModConfig.overworldPlayerAvoidDistance;
        BlockPos local = findTopSafeBlock(world, origin);
        if (local != null && (radius <= 0 || isFarEnoughFromNonFriends(player, world, local, radius))) return local;

        for (int i = 0; i < 96; i++) {
            double angle = world.field_73012_v.nextDouble() * Math.PI * 2.0;
            double distance = Math.max(16, radius) * (1.0 + world.field_73012_v.nextDouble() * 7.0);
            BlockPos columnProbe = new BlockPos(origin.func_177958_n() + Math.cos(angle) * distance,
                    origin.func_177956_o(), origin.func_177952_p() + Math.sin(angle) * distance);
            if (!world.func_175723_af().func_177746_a(columnProbe)
                    || (i >= 4 && !world.func_175667_e(columnProbe))
                    || !isFarEnoughFromNonFriends(player, world, columnProbe, radius)) {
                continue;
            }
            // The column is checked again after finding its top, since the height changes the
            // distance to other players.
            local = findTopSafeBlock(world, columnProbe);
            if (local != null && isFarEnoughFromNonFriends(player, world, local, radius)) {
                return local;
            }
        }
        return null;
    }

    /**
     * Squared distances are compared to avoid a square root: radius 10 needs at least 100. Only
     * players in the same world count, and the player and their friends are ignored.
     */
    private static boolean isFarEnoughFromNonFriends(EntityPlayerMP player, WorldServer world, BlockPos pos, int radius) {
        double minDistanceSq = (double) radius * radius;
        for (EntityPlayer other : world.field_73010_i) {
            if (!(other instanceof EntityPlayerMP)
                    || other.func_110124_au().equals(player.func_110124_au())
                    || areFriends(player.func_110124_au(), other.func_110124_au())) continue;
            if (other.func_174818_b(pos) < minDistanceSq) return false;
        }
        return true;
    }

    /**
     * Feet height is the column's top clamped to 2..254. The spot must be inside the border and
     * safe, with no search beyond this one column.
     */
    private static BlockPos findTopSafeBlock(WorldServer world, BlockPos origin) {
        BlockPos top = world.func_175672_r(origin);
        int feetY = Math.max(2, Math.min(254, top.func_177956_o()));
        BlockPos feet = new BlockPos(origin.func_177958_n(), feetY, origin.func_177952_p());
        if (world.func_175723_af().func_177746_a(feet) && isSafeStandingSpot(world, feet)) return feet;
        return null;
    }

    /**
     * The square spans from -radius inclusive to radius exclusive on both axes, taken from the
     * config and not from the live border. With radius 100, x=99 and x=-100 pass, but x=100 does
     * not.
     */
    private static boolean isInsidePersonalRadius(BlockPos pos) {
        int radius = ModConfig.personalWorldRadiusBlocks;
        return pos.func_177958_n() >= -radius && pos.func_177958_n() < radius && pos.func_177952_p() >= -radius && pos.func_177952_p() < radius;
    }

    /**
     * The template dimension uses the personal dimension type; isPersonalWorld still tells it
     * apart by id.
     */
    public static void ensureAdminWorldRegistered() {
        int adminWorldId = ModConfig.adminWorldId;
        if (!DimensionManager.isDimensionRegistered(adminWorldId)) {
            DimensionManager.registerDimension(adminWorldId, PersonalWorldsMod.PERSONAL_DIMENSION_TYPE);
            PersonalWorldsMod.logger.info("Registered reserved admin/template world dimension {}", adminWorldId);
        }
        ensureWorldLoaded(adminWorldId);
    }

    /**
     * Saves the loaded template first so its folder on disk is current; a save failure becomes an
     * IOException that aborts creation. A missing save root or template folder, or an existing
     * target folder, skips the copy without error.
     */
    private static void copyAdminWorldToPersonalWorld(int newDimensionId) throws IOException {
        File saveRoot = DimensionManager.getCurrentSaveRootDirectory();
        if (saveRoot == null) {
            PersonalWorldsMod.logger.warn("Cannot copy admin template world: current save root is not available");
            return;
        }

        WorldServer templateWorld = DimensionManager.getWorld(ModConfig.adminWorldId);
        if (templateWorld != null) {
            try {
                templateWorld.func_73044_a(true, null);
                templateWorld.func_104140_m();
            } catch (MinecraftException e) {
                throw new IOException("Cannot save the template before copying", e);
            }
        }

        File adminDir = new File(saveRoot, "personalworlds/" + ModConfig.adminWorldId);
        File worldDir = new File(saveRoot, "personalworlds/" + newDimensionId);

        if (!adminDir.exists() || !adminDir.isDirectory()) {
            PersonalWorldsMod.logger.warn("Admin template world folder {} does not exist; personal world {} will use generator fallback", adminDir, newDimensionId);
            return;
        }
        if (worldDir.exists()) {
            PersonalWorldsMod.logger.info("Personal world folder {} already exists; template copy skipped", worldDir);
            return;
        }

        // Copy into a temporary folder first so a partial copy never becomes a world folder
        Files.createDirectories(worldDir.toPath().getParent());
        // The temporary folder sits next to the target so the rename can be atomic; where the file
        // system cannot do that, a plain move is used.
        Path temporaryDirectory = Files.createTempDirectory(
                worldDir.toPath().getParent(), newDimensionId + "-copy-");
        try {
            copyDirectory(adminDir.toPath(), temporaryDirectory);
            try {
                Files.move(temporaryDirectory, worldDir.toPath(),
                        StandardCopyOption.ATOMIC_MOVE);
            } catch (AtomicMoveNotSupportedException e) {
                Files.move(temporaryDirectory, worldDir.toPath());
            }
            PersonalWorldsMod.logger.info("Copied admin template world {} to personal world {}", ModConfig.adminWorldId, newDimensionId);
        } catch (IOException e) {
            // The partial copy is removed and the error rethrown, so getOrCreatePersonalWorld
            // tears down the new dimension.
            deleteRecursively(temporaryDirectory);
            throw e;
        }
    }

    /**
     * Recreates the tree under destDir, replacing existing files and keeping their attributes. The
     * session.lock check compares the whole path relative to the root, so only a session.lock
     * directly in the template root is skipped.
     */
    private static void copyDirectory(Path sourceDir, Path destDir) throws IOException {
        Files.walkFileTree(sourceDir, new SimpleFileVisitor<Path>() {
            @Override
            public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
                Path relative = sourceDir.relativize(dir);
                if (relative.toString().equalsIgnoreCase("session.lock"))
                    return FileVisitResult.SKIP_SUBTREE;
                // For the root itself the relative path is empty, so the existing destination is
                // created again, which createDirectories allows.
                Files.createDirectories(destDir.resolve(relative));
                return FileVisitResult.CONTINUE;
            }

            @Override
            public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
                Path relative = sourceDir.relativize(file);
                if (relative.toString().equalsIgnoreCase("session.lock")) return FileVisitResult.CONTINUE;
                Path dest = destDir.resolve(relative);
                Files.createDirectories(dest.getParent());
                Files.copy(file, dest, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
                return FileVisitResult.CONTINUE;
            }
        });
    }

    /**
     * Deletes files as they are visited and each directory after its contents. Failures are only
     * logged, so the caller's original exception is the one rethrown.
     */
    private static void deleteRecursively(Path directory) {
        if (directory == null || !Files.exists(directory)) return;
        try {
            Files.walkFileTree(directory, new SimpleFileVisitor<Path>() {
                @Override
                public FileVisitResult visitFile(Path file, BasicFileAttributes attrs)
                        throws IOException {
                    Files.deleteIfExists(file);
                    return FileVisitResult.CONTINUE;
                }

                @Override
                public FileVisitResult postVisitDirectory(Path dir, IOException exc)
                        throws IOException {
                    Files.deleteIfExists(dir);
                    return FileVisitResult.CONTINUE;
                }
            });
        } catch (IOException e) {
            PersonalWorldsMod.logger.warn("Failed to clean up temporary directory {}", directory, e);
        }
    }

    /**
     * Only forgets pending unregistrations and clears the TemplateHelper cache; no world is
     * unloaded here.
     */
    public static void unloadAllWorlds() {
        pendingUnregister.clear();
        TemplateHelper.clearCache();
    }

    /**
     * Refuses the admin world, unowned dimensions, worlds under raid and loaded worlds with
     * players in them. A loaded world is saved first, and a save failure aborts before anything
     * changes. It is then unloaded and unregistered later through pendingUnregister. The owner
     * mapping is removed last.
     */
    public static boolean unregisterPersonalWorld(int dimension) {
        PersonalWorldSavedData data = PersonalWorldSavedData.get();
        if (data == null || isAdminWorld(dimension)) return false;

        UUID playerId = data.getPlayerForWorldId(dimension);
        if (playerId == null) return false;

        WorldServer world = DimensionManager.getWorld(dimension);
        if (hasActiveRaid(dimension) || (world != null && !world.field_73010_i.isEmpty())) return false;
        if (world != null) {
            try {
                world.func_73044_a(true, null);
                world.func_104140_m();
            } catch (MinecraftException e) {
                PersonalWorldsMod.logger.error("Cannot save world before unregistering {}", dimension, e);
                return false;
            }
            // The dimension is unregistered later by expireRaids once the world has unloaded
            DimensionManager.unloadWorld(dimension);
            pendingUnregister.add(dimension);
        } else if (DimensionManager.isDimensionRegistered(dimension)) {
            DimensionManager.unregisterDimension(dimension);
        }

        data.removeWorldForPlayer(playerId);
        return true;
    }

    /**
     * Registers each saved personal dimension. It throws if an id is already registered with
     * another provider type, stopping startup rather than sharing the id. Borders of loaded worlds
     * are then reapplied and expired raids ended.
     */
    public static void initializeWorlds() {
        PersonalWorldSavedData data = PersonalWorldSavedData.get();
        if (data == null) return;

        for (int dimension : data.getWorldIds()) {
            if (!DimensionManager.isDimensionRegistered(dimension)) {
                DimensionManager.registerDimension(dimension, PersonalWorldsMod.PERSONAL_DIMENSION_TYPE);
            } else if (DimensionManager.getProviderType(dimension) != PersonalWorldsMod.PERSONAL_DIMENSION_TYPE) {
                throw new IllegalStateException("Saved personal dimension conflicts with another mod: " + dimension);
            }
        }
        updateWorldBorderForAllWorlds();
        expireRaids();
    }
}
