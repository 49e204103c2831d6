package net.minecraft.nbt;

/** Stand-in for the host's NBTTagInt. */
public class NBTTagInt extends NBTPrimitive {
    public NBTTagInt(int value) {
        super(3, value);
    }
}
