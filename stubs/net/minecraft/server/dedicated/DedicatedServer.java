/*
 * Unlike Minecraft's dedicated server, which serves networked players and runs each console line
 * as a command, this stub acts out scripted lines itself. Lines that start with a slash go to the
 * command manager. The other verbs log players in and out, run ticks, and post Forge's place,
 * break, interact, bucket, explosion and spawn events directly, then print each outcome.
 */
package net.minecraft.server.dedicated;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.model.ModelResourceLocation;
import net.minecraft.client.util.ITooltipFlag;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.potion.PotionEffect;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.world.WorldServer;
import net.minecraftforge.client.model.ModelLoader;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.event.entity.living.LivingSpawnEvent;
import net.minecraftforge.event.entity.player.FillBucketEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.world.BlockEvent;
import net.minecraftforge.event.world.ExplosionEvent;
import net.minecraftforge.fml.common.eventhandler.Event;
import net.minecraftforge.fml.relauncher.Side;

import org.apache.logging.log4j.LogManager;

/**
 * Stand-in for the host's dedicated server, with a console in place of the network: it reads
 * lines from standard input until its end (or "stop"), then stops, saving. The lines are listed in
 * the README; players' actions fire the events that Forge fires for them.
 */
public class DedicatedServer extends MinecraftServer {
    private String clientPlayer;

    public DedicatedServer(File runDir, Side side) {
        super(runDir, side);
    }

    /** Options: --client for client mode, --dir FOLDER for another run folder than run/. */
    public static void main(String[] args) throws IOException {
        System.setProperty("org.apache.logging.log4j.level", "INFO");
        File dir = new File("run");
        Side side = Side.SERVER;
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--client")) side = Side.CLIENT;
            if (args[i].equals("--dir")) dir = new File(args[++i]);
        }
        DedicatedServer server = new DedicatedServer(dir, side);
        server.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) server.runLine(line);
        server.stop();
    }

    public void runLine(String line) {
        line = line.replaceFirst("^\\s+", "");
        if (line.trim().isEmpty() || line.startsWith("#")) return;
        try {
            handle(line, line.trim().split("\\s+"));
        } catch (IllegalArgumentException | IllegalStateException e) {
            print("Error: " + e.getMessage());
        } catch (RuntimeException e) {
            LogManager.getLogger("Console").error("Line failed: " + line, e);
            print("Error: " + e);
        }
        EntityPlayerMP client = clientPlayer == null ? null : func_184103_al().func_152612_a(clientPlayer);
        if (client != null && Minecraft.func_71410_x() != null) Minecraft.func_71410_x().follow(client);
    }

    private void handle(String line, String[] w) {
        if (line.startsWith("/")) {
            getCommandManager().executeCommand(this, line);
            return;
        }
        switch (w[0]) {
            case "login":
                if (func_184103_al().func_152612_a(w[1]) != null) {
                    print(w[1] + " is already online");
                } else {
                    login(w[1]);
                    if (side == Side.CLIENT && clientPlayer == null) clientPlayer = w[1];
                }
                return;
            case "logout":
                logout(player(w[1]));
                return;
            case "op":
                op(w[1]);
                print("Made " + w[1] + " a server operator");
                return;
            case "tick":
                for (int i = w.length > 1 ? Integer.parseInt(w[1]) : 1; i > 0; i--) tick();
                return;
            case "explode":
                explode(loadedWorld(Integer.parseInt(w[1])), pos(w, 2), Integer.parseInt(w[5]));
                return;
            case "mob":
                WorldServer world = loadedWorld(Integer.parseInt(w[1]));
                EntityLiving mob = new EntityLiving(world);
                toBlockCentre(mob, pos(w, 2));
                // Minecraft's spawner treats a DEFAULT result as a cue to run its own spawn
                // checks. Here any result but DENY is printed as allowed.
                LivingSpawnEvent.CheckSpawn check = new LivingSpawnEvent.CheckSpawn(mob, world);
                MinecraftForge.EVENT_BUS.post(check);
                print("mob spawn at " + w[2] + " " + w[3] + " " + w[4] + ": " + (check.getResult() == Event.Result.DENY ? "denied" : "allowed"));
                return;
            case "model":
                model(w[1]);
                return;
            default:
                break;
        }
        EntityPlayerMP player = player(w[0]);
        String name = player.func_70005_c_();
        String action = w.length > 1 ? w[1] : "";
        if (action.startsWith("/")) {
            getCommandManager().executeCommand(player, line.substring(w[0].length()).trim());
            return;
        }
        switch (action) {
            case "tab":
                List<String> completions = getCommandManager().getTabCompletions(player, line.substring(line.indexOf(" tab ") + 5));
                print(name + " tab: " + String.join(", ", completions));
                break;
            case "where":
                List<String> effects = new ArrayList<>();
                for (PotionEffect effect : player.getActivePotionEffects()) effects.add(effect.toString());
                print(String.format("%s is in dimension %d at %.1f %.1f %.1f, health %.1f, effects: %s", name, player.field_71093_bK,
                        player.field_70165_t, player.field_70163_u, player.field_70161_v, player.getHealth(),
                        effects.isEmpty() ? "none" : String.join(", ", effects)));
                break;
            case "hold":
                Item item = Item.REGISTRY.func_82594_a(new ResourceLocation(w[2]));
                if (item == null) throw new IllegalArgumentException("Unknown item " + w[2]);
                player.inventory.add(new ItemStack(item));
                player.currentItem = player.inventory.size() - 1;
                print(name + " holds " + item.getRegistryName());
                break;
            case "place":
                place(player, pos(w, 2), state(w[5]));
                break;
            case "break":
                BlockPos pos = pos(w, 2);
                WorldServer here = player.func_71121_q();
                IBlockState broken = here.func_180495_p(pos);
                boolean canceled = MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(here, pos, broken, player));
                if (!canceled) here.func_180501_a(pos, Blocks.field_150350_a.func_176223_P(), 3);
                print(name + " break " + broken + " at " + w[2] + " " + w[3] + " " + w[4] + ": " + (canceled ? "canceled" : "done"));
                break;
            case "use":
                use(player, pos(w, 2));
                break;
            case "move":
                toBlockCentre(player, pos(w, 2));
                print(name + " moved to " + w[2] + " " + w[3] + " " + w[4]);
                break;
            case "portal":
                int dimension = Integer.parseInt(w[2]);
                player.changeDimension(dimension, (target, entity, yaw) -> {
                    BlockPos spawn = target.func_175694_M();
                    entity.func_70012_b(spawn.func_177958_n() + 0.5, spawn.func_177956_o(), spawn.func_177952_p() + 0.5, yaw, entity.field_70125_A);
                });
                print(name + " portal to " + dimension + ": " + (player.field_71093_bK == dimension ? "arrived" : "canceled"));
                break;
            case "respawn":
                respawn(player);
                print(name + " respawned in dimension " + player.field_71093_bK);
                break;
            case "tooltip":
                tooltip(player);
                break;
            default:
                print("Unknown line: " + line);
        }
    }

    private EntityPlayerMP player(String name) {
        EntityPlayerMP player = func_184103_al().func_152612_a(name);
        if (player == null) throw new IllegalArgumentException(name + " is not online");
        return player;
    }

    private static BlockPos pos(String[] w, int from) {
        return new BlockPos(Integer.parseInt(w[from]), Integer.parseInt(w[from + 1]), Integer.parseInt(w[from + 2]));
    }

    /** "name" or "name@meta". */
    private static IBlockState state(String text) {
        int at = text.indexOf('@');
        Block block = Block.field_149771_c.func_82594_a(new ResourceLocation(at < 0 ? text : text.substring(0, at)));
        if (block == null) throw new IllegalArgumentException("Unknown block " + text);
        return at < 0 ? block.func_176223_P() : block.func_176203_a(Integer.parseInt(text.substring(at + 1)));
    }

    /** The block is in the world when PlaceEvent fires; canceled, what it replaced is put back. */
    private void place(EntityPlayerMP player, BlockPos pos, IBlockState state) {
        WorldServer world = player.func_71121_q();
        BlockSnapshot snapshot = new BlockSnapshot(world, pos, world.func_180495_p(pos));
        world.func_180501_a(pos, state, 3);
        boolean canceled = MinecraftForge.EVENT_BUS.post(
                new BlockEvent.PlaceEvent(snapshot, world.func_180495_p(pos.func_177977_b()), player, EnumHand.MAIN_HAND));
        if (canceled) snapshot.restore();
        print(player.func_70005_c_() + " place " + state + " at " + pos.func_177958_n() + " " + pos.func_177956_o() + " "
                + pos.func_177952_p() + ": " + (canceled ? "canceled" : "done"));
    }

    /** A right-click with the held item: the block acts unless the click was canceled; a bucket fires its event. */
    private void use(EntityPlayerMP player, BlockPos pos) {
        String name = player.func_70005_c_();
        WorldServer world = player.func_71121_q();
        ItemStack held = player.func_184586_b(EnumHand.MAIN_HAND);
        if (MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, EnumHand.MAIN_HAND, pos))) {
            print(name + " use: canceled");
            return;
        }
        IBlockState state = world.func_180495_p(pos);
        boolean used = state.func_177230_c().func_180639_a(world, pos, state, player, EnumHand.MAIN_HAND, EnumFacing.UP, 0.5F, 0.5F, 0.5F);
        print(name + " use: done");
        Item item = held.func_77973_b();
        if (!used && (item == Items.field_151133_ar || item == Items.field_151131_as || item == Items.field_151129_at)) {
            boolean canceled = MinecraftForge.EVENT_BUS.post(new FillBucketEvent(player, held, world, new RayTraceResult(pos)));
            print(name + " bucket: " + (canceled ? "canceled" : "done"));
        }
    }

    /** The non-air blocks in the sphere; those left in the event's list become air. */
    private void explode(WorldServer world, BlockPos centre, int radius) {
        // A real explosion traces rays that block resistance weakens. This stub instead takes
        // every non-air block within the sphere, and whatever the event leaves in the list is then
        // set to air.
        List<BlockPos> blocks = new ArrayList<>();
        for (int x = -radius; x <= radius; x++) {
            for (int y = -radius; y <= radius; y++) {
                for (int z = -radius; z <= radius; z++) {
                    BlockPos pos = centre.func_177982_a(x, y, z);
                    if (x * x + y * y + z * z <= radius * radius && !world.func_175623_d(pos)) blocks.add(pos);
                }
            }
        }
        MinecraftForge.EVENT_BUS.post(new ExplosionEvent.Detonate(world, blocks));
        for (BlockPos pos : blocks) world.func_180501_a(pos, Blocks.field_150350_a.func_176223_P(), 3);
        print("explosion destroyed " + blocks.size() + " blocks");
    }

    private void tooltip(EntityPlayerMP player) {
        Minecraft client = Minecraft.func_71410_x();
        if (client == null) throw new IllegalStateException("tooltips need client mode (--client)");
        ItemStack held = player.func_184586_b(EnumHand.MAIN_HAND);
        if (held.isEmpty()) throw new IllegalStateException(player.func_70005_c_() + " holds nothing");
        List<String> lines = new ArrayList<>();
        held.func_77973_b().func_77624_a(held, client.field_71439_g.field_70170_p, lines, ITooltipFlag.TooltipFlags.NORMAL);
        for (String tooltipLine : lines) print(player.func_70005_c_() + " tooltip: " + TextFormatting.getTextWithoutFormattingCodes(tooltipLine));
    }

    /** "name#variant": the model the registry holds there; "name": the item's custom model location. */
    private void model(String name) {
        Minecraft client = Minecraft.func_71410_x();
        if (client == null) throw new IllegalStateException("models need client mode (--client)");
        int hash = name.indexOf('#');
        if (hash >= 0) {
            print(name + ": " + client.modelRegistry.func_82594_a(new ModelResourceLocation(name.substring(0, hash), name.substring(hash + 1))));
        } else {
            Item item = Item.REGISTRY.func_82594_a(new ResourceLocation(name));
            print(name + " item model: " + (item == null ? null : ModelLoader.getCustomModel(item)));
        }
    }
}
