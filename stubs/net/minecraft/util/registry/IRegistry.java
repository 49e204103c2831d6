package net.minecraft.util.registry;

/** Stand-in for the host's IRegistry: a key to value map. */
public interface IRegistry<K, V> extends Iterable<V> {
    V func_82594_a(K name);

    void func_82595_a(K key, V value);
}
