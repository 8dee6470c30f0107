// Stand-in for PMWeather's weather handler of one dimension. It holds the day's storm risk that
// soundings read, instead of simulating the atmosphere.
package dev.protomanly.pmweather.weather;

public class WeatherHandler {
    public float risk = 0;
}
