package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Stand-in for the host's NBTBase, with Minecraft's binary format. Type ids: 1 byte, 2 short, 3 int,
 * 4 long, 5 float, 6 double, 7 byte array, 8 string, 9 list, 10 compound, 11 int array, 12 long array.
 */
public abstract class NBTBase {
    public abstract byte getId();

    abstract void write(DataOutput out) throws IOException;

    public abstract NBTBase func_74737_b();

    static NBTBase read(byte id, DataInput in) throws IOException {
        switch (id) {
            case 9: {
                NBTTagList list = new NBTTagList();
                byte type = in.readByte();
                for (int i = in.readInt(); i > 0; i--) list.func_74742_a(read(type, in));
                return list;
            }
            case 10: {
                NBTTagCompound compound = new NBTTagCompound();
                for (byte type = in.readByte(); type != 0; type = in.readByte()) {
                    String key = in.readUTF();
                    compound.func_74782_a(key, read(type, in));
                }
                return compound;
            }
            default:
                return NBTPrimitive.read(id, in);
        }
    }
}
