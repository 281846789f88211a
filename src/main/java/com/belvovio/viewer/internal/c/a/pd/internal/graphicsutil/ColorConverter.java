/*
 * Turns 0–255 CMYK values into an RGB Color2; each channel is 1 − (ink·(1−k) + k), which equals
 * (1−ink)(1−k).
 */
package com.belvovio.viewer.internal.c.a.pd.internal.graphicsutil;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;

public class ColorConverter {
    public static Color2 cmykToRgb(int c, int m, int y, int k) {
        double cd = c / 255.0;
        double md = m / 255.0;
        double yd = y / 255.0;
        double kd = k / 255.0;

        double r = 1 - (cd * (1 - kd) + kd);
        double g = 1 - (md * (1 - kd) + kd);
        double b = 1 - (yd * (1 - kd) + kd);

        // Adding 0.5 before the int cast rounds to the nearest value: c=0, k=128 yields 127/255,
        // so red becomes 127.
        return Color2.fromRgb(
                (int) (r * 255 + 0.5),
                (int) (g * 255 + 0.5),
                (int) (b * 255 + 0.5)).toColor();
    }
}
