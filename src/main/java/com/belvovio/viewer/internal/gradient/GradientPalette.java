/*
 * Precomputes a color lookup table for a gradient described by ColorStops, and colorAt(t) answers
 * by indexing into it. With two stops, a 256-entry ColorRamp is used directly. With more stops,
 * colors are first sampled on an even grid of totalSteps + 1 points along the stop positions, then
 * each grid interval is expanded by a second blending pass, capped at 4096 entries in total.
 * colorAt clamps t to 0..1, picks the nearest entry and can apply gamma correction.
 */
package com.belvovio.viewer.internal.gradient;

import com.belvovio.viewer.internal.engine.core.platform.drawing.colors.GammaCorrection;
import com.belvovio.viewer.internal.c.a.e.a.graphics.ArgbColor;
import com.belvovio.viewer.internal.c.a.e.a.paint.ColorStops;

public class GradientPalette {
    private final ArgbColor[] palette;
    private final boolean gammaCorrected;

    public GradientPalette(double pixelSize, ColorStops colorStops, boolean gammaCorrected) {
        ArgbColor[] stopColors = colorStops.getColors();
        // Counts intervals between stops, not the stops themselves.
        int stopCount = stopColors.length - 1;
        if (stopCount == 1) {
            palette = new ColorRamp(256).buildRamp(stopColors[0], stopColors[1]);
        } else {
            int steps = chooseStepCount(stopCount, pixelSize);
            palette = buildPalette(colorStops.getColors(), colorStops.getPositions(), steps);
        }
        this.gammaCorrected = gammaCorrected;
    }

    /**
     * Two intervals always give 16 steps; for example, four intervals with pixelSize 300 give 64.
     */
    private int chooseStepCount(int stopCount, double pixelSize) {
        if (stopCount == 2) {
            return 16;
        }
        if (stopCount == 3) {
            if (pixelSize < 128.0) {
                return 16;
            }
            return 64;
        }
        if (pixelSize < 128.0) {
            return 16;
        }
        if (pixelSize < 512.0) {
            return 64;
        }
        return 256;
    }

    public ArgbColor[] buildPalette(ArgbColor[] colors, float[] positions, int totalSteps) {
        // Rewrites the passed positions array in place.
        enforceMonotonic(positions);
        // Example: totalSteps 64 gives min(4096, 16384) = 4096 entries and 64 entries per grid
        // interval; totalSteps 16 gives 4096 entries and 256 per interval.
        int requestedLength = Math.min(4096, totalSteps * 256);
        return interpolateEven(requestedLength, interpolateStops(totalSteps + 1, colors, positions),
                (double) requestedLength / totalSteps);
    }

    /**
     * Raises each position to at least the one before it, so [0, 0.6, 0.4, 1] becomes [0, 0.6,
     * 0.6, 1].
     */
    private void enforceMonotonic(float[] positions) {
        for (int i = 0; i < positions.length - 1; ++i) {
            float current = positions[i];
            if (positions[i + 1] < current) {
                positions[i + 1] = current;
            }
        }
    }

    /**
     * Grid point i sits at i/(length − 1), for example 0.5 for i = 8 of 17. seg only moves
     * forward, and the scan stops only once a position reaches pos, so the last position must be
     * at least 1.0.
     */
    private ArgbColor[] interpolateStops(int length, ArgbColor[] colors, float[] positions) {
        ArgbColor[] result = new ArgbColor[length];
        int seg = 0;
        for (int i = 0; i < length; ++i) {
            double pos = i / (double) (length - 1);
            while (positions[seg + 1] < pos) {
                ++seg;
            }
            ArgbColor c1 = colors[seg];
            ArgbColor c2 = colors[seg + 1];
            double start = positions[seg];
            double localT = (pos - start) / (positions[seg + 1] - start);
            result[i] = ColorMixer.blend(c1, c2, 1 - localT, localT);
        }
        return result;
    }

    /**
     * Stays on the current pair until i passes (seg + 1)·segment. With a segment of 64, i = 64
     * still uses pair 0 with localT 1, while i = 65 moves to pair 1 with localT 1/64. This needs
     * totalSteps + 1 stops, which interpolateStops supplies.
     */
    private ArgbColor[] interpolateEven(int target, ArgbColor[] stops, double segment) {
        ArgbColor[] result = new ArgbColor[target];
        ArgbColor c1 = stops[0];
        ArgbColor c2 = stops[1];
        double start = 0.0;
        int seg = 0;
        for (int i = 0; i < result.length; ++i) {
            if ((seg + 1) * segment < i) {
                ++seg;
                start = seg * segment;
                c1 = stops[seg];
                c2 = stops[seg + 1];
            }
            double localT = (i - start) / segment;
            result[i] = ColorMixer.blend(c1, c2, 1 - localT, localT);
        }
        return result;
    }

    public ArgbColor colorAt(double t) {
        double clamped = Math.max(Math.min(t, 1.0), 0.0);
        // Rounds to the nearest entry; for example, 4096 entries and t = 0.5 give round(2047.5) =
        // 2048.
        ArgbColor color = palette[(int) Math.round(clamped * (palette.length - 1))];
        if (gammaCorrected) {
            // inverse of gamma 2.2
            color = ArgbColor.fromPacked(GammaCorrection.apply(color.getArgb(), 0.45454545454545453));
        }
        return color;
    }
}
