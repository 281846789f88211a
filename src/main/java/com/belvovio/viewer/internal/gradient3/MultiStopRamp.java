package com.belvovio.viewer.internal.gradient3;

import com.belvovio.viewer.internal.drawing10.ArgbColor;

/**
 * Builds a multi-stop color ramp at settable density:
 *  - density is chosen from the number of stops and delta
 *  - interpolates between the stops by their positions
 */
public class MultiStopRamp {
    private final int maxSamples;
    private final int samplesPerSegment;

    public MultiStopRamp(int maxSamples, int samplesPerSegment) {
        this.maxSamples = maxSamples;
        this.samplesPerSegment = samplesPerSegment;
    }

    /**
     * Resamples the stops into a ramp whose size depends on the number of
     * stops and on delta, capped at maxSamples.
     */
    public ArgbColor[] sample(ArgbColor[] stops, float[] positions, double delta) {
        // The value from sampleCount is passed as the segment count, not the stop count. Example:
        // 3 stops give 2 segments, so 16 is used.
        return sampleAt(stops, positions, sampleCount(stops.length - 1, delta));
    }

    //region helper methods
    private int sampleCount(int segments, double delta) {
        // Example for 4 stops: delta 100 gives 16 and delta 200 gives 64.
        if (segments == 2) return 16;
        if (segments == 3) {
            return delta < 128 ? 16 : 64;
        }
        if (delta < 128) return 48;
        if (delta < 512) return 64;
        return 256;
    }

    /**
     * Interpolates through given positions; enforces positions array non-decreasing.
     */
    public ArgbColor[] sampleAt(ArgbColor[] stops, float[] positions, int segments) {
        // Rewrites the caller's positions array in place. For example, {0, 0.6, 0.4, 1} becomes
        // {0, 0.6, 0.6, 1}.
        enforceMonotonic(positions);
        // Example: 16 × 256 = 4096 fits the cap with interval 256, while 64 × 256 = 16384 is
        // capped to 4096 with interval 64.
        int uniform = segments * samplesPerSegment;
        // clamp
        int total = Math.min(maxSamples, uniform);
        double intermediate = total / (double) segments;

        // interpolate between computed stops
        ArgbColor[] stopColors = interpolateStops(segments + 1, stops, positions);
        return interpolateUniform(total, stopColors, intermediate);
    }

    private void enforceMonotonic(float[] pos) {
        for (int i = 0; i < pos.length - 1; i++) {
            if (pos[i + 1] < pos[i]) pos[i + 1] = pos[i];
        }
    }

    private ArgbColor[] interpolateStops(int numStops, ArgbColor[] stops, float[] pos) {
        ArgbColor[] res = new ArgbColor[numStops];
        int segment = 0;
        for (int i = 0; i < res.length; i++) {
            // p steps evenly from 0 to 1. The segment search relies on the last position being at
            // least 1.0, so it always finds an upper stop.
            double p = i / (double)(numStops - 1);
            while (pos[segment + 1] < p) segment++;
            ArgbColor a = stops[segment];
            ArgbColor b = stops[segment + 1];
            double pa = pos[segment];
            double pb = pos[segment + 1];
            double t = pb == pa ? 0 : (p - pa) / (pb - pa);
            res[i] = ColorBlend.blend(a, b, 1.0 - t, t);
        }
        return res;
    }

    /**
     * Fills result array based on uniform interval.
     */
    private ArgbColor[] interpolateUniform(int totalSamples, ArgbColor[] stops, double interval) {
        ArgbColor[] result = new ArgbColor[totalSamples];
        ArgbColor start = stops[0];
        ArgbColor end = stops[1];
        double factor = 0;
        int i = 0;
        for (int idx = 0; idx < result.length; idx++) {
            // The segment advances only once idx passes a boundary. With interval 256, idx 256
            // still uses segment 0 at t 1, and idx 257 starts segment 1 at t 1/256.
            if ((i + 1) * interval < idx) {
                i++;
                factor = i * interval;
                start = stops[i];
                end = stops[i + 1];
            }
            double t = (idx - factor) / interval;
            result[idx] = ColorBlend.blend(start, end, 1.0 - t, t);
        }
        return result;
    }
    //endregion
}
