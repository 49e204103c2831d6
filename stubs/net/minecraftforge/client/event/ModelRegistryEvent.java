package net.minecraftforge.client.event;

import net.minecraftforge.fml.common.eventhandler.Event;

/** Stand-in for Forge's ModelRegistryEvent: the time to name the items' model locations. */
public class ModelRegistryEvent extends Event {
}
