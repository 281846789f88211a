/*
 * Builds an array of stepCount colors running from a start color toward an end color, choosing a
 * method from the endpoints' alphas. When both are opaque, it steps each channel linearly. When
 * either is fully transparent, it fades only the alpha and keeps the visible endpoint's RGB.
 * Otherwise it uses ColorMixer's alpha-weighted blend.
 */
package com.belvovio.viewer.internal.gradient;

import com.belvovio.viewer.internal.c.a.e.a.graphics.ArgbColor;

public class ColorRamp {
    private final int stepCount;

    public ColorRamp(int stepCount) {
        this.stepCount = stepCount;
    }

    public ArgbColor[] buildRamp(ArgbColor start, ArgbColor end) {
        if ((start.getAlpha() & 0xFF) == 0xFF && (end.getAlpha() & 0xFF) == 0xFF) {
            return buildFullAlphaRamp(start, end);
        }
        return buildRampDispatch(start, end);
    }

    private ArgbColor[] buildFullAlphaRamp(ArgbColor start, ArgbColor end) {
        ArgbColor[] result = new ArgbColor[stepCount];
        // Entry i sits at i/stepCount, so the last entry stops one step short of end; for example,
        // with 256 steps a red channel going from 0 to 255 ends at (int)(255·255/256 + 0.5) = 254.
        float step = 1.0f / result.length;
        int a1 = start.getAlpha() & 0xFF;
        int r1 = start.getRed() & 0xFF;
        int g1 = start.getGreen() & 0xFF;
        int b1 = start.getBlue() & 0xFF;
        // The deltas can be negative, but each interpolated value stays between the two endpoints
        // and so is never below 0, which lets +0.5 followed by the cast round correctly.
        int a2 = (end.getAlpha() & 0xFF) - a1;
        int r2 = (end.getRed() & 0xFF) - r1;
        int g2 = (end.getGreen() & 0xFF) - g1;
        int b2 = (end.getBlue() & 0xFF) - b1;
        for (int i = 0; i < result.length; ++i) {
            result[i] = ArgbColor.fromArgb(
                    (int) (a1 + i * a2 * step + 0.5),
                    (int) (r1 + i * r2 * step + 0.5),
                    (int) (g1 + i * g2 * step + 0.5),
                    (int) (b1 + i * b2 * step + 0.5));
        }
        return result;
    }

    private ArgbColor[] buildRampDispatch(ArgbColor start, ArgbColor end) {
        int a1 = start.getAlpha() & 0xFF;
        int a2 = end.getAlpha() & 0xFF;
        // Either end being fully transparent takes the alpha-only path, even if the other end is
        // opaque.
        if (a1 == 0 || a2 == 0) {
            return buildZeroAlphaRamp(a1, a2, start, end);
        }
        return buildBlendRamp(start, end);
    }

    /**
     * Unlike the other two ramps, the first and last entries here are exactly start and end, and
     * interior fractions divide by last = stepCount − 1. Example: stepCount 5, a1 0, a2 200 gives
     * interior alphas 50, 100 and 150, all with end's RGB.
     */
    public ArgbColor[] buildZeroAlphaRamp(int a1, int a2, ArgbColor start, ArgbColor end) {
        int last = stepCount - 1;
        ArgbColor[] result = new ArgbColor[last + 1];
        float diff = a2 - a1;
        // When both ends are transparent there is no colour to carry, so every entry ignores the
        // RGB of start and end.
        if (a1 == 0 && a2 == 0) {
            for (int i = 0; i < result.length; ++i) {
                result[i] = ArgbColor.fromPacked(0);
            }
        } else if (a1 == 0) {
            result[0] = start;
            result[last] = end;
            for (int i = 1; i < result.length - 1; ++i) {
                result[i] = ArgbColor.withAlpha((int) (a1 + diff * ((float) i / last)) & 0xFF, end);
            }
        } else if (a2 == 0) {
            result[0] = start;
            result[last] = end;
            for (int i = 1; i < result.length - 1; ++i) {
                result[i] = ArgbColor.withAlpha((int) (a1 + diff * ((float) i / last)) & 0xFF, start);
            }
        }
        return result;
    }

    private ArgbColor[] buildBlendRamp(ArgbColor start, ArgbColor end) {
        ArgbColor[] result = new ArgbColor[stepCount];
        int a1 = start.getAlpha() & 0xFF;
        int r1 = start.getRed() & 0xFF;
        int g1 = start.getGreen() & 0xFF;
        int b1 = start.getBlue() & 0xFF;
        int a2 = end.getAlpha() & 0xFF;
        int r2 = end.getRed() & 0xFF;
        int g2 = end.getGreen() & 0xFF;
        int b2 = end.getBlue() & 0xFF;
        for (int i = 0; i < result.length; ++i) {
            // t runs from 0 up to (n−1)/n and never reaches 1, so, as in the opaque ramp, the last
            // entry is not exactly end.
            float t = (float) i / result.length;
            result[i] = ColorMixer.blendChannels(a1, r1, g1, b1, a2, r2, g2, b2, 1 - t, t);
        }
        return result;
    }
}
