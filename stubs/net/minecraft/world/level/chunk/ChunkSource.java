// Stand-in for Minecraft's client chunk cache: the chunks within a view distance of a moving
// centre (the player) are loaded.
package net.minecraft.world.level.chunk;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;

public class ChunkSource {
    private final Supplier<BlockPos> centre;
    private final int viewDistance;

    public ChunkSource(Supplier<BlockPos> centre, int viewDistance) { this.centre = centre; this.viewDistance = viewDistance; }

    public boolean hasChunk(int x, int z) {
        BlockPos c = centre.get();
        return Math.abs(x - (c.getX() >> 4)) <= viewDistance && Math.abs(z - (c.getZ() >> 4)) <= viewDistance;
    }
}
