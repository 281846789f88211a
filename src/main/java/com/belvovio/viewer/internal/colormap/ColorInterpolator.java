/*
 * Blends between gradient stops, given a position and an array of stop offsets. interpolateList
 * picks an entry from the prebuilt ramp of the matching segment. interpolateColors mixes that
 * segment's two stop colors linearly and sets full opacity. Both clamp the position to 0..1, scan
 * segments from the last one down, and return transparent black when no segment contains the
 * position.
 */
package com.belvovio.viewer.internal.colormap;

import com.belvovio.viewer.internal.drawing.ArgbColor;
import com.belvovio.viewer.internal.drawing.paint.GradientBrush;
import com.belvovio.viewer.internal.geometry.hittest.HitTester;

import java.util.List;

public abstract class ColorInterpolator<T extends HitTester> extends BaseMapper<T> {
    /**
     * Gradient interpolation.
     */
    protected ColorInterpolator(GradientBrush settings) {
        super(settings);
    }

    protected ArgbColor interpolateList(double position, List<ArgbColor[]> colorsList, float[] offsetList) {
        position = Math.max(0d, Math.min(1d, position));

        // The ramp index steps down with the segment, so colorsList must hold one ramp per
        // adjacent offset pair, as buildRamps produces from a color list as long as offsetList.
        int iColorList = colorsList.size() - 1;
        for (int i = offsetList.length - 1; i > 0; i--, iColorList--) {
            float start = offsetList[i - 1];
            float end = offsetList[i];

            // The bounds are swapped only for the containment test; fraction below still measures
            // from offsetList[i-1].
            if (start > end) {
                start = offsetList[i];
                end = offsetList[i - 1];
            }

            // A position on a shared boundary matches the later segment first, because the scan
            // runs backwards.
            if (start <= position && position <= end) {
                return pickColor(colorsList.get(iColorList),
                        fraction(position, offsetList[i - 1], offsetList[i]));
            }
        }

        return ArgbColor.fromArgbInt(0);
    }

    protected ArgbColor interpolateColors(double position, ArgbColor[] colorList, float[] offsetList) {
        position = Math.max(0d, Math.min(1d, position));

        for (int i = offsetList.length - 1; i > 0; i--) {
            ArgbColor colorStart = colorList[i - 1];
            ArgbColor colorEnd = colorList[i];

            float start = offsetList[i - 1];
            float end = offsetList[i];

            if (start > end) {
                colorStart = colorList[i];
                colorEnd = colorList[i - 1];

                start = offsetList[i];
                end = offsetList[i - 1];
            }

            if (start <= position && position <= end) {
                // The end color weighted by the fraction is added to the start color weighted by
                // its complement: at fraction 0.5, a start red of 200 and an end red of 100 give
                // 100 + 50 = 150.
                ArgbColor color1 = blendTowards(position, colorEnd, start, end);
                ArgbColor color2 = blendAway(position, colorStart, start, end);
                int alphaSum = (color1.getAlpha() & 0xFF) + (color2.getAlpha() & 0xFF);

                // Alpha is fixed at 255, and makeColor clamps each channel sum.
                return makeColor(255, (color1.getRed() & 0xFF) + (color2.getRed() & 0xFF),
                        (color1.getGreen() & 0xFF) + (color2.getGreen() & 0xFF),
                        (color1.getBlue() & 0xFF) + (color2.getBlue() & 0xFF));
            }
        }

        return ArgbColor.fromArgbInt(0);
    }

    protected ArgbColor blendTowards(double position, ArgbColor color, double start, double end) {
        return scaleColor(color, fraction(position, start, end));
    }

    protected ArgbColor blendAway(double position, ArgbColor color, double start, double end) {
        return scaleColor(color, 1.0d - fraction(position, start, end));
    }

    protected double fraction(double position, double start, double end) {
        // Gives where the position sits between start and end; 0.3 in 0.2..0.6 gives 0.25.
        return (position - start) / (end - start);
    }
}
