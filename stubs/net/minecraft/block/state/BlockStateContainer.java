/*
 * This stub takes one property at most and numbers the states in value order, whereas the host's
 * container accepts any number of properties and builds a state for every combination of their
 * values.
 */
package net.minecraft.block.state;

import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;

/**
 * Stand-in for the host's BlockStateContainer: a block's states, one for each meta. A block has no
 * property (one state) or one property, whose n-th value is meta n.
 */
public class BlockStateContainer {
    private final IProperty<?> property;
    private final List<StateImplementation> states = new ArrayList<>();

    public BlockStateContainer(Block block, IProperty<?> property) {
        this.property = property;
        Collection<?> values = property == null ? null : property.getAllowedValues();
        if (values == null) {
            states.add(new StateImplementation(block, 0, null));
        } else {
            for (Object value : values) states.add(new StateImplementation(block, states.size(), (Comparable<?>) value));
        }
    }

    public IProperty<?> func_185920_a(String name) {
        return property != null && property.func_177701_a().equals(name) ? property : null;
    }

    public List<StateImplementation> getValidStates() {
        return states;
    }

    public class StateImplementation implements IBlockState {
        private final Block block;
        /**
         * Here meta is simply the state's index in the list, while in the host each block maps its
         * states to meta numbers itself.
         */
        private final int meta;
        private final Comparable<?> value;

        StateImplementation(Block block, int meta, Comparable<?> value) {
            this.block = block;
            this.meta = meta;
            this.value = value;
        }

        public int getMeta() {
            return meta;
        }

        @Override
        public Block func_177230_c() {
            return block;
        }

        @Override
        public Material func_185904_a() {
            return block.getMaterial();
        }

        @Override
        public boolean func_185917_h() {
            return block.isFullBlock();
        }

        @Override
        public ImmutableMap<IProperty<?>, Comparable<?>> func_177228_b() {
            return property == null ? ImmutableMap.of() : ImmutableMap.of(property, value);
        }

        @Override
        public <T extends Comparable<T>, V extends T> IBlockState func_177226_a(IProperty<T> prop, V newValue) {
            if (prop != property) throw new IllegalArgumentException("Cannot set property " + prop + " as it does not exist in " + block.getRegistryName());
            for (StateImplementation state : states) {
                if (state.value.equals(newValue)) return state;
            }
            throw new IllegalArgumentException("Cannot set property " + prop.func_177701_a() + " to " + newValue);
        }

        @Override
        public String toString() {
            return block.getRegistryName() + (property == null ? "" : "[" + property.func_177701_a() + "=" + value + "]");
        }
    }
}
