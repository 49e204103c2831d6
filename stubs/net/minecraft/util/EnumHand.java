package net.minecraft.util;

/** Stand-in for the host's EnumHand. */
public enum EnumHand {
    MAIN_HAND, OFF_HAND
}
