// Stand-in for Minecraft's MapColor: the colour a block shows on maps, as 0xRRGGBB.
package net.minecraft.world.level.material;

public class MapColor {
    public static final MapColor NONE = new MapColor(0);
    public static final MapColor GRASS = new MapColor(0x7FB238);
    public static final MapColor METAL = new MapColor(0xA7A7A7);

    public final int col;

    public MapColor(int col) { this.col = col; }
}
