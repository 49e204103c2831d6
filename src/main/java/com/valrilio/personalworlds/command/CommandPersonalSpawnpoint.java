package com.valrilio.personalworlds.command;

import com.valrilio.personalworlds.world.WorldManager;

import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.server.MinecraftServer;

/**
 * Standalone /personalspawnpoint, the same action as /pw spawnpoint.
 */
public class CommandPersonalSpawnpoint extends CommandBase {

    /**
     * Registered under this name; ModLoadTest expects it among the server's commands, next to pw.
     */
    @Override
    public String func_71517_b() {
        return "personalspawnpoint";
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/personalspawnpoint";
    }

    // Open to every player, as /pw is; the owner check happens in setPersonalSpawnPoint.
    @Override
    public boolean func_184882_a(MinecraftServer server, ICommandSender sender) {
        return true;
    }

    /**
     * Zero, in line with the check above that admits every sender.
     */
    @Override
    public int func_82362_a() {
        return 0;
    }

    @Override
    public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
        // getCommandSenderAsPlayer throws for a non-player, so the console gets its error.
        WorldManager.setPersonalSpawnPoint(func_71521_c(sender));
    }
}
