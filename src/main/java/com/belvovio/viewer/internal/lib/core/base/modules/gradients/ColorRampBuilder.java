/*
 * Builds a two-colour ramp of stepCount entries. interpolate picks a path by alpha. Two opaque
 * ends use plain per-channel linear steps, and two partly visible ends use ColorInterpolator's
 * alpha-weighted blend. When either end has zero alpha, the builder switches to an alpha-only ramp
 * that keeps the visible end's colour.
 */
package com.belvovio.viewer.internal.lib.core.base.modules.gradients;

import com.belvovio.viewer.internal.drawing.ArgbColor;

public class ColorRampBuilder {
    private final int stepCount;

    public ColorRampBuilder(int stepCount) {
        this.stepCount = stepCount;
    }

    public ArgbColor[] interpolate(ArgbColor start, ArgbColor end) {
        if ((start.getAlpha() & 0xff) == 255 && (end.getAlpha() & 0xff) == 255) {
            return interpolateLinear(start, end);
        }
        return interpolateMixed(start, end);
    }

    private ArgbColor[] interpolateLinear(ArgbColor start, ArgbColor end) {
        ArgbColor[] colors = new ArgbColor[stepCount];
        // The step is 1/stepCount, so the last entry stops short of end. With 256 steps from red 0
        // to 255, the last red is (int)(254.004 + 0.5) = 254.
        float step = 1.0f / colors.length;
        int startAlpha = start.getAlpha() & 0xff;
        int startRed = start.getRed() & 0xff;
        int startGreen = start.getGreen() & 0xff;
        int startBlue = start.getBlue() & 0xff;
        int deltaAlpha = (end.getAlpha() & 0xff) - startAlpha;
        int deltaRed = (end.getRed() & 0xff) - startRed;
        int deltaGreen = (end.getGreen() & 0xff) - startGreen;
        int deltaBlue = (end.getBlue() & 0xff) - startBlue;
        for (int index = 0; index < colors.length; index++) {
            colors[index] = ArgbColor.fromArgb(
                    (int) (startAlpha + index * deltaAlpha * step + 0.5),
                    (int) (startRed + index * deltaRed * step + 0.5),
                    (int) (startGreen + index * deltaGreen * step + 0.5),
                    (int) (startBlue + index * deltaBlue * step + 0.5));
        }
        return colors;
    }

    private ArgbColor[] interpolateMixed(ArgbColor start, ArgbColor end) {
        int startAlpha = start.getAlpha() & 0xff;
        int endAlpha = end.getAlpha() & 0xff;
        // The weighted blend is reached when both alphas are non-zero but not both 255; otherwise
        // at least one end is fully transparent.
        if (startAlpha != 0 && endAlpha != 0) {
            return interpolateBlend(start, end);
        }
        return interpolateOneSided(startAlpha, endAlpha, start, end);
    }

    // At least one end is fully transparent: only the alpha is ramped, the colour of the other end is kept.
    private ArgbColor[] interpolateOneSided(int startAlpha, int endAlpha, ArgbColor start, ArgbColor end) {
        int lastIndex = stepCount - 1;
        ArgbColor[] colors = new ArgbColor[lastIndex + 1];
        float alphaDelta = endAlpha - startAlpha;
        // When both ends are transparent, every entry is the all-zero ARGB value.
        if (startAlpha == 0 && endAlpha == 0) {
            for (int index = 0; index < colors.length; index++) {
                colors[index] = ArgbColor.fromArgbInt(0);
            }
        } else if (startAlpha == 0) {
            // The endpoints keep their original colours, and only the interior alpha is ramped
            // over lastIndex. With stepCount 5 and endAlpha 200, index 2 gets alpha 100. With
            // stepCount 1, both assignments hit index 0 and end wins.
            colors[0] = start;
            colors[lastIndex] = end;
            for (int index = 1; index < colors.length - 1; index++) {
                colors[index] = ArgbColor.withAlpha(
                        (int) (startAlpha + alphaDelta * ((float) index / lastIndex)) & 255, end);
            }
        } else if (endAlpha == 0) {
            colors[0] = start;
            colors[lastIndex] = end;
            // Here the interior keeps start's colour while its alpha falls from startAlpha toward
            // 0.
            for (int index = 1; index < colors.length - 1; index++) {
                colors[index] = ArgbColor.withAlpha(
                        (int) (startAlpha + alphaDelta * ((float) index / lastIndex)) & 255, start);
            }
        }
        return colors;
    }

    private ArgbColor[] interpolateBlend(ArgbColor start, ArgbColor end) {
        ArgbColor[] colors = new ArgbColor[stepCount];
        int startAlpha = start.getAlpha() & 0xff;
        int startRed = start.getRed() & 0xff;
        int startGreen = start.getGreen() & 0xff;
        int startBlue = start.getBlue() & 0xff;
        int endAlpha = end.getAlpha() & 0xff;
        int endRed = end.getRed() & 0xff;
        int endGreen = end.getGreen() & 0xff;
        int endBlue = end.getBlue() & 0xff;
        for (int index = 0; index < colors.length; index++) {
            // The ratio index/stepCount never reaches 1, so, as in the linear path, the last entry
            // is not exactly end.
            float ratio = (float) index / colors.length;
            colors[index] = ColorInterpolator.blendChannels(
                    startAlpha, startRed, startGreen, startBlue,
                    endAlpha, endRed, endGreen, endBlue,
                    1.0f - ratio, ratio);
        }
        return colors;
    }
}
