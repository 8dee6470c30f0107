// Stand-in for PMWeather's client config: the radar grid's half-width in cells.
package dev.protomanly.pmweather.config;

public class ClientConfig {
    public static int radarResolution = 64;
}
