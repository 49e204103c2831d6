package net.minecraft.network.play.server;

import net.minecraft.network.Packet;
import net.minecraft.world.border.WorldBorder;

/** Stand-in for the host's SPacketWorldBorder: the border's state when it was sent. */
public class SPacketWorldBorder implements Packet {
    /**
     * Only INITIALIZE exists here; the host also has actions for size, centre and warning changes.
     */
    public enum Action {
        INITIALIZE
    }

    public final Action action;
    public final double centerX;
    public final double centerZ;
    public final double diameter;
    public final int warningDistance;

    public SPacketWorldBorder(WorldBorder border, Action action) {
        this.action = action;
        this.centerX = border.func_177731_f();
        this.centerZ = border.func_177721_g();
        this.diameter = border.func_177741_h();
        this.warningDistance = border.func_177748_q();
    }

    @Override
    public String toString() {
        return "border " + action + " centre " + centerX + "," + centerZ + " diameter " + diameter;
    }
}
