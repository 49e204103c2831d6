package net.minecraft.entity.player;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.World;

/** Stand-in for the host's EntityPlayer: profile, carried stacks with the held one, and spawn point. */
public abstract class EntityPlayer extends EntityLivingBase {
    /**
     * Only one spawn point is kept and forced is ignored; the real player keeps one per dimension,
     * with its flag.
     */
    private final GameProfile gameProfile;
    public final List<ItemStack> inventory = new ArrayList<>();
    public int currentItem = -1;
    private BlockPos spawnPos;
    private int spawnDimension;

    public EntityPlayer(World world, GameProfile profile) {
        super(world);
        this.gameProfile = profile;
        this.entityUniqueID = profile.getId();
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    @Override
    public String func_70005_c_() {
        return gameProfile.getName();
    }

    /** The held stack is the one in the main hand; the off hand holds nothing here. */
    @Override
    public ItemStack func_184586_b(EnumHand hand) {
        return hand == EnumHand.MAIN_HAND && currentItem >= 0 ? inventory.get(currentItem) : ItemStack.EMPTY;
    }

    public abstract void func_146105_b(ITextComponent component, boolean actionBar);

    /** The spawn point belongs to the dimension the player stands in. */
    public void func_180473_a(BlockPos pos, boolean forced) {
        this.spawnPos = pos;
        this.spawnDimension = field_71093_bK;
    }

    public BlockPos getBedLocation(int dimension) {
        return spawnPos != null && spawnDimension == dimension ? spawnPos : null;
    }
}
