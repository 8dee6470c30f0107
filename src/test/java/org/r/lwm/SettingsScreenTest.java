/*
 * Opens the settings screen from the tracker and checks by printed labels that its buttons cycle
 * themes and sweep counts and toggle overlays, and that Hard Clear empties every cache of the
 * tracker and the tick handler.
 */
package org.r.lwm;

import static org.junit.jupiter.api.Assertions.*;
import static org.r.lwm.Game.count;

import org.junit.jupiter.api.Test;

/** Job 17: the settings screen's cycles, toggles, Hard Clear and the way back. */
class SettingsScreenTest {
    @Test
    void settingsCycleAndToggleWhatTheTrackerShows() throws Exception {
        Game game = new Game();
        // Two 6-vertex line draws are present before the toggles, so their absence after the way
        // back shows a real change.
        assertEquals(2, count(TrackerScreenTest.movingTornado(game), "draw DEBUG_LINES 6"));
        String out = game.run("click Settings", "render");
        assertTrue(out.contains("[screen] RadarSettingsScreen") && out.contains(" §eRadar Settings & Controls\n"));

        // Themes cycle 0, 1, 2 and back to 0: two reflectivity clicks reach 2 and a third wraps,
        // while velocity goes 1, 2, 0.
        out = game.run("click Reflectivity Theme", "click Reflectivity Theme", "click Velocity Theme", "render");
        assertTrue(out.contains(" Reflectivity Theme: 2\n") && out.contains(" Velocity Theme: 1\n"));
        out = game.run("click Reflectivity Theme", "click Velocity Theme", "click Velocity Theme", "render");
        assertTrue(out.contains(" Reflectivity Theme: 0\n") && out.contains(" Velocity Theme: 0\n"));
        // From the 15 that Game sets, each click steps on: 30, 60, 120, then back to 15.
        for (int frames : new int[]{30, 60, 120, 15}) {
            assertTrue(game.run("click Saved Playback Sweeps", "render").contains(" Saved Playback Sweeps: " + frames + "\n"));
        }
        out = game.run("click Cursor GPS Tracker", "click Warning Polys", "click Storm Vectors", "render");
        assertTrue(out.contains(" Cursor GPS Tracker: OFF\n") && out.contains(" Warning Polys: OFF\n") && out.contains(" Storm Vectors: OFF\n"));

        out = game.run("click Back to Radar", "render");
        assertTrue(out.contains("[screen] TornadoTrackerScreen"));
        // With Warning Polys and Storm Vectors off the 6-vertex draws are gone, and with Cursor
        // GPS off so is the position readout.
        assertEquals(0, count(out, "draw DEBUG_LINES 6"));
        assertFalse(out.contains("Pos - X"));
    }

    @Test
    void hardClearEmptiesEveryCache() throws Exception {
        Game game = new Game();
        TrackerScreenTest.movingTornado(game);
        game.run("tick 100");
        // Guards against an empty start, so the checks below prove that Hard Clear removed
        // something.
        assertFalse(TornadoTrackerEvent.REF_HISTORY.isEmpty() || TornadoTrackerScreen.TORNADO_LOG.isEmpty());
        String out = game.run("click Settings", "click Hard Clear");
        assertTrue(out.contains("[chat] §a[LWM] Caches cleared!"));
        assertTrue(TornadoTrackerScreen.CHUNK_CACHE.isEmpty() && TornadoTrackerScreen.STORM_TRACKS.isEmpty() && TornadoTrackerScreen.TORNADO_LOG.isEmpty());
        assertTrue(TornadoTrackerEvent.REFLECTIVITY_MAP.isEmpty() && TornadoTrackerEvent.VELOCITY_MAP.isEmpty());
        assertTrue(TornadoTrackerEvent.REF_HISTORY.isEmpty() && TornadoTrackerEvent.VEL_HISTORY.isEmpty());
    }
}
