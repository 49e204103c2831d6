/*
 * Defines a glowing, unbreakable block that sends the player who activates it to their personal
 * world, creating that world first when needed. The activation work runs only for server-side
 * player objects, and every path reports the click as handled.
 */
package com.valrilio.personalworlds.block;

import com.valrilio.personalworlds.PersonalWorldsMod;
import com.valrilio.personalworlds.world.WorldManager;

import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.SoundType;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.world.World;

public class BlockExit extends Block {

    public BlockExit() {
        super(Material.field_151576_e);
        // Registry name and translation key both derive from MODID, so the model registrar finds
        // this block as personalworlds:exit_block.
        setRegistryName(PersonalWorldsMod.MODID, "exit_block");
        func_149663_c(PersonalWorldsMod.MODID + ".exit_block");
        func_149647_a(CreativeTabs.field_78029_e);
        func_149722_s(); // unbreakable
        func_149752_b(6000000.0f);
        func_149672_a(SoundType.field_185852_e);
        func_149715_a(0.8f); // slight glow
    }

    @Override
    public int func_149745_a(Random random) {
        return 0; // Does not drop items
    }

    @Override
    public boolean func_180639_a(World world, BlockPos pos, IBlockState state, EntityPlayer player, EnumHand hand, EnumFacing facing, float hitX, float hitY, float hitZ) {
        // Early exits still return true so the click is reported as handled.
        if (world.field_72995_K) return true;

        if (!(player instanceof EntityPlayerMP)) return true;
        EntityPlayerMP mp = (EntityPlayerMP) player;

        // Ensure world exists, then teleport
        int personalWorld = WorldManager.getOrCreatePersonalWorld(mp);
        // -1 is the failure result of getOrCreatePersonalWorld; the player is told in red and no
        // teleport is attempted.
        if (personalWorld == -1) {
            mp.func_145747_a(new TextComponentString(TextFormatting.RED + "Failed to create or load your personal world."));
            return true;
        }

        // The id obtained above is only checked, not passed on; the teleport call receives just
        // the player.
        WorldManager.teleportToPersonalWorldFromExitBlock(mp);
        return true;
    }
}
