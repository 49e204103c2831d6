package net.minecraft.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.entity.Entity;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.util.text.event.ClickEvent;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.DimensionManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.ITeleporter;
import net.minecraftforge.event.entity.EntityTravelToDimensionEvent;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;

/** Stand-in for the host's EntityPlayerMP: a player on the server; its messages print on the console. */
public class EntityPlayerMP extends EntityPlayer {
    private final MinecraftServer server;
    public NetHandlerPlayServer field_71135_a = new NetHandlerPlayServer();

    public EntityPlayerMP(MinecraftServer server, WorldServer world, GameProfile profile) {
        super(world, profile);
        this.server = server;
    }

    public WorldServer func_71121_q() {
        return (WorldServer) field_70170_p;
    }

    @Override
    public MinecraftServer func_184102_h() {
        return server;
    }

    @Override
    public boolean func_70003_b(int permLevel, String commandName) {
        // The command name is ignored and only the op level counts, whereas the host lets any
        // player use tell, help, me and trigger whatever their level.
        return server.getPermissionLevel(getGameProfile()) >= permLevel;
    }

    /** A clickable message shows what a click does. */
    @Override
    public void func_145747_a(ITextComponent component) {
        // Prints to the server console instead of sending a chat packet to the player's client as
        // the host does; action-bar text in func_146105_b likewise only prints.
        ClickEvent click = component.func_150256_b().getClickEvent();
        server.print(func_70005_c_() + ": " + TextFormatting.getTextWithoutFormattingCodes(component.getUnformattedText())
                + (click == null ? "" : " [click: " + click.getAction() + " " + click.getValue() + "]"));
    }

    @Override
    public void func_146105_b(ITextComponent component, boolean actionBar) {
        if (!actionBar) {
            func_145747_a(component);
            return;
        }
        server.print(func_70005_c_() + " [status]: " + TextFormatting.getTextWithoutFormattingCodes(component.getUnformattedText()));
    }

    /** Moves the player into another loaded world's player list. */
    public void setWorld(WorldServer world) {
        field_70170_p.field_73010_i.remove(this);
        field_70170_p = world;
        field_71093_bK = world.field_73011_w.getDimension();
        world.field_73010_i.add(this);
    }

    /** Travel as Forge does it: the event may cancel it; the teleporter places the player on arrival. */
    public Entity changeDimension(int dimension, ITeleporter teleporter) {
        if (MinecraftForge.EVENT_BUS.post(new EntityTravelToDimensionEvent(this, dimension))) return null;
        if (DimensionManager.getWorld(dimension) == null) DimensionManager.initDimension(dimension);
        int from = field_71093_bK;
        setWorld(DimensionManager.getWorld(dimension));
        teleporter.placeEntity(field_70170_p, this, field_70177_z);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, from, dimension));
        return this;
    }
}
