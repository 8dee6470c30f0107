/*
 * Draws a client-side weather radar screen centred on the block in
 * TornadoTrackerEvent.LINKED_RADAR. tick caches darkened terrain map colours per chunk,
 * updateMapTexture paints them into a 256-pixel backdrop, and render lays reflectivity or velocity
 * squares from TornadoTrackerEvent's maps over it. While drawing squares, render groups
 * strong-wind or high-shear grid points into StormCell boxes, matches them frame to frame against
 * the static STORM_TRACKS list, and records new ones in TORNADO_LOG. The GL pose, the text labels,
 * the backdrop and the mouse handlers share pan and zoom through one mapping, screen = centre +
 * (world + pan) * zoom, or its inverse. The static lists, motion estimate and settings persist
 * across screen instances; pan, zoom, mode and waypoint belong to one instance.
 */
package org.r.lwm;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.Heightmap;

import org.joml.Matrix4f;

public class TornadoTrackerScreen extends Screen {

    /**
     * Terrain colours keyed by ChunkPos.asLong, with 256 packed pixels per chunk in the order x +
     * z * 16. Because the map is static, chunks cached by one screen instance are reused when the
     * screen is opened again.
     */
    public static final Map<Long, int[]> CHUNK_CACHE = new HashMap<>();
    /**
     * Tracks persist across frames and screen instances; render appends to them, matches cells
     * against them and ages them.
     */
    public static final List<StormTrack> STORM_TRACKS = new ArrayList<>();
    /**
     * Newest-first log: render adds at the head and trims it to 15 entries. The entries are the
     * same objects held by StormTrack.logEntry, so later updates to a track show up here.
     */
    public static final LinkedList<TornadoLogEntry> TORNADO_LOG = new LinkedList<>();

    /**
     * Estimated storm displacement per track point in world units. render smooths it whenever a
     * matched track gains a point, and subtracts it along the radial from the radar in
     * storm-relative mode.
     */
    public static float globalStormMotionX = 2.0f;
    public static float globalStormMotionZ = -2.0f;

    // Global Themes
    public static int reflectivityTheme = 0;
    public static int velocityTheme = 0;

    // --- SETTINGS ---
    public static boolean showPath = true;
    public static boolean showLog = true;
    public static boolean showSPC = true;
    public static boolean showRings = true;
    public static boolean showGrid = false;
    public static boolean showGPS = true;
    public static boolean showHail = true;
    public static boolean showWarnings = true;
    public static boolean showVectors = true;

    private int radarMode = 0; // 0 = Reflectivity, 1 = Base Velocity, 2 = Storm-Relative Velocity
    private boolean hasWaypoint = false;
    /**
     * Waypoint in radar-relative world units, the same space as the radar overlay rather than
     * absolute coordinates; meaningful only while hasWaypoint is set.
     */
    private float wayX = 0, wayZ = 0;
    private boolean isPlayingBack = false;
    /**
     * Index into the copied history, recomputed from the clock on each playback frame and kept for
     * the status text.
     */
    private int playbackFrame = 0;
    private int maxPlaybackFrames = 0;

    /**
     * panX and panY are world-unit offsets added before scaling; zoom is screen pixels per world
     * unit, so the default 0.05 makes one pixel cover 20 units.
     */
    private double panX = 0, panY = 0, zoom = 0.05;
    private DynamicTexture mapTex;
    private ResourceLocation mapRes;
    /**
     * Frame counter that limits backdrop repaints to every sixth rendered frame.
     */
    private int mapUpdateTimer = 0;

    /**
     * Counts wrap-arounds of the four-second sweep, found when sweepProgress drops below the
     * previous frame's value.
     */
    private int scansCompleted = 0;
    private float lastSweepProgress = 0.0f;

    public TornadoTrackerScreen() {
        super(Component.literal("Weather Radar"));
        // Creates the 256 by 256 backdrop texture and registers it so render can blit it by
        // ResourceLocation. Its size matches the 256-pixel loops in updateMapTexture and the blit
        // size.
        mapTex = new DynamicTexture(256, 256, false);
        mapRes = Minecraft.getInstance().getTextureManager().register("radar_map", mapTex);
    }

    /**
     * Replaces the current screen with a fresh instance, which resets per-instance pan, zoom, mode
     * and waypoint but keeps the static state.
     */
    public static void open(Player p) { Minecraft.getInstance().setScreen(new TornadoTrackerScreen()); }

    @Override
    protected void init() {
        super.init();
        // Each toggle runs init again to refresh its label, so the old widgets are cleared first
        // or the buttons would stack.
        this.clearWidgets();
        int startX = 10;
        int btnW = 90;
        // Two rows sit 45 and 23 pixels above the bottom edge; column k starts at 10 + 94k.
        int row1 = this.height - 45;
        int row2 = this.height - 23;
        int gap = 4;

        String modeText = (radarMode == 0) ? "REFL" : (radarMode == 1) ? "VEL" : "SRV";
        // The mode label is built only when init runs, which is why this button and keyPressed
        // both call init after cycling the mode.
        this.addRenderableWidget(new CleanButton(startX, row1, btnW, 20, Component.literal("Mode: " + modeText), () -> { radarMode = (radarMode + 1) % 3; init(); }));
        this.addRenderableWidget(new CleanButton(startX + (btnW + gap) * 1, row1, btnW, 20, Component.literal("Playback: " + (isPlayingBack ? "ON" : "OFF")), () -> { isPlayingBack = !isPlayingBack; init(); }));
        this.addRenderableWidget(new CleanButton(startX + (btnW + gap) * 2, row1, btnW, 20, Component.literal("Rings: " + (showRings ? "ON" : "OFF")), () -> { showRings = !showRings; init(); }));
        this.addRenderableWidget(new CleanButton(startX + (btnW + gap) * 3, row1, btnW, 20, Component.literal("Grid: " + (showGrid ? "ON" : "OFF")), () -> { showGrid = !showGrid; init(); }));
        this.addRenderableWidget(new CleanButton(startX + (btnW + gap) * 4, row1, btnW, 20, Component.literal("Path: " + (showPath ? "ON" : "OFF")), () -> { showPath = !showPath; init(); }));

        this.addRenderableWidget(new CleanButton(startX, row2, btnW, 20, Component.literal("Settings"), () -> { Minecraft.getInstance().setScreen(new RadarSettingsScreen(this)); }));
        // Recenter keeps its label, so it does not rebuild widgets; it restores the constructor's
        // pan and zoom.
        this.addRenderableWidget(new CleanButton(startX + (btnW + gap) * 1, row2, btnW, 20, Component.literal("Recenter"), () -> { panX = 0; panY = 0; zoom = 0.05; }));
        this.addRenderableWidget(new CleanButton(startX + (btnW + gap) * 2, row2, btnW, 20, Component.literal("Log: " + (showLog ? "ON" : "OFF")), () -> { showLog = !showLog; init(); }));
        this.addRenderableWidget(new CleanButton(startX + (btnW + gap) * 3, row2, btnW, 20, Component.literal("Hail: " + (showHail ? "ON" : "OFF")), () -> { showHail = !showHail; init(); }));
        this.addRenderableWidget(new CleanButton(startX + (btnW + gap) * 4, row2, btnW, 20, Component.literal("Clear Wpts"), () -> hasWaypoint = false));
    }

    @Override
    public void tick() {
        super.tick();
        Minecraft mc = Minecraft.getInstance();
        // Without a world or a linked radar there is nothing to cache.
        if (mc.level == null || TornadoTrackerEvent.LINKED_RADAR == null) return;

        BlockPos center = TornadoTrackerEvent.LINKED_RADAR;
        // Shifting by 4 turns block coordinates into chunk coordinates, rounding toward negative
        // infinity: -1 becomes chunk -1 and 37 becomes chunk 2.
        int rCX = center.getX() >> 4;
        int rCZ = center.getZ() >> 4;
        int loaded = 0;

        // Scans a 65 by 65 chunk square around the radar's chunk, reaching 32 chunks (512 blocks)
        // out each way.
        for (int cx = rCX - 32; cx <= rCX + 32; cx++) {
            for (int cz = rCZ - 32; cz <= rCZ + 32; cz++) {
                // At most 64 new chunks are cached per tick. The next tick starts again from the
                // corner and skips cached keys, so the square fills in over several ticks.
                if (loaded >= 64) return;

                long key = ChunkPos.asLong(cx, cz);
                if (CHUNK_CACHE.containsKey(key)) continue;

                // Only chunks the client has loaded are sampled. No key is stored for a missing
                // chunk, so it is tried again on later ticks.
                if (mc.level.getChunkSource().hasChunk(cx, cz)) {
                    int[] colors = new int[256];
                    for (int i = 0; i < 256; i++) {
                        // Index i walks the chunk's columns with x = i % 16 and z = i / 16, so i =
                        // 35 is x 3, z 2; updateMapTexture reads the array back in the same
                        // layout.
                        int bx = (cx << 4) + (i % 16);
                        int bz = (cz << 4) + (i / 16);
                        BlockPos pos = new BlockPos(bx, 0, bz);
                        // The MOTION_BLOCKING heightmap position is the space above the top
                        // blocking block, so below() is the surface block whose map colour is
                        // used.
                        BlockPos top = mc.level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING, pos);
                        int col = mc.level.getBlockState(top.below()).getMapColor(mc.level, top.below()).col;
                        // Each channel is cut to a quarter so the terrain stays dim under the
                        // radar; 200 becomes 50.
                        int r = (int)(((col >> 16) & 0xFF) * 0.25f);
                        int g = (int)(((col >> 8) & 0xFF) * 0.25f);
                        int b = (int)((col & 0xFF) * 0.25f);
                        // Packed with alpha in the highest byte, then blue, green and red.
                        // updateMapTexture passes this value unchanged to setPixelRGBA.
                        colors[i] = (255 << 24) | (b << 16) | (g << 8) | r;
                    }
                    CHUNK_CACHE.put(key, colors);
                    loaded++;
                }
            }
        }
    }

    /**
     * Maps each texture pixel back to a world block: the pixel's offset from 128 divided by zoom,
     * plus the view centre, minus the pan. This inverts the overlay's centre + (p + pan) * zoom
     * mapping, so the backdrop lines up with the radar squares. With zoom 0.05 and no pan, pixel x
     * 0 lands at radar X - 2560.
     */
    private void updateMapTexture(double viewX, double viewZ) {
        NativeImage pixels = mapTex.getPixels();
        if (pixels == null) return;
        for (int x = 0; x < 256; x++) {
            for (int z = 0; z < 256; z++) {
                int wx = (int)(viewX + ((x - 128) / zoom) - panX);
                int wz = (int)(viewZ + ((z - 128) / zoom) - panY);
                // & 15 gives the in-chunk offset for negative coordinates too: -1 becomes 15
                // within chunk -1. Chunks not cached yet get the same dark grey as the screen
                // background.
                int[] c = CHUNK_CACHE.get(ChunkPos.asLong(wx >> 4, wz >> 4));
                pixels.setPixelRGBA(x, z, c != null ? c[(wx & 15) + (wz & 15) * 16] : 0xFF101010);
            }
        }
        // Sends the edited pixels to the GPU; without this the blit would keep showing the
        // previous image.
        mapTex.upload();
    }

    /**
     * Left empty because render first fills the whole screen with its own opaque colour.
     */
    @Override public void renderBackground(GuiGraphics g, int mx, int my, float pt) {}

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float pt) {
        int cx = width / 2;
        int cy = height / 2;
        int size = 256;
        int x0 = cx - size / 2;
        int y0 = cy - size / 2;

        g.fill(0, 0, width, height, 0xFF101010);

        long systemTime = Util.getMillis();
        // animTime repeats every second, so pulse = |sin(pi * t)| rises from 0 to 1 and falls back
        // once per second; it drives the blinking elements.
        float animTime = (systemTime % 1000L) / 1000.0f;
        float pulse = (float)Math.abs(Math.sin(animTime * Math.PI));

        // Fixed Cadence: Sweep takes 4 seconds to do one 360 spin
        float sweepProgress = (systemTime % 4000L) / 4000.0f;

        // Without a linked radar, only the message and the widgets are drawn. The scan counter,
        // backdrop and tracks are left untouched.
        if (TornadoTrackerEvent.LINKED_RADAR == null) {
            // The pulse keeps alpha between 155 and 255.
            int alpha = (int)(155 + 100 * pulse);
            g.drawCenteredString(font, "§cNO RADAR SIGNAL", cx, cy, (alpha << 24) | 0xFF0000);
            super.render(g, mouseX, mouseY, pt);
            return;
        }

        // Progress of 0.98 on one frame and 0.01 on the next counts one finished scan.
        if (sweepProgress < lastSweepProgress) scansCompleted++;
        lastSweepProgress = sweepProgress;

        if (++mapUpdateTimer > 5) {
            updateMapTexture(TornadoTrackerEvent.LINKED_RADAR.getX(), TornadoTrackerEvent.LINKED_RADAR.getZ());
            mapUpdateTimer = 0;
        }

        // The backdrop is blitted at its natural 256-pixel size, centred and outside the pose's
        // scale, because updateMapTexture already applies zoom and pan.
        g.blit(mapRes, x0, y0, 0, 0, size, size);

        Map<Long, Float> activeRefMap = TornadoTrackerEvent.REFLECTIVITY_MAP;
        Map<Long, Float> activeVelMap = TornadoTrackerEvent.VELOCITY_MAP;

        // The history lists are copied into locals so this frame indexes a stable list. If copying
        // throws, the frame continues with whatever was copied; empty lists leave the live maps in
        // use.
        List<Map<Long, Float>> safeRefHistory = new ArrayList<>();
        List<Map<Long, Float>> safeVelHistory = new ArrayList<>();
        try {
            if (TornadoTrackerEvent.REF_HISTORY != null) safeRefHistory.addAll(TornadoTrackerEvent.REF_HISTORY);
            if (TornadoTrackerEvent.VEL_HISTORY != null) safeVelHistory.addAll(TornadoTrackerEvent.VEL_HISTORY);
        } catch (Exception e) {}

        if (isPlayingBack && !safeRefHistory.isEmpty()) {
            maxPlaybackFrames = safeRefHistory.size();
            // Each history frame shows for 800 ms, chosen from the clock rather than stepped, so 5
            // frames loop every 4 seconds.
            playbackFrame = (int)((systemTime / 800L) % maxPlaybackFrames);
            activeRefMap = safeRefHistory.get(playbackFrame);

            // When the velocity history is shorter, the replayed reflectivity is paired with live
            // velocity.
            if (playbackFrame < safeVelHistory.size()) activeVelMap = safeVelHistory.get(playbackFrame);
        }

        // Translating to the screen centre, scaling, then translating by pan makes a
        // radar-relative point p draw at centre + (p + pan) * zoom. The text labels and mouse
        // handlers repeat this formula by hand.
        g.pose().pushPose();
        g.pose().translate(cx, cy, 0);
        g.pose().scale((float)zoom, (float)zoom, 1.0f);
        g.pose().translate(panX, panY, 0);

        RenderSystem.enableBlend();
        RenderSystem.setShader(GameRenderer::getPositionColorShader);

        // A missing or empty reflectivity map skips everything in the block below: squares,
        // tracking, paths, rings, grid and markers.
        boolean canDrawRadar = (activeRefMap != null && !activeRefMap.isEmpty());
        boolean isVelocityMode = (radarMode == 1 || radarMode == 2);
        boolean activeTornadoDetected = false;
        List<StormCell> activeCells = new ArrayList<>();

        if (canDrawRadar) {
            Tesselator tess = Tesselator.getInstance();
            BufferBuilder buffer = tess.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);
            Matrix4f matrix = g.pose().last().pose();
            // The grid has 2 * res + 1 squares per side, centred on the radar, each step world
            // units wide; grid is the row stride used in the square ids.
            int res = TornadoTrackerEvent.RADAR_RESOLUTION;
            float step = TornadoTrackerEvent.RADAR_SIM_SIZE / res;
            int grid = res * 2 + 1;

            for (int x = -res; x <= res; x++) {
                for (int z = -res; z <= res; z++) {
                    // Ids are column + row * grid, with both shifted by res + 1. With res 2 and
                    // grid 5, square x -2, z -2 is 6 and x 2, z -2 is 10, so id - 1 and id + 1 are
                    // x neighbours only away from the edge columns.
                    long id = (long) (x + res + 1) + ((long)(z + res + 1) * grid);
                    Float ref = activeRefMap.get(id);

                    if (ref != null) {
                        Float vel = activeVelMap != null ? activeVelMap.get(id) : null;

                        float px = x * step;
                        float pz = z * step;

                        // Edge columns are left out because id ± 1 there would read the end of the
                        // neighbouring row.
                        if (vel != null && x > -res && x < res) {
                            Float lV = activeVelMap.get(id - 1);
                            Float rV = activeVelMap.get(id + 1);
                            // 2.23694 converts m/s to mph, and the result is then multiplied by
                            // 1.5: 20 m/s gives about 67 mph, above the 58 mph cut.
                            float rawWindMph = (Math.abs(vel) * 2.23694f) * 1.5f;
                            float shearWindMph = 0;
                            if (lV != null && rV != null) {
                                // Shear is half the gap between the left and right neighbours: 15
                                // and -15 give 15 m/s, about 50 mph, which StormCell.add counts as
                                // mesocyclone shear.
                                float shearWindMs = Math.abs(lV - rV) / 2.0f;
                                shearWindMph = (shearWindMs * 2.23694f) * 1.5f;
                            }

                            // Shear signature filter to skip single-cell noise
                            if ((rawWindMph > 58.0f || shearWindMph > 40.0f) && ref > 0.4f) {
                                // Each qualifying point joins the nearest cell whose current box
                                // centre is within 60 units, or else starts a new cell. Centres
                                // move as points are added, so the grouping depends on the
                                // x-then-z scan order.
                                float recordedWind = Math.max(rawWindMph, shearWindMph);
                                StormCell closest = null;
                                float minDist = Float.MAX_VALUE;
                                for (StormCell cell : activeCells) {
                                    float dist = getDistance(cell.getCenterX(), cell.getCenterZ(), px, pz);
                                    if (dist < 60.0f && dist < minDist) { minDist = dist; closest = cell; }
                                }
                                if (closest != null) closest.add(px, pz, recordedWind, shearWindMph, ref);
                                else {
                                    StormCell newCell = new StormCell();
                                    newCell.add(px, pz, recordedWind, shearWindMph, ref);
                                    activeCells.add(newCell);
                                }
                            }
                        }

                        // Modes 1 and 2 show velocity and mode 0 shows reflectivity; a missing
                        // velocity leaves the square undrawn.
                        Float val = isVelocityMode ? vel : ref;
                        if (val != null) {
                            float r, gCol, b, a;
                            float[] colorData;

                            if (isVelocityMode) {
                                // --- 3x3 CONVOLUTION (Local Averaging) ---
                                // Prevents single grid noise from creating checkerboard artifacts
                                float sum = 0;
                                float wSum = 0;
                                for (int dx = -1; dx <= 1; dx++) {
                                    // Past the edge columns, ids fall into the neighbouring row.
                                    if (x + dx < -res || x + dx > res) continue;
                                    for (int dz = -1; dz <= 1; dz++) {
                                        long nid = (long)(x + dx + res + 1) + ((long)(z + dz + res + 1) * grid);
                                        Float nv = activeVelMap.get(nid);
                                        Float nr = activeRefMap.get(nid);
                                        if (nv != null && nr != null && nr > 0.05f) {
                                            // The centre is weighted 2.5 and each neighbour 1, and
                                            // only neighbours with reflectivity above 0.05 count.
                                            // A centre of 10 with one neighbour of 4 averages (25
                                            // + 4) / 3.5 ≈ 8.3. If none qualify, val keeps the raw
                                            // velocity.
                                            float weight = (dx == 0 && dz == 0) ? 2.5f : 1.0f;
                                            sum += nv * weight;
                                            wSum += weight;
                                        }
                                    }
                                }
                                if (wSum > 0) val = sum / wSum;

                                if (radarMode == 2) {
                                    // Removes the storm motion component along the ray from the
                                    // radar to the square: a square at (100, 0) with motion (2,
                                    // -2) loses 2. The origin square is skipped so there is no
                                    // division by zero.
                                    float distance = (float) Math.sqrt(px * px + pz * pz);
                                    if (distance > 0) {
                                        float dirX = px / distance;
                                        float dirZ = pz / distance;
                                        val = val - (globalStormMotionX * dirX + globalStormMotionZ * dirZ);
                                    }
                                }

                                // ±25 m/s maps to ±1 and anything beyond is clamped: 30 gives 1
                                // and -10 gives -0.4, matching the legend's end labels.
                                float normalized = Math.max(-1.0f, Math.min(1.0f, val / 25.0f));
                                colorData = ColorTable.getVelocityColor(velocityTheme, normalized);
                            } else {
                                // Reflectivity is scaled by 75 onto the range the legend samples,
                                // 5 to 75; 0.4 gives 30.
                                colorData = ColorTable.getReflectivityColor(reflectivityTheme, val * 75.0f);
                            }

                            if (colorData != null) {
                                r = colorData[0];
                                gCol = colorData[1];
                                b = colorData[2];
                                // Default alpha when the color table gives none
                                a = (colorData.length > 3) ? colorData[3] : 0.85f;

                                if (isVelocityMode) {
                                    // Velocity squares fade with reflectivity: alpha is zero at
                                    // 0.05 or below and full from 0.15 up, and 0.1 halves it.
                                    // Squares that end up almost invisible are skipped.
                                    a *= Math.max(0, Math.min(1, (ref - 0.05f) * 10.0f));
                                    if (a < 0.05f) continue;
                                }

                                buffer.addVertex(matrix, px, pz, 0).setColor(r, gCol, b, a);
                                buffer.addVertex(matrix, px, pz + step, 0).setColor(r, gCol, b, a);
                                buffer.addVertex(matrix, px + step, pz + step, 0).setColor(r, gCol, b, a);
                                buffer.addVertex(matrix, px + step, pz, 0).setColor(r, gCol, b, a);
                            }
                        }
                    }
                }
            }
            // The batch can be empty when no square qualified, and build then returns null, so
            // this uses a null check instead of buildOrThrow.
            MeshData cellMesh = buffer.build(); if (cellMesh != null) BufferUploader.drawWithShader(cellMesh);

            // --- SWEEP RENDERING ---
            float angleRad = sweepProgress * (float)Math.PI * 2.0f;
            // Twice the grid's half-width, so the wedge reaches past the corners of the square
            // grid.
            float sweepRadius = res * step * 2;
            BufferBuilder sweep = tess.begin(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.POSITION_COLOR);
            float sR = 0f, sG = isVelocityMode ? 0.8f : 1.0f, sB = isVelocityMode ? 1.0f : 0f;
            // One triangle from the radar to two rim points 0.2 radians apart, strongest at the
            // centre and transparent at the rim.
            sweep.addVertex(matrix, 0, 0, 0).setColor(sR, sG, sB, 0.2f);
            sweep.addVertex(matrix, (float)Math.cos(angleRad) * sweepRadius, (float)Math.sin(angleRad) * sweepRadius, 0).setColor(sR, sG, sB, 0.0f);
            sweep.addVertex(matrix, (float)Math.cos(angleRad - 0.2f) * sweepRadius, (float)Math.sin(angleRad - 0.2f) * sweepRadius, 0).setColor(sR, sG, sB, 0.0f);
            BufferUploader.drawWithShader(sweep.buildOrThrow());

            // --- THREAT BOXES & MARKERS ---
            for (StormTrack t : STORM_TRACKS) t.isActiveThisTick = false;
            for (StormCell cell : activeCells) {
                if (cell.isTornadic) activeTornadoDetected = true;
                // Tornadic boxes shift between red and yellow with the pulse; mesocyclone boxes
                // are orange and other cells are yellow.
                float boxR = 1.0f, boxG = cell.isTornadic ? (1.0f - pulse) : (cell.isMeso ? 0.4f : 0.8f), boxB = 0.0f;
                float boxA = 0.5f + 0.5f * pulse;
                float pad = 20.0f;

                // The first corner is repeated to close the strip into a box padded 20 units
                // around the cell's points.
                BufferBuilder poly = tess.begin(VertexFormat.Mode.DEBUG_LINE_STRIP, DefaultVertexFormat.POSITION_COLOR);
                poly.addVertex(matrix, cell.minX - pad, cell.minZ - pad, 0).setColor(boxR, boxG, boxB, boxA);
                poly.addVertex(matrix, cell.maxX + pad, cell.minZ - pad, 0).setColor(boxR, boxG, boxB, boxA);
                poly.addVertex(matrix, cell.maxX + pad, cell.maxZ + pad, 0).setColor(boxR, boxG, boxB, boxA);
                poly.addVertex(matrix, cell.minX - pad, cell.maxZ + pad, 0).setColor(boxR, boxG, boxB, boxA);
                poly.addVertex(matrix, cell.minX - pad, cell.minZ - pad, 0).setColor(boxR, boxG, boxB, boxA);
                BufferUploader.drawWithShader(poly.buildOrThrow());

                StormTrack matchedTrack = null;

                if (cell.isMeso || cell.isTornadic) {
                    if (cell.isTornadic) {
                        BufferBuilder icon = tess.begin(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.POSITION_COLOR);
                        // Dividing by zoom keeps the marker about 5 to 7 pixels across at any
                        // zoom; one triangle is drawn for each point of the cell.
                        float s = (5.0f + (2.0f * pulse)) / (float)zoom;
                        for (float[] p : cell.points) {
                            icon.addVertex(matrix, p[0], p[1]-s, 0).setColor(1f,0f,0f,1f);
                            icon.addVertex(matrix, p[0]-s, p[1]+s, 0).setColor(1f,0f,0f,1f);
                            icon.addVertex(matrix, p[0]+s, p[1]+s, 0).setColor(1f,0f,0f,1f);
                        }
                        BufferUploader.drawWithShader(icon.buildOrThrow());
                    }

                    // Replayed sweeps are drawn but not tracked, so in playback no track is
                    // matched or started.
                    boolean matched = false;
                    // Takes the first track, in list order, whose last point is within 70 units.
                    // Tracks idle for more than 20 counted frames are never matched again.
                    for (StormTrack t : STORM_TRACKS) {
                        if (isPlayingBack || t.idleTicks > 20) continue;
                        TrackPoint lastP = t.points.get(t.points.size() - 1);
                        if (getDistance(lastP.x, lastP.z, cell.getCenterX(), cell.getCenterZ()) < 70.0f) {
                            matched = true; t.idleTicks = 0; t.isActiveThisTick = true;
                            matchedTrack = t;
                            int ef = getEFRating(cell.maxWindSpeed);
                            // The log entry only ever gains: wind speed rises, hail stays set, and
                            // the type becomes a tornado rating once a tornadic cell matches.
                            if (cell.maxWindSpeed > t.logEntry.maxWindSpeed) t.logEntry.maxWindSpeed = (int)cell.maxWindSpeed;

                            if (cell.hasHail) t.logEntry.hasHail = true;

                            if (cell.isTornadic) { t.logEntry.type = "TORNADO EF" + ef; t.logEntry.color = ColorTable.getEFColorInt(ef); }
                            // A point is added only after the centre moves more than 10 units,
                            // which keeps jitter out of the path and the motion estimate.
                            if (getDistance(lastP.x, lastP.z, cell.getCenterX(), cell.getCenterZ()) > 10.0f) {
                                t.points.add(new TrackPoint(cell.getCenterX(), cell.getCenterZ(), ef, (int)cell.maxWindSpeed, cell.isTornadic, cell.hasHail));
                                TrackPoint p1 = t.points.get(t.points.size()-2), p2 = t.points.get(t.points.size()-1);
                                // Exponential smoothing toward the latest step: motion 2 with a
                                // 30-unit step gives 2 * 0.9 + 30 * 0.1 = 4.8.
                                globalStormMotionX = (globalStormMotionX * 0.9f) + ((p2.x - p1.x) * 0.1f);
                                globalStormMotionZ = (globalStormMotionZ * 0.9f) + ((p2.z - p1.z) * 0.1f);
                            }
                            break;
                        }
                    }

                    if (!matched && !isPlayingBack) {
                        StormTrack newTrack = new StormTrack();
                        int ef = getEFRating(cell.maxWindSpeed);
                        newTrack.points.add(new TrackPoint(cell.getCenterX(), cell.getCenterZ(), ef, (int)cell.maxWindSpeed, cell.isTornadic, cell.hasHail));
                        // This is the local machine's wall-clock time, not game time.
                        String timeString = LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss"));
                        String baseType = cell.isTornadic ? "TORNADO EF" + ef : "MESO";
                        int baseColor = cell.isTornadic ? ColorTable.getEFColorInt(ef) : 0xFF8800;
                        newTrack.logEntry = new TornadoLogEntry(timeString, baseType, (int)cell.maxWindSpeed, baseColor);
                        newTrack.logEntry.hasHail = cell.hasHail;
                        newTrack.isActiveThisTick = true;
                        STORM_TRACKS.add(newTrack);
                        // Adding at the head and trimming to 15 keeps the newest entries on top.
                        TORNADO_LOG.addFirst(newTrack.logEntry);
                        if (TORNADO_LOG.size() > 15) TORNADO_LOG.removeLast();
                        matchedTrack = newTrack;
                    }
                }

                // Direction comes from the last two track points, so a one-point track, or a
                // replayed frame where matchedTrack stays null, draws no vector or warning.
                if (matchedTrack != null && matchedTrack.points.size() > 1) {
                    TrackPoint p1 = matchedTrack.points.get(matchedTrack.points.size() - 2);
                    TrackPoint p2 = matchedTrack.points.get(matchedTrack.points.size() - 1);
                    float dx = p2.x - p1.x;
                    float dz = p2.z - p1.z;
                    float len = (float)Math.sqrt(dx * dx + dz * dz);
                    if (len > 0) {
                        float dirX = dx / len;
                        float dirZ = dz / len;

                        if (showVectors) {
                            // A shaft 150 units long plus two barbs, each ending 20 units back and
                            // 15 to the side of the tip, built as DEBUG_LINES vertex pairs.
                            float vecLen = 150.0f;
                            float vxTip = cell.getCenterX() + dirX * vecLen;
                            float vzTip = cell.getCenterZ() + dirZ * vecLen;
                            BufferBuilder vecLine = tess.begin(VertexFormat.Mode.DEBUG_LINES, DefaultVertexFormat.POSITION_COLOR);
                            vecLine.addVertex(matrix, cell.getCenterX(), cell.getCenterZ(), 0).setColor(1.0f, 1.0f, 1.0f, 0.9f);
                            vecLine.addVertex(matrix, vxTip, vzTip, 0).setColor(1.0f, 1.0f, 1.0f, 0.9f);
                            float aw = 15.0f, al = 20.0f;
                            float normX = -dirZ, normZ = dirX;
                            vecLine.addVertex(matrix, vxTip, vzTip, 0).setColor(1.0f, 1.0f, 1.0f, 0.9f);
                            vecLine.addVertex(matrix, vxTip - (dirX*al) + (normX*aw), vzTip - (dirZ*al) + (normZ*aw), 0).setColor(1.0f, 1.0f, 1.0f, 0.9f);
                            vecLine.addVertex(matrix, vxTip, vzTip, 0).setColor(1.0f, 1.0f, 1.0f, 0.9f);
                            vecLine.addVertex(matrix, vxTip - (dirX*al) - (normX*aw), vzTip - (dirZ*al) - (normZ*aw), 0).setColor(1.0f, 1.0f, 1.0f, 0.9f);
                            BufferUploader.drawWithShader(vecLine.buildOrThrow());
                        }

                        if (showWarnings && cell.isTornadic) {
                            float normX = -dirZ, normZ = dirX;
                            // A trapezoid ahead of the cell, 600 units long, with half-width 40 at
                            // the cell and 150 at the far end, fading toward the far end.
                            float warningLength = 600.0f, baseWidth = 40.0f, endWidth = 150.0f;
                            float cxBase = cell.getCenterX(), czBase = cell.getCenterZ();
                            float cxTip = cxBase + dirX * warningLength, czTip = czBase + dirZ * warningLength;
                            BufferBuilder warnPoly = tess.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);
                            float wa = 0.2f + (pulse * 0.15f);
                            warnPoly.addVertex(matrix, cxBase + normX * baseWidth, czBase + normZ * baseWidth, 0).setColor(1.0f, 0.0f, 0.0f, wa);
                            warnPoly.addVertex(matrix, cxBase - normX * baseWidth, czBase - normZ * baseWidth, 0).setColor(1.0f, 0.0f, 0.0f, wa);
                            warnPoly.addVertex(matrix, cxTip - normX * endWidth, czTip - normZ * endWidth, 0).setColor(1.0f, 0.0f, 0.0f, 0.05f);
                            warnPoly.addVertex(matrix, cxTip + normX * endWidth, czTip + normZ * endWidth, 0).setColor(1.0f, 0.0f, 0.0f, 0.05f);
                            BufferUploader.drawWithShader(warnPoly.buildOrThrow());
                            // Three segments are drawn, both long sides and the far edge; the edge
                            // at the cell is left open.
                            BufferBuilder warnOutline = tess.begin(VertexFormat.Mode.DEBUG_LINES, DefaultVertexFormat.POSITION_COLOR);
                            warnOutline.addVertex(matrix, cxBase + normX * baseWidth, czBase + normZ * baseWidth, 0).setColor(1.0f, 0.0f, 0.0f, 0.8f);
                            warnOutline.addVertex(matrix, cxTip + normX * endWidth, czTip + normZ * endWidth, 0).setColor(1.0f, 0.0f, 0.0f, 0.8f);
                            warnOutline.addVertex(matrix, cxBase - normX * baseWidth, czBase - normZ * baseWidth, 0).setColor(1.0f, 0.0f, 0.0f, 0.8f);
                            warnOutline.addVertex(matrix, cxTip - normX * endWidth, czTip - normZ * endWidth, 0).setColor(1.0f, 0.0f, 0.0f, 0.8f);
                            warnOutline.addVertex(matrix, cxTip + normX * endWidth, czTip + normZ * endWidth, 0).setColor(1.0f, 0.0f, 0.0f, 0.8f);
                            warnOutline.addVertex(matrix, cxTip - normX * endWidth, czTip - normZ * endWidth, 0).setColor(1.0f, 0.0f, 0.0f, 0.8f);
                            BufferUploader.drawWithShader(warnOutline.buildOrThrow());
                        }
                    }
                }

                // Real-Time Hail Marker
                if (showHail && cell.hasHail) {
                    BufferBuilder hailIcon = tess.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);
                    // A diamond of half-size 8 pixels after dividing by zoom, placed up and to the
                    // right of the cell centre, beyond the box padding.
                    float hSize = 8.0f / (float)zoom;
                    float hx = cell.getCenterX() + pad + hSize;
                    float hz = cell.getCenterZ() - pad - hSize;
                    hailIcon.addVertex(matrix, hx, hz - hSize, 0).setColor(0.6f, 0.0f, 0.8f, 1.0f);
                    hailIcon.addVertex(matrix, hx + hSize, hz, 0).setColor(0.6f, 0.0f, 0.8f, 1.0f);
                    hailIcon.addVertex(matrix, hx, hz + hSize, 0).setColor(0.6f, 0.0f, 0.8f, 1.0f);
                    hailIcon.addVertex(matrix, hx - hSize, hz, 0).setColor(0.6f, 0.0f, 0.8f, 1.0f);
                    BufferUploader.drawWithShader(hailIcon.buildOrThrow());
                }
            }

            // This runs only when live radar data is drawn, so frames without data and replayed
            // frames do not age tracks.
            for (StormTrack t : STORM_TRACKS) if (!t.isActiveThisTick && !isPlayingBack) t.idleTicks++;

            if (showPath && !STORM_TRACKS.isEmpty()) {
                for (StormTrack track : STORM_TRACKS) {
                    if (track.points.size() > 1) {
                        BufferBuilder pathLine = tess.begin(VertexFormat.Mode.DEBUG_LINES, DefaultVertexFormat.POSITION_COLOR);
                        // Each segment's ends take their own point's EF colour, or orange for a
                        // non-tornadic point, so the line blends where the rating changes.
                        for(int i = 0; i < track.points.size() - 1; i++) {
                            TrackPoint p1 = track.points.get(i);
                            TrackPoint p2 = track.points.get(i+1);
                            float[] c1 = p1.isTornadic ? ColorTable.getEFColor(p1.efRating) : new float[]{1.0f, 0.5f, 0.0f};
                            float[] c2 = p2.isTornadic ? ColorTable.getEFColor(p2.efRating) : new float[]{1.0f, 0.5f, 0.0f};
                            pathLine.addVertex(matrix, p1.x, p1.z, 0).setColor(c1[0], c1[1], c1[2], 0.8f);
                            pathLine.addVertex(matrix, p2.x, p2.z, 0).setColor(c2[0], c2[1], c2[2], 0.8f);
                        }
                        BufferUploader.drawWithShader(pathLine.buildOrThrow());
                    }
                }
            }

            if (showRings) {
                BufferBuilder ringBuffer = tess.begin(VertexFormat.Mode.DEBUG_LINES, DefaultVertexFormat.POSITION_COLOR);
                // Range rings 512, 1024, 1536 and 2048 units from the radar, each made of 72
                // five-degree chords.
                for (int rDist : new int[]{512, 1024, 1536, 2048}) {
                    for (int i = 0; i < 360; i += 5) {
                        float r1 = (float)Math.toRadians(i), r2 = (float)Math.toRadians(i + 5);
                        ringBuffer.addVertex(matrix, (float)Math.cos(r1)*rDist, (float)Math.sin(r1)*rDist, 0).setColor(1f,1f,1f,0.15f);
                        ringBuffer.addVertex(matrix, (float)Math.cos(r2)*rDist, (float)Math.sin(r2)*rDist, 0).setColor(1f,1f,1f,0.15f);
                    }
                }
                BufferUploader.drawWithShader(ringBuffer.buildOrThrow());
            }

            if (showGrid) {
                BufferBuilder gridBuffer = tess.begin(VertexFormat.Mode.DEBUG_LINES, DefaultVertexFormat.POSITION_COLOR);
                // Lines every 256 units across a ±2048 square.
                for(int i = -2048; i <= 2048; i += 256) {
                    gridBuffer.addVertex(matrix, i, -2048, 0).setColor(1f,1f,1f,0.08f);
                    gridBuffer.addVertex(matrix, i, 2048, 0).setColor(1f,1f,1f,0.08f);
                    gridBuffer.addVertex(matrix, -2048, i, 0).setColor(1f,1f,1f,0.08f);
                    gridBuffer.addVertex(matrix, 2048, i, 0).setColor(1f,1f,1f,0.08f);
                }
                BufferUploader.drawWithShader(gridBuffer.buildOrThrow());
            }

            // relX and relZ stay 0 when there is no player, so the waypoint tether then starts at
            // the radar.
            float relX = 0, relZ = 0;
            if (Minecraft.getInstance().player != null) {
                BlockPos pPos = Minecraft.getInstance().player.blockPosition();
                relX = pPos.getX() - TornadoTrackerEvent.LINKED_RADAR.getX();
                relZ = pPos.getZ() - TornadoTrackerEvent.LINKED_RADAR.getZ();
                // The player square is 8 pixels across at any zoom.
                float pSize = 4.0f / (float)zoom;
                BufferBuilder pBuffer = tess.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);
                pBuffer.addVertex(matrix, relX-pSize, relZ-pSize, 0).setColor(0f, 1f, 1f, 1f);
                pBuffer.addVertex(matrix, relX-pSize, relZ+pSize, 0).setColor(0f, 1f, 1f, 1f);
                pBuffer.addVertex(matrix, relX+pSize, relZ+pSize, 0).setColor(0f, 1f, 1f, 1f);
                pBuffer.addVertex(matrix, relX+pSize, relZ-pSize, 0).setColor(0f, 1f, 1f, 1f);
                BufferUploader.drawWithShader(pBuffer.buildOrThrow());
            }

            if (hasWaypoint) {
                BufferBuilder tether = tess.begin(VertexFormat.Mode.DEBUG_LINES, DefaultVertexFormat.POSITION_COLOR);
                tether.addVertex(matrix, relX, relZ, 0).setColor(1f, 0.8f, 0f, 0.6f);
                tether.addVertex(matrix, wayX, wayZ, 0).setColor(1f, 0.8f, 0f, 0.6f);
                BufferUploader.drawWithShader(tether.buildOrThrow());
                BufferBuilder pin = tess.begin(VertexFormat.Mode.DEBUG_LINES, DefaultVertexFormat.POSITION_COLOR);
                float ps = 6.0f / (float)zoom;
                pin.addVertex(matrix, wayX-ps, wayZ-ps, 0).setColor(1f, 0.8f, 0f, 1f); pin.addVertex(matrix, wayX+ps, wayZ+ps, 0).setColor(1f, 0.8f, 0f, 1f);
                pin.addVertex(matrix, wayX-ps, wayZ+ps, 0).setColor(1f, 0.8f, 0f, 1f); pin.addVertex(matrix, wayX+ps, wayZ-ps, 0).setColor(1f, 0.8f, 0f, 1f);
                BufferUploader.drawWithShader(pin.buildOrThrow());
            }
        }

        // A small cross at the radar origin, drawn under the pose so it moves with pan and its
        // size follows zoom.
        g.fill(-1, -5, 2, 6, 0xFFFFFFFF);
        g.fill(-5, -1, 6, 2, 0xFFFFFFFF);
        // Everything after this line is drawn in plain screen pixels.
        g.pose().popPose();

        // --- TEXT OVERLAY ---
        // Labels are drawn only when radar data is present
        if (canDrawRadar) {
            if (showPath && !STORM_TRACKS.isEmpty()) {
                for (StormTrack track : STORM_TRACKS) {
                    for (TrackPoint tp : track.points) {
                        if (!tp.isTornadic) continue;
                        // The same centre + (p + pan) * zoom mapping as the pose, applied by hand
                        // because text is drawn after popPose.
                        int drawX = (int)(cx + (tp.x + panX) * zoom);
                        int drawY = (int)(cy + (tp.z + panY) * zoom);
                        g.drawString(font, "EF" + tp.efRating, drawX + 5, drawY - 5, ColorTable.getEFColorInt(tp.efRating));
                    }
                }
            }

            if (showHail) {
                for (StormCell cell : activeCells) {
                    if (cell.hasHail) {
                        int hx = (int)(cx + (cell.getCenterX() + panX) * zoom);
                        int hy = (int)(cy + (cell.getCenterZ() + panY) * zoom);
                        g.drawString(font, "HAIL", hx + 12, hy - 12, 0xCC00FF);
                    }
                }
            }
        }

        // Set during the cell loop, so it reflects this frame's cells, including replayed ones.
        if (activeTornadoDetected) {
            int bannerAlpha = (int)(150 + 105 * pulse);
            g.fill(0, 20, width, 40, (bannerAlpha << 24) | 0x880000);
            g.drawCenteredString(font, "⚠ ACTIVE TORNADO WARNING ⚠", width / 2, 26, 0xFFFFFF);
        }

        g.fill(0, 0, width, 20, 0xCC000000);
        g.drawString(font, "§bLWM NEXRAD Phase 3", 10, 6, 0xFFFFFF);

        if (showSPC) {
            String spcText = "SPC Outlook: " + TornadoTrackerEvent.CURRENT_SPC_OUTLOOK;
            g.drawString(font, spcText, width - font.width(spcText) - 10, 6, TornadoTrackerEvent.CURRENT_SPC_COLOR);
        }

        if (showGPS && TornadoTrackerEvent.LINKED_RADAR != null) {
            // Inverse of the overlay mapping plus the radar position: at zoom 0.05 with no pan, a
            // cursor 100 pixels right of centre reads radar X + 2000.
            double worldX = TornadoTrackerEvent.LINKED_RADAR.getX() + (mouseX - cx) / zoom - panX;
            double worldZ = TornadoTrackerEvent.LINKED_RADAR.getZ() + (mouseY - cy) / zoom - panY;
            String coordText = String.format("Pos - X: %d, Z: %d", (int)worldX, (int)worldZ);
            g.drawString(font, coordText, 10, height - 75, 0x55FF55);

            if (hasWaypoint) {
                // The waypoint is radar-relative, so the radar position is added back before
                // measuring.
                double dx = worldX - (TornadoTrackerEvent.LINKED_RADAR.getX() + wayX);
                double dz = worldZ - (TornadoTrackerEvent.LINKED_RADAR.getZ() + wayZ);
                int dist = (int)Math.sqrt(dx*dx + dz*dz);
                g.drawString(font, "Dist to Wpt: " + dist + "m", 10, height - 60, 0xFFCC00);
            } else {
                g.drawString(font, "Right-Click to set Waypoint", 10, height - 60, 0xAAAAAA);
            }
        }

        g.fill(0, height - 50, width, height, 0xDD000000);

        if (showLog && !TORNADO_LOG.isEmpty()) {
            // The panel grows 12 pixels for each log entry.
            g.fill(width - 250, 50, width - 10, 55 + (TORNADO_LOG.size() * 12) + 12, 0x88000000);
            g.drawString(font, "§eSevere Weather Log:", width - 245, 55, 0xFFFFFF);
            for (int i = 0; i < TORNADO_LOG.size(); i++) {
                TornadoLogEntry e = TORNADO_LOG.get(i);
                String hailTag = e.hasHail ? " (HAIL)" : "";
                g.drawString(font, "[" + e.time + "] " + e.type + hailTag + " (" + e.maxWindSpeed + "mph)", width - 245, 70 + (i * 12), e.color);
            }
        }

        if (!isPlayingBack) {
            int liveAlpha = (int)(155 + 100 * pulse);
            g.drawString(font, "● LIVE", width - 55, height - 40, (liveAlpha << 24) | 0xFF0000);
        } else {
            // The frame number is shown counting from 1.
            g.drawString(font, "● PLAYBACK (" + (playbackFrame + 1) + "/" + maxPlaybackFrames + ")", width - 125, height - 40, 0xFF5555);
        }

        g.drawString(font, "Scans: " + scansCompleted, width - 100, height - 25, 0xCCCCCC);
        g.drawString(font, "Sweep: " + (int)(sweepProgress * 100) + "%", width - 100, height - 12, 0xCCCCCC);

        drawColorLegend(g);
        super.render(g, mouseX, mouseY, pt);
    }

    private void drawColorLegend(GuiGraphics g) {
        int legendWidth = 200;
        int legendHeight = 8;
        int startX = 10;
        int startY = 55;
        g.fill(startX - 2, startY - 22, startX + legendWidth + 2, startY + legendHeight + 2, 0xAA000000);
        String titleStr = (radarMode == 0) ? "§eREFLECTIVITY (dBZ)" : (radarMode == 1) ? "§bBASE VELOCITY (m/s)" : "§dSTORM RELATIVE VELOCITY (m/s)";
        g.drawString(font, titleStr, startX, startY - 20, 0xFFFFFF);

        if (radarMode > 0) {
            g.drawCenteredString(font, "-25m/s (Toward)        0        +25m/s (Away)", startX + legendWidth/2, startY - 10, 0xFFFFFF);
            for (int i = 0; i < legendWidth; i++) {
                // Column i maps to a velocity from -1 up to just under +1: i 0 is -1 and i 100 is
                // 0.
                float normalized = ((float)i / legendWidth) * 2.0f - 1.0f;
                float[] color = ColorTable.getVelocityColor(velocityTheme, normalized);
                if (color == null) continue;
                // Float channels are scaled to 0 to 255 and packed as opaque ARGB.
                g.fill(startX + i, startY, startX + i + 1, startY + legendHeight, (255 << 24) | ((int)(color[0]*255) << 16) | ((int)(color[1]*255) << 8) | (int)(color[2]*255));
            }
        } else {
            g.drawCenteredString(font, "Light Rain             Severe             Hail/TVS", startX + legendWidth/2, startY - 10, 0xFFFFFF);
            for (int i = 0; i < legendWidth; i++) {
                // Samples from 5 to just under 75, the same scale as the squares' ref * 75.
                float[] color = ColorTable.getReflectivityColor(reflectivityTheme, 5.0f + ((float)i / legendWidth) * 70.0f);
                if (color == null) continue;
                g.fill(startX + i, startY, startX + i + 1, startY + legendHeight, (255 << 24) | ((int)(color[0]*255) << 16) | ((int)(color[1]*255) << 8) | (int)(color[2]*255));
            }
        }
    }

    @Override public boolean mouseClicked(double mx, double my, int b) {
        // The right button stores the cursor as radar-relative world units through the inverse
        // overlay mapping; other buttons go on to the widgets.
        if (b == 1 && TornadoTrackerEvent.LINKED_RADAR != null) {
            int cx = width / 2, cy = height / 2;
            wayX = (float)((mx - cx) / zoom - panX);
            wayZ = (float)((my - cy) / zoom - panY);
            hasWaypoint = true;
            return true;
        }
        return super.mouseClicked(mx, my, b);
    }
    @Override public boolean mouseDragged(double mx, double my, int b, double dx, double dy) {
        // Dividing by zoom keeps the map under the cursor: a 10-pixel drag at zoom 0.05 pans 200
        // units, which draws as 10 pixels.
        if (b == 0) { panX += dx / zoom; panY += dy / zoom; return true; }
        return super.mouseDragged(mx, my, b, dx, dy);
    }
    public boolean mouseScrolled(double mx, double my, double dx, double dy) {
        // Each notch scales zoom by 1.2, clamped to the range 0.005 to 10.
        if (dy > 0) zoom *= 1.2; else if (dy < 0) zoom /= 1.2;
        zoom = Math.max(0.005, Math.min(zoom, 10.0));
        return true;
    }
    @Override public boolean keyPressed(int k, int s, int m) {
        // Cycles the mode like the Mode button and rebuilds the widgets so its label updates.
        if (k == 86) { radarMode = (radarMode + 1) % 3; init(); return true; }
        return super.keyPressed(k, s, m);
    }
    /**
     * Returning false keeps the game running while the radar is open.
     */
    @Override public boolean isPauseScreen() { return false; }

    private int getEFRating(float windSpeedMph) {
        // Thresholds in mph are checked from the highest down: 150 mph rates 3 and 85 mph rates 0.
        if (windSpeedMph >= 200) return 5; if (windSpeedMph >= 166) return 4;
        if (windSpeedMph >= 136) return 3; if (windSpeedMph >= 111) return 2;
        if (windSpeedMph >= 86) return 1; return 0;
    }
    private float getDistance(float x1, float z1, float x2, float z2) { return (float)Math.sqrt(Math.pow(x1-x2, 2) + Math.pow(z1-z2, 2)); }

    /**
     * Collects the grid points of one cluster: bounding box, peak wind and reflectivity, and
     * flags. The centre is the middle of the box, not the average of the points.
     */
    static class StormCell {
        public float minX = Float.MAX_VALUE, minZ = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxZ = -Float.MAX_VALUE;
        public float maxWindSpeed = 0;
        public float maxReflectivity = 0;
        public boolean isMeso = false, isTornadic = false;
        public boolean hasHail = false;
        public List<float[]> points = new ArrayList<>();
        public void add(float x, float z, float wind, float shearWind, float ref) {
            points.add(new float[]{x, z});
            minX = Math.min(minX, x); maxX = Math.max(maxX, x);
            minZ = Math.min(minZ, z); maxZ = Math.max(maxZ, z);
            maxWindSpeed = Math.max(maxWindSpeed, wind);
            maxReflectivity = Math.max(maxReflectivity, ref);
            // isMeso needs more than 40 mph of shear and isTornadic more than 65. A cell built
            // only from raw wind keeps both false, and a flag once set is never cleared.
            if (shearWind > 40.0f) isMeso = true; if (shearWind > 65.0f) isTornadic = true;

            // Reflectivity above 0.86, about 64.5 on the ×75 legend scale, marks hail.
            if (ref > 0.86f) hasHail = true;
        }
        public float getCenterX() { return minX + (maxX - minX) / 2.0f; }
        public float getCenterZ() { return minZ + (maxZ - minZ) / 2.0f; }
    }

    static class StormTrack {
        public List<TrackPoint> points = new ArrayList<>();
        /**
         * idleTicks counts frames with live data in which the track went unmatched;
         * isActiveThisTick starts true.
         */
        public int idleTicks = 0; public boolean isActiveThisTick = true; public TornadoLogEntry logEntry;
    }
    static class TrackPoint {
        /**
         * A snapshot of the cell when the point was added; render reads position, efRating and
         * isTornadic for paths and labels.
         */
        public float x, z; public int efRating; public int windSpeed; public boolean isTornadic; public boolean hasHail;
        public TrackPoint(float x, float z, int ef, int wind, boolean tornadic, boolean hail) {
            this.x = x; this.z = z; this.efRating = ef; this.windSpeed = wind; this.isTornadic = tornadic; this.hasHail = hail;
        }
    }
    static class TornadoLogEntry {
        /**
         * color doubles as the text colour of the log line.
         */
        public String time, type; public int maxWindSpeed, color; public boolean hasHail = false;
        public TornadoLogEntry(String time, String type, int speed, int color) {
            this.time = time; this.type = type; this.maxWindSpeed = speed; this.color = color;
        }
    }
}
