package net.minecraft.item;

import net.minecraft.nbt.NBTTagCompound;

/** Stand-in for the host's ItemStack: an item and its tag. */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null);

    private final Item item;
    private NBTTagCompound tag;

    public ItemStack(Item item) {
        this.item = item;
    }

    /** The empty stack has no item. */
    public Item func_77973_b() {
        return item;
    }

    public NBTTagCompound func_77978_p() {
        return tag;
    }

    public void func_77982_d(NBTTagCompound tag) {
        this.tag = tag;
    }

    public boolean isEmpty() {
        // There is no count here; the host also treats a stack of count zero as empty.
        return item == null;
    }

    @Override
    public String toString() {
        return item == null ? "empty" : String.valueOf(item.getRegistryName());
    }
}
