package net.minecraft.world.border;

import net.minecraft.util.math.BlockPos;

/** Stand-in for the host's WorldBorder: a square around a centre, within the world size limit. */
public class WorldBorder {
    private double centerX;
    private double centerZ;
    private double diameter = 6.0E7D;
    private int worldSize = 29999984;
    private double damageAmount = 0.2D;
    private double damageBuffer = 5.0D;
    private int warningDistance = 5;
    private int warningTime = 15;

    public boolean func_177746_a(BlockPos pos) {
        return pos.func_177958_n() + 1 > func_177726_b() && pos.func_177958_n() < func_177728_d()
                && pos.func_177952_p() + 1 > func_177736_c() && pos.func_177952_p() < func_177733_e();
    }

    public double func_177726_b() {
        return Math.max(centerX - diameter / 2.0D, -worldSize);
    }

    public double func_177736_c() {
        return Math.max(centerZ - diameter / 2.0D, -worldSize);
    }

    public double func_177728_d() {
        return Math.min(centerX + diameter / 2.0D, worldSize);
    }

    public double func_177733_e() {
        return Math.min(centerZ + diameter / 2.0D, worldSize);
    }

    public double func_177731_f() {
        return centerX;
    }

    public double func_177721_g() {
        return centerZ;
    }

    /**
     * These setters tell no listeners, but Minecraft's border notifies its listeners of centre,
     * size, damage and warning changes.
     */
    public void func_177739_c(double x, double z) {
        this.centerX = x;
        this.centerZ = z;
    }

    public double func_177741_h() {
        return diameter;
    }

    /** No border moves over time here, so the target is the diameter. */
    public double func_177751_j() {
        return diameter;
    }

    public void func_177750_a(double newSize) {
        this.diameter = newSize;
    }

    public int func_177722_l() {
        return worldSize;
    }

    public void func_177725_a(int size) {
        this.worldSize = size;
    }

    public double func_177727_n() {
        return damageAmount;
    }

    public void func_177744_c(double amount) {
        this.damageAmount = amount;
    }

    public double func_177742_m() {
        return damageBuffer;
    }

    public void func_177724_b(double buffer) {
        this.damageBuffer = buffer;
    }

    public int func_177748_q() {
        return warningDistance;
    }

    public void func_177747_c(int distance) {
        this.warningDistance = distance;
    }

    public int func_177740_p() {
        return warningTime;
    }

    public void func_177723_b(int time) {
        this.warningTime = time;
    }
}
