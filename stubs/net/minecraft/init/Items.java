package net.minecraft.init;

import net.minecraft.item.Item;
import net.minecraft.util.ResourceLocation;

/** Stand-in for the host's Items: the vanilla items that the mod names, by their numeric ids. */
public class Items {
    public static final Item field_151033_d = register(259, "flint_and_steel");
    /**
     * Every item here stacks to 64; real buckets stack to 16.
     */
    public static final Item field_151133_ar = register(325, "bucket");
    public static final Item field_151131_as = register(326, "water_bucket");
    public static final Item field_151129_at = register(327, "lava_bucket");
    public static final Item field_151059_bz = register(385, "fire_charge");

    private static Item register(int id, String name) {
        ResourceLocation location = new ResourceLocation(name);
        Item item = new Item().setRegistryName(location);
        Item.REGISTRY.register(id, location, item);
        return item;
    }
}
