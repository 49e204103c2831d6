/*
 * Declares only five methods, whereas the host's IBlockState has many more, such as getValue and
 * getPropertyKeys.
 */
package net.minecraft.block.state;

import com.google.common.collect.ImmutableMap;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;

/** Stand-in for the host's IBlockState. */
public interface IBlockState {
    Block func_177230_c();

    Material func_185904_a();

    boolean func_185917_h();

    ImmutableMap<IProperty<?>, Comparable<?>> func_177228_b();

    <T extends Comparable<T>, V extends T> IBlockState func_177226_a(IProperty<T> property, V value);
}
