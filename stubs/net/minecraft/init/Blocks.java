package net.minecraft.init;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyValues;
import net.minecraft.item.Item;
import net.minecraft.item.ItemBlock;
import net.minecraft.util.ResourceLocation;

/** Stand-in for the host's Blocks: the vanilla blocks that the mod and its default config name. */
public class Blocks {
    /**
     * Several materials differ from the host: grass, planks, TNT, chest and sign are GROUND here,
     * and glass, the metal blocks, beacon and dragon egg take the same material as stone, where
     * the host gives each its own.
     */
    public static final Block field_150350_a = register(0, "air", new Block(Material.field_151579_a));
    public static final Block field_150348_b = register(1, "stone", new Block(Material.field_151576_e));
    public static final Block field_150349_c = register(2, "grass", new Block(Material.GROUND));
    public static final Block field_150346_d = register(3, "dirt",
            new Block(Material.GROUND, new PropertyValues("variant", "dirt", "coarse_dirt", "podzol")));
    public static final Block COBBLESTONE = register(4, "cobblestone", new Block(Material.field_151576_e));
    public static final Block PLANKS = register(5, "planks", new Block(Material.GROUND));
    public static final Block field_150357_h = register(7, "bedrock", new Block(Material.field_151576_e).func_149722_s());
    public static final Block field_150358_i = register(8, "flowing_water", new Block(Material.LIQUID));
    public static final Block field_150355_j = register(9, "water", new Block(Material.LIQUID));
    public static final Block field_150356_k = register(10, "flowing_lava", new Block(Material.LIQUID));
    public static final Block field_150353_l = register(11, "lava", new Block(Material.LIQUID));
    public static final Block GOLD_ORE = register(14, "gold_ore", new Block(Material.field_151576_e));
    public static final Block IRON_ORE = register(15, "iron_ore", new Block(Material.field_151576_e));
    public static final Block GLASS = register(20, "glass", new Block(Material.field_151576_e));
    public static final Block GOLD_BLOCK = register(41, "gold_block", new Block(Material.field_151576_e));
    public static final Block IRON_BLOCK = register(42, "iron_block", new Block(Material.field_151576_e));
    public static final Block TNT = register(46, "tnt", new Block(Material.GROUND));
    public static final Block field_150343_Z = register(49, "obsidian", new Block(Material.field_151576_e));
    public static final Block field_150480_ab = register(51, "fire", new Block(Material.FIRE));
    public static final Block MOB_SPAWNER = register(52, "mob_spawner", new Block(Material.field_151576_e));
    public static final Block CHEST = register(54, "chest", notFull(Material.GROUND));
    public static final Block DIAMOND_ORE = register(56, "diamond_ore", new Block(Material.field_151576_e));
    public static final Block DIAMOND_BLOCK = register(57, "diamond_block", new Block(Material.field_151576_e));
    public static final Block STANDING_SIGN = register(63, "standing_sign", notFull(Material.GROUND));
    public static final Block DRAGON_EGG = register(122, "dragon_egg", notFull(Material.field_151576_e));
    public static final Block EMERALD_ORE = register(129, "emerald_ore", new Block(Material.field_151576_e));
    public static final Block EMERALD_BLOCK = register(133, "emerald_block", new Block(Material.field_151576_e));
    public static final Block BEACON = register(138, "beacon", new Block(Material.field_151576_e));
    public static final Block field_189877_df = register(213, "magma", new Block(Material.field_151576_e));

    private static Block notFull(Material material) {
        return new Block(material) {
            {
                fullBlock = false;
            }
        };
    }

    private static Block register(int id, String name, Block block) {
        ResourceLocation location = new ResourceLocation(name);
        block.setRegistryName(location);
        Block.field_149771_c.register(id, location, block);
        // Every block gets an ItemBlock under its own id, even water, lava, fire and
        // standing_sign, which have no block item in the host.
        ItemBlock item = new ItemBlock(block);
        item.setRegistryName(location);
        Item.REGISTRY.register(id, location, item);
        Item.BLOCK_TO_ITEM.put(block, item);
        return block;
    }
}
