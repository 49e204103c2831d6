/*
 * Adds an operator-only "/pwa" server command for inspecting and managing personal worlds. The
 * execute method picks a private handler from the lowercased first argument. Each handler reads
 * shared state from PersonalWorldSavedData.get() or from static WorldManager and ModConfig
 * helpers, then reports back to the sender as chat lines. Handlers that take a world ID parse
 * args[1] as an integer, which throws a CommandException on non-numeric input before any world is
 * touched. Tab completion offers the same subcommand names, and for info, tp and delete it also
 * offers numeric dimension IDs.
 */
package com.valrilio.personalworlds.command;

import com.valrilio.personalworlds.PersonalWorldsMod;
import com.valrilio.personalworlds.config.ModConfig;
import com.valrilio.personalworlds.world.PersonalWorldSavedData;
import com.valrilio.personalworlds.world.WorldManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.WrongUsageException;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextFormatting;
import net.minecraftforge.common.DimensionManager;

public class CommandPersonalWorldAdmin extends CommandBase {

    @Override
    public String func_71517_b() {
        return "pwa";
    }

    @Override
    public List<String> func_71514_a() {
        return Collections.singletonList("personalworldadmin");
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/pwa <list|info|tp|delete|template|reload|borders>";
    }

    /**
     * Permission level 2 is the vanilla level for operator commands, so ordinary players cannot
     * run any subcommand, including the read-only ones.
     */
    @Override
    public int func_82362_a() {
        return 2;
    }

    @Override
    public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
        if (args.length == 0) {
            throw new WrongUsageException(func_71518_a(sender));
        }

        // Locale.ROOT keeps the lowercasing independent of the server's default locale, so "LIST"
        // always matches "list" and does not pick up locale-specific letter mappings.
        String sub = args[0].toLowerCase(Locale.ROOT);
        switch (sub) {
            case "list":
                listWorlds(sender);
                break;
            case "info":
                if (args.length < 2) {
                    throw new WrongUsageException("/pwa info <worldId>");
                }
                showWorldInfo(sender, args[1]);
                break;
            case "tp":
                if (args.length < 2) {
                    throw new WrongUsageException("/pwa tp <worldId>");
                }
                teleportToWorld(sender, args[1]);
                break;
            case "delete":
                if (args.length < 2) {
                    throw new WrongUsageException("/pwa delete <worldId>");
                }
                deleteWorld(sender, args[1]);
                break;
            case "template":
                showTemplate(sender);
                break;
            case "reload":
                reloadConfig(sender);
                break;
            case "borders":
                updateBorders(sender);
                break;
            default:
                throw new WrongUsageException(func_71518_a(sender));
        }
    }

    /**
     * Prints one line per ID returned by getWorldIds. The loaded/unloaded flag only checks
     * DimensionManager.getWorld for null, so listing never loads a world. Owners are shown as raw
     * UUIDs, or as "unknown" when no player is mapped to the ID.
     */
    private void listWorlds(ICommandSender sender) {
        PersonalWorldSavedData data = PersonalWorldSavedData.get();
        if (data == null) {
            sender.func_145747_a(new TextComponentString(TextFormatting.RED + "PersonalWorldSavedData is not available."));
            return;
        }

        sender.func_145747_a(new TextComponentString(TextFormatting.GOLD + "=== Personal Worlds ==="));
        // The counter exists only so an empty iteration can produce the "No personal worlds
        // registered." fallback line.
        int count = 0;
        for (Integer dimId : data.getWorldIds()) {
            UUID owner = data.getPlayerForWorldId(dimId);
            String ownerName = owner == null ? "unknown" : owner.toString();
            long value = data.getWorldValue(dimId);
            boolean loaded = DimensionManager.getWorld(dimId) != null;
            sender.func_145747_a(new TextComponentString(TextFormatting.YELLOW + "ID " + dimId
                    + " | owner: " + ownerName
                    + " | value: " + value
                    + " | " + (loaded ? "loaded" : "unloaded")));
            count++;
        }
        if (count == 0) {
            sender.func_145747_a(new TextComponentString(TextFormatting.YELLOW + "No personal worlds registered."));
        }
    }

    /**
     * The ID is parsed before the saved data is fetched, so a malformed number fails with a
     * command error even when the data is missing. Any integer is accepted, including IDs that are
     * not registered; those simply report false flags, owner "none" and whatever value the saved
     * data returns.
     */
    private void showWorldInfo(ICommandSender sender, String idArg) throws CommandException {
        int dimId = func_175755_a(idArg);
        PersonalWorldSavedData data = PersonalWorldSavedData.get();
        if (data == null) {
            sender.func_145747_a(new TextComponentString(TextFormatting.RED + "PersonalWorldSavedData is not available."));
            return;
        }

        sender.func_145747_a(new TextComponentString(TextFormatting.GOLD + "=== World " + dimId + " ==="));
        sender.func_145747_a(new TextComponentString(TextFormatting.YELLOW + "Personal world: " + WorldManager.isPersonalWorld(dimId)));
        sender.func_145747_a(new TextComponentString(TextFormatting.YELLOW + "Admin world: " + WorldManager.isAdminWorld(dimId)));
        UUID owner = data.getPlayerForWorldId(dimId);
        sender.func_145747_a(new TextComponentString(TextFormatting.YELLOW + "Owner: " + (owner == null ? "none" : owner.toString())));
        sender.func_145747_a(new TextComponentString(TextFormatting.YELLOW + "Value: " + data.getWorldValue(dimId)));
        BlockPos spawn = data.getSpawnPoint(dimId);
        sender.func_145747_a(new TextComponentString(TextFormatting.YELLOW + "Spawn: " + (spawn == null ? "not set" : spawn.toString())));
        sender.func_145747_a(new TextComponentString(TextFormatting.YELLOW + "Invited: " + data.getInvitedPlayers(dimId).size()));
        sender.func_145747_a(new TextComponentString(TextFormatting.YELLOW + "Active raid: " + WorldManager.hasActiveRaid(dimId)));
    }

    private void teleportToWorld(ICommandSender sender, String idArg) throws CommandException {
        // The sender is resolved to a server player first, so a console or command-block sender
        // fails here before the ID is even parsed.
        EntityPlayerMP player = func_71521_c(sender);
        int dimId = func_175755_a(idArg);
        if (!WorldManager.isPersonalWorld(dimId) && !WorldManager.isAdminWorld(dimId)) {
            player.func_145747_a(new TextComponentString(TextFormatting.RED + "That is not a personal or admin world."));
            return;
        }
        // For the admin world, registration is ensured before the load-and-teleport steps.
        // Personal worlds skip straight to ensureWorldLoaded.
        if (WorldManager.isAdminWorld(dimId)) {
            WorldManager.ensureAdminWorldRegistered();
        }
        WorldManager.ensureWorldLoaded(dimId);
        WorldManager.teleportToWorld(player, dimId);
    }

    /**
     * The admin check runs before the personal check, so the reserved ID always gets the specific
     * "cannot be deleted" refusal. When the saved data is unavailable, the method returns without
     * sending any message.
     */
    private void deleteWorld(ICommandSender sender, String idArg) throws CommandException {
        int dimId = func_175755_a(idArg);
        if (WorldManager.isAdminWorld(dimId)) {
            sender.func_145747_a(new TextComponentString(TextFormatting.RED + "The admin/template world cannot be deleted."));
            return;
        }
        if (!WorldManager.isPersonalWorld(dimId)) {
            sender.func_145747_a(new TextComponentString(TextFormatting.RED + "That is not a personal world."));
            return;
        }

        PersonalWorldSavedData data = PersonalWorldSavedData.get();
        if (data == null) {
            return;
        }

        // Files are never deleted here; the world folder is kept on disk for
        // manual server-side removal.
        if (WorldManager.unregisterPersonalWorld(dimId)) {
            sender.func_145747_a(new TextComponentString(TextFormatting.GREEN + "Personal world " + dimId + " unregistered. Its folder is kept on disk for manual removal."));
            PersonalWorldsMod.logger.info("Admin {} unregistered personal world {}", sender.func_70005_c_(), dimId);
        } else {
            // unregisterPersonalWorld reports failure only as false, so this message names every
            // possible cause and cannot say which one applied.
            sender.func_145747_a(new TextComponentString(TextFormatting.RED + "Cannot unregister: world has players, an active raid, no owner, or could not be saved."));
        }
    }

    /**
     * Shows only what ModConfig currently holds. A null or empty schematic path is shown as "not
     * set".
     */
    private void showTemplate(ICommandSender sender) {
        sender.func_145747_a(new TextComponentString(TextFormatting.GOLD + "=== Template ==="));
        sender.func_145747_a(new TextComponentString(TextFormatting.YELLOW + "Admin world ID: " + ModConfig.adminWorldId));
        sender.func_145747_a(new TextComponentString(TextFormatting.YELLOW + "Schematic path: " + (ModConfig.templateSchematicPath == null || ModConfig.templateSchematicPath.isEmpty() ? "not set" : ModConfig.templateSchematicPath)));
    }

    /**
     * ModConfig.reload also refreshes world borders, which is why the success text mentions them.
     * Any exception from reloading is caught: the sender gets a generic message and the stack
     * trace goes to the mod logger.
     */
    private void reloadConfig(ICommandSender sender) {
        try {
            ModConfig.reload();
            sender.func_145747_a(new TextComponentString(TextFormatting.GREEN + "Config reloaded and world borders updated."));
            PersonalWorldsMod.logger.info("Config reloaded by {}", sender.func_70005_c_());
        } catch (Exception e) {
            sender.func_145747_a(new TextComponentString(TextFormatting.RED + "Failed to reload config. Check server logs."));
            PersonalWorldsMod.logger.error("Error reloading config: ", e);
        }
    }

    /**
     * Unlike reloadConfig, this path catches nothing, so an exception from the border update
     * reaches the command framework and no success message is sent.
     */
    private void updateBorders(ICommandSender sender) {
        WorldManager.updateWorldBorderForAllWorlds();
        sender.func_145747_a(new TextComponentString(TextFormatting.GREEN + "World borders updated for all personal worlds."));
    }

    @Override
    public List<String> func_184883_a(MinecraftServer server, ICommandSender sender, String[] args, @Nullable BlockPos targetPos) {
        if (args.length == 1) {
            return func_71530_a(args, new String[]{"list", "info", "tp", "delete", "template", "reload", "borders"});
        }
        if (args.length == 2 && (args[0].equalsIgnoreCase("info") || args[0].equalsIgnoreCase("tp") || args[0].equalsIgnoreCase("delete"))) {
            List<String> ids = new ArrayList<>();
            for (Integer dimId : DimensionManager.getIDs()) {
                if (WorldManager.isPersonalWorld(dimId) || WorldManager.isAdminWorld(dimId)) {
                    ids.add(String.valueOf(dimId));
                }
            }
            return func_71530_a(args, ids.toArray(new String[0]));
        }
        return Collections.emptyList();
    }
}
