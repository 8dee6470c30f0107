// Stand-in for Minecraft's ClientLevel: the client's copy of the world, with its loaded chunks.
package net.minecraft.client.multiplayer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkSource;

public class ClientLevel extends Level {
    private final ChunkSource chunkSource;

    public ClientLevel(ResourceKey<Level> dimension, BlockState ground, ChunkSource chunkSource) {
        super(dimension, true, ground);
        this.chunkSource = chunkSource;
    }

    public ChunkSource getChunkSource() { return chunkSource; }
}
