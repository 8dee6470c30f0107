// Stand-in for PMWeather's radar block. Its data lives in its block entity, RadarBlockEntity.
package dev.protomanly.pmweather.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.MapColor;

public class RadarBlock extends Block {
    public RadarBlock() { super(MapColor.METAL); }
}
