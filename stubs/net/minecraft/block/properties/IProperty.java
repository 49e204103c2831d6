package net.minecraft.block.properties;

import com.google.common.base.Optional;

import java.util.Collection;

/** Stand-in for the host's IProperty: a named block-state property and its values. */
public interface IProperty<T extends Comparable<T>> {
    String func_177701_a();

    Collection<T> getAllowedValues();

    String func_177702_a(T value);

    Optional<T> func_185929_b(String value);
}
