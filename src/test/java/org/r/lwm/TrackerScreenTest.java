/*
 * Builds scenes of radar cells by text command, lets the tick handler poll them, renders the
 * tracker and reads the recorded draw calls, text lines, static state and map pixels. The helpers
 * couplet, show and movingTornado are shared with SettingsScreenTest, and the tests use draw
 * counts and labels to pin which layers and markers appear, where detection thresholds lie, and
 * how playback, map movement and overlay buttons behave.
 */
package org.r.lwm;

import static org.junit.jupiter.api.Assertions.*;
import static org.r.lwm.Game.count;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.platform.NativeImage;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.Test;

/** Jobs 8 to 16: what the tracker screen draws from the radar's data, and its controls. */
class TrackerScreenTest {
    /** A rotation couplet on row 0 of the grid: -20 and +20 m/s either side of a centre at GX. */
    static String[] couplet(int gx, float centreVelocity, float ref) {
        // The neighbours hold -20 and +20, a 40 m/s shear across the centre; the centre's own
        // velocity is set apart, so the rating test can raise the strongest wind without touching
        // the neighbours.
        return new String[]{"cell " + (gx - 1) + " 0 " + ref + " -20", "cell " + gx + " 0 " + ref + " " + centreVelocity, "cell " + (gx + 1) + " 0 " + ref + " 20"};
    }

    /** Links a radar, opens the tracker, and draws the given cells once. */
    static String show(Game game, String... cells) {
        game.run("radar 0 64 0", "sneakuse 0 64 0", "use");
        game.run(cells);
        // Five ticks always include one poll, since the handler reads the radar every fifth tick.
        return game.run("tick 5", "render");
    }

    /** A tornadic couplet with hail, drawn, then moved two cells (64 blocks) east and drawn again. */
    static String movingTornado(Game game) {
        show(game, couplet(0, 0, 0.9f));
        // Clearing cells -1 and 0 leaves cell 1 at +20, but couplet(2) rewrites it to -20 as its
        // left side, so the whole couplet now centres on cell 2.
        game.run("cell -1 0 0 0", "cell 0 0 0 0");
        game.run(couplet(2, 0, 0.9f));
        return game.run("tick 5", "render");
    }

    /**
     * The first recorded draw call, or an empty string if there was none; when any cell reaches 5
     * dBZ this is the radar layer.
     */
    static String firstDraw(String out) { return out.lines().filter(l -> l.startsWith("draw ")).findFirst().orElse(""); }

    @Test
    void terrainAroundTheRadarIsCachedAndDrawnIntoTheMap() throws Exception {
        Game game = new Game();
        game.run("radar 0 64 0", "sneakuse 0 64 0", "use", "tick 1");
        // The first tick caches 64 chunks, and ten ticks later the whole 25 by 25 square of 625 is
        // cached, so caching is spread over ticks.
        assertEquals(64, TornadoTrackerScreen.CHUNK_CACHE.size());
        game.run("tick 10");
        assertEquals(25 * 25, TornadoTrackerScreen.CHUNK_CACHE.size());

        String out = game.run("render", "render", "render", "render", "render", "render");
        // The blit line names the map texture as minecraft:path, and substring(10) drops the ten
        // characters of "minecraft:" to get the path.
        String map = out.lines().filter(l -> l.startsWith("blit minecraft:")).findFirst().orElseThrow().split(" ")[1];
        NativeImage pixels = Minecraft.getInstance().getTextureManager().getTexture(ResourceLocation.fromNamespaceAndPath("minecraft", map.substring(10))).getPixels();
        assertEquals(0xFF292929, pixels.getPixelRGBA(128, 128));
        assertEquals(0xFF0E2C1F, pixels.getPixelRGBA(130, 128));
        assertEquals(0xFF101010, pixels.getPixelRGBA(0, 0));
    }

    @Test
    void reflectivityDrawsOneQuadPerCellFromFiveDbz() throws Exception {
        Game game = new Game();
        String out = show(game, "cell 0 0 0.06");
        // 0.06 is below 5 dBZ, so no quad is drawn and the first call is a 3-vertex triangle draw;
        // adding 0.07 and 0.5 gives two quads, 8 vertices, with the 0.06 cell still skipped.
        assertEquals("draw TRIANGLES 3", firstDraw(out));
        out = game.run("cell 2 0 0.07", "cell 4 0 0.5", "tick 5", "render");
        assertEquals("draw QUADS 8", firstDraw(out));
        assertTrue(out.contains(" §eREFLECTIVITY (dBZ)\n"));
    }

    @Test
    void velocityModesFadeWeakEchoesAndCycleBackToReflectivity() throws Exception {
        Game game = new Game();
        String out = show(game, "cell 0 0 0.5 10", "cell 2 0 0.07 10", "cell 4 0 0.5", "cell 6 0 0.055 10");
        // Reflectivity draws 12 vertices, three cells, because 0.055 is below 5 dBZ; the velocity
        // layer then draws only two cells.
        assertEquals("draw QUADS 12", firstDraw(out));
        // Key code 86 is GLFW's V key; it switches to VEL just as the Mode button does, and the
        // button then goes on to SRV and back to REFL.
        out = game.run("key 86", "render");
        assertEquals("draw QUADS 8", firstDraw(out));
        assertTrue(out.contains(" Mode: VEL\n") && out.contains(" §bBASE VELOCITY (m/s)\n"));
        out = game.run("click Mode", "render");
        assertEquals("draw QUADS 8", firstDraw(out));
        assertTrue(out.contains(" Mode: SRV\n") && out.contains(" §dSTORM RELATIVE VELOCITY (m/s)\n"));
        assertTrue(game.run("click Mode", "render").contains(" Mode: REFL\n"));
    }

    @Test
    void tornadoShowsItsBoxMarkersHailBannerConeAndVector() throws Exception {
        String out = movingTornado(new Game());
        assertEquals(1, count(out, "draw DEBUG_LINE_STRIP 5"));
        assertEquals(1, count(out, "draw TRIANGLES 9"));
        assertEquals(2, count(out, "draw DEBUG_LINES 6"));
        assertTrue(out.lines().anyMatch(l -> l.endsWith(" HAIL")));
        assertTrue(out.contains(" ⚠ ACTIVE TORNADO WARNING ⚠\n"));
    }

    @Test
    void cellsTurnMesoTornadicAndHailAtTheirThresholds() throws Exception {
        // ±11.5 m/s marks nothing; ±12.5 at 0.86 is a mesocyclone without hail; ±19.3 at 0.87
        // brings hail; ±19.5 is already a tornado.
        String out = show(new Game(), "cell -1 0 0.9 -11.5", "cell 0 0 0.9 0", "cell 1 0 0.9 11.5");
        assertFalse(out.contains("LINE_STRIP") || out.contains("Severe Weather Log"));
        out = show(new Game(), "cell -1 0 0.86 -12.5", "cell 0 0 0.86 0", "cell 1 0 0.86 12.5");
        assertTrue(out.matches("(?s).*] MESO \\(41mph\\)\n.*") && !out.contains("HAIL"));
        out = show(new Game(), "cell -1 0 0.87 -19.3", "cell 0 0 0.87 0", "cell 1 0 0.87 19.3");
        assertTrue(out.matches("(?s).*] MESO \\(HAIL\\) \\(64mph\\)\n.*") && !out.contains("WARNING"));
        out = show(new Game(), "cell -1 0 0.5 -19.5", "cell 0 0 0.5 0", "cell 1 0 0.5 19.5");
        assertTrue(out.matches("(?s).*] TORNADO EF0 \\(65mph\\)\n.*") && out.contains("ACTIVE TORNADO WARNING"));
    }

    @Test
    void tornadoesAreRatedByTheirStrongestWind() throws Exception {
        // Against ±20 neighbours the centre is the strongest wind; 25.5 still gives EF0 while 25.7
        // gives EF1, so the first step lies between them.
        float[] centre = {25.5f, 25.7f, 33.2f, 40.6f, 49.5f, 59.7f};
        for (int ef = 0; ef <= 5; ef++) {
            String out = show(new Game(), couplet(0, centre[ef], 0.5f));
            assertTrue(out.contains("] TORNADO EF" + ef + " ("), "EF" + ef);
        }
    }

    @Test
    void movingTornadoLeavesARatedTrackAndOneLogEntry() throws Exception {
        String out = movingTornado(new Game());
        assertEquals(1, out.lines().filter(l -> l.matches("text .* \\[\\d\\d:\\d\\d:\\d\\d] TORNADO EF0 \\(HAIL\\) \\(67mph\\)")).count());
        // Two EF0 track labels, one per position, and one 2-vertex line draw, which the Path
        // button turns off.
        assertEquals(2, out.lines().filter(l -> l.endsWith(" EF0")).count());
        assertEquals(1, count(out, "draw DEBUG_LINES 2"));
        // The expected motion fits 0.9 of the starting motion plus 0.1 of the 64-block eastward
        // move: 0.9×2 + 0.1×64 = 8.2 and 0.9×(−2) + 0.1×0 = −1.8.
        assertEquals(8.2f, TornadoTrackerScreen.globalStormMotionX, 1e-4f);
        assertEquals(-1.8f, TornadoTrackerScreen.globalStormMotionZ, 1e-4f);
    }

    @Test
    void logKeepsTheFifteenNewest() throws Exception {
        Game game = new Game();
        game.run("resolution 16");
        List<String> cells = new ArrayList<>();
        // Sixteen rows, z from -8 to 7, each get a ±13 couplet, so sixteen storms are tracked but
        // the log lists only fifteen.
        for (int z = -8; z < 8; z++) cells.addAll(List.of("cell -1 " + z + " 0.5 -13", "cell 0 " + z + " 0.5 0", "cell 1 " + z + " 0.5 13"));
        String out = show(game, cells.toArray(String[]::new));
        assertEquals(16, TornadoTrackerScreen.STORM_TRACKS.size());
        assertEquals(15, out.lines().filter(l -> l.contains("] MESO (43mph)")).count());
    }

    @Test
    void playbackReplaysSavedSweeps() throws Exception {
        Game game = new Game();
        show(game, "cell 0 0 0.5");
        for (int i = 0; i < 200 && TornadoTrackerEvent.REF_HISTORY.size() < 2; i++) game.run("tick 1");
        // The live cell drops below 5 dBZ, so the live view draws no quad while playback replays
        // the saved 0.5 cell as one quad; the frame shown is 1 or 2 of 2, depending on where
        // playback has got to.
        String out = game.run("cell 0 0 0.06", "tick 5", "render");
        assertEquals("draw TRIANGLES 3", firstDraw(out));
        assertTrue(out.contains(" ● LIVE\n"));
        out = game.run("click Playback", "render");
        assertEquals("draw QUADS 4", firstDraw(out));
        assertTrue(out.contains(" Playback: ON\n") && out.matches("(?s).* ● PLAYBACK \\([12]/2\\)\n.*"));
        assertTrue(game.run("click Playback", "render").contains(" ● LIVE\n"));
    }

    @Test
    void playbackNeitherTracksReplayedStormsNorAgesLiveTracks() throws Exception {
        Game game = new Game();
        game.run("radar 0 64 0", "sneakuse 0 64 0");
        game.run(couplet(0, 0, 0.9f));
        for (int i = 0; i < 100 && TornadoTrackerEvent.REF_HISTORY.isEmpty(); i++) game.run("tick 1");
        // The couplet exists only in the saved frame, since it is cleared before the tracker
        // opens, so replaying it must add nothing to the log or tracks.
        game.run("cell -1 0 0 0", "cell 0 0 0 0", "cell 1 0 0 0", "tick 5", "use", "click Playback", "render");
        assertTrue(TornadoTrackerScreen.TORNADO_LOG.isEmpty() && TornadoTrackerScreen.STORM_TRACKS.isEmpty());

        game = new Game();
        show(game, "cell 5 5 0.5");
        for (int i = 0; i < 100 && TornadoTrackerEvent.REF_HISTORY.isEmpty(); i++) game.run("tick 1");
        game.run(couplet(0, 0, 0.9f));
        game.run("tick 5", "render", "click Playback");
        // After 21 renders in playback and a return to live, the tornado logged before playback is
        // still the only entry.
        for (int i = 0; i < 21; i++) game.run("render");
        game.run("click Playback", "render");
        assertEquals(1, TornadoTrackerScreen.TORNADO_LOG.size());
    }

    @Test
    void dragScrollAndRecenterMoveTheMap() throws Exception {
        Game game = new Game();
        show(game);
        // At the start x 330 reads X 200 and x 320 reads 0, so 20 blocks per pixel; a drag of 10
        // moves the reading by 200 blocks, scrolling changes the scale, and Recenter brings back
        // the first reading.
        assertTrue(game.run("render 330 180").contains(" Pos - X: 200, Z: 0\n"));
        assertTrue(game.run("drag 10 0", "render 330 180").contains(" Pos - X: 0, Z: 0\n"));
        assertTrue(game.run("scroll 1", "render 330 180").contains(" Pos - X: -33, Z: 0\n"));
        assertTrue(game.run("scroll 30", "render 330 180").contains(" Pos - X: -199, Z: 0\n"));
        assertTrue(game.run("scroll -50", "render 330 180").contains(" Pos - X: 1800, Z: 0\n"));
        assertTrue(game.run("click Recenter", "render 330 180").contains(" Pos - X: 200, Z: 0\n"));
    }

    @Test
    void rightClickSetsAWaypointAndClearWptsRemovesIt() throws Exception {
        Game game = new Game();
        show(game);
        // Clicking at x 340 puts the waypoint at X 400, 20 blocks per pixel past the 200 read at
        // 330; from the mouse at 320, which reads 0, that is 400 m.
        assertTrue(game.run("rclick 340 180", "render 320 180").contains(" Dist to Wpt: 400m\n"));
        String out = game.run("click Clear Wpts", "render");
        assertTrue(out.contains(" Right-Click to set Waypoint\n") && !out.contains("Dist to Wpt"));
    }

    @Test
    void overlayButtonsFlipTheirLabelsAndOverlays() throws Exception {
        Game game = new Game();
        String on = movingTornado(game);
        String off = game.run("click Rings", "click Grid", "click Path", "click Log", "click Hail", "render");
        for (String label : new String[]{"Rings: OFF", "Grid: ON", "Path: OFF", "Log: OFF", "Hail: OFF"}) assertTrue(off.contains(" " + label + "\n"), label);
        // Together the five clicks remove a 576-vertex line draw, the 2-vertex path draw, the EF0
        // labels, the log and the hail labels, and add a 68-vertex line draw.
        assertEquals(1, count(on, "draw DEBUG_LINES 576"));
        assertEquals(0, count(off, "draw DEBUG_LINES 576"));
        assertEquals(0, count(on, "draw DEBUG_LINES 68"));
        assertEquals(1, count(off, "draw DEBUG_LINES 68"));
        assertEquals(1, count(on, "draw DEBUG_LINES 2"));
        assertEquals(0, count(off, "draw DEBUG_LINES 2"));
        assertTrue(on.lines().anyMatch(l -> l.endsWith(" EF0")) && off.lines().noneMatch(l -> l.endsWith(" EF0")));
        assertTrue(on.contains("Severe Weather Log:") && !off.contains("Severe Weather Log:"));
        assertTrue(on.lines().anyMatch(l -> l.endsWith(" HAIL")) && off.lines().noneMatch(l -> l.endsWith(" HAIL")));
    }
}
