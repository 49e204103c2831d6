package net.minecraft.world.storage;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTTagCompound;

/** Stand-in for the host's MapStorage: saved data by name, in data/<name>.dat under the save folder. */
public class MapStorage {
    private final File dataDir;
    private final Map<String, WorldSavedData> loadedData = new HashMap<>();

    public MapStorage(File dataDir) {
        this.dataDir = dataDir;
    }

    /** The data under name, read from its file through the class's String constructor; null when there is none. */
    public WorldSavedData func_75742_a(Class<? extends WorldSavedData> clazz, String name) {
        WorldSavedData data = loadedData.get(name);
        if (data != null) return data;
        File file = new File(dataDir, name + ".dat");
        if (!file.exists()) return null;
        try {
            data = clazz.getConstructor(String.class).newInstance(name);
            data.func_76184_a(CompressedStreamTools.read(file).func_74775_l("data"));
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot load saved data " + file, e);
        }
        loadedData.put(name, data);
        return data;
    }

    /**
     * There is no null check here, but Minecraft throws on null data.
     */
    public void func_75745_a(String name, WorldSavedData data) {
        loadedData.put(name, data);
    }

    public void saveAllData() throws IOException {
        for (WorldSavedData data : loadedData.values()) {
            if (!data.isDirty()) continue;
            NBTTagCompound root = new NBTTagCompound();
            root.func_74782_a("data", data.func_189551_b(new NBTTagCompound()));
            CompressedStreamTools.write(root, new File(dataDir, data.mapName + ".dat"));
            data.setDirty(false);
        }
    }
}
