package net.minecraft.world.gen;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.WorldServer;
import net.minecraft.world.chunk.Chunk;

/**
 * Stand-in for the host's ChunkProviderServer: a chunk is made on first touch, read from the world's
 * folder when it was saved there, else generated.
 */
public class ChunkProviderServer {
    private final WorldServer world;
    private final IChunkGenerator generator;
    /**
     * No chunk is ever unloaded here, but Minecraft queues chunks to unload.
     */
    private final Map<Long, Chunk> loadedChunks = new LinkedHashMap<>();

    public ChunkProviderServer(WorldServer world, IChunkGenerator generator) {
        this.world = world;
        this.generator = generator;
    }

    public boolean isChunkLoaded(int x, int z) {
        return loadedChunks.containsKey(ChunkPos.func_77272_a(x, z));
    }

    public Chunk func_186028_c(int x, int z) {
        long key = ChunkPos.func_77272_a(x, z);
        Chunk chunk = loadedChunks.get(key);
        if (chunk != null) return chunk;
        File file = chunkFile(x, z);
        if (file.exists()) {
            try {
                chunk = Chunk.readFromNBT(world, x, z, CompressedStreamTools.read(file));
            } catch (IOException e) {
                throw new UncheckedIOException("Cannot read chunk " + file, e);
            }
        } else {
            chunk = generator.func_185932_a(x, z);
            generator.func_185931_b(x, z);
        }
        loadedChunks.put(key, chunk);
        return chunk;
    }

    /**
     * Each chunk gets its own file here, but Minecraft keeps chunks in region files of 32 by 32
     * chunks.
     */
    public File chunkFile(int x, int z) {
        return new File(world.getSaveDirectory(), "chunks/c." + x + "." + z + ".dat");
    }

    public void saveChunks() throws IOException {
        for (Chunk chunk : loadedChunks.values()) CompressedStreamTools.write(chunk.writeToNBT(), chunkFile(chunk.x, chunk.z));
    }
}
