package net.minecraft.block;

import java.util.Random;

import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.registry.RegistryNamespaced;
import net.minecraft.world.World;
import net.minecraftforge.registries.IForgeRegistryEntry;

/** Stand-in for the host's Block: a material, its states by meta and the settings a block keeps. */
public class Block extends IForgeRegistryEntry.Impl<Block> {
    /** Vanilla blocks keep their numeric ids (legacy schematics use them); others get ids from 256. */
    public static final RegistryNamespaced<ResourceLocation, Block> field_149771_c = new RegistryNamespaced<>(256);

    private final Material material;
    private final BlockStateContainer blockState;
    protected boolean fullBlock;
    private String unlocalizedName;
    private CreativeTabs creativeTab;
    /**
     * Hardness starts at 1 here, while the host starts it at 0.
     */
    private float hardness = 1.0f;
    private float resistance;
    private SoundType soundType = SoundType.STONE;
    private int lightValue;

    public Block(Material material) {
        this(material, null);
    }

    public Block(Material material, IProperty<?> property) {
        this.material = material;
        // The host sets this from whether the default state is an opaque cube, not from the
        // material.
        this.fullBlock = material.func_76220_a();
        this.blockState = new BlockStateContainer(this, property);
    }

    public static Block func_149729_e(int id) {
        return field_149771_c.getObjectById(id);
    }

    public Material getMaterial() {
        return material;
    }

    public boolean isFullBlock() {
        return fullBlock;
    }

    public BlockStateContainer func_176194_O() {
        return blockState;
    }

    public IBlockState func_176223_P() {
        return blockState.getValidStates().get(0);
    }

    /** A meta that names no state gives the default state. */
    public IBlockState func_176203_a(int meta) {
        return meta >= 0 && meta < blockState.getValidStates().size() ? blockState.getValidStates().get(meta) : func_176223_P();
    }

    public int func_176201_c(IBlockState state) {
        return ((BlockStateContainer.StateImplementation) state).getMeta();
    }

    public Block func_149663_c(String name) {
        this.unlocalizedName = "tile." + name;
        return this;
    }

    public String getUnlocalizedName() {
        return unlocalizedName;
    }

    public Block func_149647_a(CreativeTabs tab) {
        this.creativeTab = tab;
        return this;
    }

    /** Unbreakable is a hardness of -1, as in the host. */
    public Block func_149722_s() {
        this.hardness = -1.0f;
        return this;
    }

    public Block func_149752_b(float resistance) {
        this.resistance = resistance * 3.0f;
        return this;
    }

    public Block func_149672_a(SoundType sound) {
        this.soundType = sound;
        return this;
    }

    /** The host keeps the light level as a whole number, 15 times the value. */
    public Block func_149715_a(float value) {
        this.lightValue = (int) (15.0f * value);
        return this;
    }

    public int func_149745_a(Random random) {
        return 1;
    }

    /** Right-click on the block; true when the block used the click. */
    public boolean func_180639_a(World world, BlockPos pos, IBlockState state, EntityPlayer player, EnumHand hand,
                                 EnumFacing facing, float hitX, float hitY, float hitZ) {
        return false;
    }
}
