package net.minecraftforge.fml.common.event;

/** Stand-in for FML's FMLPostInitializationEvent. */
public class FMLPostInitializationEvent extends FMLEvent {
}
