// Stand-in for PMWeather's METAR weather station block.
package dev.protomanly.pmweather.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.MapColor;

public class MetarBlock extends Block {
    public MetarBlock() { super(MapColor.METAL); }
}
