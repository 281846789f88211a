/*
 * Precomputes a gradient's colour lookup table once and answers colour queries by position,
 * optionally gamma-correcting each colour it looks up.
 */
package com.belvovio.viewer.internal.lib.core.base.modules.gradients;

import com.belvovio.viewer.internal.c.a.a.c.graphics.DpiDefaults;
import com.belvovio.viewer.internal.drawing.ArgbColor;
import com.belvovio.viewer.internal.drawing.paint.GradientStops;

public class ColorRamp {
    private final ArgbColor[] lookup;
    private final boolean gammaCorrect;

    public ColorRamp(double scale, GradientStops stops, boolean gammaCorrect) {
        ArgbColor[] colors = stops.getColors();
        // Exactly two colours use a 256-step two-colour ramp. Any other count is resampled with a
        // cap of 4096 entries and 256 per segment.
        if (colors.length - 1 == 1) {
            lookup = new ColorRampBuilder(256).interpolate(colors[0], colors[1]);
        } else {
            lookup = new RampResampler(4096, 256).resample(colors, stops.getPositions(), scale);
        }
        this.gammaCorrect = gammaCorrect;
    }

    public ArgbColor colorAt(double position) {
        double clampedPosition = Math.max(Math.min(position, 1.0), 0.0);
        // Positions are clamped to 0–1, then rounded to the nearest entry: with 256 entries,
        // position 0.5 maps to round(127.5) = 128.
        ArgbColor color = lookup[(int) Math.round(clampedPosition * (lookup.length - 1))];
        if (gammaCorrect) {
            // gamma 1 / 2.2
            color = ArgbColor.fromArgbInt(DpiDefaults.applyGamma(color.getArgb(), 0.45454545454545453));
        }
        return color;
    }
}
