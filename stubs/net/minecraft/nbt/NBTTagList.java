package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Stand-in for the host's NBTTagList: tags of one type. */
public class NBTTagList extends NBTBase {
    private final List<NBTBase> tags = new ArrayList<>();

    @Override
    public byte getId() {
        return 9;
    }

    public byte getTagType() {
        return tags.isEmpty() ? 0 : tags.get(0).getId();
    }

    /**
     * Appends any tag, while the host's list skips a tag whose type differs from the first one.
     */
    public void func_74742_a(NBTBase tag) {
        tags.add(tag);
    }

    public int func_74745_c() {
        return tags.size();
    }

    public NBTBase get(int i) {
        return tags.get(i);
    }

    public NBTTagCompound func_150305_b(int i) {
        NBTBase tag = i >= 0 && i < tags.size() ? tags.get(i) : null;
        return tag instanceof NBTTagCompound ? (NBTTagCompound) tag : new NBTTagCompound();
    }

    public int func_186858_c(int i) {
        NBTBase tag = i >= 0 && i < tags.size() ? tags.get(i) : null;
        return tag != null && tag.getId() == 3 ? ((NBTPrimitive) tag).number().intValue() : 0;
    }

    @Override
    void write(DataOutput out) throws IOException {
        out.writeByte(getTagType());
        out.writeInt(tags.size());
        for (NBTBase tag : tags) tag.write(out);
    }

    @Override
    public NBTBase func_74737_b() {
        NBTTagList copy = new NBTTagList();
        for (NBTBase tag : tags) copy.func_74742_a(tag.func_74737_b());
        return copy;
    }

    @Override
    public String toString() {
        return tags.toString();
    }
}
