/*
 * Holds a color as hue, saturation and brightness plus its alpha, converting from packed ARGB on
 * construction and back again in toArgb. The constructor hands the RGB-to-HSV math to
 * ColorConverter2, then rounds and clamps each value; the setters store values as given.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.color;

import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.blending.ColorConverter2;
import com.belvovio.viewer.internal.c.a.ps.internal.conversion.TypeHelper;

/**
 * Represents color in HSB (Hue, Saturation, Brightness) format
 */
public class HsbColor {

    private int alpha;
    private int hue;
    private int saturation;
    private int brightness;

    /**
     * @param argb color from where it gets Hue, Saturation and Brightness values.
     */
    public HsbColor(int argb) {
        // Alpha is the top byte of argb, kept to 0–255 by the masks; for example, 0x80FF0000 gives
        // 128.
        alpha = (byte) ((int) (argb >> 24) & 0xFF) & 0xFF;
        double r = 0, g = 0, b = 0;
        double[] _r = {0L}, _g = {0L}, _b = {0L};
        ColorConverter2.rgbIntToHsv(argb, _r, _g, _b);
        r = _r[0];
        g = _g[0];
        b = _b[0];

        // The three values arrive as doubles in the output arrays and are rounded before being
        // stored as ints.
        setHue(TypeHelper.clampToRange(MathUtils.round(r)));
        setSaturation(TypeHelper.clampToRange(MathUtils.round(g)));
        setBrightness(TypeHelper.clampToRange(MathUtils.round(b)));
    }

    public final int getHue() {
        return hue;
    }

    public final void setHue(int value) {
        hue = value;
    }

    public final int getSaturation() {
        return saturation;
    }

    public final void setSaturation(int value) {
        saturation = value;
    }

    public final int getBrightness() {
        return brightness;
    }

    public final void setBrightness(int value) {
        brightness = value;
    }

    /**
     * Clamps to 0–255 as a byte: negatives give 0, and values above 255 give -1, which reads as
     * 0xFF unsigned.
     */
    public static byte clampChannel(int value) {
        if (value < 0) {
            return 0;
        }

        if (value > 255) {
            return -1;
        }

        return (byte) value;
    }

    public final int toArgb() {
        byte r = 0, g = 0, b = 0;
        byte[] _r = {0}, _g = {0}, _b = {0};
        ColorConverter2.hsvToRgb(getHue(), getSaturation(), getBrightness(), _r, _g, _b);
        r = _r[0];
        g = _g[0];
        b = _b[0];

        // Repacks alpha, red, green and blue from the high byte down; masking each channel stops
        // sign extension from overwriting the higher bytes.
        return (int) ((alpha << 24)
                | ((int) (r & 0xFF) << 16)
                | ((int) (g & 0xFF) << 8)
                | (int) (b & 0xFF));
    }

    @Override
    public String toString() {
        return StringFormatter.format("H={0}; S={1}; B={2}", new Object[]{getHue(), getSaturation(), getBrightness()});
    }
}
