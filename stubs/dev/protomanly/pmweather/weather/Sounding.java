// Stand-in for PMWeather's atmospheric sounding. It does not profile the air: its risk is the
// handler's risk shaped by the time of day, full at 9000 (mid-afternoon) and zero at 21000.
package dev.protomanly.pmweather.weather;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Sounding {
    private final WeatherHandler handler;

    public Sounding(WeatherHandler handler, Vec3 pos, Level level, int step, int top, int time) { this.handler = handler; }

    public float getRisk(int time) {
        return handler.risk * (float) (0.5 + 0.5 * Math.cos(2 * Math.PI * (time - 9000) / 24000.0));
    }
}
