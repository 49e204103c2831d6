package net.minecraft.potion;

import net.minecraft.util.ResourceLocation;
import net.minecraft.util.registry.RegistryNamespaced;

/** Stand-in for the host's Potion: the vanilla effects by their ids and names. */
public class Potion {
    public static final RegistryNamespaced<ResourceLocation, Potion> field_188414_b = new RegistryNamespaced<>();

    static {
        // Only these effects are registered, while the host registers every vanilla effect.
        register(1, "speed");
        register(2, "slowness");
        register(5, "strength");
        register(7, "instant_damage");
        register(9, "nausea");
        register(10, "regeneration");
        register(15, "blindness");
        register(17, "hunger");
        register(18, "weakness");
        register(19, "poison");
        register(20, "wither");
    }

    private final ResourceLocation name;

    public Potion(ResourceLocation name) {
        this.name = name;
    }

    private static void register(int id, String name) {
        ResourceLocation location = new ResourceLocation(name);
        field_188414_b.register(id, location, new Potion(location));
    }

    public static Potion func_180142_b(String name) {
        return field_188414_b.func_82594_a(new ResourceLocation(name));
    }

    @Override
    public String toString() {
        return name.toString();
    }
}
