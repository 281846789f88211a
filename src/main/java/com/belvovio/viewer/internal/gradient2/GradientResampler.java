package com.belvovio.viewer.internal.gradient2;

import com.belvovio.viewer.internal.drawing8.ArgbColor;

/**
 * Builds a lookup table of requested size from a multi-stop gradient by linear
 * color interpolation between adjacent stops. Used as fallback when the
 * dedicated 2-stop fast table is not applicable.
 */
public class GradientResampler {
    /**
     * Upper bound on the table length, whatever the step count asks for.
     */
    private final int maxSamples;

    private final int samplesPerUnit;

    public GradientResampler(int maxSamples, int samplesPerUnit) {
        this.maxSamples = maxSamples;
        this.samplesPerUnit = samplesPerUnit;
    }

    /**
     * Example: five stops give four segments; for a length of 300 the heuristic picks 64 steps.
     */
    public ArgbColor[] interpolate(ArgbColor[] stops, float[] stopPositions, double length) {
        // heuristic for amount of steps based on the length of
        // the gradient and the amount of stops
        int numSteps = sampleCountFor(stops.length - 1, length);

        return interpolateCount(stops, stopPositions, numSteps);
    }

    /**
     * Sampling density heuristic.
     */
    private int sampleCountFor(int segments, double length) {
        // Segments are stops minus one. The gradient length changes the step count only when there
        // are three or more segments.
        if (segments == 2) {
            return 16;
        } else if (segments == 3) {
            return length < 128 ? 16 : 64;
        } else {
            return length < 128 ? 48 : (length < 512 ? 64 : 256);
        }
    }

    /**
     * The last argument is the step count, not a stop count. stopPositions is modified in place,
     * so the caller's array sees the corrected values.
     */
    public ArgbColor[] interpolateCount(ArgbColor[] stops, float[] stopPositions, int segments) {
        // enforce monotonically increasing stops
        enforceMonotonic(stopPositions);

        // calculate steps
        int tableSize = (segments * samplesPerUnit);
        // Example: at 256 samples per step, 16 steps give 4096 entries. 64 steps would give 16384,
        // so the 4096 cap used by GradientLookup applies.
        tableSize = Math.min(maxSamples, tableSize);

        // first correct the table according to the stops
        // this reduces the total steps used at the same precision
        ArgbColor[] interpolatedStops = resampleByStops(segments + 1, stops, stopPositions);

        // map stops to correct table size, linear
        return resampleUniform(tableSize, interpolatedStops, (double) tableSize / segments);
    }

    /**
     * Raises each position that falls below its predecessor; for example, 0, 0.6, 0.4, 1 becomes
     * 0, 0.6, 0.6, 1.
     */
    private void enforceMonotonic(float[] stopPositions) {
        for (int i = 0; i < stopPositions.length - 1; i++) {
            if (stopPositions[i + 1] < stopPositions[i]) {
                stopPositions[i + 1] = stopPositions[i];
            }
        }
    }

    /**
     * Re-samples at uniform parameter positions, blending between the
     * surrounding stops using linear weights derived from their stop positions.
     */
    private ArgbColor[] resampleByStops(int numStops, ArgbColor[] stops, float[] stopPositions) {
        ArgbColor[] result = new ArgbColor[numStops];
        int curStop = 0;
        for (int i = 0; i < numStops; i++) {
            // Sample points are evenly spaced over 0..1; with 17 points they fall at 0, 1/16, ...,
            // 1.
            double curPos = (double) i / (double) (numStops - 1);

            // advance to the next stop if necessary
            while (curStop + 2 < stopPositions.length && stopPositions[curStop + 1] < curPos) {
                curStop++;
                // With three or more positions, this halts once curStop reaches the last segment.
                // That keeps curStop + 1 in range when curPos lies beyond the final position.
                if (curStop + 2 == stopPositions.length) {
                    break;
                }
            }

            ArgbColor startColor = stops[curStop];
            ArgbColor endColor = stops[curStop + 1];

            double base = stopPositions[curStop];
            double diff = stopPositions[curStop + 1] - base;
            double factor = (curPos - base) / diff;

            result[i] = ColorInterpolator.blend(startColor, endColor, 1 - factor, factor);
        }
        return result;
    }

    private ArgbColor[] resampleUniform(int tableSize, ArgbColor[] stops, double stopSpacing) {
        ArgbColor[] result = new ArgbColor[tableSize];
        int curStop = 0;
        double base = 0;
        ArgbColor startColor = stops[curStop];
        ArgbColor endColor = stops[curStop + 1];

        for (int i = 0; i < result.length; i++) {
            // The strict comparison keeps a sample lying exactly on a boundary in the earlier
            // segment, where factor 1 yields that stop's color anyway.
            if ((curStop + 1) * stopSpacing < i) {
                curStop++;
                base = curStop * stopSpacing;
                startColor = stops[curStop];
                endColor = stops[curStop + 1];
            }

            // Example: 4096 entries over 16 steps gives a spacing of 256, so index 300 uses
            // segment 1 with factor (300 - 256) / 256, about 0.17. The last index, 4095, reaches
            // about 0.996, not the final stop exactly.
            double factor = (i - base) / stopSpacing;
            result[i] = ColorInterpolator.blend(startColor, endColor, 1 - factor, factor);
        }
        return result;
    }
}
