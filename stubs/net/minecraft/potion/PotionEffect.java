package net.minecraft.potion;

/** Stand-in for the host's PotionEffect: a potion with its duration in ticks and amplifier. */
public class PotionEffect {
    private final Potion potion;
    private int duration;
    private final int amplifier;

    public PotionEffect(Potion potion, int duration, int amplifier, boolean ambient, boolean showParticles) {
        this.potion = potion;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public Potion getPotion() {
        return potion;
    }

    /** Counts down one tick; false once the effect has run out. */
    public boolean onUpdate() {
        return --duration > 0;
    }

    @Override
    public String toString() {
        return potion + " x" + (amplifier + 1) + " (" + duration + " ticks)";
    }
}
