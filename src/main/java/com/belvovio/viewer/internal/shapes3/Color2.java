/*
 * Holds a colour as four float channels, with alpha defaulting to opaque, and converts it to and
 * from other forms. An ArgbColor is read by scaling each 0–255 channel into 0..1. setHsl and
 * fromHsl fill red, green and blue from hue, saturation and lightness through hueToComponent.
 * toArgb clamps each channel back to 0..1 and scales it to 0–255. Equality compares all four
 * channels exactly, and only between objects of the same runtime type.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

class Color2 {
    /**
     * Defaults to 1.0, so the three-argument constructor yields an opaque colour.
     */
    float alpha = 1.0F;
    float red;
    float green;
    float blue;
    public static final Color2 black = new Color2(0.0F, 0.0F, 0.0F);
    public static final Color2 white = new Color2(1.0F, 1.0F, 1.0F);

    public Color2(float r, float g, float b) {
        this.red = r;
        this.green = g;
        this.blue = b;
    }

    public Color2(float a, float r, float g, float b) {
        this.alpha = a;
        this.red = r;
        this.green = g;
        this.blue = b;
    }

    public Color2(Color2 color) {
        if (color != null) {
            this.alpha = color.alpha;
            this.red = color.red;
            this.green = color.green;
            this.blue = color.blue;
        } else {
            this.blue = 0.0F;
            this.green = 0.0F;
            this.red = 0.0F;
            this.alpha = 1.0F;
        }

    }

    public Color2(ArgbColor color) {
        if (!color.isEmpty()) {
            // Masking with 255 keeps the low eight bits, so a channel returned as -1 reads as 255
            // and becomes 1.0; an empty ArgbColor gives opaque black instead.
            this.alpha = (color.getAlpha() & 255) / 255.0F;
            this.red = (color.getRed() & 255) / 255.0F;
            this.green = (color.getGreen() & 255) / 255.0F;
            this.blue = (color.getBlue() & 255) / 255.0F;
        } else {
            this.blue = 0.0F;
            this.green = 0.0F;
            this.red = 0.0F;
            this.alpha = 1.0F;
        }

    }

    // Sets red, green and blue from hue (degrees), saturation and lightness.
    public final void setHsl(float h, float s, float in_l) {
        float fR;
        float fG;
        float fB;
        // Below this saturation every channel takes the lightness, giving a grey, and the hue is
        // ignored.
        if (s < 1.0E-4D) {
            fB = in_l;
            fG = in_l;
            fR = in_l;
        } else {
            // l is the top of the channel range and t1 the bottom; for pure red (h = 0, s = 1,
            // in_l = 0.5) l = 0.5 * 0 + 1 = 1 and t1 = 0, so red at hue 120 gets 1, green at hue 0
            // gets 0 and blue at -120, wrapped to 240, gets 0.
            float l = in_l < 0.5D ? in_l * (1.0F + s) : in_l * (1.0F - s) + s;
            float t1 = 2.0F * in_l - l;
            fR = hueToComponent(t1, l, h + 120.0F);
            fG = hueToComponent(t1, l, h);
            fB = hueToComponent(t1, l, h - 120.0F);
            fR = clamp(fR, 0.0F, 1.0F);
            fG = clamp(fG, 0.0F, 1.0F);
            fB = clamp(fB, 0.0F, 1.0F);
        }

        // Alpha is left as it was.
        this.blue = fB;
        this.green = fG;
        this.red = fR;
    }

    public static Color2 fromHsl(float h, float s, float l) {
        Color2 ret = new Color2(0.0F, 0.0F, 0.0F);
        ret.setHsl(h, s, l);
        return ret;
    }

    public final ArgbColor toArgb() {
        // Any NaN channel yields a duplicate of ArgbColor.empty; otherwise each channel is
        // clamped, scaled by 255 and rounded half to even, so 0.5 gives 127.5, which rounds to
        // 128.
        return !FloatUtil.isNaN(this.red) && !FloatUtil.isNaN(this.green) && !FloatUtil.isNaN(this.blue) && !FloatUtil.isNaN(this.alpha) ? ArgbColor.fromArgb(TypeUtil.toInt(MathUtils.roundHalfEven(clampUnit(this.alpha) * 255.0F), 14), TypeUtil.toInt(MathUtils.roundHalfEven(clampUnit(this.red) * 255.0F), 14), TypeUtil.toInt(MathUtils.roundHalfEven(clampUnit(this.green) * 255.0F), 14), TypeUtil.toInt(MathUtils.roundHalfEven(clampUnit(this.blue) * 255.0F), 14)) : ArgbColor.empty.duplicate();
    }

    public final boolean equalsColor(Color2 color) {
        return color != null && this.alpha == color.alpha && this.red == color.red && this.green == color.green && this.blue == color.blue;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null && ObjectUtils.getTypeHandle(this) == ObjectUtils.getTypeHandle(obj)) {
            return ObjectUtils.referenceEquals(this, obj) ? true : this.equalsColor((Color2) obj);
        } else {
            return false;
        }
    }

    private static int toIntComponent(float n) {
        return n == 0.0F ? 0 : (int) n;
    }

    @Override
    public int hashCode() {
        // Each channel is truncated to an int before the XOR, so channels inside 0..1 add 0 and
        // only 1.0 adds 1; white with alpha 1 gives 1 ^ 1 ^ 1 ^ 1 = 0.
        return toIntComponent(this.alpha) ^ toIntComponent(this.red) ^ toIntComponent(this.green) ^ toIntComponent(this.blue);
    }

    private static float clampUnit(float n) {
        if (n < 0.0F) {
            n = 0.0F;
        }

        if (n > 1.0F) {
            n = 1.0F;
        }

        return n;
    }

    /**
     * Wraps the hue once by 360, then rises linearly from t1 at 0 to t2 at 60, holds t2 up to 180,
     * falls back to t1 at 240 and stays at t1 up to 360.
     */
    private static float hueToComponent(float t1, float t2, float h) {
        if (h < 0.0F) {
            h += 360.0F;
        }

        if (h >= 360.0F) {
            h -= 360.0F;
        }

        float v;
        if (h < 180.0F) {
            if (h < 60.0F) {
                v = t1 + (t2 - t1) * h / 60.0F;
            } else {
                v = t2;
            }
        } else if (h < 240.0F) {
            v = t1 + (t2 - t1) * (240.0F - h) / 60.0F;
        } else {
            v = t1;
        }

        return v;
    }

    public static float clamp(float value, float min, float max) {
        if (value < min) {
            value = min;
        }

        if (value > max) {
            value = max;
        }
        return value;
    }
}
