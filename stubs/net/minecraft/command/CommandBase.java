package net.minecraft.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;

/** Stand-in for the host's CommandBase: the defaults of a command and its helpers. */
public abstract class CommandBase implements ICommand {
    public int func_82362_a() {
        return 4;
    }

    @Override
    public List<String> func_71514_a() {
        return Collections.emptyList();
    }

    @Override
    public boolean func_184882_a(MinecraftServer server, ICommandSender sender) {
        return sender.func_70003_b(func_82362_a(), func_71517_b());
    }

    @Override
    public List<String> func_184883_a(MinecraftServer server, ICommandSender sender, String[] args, @Nullable BlockPos targetPos) {
        return Collections.emptyList();
    }

    public static int func_175755_a(String input) throws NumberInvalidException {
        try {
            return Integer.parseInt(input);
        } catch (NumberFormatException e) {
            // This stub throws literal English text, whereas the host's CommandBase passes a
            // translation key with the input as its argument; the sender check below differs from
            // the host's in the same way, since the host throws there with its own key.
            throw new NumberInvalidException("'%s' is not a valid number", input);
        }
    }

    public static EntityPlayerMP func_71521_c(ICommandSender sender) throws PlayerNotFoundException {
        if (sender instanceof EntityPlayerMP) return (EntityPlayerMP) sender;
        throw new PlayerNotFoundException("You must specify which player you wish to perform this action on.");
    }

    public static List<String> func_71530_a(String[] args, String... possibilities) {
        return func_71530_a(args, Arrays.asList(possibilities));
    }

    /** The candidates that start with the last argument, ignoring case. */
    public static List<String> func_71530_a(String[] args, Collection<?> possibilities) {
        String last = args[args.length - 1].toLowerCase();
        List<String> matches = new ArrayList<>();
        for (Object possibility : possibilities) {
            if (possibility.toString().toLowerCase().startsWith(last)) matches.add(possibility.toString());
        }
        return matches;
    }
}
