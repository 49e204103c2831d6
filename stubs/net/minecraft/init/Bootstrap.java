package net.minecraft.init;

/** Stand-in for the host's Bootstrap: fills the vanilla registries before anything reads them. */
public class Bootstrap {
    public static void register() {
        // This only loads these classes; their static fields fill the registries.
        Object[] touch = {Blocks.field_150350_a, Items.field_151133_ar, net.minecraft.potion.Potion.field_188414_b};
    }
}
