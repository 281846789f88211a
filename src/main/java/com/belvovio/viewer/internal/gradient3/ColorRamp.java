package com.belvovio.viewer.internal.gradient3;

import com.belvovio.viewer.internal.core.shared.toolkit.base.blend.GradientStops;
import com.belvovio.viewer.internal.c.a.t.b.geometry.GraphicsUtils2;
import com.belvovio.viewer.internal.drawing10.ArgbColor;

/**
 * Builds a lookup table of gradient colors from the stop colors:
 *  - two stops give a 256-entry ramp
 *  - more stops are resampled into a ramp of at most 4096 entries
 */
public class ColorRamp {
    private final ArgbColor[] colors;
    private final boolean gammaCorrected;

    //region constructor
    /**
     * Builds the ramp.
     * @param delta  value used to choose the sample count for more than two stops
     * @param blend  gradient stops (colors and positions)
     * @param applyGammaCorrection {@code true} to apply a 1/2.2 gamma to the returned colors
     */
    public ColorRamp(double delta, GradientStops blend, boolean applyGammaCorrection) {
        ArgbColor[] stops = blend.getColors();
        // True only for exactly two stops. Any other count goes to the resampler, which returns at
        // most 4096 entries.
        if (stops.length - 1 == 1) {
            // only two stops
            this.colors = new RampBuilder(256).build(stops[0], stops[1]);
        } else {
            MultiStopRamp builder = new MultiStopRamp(4096, 256);
            this.colors = builder.sample(stops, blend.getPositions(), delta);
        }
        this.gammaCorrected = applyGammaCorrection;
    }
    //endregion

    //region helper methods
    /**
     * Returns color at fraction t ∈ [0,1].
     */
    public  ArgbColor colorAt(double t) {
        double clamped = Math.max(Math.min(t, 1.0), 0.0);
        // Out-of-range t is clamped first, so idx stays inside the table. Example: with 256
        // entries, t 0.5 gives round(127.5) = 128.
        int idx = (int)Math.round(clamped * (colors.length - 1));
        ArgbColor c = colors[idx];
        // Gamma is applied on every lookup. The stored ramp stays uncorrected.
        if (gammaCorrected) {
            c = ArgbColor.fromArgbInt(GraphicsUtils2.gammaCorrectArgb(c.getArgb(), 1.0/2.2));
        }
        return c;
    }
    //endregion
}
