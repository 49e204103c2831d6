package net.minecraft.world;

import net.minecraft.world.biome.BiomeProvider;
import net.minecraft.world.gen.ChunkGeneratorFlat;
import net.minecraft.world.gen.IChunkGenerator;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/** Stand-in for the host's WorldProvider: what kind of world a dimension is. */
public abstract class WorldProvider {
    protected World field_76579_a;
    protected BiomeProvider field_76578_c;
    protected boolean field_191067_f;
    private int dimension;

    /** Binds the provider to its world, then runs its init. */
    public final void registerWorld(World world) {
        this.field_76579_a = world;
        func_76572_b();
    }

    protected void func_76572_b() {
        this.field_191067_f = true;
        this.field_76578_c = new BiomeProvider();
    }

    public IChunkGenerator func_186060_c() {
        // Every world gets flat terrain here; the host builds the generator from the world's
        // terrain type.
        return new ChunkGeneratorFlat(field_76579_a);
    }

    public abstract DimensionType func_186058_p();

    /** The world's folder under the save root; null for the overworld, which uses the root itself. */
    public String getSaveFolder() {
        return dimension == 0 ? null : "DIM" + dimension;
    }

    public int getDimension() {
        return dimension;
    }

    public void setDimension(int dimension) {
        this.dimension = dimension;
    }

    public boolean func_76567_e() {
        return true;
    }

    public boolean func_76569_d() {
        return true;
    }

    public float func_76571_f() {
        return 128.0F;
    }

    /** The stand-in renders nothing, so it has no sky to measure. */
    @SideOnly(Side.CLIENT)
    public float getSunBrightness(float partialTicks) {
        throw new UnsupportedOperationException("stand-in: no renderer");
    }
}
