package net.minecraft.item;

import net.minecraft.block.Block;

/** Stand-in for the host's ItemBlock: the item of a block. */
public class ItemBlock extends Item {
    private final Block block;

    public ItemBlock(Block block) {
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }
}
