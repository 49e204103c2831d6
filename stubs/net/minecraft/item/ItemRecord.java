package net.minecraft.item;

import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.util.SoundEvent;

/** Stand-in for the host's ItemRecord: a music disc that plays its sound. */
public class ItemRecord extends Item {
    public final String recordName;
    private final SoundEvent sound;

    public ItemRecord(String recordName, SoundEvent sound) {
        this.recordName = recordName;
        this.sound = sound;
        func_77625_d(1);
        func_77637_a(CreativeTabs.field_78026_f);
    }

    public SoundEvent getSound() {
        return sound;
    }
}
