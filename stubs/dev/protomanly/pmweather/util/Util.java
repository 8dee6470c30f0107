// Stand-in for PMWeather's Util: names a storm risk by its outlook category, rising from NONE to
// HIGH.
package dev.protomanly.pmweather.util;

public class Util {
    private static final float[] FLOORS = {0.1f, 0.2f, 0.35f, 0.5f, 0.65f, 0.8f};
    private static final String[] NAMES = {"NONE", "TSTM", "MRGL", "SLGT", "ENH", "MDT", "HIGH"};

    public static String riskToString(float risk) {
        int i = 0;
        while (i < FLOORS.length && risk >= FLOORS[i]) i++;
        return NAMES[i];
    }
}
