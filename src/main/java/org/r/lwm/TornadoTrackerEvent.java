/*
 * Client tick handler that feeds the radar view from a linked radar block and a linked weather
 * station. Each tick it first drops links whose block no longer matches by class name. Every 5
 * ticks it copies the radar's reflectivity and velocity maps through reflection into static
 * fields. Every 100 ticks it appends copies of them to paired history lists, trimmed to
 * MAX_HISTORY_FRAMES, and recomputes the outlook text and color from soundings at the station. All
 * of this state is public and static: WeatherRadarItem sets the links, and the settings screen
 * changes the cap and clears the data.
 */
package org.r.lwm;

import dev.protomanly.pmweather.event.GameBusEvents;
import dev.protomanly.pmweather.util.Util;
import dev.protomanly.pmweather.weather.Sounding;
import dev.protomanly.pmweather.weather.WeatherHandler;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

@EventBusSubscriber(modid = "lwm", value = {Dist.CLIENT})
public class TornadoTrackerEvent {

    // --- GLOBAL DATA ---
    public static BlockPos LINKED_RADAR = null;
    public static BlockPos LINKED_STATION = null;

    // Replaced by a fresh copy on each radar read rather than filled in place, so a reader holding
    // the old reference keeps the older data. Keys come from the radar unchanged.
    public static Map<Long, Float> REFLECTIVITY_MAP = new HashMap<>();
    public static Map<Long, Float> VELOCITY_MAP = new HashMap<>();

    // The oldest snapshot comes first. Both lists are appended, trimmed and cleared together, so
    // equal indexes hold reflectivity and velocity from the same moment.
    public static final LinkedList<Map<Long, Float>> REF_HISTORY = new LinkedList<>();
    public static final LinkedList<Map<Long, Float>> VEL_HISTORY = new LinkedList<>();

    // Cap on snapshots per history list, changed at runtime by the settings screen.
    public static int MAX_HISTORY_FRAMES = 15;
    public static int RADAR_RESOLUTION = 64;
    // 2048, or 8192 when the radar reports a range upgrade.
    public static float RADAR_SIM_SIZE = 2048.0f;

    // Counts ticks toward the next 5-tick update. historyTimer adds 5 per update, so it reaches
    // 100 after 20 updates.
    private static int updateTimer = 0;
    private static int historyTimer = 0;

    // SPC Status
    public static String CURRENT_SPC_OUTLOOK = "NO SIGNAL";
    public static int CURRENT_SPC_COLOR = 0xAAAAAA;

    @SubscribeEvent
    public static void tick(LevelTickEvent.Post event) {
        // In single player the integrated server's levels post this event too, on the server
        // thread. Only the client's level drives the handler.
        if (!event.getLevel().isClientSide()) return;
        Minecraft mc = Minecraft.getInstance();
        // Returns early when no world or player is loaded, which also holds both timers still.
        if (mc.level == null || mc.player == null) return;

        // --- SAFETY CHECKS ---
        if (LINKED_RADAR != null) {
            BlockEntity be = mc.level.getBlockEntity(LINKED_RADAR);
            // The class name is the only test. Removing the block, or a block entity without Radar
            // in its class name, unlinks the radar and drops its data and history.
            if (be == null || !be.getClass().getName().contains("Radar")) {
                LINKED_RADAR = null;
                REFLECTIVITY_MAP.clear();
                VELOCITY_MAP.clear();
                REF_HISTORY.clear();
                VEL_HISTORY.clear();
            }
        }

        if (LINKED_STATION != null) {
            Block stationBlock = mc.level.getBlockState(LINKED_STATION).getBlock();
            // A block whose class name lacks MetarBlock unlinks the station and resets the outlook
            // to its no-signal gray.
            if (!stationBlock.getClass().getName().contains("MetarBlock")) {
                LINKED_STATION = null;
                CURRENT_SPC_OUTLOOK = "NO SIGNAL";
                CURRENT_SPC_COLOR = 0xAAAAAA;
            }
        }

        // --- UPDATE LOOP ---
        updateTimer++;
        if (updateTimer >= 5) {
            updateTimer = 0;

            // A. Update Radar Data
            if (LINKED_RADAR != null) {
                BlockEntity be = mc.level.getBlockEntity(LINKED_RADAR);
                if (be != null) {
                    try {
                        // Read the radar's public maps via reflection
                        Field fRef = be.getClass().getField("reflectivityMap");
                        Map<Long, Float> rawRef = (Map<Long, Float>) fRef.get(be);
                        // A null map keeps the previous copy rather than clearing it.
                        if (rawRef != null) REFLECTIVITY_MAP = new HashMap<>(rawRef);

                        Field fVel = be.getClass().getField("velocityMap");
                        Map<Long, Float> rawVel = (Map<Long, Float>) fVel.get(be);
                        if (rawVel != null) VELOCITY_MAP = new HashMap<>(rawVel);

                        // Resolution Settings
                        try {
                            Class<?> cfgClass = Class.forName("dev.protomanly.pmweather.config.ClientConfig");
                            // getInt(null) reads a static field. Any failure, such as the config
                            // class being absent, falls back to 64.
                            RADAR_RESOLUTION = cfgClass.getField("radarResolution").getInt(null);
                        } catch (Exception ignored) {
                            RADAR_RESOLUTION = 64;
                        }

                        boolean hasUpgrade = false;
                        try {
                            hasUpgrade = be.getClass().getField("hasRangeUpgrade").getBoolean(be);
                        } catch (Exception ignored) {}
                        RADAR_SIM_SIZE = hasUpgrade ? 8192.0f : 2048.0f;

                    } catch (Exception e) { /* Ignore silently */ }
                }
            }

            // B. Update History Buffer (Every 100 ticks / 5 seconds)
            historyTimer += 5;
            if (historyTimer >= 100) {
                historyTimer = 0;

                // Store Reflectivity Snapshot
                if (!REFLECTIVITY_MAP.isEmpty()) {
                    // Snapshots are taken only while reflectivity data exists. The velocity map is
                    // copied alongside even when empty, which keeps the two lists the same length.
                    REF_HISTORY.addLast(new HashMap<>(REFLECTIVITY_MAP));
                    VEL_HISTORY.addLast(new HashMap<>(VELOCITY_MAP));

                    // Every frame past the cap is removed, so a lowered cap applies at the next
                    // snapshot.
                    while (REF_HISTORY.size() > MAX_HISTORY_FRAMES) {
                        REF_HISTORY.removeFirst();
                        VEL_HISTORY.removeFirst();
                    }
                }

                // C. Live SPC Outlook Generation
                if (LINKED_STATION != null) {
                    try {
                        // Weather handler for the current dimension
                        WeatherHandler wm = (WeatherHandler) GameBusEvents.MANAGERS.get(mc.level.dimension());

                        // Without a handler for this dimension, the outlook keeps its previous
                        // value.
                        if (wm != null) {
                            float maxRisk = 0;

                            // Generate sounding using Station coords
                            // i = time of day.
                            for (int i = 0; i < 24000; i += 200) {
                                // Samples 120 soundings, with i running from 0 to 23800 in steps
                                // of 200, and keeps the highest risk. The constant arguments are
                                // passed through unchanged.
                                Sounding s = new Sounding(wm, LINKED_STATION.getCenter(), mc.level, 250, 16000, i);
                                float r = s.getRisk(i);
                                if (r > maxRisk) maxRisk = r;
                            }

                            // Map Risk to String using PMWeather's utility
                            String liveRiskString = Util.riskToString(maxRisk).toUpperCase();

                            // Update our global SPC data
                            setSPC(liveRiskString);
                        }
                    } catch (Exception e) {
                        // Any exception from the weather calls shows no signal until the next
                        // successful run 100 ticks later.
                        CURRENT_SPC_OUTLOOK = "NO SIGNAL";
                        CURRENT_SPC_COLOR = 0xAAAAAA;
                    }
                }
            }
        }
    }

    private static void setSPC(String spcData) {
        // Tests run in order and the first match wins, so a string holding several tags takes the
        // color of the earliest one. A string with none of the tags gets white.
        CURRENT_SPC_OUTLOOK = spcData;
        // Simple color mapping based on parsed string
        if (CURRENT_SPC_OUTLOOK.contains("TSTM") || CURRENT_SPC_OUTLOOK.contains("NONE")) CURRENT_SPC_COLOR = 0x88CC88;
        else if (CURRENT_SPC_OUTLOOK.contains("MRGL")) CURRENT_SPC_COLOR = 0x00FF00;
        else if (CURRENT_SPC_OUTLOOK.contains("SLGT")) CURRENT_SPC_COLOR = 0xFFFF00;
        else if (CURRENT_SPC_OUTLOOK.contains("ENH")) CURRENT_SPC_COLOR = 0xFFA500;
        else if (CURRENT_SPC_OUTLOOK.contains("MDT")) CURRENT_SPC_COLOR = 0xFF0000;
        else if (CURRENT_SPC_OUTLOOK.contains("HIGH")) CURRENT_SPC_COLOR = 0xFF00FF;
        else CURRENT_SPC_COLOR = 0xFFFFFF;
    }
}
