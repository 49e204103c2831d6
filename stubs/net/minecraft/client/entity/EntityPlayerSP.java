package net.minecraft.client.entity;

import com.mojang.authlib.GameProfile;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.World;

/** Stand-in for the host's EntityPlayerSP: the client's own player, following its server player. */
public class EntityPlayerSP extends EntityPlayer {
    public EntityPlayerSP(World world, GameProfile profile) {
        super(world, profile);
    }

    /** The server player prints the messages on the console; the client shows none of its own. */
    @Override
    public void func_146105_b(ITextComponent component, boolean actionBar) {
    }
}
