package net.minecraftforge.fml.common.event;

/** Stand-in for FML's life-cycle event base. */
public class FMLEvent {
}
