package net.minecraft.block.properties;

import com.google.common.base.Optional;

import java.util.Arrays;
import java.util.List;

/** Stand-in property whose values are names, one for each meta from 0 up (dirt's variant). */
public class PropertyValues implements IProperty<String> {
    private final String name;
    private final List<String> values;

    public PropertyValues(String name, String... values) {
        this.name = name;
        this.values = Arrays.asList(values);
    }

    @Override
    public String func_177701_a() {
        return name;
    }

    @Override
    public List<String> getAllowedValues() {
        return values;
    }

    @Override
    public String func_177702_a(String value) {
        return value;
    }

    @Override
    public Optional<String> func_185929_b(String value) {
        return values.contains(value) ? Optional.of(value) : Optional.absent();
    }
}
