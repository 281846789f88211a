/*
 * Base for mappers driven by the brush's blend, whose factors are kept as sourceStops and whose
 * positions are kept as targetStops. The two arrays are indexed together, so they must have equal
 * length. buildSegments turns each adjacent pair into a color table between blends of the center
 * color and the first preset color. sampleSegments finds a ratio among the target positions and
 * reads the matching table. interpolate carries an offset from a target range into the matching
 * source range to weight colors.
 */
package com.belvovio.viewer.internal.render.colormap;

import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.gradient2.ColorInterpolator;
import com.belvovio.viewer.internal.gradient2.GradientTableBuilder;
import com.belvovio.viewer.internal.c.a.s.c.path.PathGradientBrush;
import com.belvovio.viewer.internal.c.a.s.c.shapes4.Region;

import java.util.ArrayList;
import java.util.List;

public abstract class SegmentedGradientMapper<T extends Region> extends
        BaseMapper<T> {
    protected float[] sourceStops;
    protected float[] targetStops;

    protected SegmentedGradientMapper(PathGradientBrush context) {
        super(context);
        this.sourceStops = context.getBlend().getFactors(); // We match against blend source.
        this.targetStops = context.getBlend().getPositions(); // We map color based on destination.
    }

    /**
     * Scales segmentColor by the source value that interpolate returns; mixColorInverse scales by
     * 1 minus that value.
     */
    protected ArgbColor mixColor(double currentOffset, ArgbColor segmentColor, double destinationStart,
                                 double destinationEnd, double sourceStart, double sourceEnd) {
        return scaleColor(segmentColor, interpolate(currentOffset, destinationStart, destinationEnd, sourceStart, sourceEnd));
    }

    protected ArgbColor mixColorInverse(double currentOffset, ArgbColor segmentColor, double destinationStart,
                                        double destinationEnd, double sourceStart, double sourceEnd) {
        return scaleColor(segmentColor, 1 - interpolate(currentOffset, destinationStart, destinationEnd, sourceStart, sourceEnd));
    }

    /**
     * Linear map from the destination range to the source range: destination 0..0.5, source
     * 0.2..0.8 and offset 0.1 give 0.2 + 0.2 * 0.6 = 0.32. The mirrored branch reaches the same
     * line from the other end: source 0.8..0.2 gives 0.2 + 0.8 * 0.6 = 0.68, which equals 0.8 +
     * 0.2 * (0.2 - 0.8).
     */
    protected double interpolate(double currentOffset,
                                 double destinationStart,
                                 double destinationEnd,
                                 double sourceStart,
                                 double sourceEnd) {

        double result;
        if (sourceStart <= sourceEnd) {
            result = sourceStart + (currentOffset - destinationStart) / (destinationEnd - destinationStart)
                    * (sourceEnd - sourceStart);

        } else {
            // Segment seems to be mirrored.
            result = sourceEnd + (1 - (currentOffset - destinationStart) / (destinationEnd - destinationStart))
                    * (sourceStart - sourceEnd);
        }
        return result;
    }

    protected List<ArgbColor[]> buildSegments() {
        final int colorPaletteSize = 256;

        ArgbColor centerColor = context.getCenterColor();
        ArgbColor surroundColor = context.getPresetColors()[0];

        List<ArgbColor[]> segments = new ArrayList<>(targetStops.length - 1);
        for (int i = 0; i < targetStops.length - 1; i++) {
            // destination stops (where gradient is applied)
            float destStart = targetStops[i];
            float destEnd = targetStops[i + 1];

            // source stops (blend factors used as gradient source)
            float srcStart = sourceStops[i];
            float srcEnd = sourceStops[i + 1];

            // Blends the center and surround colors, passing weights srcStart and 1 - srcStart in
            // that argument order.
            ArgbColor startColor = ColorInterpolator.blend(centerColor, surroundColor, srcStart, 1f - srcStart);
            ArgbColor endColor = ColorInterpolator.blend(centerColor, surroundColor, srcEnd, 1f - srcEnd);

            // Table length follows the width of the destination range: positions 0 and 0.3 give
            // ceil(76.8) = 77 entries, and a descending pair is sized by its absolute width.
            int palletSize = (int) Math.ceil(Math.abs(destEnd - destStart) * colorPaletteSize);
            int segmentPaletteSize = palletSize;
            ArgbColor[] segmentColors = new GradientTableBuilder(segmentPaletteSize).buildTable(startColor, endColor);
            segments.add(segmentColors);
        }

        return segments;
    }


    /**
     * Clamps the ratio, then walks pairs from last to first. An ascending pair rescales the ratio
     * from its lower stop and a descending pair from its higher stop, so in both cases table index
     * 0 lies at targetStops[i - 1]. With positions 0, 0.4 and 1 and ratio 0.7, the pair 0.4..1
     * matches and gives 0.5 into table 1.
     */
    protected ArgbColor sampleSegments(List<ArgbColor[]> segments, double start) {
        double ratio = Math.max(0, Math.min(1.0, start));

        for (int i = targetStops.length - 1; i > 0; i--) {
            float minStop = targetStops[i - 1];
            float maxStop = targetStops[i];
            if (minStop <= ratio && ratio <= maxStop) {
                ArgbColor[] segmentColors = segments.get(i - 1);
                ratio = (ratio - minStop) / (maxStop - minStop);
                return pickStop(segmentColors, ratio);
            } else if (maxStop <= ratio && ratio <= minStop) {
                ArgbColor[] segmentColors = segments.get(i - 1);
                ratio = (minStop - ratio) / (minStop - maxStop);
                return pickStop(segmentColors, ratio);
            }
        }

        // Reached only when no pair covers the clamped ratio.
        return ArgbColor.fromInt(0);
    }
}
