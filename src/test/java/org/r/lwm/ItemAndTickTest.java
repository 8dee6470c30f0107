/*
 * Drives the client through text commands and checks the item and tick handler by
 * TornadoTrackerEvent's static fields and by printed lines: sneak-using links a radar or station,
 * using in the air opens the tracker, and ticks copy the radar's sweep, keep a capped history and
 * read the station's outlook.
 */
package org.r.lwm;

import static org.junit.jupiter.api.Assertions.*;
import static org.r.lwm.TornadoTrackerEvent.*;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import org.junit.jupiter.api.Test;
import standin.ModLoader;

/** Jobs 1 to 7: loading, linking, opening the tracker, and what the tick handler keeps. */
class ItemAndTickTest {
    @Test
    void modLoadsItsItemAndClientTicksReachTheHandler() throws Exception {
        assertInstanceOf(WeatherRadarItem.class, ModLoader.load().get(ResourceLocation.fromNamespaceAndPath("lwm", "weather_radar")));
        Game game = new Game();
        game.run("radar 0 64 0", "sneakuse 0 64 0", "cell 0 0 0.5");
        // The tick event is posted straight to the NeoForge bus, not through the tick command, so
        // the handler is reached by its own subscription.
        for (int i = 0; i < 5; i++) NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(Minecraft.getInstance().level));
        assertTrue(REFLECTIVITY_MAP.containsValue(0.5f));
    }

    @Test
    void sneakUseLinksARadarAndPassesOnOtherBlocks() throws Exception {
        Game game = new Game();
        // No radar stands at 3 63 3, so the use passes and nothing is linked.
        String out = game.run("radar 0 64 0", "sneakuse 3 63 3");
        assertTrue(out.contains("-> PASS"));
        assertNull(LINKED_RADAR);
        out = game.run("sneakuse 0 64 0");
        assertEquals(new BlockPos(0, 64, 0), LINKED_RADAR);
        assertTrue(out.contains("[sound] minecraft:entity.experience_orb.pickup volume 0.5 pitch 1.0"));
        assertTrue(out.contains("[action bar] §a[LWM] Linked to Radar Block!\n-> SUCCESS"));
        assertFalse(out.contains("[screen]"));
    }

    @Test
    void sneakUseLinksAStation() throws Exception {
        String out = new Game().run("station 5 64 5", "sneakuse 5 64 5");
        assertEquals(new BlockPos(5, 64, 5), LINKED_STATION);
        assertTrue(out.contains("[action bar] §b[LWM] Linked to Weather Station!"));
    }

    @Test
    void useInTheAirOpensTheTrackerAndWarnsWithoutARadar() throws Exception {
        Game game = new Game();
        String out = game.run("use", "render");
        // The screen opens before the warning appears, and the render then flags the missing
        // signal.
        assertTrue(out.contains("[screen] TornadoTrackerScreen\n[action bar] §c[LWM] Warning: No Radar linked."));
        assertTrue(out.contains("§cNO RADAR SIGNAL"));
        assertFalse(game.run("radar 0 64 0", "sneakuse 0 64 0", "use").contains("Warning"));
    }

    @Test
    void radarIsPolledEveryFiveTicksAndDroppedWhenRemoved() throws Exception {
        Game game = new Game();
        game.run("resolution 32", "radar 0 64 0", "sneakuse 0 64 0", "cell 0 0 0.5 3");
        // The tick counter's phase is unknown at the start, so single ticks run until the first
        // poll fills the map; the loop therefore stops exactly on a poll tick.
        for (int i = 0; i < 5 && REFLECTIVITY_MAP.isEmpty(); i++) game.run("tick 1");
        assertTrue(VELOCITY_MAP.containsValue(3f));
        assertEquals(32, RADAR_RESOLUTION);
        assertEquals(2048f, RADAR_SIM_SIZE);

        // From that poll tick, 4 ticks fall one short of the next poll, so the new 0.6 cell is
        // only read on the fifth.
        game.run("radar 0 64 0 upgraded", "cell 1 0 0.6", "tick 4");
        assertFalse(REFLECTIVITY_MAP.containsValue(0.6f));
        game.run("tick 1");
        assertTrue(REFLECTIVITY_MAP.containsValue(0.6f));
        assertEquals(8192f, RADAR_SIM_SIZE);

        // After 100 more ticks the count sits on a poll tick again; the removal is noticed on the
        // very next tick, which is not a poll tick, and that clears the link and all four maps.
        game.run("tick 100", "remove 0 64 0", "tick 1");
        assertNull(LINKED_RADAR);
        assertTrue(REFLECTIVITY_MAP.isEmpty() && VELOCITY_MAP.isEmpty() && REF_HISTORY.isEmpty() && VEL_HISTORY.isEmpty());
    }

    @Test
    void historyIsTakenEveryHundredTicksWithReflectivityAndCapped() throws Exception {
        Game game = new Game();
        game.run("radar 0 64 0", "sneakuse 0 64 0", "tick 100");
        assertTrue(REF_HISTORY.isEmpty());
        game.run("cell 0 0 0.5");
        for (int i = 0; i < 100 && REF_HISTORY.isEmpty(); i++) game.run("tick 1");
        // Frames are 100 ticks apart: 99 more give none and the 100th gives the second; 1400 more
        // would make 16, but the count stops at 15.
        game.run("tick 99");
        assertEquals(1, REF_HISTORY.size());
        game.run("tick 1");
        assertEquals(2, REF_HISTORY.size());
        game.run("tick 1400");
        assertEquals(15, REF_HISTORY.size());
        assertEquals(15, VEL_HISTORY.size());
    }

    @Test
    void stationGivesTheDaysOutlookUntilRemoved() throws Exception {
        Game game = new Game();
        game.run("station 5 64 5", "sneakuse 5 64 5");
        float[] risks = {0, 0.15f, 0.3f, 0.4f, 0.6f, 0.7f, 0.9f};
        String[] outlooks = {"NONE", "TSTM", "MRGL", "SLGT", "ENH", "MDT", "HIGH"};
        int[] colours = {0x88CC88, 0x88CC88, 0x00FF00, 0xFFFF00, 0xFFA500, 0xFF0000, 0xFF00FF};
        for (int i = 0; i < risks.length; i++) {
            // Each check expects a station read within the 100 ticks after the risk change.
            game.run("risk " + risks[i], "tick 100");
            assertEquals(outlooks[i], CURRENT_SPC_OUTLOOK);
            assertEquals(colours[i], CURRENT_SPC_COLOR, outlooks[i]);
        }
        // The outlook last read, HIGH, shows in the tracker's text once a radar is linked and the
        // screen drawn.
        assertTrue(game.run("radar 0 64 0", "sneakuse 0 64 0", "use", "render").contains(" #00FF00FF SPC Outlook: HIGH\n"));

        game.run("remove 5 64 5", "tick 1");
        assertEquals("NO SIGNAL", CURRENT_SPC_OUTLOOK);
        assertEquals(0xAAAAAA, CURRENT_SPC_COLOR);
    }
}
