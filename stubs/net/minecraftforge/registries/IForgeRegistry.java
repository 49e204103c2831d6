package net.minecraftforge.registries;

import net.minecraft.item.Item;
import net.minecraft.item.ItemBlock;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.registry.RegistryNamespaced;

/** Stand-in for Forge's IForgeRegistry: registers entries into the host's registry under their names,
 * and an ItemBlock as its block's item. */
public class IForgeRegistry<V extends IForgeRegistryEntry<V>> {
    private final RegistryNamespaced<ResourceLocation, ? super V> registry;

    public IForgeRegistry(RegistryNamespaced<ResourceLocation, ? super V> registry) {
        this.registry = registry;
    }

    /**
     * No null-name check; Forge rejects entries without names.
     */
    @SuppressWarnings("unchecked")
    public void register(V value) {
        ((RegistryNamespaced<ResourceLocation, V>) registry).func_82595_a(value.getRegistryName(), value);
        if (value instanceof ItemBlock) Item.BLOCK_TO_ITEM.put(((ItemBlock) value).getBlock(), (Item) value);
    }
}
