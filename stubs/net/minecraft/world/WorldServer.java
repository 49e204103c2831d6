package net.minecraft.world;

import java.io.File;
import java.io.IOException;

import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.IProgressUpdate;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.gen.ChunkProviderServer;
import net.minecraft.world.storage.MapStorage;
import net.minecraftforge.common.DimensionManager;

/**
 * Stand-in for the host's WorldServer. Its folder is the save root for dimension 0, else
 * root/<provider's save folder>. The overworld keeps its time and spawn in level.dat and owns the
 * one MapStorage that every world serves.
 */
public class WorldServer extends World {
    private final MinecraftServer server;
    private final File saveDirectory;
    private final ChunkProviderServer chunkProvider;

    public WorldServer(MinecraftServer server, File saveRoot, WorldProvider provider) {
        super(provider, false);
        this.server = server;
        String folder = provider.getSaveFolder();
        this.saveDirectory = folder == null ? saveRoot : new File(saveRoot, folder);
        provider.registerWorld(this);
        this.chunkProvider = new ChunkProviderServer(this, provider.func_186060_c());
        if (provider.getDimension() == 0) {
            this.mapStorage = new MapStorage(new File(saveRoot, "data"));
            File levelFile = new File(saveRoot, "level.dat");
            if (levelFile.exists()) {
                try {
                    // Time and the spawn are read from the root tag here, but Minecraft's
                    // level.dat nests them, with many more fields, in a Data tag.
                    NBTTagCompound level = CompressedStreamTools.read(levelFile);
                    totalWorldTime = level.func_74763_f("Time");
                    spawnPoint = new BlockPos(level.func_74762_e("SpawnX"), level.func_74762_e("SpawnY"), level.func_74762_e("SpawnZ"));
                } catch (IOException e) {
                    throw new IllegalStateException("Cannot read " + levelFile, e);
                }
            }
        } else {
            this.mapStorage = DimensionManager.getWorld(0).func_175693_T();
        }
    }

    public MinecraftServer getMinecraftServer() {
        return server;
    }

    public File getSaveDirectory() {
        return saveDirectory;
    }

    @Override
    public Chunk getChunk(int x, int z) {
        return chunkProvider.func_186028_c(x, z);
    }

    @Override
    public boolean func_175667_e(BlockPos pos) {
        return chunkProvider.isChunkLoaded(pos.func_177958_n() >> 4, pos.func_177952_p() >> 4);
    }

    public ChunkProviderServer func_72863_F() {
        return chunkProvider;
    }

    /** Writes every loaded chunk; the overworld also writes level.dat and the dirty saved data. */
    public void func_73044_a(boolean all, IProgressUpdate progress) throws MinecraftException {
        // Both arguments are ignored here, but Minecraft passes all on to chunk saving and reports
        // to progress when it is not null.
        try {
            chunkProvider.saveChunks();
            if (field_73011_w.getDimension() == 0) {
                NBTTagCompound level = new NBTTagCompound();
                level.func_74772_a("Time", totalWorldTime);
                level.func_74768_a("SpawnX", func_175694_M().func_177958_n());
                level.func_74768_a("SpawnY", func_175694_M().func_177956_o());
                level.func_74768_a("SpawnZ", func_175694_M().func_177952_p());
                CompressedStreamTools.write(level, new File(saveDirectory, "level.dat"));
                mapStorage.saveAllData();
            }
        } catch (IOException e) {
            throw new MinecraftException("Cannot save dimension " + field_73011_w.getDimension() + ": " + e);
        }
    }

    /** Saves write their files at once, so nothing is left to flush. */
    public void func_104140_m() {
    }
}
