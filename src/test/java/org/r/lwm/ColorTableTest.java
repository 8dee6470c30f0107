/*
 * Checks the colour lookups in ColorTable against fixed hex values: reflectivity and velocity
 * colours as RGBA floats for each theme, with out-of-range values and theme numbers clamped, and
 * EF-rating colours as RGB floats or packed ints.
 */
package org.r.lwm;

import static org.junit.jupiter.api.Assertions.*;
import static org.r.lwm.ColorTable.*;

import org.junit.jupiter.api.Test;

/** Job 18: the colour tables. */
class ColorTableTest {
    /**
     * Unpacks 0xRRGGBB into floats with a fixed alpha of 0.85, the form the lookups return;
     * 0xE7C000 gives 231/255, 192/255, 0 and 0.85.
     */
    static float[] rgba(int hex) { return new float[]{(hex >> 16 & 0xFF) / 255f, (hex >> 8 & 0xFF) / 255f, (hex & 0xFF) / 255f, 0.85f}; }

    @Test
    void reflectivityStepsEveryFiveDbzPerThemeAndClamps() {
        // 4.9 dBZ is below the first step and gets no colour, while 44.9 still falls in the step
        // that starts at 40.
        assertNull(getReflectivityColor(0, 4.9f));
        assertArrayEquals(rgba(0x00ECEC), getReflectivityColor(0, 5f));
        assertArrayEquals(rgba(0xE7C000), getReflectivityColor(0, 44.9f));
        assertArrayEquals(rgba(0xFFFFFF), getReflectivityColor(0, 500f));
        assertArrayEquals(rgba(0xFFDD00), getReflectivityColor(1, 30f));
        assertArrayEquals(rgba(0x333333), getReflectivityColor(2, 5f));
        // Themes -3 and 7 are expected to give the same colours as themes 0 and 2.
        assertArrayEquals(getReflectivityColor(0, 30f), getReflectivityColor(-3, 30f));
        assertArrayEquals(getReflectivityColor(2, 30f), getReflectivityColor(7, 30f));
    }

    @Test
    void velocitySpansMinusOneToOnePerThemeAndClamps() {
        assertArrayEquals(rgba(0x00E0FF), getVelocityColor(0, -1f));
        assertArrayEquals(rgba(0x333333), getVelocityColor(0, 0f));
        assertArrayEquals(rgba(0xFFFF00), getVelocityColor(0, 1f));
        assertArrayEquals(rgba(0xFFFF00), getVelocityColor(0, 3f));
        assertArrayEquals(rgba(0x00E0FF), getVelocityColor(0, -3f));
        assertArrayEquals(rgba(0x222222), getVelocityColor(1, 0f));
        assertArrayEquals(rgba(0x111111), getVelocityColor(9, 0f));
    }

    @Test
    void efColoursRunCyanToMagentaWithWhiteBeyond() {
        assertArrayEquals(new float[]{0, 1, 1}, getEFColor(0));
        assertArrayEquals(new float[]{1, 0, 1}, getEFColor(5));
        assertArrayEquals(new float[]{1, 1, 1}, getEFColor(6));
        assertEquals(0xFF7F00, getEFColorInt(3));
        // A rating of -1 gets 0xFFFFFF, the packed form of the {1, 1, 1} that a rating of 6 gets.
        assertEquals(0xFFFFFF, getEFColorInt(-1));
    }
}
