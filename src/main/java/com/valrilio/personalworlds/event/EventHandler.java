/*
 * Enforces rules and keeps accounts for server-side activity in personal worlds. It reacts to
 * Forge block, bucket, interaction, explosion, spawn, dimension and player-lifecycle events, and
 * hands access, raid and world data to WorldManager, RaidConfig, BlockLimitManager and
 * PersonalWorldSavedData. Handlers at HIGHEST priority cancel actions that are not allowed.
 * Handlers at LOWEST priority queue world-value and block-count updates as closures; these run
 * only when the queue is drained, and only if their event was not cancelled by then. The next
 * place or break check, the end of a server tick and saveState all drain the queue. Static
 * per-player maps hold an overworld time budget with escalating effects and a delayed return from
 * a personal world; they are saved periodically, on logout and on respawn, and reloaded on login.
 */
package com.valrilio.personalworlds.event;

import com.valrilio.personalworlds.PersonalWorldsMod;
import com.valrilio.personalworlds.config.ModConfig;
import com.valrilio.personalworlds.config.RaidConfig;
import com.valrilio.personalworlds.limit.BlockLimitManager;
import com.valrilio.personalworlds.world.PersonalWorldSavedData;
import com.valrilio.personalworlds.world.WorldManager;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.potion.Potion;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.DamageSource;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.border.WorldBorder;
import net.minecraftforge.common.DimensionManager;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.event.entity.EntityTravelToDimensionEvent;
import net.minecraftforge.event.entity.living.LivingSpawnEvent;
import net.minecraftforge.event.entity.player.FillBucketEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.world.BlockEvent;
import net.minecraftforge.event.world.ExplosionEvent;
import net.minecraftforge.fml.common.eventhandler.Event;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

public class EventHandler {

    /**
     * Counts each player's ticks toward the 100-tick periodic border check in onPlayerTick; an
     * entry holds 0 right after that check has run.
     */
    private static final Map<UUID, Integer> playerTickCounters = new HashMap<>();
    // Per-player overworld time counters; periodically persisted to PersonalWorldSavedData.
    private static final Map<UUID, Integer> overworldTicks = new HashMap<>();
    /**
     * Ticks left before a player in a personal world is sent to the overworld. A missing entry
     * means no countdown; saveTimers writes -1 for it, which onPlayerLoggedIn discards because it
     * restores only values of zero or more.
     */
    private static final Map<UUID, Integer> personalReturnTicks = new HashMap<>();

    // Tracks the day (total game time / 24000) that visibility decay has already been applied for.
    private static long lastDecayDay = Long.MIN_VALUE;

    /**
     * Enforces access, raid placement rules, the world border and block limits for placements in personal worlds.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onBlockPlace(BlockEvent.PlaceEvent event) {
        World world = event.getWorld();

        // Rules are enforced on the server world only; the client copy returns here.
        if (world.field_72995_K) return;

        if (!WorldManager.isPersonalWorld(world.field_73011_w.getDimension())) return;

        // Records the state each affected position held before this placement, taken from the
        // snapshots because the world already holds the new block when the event fires.
        Map<BlockPos, IBlockState> beforePlacement = new HashMap<>();
        for (BlockSnapshot snapshot : placementSnapshots(event)) {
            beforePlacement.put(snapshot.getPos(), snapshot.getReplacedBlock());
        }

        // Drains queued accounting before the limit check below reads saved counts. A queued break
        // at a position this placement now covers looks up its state in this map, so it sees the
        // state the break left rather than the newly placed block.
        flushBlockChanges(world, beforePlacement);

        EntityPlayer player = event.getPlayer();
        // Players without access to this personal world are refused silently, before the raid,
        // border or limit checks run.
        if (!WorldManager.canAccessWorld(player, world.field_73011_w.getDimension())) {
            event.setCanceled(true);
            return;
        }

        if (WorldManager.isRaidParticipant(player.func_110124_au(), world.field_73011_w.getDimension())) {
            // For a raid participant the placed block must pass RaidConfig. For a multi-block
            // placement, the state now at every covered position must pass as well, and one
            // refusal cancels the whole placement.
            boolean allowed = RaidConfig.canPlace(event.getPlacedBlock());
            if (event instanceof BlockEvent.MultiPlaceEvent) {
                for (BlockSnapshot snapshot : ((BlockEvent.MultiPlaceEvent) event).getReplacedBlockSnapshots()) {
                    allowed &= RaidConfig.canPlace(world.func_180495_p(snapshot.getPos()));
                }
            }
            if (!allowed) {
                event.setCanceled(true);
                player.func_146105_b(new TextComponentString(TextFormatting.RED + "Raiders cannot place this block."), true);
                return;
            }
        }

        // Builds a net count change per block key: each snapshot adds -1 for the state it replaced
        // and +1 for the state now at its position, so replacing a block with the same block nets
        // out.
        Map<String, Integer> changes = new HashMap<>();
        for (BlockSnapshot snapshot : placementSnapshots(event)) {
            // Any one position outside the border cancels the whole placement before the change
            // map is complete.
            if (!world.func_175723_af().func_177746_a(snapshot.getPos())) {
                event.setCanceled(true);
                player.func_146105_b(new TextComponentString(TextFormatting.RED + "Cannot place blocks outside the world border!"), true);
                return;
            }

            BlockLimitManager.addChange(changes, snapshot.getReplacedBlock(), -1);
            BlockLimitManager.addChange(changes, world.func_180495_p(snapshot.getPos()), 1);
        }

        // The limit check sees saved counts that include every change flushed above. This
        // placement's own accounting is queued later by accountPlacement and applied only if the
        // event stays uncancelled.
        if (!BlockLimitManager.canApply(PersonalWorldSavedData.get(), world.field_73011_w.getDimension(),
                changes, ModConfig.blockLimits)) {
            event.setCanceled(true);
            player.func_146105_b(new TextComponentString(TextFormatting.RED + "You have reached the limit for this block!"), true);
        }
    }

    /**
     * Turns single and multi placements into one list of snapshots, so callers can treat both the
     * same way.
     */
    private static List<BlockSnapshot> placementSnapshots(BlockEvent.PlaceEvent event) {
        return event instanceof BlockEvent.MultiPlaceEvent
                ? ((BlockEvent.MultiPlaceEvent) event).getReplacedBlockSnapshots()
                : Collections.singletonList(event.getBlockSnapshot());
    }

    /**
     * Enforces access, the world border and raid break rules for block breaking in personal worlds.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onBlockBreak(BlockEvent.BreakEvent event) {
        World world = event.getWorld();

        if (world.field_72995_K) return;

        if (!WorldManager.isPersonalWorld(world.field_73011_w.getDimension())) return;

        // Flushes queued accounting with no prior states, so queued breaks compare against the
        // live world.
        flushBlockChanges();

        if (!WorldManager.canAccessWorld(event.getPlayer(), world.field_73011_w.getDimension())) {
            event.setCanceled(true);
            return;
        }

        BlockPos pos = event.getPos();
        WorldBorder border = world.func_175723_af();

        // Positions outside the border are refused, with a message only when a player is present.
        if (!border.func_177746_a(pos)) {
            event.setCanceled(true);
            if (event.getPlayer() != null) {
                event.getPlayer().func_146105_b(new TextComponentString(TextFormatting.RED + "Cannot break blocks outside the world border!"), true);
            }
            return;
        }

        // Raid participants may break only states that RaidConfig.canBreak accepts.
        if (event.getPlayer() != null
                && WorldManager.isRaidParticipant(event.getPlayer().func_110124_au(), world.field_73011_w.getDimension())
                && !RaidConfig.canBreak(event.getState())) {
            event.setCanceled(true);
            event.getPlayer().func_146105_b(new TextComponentString(TextFormatting.RED + "Raiders cannot break this block."), true);
        }
    }

    /**
     * FIFO queue of accounting closures from accountPlacement and accountBreak. flushBlockChanges
     * runs them in insertion order; resetState empties it without running them.
     */
    private static final Deque<BlockChange> pendingBlockChanges = new ArrayDeque<>();

    public static void flushBlockChanges() {
        // Passes no world and an empty map, so every queued break reads the current world state.
        flushBlockChanges(null, Collections.emptyMap());
    }

    private static void flushBlockChanges(World beforeWorld, Map<BlockPos, IBlockState> beforeStates) {
        BlockChange change;
        // pollFirst removes each entry before running it, so a closure runs at most once, and the
        // loop also picks up entries added while it runs.
        while ((change = pendingBlockChanges.pollFirst()) != null) {
            change.finish(beforeWorld, beforeStates);
        }
    }

    /**
     * Runs at lowest priority, so the state priced and counted is the one left in the world. For
     * example, placing a block priced 5 over one priced 2 gives a delta of 3, which is applied
     * only when the queue is flushed.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void accountPlacement(BlockEvent.PlaceEvent event) {
        World world = event.getWorld();
        if (world.field_72995_K || !WorldManager.isPersonalWorld(world.field_73011_w.getDimension())) return;
        long delta = 0;
        Map<String, Integer> counts = new HashMap<>();
        for (BlockSnapshot snapshot : placementSnapshots(event)) {
            IBlockState placed = world.func_180495_p(snapshot.getPos());
            delta += RaidConfig.price(placed) - RaidConfig.price(snapshot.getReplacedBlock());
            BlockLimitManager.addChange(counts, snapshot.getReplacedBlock(), -1);
            BlockLimitManager.addChange(counts, placed, 1);
        }
        // Copies the sum into an effectively final local so the closure can capture it.
        long change = delta;
        pendingBlockChanges.add((beforeWorld, beforeStates) -> {
            // Cancellation is checked at flush time, so a cancellation set after this handler
            // still drops the update.
            if (event.isCanceled()) return;
            PersonalWorldSavedData data = PersonalWorldSavedData.get();
            if (data != null) {
                data.changeWorldValue(world.field_73011_w.getDimension(), change);
            }
            BlockLimitManager.apply(data, world.field_73011_w.getDimension(), counts);
        });
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void accountBreak(BlockEvent.BreakEvent event) {
        World world = event.getWorld();
        if (world.field_72995_K || !WorldManager.isPersonalWorld(world.field_73011_w.getDimension())) return;
        // The price is read now, while the broken state is still in the world.
        long price = RaidConfig.price(event.getState());
        pendingBlockChanges.add((beforeWorld, beforeStates) -> {
            if (event.isCanceled()) return;
            // When the flush comes from a placement in this same world that covers this position,
            // the state before that placement is used, since the world already shows the new
            // block. Otherwise the live state is read.
            IBlockState after = world == beforeWorld && beforeStates.containsKey(event.getPos())
                    ? beforeStates.get(event.getPos())
                    : world.func_180495_p(event.getPos());
            // An unchanged state means the break did not take effect, so the block keeps its price
            // and count.
            if (after.equals(event.getState())) return;
            PersonalWorldSavedData data = PersonalWorldSavedData.get();
            if (data != null) {
                data.changeWorldValue(world.field_73011_w.getDimension(), -price);
            }
            BlockLimitManager.onBlockRemoved(world, event.getState().func_177230_c(), event.getPos());
        });
    }

    /**
     * One deferred accounting step. beforeWorld and beforeStates describe the world a triggering
     * placement is changing; they are null and an empty map for every other flush.
     */
    private interface BlockChange {
        void finish(World beforeWorld, Map<BlockPos, IBlockState> beforeStates);
    }

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // Runs once per tick at the END phase: the queue is drained first, then expired raids are
        // handled.
        if (event.phase != TickEvent.Phase.END) return;
        flushBlockChanges();

        WorldManager.expireRaids();

        WorldServer overworld = DimensionManager.getWorld(0);
        if (overworld == null) return;
        // For example, 50000 total ticks gives day 2. Decay runs once whenever the index changes,
        // including the first tick after startup or resetState, because lastDecayDay starts at
        // Long.MIN_VALUE.
        long day = overworld.func_82737_E() / 24000L;
        if (day != lastDecayDay) {
            lastDecayDay = day;
            WorldManager.decayVisibilityForNewDay(day);
        }
    }

    @SubscribeEvent
    public void onDimensionTravel(EntityTravelToDimensionEvent event) {
        // Only server player entities are checked; other entities travel freely.
        if (!(event.getEntity() instanceof EntityPlayerMP)) {
            return;
        }

        EntityPlayerMP player = (EntityPlayerMP) event.getEntity();
        int targetDim = event.getDimension();
        int currentDim = player.field_71093_bK;

        // -1 is the Nether, 1 is the End.
        if (WorldManager.isPersonalWorld(currentDim) && (
                (targetDim == -1 && !ModConfig.allowNetherInPersonal) ||
                        (targetDim == 1 && !ModConfig.allowEndInPersonal))) {
            event.setCanceled(true);
            player.func_146105_b(new TextComponentString(TextFormatting.RED + "This dimension is disabled in your personal world."), true);
            return;
        }

        // Entering a personal or admin world requires access; leaving one is not checked here.
        if ((WorldManager.isPersonalWorld(targetDim) || WorldManager.isAdminWorld(targetDim))
                && !WorldManager.canAccessWorld(player, targetDim)) {
            event.setCanceled(true);
            player.func_146105_b(new TextComponentString(TextFormatting.RED + "You don't have access to this personal world!"), true);
        }
    }

    /**
     * Moves players respawning in a personal world to a safe spot inside the border.
     */
    @SubscribeEvent
    public void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (!(event.player instanceof EntityPlayerMP)) return;
        EntityPlayerMP player = (EntityPlayerMP) event.player;

        // Respawning clears both countdowns and saves the cleared values (0 overworld ticks, -1
        // return ticks), so a death ends the overworld budget and any pending return.
        overworldTicks.remove(player.func_110124_au());
        personalReturnTicks.remove(player.func_110124_au());
        saveTimers(player.func_110124_au());

        // Raid participants are repositioned by WorldManager.respawnRaider, and handling stops
        // when it reports doing so.
        if (WorldManager.respawnRaider(player)) return;

        if (WorldManager.isPersonalWorld(player.field_71093_bK)) {
            WorldManager.ensureWorldLoaded(player.field_71093_bK);
            BlockPos spawn = player.field_70170_p.func_175694_M();
            WorldBorder border = player.field_70170_p.func_175723_af();
            // A world spawn outside the border is replaced by the configured safe spawn
            // coordinates before a safe position is searched for.
            if (!border.func_177746_a(spawn)) spawn = new BlockPos(
                    ModConfig.safeSpawnX, ModConfig.safeSpawnY, ModConfig.safeSpawnZ);
            BlockPos safe = WorldManager.createAndGetSafeSpawn((WorldServer) player.field_70170_p, spawn);
            if (safe == null) return;
            // Centres the player on the block and clears the fall distance so the move causes no
            // fall damage.
            player.func_70634_a(safe.func_177958_n() + 0.5, safe.func_177956_o(), safe.func_177952_p() + 0.5);
            player.field_70143_R = 0.0F;
        }
    }

    @SubscribeEvent
    public void onCheckSpawn(LivingSpawnEvent.CheckSpawn event) {
        if (!WorldManager.isPersonalWorld(event.getWorld().field_73011_w.getDimension())) return;
        BlockPos safeSpawn = event.getWorld().func_175694_M();
        // Denies spawns closer than 16 blocks to a personal world's spawn point, measured in a
        // straight line to the corner of the spawn block; other spawns keep the default result.
        if (event.getEntity().func_70011_f(safeSpawn.func_177958_n(), safeSpawn.func_177956_o(), safeSpawn.func_177952_p()) < 16.0D) {
            event.setResult(Event.Result.DENY);
        }
    }

    @SubscribeEvent
    public void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        World world = event.getWorld();
        if (world.field_72995_K) return;
        if (!WorldManager.isPersonalWorld(world.field_73011_w.getDimension())) return;

        EntityPlayer player = event.getEntityPlayer();

        // Players without access cannot interact with blocks at all in this world.
        if (!WorldManager.canAccessWorld(player, world.field_73011_w.getDimension())) {
            event.setCanceled(true);
            return;
        }

        Item held = player.func_184586_b(event.getHand()).func_77973_b();
        boolean lightsFire = held == Items.field_151033_d || held == Items.field_151059_bz;
        if (WorldManager.isRaidParticipant(player.func_110124_au(), world.field_73011_w.getDimension())) {
            // Lighting is judged by whether fire's default state may be placed, the same
            // RaidConfig rule that ordinary placement uses.
            if (lightsFire && !RaidConfig.canPlace(Blocks.field_150480_ab.func_176223_P())) {
                event.setCanceled(true);
                return;
            }
        }

        BlockPos pos = event.getPos();
        // Using flint and steel or a fire charge on obsidian is blocked when the Nether is
        // disabled, which stops portals from being lit here.
        if (world.func_180495_p(pos).func_177230_c() == Blocks.field_150343_Z
                && !ModConfig.allowNetherInPersonal
                && lightsFire) {
            event.setCanceled(true);
            player.func_146105_b(new TextComponentString(TextFormatting.RED + "Nether portals are disabled in this world."), true);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onBucketUse(FillBucketEvent event) {
        World world = event.getWorld();
        // Access is checked only in personal worlds. The raid check below uses isRaidParticipant
        // alone, so it applies in whatever dimension that call reports.
        if (!world.field_72995_K && WorldManager.isPersonalWorld(world.field_73011_w.getDimension())
                && !WorldManager.canAccessWorld(event.getEntityPlayer(), world.field_73011_w.getDimension())) {
            event.setCanceled(true);
            return;
        }
        if (!world.field_72995_K && WorldManager.isRaidParticipant(
                event.getEntityPlayer().func_110124_au(), world.field_73011_w.getDimension())) {
            Item item = event.getEmptyBucket().func_77973_b();
            boolean allowed = true;
            // A water bucket needs placement rights for both water states, and a lava bucket
            // likewise for both lava states. An empty bucket needs break rights for the targeted
            // block; any other item leaves allowed true.
            if (item == Items.field_151131_as) {
                allowed = RaidConfig.canPlace(Blocks.field_150355_j.func_176223_P())
                        && RaidConfig.canPlace(Blocks.field_150358_i.func_176223_P());
            } else if (item == Items.field_151129_at) {
                allowed = RaidConfig.canPlace(Blocks.field_150353_l.func_176223_P())
                        && RaidConfig.canPlace(Blocks.field_150356_k.func_176223_P());
            } else if (item == Items.field_151133_ar && event.getTarget() != null
                    && event.getTarget().func_178782_a() != null) {
                allowed = RaidConfig.canBreak(world.func_180495_p(event.getTarget().func_178782_a()));
            }
            if (!allowed) {
                event.setCanceled(true);
                event.getEntityPlayer().func_146105_b(new TextComponentString(
                        TextFormatting.RED + "Raid permissions forbid using this bucket."), true);
            }
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onRaidExplosion(ExplosionEvent.Detonate event) {
        World world = event.getWorld();
        if (world.field_72995_K) return;
        // Runs last so it trims the final affected list. During an active raid, positions whose
        // state RaidConfig cannot break are kept intact; the affected entity list is not touched.
        if (WorldManager.hasActiveRaid(world.field_73011_w.getDimension())) {
            event.getAffectedBlocks().removeIf(pos -> !RaidConfig.canBreak(world.func_180495_p(pos)));
        }
    }

    @SubscribeEvent
    public void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.player instanceof EntityPlayerMP)) return;
        EntityPlayerMP player = (EntityPlayerMP) event.player;
        // Raids are expired first so the access check below sees the current raid state.
        WorldManager.expireRaids();

        if ((WorldManager.isPersonalWorld(player.field_71093_bK) || WorldManager.isAdminWorld(player.field_71093_bK))
                && !WorldManager.canAccessWorld(player, player.field_71093_bK)) {
            // A player logging into a personal or admin world they cannot access is moved to the
            // overworld at once.
            WorldManager.teleportToOverworldNow(player);
        }

        // Restore persisted countdowns, or drop them if they no longer apply to the player's dimension.
        PersonalWorldSavedData data = PersonalWorldSavedData.get();
        if (data != null) {
            int ow = data.getOverworldTicks(player.func_110124_au());
            // An overworld count is restored only if it is positive and the player is in dimension
            // 0; otherwise the saved entry is removed so a stale value is not reloaded later.
            if (ow > 0 && player.field_71093_bK == 0) {
                overworldTicks.put(player.func_110124_au(), ow);
            } else {
                data.removeOverworldTicks(player.func_110124_au());
            }
            int ret = data.getPersonalReturnTicks(player.func_110124_au());
            // The return countdown is restored only in a personal world; a saved -1, or a player
            // elsewhere, drops it.
            if (ret >= 0 && WorldManager.isPersonalWorld(player.field_71093_bK)) {
                personalReturnTicks.put(player.func_110124_au(), ret);
            } else {
                data.removePersonalReturnTicks(player.func_110124_au());
            }
        }
    }

    @SubscribeEvent
    public void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.player.field_70170_p.field_72995_K) return;
        UUID uuid = event.player.func_110124_au();
        // Saves before removing the entries, because saveTimers reads the maps; reversing the
        // order would save 0 and -1.
        saveTimers(uuid);
        playerTickCounters.remove(uuid);
        overworldTicks.remove(uuid);
        personalReturnTicks.remove(uuid);
    }

    /** Persists the current timer values for a player. */
    private static void saveTimers(UUID uuid) {
        PersonalWorldSavedData data = PersonalWorldSavedData.get();
        if (data == null) return;
        // Missing entries are written as 0 for the overworld and -1 for the return;
        // onPlayerLoggedIn discards both values.
        data.setOverworldTicks(uuid, overworldTicks.getOrDefault(uuid, 0));
        data.setPersonalReturnTicks(uuid, personalReturnTicks.getOrDefault(uuid, -1));
    }

    /**
     * Flushes pending block changes and persists all active countdowns.
     */
    public static void saveState() {
        flushBlockChanges();
        // Merges the players that have either timer, so each one is saved once.
        Set<UUID> players = new HashSet<>(overworldTicks.keySet());
        players.addAll(personalReturnTicks.keySet());
        for (UUID uuid : players) {
            saveTimers(uuid);
        }
    }

    /** Clears all in-memory state. */
    public static void resetState() {
        playerTickCounters.clear();
        overworldTicks.clear();
        personalReturnTicks.clear();
        pendingBlockChanges.clear();
        // Resetting the day marker makes the next server tick run visibility decay again for the
        // current day.
        lastDecayDay = Long.MIN_VALUE;
    }

    @SubscribeEvent
    public void onDimensionChanged(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (!(event.player instanceof EntityPlayerMP)) return;

        PersonalWorldSavedData data = PersonalWorldSavedData.get();
        UUID uuid = event.player.func_110124_au();

        // Any dimension change clears both countdowns in memory and in saved data, so each stay in
        // the overworld starts its budget from zero and a pending return is dropped.
        overworldTicks.remove(uuid);
        personalReturnTicks.remove(uuid);
        if (data != null) {
            data.removeOverworldTicks(uuid);
            data.removePersonalReturnTicks(uuid);
        }

        WorldManager.syncWorldBorder((EntityPlayerMP) event.player);
    }

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (event.player.field_70170_p.field_72995_K) return;

        if (event.player instanceof EntityPlayerMP) {
            EntityPlayerMP player = (EntityPlayerMP) event.player;
            // Dimension 0 runs the overworld budget and drops any return countdown; every other
            // dimension drops the overworld count and advances the return countdown.
            if (player.field_71093_bK == 0) {
                handleOverworldTimer(player);
                personalReturnTicks.remove(player.func_110124_au());
            } else {
                overworldTicks.remove(player.func_110124_au());
                handlePersonalReturnTimer(player);
            }
        }

        UUID uuid = event.player.func_110124_au();
        int tickCounter = playerTickCounters.getOrDefault(uuid, 0) + 1;

        // Every 100 ticks the border is synced and, in a personal world, checked against the
        // config and the player's position.
        if (tickCounter >= 100) {
            tickCounter = 0;

            if (event.player instanceof EntityPlayerMP) {
                WorldManager.syncWorldBorder((EntityPlayerMP) event.player);
            }

            if (WorldManager.isPersonalWorld(event.player.field_71093_bK)) {
                WorldServer world = (WorldServer) event.player.field_70170_p;
                WorldBorder border = world.func_175723_af();

                // Recalibrate the border if its size doesn't match the configured diameter.
                int expectedSize = ModConfig.getPersonalWorldDiameterBlocks();
                // The diameter is cut to an int before comparing, so a border of 1000.6 matches a
                // configured 1000.
                if ((int) border.func_177741_h() != expectedSize) {
                    WorldManager.updateWorldBorder(world);
                    PersonalWorldsMod.logger
                            .info("Recalibrated world border for dimension {}", event.player.field_71093_bK);
                }

                BlockPos pos = event.player.func_180425_c();

                if (!border.func_177746_a(pos) && event.player instanceof EntityPlayerMP) {
                    // Returning here skips storing the counter, so the stored value stays at 99
                    // and the check repeats on the next tick.
                    if (WorldManager.respawnRaider((EntityPlayerMP) event.player)) return;
                    BlockPos safe = WorldManager.createAndGetSafeSpawn(world, world.func_175694_M());
                    if (safe == null) return;
                    ((EntityPlayerMP) event.player).func_70634_a(
                            safe.func_177958_n() + 0.5, safe.func_177956_o(), safe.func_177952_p() + 0.5);
                    event.player.func_146105_b(new TextComponentString(
                            TextFormatting.RED + "Returned inside your personal world border."), true);
                }
            }
        }

        playerTickCounters.put(uuid, tickCounter);
    }

    private void handleOverworldTimer(EntityPlayerMP player) {
        // With the limit disabled, the count is discarded in memory and in saved data every tick,
        // so enabling the limit later starts from zero.
        if (!ModConfig.enableOverworldTimeLimit) {
            overworldTicks.remove(player.func_110124_au());
            PersonalWorldSavedData data = PersonalWorldSavedData.get();
            if (data != null) data.removeOverworldTicks(player.func_110124_au());
            return;
        }

        int ticks = overworldTicks.getOrDefault(player.func_110124_au(), 0) + 1;
        overworldTicks.put(player.func_110124_au(), ticks);

        // Persist every 200 ticks (~10s).
        if (ticks % 200 == 0) {
            PersonalWorldSavedData data = PersonalWorldSavedData.get();
            if (data != null) data.setOverworldTicks(player.func_110124_au(), ticks);
        }

        // Example: a 600 s limit gives 12000 ticks, so stage 1 starts at 12000, stage 2 at 24000,
        // stage 3 at 36000 and stage 4 at 48000.
        int stage = getOverworldStageForTicks(ticks);
        if (stage <= 0) return;

        // Stage 4 applies its effect and then kills the player on every tick: Float.MAX_VALUE
        // out-of-world damage, followed by setting health to 0 directly.
        if (stage >= 4) {
            applyConfiguredEffect(player, ModConfig.overworldStage4Effect, ModConfig.overworldStage4Amplifier, 100);
            player.func_70097_a(DamageSource.field_76380_i, Float.MAX_VALUE);
            player.func_70606_j(0.0F);
            return;
        }

        // Stages 1 to 3 refresh their effect every 40 ticks with a 120-tick duration, so the
        // effect does not lapse between refreshes.
        if (ticks % 40 != 0) return;

        if (stage == 1) {
            applyConfiguredEffect(player, ModConfig.overworldStage1Effect, ModConfig.overworldStage1Amplifier, 120);
        } else if (stage == 2) {
            applyConfiguredEffect(player, ModConfig.overworldStage2Effect, ModConfig.overworldStage2Amplifier, 120);
        } else if (stage == 3) {
            applyConfiguredEffect(player, ModConfig.overworldStage3Effect, ModConfig.overworldStage3Amplifier, 120);
        }
    }

    private void handlePersonalReturnTimer(EntityPlayerMP player) {
        // Outside a personal world the countdown is dropped in memory and in saved data.
        if (!WorldManager.isPersonalWorld(player.field_71093_bK)) {
            personalReturnTicks.remove(player.func_110124_au());
            PersonalWorldSavedData data = PersonalWorldSavedData.get();
            if (data != null) data.removePersonalReturnTicks(player.func_110124_au());
            return;
        }

        Integer remaining = personalReturnTicks.get(player.func_110124_au());
        if (remaining == null) return;

        // Example: a 10 s countdown starts at 200. This tick leaves 199; at 180 the bar shows 9s,
        // and at 0 the player is teleported.
        remaining--;
        if (remaining > 0) {
            personalReturnTicks.put(player.func_110124_au(), remaining);
            // Persist every 200 ticks (~10s).
            PersonalWorldSavedData data = PersonalWorldSavedData.get();
            // Saved whenever the remaining ticks are a multiple of 200; startPersonalReturnTimer
            // has already saved the starting value.
            if (data != null && remaining % 200 == 0) {
                data.setPersonalReturnTicks(player.func_110124_au(), remaining);
            }
            if (remaining % 20 == 0) {
                player.func_146105_b(new TextComponentString(TextFormatting.YELLOW
                        + "Returning to Overworld in " + (remaining / 20) + "s..."), true);
            }
            return;
        }

        personalReturnTicks.remove(player.func_110124_au());
        PersonalWorldSavedData data = PersonalWorldSavedData.get();
        if (data != null) data.removePersonalReturnTicks(player.func_110124_au());
        WorldManager.teleportToOverworldNow(player);
    }

    private static void applyConfiguredEffect(EntityPlayerMP player, String effectName, int amplifier, int durationTicks) {
        // Fallback order is the requested effect name, then the general overworld time-limit
        // effect, then poison. If every lookup gives null, no effect is applied.
        Potion potion = findPotion(effectName);
        if (potion == null) {
            potion = findPotion(ModConfig.overworldTimeLimitEffect);
        }
        if (potion == null) {
            potion = Potion.func_180142_b("poison");
        }
        if (potion != null) {
            // The effect is not ambient and shows particles.
            player.func_70690_d(new PotionEffect(potion, durationTicks, amplifier, false, true));
        }
    }

    private static Potion findPotion(String name) {
        // A name whose ResourceLocation throws IllegalArgumentException is treated like an unknown
        // name and gives null.
        try {
            return Potion.field_188414_b.func_82594_a(new ResourceLocation(name));
        } catch (IllegalArgumentException ex) {
            return null;
        }
    }

    public static void startPersonalReturnTimer(EntityPlayerMP player) {
        // A player who is not in a personal world is sent to the overworld at once, with no
        // countdown.
        if (!WorldManager.isPersonalWorld(player.field_71093_bK)) {
            WorldManager.teleportToOverworldNow(player);
            return;
        }

        // Seconds are floored at 1 and turned into ticks at 20 per second, so 0 or a negative
        // setting still gives a 20-tick countdown; the message shows the raw setting.
        int ticks = Math.max(1, ModConfig.personalToOverworldReturnSeconds) * 20;
        personalReturnTicks.put(player.func_110124_au(), ticks);
        PersonalWorldSavedData data = PersonalWorldSavedData.get();
        if (data != null) data.setPersonalReturnTicks(player.func_110124_au(), ticks);
        player.func_145747_a(new TextComponentString(TextFormatting.YELLOW
                + "Return to Overworld started. Wait " + ModConfig.personalToOverworldReturnSeconds + " seconds."));
    }

    public static int getRemainingOverworldSeconds(EntityPlayer player) {
        int usedTicks = overworldTicks.getOrDefault(player.func_110124_au(), 0);
        int limitTicks = Math.max(1, ModConfig.overworldTimeLimitSeconds) * 20;
        // Adding 19 rounds the remaining ticks up to whole seconds. With a 12000-tick limit, 11981
        // used ticks gives 1 and 12000 gives 0; past the limit the result turns negative, so 12100
        // gives -4.
        return (limitTicks - usedTicks + 19) / 20;
    }

    public static int getOverworldStage(EntityPlayer player) {
        // Reads the in-memory count, so a player with no entry is at stage 0.
        return getOverworldStageForTicks(overworldTicks.getOrDefault(player.func_110124_au(), 0));
    }

    private static int getOverworldStageForTicks(int ticks) {
        // Thresholds are whole multiples of the limit, checked from the highest down, so the
        // highest stage reached is returned.
        int limitTicks = Math.max(1, ModConfig.overworldTimeLimitSeconds) * 20;
        if (ticks >= limitTicks * 4) return 4;
        if (ticks >= limitTicks * 3) return 3;
        if (ticks >= limitTicks * 2) return 2;
        if (ticks >= limitTicks) return 1;
        return 0;
    }
}
