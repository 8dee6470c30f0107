/*
 * Gives each test a fresh client: the constructor puts every static field the mod keeps back to
 * its starting value, because those fields outlive any one test in the same JVM, and run feeds
 * text commands to the client and returns what they printed.
 */
package org.r.lwm;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import dev.protomanly.pmweather.config.ClientConfig;
import standin.GameClient;

/**
 * The stand-in client as the tests drive it: a new world for each game, the mod's static state back
 * at its start, and everything the client prints captured.
 */
class Game {
    /**
     * System.out is replaced once, in the static initialiser, so every later print from the
     * client, in any test, lands in this one buffer.
     */
    private static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();
    static { System.setOut(new PrintStream(OUT, true, StandardCharsets.UTF_8)); }

    private final GameClient client;

    Game() throws Exception {
        TornadoTrackerEvent.LINKED_RADAR = null;
        TornadoTrackerEvent.LINKED_STATION = null;
        TornadoTrackerEvent.REFLECTIVITY_MAP.clear();
        TornadoTrackerEvent.VELOCITY_MAP.clear();
        TornadoTrackerEvent.REF_HISTORY.clear();
        TornadoTrackerEvent.VEL_HISTORY.clear();
        // 15 is also where the Saved Playback Sweeps cycle in the settings test starts.
        TornadoTrackerEvent.MAX_HISTORY_FRAMES = 15;
        TornadoTrackerEvent.CURRENT_SPC_OUTLOOK = "NO SIGNAL";
        TornadoTrackerEvent.CURRENT_SPC_COLOR = 0xAAAAAA;
        TornadoTrackerScreen.CHUNK_CACHE.clear();
        TornadoTrackerScreen.STORM_TRACKS.clear();
        TornadoTrackerScreen.TORNADO_LOG.clear();
        TornadoTrackerScreen.globalStormMotionX = 2.0f;
        TornadoTrackerScreen.globalStormMotionZ = -2.0f;
        TornadoTrackerScreen.reflectivityTheme = 0;
        TornadoTrackerScreen.velocityTheme = 0;
        TornadoTrackerScreen.showPath = TornadoTrackerScreen.showLog = TornadoTrackerScreen.showRings = true;
        TornadoTrackerScreen.showGPS = TornadoTrackerScreen.showHail = true;
        TornadoTrackerScreen.showWarnings = TornadoTrackerScreen.showVectors = true;
        TornadoTrackerScreen.showGrid = false;
        ClientConfig.radarResolution = 64;
        client = new GameClient();
    }

    /** Runs the commands in order and gives what they printed. */
    String run(String... commands) {
        // Clearing first means the returned text holds only these commands' output.
        OUT.reset();
        for (String command : commands) client.run(command);
        return OUT.toString(StandardCharsets.UTF_8);
    }

    /**
     * Compares whole lines, so "draw DEBUG_LINES 6" does not also count "draw DEBUG_LINES 68".
     */
    static long count(String out, String line) { return out.lines().filter(line::equals).count(); }
}
