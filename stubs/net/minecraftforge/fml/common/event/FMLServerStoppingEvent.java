package net.minecraftforge.fml.common.event;

/** Stand-in for FML's FMLServerStoppingEvent. */
public class FMLServerStoppingEvent extends FMLEvent {
}
