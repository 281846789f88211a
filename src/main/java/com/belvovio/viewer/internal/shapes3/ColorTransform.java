/*
 * Represents one color adjustment as an integer mode plus an amount, applied in place to a
 * Color2's red, green, blue and alpha fields. The constructor clamps the amount to that mode's row
 * in ranges, and modes without a row get 0. applyTo picks the operation by mode: setting, adding
 * to or scaling one channel, blends in linear sRGB space, round trips through HSL for hue,
 * saturation and luminance, or whole-color inversions, grayscale and gamma conversions. equals
 * looks at the amount only for modes whose range holds more than one value.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.css2.GammaCorrection;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.core.api.shapes.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.SystemArray;

public class ColorTransform implements ColorStop2 {
    private int mode;
    private float amount;

    public ColorTransform(int mode, float amount) {
        initialize(mode, amount);
    }

    private void initialize(int mode, float amount) {
        this.mode = mode;

        float min = 0.0F;
        float max = 0.0F;
        // Negative modes and modes past the first-dimension length of ranges keep min and max at
        // 0, so their amount is forced to 0. Example: mode 8 with amount 400 clamps to 360; mode 6
        // with -3 clamps to -1.
        if (this.mode >= 0 && this.mode < SystemArray.wrap(ranges, 2).getDimensionLength(0)) {
            min = ranges[this.mode][0];
            max = ranges[this.mode][1];
        }

        // A NaN amount fails both comparisons and is stored as NaN.
        if (amount < min) {
            amount = min;
        }
        if (amount > max) {
            amount = max;
        }
        this.amount = amount;
    }


    @Override
    public final int getMode() {
        return mode;
    }

    @Override
    public final float getAmount() {
        return amount;
    }

    final void applyTo(Color2 color) {
        // Modes with no case here leave the color unchanged. Set cases store the clamped amount
        // directly, while add and scale cases clamp their result to 0..1 again, because a sum or
        // product can leave that range: red 0.8 plus 0.5 becomes 1.
        switch (mode) {
            case 17 /* set red */:
                color.red = amount;
                break;
            case 18 /* add to red */:
                color.red = Color2.clamp(color.red + amount, 0, 1);
                break;
            case 19 /* scale red */:
                color.red = Color2.clamp(color.red * amount, 0, 1);
                break;

            case 20 /* set green */:
                color.green = amount;
                break;
            case 21 /* add to green */:
                color.green = Color2.clamp(color.green + amount, 0, 1);
                break;
            case 22 /* scale green */:
                color.green = Color2.clamp(color.green * amount, 0, 1);
                break;

            case 23 /* set blue */:
                color.blue = amount;
                break;
            case 24 /* add to blue */:
                color.blue = Color2.clamp(color.blue + amount, 0, 1);
                break;
            case 25 /* scale blue */:
                color.blue = Color2.clamp(color.blue * amount, 0, 1);
                break;

            case 5 /* set alpha */:
                color.alpha = amount;
                break;
            case 6 /* add to alpha */:
                color.alpha = Color2.clamp(color.alpha + amount, 0, 1);
                break;
            case 7 /* scale alpha */:
                color.alpha = Color2.clamp(color.alpha * amount, 0, 1);
                break;

            case 0 /* blend toward white in linear space */:
                // Each channel is linearized, mixed as linear*amount + (1 - amount), then
                // re-encoded. Amount 1 keeps the color up to rounding; amount 0 gives white, since
                // gammaEncode(1) is 1.055 - 0.055 = 1.
                float inverse = 1.0f - amount;
                color.red = gammaEncode(linearize(color.red) * amount + inverse);
                color.green = gammaEncode(linearize(color.green) * amount + inverse);
                color.blue = gammaEncode(linearize(color.blue) * amount + inverse);
                break;
            case 1 /* scale in linear space */:
                // The amount range here is 0..1, so this only darkens or keeps: amount 0 gives
                // black, and red 0.5 (about 0.214 linear) at amount 0.5 becomes about 0.36.
                color.red = gammaEncode(linearize(color.red) * amount);
                color.green = gammaEncode(linearize(color.green) * amount);
                color.blue = gammaEncode(linearize(color.blue) * amount);
                break;

            case 9 /* add to hue */: {
                float h = 0.0f;
                float s = 0.0f;
                float l = 0.0f;
                float[] h_ref = {h};
                float[] s_ref = {s};
                float[] l_ref = {l};
                // rgbToHsl returns through one-element arrays; the h, s and l locals only receive
                // its outputs.
                ColorFormat.rgbToHsl(color.red, color.green, color.blue, h_ref, s_ref, l_ref);
                h = h_ref[0];
                s = s_ref[0];
                l = l_ref[0];
                // Java's float % keeps the sign of the dividend, so a negative result is shifted
                // up: hue 10 plus -30 gives -20, then 340.
                float hue = (h + amount) % 360.0f;
                if (hue < 0)
                    hue += 360.0f;
                color.setHsl(hue, s, l);
                break;
            }
            case 8 /* set hue */: {
                float h = 0.0f;
                float s = 0.0f;
                float l = 0.0f;
                float[] h_ref = {h};
                float[] s_ref = {s};
                float[] l_ref = {l};
                ColorFormat.rgbToHsl(color.red, color.green, color.blue, h_ref, s_ref, l_ref);
                h = h_ref[0];
                s = s_ref[0];
                l = l_ref[0];
                color.setHsl(amount, s, l);
                break;
            }
            case 10 /* scale hue */: {
                float h = 0.0f;
                float s = 0.0f;
                float l = 0.0f;
                float[] h_ref = {h};
                float[] s_ref = {s};
                float[] l_ref = {l};
                ColorFormat.rgbToHsl(color.red, color.green, color.blue, h_ref, s_ref, l_ref);
                h = h_ref[0];
                s = s_ref[0];
                l = l_ref[0];
                // The product can pass 360 many times over and the remainder wraps it: hue 200
                // scaled by 2 gives 400, stored as 40.
                float hue = (h * amount) % 360.0f;
                if (hue < 0)
                    hue += 360.0f;
                color.setHsl(hue, s, l);
                break;
            }

            case 11 /* set saturation */: {
                float h = 0.0f;
                float s = 0.0f;
                float l = 0.0f;
                float[] h_ref = {h};
                float[] s_ref = {s};
                float[] l_ref = {l};
                ColorFormat.rgbToHsl(color.red, color.green, color.blue, h_ref, s_ref, l_ref);
                h = h_ref[0];
                s = s_ref[0];
                l = l_ref[0];
                color.setHsl(h, amount, l);
                break;
            }
            case 13 /* scale saturation */: {
                float h = 0.0f;
                float s = 0.0f;
                float l = 0.0f;
                float[] h_ref = {h};
                float[] s_ref = {s};
                float[] l_ref = {l};
                ColorFormat.rgbToHsl(color.red, color.green, color.blue, h_ref, s_ref, l_ref);
                h = h_ref[0];
                s = s_ref[0];
                l = l_ref[0];
                // This mode's amount may reach 2147483.8, so the product handed to setHsl can lie
                // far above 1.
                color.setHsl(h, s * amount, l);
                break;
            }
            case 12 /* add to saturation */: {
                float h = 0.0f;
                float s = 0.0f;
                float l = 0.0f;
                // wasGray is judged before conversion: all channels equal and strictly between 0
                // and 1. For such a color and a non-zero amount, blue is set to 0 after setHsl.
                boolean wasGray = color.red > 0 && color.red < 1 && (color.red == color.green) && (color.red == color.blue);
                float[] h_ref = {h};
                float[] s_ref = {s};
                float[] l_ref = {l};
                ColorFormat.rgbToHsl(color.red, color.green, color.blue, h_ref, s_ref, l_ref);
                h = h_ref[0];
                s = s_ref[0];
                l = l_ref[0];
                color.setHsl(h, s + amount, l);
                if (amount != 0 && wasGray) {
                    color.blue = 0.0f;
                }
                break;
            }
            case 15 /* add to luminance */: {
                float h = 0.0f;
                float s = 0.0f;
                float l = 0.0f;
                float[] h_ref = {h};
                float[] s_ref = {s};
                float[] l_ref = {l};
                ColorFormat.rgbToHsl(color.red, color.green, color.blue, h_ref, s_ref, l_ref);
                h = h_ref[0];
                s = s_ref[0];
                l = l_ref[0];
                // Amount ranges from -1 to 1, so l + amount may fall outside 0..1; the sum goes to
                // setHsl as is.
                color.setHsl(h, s, l + amount);
                break;
            }
            case 14 /* set luminance */: {
                float h = 0.0f;
                float s = 0.0f;
                float l = 0.0f;
                float[] h_ref = {h};
                float[] s_ref = {s};
                float[] l_ref = {l};
                ColorFormat.rgbToHsl(color.red, color.green, color.blue, h_ref, s_ref, l_ref);
                h = h_ref[0];
                s = s_ref[0];
                l = l_ref[0];
                color.setHsl(h, s, amount);
                break;
            }
            case 16 /* scale luminance */: {
                float h = 0.0f;
                float s = 0.0f;
                float l = 0.0f;
                float[] h_ref = {h};
                float[] s_ref = {s};
                float[] l_ref = {l};
                ColorFormat.rgbToHsl(color.red, color.green, color.blue, h_ref, s_ref, l_ref);
                h = h_ref[0];
                s = s_ref[0];
                l = l_ref[0];
                color.setHsl(h, s, l * amount);
                break;
            }
            case 2 /* reverse channels around their maximum */:
                float[] redRef = new float[]{color.red};
                float[] greenRef = new float[]{color.green};
                float[] blueRef = new float[]{color.blue};
                reverseAroundMax(redRef, greenRef, blueRef);
                color.red = redRef[0];
                color.green = greenRef[0];
                color.blue = blueRef[0];
                break;
            case 4 /* grayscale */:
                // The right side is evaluated from the old channel values before any of the three
                // is overwritten.
                color.red = color.green = color.blue = (163 * color.red + 547 * color.green + 54 * color.blue) / 765;
                break;
            case 3 /* invert channels */:
                float[] red_ref = new float[]{color.red};
                float[] green_ref = new float[]{color.green};
                float[] blue_ref = new float[]{color.blue};
                invertChannels(red_ref, green_ref, blue_ref);
                color.red = red_ref[0];
                color.green = green_ref[0];
                color.blue = blue_ref[0];
                break;

            // Modes 26 and 27 pass the channels to GammaCorrection through one-element arrays and
            // copy the results back; the amount is not read.
            case 27: {
                float[] redValue = new float[]{color.red};
                float[] greenValue = new float[]{color.green};
                float[] blueValue = new float[]{color.blue};
                GammaCorrection.decodeGamma(redValue, greenValue, blueValue);
                color.red = redValue[0];
                color.green = greenValue[0];
                color.blue = blueValue[0];
                break;
            }
            case 26: {
                float[] redValue = new float[]{color.red};
                float[] greenValue = new float[]{color.green};
                float[] blueValue = new float[]{color.blue};
                GammaCorrection.encodeGamma(redValue, greenValue, blueValue);
                color.red = redValue[0];
                color.green = greenValue[0];
                color.blue = blueValue[0];
                break;
            }
        }
    }

    static void reverseAroundMax(float[] r, float[] g, float[] b) {
        // Each channel becomes its distance below the largest one, so the largest ends at 0: (0.2,
        // 0.5, 0.9) becomes (0.7, 0.4, 0).
        float max = MathUtils.maxFloat(r[0], MathUtils.maxFloat(g[0], b[0]));
        r[0] = max - r[0];
        g[0] = max - g[0];
        b[0] = max - b[0];
    }

    static void invertChannels(float[] r, float[] g, float[] b) {
        r[0] = 1.0f - r[0];
        g[0] = 1.0f - g[0];
        b[0] = 1.0f - b[0];
    }

    // sRGB to linear
    static float linearize(float s) {
        // Values up to 0.04045 take the linear segment, larger ones the 2.4 power curve; 0.5 maps
        // to about 0.214.
        return s <= 0.04045f ? s / 12.92f : (float) MathUtils.pow((s + 0.055) / 1.055, 2.4);
    }

    static float gammaEncode(float l) {
        // Reverses linearize: linear segment up to 0.0031308, otherwise the 1/2.4 power curve, so
        // 0.214 encodes back to about 0.5.
        return l <= 0.0031308 ? l * 12.92f : (float) (MathUtils.pow(l, 0.4166666666666667) * 1.055 - 0.055);
    }

    // allowed amount range per mode
    private static final float[][] ranges = {
            new float[]{0.0f, 1.0f},
            new float[]{0.0f, 1.0f},
            new float[]{0.0f, 0.0f},
            new float[]{0.0f, 0.0f},
            new float[]{0.0f, 0.0f},
            new float[]{0.0f, 1.0f},
            new float[]{-1.0f, 1.0f},
            new float[]{0.0f, 2147483.8f},
            new float[]{0.0f, 360.0f},
            new float[]{-360.0f, 360.0f},
            new float[]{0.0f, 2147483.8f},
            new float[]{0.0f, 1.0f},
            new float[]{-1.0f, 1.0f},
            new float[]{0.0f, 2147483.8f},
            new float[]{0.0f, 1.0f},
            new float[]{-1.0f, 1.0f},
            new float[]{0.0f, 2147483.8f},
            new float[]{0.0f, 1.0f},
            new float[]{-1.0f, 1.0f},
            new float[]{0.0f, 2147483.8f},
            new float[]{0.0f, 1.0f},
            new float[]{-1.0f, 1.0f},
            new float[]{0.0f, 2147483.8f},
            new float[]{0.0f, 1.0f},
            new float[]{-1.0f, 1.0f},
            new float[]{0.0f, 2147483.8f},
            new float[]{0.0f, 0.0f},
            new float[]{0.0f, 0.0f}
    };

    @Override
    public boolean equals(Object obj) {
        // When the cast gives null, Object's identity check decides. Modes whose range row holds
        // one value (2, 3, 4, 26, 27 and modes with no row) match on mode alone.
        ColorTransform ct = TypeUtil.cast(obj, ColorTransform.class);
        if (ct == null)
            return super.equals(obj);
        else
            return getMode() == ct.getMode() && (!hasRange() || getAmount() == ct.getAmount());
    }

    @Override
    public int hashCode() {
        throw new NotSupportedException2();
    }

    private boolean hasRange() {
        float min = 0;
        float max = 0;
        if (mode >= 0 && mode < SystemArray.wrap(ranges, 2).getDimensionLength(0)) {
            min = ranges[mode][0];
            max = ranges[mode][1];
        }
        // Mode 9 (-360..360) gives true; mode 2 (0..0) gives false.
        return min != max;
    }

    final boolean isAlphaMode() {
        // Modes 5, 6 and 7 are the set, add and scale alpha cases of applyTo.
        return mode >= 5 && mode <= 7;
    }
}
