package com.valrilio.personalworlds.block;

import com.valrilio.personalworlds.PersonalWorldsMod;

import net.minecraft.block.Block;
import net.minecraft.item.Item;
import net.minecraft.item.ItemBlock;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

/**
 * Registration handlers are static and subscribed automatically for this mod id, as in ModItems.
 */
@Mod.EventBusSubscriber(modid = PersonalWorldsMod.MODID)
public final class ModBlocks {
    /**
     * One instance serves both the block registry and the ItemBlock below; ModLoadTest checks both
     * with assertSame.
     */
    public static final BlockExit EXIT_BLOCK = new BlockExit();

    private ModBlocks() {
    }

    @SubscribeEvent
    public static void registerBlocks(RegistryEvent.Register<Block> event) {
        // The block must carry its registry name by now, because the item registered below copies
        // it.
        event.getRegistry().register(EXIT_BLOCK);
    }

    @SubscribeEvent
    public static void registerItems(RegistryEvent.Register<Item> event) {
        // The item takes the block's registry name, so Item.getItemFromBlock finds it.
        event.getRegistry().register(new ItemBlock(EXIT_BLOCK).setRegistryName(EXIT_BLOCK.getRegistryName()));
    }
}
