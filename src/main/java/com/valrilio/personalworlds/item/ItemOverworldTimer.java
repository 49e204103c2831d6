/*
 * Carries an Overworld time-limit readout. On the server, the stack's NBT is refreshed from
 * ModConfig and EventHandler with the enabled flag, limit, remaining seconds and effect stage. On
 * the client, the tooltip reads those tags back. The two halves share only the four pwTimer tag
 * names, so renaming a tag on one side breaks the display. Until the server has written the tags,
 * the tooltip treats the timer as enabled and reports that it is waiting.
 */
package com.valrilio.personalworlds.item;

import com.valrilio.personalworlds.config.ModConfig;
import com.valrilio.personalworlds.event.EventHandler;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.util.ITooltipFlag;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.world.World;

public class ItemOverworldTimer extends Item {
    public ItemOverworldTimer() {
        this.setRegistryName("personalworlds", "overworld_timer");
        this.func_77655_b("personalworlds.overworld_timer");
        this.func_77637_a(CreativeTabs.field_78040_i);
        this.func_77625_d(1);
    }
    
    @Override
    public void func_77663_a(ItemStack stack, World worldIn, Entity entityIn, int itemSlot, boolean isSelected) {
        // Only the server-side world with a server player entity writes data; the client side only
        // reads it in the tooltip.
        if (!worldIn.field_72995_K && entityIn instanceof EntityPlayerMP) {
            // Sync the timer to the stack once per second
            if (worldIn.func_82737_E() % 20 != 0) {
                return;
            }
            
            EntityPlayer player = (EntityPlayer)entityIn;
            NBTTagCompound nbt = stack.func_77978_p();
            // A fresh stack has no compound yet; one is created here and attached by the later set
            // call.
            if (nbt == null) {
                nbt = new NBTTagCompound();
            }
            
            nbt.func_74757_a("pwTimerEnabled", ModConfig.enableOverworldTimeLimit);
            nbt.func_74768_a("pwTimerLimit", ModConfig.overworldTimeLimitSeconds);
            // Clamped at zero so the stored value never goes negative once time runs out.
            nbt.func_74768_a("pwTimerRemaining", Math.max(0, EventHandler.getRemainingOverworldSeconds(player)));
            nbt.func_74768_a("pwTimerStage", EventHandler.getOverworldStage(player));
            stack.func_77982_d(nbt);
        }
    }
    
    @Override
    public void func_77624_a(ItemStack stack, @Nullable World worldIn, List<String> tooltip, ITooltipFlag flagIn) {
        // Without a world there is no player or synced state to read, so only a fixed hint is
        // shown.
        if (worldIn == null) {
            tooltip.add(TextFormatting.GRAY + "Shows remaining Overworld time.");
            return;
        }
        
        EntityPlayerSP player = null;
        if (worldIn.field_72995_K && Minecraft.func_71410_x() != null) {
            player = Minecraft.func_71410_x().field_71439_g;
        }
        
        NBTTagCompound nbt = stack.func_77978_p();
        boolean hasTimerData = nbt != null && nbt.func_74764_b("pwTimerEnabled");
        // Missing data counts as enabled, so an unsynced stack falls through to the dimension or
        // waiting messages rather than claiming the timer is off.
        boolean enabled = !hasTimerData || nbt.func_74767_n("pwTimerEnabled");
        if (!enabled) {
            tooltip.add(TextFormatting.GREEN + "Overworld timer is disabled.");
            return;
        }
        
        // Dimension 0 is treated as the Overworld. Elsewhere, or with no client player, only the
        // configured limit is shown, and only when it is known.
        if (player == null || player.field_71093_bK != 0) {
            tooltip.add(TextFormatting.YELLOW + "Timer starts in the Overworld.");
            if (hasTimerData) {
                tooltip.add(TextFormatting.GRAY + "Limit: " + formatSeconds(nbt.func_74762_e("pwTimerLimit")));
            }
            return;
        }
        
        if (!hasTimerData) {
            tooltip.add(TextFormatting.GRAY + "Waiting for server timer...");
            return;
        }
        
        int remaining = nbt.func_74762_e("pwTimerRemaining");
        int stage = nbt.func_74762_e("pwTimerStage");
        
        tooltip.add(TextFormatting.AQUA + "Remaining: " + formatSeconds(Math.max(0, remaining)));
        tooltip.add(TextFormatting.GOLD + "Effect stage: " + stage + "/4");
        if (stage >= 4) {
            tooltip.add(TextFormatting.DARK_RED + "Stage 4 is lethal.");
        }
    }
    
    /**
     * Minutes are not wrapped into hours: 125 gives 02:05 and 3725 gives 62:05.
     */
    private static String formatSeconds(int totalSeconds) {
        int minutes = totalSeconds / 60;
        int seconds = totalSeconds % 60;
        return String.format("%02d:%02d", minutes, seconds);
    }
}
