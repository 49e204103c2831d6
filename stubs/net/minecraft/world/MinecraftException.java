package net.minecraft.world;

/** Stand-in for the host's MinecraftException: a world could not be saved. */
public class MinecraftException extends Exception {
    public MinecraftException(String message) {
        super(message);
    }
}
