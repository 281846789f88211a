/*
 * Converts colors between DrColor RGB channels and a hue/saturation/luminance form in which all
 * three components are scaled to 0 to 255, with luminance taken as the largest RGB channel and
 * saturation as the spread between largest and smallest channel relative to it. fromRgb and toRgb
 * do the two conversions; the static add helpers convert to this form, shift one component, clamp
 * it back into 0 to 255 and convert back. Colors are handed to toRgb as copies made by copy, so a
 * conversion does not alter the instance it started from. Alpha is carried through unchanged in
 * both directions.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.util;

import com.belvovio.viewer.internal.c.a.pd.internal.common.CloneableBase;
import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;

/**
 * Supplementary class for working with HSL colors.
 */
public class HslColor extends CloneableBase {
    /**
     * Hue in 0 to 255, where 255 corresponds to 360 degrees; toRgb scales it back by 360/255.
     */
    private float hue;
    private float saturation;
    private float luminance;
    /**
     * Alpha is stored as given and is not clamped, unlike the three float components.
     */
    private int alpha;

    /**
     * Creates empty (black) HSL color.
     */
    public HslColor() {
    }

    /**
     * Creates opaque HSL color from provided HSL components.
     */
    public HslColor(float hue, float saturation, float luminance) {
        this(255, hue, saturation, luminance);
    }

    /**
     * Creates HSL color from provided alpha and HSL components.
     */
    public HslColor(int alpha, float hue, float saturation, float luminance) {
        this.alpha = alpha;
        // Each component is clamped into 0 to 255, so a hue of 300 is stored as 255 and -5 as 0;
        // nothing wraps around.
        this.hue = MathHelper.min(MathHelper.max(hue, 0.0F), 255.0F);
        this.saturation = MathHelper.min(MathHelper.max(saturation, 0.0F), 255.0F);
        this.luminance = MathHelper.min(MathHelper.max(luminance, 0.0F), 255.0F);
    }


    /**
     * Creates HSL color from DrColor with transparency info.
     */
    public HslColor(DrColor color) {
        // Takes all four fields, alpha included, from the converted color.
        HslColor hsl = HslColor.fromRgb(color).copy();

        this.alpha = hsl.alpha;
        this.hue = hsl.hue;
        this.saturation = hsl.saturation;
        this.luminance = hsl.luminance;
    }

    /**
     * Gets hue component of HSL color.
     */
    public float getHue() {
        return hue;
    }

    /**
     * Gets saturation component of HSL color.
     */
    public float getSaturation() {
        return saturation;
    }

    /**
     * Gets luminance component of HSL color.
     */
    public float getLuminance() {
        return luminance;
    }

    /**
     * Sets luminance component of HSL color.
     */
    public void setLuminance(float value) {
        // Stores the value without the 0 to 255 clamping the constructors apply; toRgb clamps the
        // resulting channels instead.
        luminance = value;
    }

    /**
     * Gets alpha.
     */
    public int getAlpha() {
        return alpha;
    }

    public DrColor toDrColor() {
        // Converts a copy, so toRgb works on a snapshot of this color.
        return HslColor.toRgb(copy());
    }

    /**
     * Adds some value to hue of provided color.
     */
    public static DrColor addHue(DrColor colorRgb, float hueToAdd) {
        HslColor hsl = HslColor.fromRgb(colorRgb).copy();
        hsl.hue += hueToAdd;

        // Clamping rather than wrapping: a hue of 250 plus 10 becomes 255, not 5.
        hsl.hue = MathHelper.min(MathHelper.max((hsl.hue), 0.0F), 255.0F);

        return HslColor.toRgb(hsl.copy());
    }

    /**
     * Adds some value to saturation of provided color.
     */
    public static DrColor addSaturation(DrColor colorRgb, float saturationToAdd) {
        HslColor hsl = HslColor.fromRgb(colorRgb).copy();
        hsl.saturation += saturationToAdd;

        hsl.saturation = MathHelper.min(MathHelper.max((hsl.saturation), 0.0F), 255.0F);

        return HslColor.toRgb(hsl.copy());
    }

    /**
     * Adds some value to luminance of provided color.
     */
    public static DrColor addLuminance(DrColor colorRgb, float luminanceToAdd) {
        HslColor hsl = HslColor.fromRgb(colorRgb).copy();
        hsl.luminance += luminanceToAdd;

        // Luminance is the largest channel, so adding 20 to a color whose brightest channel is 200
        // raises it to 220 and scales the other channels in proportion, since toRgb derives them
        // from luminance and saturation.
        hsl.luminance = MathHelper.min(MathHelper.max((hsl.luminance), 0.0F), 255.0F);

        return HslColor.toRgb(hsl.copy());
    }

    /**
     * Converts from HSL to RGB component format.
     */
    public static DrColor toRgb(HslColor hslColor) {
        float r = hslColor.luminance;
        float g = hslColor.luminance;
        float b = hslColor.luminance;

        // Zero saturation means a gray: all three channels stay equal to luminance and hue is
        // ignored.
        if (hslColor.saturation != 0) {
            float max = hslColor.luminance;
            // dif is the gap between largest and smallest channel, rebuilt from saturation: with
            // luminance 200 and saturation 255 it is 200, so min is 0.
            float dif = hslColor.luminance * hslColor.saturation / 255.0F;
            float min = hslColor.luminance - dif;

            // Hue goes back to degrees; each 60-degree sector below fixes one channel at max, one
            // at min and ramps the third linearly. For h = 90 the second sector gives r = 30 * dif
            // / 60 + min, halfway between min and max.
            float h = hslColor.hue * 360.0F / 255.0F;

            if (h < 60) { //r is max
                r = max;
                g = h * dif / 60.0F + min;
                b = min;
            } else if (h < 120) { //g is max
                r = -(h - 120) * dif / 60.0F + min;
                g = max;
                b = min;
            } else if (h < 180) { //g is max
                r = min;
                g = max;
                b = (h - 120) * dif / 60.0F + min;
            } else if (h < 240) { //b is max
                r = min;
                g = -(h - 240) * dif / 60.0F + min;
                b = max;
            } else if (h < 300) { //b is max
                r = (h - 240) * dif / 60.0F + min;
                g = min;
                b = max;
            } else if (h <= 360) { //r is max
                r = max;
                g = min;
                b = -(h - 360) * dif / 60.0F + min;
            } else {
                r = 0;
                g = 0;
                b = 0;
            }
        }

        // Channels are clamped into 0 to 255 before TextUtils.toInt, and alpha is passed through.
        return new DrColor(hslColor.alpha, TextUtils.toInt(MathHelper.min(MathHelper.max((r), 0.0F), 255.0F)),
                TextUtils.toInt(MathHelper.min(MathHelper.max((g), 0.0F), 255.0F)),
                TextUtils.toInt(MathHelper.min(MathHelper.max((b), 0.0F), 255.0F)));
    }

    /**
     * Converts from RGB to HSL component format.
     */
    public static HslColor fromRgb(DrColor rgbColor) {
        // Starts from opaque black through the clamping constructor, then overwrites alpha with
        // the source alpha.
        HslColor hslColor = new HslColor((float) 0, (float) 0, (float) 0);
        hslColor.alpha = rgbColor.getA();

        float r = rgbColor.getR();
        float g = rgbColor.getG();
        float b = rgbColor.getB();

        float max = MathHelper.max(r, MathHelper.max(g, b));

        // A black input returns early with hue, saturation and luminance 0, which also avoids
        // dividing by max when computing saturation.
        if (max <= 0) {
            return hslColor;
        }

        float min = MathHelper.min(r, MathHelper.min(g, b));
        float dif = max - min;

        // Hue in degrees depends on which channel is largest: 120 plus an offset for green, 240
        // plus an offset for blue, otherwise red, where b > g puts it between 300 and 360. For r =
        // 255, g = 128, b = 0, red is largest and hue is 128 / 255 * 60, about 30.1 degrees.
        if (max > min) {
            if (g == max) {
                hslColor.hue = (b - r) / dif * 60 + 120;
            } else if (b == max) {
                hslColor.hue = (r - g) / dif * 60 + 240;
            } else if (b > g) {
                hslColor.hue = (g - b) / dif * 60 + 360;
            } else {
                hslColor.hue = (g - b) / dif * 60;
            }

            if (hslColor.hue < 0) {
                hslColor.hue = hslColor.hue + 360;
            }
        } else {
            hslColor.hue = 0;
        }

        // Rescales degrees by about 255/360; the example's 30.1 degrees becomes about 21.3.
        hslColor.hue *= 0.7083333F;   //so hue will be in range [0;255]

        // For the example this gives saturation 255 and luminance 255, which toRgb maps back to
        // 255, 128, 0.
        hslColor.saturation = dif / max * 255;
        hslColor.luminance = max;

        return hslColor;
    }

    /**
     * Overwrites all four fields of obj; copy, clone, Clone and CloneTo all end up here.
     */
    public void copyTo(HslColor obj) {
        obj.hue = this.hue;
        obj.saturation = this.saturation;
        obj.luminance = this.luminance;
        obj.alpha = this.alpha;
    }

    public HslColor copy() {
        HslColor dest = new HslColor();
        this.copyTo(dest);
        return dest;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    /**
     * Exact float comparison of the three components plus alpha, so colors that differ only by
     * rounding are unequal.
     */
    private boolean valuesEqual(HslColor other) {
        return ((other.hue == this.hue) && (other.saturation == this.saturation) && (other.luminance == this.luminance)
                && (other.alpha == this.alpha));
    }

    @Override
    public boolean equals(Object obj) {
        assert obj != null;
        if (ObjectHelper.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectHelper.referenceEquals(this, obj)) {
            return true;
        }

        if (!(obj instanceof HslColor)) {
            return false;
        }

        return valuesEqual((HslColor) obj);
    }

    public static boolean areEqual(HslColor a, HslColor b) {
        // Calls a.equals(b), so a must not be null.
        return a.equals(b);
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object dest) {
        this.copyTo((HslColor) dest);
    }
}
