package net.minecraft.util;

/** Stand-in for the host's DamageSource. */
public class DamageSource {
    /**
     * Minecraft's out-of-world source also bypasses armor and hurts creative players; this one
     * carries no flags.
     */
    public static final DamageSource field_76380_i = new DamageSource("outOfWorld");

    public final String damageType;

    public DamageSource(String damageType) {
        this.damageType = damageType;
    }
}
