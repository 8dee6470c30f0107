/*
 * Maps radar readings and EF ratings to colors. Reflectivity and velocity each have three
 * palettes. A theme index, clamped into range, picks the palette, and the reading becomes an index
 * into it. hexToRgb then unpacks the 0xRRGGBB entry into RGBA floats with a fixed alpha. EF colors
 * are built directly as RGB floats without alpha, and getEFColorInt packs them back into an int.
 */
package org.r.lwm;

public class ColorTable {
    // --- NWS STANDARD ---
    private static final int[] REFL_NWS = {0x000000, 0x00ECEC, 0x01A0F6, 0x0000F6, 0x00FF00, 0x00C800, 0x009000, 0xFFFF00, 0xE7C000, 0xFF9000, 0xFF0000, 0xD60000, 0xC00000, 0xFF00FF, 0x9955C9, 0xFFFFFF};

    // --- CLASSIC ---
    private static final int[] REFL_CLASSIC = {
            // Below 5dBZ (never drawn)
            0x000000,

            // 5-25dBZ: Greens (Brightest -> Darkest)
            0x00FF00, 0x00DD00, 0x00BB00, 0x009900,

            // 25-40dBZ: Yellow/Orange
            0xFFFF00, 0xFFDD00, 0xFF9900,

            // 40-55dBZ: Reds
            0xFF0000, 0xDD0000, 0xAA0000,

            // 55-70dBZ: Purples
            0xFF00FF, 0xBB00BB, 0x880088,

            // 70dBZ and up: Whites
            0xEEEEEE, 0xFFFFFF
    };

    // High Contrast
    private static final int[] REFL_HIGH_CONTRAST = {0x000000, 0x333333, 0x0055FF, 0x00AAFF, 0x00FF00, 0x00AA00, 0x005500, 0xFFFF00, 0xFFAA00, 0xFF5500, 0xFF0000, 0xAA0000, 0x550000, 0xFF00FF, 0xAA00FF, 0xFFFFFF};

    /**
     * The order here gives the theme index its meaning: 0 is NWS, 1 is classic and 2 is high
     * contrast. The settings screen cycles the index through 0 to 2.
     */
    private static final int[][] REFL_THEMES = {REFL_NWS, REFL_CLASSIC, REFL_HIGH_CONTRAST};

    // --- VELOCITY ---
    private static final int[] VEL_NWS = {0x00E0FF, 0x0080FF, 0x320096, 0x00FF00, 0x009600, 0x006400, 0x333333, 0x4B0000, 0x960000, 0xFF0000, 0xFF0000, 0xFF8000, 0xFFFF00};
    private static final int[] VEL_CLASSIC = {0x00FF00, 0x00DD00, 0x00BB00, 0x009900, 0x007700, 0x005500, 0x222222, 0x550000, 0x770000, 0x990000, 0xBB0000, 0xDD0000, 0xFF0000};
    private static final int[] VEL_HIGH_CONTRAST = {0x00FFFF, 0x00DDFF, 0x00AAFF, 0x0077FF, 0x0044FF, 0x0000FF, 0x111111, 0x550000, 0x880000, 0xBB0000, 0xEE0000, 0xFF4444, 0xFF8888};

    private static final int[][] VEL_THEMES = {VEL_NWS, VEL_CLASSIC, VEL_HIGH_CONTRAST};

    public static float[] getReflectivityColor(int theme, float dbz) {
        // Below 5 dBZ the result is null, so callers must treat null as nothing to draw.
        if (dbz < 5) return null;

        int safeTheme = Math.max(0, Math.min(REFL_THEMES.length - 1, theme));
        int[] activePalette = REFL_THEMES[safeTheme];

        // Each palette entry covers a 5dBZ step, clamped to 0-75dBZ
        int index = (int)(Math.max(0.0f, Math.min(75, dbz)) / 5);

        // Clamping to 75 yields index 15 at most, and all three palettes hold 16 entries, so this
        // guard only matters for a shorter palette. Example: 37 dBZ gives 37 / 5 = 7, which is
        // 0xFFFF00 in the NWS palette.
        if (index >= activePalette.length) index = activePalette.length - 1;
        return hexToRgb(activePalette[index]);
    }

    public static float[] getVelocityColor(int theme, float normalizedVel) {
        int safeTheme = Math.max(0, Math.min(VEL_THEMES.length - 1, theme));
        int[] activePalette = VEL_THEMES[safeTheme];
        // Maps normalizedVel from -1..1 onto 0..12 across the 13-entry palettes. -1 gives 0, 0
        // gives 6 (the dark middle entry) and 1 gives 12. The cast truncates toward zero, so -1.5
        // gives -3, which the next line clamps to 0.
        int index = (int) (((normalizedVel + 1.0f) / 2.0f) * (activePalette.length - 1));
        index = Math.max(0, Math.min(activePalette.length - 1, index));
        return hexToRgb(activePalette[index]);
    }

    public static float[] getEFColor(int ef) {
        // EF 0 to 5 each get a fixed RGB triple, and any other value, negative ones included,
        // falls to white.
        switch (ef) {
            case 0: return new float[]{0, 1, 1};
            case 1: return new float[]{0, 1, 0};
            case 2: return new float[]{1, 1, 0};
            case 3: return new float[]{1, 0.5f, 0};
            case 4: return new float[]{1, 0, 0};
            case 5: return new float[]{1, 0, 1};
            default: return new float[]{1, 1, 1};
        }
    }

    public static int getEFColorInt(int ef) {
        float[] c = getEFColor(ef);
        // Each channel is scaled by 255 and truncated, so EF 3's 0.5 green becomes 127 and the
        // result is 0xFF7F00.
        return ((int)(c[0]*255) << 16) | ((int)(c[1]*255) << 8) | (int)(c[2]*255);
    }

    private static float[] hexToRgb(int hex) {
        // Alpha is 0.85 for every palette color, which makes reflectivity and velocity results
        // four elements long, unlike the three of getEFColor.
        return new float[]{
                ((hex >> 16) & 0xFF) / 255.0f,
                ((hex >> 8) & 0xFF) / 255.0f,
                (hex & 0xFF) / 255.0f,
                0.85f
        };
    }
}
