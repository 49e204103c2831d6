package net.minecraft.block.material;

/** Stand-in for the host's Material: whether a block is solid. */
public class Material {
    public static final Material field_151579_a = new Material(false);
    public static final Material field_151576_e = new Material(true);
    public static final Material GROUND = new Material(true);
    public static final Material LIQUID = new Material(false);
    public static final Material FIRE = new Material(false);

    private final boolean solid;

    /**
     * Solidity is the only trait kept here, whereas the host's Material also tracks liquids, light
     * blocking and a map colour.
     */
    public Material(boolean solid) {
        this.solid = solid;
    }

    public boolean func_76220_a() {
        return solid;
    }
}
