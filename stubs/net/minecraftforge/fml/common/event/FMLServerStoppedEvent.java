package net.minecraftforge.fml.common.event;

/** Stand-in for FML's FMLServerStoppedEvent. */
public class FMLServerStoppedEvent extends FMLEvent {
}
