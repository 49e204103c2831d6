package net.minecraftforge.event.entity.player;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.eventhandler.Event;

/** Stand-in for Forge's FillBucketEvent: a bucket used at a block. */
public class FillBucketEvent extends Event {
    private final EntityPlayer player;
    private final ItemStack current;
    private final World world;
    /**
     * No result is held; Forge's event adds getFilledBucket and setFilledBucket for a handler's
     * answer.
     */
    private final RayTraceResult target;

    public FillBucketEvent(EntityPlayer player, ItemStack current, World world, RayTraceResult target) {
        this.player = player;
        this.current = current;
        this.world = world;
        this.target = target;
    }

    public EntityPlayer getEntityPlayer() {
        return player;
    }

    public ItemStack getEmptyBucket() {
        return current;
    }

    public World getWorld() {
        return world;
    }

    public RayTraceResult getTarget() {
        return target;
    }
}
