/*
 * Client-only model setup: it points three items at their inventory models, then, once models are
 * baked, makes the exit block borrow the baked model of a block chosen in configuration. The
 * borrowed model is found through a chain of fallbacks: the configured state's variant, then that
 * block's inventory variant, then plain dirt. The exit block keeps its own models only if all of
 * these are missing.
 */
package com.valrilio.personalworlds.client;

import com.valrilio.personalworlds.PersonalWorldsMod;
import com.valrilio.personalworlds.block.ModBlocks;
import com.valrilio.personalworlds.config.ModConfig;
import com.valrilio.personalworlds.item.ModItems;

import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.state.IBlockState;
import net.minecraft.client.renderer.block.model.IBakedModel;
import net.minecraft.client.renderer.block.model.ModelResourceLocation;
import net.minecraft.init.Blocks;
import net.minecraft.item.Item;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.client.event.ModelBakeEvent;
import net.minecraftforge.client.event.ModelRegistryEvent;
import net.minecraftforge.client.model.ModelLoader;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.Side;

@Mod.EventBusSubscriber(modid = PersonalWorldsMod.MODID, value = Side.CLIENT)
public final class ClientModelRegistrar {
    private ClientModelRegistrar() {
    }

    @SubscribeEvent
    public static void registerModels(ModelRegistryEvent event) {
        registerItemModel(Item.func_150898_a(ModBlocks.EXIT_BLOCK), "exit_block");
        registerItemModel(ModItems.OVERWORLD_TIMER, "overworld_timer");
        registerItemModel(ModItems.RECORD_COMPLEX, "record_complex");
    }

    @SubscribeEvent
    public static void bakeModels(ModelBakeEvent event) {
        Block textureBlock = Block.field_149771_c.func_82594_a(new ResourceLocation(ModConfig.exitBlockTextureBlock));
        // Unknown names or Blocks.field_150350_a are replaced with Blocks.field_150346_d so there
        // is always a block to copy from.
        if (textureBlock == null || textureBlock == Blocks.field_150350_a) {
            textureBlock = Blocks.field_150346_d;
        }

        IBlockState state = textureBlock.func_176203_a(ModConfig.exitBlockTextureMeta);
        // A null state from the configured meta falls back to the block's default state.
        if (state == null) {
            state = textureBlock.func_176223_P();
        }

        // The variant is the state's property string, matching the keys under which blockstate
        // models are registered.
        ModelResourceLocation sourceLocation = new ModelResourceLocation(textureBlock.getRegistryName(), buildPropertyString(state));
        IBakedModel sourceModel = event.getModelRegistry().func_82594_a(sourceLocation);
        // States without their own variant entry retry with the block's inventory model.
        if (sourceModel == null) {
            sourceLocation = new ModelResourceLocation(textureBlock.getRegistryName(), "inventory");
            sourceModel = event.getModelRegistry().func_82594_a(sourceLocation);
        }

        if (sourceModel == null) {
            sourceModel = event.getModelRegistry().func_82594_a(new ModelResourceLocation("minecraft:dirt", "normal"));
        }

        // If even the dirt model is absent, the exit block's registered models are left untouched.
        if (sourceModel == null) {
            return;
        }

        ModelResourceLocation exitBlockModel = new ModelResourceLocation(ModBlocks.EXIT_BLOCK.getRegistryName(), "normal");
        ModelResourceLocation exitItemModel = new ModelResourceLocation(ModBlocks.EXIT_BLOCK.getRegistryName(), "inventory");

        // The placed-block and item variants get the same source model, so the block looks alike
        // in the world and in inventories.
        event.getModelRegistry().func_82595_a(exitBlockModel, sourceModel);
        event.getModelRegistry().func_82595_a(exitItemModel, sourceModel);
    }

    /**
     * Builds name=value pairs joined by commas in map iteration order; e.g. properties
     * facing=north and half=top give "facing=north,half=top", and a state with no properties
     * yields "normal".
     */
    private static String buildPropertyString(IBlockState state) {
        Map<IProperty<?>, Comparable<?>> props = state.func_177228_b();
        if (props.isEmpty()) {
            return "normal";
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<IProperty<?>, Comparable<?>> entry : props.entrySet()) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            // The raw type lets the wildcard value be passed to the property's value-naming call.
            IProperty property = entry.getKey();
            sb.append(property.func_177701_a()).append('=').append(property.func_177702_a(entry.getValue()));
        }
        return sb.toString();
    }

    private static void registerItemModel(Item item, String name) {
        if (item == null) {
            return;
        }
        // Metadata 0 only; e.g. name record_complex maps to
        // personalworlds:record_complex#inventory.
        ModelLoader.setCustomModelResourceLocation(item, 0, new ModelResourceLocation(new ResourceLocation(PersonalWorldsMod.MODID, name), "inventory"));
    }
}
