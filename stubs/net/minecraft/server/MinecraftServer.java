package net.minecraft.server;

import com.mojang.authlib.GameProfile;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import net.minecraft.command.CommandHandler;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Bootstrap;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.server.management.PlayerList;
import net.minecraft.server.management.PlayerProfileCache;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.world.MinecraftException;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.DimensionManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.event.FMLServerStartingEvent;
import net.minecraftforge.fml.common.event.FMLServerStoppedEvent;
import net.minecraftforge.fml.common.event.FMLServerStoppingEvent;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.relauncher.Side;

/**
 * Stand-in for the host's MinecraftServer: loads the mod, runs the worlds in run/world, logs players
 * in and out, ticks, and runs commands. It is also the console's command sender ("Server", level
 * 4). What it prints is kept in output as well, for the tests.
 */
public class MinecraftServer implements ICommandSender {
    protected final File runDir;
    protected final Side side;
    private final PlayerList playerList = new PlayerList();
    private final PlayerProfileCache profileCache = new PlayerProfileCache();
    private final CommandHandler commandManager = new CommandHandler(this);
    private final Set<String> ops = new HashSet<>();
    public final List<String> output = new ArrayList<>();
    private Loader loader;

    public MinecraftServer(File runDir, Side side) {
        this.runDir = runDir;
        this.side = side;
    }

    /** Loads the mod as FML does, then loads or creates the overworld and fires FMLServerStartingEvent. */
    public void start() {
        Bootstrap.register();
        loader = new Loader(side, new File(runDir, "config"));
        loader.loadMods();
        DimensionManager.init(this, new File(runDir, "world"));
        DimensionManager.initDimension(0);
        loader.fire(new FMLServerStartingEvent(this));
    }

    /** Saves every player, world and the saved data between FMLServerStoppingEvent and FMLServerStoppedEvent. */
    public void stop() {
        loader.fire(new FMLServerStoppingEvent());
        for (EntityPlayerMP player : playerList.func_181057_v()) savePlayer(player);
        try {
            for (WorldServer world : DimensionManager.getWorlds()) world.func_73044_a(true, null);
        } catch (MinecraftException e) {
            throw new IllegalStateException(e);
        }
        loader.fire(new FMLServerStoppedEvent());
    }

    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        for (WorldServer world : DimensionManager.getWorlds()) world.setTotalWorldTime(world.func_82737_E() + 1);
        for (EntityPlayerMP player : new ArrayList<>(playerList.func_181057_v())) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
            for (int slot = 0; slot < player.inventory.size(); slot++) {
                ItemStack stack = player.inventory.get(slot);
                stack.func_77973_b().func_77663_a(stack, player.field_70170_p, player, slot, slot == player.currentItem);
            }
            player.updatePotionEffects();
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
        }
        try {
            DimensionManager.unloadWorlds();
        } catch (MinecraftException e) {
            throw new IllegalStateException(e);
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
    }

    public void print(String line) {
        output.add(line);
        System.out.println(line);
    }

    public PlayerList func_184103_al() {
        return playerList;
    }

    public String[] func_71213_z() {
        List<String> names = new ArrayList<>();
        for (EntityPlayerMP player : playerList.func_181057_v()) names.add(player.func_70005_c_());
        return names.toArray(new String[0]);
    }

    public PlayerProfileCache func_152358_ax() {
        return profileCache;
    }

    public CommandHandler getCommandManager() {
        return commandManager;
    }

    public void op(String name) {
        ops.add(name.toLowerCase(Locale.ROOT));
    }

    /**
     * Every op gets level 4 here, while the host reads each op's level from its op list.
     */
    public int getPermissionLevel(GameProfile profile) {
        return ops.contains(profile.getName().toLowerCase(Locale.ROOT)) ? 4 : 0;
    }

    private File playerFile(UUID id) {
        return new File(DimensionManager.getCurrentSaveRootDirectory(), "playerdata/" + id + ".dat");
    }

    /** A returning player comes back where they left, when that dimension is still registered. */
    public EntityPlayerMP login(String name) {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        profileCache.addEntry(profile);
        NBTTagCompound saved = null;
        try {
            if (playerFile(profile.getId()).exists()) saved = CompressedStreamTools.read(playerFile(profile.getId()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if (saved != null && !DimensionManager.isDimensionRegistered(saved.func_74762_e("Dimension"))) saved = null;
        WorldServer world = loadedWorld(saved == null ? 0 : saved.func_74762_e("Dimension"));
        EntityPlayerMP player = new EntityPlayerMP(this, world, profile);
        if (saved != null) {
            player.func_70634_a(saved.getDouble("X"), saved.getDouble("Y"), saved.getDouble("Z"));
        } else {
            BlockPos spawn = world.func_175694_M();
            toBlockCentre(player, spawn);
        }
        world.field_73010_i.add(player);
        playerList.func_181057_v().add(player);
        print(name + " joined the game");
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    public void logout(EntityPlayerMP player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        savePlayer(player);
        player.field_70170_p.field_73010_i.remove(player);
        playerList.func_181057_v().remove(player);
        print(player.func_70005_c_() + " left the game");
    }

    private void savePlayer(EntityPlayerMP player) {
        // Only the dimension and position are saved, while the host writes the player's whole
        // entity data, such as inventory, health and effects.
        NBTTagCompound nbt = new NBTTagCompound();
        nbt.func_74768_a("Dimension", player.field_71093_bK);
        nbt.setDouble("X", player.field_70165_t);
        nbt.setDouble("Y", player.field_70163_u);
        nbt.setDouble("Z", player.field_70161_v);
        try {
            CompressedStreamTools.write(nbt, playerFile(player.func_110124_au()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Puts the entity on the centre of the block, as a spawn or a console move does. */
    protected static void toBlockCentre(Entity entity, BlockPos pos) {
        entity.func_70634_a(pos.func_177958_n() + 0.5, pos.func_177956_o(), pos.func_177952_p() + 0.5);
    }

    /** A loaded world; a registered dimension that is not loaded is loaded first. */
    public WorldServer loadedWorld(int dimension) {
        if (DimensionManager.getWorld(dimension) == null) DimensionManager.initDimension(dimension);
        return DimensionManager.getWorld(dimension);
    }

    /**
     * Respawn as vanilla: in the same dimension when its provider allows it, else the overworld; at
     * the player's spawn point there, else the world spawn.
     */
    public void respawn(EntityPlayerMP player) {
        // The same player object is moved, where the host builds a new player entity on respawn; a
        // stored spawn point is also used without the bed check the host makes for a spawn that is
        // not forced.
        int dimension = player.func_71121_q().field_73011_w.func_76567_e() ? player.field_71093_bK : 0;
        WorldServer world = loadedWorld(dimension);
        BlockPos spawn = player.getBedLocation(dimension) != null ? player.getBedLocation(dimension) : world.func_175694_M();
        player.setWorld(world);
        toBlockCentre(player, spawn);
        player.field_70143_R = 0.0F;
        player.func_70606_j(20.0F);
        player.clearActivePotions();
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player));
    }

    @Override
    public String func_70005_c_() {
        return "Server";
    }

    @Override
    public boolean func_70003_b(int permLevel, String commandName) {
        // The host's console may use every command, while this stub refuses any level above 4.
        return permLevel <= 4;
    }

    @Override
    public void func_145747_a(ITextComponent component) {
        // The host logs the text without the "Server: " prefix.
        print("Server: " + TextFormatting.getTextWithoutFormattingCodes(component.getUnformattedText()));
    }

    @Override
    public MinecraftServer func_184102_h() {
        return this;
    }
}
