/*
 * Turns gradient stops into an evenly spaced colour table in two passes. resample chooses a
 * segment count from the number of colours and the scale. interpolateSpans then samples the stop
 * colours at segmentCount + 1 even positions. interpolateUniform expands those anchors linearly to
 * the final table size, capped at maxSamples.
 */
package com.belvovio.viewer.internal.lib.core.base.modules.gradients;

import com.belvovio.viewer.internal.drawing.ArgbColor;

public class RampResampler {
    private final int maxSamples;
    private final int samplesPerSegment;

    public RampResampler(int maxSamples, int samplesPerSegment) {
        this.maxSamples = maxSamples;
        this.samplesPerSegment = samplesPerSegment;
    }

    public ArgbColor[] resample(ArgbColor[] colors, float[] positions, double scale) {
        // Passes one less than the number of colours as stopCount.
        return resampleToCount(colors, positions, computeSegments(colors.length - 1, scale));
    }

    private int computeSegments(int stopCount, double scale) {
        // A stopCount of 2 gives 16, and 3 gives 16 below scale 128, otherwise 64. Any other count
        // gives 48 below 128, 64 below 512 and 256 otherwise.
        return stopCount == 2 ? 16 : (stopCount == 3 ? (scale < 128.0 ? 16 : 64) : (scale < 128.0 ? 48 : (scale < 512.0 ? 64 : 256)));
    }

    public ArgbColor[] resampleToCount(ArgbColor[] colors, float[] positions, int segmentCount) {
        // Overwrites out-of-order positions in the caller's array so the segment search below only
        // moves forward.
        enforceMonotonic(positions);
        int total = segmentCount * samplesPerSegment;
        // With 256 per segment, 16 segments give 4096. 64 segments give 16384, which the 4096 cap
        // cuts down, leaving 64 samples per anchor gap.
        int sampleCount = Math.min(maxSamples, total);
        return interpolateUniform(sampleCount, interpolateSpans(segmentCount + 1, colors, positions), (double) sampleCount / segmentCount);
    }

    private void enforceMonotonic(float[] positions) {
        for (int index = 0; index < positions.length - 1; index++) {
            float current = positions[index];
            if (positions[index + 1] < current) {
                positions[index + 1] = current;
            }
        }
    }

    private ArgbColor[] interpolateSpans(int sampleCount, ArgbColor[] colors, float[] positions) {
        ArgbColor[] result = new ArgbColor[sampleCount];
        int segment = 0;
        for (int sample = 0; sample < sampleCount; sample++) {
            double position = (double) sample / (sampleCount - 1);
            // The last position must reach 1.0, or the search for the final sample runs past the
            // array.
            while (positions[segment + 1] < position) {
                segment++;
            }
            ArgbColor color1 = colors[segment];
            ArgbColor color2 = colors[segment + 1];
            double segmentStart = positions[segment];
            double segmentEnd = positions[segment + 1];
            // Coincident stops give factor 0 instead of dividing by zero.
            double factor = segmentEnd == segmentStart ? 0 : (position - segmentStart) / (segmentEnd - segmentStart);
            result[sample] = ColorInterpolator.blend(color1, color2, 1.0 - factor, factor);
        }
        return result;
    }

    private ArgbColor[] interpolateUniform(int maxSamples, ArgbColor[] colors, double samplesPerStop) {
        ArgbColor[] result = new ArgbColor[maxSamples];
        ArgbColor color1 = colors[0];
        ArgbColor color2 = colors[1];
        int segment = 0;
        double segmentStart = 0.0;
        for (int sample = 0; sample < result.length; sample++) {
            // The boundary sample stays in the earlier gap with factor 1.0. With 256 per gap,
            // sample 256 equals colours[1], and sample 257 starts gap 1 at factor 1/256.
            if ((segment + 1) * samplesPerStop < sample) {
                segment++;
                segmentStart = segment * samplesPerStop;
                color1 = colors[segment];
                color2 = colors[segment + 1];
            }
            double factor = (sample - segmentStart) / samplesPerStop;
            result[sample] = ColorInterpolator.blend(color1, color2, 1.0 - factor, factor);
        }
        return result;
    }
}
