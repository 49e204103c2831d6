package net.minecraft.entity;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.item.ItemStack;
import net.minecraft.potion.Potion;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.DamageSource;
import net.minecraft.util.EnumHand;
import net.minecraft.world.World;

/** Stand-in for the host's EntityLivingBase: health (20 at most, dead at 0) and potion effects. */
public abstract class EntityLivingBase extends Entity {
    private float health = 20.0F;
    private final Map<Potion, PotionEffect> activePotions = new LinkedHashMap<>();

    public EntityLivingBase(World world) {
        super(world);
    }

    public float getHealth() {
        return health;
    }

    public void func_70606_j(float health) {
        this.health = Math.max(0.0F, Math.min(20.0F, health));
    }

    public boolean isDead() {
        return health <= 0.0F;
    }

    @Override
    public boolean func_70097_a(DamageSource source, float amount) {
        if (isDead()) return false;
        func_70606_j(health - amount);
        return true;
    }

    /** A new effect replaces the one of the same potion. */
    public void func_70690_d(PotionEffect effect) {
        activePotions.put(effect.getPotion(), effect);
    }

    public Collection<PotionEffect> getActivePotionEffects() {
        return activePotions.values();
    }

    public void clearActivePotions() {
        activePotions.clear();
    }

    /** Counts every effect down one tick and drops those that ran out. */
    public void updatePotionEffects() {
        for (Iterator<PotionEffect> it = activePotions.values().iterator(); it.hasNext(); ) {
            if (!it.next().onUpdate()) it.remove();
        }
    }

    public ItemStack func_184586_b(EnumHand hand) {
        // Both hands are always empty here; the host returns the stack held in that hand.
        return ItemStack.EMPTY;
    }
}
