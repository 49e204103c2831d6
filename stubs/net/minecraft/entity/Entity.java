package net.minecraft.entity;

import java.util.UUID;

import net.minecraft.command.ICommandSender;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.DamageSource;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

/** Stand-in for the host's Entity: position, motion, world and dimension. */
public abstract class Entity implements ICommandSender {
    public double field_70165_t;
    public double field_70163_u;
    public double field_70161_v;
    public double field_70159_w;
    public double field_70181_x;
    public double field_70179_y;
    public float field_70177_z;
    public float field_70125_A;
    public float field_70143_R;
    public World field_70170_p;
    public int field_71093_bK;
    protected UUID entityUniqueID = UUID.randomUUID();

    public Entity(World world) {
        this.field_70170_p = world;
        this.field_71093_bK = world.field_73011_w.getDimension();
    }

    public UUID func_110124_au() {
        return entityUniqueID;
    }

    public BlockPos func_180425_c() {
        return new BlockPos(field_70165_t, field_70163_u, field_70161_v);
    }

    /** Squared distance to the centre of the block. */
    public double func_174818_b(BlockPos pos) {
        double dx = pos.func_177958_n() + 0.5 - field_70165_t;
        double dy = pos.func_177956_o() + 0.5 - field_70163_u;
        double dz = pos.func_177952_p() + 0.5 - field_70161_v;
        return dx * dx + dy * dy + dz * dz;
    }

    public double func_70011_f(double x, double y, double z) {
        double dx = field_70165_t - x, dy = field_70163_u - y, dz = field_70161_v - z;
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    /**
     * Unlike the host, this stub leaves the previous and last-tick positions and the bounding box
     * untouched.
     */
    public void func_70012_b(double x, double y, double z, float yaw, float pitch) {
        this.field_70165_t = x;
        this.field_70163_u = y;
        this.field_70161_v = z;
        this.field_70177_z = yaw;
        this.field_70125_A = pitch;
    }

    public void func_70634_a(double x, double y, double z) {
        func_70012_b(x, y, z, field_70177_z, field_70125_A);
    }

    public boolean func_70097_a(DamageSource source, float amount) {
        return false;
    }

    @Override
    public MinecraftServer func_184102_h() {
        return field_70170_p instanceof WorldServer ? ((WorldServer) field_70170_p).getMinecraftServer() : null;
    }

    /**
     * Gives the class name here, whereas the host gives the custom name or the translated entity
     * name.
     */
    @Override
    public String func_70005_c_() {
        return getClass().getSimpleName();
    }

    @Override
    public boolean func_70003_b(int permLevel, String commandName) {
        return false;
    }

    @Override
    public void func_145747_a(ITextComponent component) {
    }
}
