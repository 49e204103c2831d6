package net.minecraftforge.event.entity.living;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.eventhandler.Event;

/** Stand-in for Forge's LivingSpawnEvent. */
public class LivingSpawnEvent extends Event {
    private final EntityLivingBase entity;
    private final World world;

    /**
     * No spawn position is kept; Forge's event also takes and returns x, y and z.
     */
    public LivingSpawnEvent(EntityLivingBase entity, World world) {
        this.entity = entity;
        this.world = world;
    }

    public EntityLivingBase getEntity() {
        return entity;
    }

    public World getWorld() {
        return world;
    }

    /** Asks whether a natural spawn may happen; DENY stops it. */
    public static class CheckSpawn extends LivingSpawnEvent {
        public CheckSpawn(EntityLivingBase entity, World world) {
            super(entity, world);
        }
    }
}
