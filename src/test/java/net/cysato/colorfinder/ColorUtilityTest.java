/*
 * Pins down the colour helpers with exact values: hex formatting, hue wrapping with clamped
 * saturation and value, the black-or-white text choice, the three palettes taken from a sample
 * red, and the blank-string check. The hsv helper converts a colour back so that hue and value can
 * be compared within a tolerance.
 */
package net.cysato.colorfinder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import net.cysato.colorfinder.utilities.ColorUtility;
import net.cysato.colorfinder.utilities.StringUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The colour rules behind every colour screen. */
@RunWith(RobolectricTestRunner.class)
public class ColorUtilityTest {

    private static float[] hsv(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        return hsv;
    }

    @Test
    public void hexIsUpperCaseWithoutAlphaAndParsesBack() {
        // The alpha byte 0x80 is dropped, and each byte keeps two digits, so the leading zeros
        // survive.
        assertEquals("#0A0B0C", ColorUtility.colorToHex(0x800A0B0C));
        assertEquals("#ABCDEF", ColorUtility.colorToHex(Color.parseColor("#abcdef")));
        // The round trip holds only for opaque colours, since the hex carries no alpha.
        assertEquals(0xFF3366CC, Color.parseColor(ColorUtility.colorToHex(0xFF3366CC)));
    }

    @Test
    public void hueWrapsBothWaysAndSaturationAndValueAreClamped() {
        // 405 wraps to 45, and red turned by -25 lands at 335 rather than a negative hue.
        assertEquals(ColorUtility.shiftColorHue(Color.RED, 45), ColorUtility.shiftColorHue(Color.RED, 405));
        assertEquals(335f, hsv(ColorUtility.shiftColorHue(Color.RED, -25))[0], 0.5f);
        // Grey 0x808080 has saturation 0 and value about 0.5. Adding 2 to value and taking 2 from
        // saturation clamps it to white; the reverse clamps it to black.
        assertEquals(Color.WHITE, ColorUtility.shiftColorHSV(0xFF808080, 0, -2f, 2f));
        assertEquals(Color.BLACK, ColorUtility.shiftColorHSV(0xFF808080, 0, 2f, -2f));
        // #993333 has hue 0, so pushing saturation and value to their maximum gives pure red.
        assertEquals(Color.RED, ColorUtility.shiftColorHSV(0xFF993333, 0, 2f, 2f));
    }

    @Test
    public void textIsBlackOnLightAndWhiteOnDarkAfterTheShift() {
        // Yellow's weighted brightness is (255 × 299 + 255 × 587) / 1000 = 225, which is at least
        // 128, and blue's is 29. Yellow turned by 180 degrees is blue, so it gets white text.
        assertEquals(Color.BLACK, ColorUtility.getOptimizedTextColor(Color.YELLOW, 0));
        assertEquals(Color.WHITE, ColorUtility.getOptimizedTextColor(Color.BLUE, 0));
        assertEquals(Color.WHITE, ColorUtility.getOptimizedTextColor(Color.YELLOW, 180));
    }

    @Test
    public void palettesTurnTheHueAsNamed() {
        int[] adjacent = ColorUtility.getAdjacentColorPallet(0xFFCC0000);
        assertArrayEquals(new int[] { 0xFFCC0055, 0xFFCC5500 }, adjacent);
        int[] tetrad = ColorUtility.getTetradColorPallet(0xFFCC0000);
        assertArrayEquals(new int[] { 0xFFCC9900, 0xFF00CCCC, 0xFF0033CC }, tetrad);

        Integer[] shades = ColorUtility.getMonochromaticColorPallet(0xFF3366CC);
        // Checks only that there are more than two shades, that each keeps the source hue within
        // one degree, and that each is darker than the one before.
        assertTrue(shades.length > 2);
        for (int i = 0; i < shades.length; i++) {
            assertEquals(hsv(0xFF3366CC)[0], hsv(shades[i])[0], 1f);
            if (i > 0) {
                assertTrue(hsv(shades[i])[2] < hsv(shades[i - 1])[2]);
            }
        }
    }

    @Test
    public void blankStringsCountAsNull() {
        assertTrue(StringUtility.isNull(null));
        assertTrue(StringUtility.isNull(" \t"));
        assertEquals(false, StringUtility.isNull("#FF0000"));
    }
}
