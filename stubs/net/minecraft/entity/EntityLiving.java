package net.minecraft.entity;

import net.minecraft.world.World;

/** Stand-in for the host's EntityLiving: a plain mob. */
public class EntityLiving extends EntityLivingBase {
    public EntityLiving(World world) {
        super(world);
    }
}
