/*
 * Defines a single-stack music disc item under the record name complex, tied to the sound passed
 * in and shown in a creative tab.
 */
package com.valrilio.personalworlds.item;

import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.item.ItemRecord;
import net.minecraft.util.SoundEvent;

public class ItemComplexRecord extends ItemRecord {

    public ItemComplexRecord(SoundEvent sound) {
        super("complex", sound);
        this.setRegistryName("personalworlds", "record_complex");
        this.func_77655_b("personalworlds.record_complex");
        this.func_77637_a(CreativeTabs.field_78026_f);
        this.func_77625_d(1);
    }
}
