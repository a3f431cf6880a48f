package net.cysato.colorfinder.utilities;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

public class ColorUtility {

    /**
     * "#RRGGBB" in upper case; the alpha is dropped.
     */
    public static String colorToHex(int color) {
        return String.format("#%06X", 0xFFFFFF & color);
    }

    /**
     * Adds the offsets to the colour's hue, saturation and value. The hue wraps around 360,
     * saturation and value stay within 0..1.
     */
    public static int shiftColorHSV(int color, float h, float s, float v) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[0] = ((hsv[0] + h) % 360 + 360) % 360;
        hsv[1] = Math.max(0f, Math.min(1f, hsv[1] + s));
        hsv[2] = Math.max(0f, Math.min(1f, hsv[2] + v));
        return Color.HSVToColor(hsv);
    }

    public static int shiftColorHue(int color, float degrees) {
        return shiftColorHSV(color, degrees, 0, 0);
    }

    /**
     * Black on light colours and white on dark ones, judged on the colour turned by hueShift.
     */
    public static int getOptimizedTextColor(int color, float hueShift) {
        int shifted = shiftColorHue(color, hueShift);
        int brightness = (Color.red(shifted) * 299 + Color.green(shifted) * 587 + Color.blue(shifted) * 114) / 1000;
        return brightness >= 128 ? Color.BLACK : Color.WHITE;
    }

    /**
     * The neighbours 25 degrees below and above on the hue circle.
     */
    public static int[] getAdjacentColorPallet(int color) {
        return new int[] { shiftColorHue(color, -25), shiftColorHue(color, 25) };
    }

    /**
     * The hue turned by 45, 180 and 225 degrees.
     */
    public static int[] getTetradColorPallet(int color) {
        return new int[] { shiftColorHue(color, 45), shiftColorHue(color, 180), shiftColorHue(color, 225) };
    }

    /**
     * Six shades of the colour's hue and saturation, value falling from 1 to 0.25: light to dark.
     */
    public static Integer[] getMonochromaticColorPallet(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        Integer[] shades = new Integer[6];
        for (int i = 0; i < shades.length; i++) {
            hsv[2] = 1f - 0.15f * i;
            shades[i] = Color.HSVToColor(hsv);
        }
        return shades;
    }

    /**
     * The colour a view was given with setBackgroundColor.
     */
    public static int getBackgroundColor(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }
}
