// Stand-in for Minecraft's Level: a flat world, ground below y 64 and air above, holding the blocks
// and block entities placed in it.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.MapColor;

public class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(ResourceLocation.fromNamespaceAndPath("minecraft", "overworld"));
    private static final BlockState AIR = new Block(MapColor.NONE).defaultBlockState();
    private static final int GROUND_TOP = 64;

    public final boolean isClientSide;
    private final ResourceKey<Level> dimension;
    private final BlockState ground;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();

    protected Level(ResourceKey<Level> dimension, boolean isClientSide, BlockState ground) {
        this.dimension = dimension;
        this.isClientSide = isClientSide;
        this.ground = ground;
    }

    public boolean isClientSide() { return isClientSide; }
    public ResourceKey<Level> dimension() { return dimension; }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, pos.getY() < GROUND_TOP ? ground : AIR);
    }

    public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }

    /**
     * The flags are ignored and true is always returned, while Minecraft returns false when the
     * state is unchanged or the position lies outside the world.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        blocks.put(pos, state);
        blockEntities.remove(pos);
        return true;
    }

    public void setBlockEntity(BlockEntity blockEntity) { blockEntities.put(blockEntity.getBlockPos(), blockEntity); }

    public boolean removeBlock(BlockPos pos, boolean isMoving) { return setBlock(pos, AIR, 3); }

    /** The position just above the highest non-air block of the column. */
    public BlockPos getHeightmapPos(Heightmap.Types type, BlockPos pos) {
        // The heightmap type is ignored and the result never drops below 64, even over removed
        // ground, while Minecraft's MOTION_BLOCKING skips blocks that neither block motion nor
        // hold fluid.
        int top = GROUND_TOP;
        for (Map.Entry<BlockPos, BlockState> e : blocks.entrySet()) {
            BlockPos p = e.getKey();
            if (p.getX() == pos.getX() && p.getZ() == pos.getZ() && p.getY() >= top && e.getValue() != AIR) top = p.getY() + 1;
        }
        return new BlockPos(pos.getX(), top, pos.getZ());
    }
}
