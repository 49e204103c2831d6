package net.minecraft.util.registry;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for the host's RegistryNamespaced: values by key and by numeric id. */
public class RegistryNamespaced<K, V> implements IRegistry<K, V> {
    private final Map<K, V> byKey = new LinkedHashMap<>();
    private final Map<Integer, V> byId = new HashMap<>();
    private final Map<V, Integer> ids = new HashMap<>();
    private final int firstFreeId;

    public RegistryNamespaced() {
        this(0);
    }

    /** Values put without an id get the first free id from firstFreeId up. */
    public RegistryNamespaced(int firstFreeId) {
        this.firstFreeId = firstFreeId;
    }

    public void register(int id, K key, V value) {
        byKey.put(key, value);
        byId.put(id, value);
        ids.put(value, id);
    }

    @Override
    public V func_82594_a(K name) {
        return byKey.get(name);
    }

    @Override
    public void func_82595_a(K key, V value) {
        // Minecraft's putObject gives no numeric id. This stub reuses the value's existing id, or
        // else takes the first free one.
        Integer id = ids.get(value);
        if (id == null) {
            id = firstFreeId;
            while (byId.containsKey(id)) id++;
        }
        register(id, key, value);
    }

    public V getObjectById(int id) {
        return byId.get(id);
    }

    public int getIDForObject(V value) {
        return ids.getOrDefault(value, -1);
    }

    @Override
    public Iterator<V> iterator() {
        return byKey.values().iterator();
    }
}
