package com.valrilio.personalworlds;

import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPostInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;

/**
 * Server-side proxy, called at each loading stage after the mod's own setup. Everything the mod
 * registers is shared by both sides, so the stages have nothing more to do here.
 */
public class CommonProxy {

    /**
     * Kept though empty, so ClientProxy inherits every stage and either proxy can be called the
     * same way.
     */
    public void preInit(FMLPreInitializationEvent event) {
    }

    public void init(FMLInitializationEvent event) {
    }

    public void postInit(FMLPostInitializationEvent event) {
    }
}
