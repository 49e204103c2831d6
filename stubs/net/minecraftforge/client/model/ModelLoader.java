package net.minecraftforge.client.model;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.block.model.ModelResourceLocation;
import net.minecraft.item.Item;

/** Stand-in for Forge's ModelLoader: the model location chosen for each item. */
public class ModelLoader {
    private static final Map<Item, ModelResourceLocation> customModels = new HashMap<>();

    /** The stand-in's items have no metadata variants, so one location serves an item. */
    public static void setCustomModelResourceLocation(Item item, int metadata, ModelResourceLocation model) {
        customModels.put(item, model);
    }

    public static ModelResourceLocation getCustomModel(Item item) {
        return customModels.get(item);
    }
}
