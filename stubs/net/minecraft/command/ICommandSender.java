package net.minecraft.command;

import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.ITextComponent;

/** Stand-in for the host's ICommandSender: who runs a command. */
public interface ICommandSender {
    String func_70005_c_();

    boolean func_70003_b(int permLevel, String commandName);

    void func_145747_a(ITextComponent component);

    MinecraftServer func_184102_h();
}
