/*
 * Holds a color as hue, saturation and lightness, each from 0 to 1, with hue as a fraction of a
 * full turn. The constructor converts from RGB, and toColor converts back.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.util;

import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

public class HslColor {
    public HslColor() {
    }

    public HslColor(DrColor color) {
        double r = color.getR() / (double) 255;
        double g = color.getG() / (double) 255;
        double b = color.getB() / (double) 255;

        // Channels are first scaled to 0..1, and lightness is then the midpoint of the largest and
        // smallest.
        double max = MathHelper.max(MathHelper.max(r, g), b);
        double min = MathHelper.min(MathHelper.min(r, g), b);
        this.lightness = (max + min) / 2;
        this.hue = this.lightness;
        this.saturation = this.lightness;

        if (max == min) {
            hue = saturation = 0; // achromatic
        } else {
            double d = max - min;
            saturation = lightness > 0.5 ? d / (2 - max - min) : d / (max + min);
            if (r == max) {
                // Adding 6 keeps the hue positive when blue exceeds green: (255,0,128) gives about
                // -0.5 + 6 = 5.5, which becomes 0.92 after the division by 6.
                hue = (g - b) / d + (g < b ? 6 : 0);
            } else if (g == max) {
                hue = (b - r) / d + 2;
            } else if (b == max) {
                hue = (r - g) / d + 4;
            }
        }
        // The sextant value 0..6 becomes a fraction, so pure blue (0,0,255) gives 4/6, about
        // 0.667.
        hue /= 6;
    }

    public DrColor toColor() {
        double r, g, b;

        if (lightness == 0) {
            r = g = b = 0; // achromatic
        } else if (saturation == 0) {
            r = g = b = lightness;
        } else {
            // For HSL (0, 1, 0.5), q = 1 and p = 0: red at t = 1/3 gives q, green at 0 gives p and
            // blue at 2/3 gives p, so the result is (255, 0, 0).
            double q = lightness < 0.5 ? lightness * (1 + saturation) : lightness + saturation - lightness * saturation;
            double p = 2 * lightness - q;
            r = hueToChannel(p, q, hue + 1.0 / 3.0);
            g = hueToChannel(p, q, hue);
            b = hueToChannel(p, q, hue - 1.0 / 3.0);
        }

        // Casting truncates, so gray with lightness 0.5 becomes 127, not 128.
        return DrColor.fromArgb((int) (r * 255), (int) (g * 255), (int) (b * 255));
    }

    private static double hueToChannel(double p, double q, double t) {
        // t is wrapped once into 0..1, which covers the offsets of plus or minus 1/3 applied to a
        // hue already in that range.
        if (t < 0) {
            t += 1;
        }
        if (t > 1) {
            t -= 1;
        }
        if (t < 1.0 / 6.0) {
            return p + (q - p) * 6 * t;
        }
        if (t < 0.5) {
            return q;
        }
        if (t < 2.0 / 3.0) {
            return p + (q - p) * (2 / (double) 3 - t) * 6;
        }

        return p;
    }

    private double hue;
    private double saturation;
    private double lightness;

    public double getHue() {
        return this.hue;
    }

    public void setHue(double value) {
        this.hue = MathHelper.min(MathHelper.max(value, 0), 1.0);
    }

    public double getSaturation() {
        return this.saturation;
    }

    public void setSaturation(double value) {
        this.saturation = MathHelper.min(MathHelper.max(value, 0), 1.0);
    }

    public double getLightness() {
        return this.lightness;
    }

    public void setLightness(double value) {
        this.lightness = MathHelper.min(MathHelper.max(value, 0), 1.0);
    }
}
