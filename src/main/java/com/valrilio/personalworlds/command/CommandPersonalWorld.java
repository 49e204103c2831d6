/*
 * Parses /personalworld and its /pw alias into subcommands and hands each one to a private
 * handler. The handlers check the caller and arguments, read invite and world-value data from
 * PersonalWorldSavedData, and pass world creation, teleporting, inviting and raids to
 * WorldManager. Every subcommand runs only for a player sender, and the handlers report outcomes
 * as coloured chat lines, while missing or unknown arguments throw a usage error. A world ID of -1
 * from WorldManager is treated throughout as no personal world. Tab completion offers the
 * subcommand names and, for subcommands that take a player, the online player names.
 */
package com.valrilio.personalworlds.command;

import com.valrilio.personalworlds.PersonalWorldsMod;
import com.valrilio.personalworlds.config.ModConfig;
import com.valrilio.personalworlds.config.RaidConfig;
import com.valrilio.personalworlds.world.PersonalWorldSavedData;
import com.valrilio.personalworlds.world.WorldManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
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
import net.minecraft.util.text.event.ClickEvent;

//Command handler for all /personalworld (/pw) subcommands including creation, teleport,
//invite, raid management, spawnpoint, and config reload. This is the main player interface for the mod.

public class CommandPersonalWorld extends CommandBase {
    
    //The primary command name (/personalworld)
    
    @Override
    public String func_71517_b() {
        return "personalworld";
    }
    
    // Shorter alias (/pw)
    public List<String> func_71514_a() {
        return Collections.singletonList("pw");
    }
    
    // Usage string:
    
    @Override
    public String func_71518_a(ICommandSender sender) {
        // Lists every subcommand the switch below accepts; it is thrown back as the usage error
        // for an empty or unknown subcommand.
        return "/pw <create|tp|spawn|spawnpoint|invite|uninvite|list|info|limits|raid|joinraid|reload>";
    }
    
    // Register permission level: all users
    @Override
    public boolean func_184882_a(MinecraftServer server, ICommandSender sender) {
        // Returning true lets any sender reach the handler; reload does its own level-4 check
        // inside reloadConfig.
        return true;
    }
    
    // Process command:
    @Override
    public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
        // An empty argument list fails with the usage text before the player-only check, so the
        // console also sees usage here.
        if (args.length == 0) {
            throw new WrongUsageException(func_71518_a(sender));
        }
        
        // Lower-casing with Locale.ROOT makes "CREATE" and "create" match the same case, whatever
        // the server's default locale.
        String subCmd = args[0].toLowerCase(Locale.ROOT);
        
        // Only players can use these commands
        if (!(sender instanceof EntityPlayerMP)) {
            // This applies to every subcommand, reload included, so the console cannot reload the
            // config through this command.
            throw new CommandException("This command can only be used by a player.");
        }
        
        EntityPlayerMP player = (EntityPlayerMP) sender;
        
        switch (subCmd) {
            case "create":
                createPersonalWorld(player);
                break;
                
            case "tp":
                // With a second argument, tp goes to that world or player; without one, it goes to
                // the caller's own world, creating it if needed.
                if (args.length >= 2) {
                    teleportToWorld(player, args[1]);
                } else {
                    teleportToPersonalWorld(player);
                }
                break;
                
            case "spawn":
                teleportToOverworld(player);
                break;
                
            case "spawnpoint":
                setSpawnPoint(player);
                break;
                
            case "invite":
                if (args.length < 2) {
                    throw new WrongUsageException("/pw invite <player>");
                }
                invitePlayer(player, args[1]);
                break;
                
            case "uninvite":
                if (args.length < 2) {
                    throw new WrongUsageException("/pw uninvite <player>");
                }
                uninvitePlayer(player, args[1]);
                break;
                
            case "list":
                listInvitedPlayers(player);
                break;
                
            case "info":
                showWorldInfo(player);
                break;
                
            case "limits":
                showLimits(player);
                break;
                
            case "raid":
                // Both a bare "raid" and "raid list" (in any case) show the target list; any other
                // second word is taken as the target player's name.
                if (args.length >= 2 && !args[1].equalsIgnoreCase("list")) {
                    startRaid(player, args[1]);
                } else {
                    showRaidTargets(player);
                }
                break;
                
            case "joinraid":
                if (args.length < 2) {
                    throw new WrongUsageException("/pw joinraid <leader>");
                }
                joinRaid(player, args[1]);
                break;
                
            case "reload":
                reloadConfig(player, sender);
                break;
                
            default:
                throw new WrongUsageException(func_71518_a(sender));
        }
    }
    
    // Create personal world:

    private void createPersonalWorld(EntityPlayerMP player) {
        // Checks for an existing world first so that a repeat create only prints a hint, without
        // calling the creating path.
        int existingWorld = WorldManager.getPersonalWorldId(player);
        if (existingWorld != -1) {
            player.func_145747_a(new TextComponentString(TextFormatting.YELLOW + "You already have a personal world! Use /pw tp to teleport to it."));
            return;
        }
        
        // This notice is sent before the blocking create call, so the player sees it even if
        // creation takes a while.
        player.func_145747_a(new TextComponentString(TextFormatting.YELLOW + "Creating your personal world... This may take a moment."));
        
        // Create the personal world
        int newWorld = WorldManager.getOrCreatePersonalWorld(player);
        
        // getOrCreatePersonalWorld signals failure with -1; any other value is the new world's
        // dimension ID.
        if (newWorld != -1) {
            player.func_145747_a(new TextComponentString(TextFormatting.GREEN + "Personal world created! Use /pw tp to enter your world."));
        } else {
            player.func_145747_a(new TextComponentString(TextFormatting.RED + "Failed to create personal world! Check server logs for details."));
        }
    }
    
    // Teleport to personal world:
    
    private void teleportToPersonalWorld(EntityPlayerMP player) {
        // Try to create the world if it doesn't exist
        int dimId = WorldManager.getOrCreatePersonalWorld(player);
        
        // Because this path uses getOrCreatePersonalWorld, a plain /pw tp also creates the world,
        // so /pw create is never required first.
        if (dimId == -1) {
            player.func_145747_a(new TextComponentString(TextFormatting.RED + "Failed to create or load your personal world."));
            return;
        }
        
        WorldManager.teleportToWorld(player, dimId);
    }
    
    // Teleport to a world given by dimension ID or online player name:
    
    private void teleportToWorld(EntityPlayerMP player, String target) {
        // Numeric parsing is tried first, so a target like "12" is always read as dimension 12,
        // even if an online player has that name.
        try {
            // Try to parse as dimension ID
            int dimId = Integer.parseInt(target);
            
            // Check if it's a personal world
            if (WorldManager.isPersonalWorld(dimId)) {
                // The order of checks matters: a personal world is checked for access, an admin
                // world needs permission level 4, and any other dimension ID is refused.
                if (WorldManager.canAccessWorld(player, dimId)) {
                    WorldManager.teleportToWorld(player, dimId);
                } else {
                    player.func_145747_a(new TextComponentString(TextFormatting.RED + "You don't have access to that personal world!"));
                }
            } else if (WorldManager.isAdminWorld(dimId) && player.func_70003_b(4, func_71517_b())) {
                // The admin world is registered before the teleport, so the teleport can reach it
                // even if it has not been loaded yet.
                WorldManager.ensureAdminWorldRegistered();
                WorldManager.teleportToWorld(player, dimId);
            } else if (WorldManager.isAdminWorld(dimId)) {
                // Reached only when the dimension is the admin world but the level-4 check above
                // failed.
                player.func_145747_a(new TextComponentString(TextFormatting.RED + "Admin world is reserved for administrators only!"));
            } else {
                player.func_145747_a(new TextComponentString(TextFormatting.RED + "That is not a personal world!"));
            }
        } catch (NumberFormatException e) {
            // Not a number, try as player name
            MinecraftServer server = player.func_184102_h();
            if (server != null) {
                // The name is looked up among online players only, so an offline owner's world
                // cannot be reached by name.
                EntityPlayerMP targetPlayer = server.func_184103_al().func_152612_a(target);
                if (targetPlayer != null) {
                    // Get or create that player's world
                    int targetWorld = WorldManager.getOrCreatePersonalWorld(targetPlayer);
                    if (targetWorld != -1 && WorldManager.canAccessWorld(player, targetWorld)) {
                        WorldManager.teleportToWorld(player, targetWorld);
                    } else {
                        player.func_145747_a(new TextComponentString(TextFormatting.RED + "You don't have access to " + target + "'s personal world!"));
                    }
                    // The return skips the generic error below; the same message is shown when the
                    // server is missing or no online player has the name.
                    return;
                }
            }
            player.func_145747_a(new TextComponentString(TextFormatting.RED + "Invalid world ID or online player name!"));
        }
    }
    
    // Return player to overworld: from a personal world after the return countdown, from
    // elsewhere at once.

    private void teleportToOverworld(EntityPlayerMP player) {
        // The return-to-overworld behaviour, a countdown or an instant move, is decided inside
        // WorldManager.
        WorldManager.startReturnToOverworldTimer(player);
    }
    
    // Set personal world respawn:

    private void setSpawnPoint(EntityPlayerMP player) {
        // The spawn point is stored by WorldManager; this command adds no checks of its own.
        WorldManager.setPersonalSpawnPoint(player);
    }
    
    // Invite player to world:
    
    private void invitePlayer(EntityPlayerMP owner, String targetName) {
        // First ensure world exists
        int worldId = WorldManager.getOrCreatePersonalWorld(owner);
        // Inviting before creating a world works because the owner's world is made here on demand.
        if (worldId == -1) {
            owner.func_145747_a(new TextComponentString(TextFormatting.RED + "Failed to create or load your personal world."));
            return;
        }
        
        MinecraftServer server = owner.func_184102_h();
        if (server == null) return;
        
        EntityPlayerMP target = server.func_184103_al().func_152612_a(targetName);
        if (target == null) {
            owner.func_145747_a(new TextComponentString(TextFormatting.RED + "Player not found!"));
            return;
        }
        
        // Players are compared by UUID rather than by name, so case differences in the typed name
        // cannot get past the self-invite check.
        if (target.func_110124_au().equals(owner.func_110124_au())) {
            owner.func_145747_a(new TextComponentString(TextFormatting.RED + "You cannot invite yourself!"));
            return;
        }
        
        PersonalWorldSavedData data = PersonalWorldSavedData.get();
        // If the saved data cannot be loaded, the command ends without any message.
        if (data == null) return;
        
        // The duplicate check happens here, so WorldManager.invitePlayer is only reached for a
        // player not yet on the list.
        if (data.isInvited(worldId, target.func_110124_au())) {
            owner.func_145747_a(new TextComponentString(TextFormatting.YELLOW + target.func_70005_c_() + " is already invited!"));
            return;
        }
        
        if (WorldManager.invitePlayer(worldId, target.func_110124_au())) {
            owner.func_145747_a(new TextComponentString(TextFormatting.GREEN + "Invited " + target.func_70005_c_() + " to your personal world!"));
            // The target gets a visit hint naming the owner, which matches the player-name branch
            // of teleportToWorld.
            target.func_145747_a(new TextComponentString(TextFormatting.GOLD + "You have been invited to " + owner.func_70005_c_() + "'s personal world!"));
            target.func_145747_a(new TextComponentString(TextFormatting.YELLOW + "Use /pw tp " + owner.func_70005_c_() + " to visit."));
        } else {
            owner.func_145747_a(new TextComponentString(TextFormatting.RED + "Failed to invite player!"));
        }
    }
    
    // Uninvite player from world:
    
    private void uninvitePlayer(EntityPlayerMP owner, String targetName) {
        // Unlike invite, this uses the read-only lookup, so uninviting never creates a world.
        int worldId = WorldManager.getPersonalWorldId(owner);
        if (worldId == -1) {
            owner.func_145747_a(new TextComponentString(TextFormatting.RED + "You don't have a personal world!"));
            return;
        }
        
        MinecraftServer server = owner.func_184102_h();
        if (server == null) return;
        
        // The target must be online; an offline invitee cannot be removed by this command.
        EntityPlayerMP target = server.func_184103_al().func_152612_a(targetName);
        if (target == null) {
            owner.func_145747_a(new TextComponentString(TextFormatting.RED + "Player not found!"));
            return;
        }
        
        PersonalWorldSavedData data = PersonalWorldSavedData.get();
        if (data == null) return;
        
        if (!data.isInvited(worldId, target.func_110124_au())) {
            owner.func_145747_a(new TextComponentString(TextFormatting.YELLOW + target.func_70005_c_() + " is not invited to your world!"));
            return;
        }
        
        if (WorldManager.uninvitePlayer(worldId, target.func_110124_au())) {
            owner.func_145747_a(new TextComponentString(TextFormatting.GREEN + "Removed " + target.func_70005_c_() + " from your personal world!"));
            
            // If player is currently in the world, teleport them out
            if (target.field_71093_bK == worldId) {
                WorldManager.teleportToWorld(target, 0);
                target.func_145747_a(new TextComponentString(TextFormatting.RED + "You have been removed from " + owner.func_70005_c_() + "'s personal world!"));
            }
        } else {
            owner.func_145747_a(new TextComponentString(TextFormatting.RED + "Failed to uninvite player!"));
        }
    }
    
    // List invited players:
    
    private void listInvitedPlayers(EntityPlayerMP player) {
        int worldId = WorldManager.getPersonalWorldId(player);
        if (worldId == -1) {
            player.func_145747_a(new TextComponentString(TextFormatting.RED + "You don't have a personal world!"));
            return;
        }
        
        PersonalWorldSavedData data = PersonalWorldSavedData.get();
        if (data == null) return;
        
        // The set holds UUIDs; names are resolved from the server's profile cache below.
        Set<UUID> invited = data.getInvitedPlayers(worldId);
        
        if (invited.isEmpty()) {
            player.func_145747_a(new TextComponentString(TextFormatting.YELLOW + "No players are invited to your personal world."));
            return;
        }
        
        player.func_145747_a(new TextComponentString(TextFormatting.GOLD + "=== Invited Players ==="));
        
        MinecraftServer server = player.func_184102_h();
        // If the server reference is null, the header has already been sent but no entries follow.
        if (server != null) {
            for (UUID uuid : invited) {
                String name = "Unknown";
                // A UUID missing from the profile cache is listed as "Unknown" instead of being
                // skipped, so the count shown always matches the invite list.
                if (server.func_152358_ax().func_152652_a(uuid) != null) {
                    name = server.func_152358_ax().func_152652_a(uuid).getName();
                }
                player.func_145747_a(new TextComponentString(TextFormatting.YELLOW + "- " + name));
            }
        }
    }

    // List raid targets:

    private void showRaidTargets(EntityPlayerMP player) {
        // Raids are expired before the scan, so the availability check below sees current raid
        // state.
        WorldManager.expireRaids();
        PersonalWorldSavedData data = PersonalWorldSavedData.get();
        MinecraftServer server = player.func_184102_h();
        if (server == null || data == null) return;

        player.func_145747_a(new TextComponentString(TextFormatting.GOLD + "=== Raid targets (click to select) ==="));
        int count = 0;
        for (EntityPlayerMP target : server.func_184103_al().func_181057_v()) {
            // WorldManager decides which online players count as targets; this loop only formats
            // the ones it accepts.
            if (!WorldManager.isAvailableRaidTarget(player, target)) continue;
            // The category label comes from RaidConfig.category applied to the target world's
            // stored value, so two worlds with the same value always show the same category.
            long value = data.getWorldValue(WorldManager.getPersonalWorldId(target));
            TextComponentString line = new TextComponentString(TextFormatting.YELLOW + target.func_70005_c_()
                    + " | " + RaidConfig.category(value) + " | Value: " + value);
            // SUGGEST_COMMAND puts "/pw raid <name>" into the chat box without sending it; for a
            // target "Alex" the player clicks and sees "/pw raid Alex" ready to confirm.
            line.func_150256_b().func_150241_a(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/pw raid " + target.func_70005_c_()));
            player.func_145747_a(line);
            count++;
        }
        // count only counts listed targets, so the fallback line appears when no online player
        // passed the check.
        if (count == 0) player.func_145747_a(new TextComponentString("No available raid targets."));
    }

    // Start raid:

    private void startRaid(EntityPlayerMP player, String targetName) {
        MinecraftServer server = player.func_184102_h();
        if (server == null) return;

        EntityPlayerMP target = server.func_184103_al().func_152612_a(targetName);
        if (target == null) {
            player.func_145747_a(new TextComponentString(TextFormatting.RED + "Player not found!"));
            return;
        }

        PersonalWorldSavedData data = PersonalWorldSavedData.get();
        if (data != null) {
            // The value and category are shown for information only, before any checks, so they
            // are printed even if WorldManager.startRaid then refuses the raid.
            long value = data.getWorldValue(WorldManager.getPersonalWorldId(target));
            player.func_145747_a(new TextComponentString(TextFormatting.YELLOW + "Target world: "
                    + RaidConfig.category(value) + " | Value: " + value));
        }

        // All raid rules, such as eligibility and cost, are enforced inside
        // WorldManager.startRaid, not here.
        WorldManager.startRaid(player, target);
    }

    // Join raid:

    private void joinRaid(EntityPlayerMP player, String leaderName) {
        MinecraftServer server = player.func_184102_h();
        if (server == null) return;
        // The leader must be online; whether they have an active raid to join is checked by
        // WorldManager.joinRaid.
        EntityPlayerMP leader = server.func_184103_al().func_152612_a(leaderName);
        if (leader == null) {
            player.func_145747_a(new TextComponentString(TextFormatting.RED + "Player not found!"));
            return;
        }
        WorldManager.joinRaid(player, leader);
    }
    
    // Show world information:

    private void showWorldInfo(EntityPlayerMP player) {
        int ownWorldId = WorldManager.getPersonalWorldId(player);

        player.func_145747_a(new TextComponentString(TextFormatting.GOLD + "=== Personal World Info ==="));
        // A -1 ID is shown as "Not created yet" instead of the raw number.
        player.func_145747_a(new TextComponentString(TextFormatting.YELLOW + "Your world ID: " + (ownWorldId != -1 ? ownWorldId : "Not created yet")));
        player.func_145747_a(new TextComponentString(TextFormatting.YELLOW + "Current dimension: " + player.field_71093_bK));
        player.func_145747_a(new TextComponentString(TextFormatting.YELLOW + "Admin/template world ID: " + ModConfig.adminWorldId));
        player.func_145747_a(new TextComponentString(TextFormatting.YELLOW + "World border radius: " + ModConfig.personalWorldRadiusBlocks
                + " blocks; diameter: " + ModConfig.getPersonalWorldDiameterBlocks() + " blocks"));
        PersonalWorldSavedData data = PersonalWorldSavedData.get();
        // Value and category lines appear only when saved data loaded and the player owns a world.
        if (data != null && ownWorldId != -1) {
            long value = data.getWorldValue(ownWorldId);
            player.func_145747_a(new TextComponentString(TextFormatting.YELLOW + "World value: " + value
                    + " | Category: " + RaidConfig.category(value)));
        }
        // The threshold is printed next to the player's points so they can compare the two; the
        // raid rule itself is applied in WorldManager.
        int visibility = WorldManager.getVisibilityPoints(player);
        player.func_145747_a(new TextComponentString(TextFormatting.YELLOW + "Visibility points: " + visibility
                + " (raid possible above " + ModConfig.raidVisibilityThreshold + ")"));

        // Show current access status
        if (WorldManager.isPersonalWorld(player.field_71093_bK)) {
            boolean isOwner = WorldManager.isOwner(player, player.field_71093_bK);
            player.func_145747_a(new TextComponentString((isOwner ? TextFormatting.GREEN : TextFormatting.YELLOW) + "You are " + (isOwner ? "the owner" : "a visitor") + " of this world"));
        }

        // Show available commands
        player.func_145747_a(new TextComponentString(TextFormatting.GOLD + "=== Commands ==="));
        player.func_145747_a(new TextComponentString(TextFormatting.AQUA + "/pw create - Create your personal world"));
        player.func_145747_a(new TextComponentString(TextFormatting.AQUA + "/pw tp - Enter your personal world"));
        player.func_145747_a(new TextComponentString(TextFormatting.AQUA + "/pw tp <player> - Enter player's world"));
        player.func_145747_a(new TextComponentString(TextFormatting.AQUA + "/pw invite <player> - Invite player"));
        player.func_145747_a(new TextComponentString(TextFormatting.AQUA + "/pw uninvite <player> - Remove player"));
        player.func_145747_a(new TextComponentString(TextFormatting.AQUA + "/pw list - List invited players"));
        player.func_145747_a(new TextComponentString(TextFormatting.AQUA + "/pw spawn - Return to overworld"));
        player.func_145747_a(new TextComponentString(TextFormatting.AQUA + "/pw spawnpoint - Set personal world spawnpoint"));
        player.func_145747_a(new TextComponentString(TextFormatting.AQUA + "/pw limits - Show block limits"));
        player.func_145747_a(new TextComponentString(TextFormatting.AQUA + "/pw raid [player] - List targets with price categories or start a raid"));
        player.func_145747_a(new TextComponentString(TextFormatting.AQUA + "/pw joinraid <leader> - Join your friend's active raid"));
        player.func_145747_a(new TextComponentString(TextFormatting.AQUA + "/pw reload - Reload config (OP only)"));
    }
    
    // Show block limit settings:

    private void showLimits(EntityPlayerMP player) {
        player.func_145747_a(new TextComponentString(TextFormatting.GOLD + "=== Block Limits ==="));
        player.func_145747_a(new TextComponentString(TextFormatting.YELLOW + "World border radius: " + ModConfig.personalWorldRadiusBlocks + " blocks"));

        // An empty blockLimits map means no limits are set, so a single notice replaces the list.
        if (ModConfig.blockLimits.isEmpty()) {
            player.func_145747_a(new TextComponentString(TextFormatting.YELLOW + "No block limits configured"));
        } else {
            player.func_145747_a(new TextComponentString(TextFormatting.GREEN + "Limited blocks:"));
            // Entries print in the map's own iteration order, one line per block key with its
            // limit.
            for (Map.Entry<String, Integer> entry : ModConfig.blockLimits.entrySet()) {
                player.func_145747_a(new TextComponentString(TextFormatting.YELLOW + "  - " + entry.getKey() + ": " + entry.getValue()));
            }
        }

        player.func_145747_a(new TextComponentString(TextFormatting.GOLD + "=== Dimension Access ==="));
        player.func_145747_a(new TextComponentString(TextFormatting.YELLOW + "Nether allowed: " + (ModConfig.allowNetherInPersonal ? TextFormatting.GREEN + "YES" : TextFormatting.RED + "NO")));
        player.func_145747_a(new TextComponentString(TextFormatting.YELLOW + "End allowed: " + (ModConfig.allowEndInPersonal ? TextFormatting.GREEN + "YES" : TextFormatting.RED + "NO")));
    }
    
    // Reload config: requires permission level 4

    private void reloadConfig(EntityPlayerMP player, ICommandSender sender) {
        // The permission is checked on the sender, which is the same object as player because the
        // dispatcher only accepts players.
        if (!sender.func_70003_b(4, func_71517_b())) {
            player.func_145747_a(new TextComponentString(TextFormatting.RED + "You don't have permission to reload config!"));
            return;
        }
        
        try {
            // Any exception from reload is caught below, so a bad config file gives a chat error
            // and a log entry instead of a failed command.
            ModConfig.reload();
            player.func_145747_a(new TextComponentString(TextFormatting.GREEN + "Config reloaded! World borders updated for all personal worlds."));
            PersonalWorldsMod.logger.info("Config reloaded by {}", player.func_70005_c_());
        } catch (Exception e) {
            player.func_145747_a(new TextComponentString(TextFormatting.RED + "Failed to reload config! Check server logs."));
            PersonalWorldsMod.logger.error("Error reloading config: ", e);
        }
    }
    
    // Tab completion for /pw commands:
    
    @Override
    public List<String> func_184883_a(MinecraftServer server, ICommandSender sender, String[] args, @Nullable BlockPos targetPos) {
        // func_71530_a filters the given options by the typed prefix; for example "/pw in"
        // completes to "invite" and "info".
        if (args.length == 1) {
            return func_71530_a(args, new String[]{
                "create", "tp", "spawn", "spawnpoint", "invite", "uninvite", "list", "info", "limits", "raid", "joinraid", "reload"
            });
        } else if (args.length == 2) {
            if (args[0].equalsIgnoreCase("tp")) {
                // Suggest online players and a world ID placeholder
                List<String> completions = new ArrayList<>();
                // Online player names are offered together with the literal "<world_id>" hint,
                // since tp also accepts a numeric dimension ID.
                completions.addAll(Arrays.asList(server.func_71213_z()));
                completions.add("<world_id>");
                return func_71530_a(args, completions.toArray(new String[0]));
            } else if (args[0].equalsIgnoreCase("invite") || args[0].equalsIgnoreCase("uninvite")
                    || args[0].equalsIgnoreCase("raid") || args[0].equalsIgnoreCase("joinraid")) {
                // invite, uninvite, raid and joinraid all take a player name as their second
                // argument, so they share the same completion.
                return func_71530_a(args, server.func_71213_z());
            }
        }
        // Third and later arguments get no suggestions, since no subcommand reads past args[1].
        return Collections.emptyList();
    }
    
    @Override
    public int func_82362_a() {
        // Level 0 matches the true returned by func_184882_a above, so every player may run the
        // command, and reload stays gated by its own check.
        return 0; // required permission level 0
    }
}
