/*
 * Settings screen whose buttons edit static options on TornadoTrackerScreen and
 * TornadoTrackerEvent directly. Changes reach the radar view and the tick handler at once, and
 * they last only as long as the running game. Each button label is fixed text captured when the
 * button is built, so every toggling action rebuilds the widgets by calling clearWidgets and then
 * init. The hard clear button empties the shared caches and history. The back button returns to
 * the screen that opened this one.
 */
package org.r.lwm;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

class RadarSettingsScreen extends Screen {
    /**
     * The back button restores this screen by passing it to setScreen as given.
     */
    private final Screen parent;

    public RadarSettingsScreen(Screen parent) {
        super(Component.literal("Radar Settings"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // Centers a 250-pixel column. Full-width rows sit 25 pixels apart, and the half-width pair
        // in row four is 120 wide each with a 10-pixel gap.
        int startX = this.width / 2 - 125;
        int startY = 40;

        // Visual Themes
        this.addRenderableWidget(new CleanButton(startX, startY, 250, 20, Component.literal("Reflectivity Theme: " + TornadoTrackerScreen.reflectivityTheme), () -> {
            // Cycles 0, 1, 2, matching the three palettes per kind in ColorTable, which clamps any
            // other index.
            TornadoTrackerScreen.reflectivityTheme = (TornadoTrackerScreen.reflectivityTheme + 1) % 3;
            // Clearing before init matters, because init alone would add a second set of buttons
            // on top of the first.
            this.clearWidgets(); this.init();
        }));
        this.addRenderableWidget(new CleanButton(startX, startY + 25, 250, 20, Component.literal("Velocity Theme: " + TornadoTrackerScreen.velocityTheme), () -> {
            TornadoTrackerScreen.velocityTheme = (TornadoTrackerScreen.velocityTheme + 1) % 3;
            this.clearWidgets(); this.init();
        }));

        // Toggles
        this.addRenderableWidget(new CleanButton(startX, startY + 50, 250, 20, Component.literal("Cursor GPS Tracker: " + (TornadoTrackerScreen.showGPS ? "ON" : "OFF")), () -> {
            TornadoTrackerScreen.showGPS = !TornadoTrackerScreen.showGPS;
            this.clearWidgets(); this.init();
        }));

        this.addRenderableWidget(new CleanButton(startX, startY + 75, 120, 20, Component.literal("Warning Polys: " + (TornadoTrackerScreen.showWarnings ? "ON" : "OFF")), () -> {
            TornadoTrackerScreen.showWarnings = !TornadoTrackerScreen.showWarnings;
            this.clearWidgets(); this.init();
        }));

        this.addRenderableWidget(new CleanButton(startX + 130, startY + 75, 120, 20, Component.literal("Storm Vectors: " + (TornadoTrackerScreen.showVectors ? "ON" : "OFF")), () -> {
            TornadoTrackerScreen.showVectors = !TornadoTrackerScreen.showVectors;
            this.clearWidgets(); this.init();
        }));

        // History Frames
        this.addRenderableWidget(new CleanButton(startX, startY + 100, 250, 20, Component.literal("Saved Playback Sweeps: " + TornadoTrackerEvent.MAX_HISTORY_FRAMES), () -> {
            // Steps 15, 30, 60, 120 and back to 15. Any other value, such as one set elsewhere,
            // resets to 15.
            if (TornadoTrackerEvent.MAX_HISTORY_FRAMES == 15) TornadoTrackerEvent.MAX_HISTORY_FRAMES = 30;
            else if (TornadoTrackerEvent.MAX_HISTORY_FRAMES == 30) TornadoTrackerEvent.MAX_HISTORY_FRAMES = 60;
            else if (TornadoTrackerEvent.MAX_HISTORY_FRAMES == 60) TornadoTrackerEvent.MAX_HISTORY_FRAMES = 120;
            else TornadoTrackerEvent.MAX_HISTORY_FRAMES = 15;
            this.clearWidgets(); this.init();
        }));

        // Hard Clear (Using CleanButton)
        this.addRenderableWidget(new CleanButton(startX, startY + 135, 250, 20, Component.literal("§cHard Clear All Data & Caches"), () -> {
            // Only data is cleared and the radar and station links stay. The tick handler
            // therefore refills the live maps from the linked radar at its next update.
            TornadoTrackerScreen.CHUNK_CACHE.clear();
            TornadoTrackerScreen.STORM_TRACKS.clear();
            TornadoTrackerScreen.TORNADO_LOG.clear();
            if (TornadoTrackerEvent.REFLECTIVITY_MAP != null) TornadoTrackerEvent.REFLECTIVITY_MAP.clear();
            if (TornadoTrackerEvent.VELOCITY_MAP != null) TornadoTrackerEvent.VELOCITY_MAP.clear();
            if (TornadoTrackerEvent.REF_HISTORY != null) TornadoTrackerEvent.REF_HISTORY.clear();
            if (TornadoTrackerEvent.VEL_HISTORY != null) TornadoTrackerEvent.VEL_HISTORY.clear();
            // The chat message is skipped when no player exists. The § code sets the text color.
            if (Minecraft.getInstance().player != null) {
                Minecraft.getInstance().player.displayClientMessage(Component.literal("§a[LWM] Caches cleared!"), false);
            }
        }));

        // Back Button (Using CleanButton)
        this.addRenderableWidget(new CleanButton(startX, this.height - 40, 250, 20, Component.literal("Back to Radar"), () -> Minecraft.getInstance().setScreen(parent)));
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float pt) {
        // The base render draws the background first and then the widgets, so the title goes on
        // top after it.
        super.render(g, mouseX, mouseY, pt);
        // Drawn at y 20, above the first button row at y 40. The §e code makes the title yellow.
        g.drawCenteredString(this.font, "§eRadar Settings & Controls", this.width / 2, 20, 0xFFFFFF);
    }
}
