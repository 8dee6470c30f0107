// Stand-in for Minecraft's Block: a block type with its map colour.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;

public class Block {
    private final MapColor mapColor;
    private final BlockState defaultState = new BlockState(this);

    public Block(MapColor mapColor) { this.mapColor = mapColor; }

    public MapColor defaultMapColor() { return mapColor; }
    public BlockState defaultBlockState() { return defaultState; }
}
