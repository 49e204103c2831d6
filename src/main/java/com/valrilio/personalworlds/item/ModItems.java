/*
 * Creates the mod's sound and items once as static constants and registers them with Forge when
 * the matching registry events fire on the event bus this class subscribes to.
 */
package com.valrilio.personalworlds.item;

import net.minecraft.item.Item;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundEvent;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

@Mod.EventBusSubscriber(modid = "personalworlds")
public final class ModItems {
    public static final SoundEvent COMPLEX_SOUND = new SoundEvent(new ResourceLocation("personalworlds", "complex"))
            .setRegistryName("personalworlds", "complex");
    public static final ItemOverworldTimer OVERWORLD_TIMER = new ItemOverworldTimer();
    /**
     * Must stay below COMPLEX_SOUND: static fields initialize in textual order, so moving this
     * line above it would pass null to the record.
     */
    public static final ItemComplexRecord RECORD_COMPLEX = new ItemComplexRecord(COMPLEX_SOUND);

    private ModItems() {
    }

    @SubscribeEvent
    public static void registerSounds(RegistryEvent.Register<SoundEvent> event) {
        event.getRegistry().register(COMPLEX_SOUND);
    }

    @SubscribeEvent
    public static void registerItems(RegistryEvent.Register<Item> event) {
        event.getRegistry().register(OVERWORLD_TIMER);
        event.getRegistry().register(RECORD_COMPLEX);
    }
}
