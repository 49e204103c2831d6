/*
 * One class holds every value type here, strings and arrays included; in the host NBTPrimitive is
 * only the base of the numeric tags, and each type has its own class.
 */
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/** Stand-in for the host's value tags: numbers, strings and arrays, each under its type id. */
public class NBTPrimitive extends NBTBase {
    private final byte id;
    private final Object value;

    public NBTPrimitive(int id, Object value) {
        this.id = (byte) id;
        this.value = value;
    }

    @Override
    public byte getId() {
        return id;
    }

    public Object getValue() {
        return value;
    }

    /** A number read as another number type, as the host's getters do; 0 for a non-number. */
    public Number number() {
        return value instanceof Number ? (Number) value : 0;
    }

    @Override
    void write(DataOutput out) throws IOException {
        switch (id) {
            case 1: out.writeByte((Byte) value); break;
            case 2: out.writeShort((Short) value); break;
            case 3: out.writeInt((Integer) value); break;
            case 4: out.writeLong((Long) value); break;
            case 5: out.writeFloat((Float) value); break;
            case 6: out.writeDouble((Double) value); break;
            case 7: out.writeInt(((byte[]) value).length); out.write((byte[]) value); break;
            case 8: out.writeUTF((String) value); break;
            case 11: out.writeInt(((int[]) value).length); for (int v : (int[]) value) out.writeInt(v); break;
            case 12: out.writeInt(((long[]) value).length); for (long v : (long[]) value) out.writeLong(v); break;
            default: throw new IOException("Unknown NBT type " + id);
        }
    }

    static NBTPrimitive read(byte id, DataInput in) throws IOException {
        switch (id) {
            case 1: return new NBTPrimitive(id, in.readByte());
            case 2: return new NBTPrimitive(id, in.readShort());
            case 3: return new NBTPrimitive(id, in.readInt());
            case 4: return new NBTPrimitive(id, in.readLong());
            case 5: return new NBTPrimitive(id, in.readFloat());
            case 6: return new NBTPrimitive(id, in.readDouble());
            case 7: {
                byte[] bytes = new byte[in.readInt()];
                in.readFully(bytes);
                return new NBTPrimitive(id, bytes);
            }
            case 8: return new NBTPrimitive(id, in.readUTF());
            case 11: {
                int[] ints = new int[in.readInt()];
                for (int i = 0; i < ints.length; i++) ints[i] = in.readInt();
                return new NBTPrimitive(id, ints);
            }
            case 12: {
                long[] longs = new long[in.readInt()];
                for (int i = 0; i < longs.length; i++) longs[i] = in.readLong();
                return new NBTPrimitive(id, longs);
            }
            default: throw new IOException("Unknown NBT type " + id);
        }
    }

    @Override
    public NBTBase func_74737_b() {
        Object v = value;
        if (v instanceof byte[]) v = ((byte[]) v).clone();
        if (v instanceof int[]) v = ((int[]) v).clone();
        if (v instanceof long[]) v = ((long[]) v).clone();
        return new NBTPrimitive(id, v);
    }

    @Override
    public String toString() {
        // Prints the bare value, while the host's tags add a type suffix such as 1b or 5L and
        // quote strings.
        return String.valueOf(value);
    }
}
