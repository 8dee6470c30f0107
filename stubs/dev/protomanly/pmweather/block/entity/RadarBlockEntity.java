// Stand-in for PMWeather's radar block entity: its sweep, as reflectivity (0 to 1) and radial
// velocity (m/s) by grid cell id, and whether it has the range upgrade.
package dev.protomanly.pmweather.block.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;

public class RadarBlockEntity extends BlockEntity {
    public Map<Long, Float> reflectivityMap = new HashMap<>();
    public Map<Long, Float> velocityMap = new HashMap<>();
    public boolean hasRangeUpgrade = false;

    public RadarBlockEntity(BlockPos pos) { super(pos); }
}
