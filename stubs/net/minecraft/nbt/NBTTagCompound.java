package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** Stand-in for the host's NBTTagCompound. A missing key reads as 0, "", an empty list or compound. */
public class NBTTagCompound extends NBTBase {
    /**
     * Insertion order is kept, so keys write and print in the order they were set; the host's
     * compound uses a hash map with no set order.
     */
    private final Map<String, NBTBase> tags = new LinkedHashMap<>();

    @Override
    public byte getId() {
        return 10;
    }

    public void func_74782_a(String key, NBTBase tag) {
        tags.put(key, tag);
    }

    public NBTBase getTag(String key) {
        return tags.get(key);
    }

    public boolean func_74764_b(String key) {
        return tags.containsKey(key);
    }

    public Set<String> func_150296_c() {
        return tags.keySet();
    }

    private Number number(String key) {
        NBTBase tag = tags.get(key);
        return tag instanceof NBTPrimitive ? ((NBTPrimitive) tag).number() : 0;
    }

    private Object value(String key, int id) {
        NBTBase tag = tags.get(key);
        return tag != null && tag.getId() == id ? ((NBTPrimitive) tag).getValue() : null;
    }

    public void setByte(String key, byte value) {
        tags.put(key, new NBTPrimitive(1, value));
    }

    public void setShort(String key, short value) {
        tags.put(key, new NBTPrimitive(2, value));
    }

    public void func_74768_a(String key, int value) {
        tags.put(key, new NBTPrimitive(3, value));
    }

    public void func_74772_a(String key, long value) {
        tags.put(key, new NBTPrimitive(4, value));
    }

    public void setDouble(String key, double value) {
        tags.put(key, new NBTPrimitive(6, value));
    }

    public void setByteArray(String key, byte[] value) {
        tags.put(key, new NBTPrimitive(7, value));
    }

    public void func_74778_a(String key, String value) {
        tags.put(key, new NBTPrimitive(8, value));
    }

    public void func_74757_a(String key, boolean value) {
        setByte(key, (byte) (value ? 1 : 0));
    }

    public void func_186854_a(String key, UUID value) {
        func_74772_a(key + "Most", value.getMostSignificantBits());
        func_74772_a(key + "Least", value.getLeastSignificantBits());
    }

    public short func_74765_d(String key) {
        return number(key).shortValue();
    }

    public int func_74762_e(String key) {
        return number(key).intValue();
    }

    public long func_74763_f(String key) {
        return number(key).longValue();
    }

    public double getDouble(String key) {
        return number(key).doubleValue();
    }

    public boolean func_74767_n(String key) {
        return number(key).byteValue() != 0;
    }

    public String func_74779_i(String key) {
        Object value = value(key, 8);
        return value == null ? "" : (String) value;
    }

    public byte[] func_74770_j(String key) {
        Object value = value(key, 7);
        return value == null ? new byte[0] : (byte[]) value;
    }

    public UUID func_186857_a(String key) {
        return new UUID(func_74763_f(key + "Most"), func_74763_f(key + "Least"));
    }

    public NBTTagCompound func_74775_l(String key) {
        NBTBase tag = tags.get(key);
        return tag instanceof NBTTagCompound ? (NBTTagCompound) tag : new NBTTagCompound();
    }

    /** The list under key when its elements are of elementType (an empty list matches any type). */
    public NBTTagList func_150295_c(String key, int elementType) {
        NBTBase tag = tags.get(key);
        if (tag instanceof NBTTagList) {
            NBTTagList list = (NBTTagList) tag;
            if (list.func_74745_c() == 0 || list.getTagType() == elementType) return list;
        }
        return new NBTTagList();
    }

    @Override
    void write(DataOutput out) throws IOException {
        for (Map.Entry<String, NBTBase> entry : tags.entrySet()) {
            out.writeByte(entry.getValue().getId());
            out.writeUTF(entry.getKey());
            entry.getValue().write(out);
        }
        out.writeByte(0);
    }

    @Override
    public NBTTagCompound func_74737_b() {
        NBTTagCompound copy = new NBTTagCompound();
        for (Map.Entry<String, NBTBase> entry : tags.entrySet()) copy.func_74782_a(entry.getKey(), entry.getValue().func_74737_b());
        return copy;
    }

    @Override
    public String toString() {
        // Prints key=value pairs with spaces, unlike the host's {key:value,...} form with typed
        // values.
        return tags.toString();
    }
}
