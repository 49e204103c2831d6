package net.minecraft.client.multiplayer;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.chunk.Chunk;

/** Stand-in for the host's WorldClient: the client's view of the world its player is in, read from the server's. */
public class WorldClient extends World {
    private final WorldServer serverWorld;

    public WorldClient(WorldServer serverWorld) {
        super(serverWorld.field_73011_w, true);
        this.serverWorld = serverWorld;
    }

    @Override
    public Chunk getChunk(int x, int z) {
        return serverWorld.getChunk(x, z);
    }

    @Override
    public boolean func_175667_e(BlockPos pos) {
        return serverWorld.func_175667_e(pos);
    }

    @Override
    public long func_82737_E() {
        return serverWorld.func_82737_E();
    }
}
