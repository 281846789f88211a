/*
 * Shared base for mappers driven by the brush's blend data, which holds stop offsets and stop
 * levels as parallel arrays read once at construction. buildRampList makes one ramp per adjacent
 * pair of levels, coloring its ends by mixing the start color and the first preset color at the
 * two offsets. pickRampColor then finds the level segment that holds a ratio and indexes that
 * segment's ramp. blendRamp and blendRampAway scale a single color by the offset mapped from a
 * ratio.
 */
package com.belvovio.viewer.internal.colormap;

import com.belvovio.viewer.internal.imaging.engine.graphics.render.ramp.ColorBlender;
import com.belvovio.viewer.internal.lib.core.base.modules.gradients.ColorRampBuilder;
import com.belvovio.viewer.internal.drawing.ArgbColor;
import com.belvovio.viewer.internal.drawing.paint.GradientBrush;
import com.belvovio.viewer.internal.geometry.hittest.HitTester;

import java.util.ArrayList;
import java.util.List;

public abstract class RampBase<T extends HitTester> extends BaseMapper<T> {
    protected float[] stopOffsets;
    protected float[] stopLevels;

    /**
     * RampBase initializer.
     */
    protected RampBase(GradientBrush settings) {
        super(settings);
        stopOffsets = settings.getBlend().getPositions();
        stopLevels = settings.getBlend().getLevels();
    }

    protected ArgbColor blendRamp(double alpha, ArgbColor color, double a0, double a1, double f0, double f1) {
        return scaleColor(color, rampFraction(alpha, a0, a1, f0, f1));
    }

    protected ArgbColor blendRampAway(double alpha, ArgbColor color, double a0, double a1, double f0, double f1) {
        return scaleColor(color, 1.0d - rampFraction(alpha, a0, a1, f0, f1));
    }

    protected double rampFraction(double alpha, double a0, double a1, double f0, double f1) {
        // Maps alpha's place in a0..a1 linearly onto f0..f1. For example, a0 0.2, a1 0.6, alpha
        // 0.3, f0 0.8 and f1 0.2 give 0.2 + 0.75 * 0.6 = 0.65.
        return f0 <= f1
                ? f0 + (alpha - a0) / (a1 - a0) * (f1 - f0)
                : f1 + (1.0d - (alpha - a0) / (a1 - a0)) * (f0 - f1);
    }

    /**
     * Build a series from a preset color list.
     */
    protected List<ArgbColor[]> buildRampList() {
        final int rampPixels = 256;
        ArgbColor startColor = settings.getStartColor();
        ArgbColor[] presetColors = settings.getPresetColors();
        ArgbColor endColor = presetColors[0];

        List<ArgbColor[]> result = new ArrayList<ArgbColor[]>(stopLevels.length - 1);
        // Ramp i spans levels i and i+1, the same index pickRampColor uses for that segment.
        for (int i = 0; i < stopLevels.length - 1; i++) {
            // Alpha values of the segment's two stops.
            float start = stopLevels[i + 0];
            float end = stopLevels[i + 1];
            // The fraction at which the gradient starts and ends.
            float offsetStart = stopOffsets[i + 0];
            float offsetEnd = stopOffsets[i + 1];

            // Each segment end mixes the start color and the first preset color, weighted by that
            // end's offset and its complement.
            ArgbColor color1 = ColorBlender.blend(startColor, endColor, offsetStart, 1.0f - offsetStart);
            ArgbColor color2 = ColorBlender.blend(startColor, endColor, offsetEnd, 1.0f - offsetEnd);
            // Ramp size scales with the segment's width.
            int rampCount = (int) Math.ceil(rampPixels * Math.abs(end - start));
            result.add(new ColorRampBuilder(rampCount).interpolate(color1, color2));
        }
        return result;
    }

    protected ArgbColor pickRampColor(List<ArgbColor[]> ramps, double alpha) {
        alpha = Math.max(0.0d, Math.min(1.0d, alpha));

        // Segments are scanned from the last one down, so a ratio on a shared level uses the
        // higher segment. With levels 0, 0.5 and 1, an alpha of 0.75 selects ramp 1 at fraction
        // 0.5.
        for (int i = stopLevels.length - 1; i > 0; i--) {
            float start = stopLevels[i - 1];
            float end = stopLevels[i];

            if (start <= alpha && alpha <= end) {
                ArgbColor[] ramp = ramps.get(i - 1);
                alpha = (alpha - start) / (end - start);
                return pickColor(ramp, alpha);

            }

            if (end <= alpha && alpha <= start) {
                ArgbColor[] ramp = ramps.get(i - 1);
                // Descending segments are also measured from level i-1, so the ramp is read from
                // the same end in either case.
                alpha = (start - alpha) / (start - end);
                return pickColor(ramp, alpha);
            }
        }

        // Not in range.
        return ArgbColor.fromArgbInt(0);
    }
}
