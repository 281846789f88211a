/*
 * Samples colors from a list of stop positions, for mappers built on interpolation colors.
 * interpolateSegment picks an entry from precomputed per-pair tables, while sampleStops blends the
 * two colors of the matching pair directly. Both clamp the ratio to [0, 1] and walk pairs from
 * last to first, so the higher pair wins at a shared position. Both accept pairs given in
 * descending order and return the fromInt(0) color when no pair covers the ratio.
 */
package com.belvovio.viewer.internal.render.colormap;

import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.c.a.s.c.path.PathGradientBrush;
import com.belvovio.viewer.internal.c.a.s.c.shapes4.Region;

import java.util.List;

public abstract class PolyGradientMapper<T extends Region> extends BaseMapper<T> {
    protected PolyGradientMapper(PathGradientBrush context) {
        super(context);
    }

    protected ArgbColor interpolateSegment(
            double start,
            List<ArgbColor[]> tables,
            float[] interpolationPositions) {
        double ratio = Math.max(0, Math.min(1, start));
        // segmentIndex is decremented along with i, so it equals i - 1 only when there is exactly
        // one table per adjacent pair of positions.
        int segmentIndex = tables.size() - 1;

        for (int i = interpolationPositions.length - 1; i > 0; i--) {
            float minStop = interpolationPositions[i - 1];
            float maxStop = interpolationPositions[i];

            // mirror max and min if they are specified in reverse
            // order.
            if (minStop > maxStop) {
                float temp = minStop;
                minStop = maxStop;
                maxStop = temp;
            }

            if (minStop <= ratio && ratio <= maxStop) {
                // Rescales the ratio to the pair: positions 0.2 and 0.6 with ratio 0.5 give 0.75
                // into that pair's table.
                ratio = normalize(ratio, minStop, maxStop);

                ArgbColor[] segmentColors = tables.get(segmentIndex);
                return pickStop(segmentColors, ratio);
            }
            segmentIndex--;
        }

        // No stop range matched.
        return ArgbColor.fromInt(0);
    }

    protected ArgbColor sampleStops(double start, ArgbColor[] colors, float[] interpolationPositions) {
        double ratio = Math.max(0, Math.min(1, start));

        for (int i = interpolationPositions.length - 1; i > 0; i--) {
            ArgbColor color1 = colors[i - 1];
            ArgbColor color2 = colors[i];
            float minStop = interpolationPositions[i - 1];
            float maxStop = interpolationPositions[i];

            // Mirror max and min if they are specified in reverse order.
            // this also mirrors colors.
            if (minStop > maxStop) {
                ArgbColor tempColor = color1;
                color1 = color2;
                color2 = tempColor;

                float temp = minStop;
                minStop = maxStop;
                maxStop = temp;
            }

            if (minStop <= ratio && ratio <= maxStop) {
                // color2 is weighted by the normalized position t and color1 by 1 - t. With colors
                // black and white (255) over positions 0..1 and ratio 0.25, red is 63 (255 * 0.25,
                // truncated) plus 0. Channels are summed and clamped, and the result is opaque.
                ArgbColor scaleColor1 = blendWeighted(ratio, color2, minStop, maxStop);
                ArgbColor scaleColor2 = blendInverse(ratio, color1, minStop, maxStop);

                int alpha = (scaleColor1.getAlpha() & 0xFF) + (scaleColor2.getAlpha() & 0xFF);
                int red = (scaleColor1.getRed() & 0xFF) + (scaleColor2.getRed() & 0xFF);
                int green = (scaleColor1.getGreen() & 0xFF) + (scaleColor2.getGreen() & 0xFF);
                int blue = (scaleColor1.getBlue() & 0xFF) + (scaleColor2.getBlue() & 0xFF);

                return makeColor(255, red, green, blue);
            }
        }

        return ArgbColor.fromInt(0);
    }

    protected ArgbColor blendWeighted(double triangleOffset, ArgbColor segmentColor, double minOffset, double maxOffset) {
        double weight = normalize(triangleOffset, minOffset, maxOffset);
        return scaleColor(segmentColor, weight);
    }

    protected ArgbColor blendInverse(double triangleOffset, ArgbColor segmentColor, double minOffset, double maxOffset) {
        double weight = 1 - normalize(triangleOffset, minOffset, maxOffset);
        return scaleColor(segmentColor, weight);
    }

    /**
     * Linear map in which minOffset gives 0 and maxOffset gives 1.
     */
    protected double normalize(double value, double minOffset, double maxOffset) {
        return (value - minOffset) / (maxOffset - minOffset);
    }
}
