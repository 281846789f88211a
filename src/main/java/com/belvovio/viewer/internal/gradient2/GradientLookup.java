package com.belvovio.viewer.internal.gradient2;

import com.belvovio.viewer.internal.c.a.s.c.graphics.GraphicsHelper;
import com.belvovio.viewer.internal.c.a.s.c.path.ColorStops;
import com.belvovio.viewer.internal.drawing8.ArgbColor;

/**
 * Top-level look-up object used by paint context / vector renderer.
 */
public class GradientLookup {
    //Cached gradient data
    private final ArgbColor[] lut;
    //Whether the gradient is in a gamma corrected colorspace
    private final boolean gammaCorrected;

    public GradientLookup(double length, ColorStops gradientStops, boolean isGammaCorrected) {
        // first build color table or interpolate
        ArgbColor[] stops = gradientStops.getColors();
        // Exactly two stops use the fixed 256-entry table, where length plays no part. Any other
        // count goes through the resampler, capped at 4096 entries.
        if (stops.length - 1 == 1) {
            GradientTableBuilder builder = new GradientTableBuilder(256);
            lut = builder.buildTable(stops[0], stops[1]);
        } else {
            GradientResampler resampler = new GradientResampler(4096, 256);
            lut = resampler.interpolate(stops, gradientStops.getPositions(), length);
        }

        gammaCorrected = isGammaCorrected;
    }

    /**
     * Get position's color in gradient.
     */
    public ArgbColor colorAt(double position) {
        position = Math.max(Math.min(position, 1), 0);
        // Rounds to the nearest entry; with 256 entries, position 0.5 maps to index round(127.5) =
        // 128.
        ArgbColor color = lut[(int) Math.round(position * (lut.length - 1))];
        if (gammaCorrected) {
            // Gamma 1/2.2 is applied on every lookup rather than stored in the table.
            color = ArgbColor.fromInt(GraphicsHelper.gammaCorrectArgb(color.toArgb(), 1 / 2.2));
        }
        return color;
    }
}
