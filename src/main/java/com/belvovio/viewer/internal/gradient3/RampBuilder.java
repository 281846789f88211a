/*
 * Fills an array of steps colors from a start stop toward an end stop, with build picking the
 * method from the stops' alphas: two opaque stops get a per-channel linear ramp, a stop with zero
 * alpha gives a ramp that changes only alpha over one stop's RGB, and any other pair goes through
 * ColorBlend.blendComponents so RGB leans toward the stop with more weighted alpha.
 */
package com.belvovio.viewer.internal.gradient3;

import com.belvovio.viewer.internal.drawing10.ArgbColor;

/**
 * Builds a simple two-stop ramp of ARGB colors. If both stops are full-alpha,
 * interpolates all four channels linearly; otherwise uses the alpha-weighted blend.
 */
public class RampBuilder {

    /**
     * Length of each returned array; ColorRamp passes 256.
     */
    private final int steps;

    public RampBuilder(int steps) {
        this.steps = steps;
    }

    public ArgbColor[] build(ArgbColor start, ArgbColor end) {
        if ((start.getAlpha() & 0xFF) == 0xFF
                && (end.getAlpha() & 0xFF) == 0xFF) {
            return interpolateArgb(start, end);
        }
        return interpolateMixed(start, end);
    }

    //region helper methods - argb interpolation

    private ArgbColor[] interpolateArgb(ArgbColor c1, ArgbColor c2) {
        ArgbColor[] result= new ArgbColor[steps];
        // Entry i sits at t = i/steps, so the last entry stops one step short of c2: with 256
        // steps and red 0 to 255 its red is (int)(255*255/256 + 0.5) = 254.
        float r = 1.0F / result.length;
        int a1= c1.getAlpha() & 0xFF, r1 = c1.getRed() & 0xFF, g1 = c1.getGreen() & 0xFF, b1 = c1.getBlue() & 0xFF;
        int a3= (c2.getAlpha() & 0xFF) - a1;
        int r2 = (c2.getRed() & 0xFF) - r1;
        int g2 = (c2.getGreen() & 0xFF) - g1;
        int b2 = (c2.getBlue() & 0xFF) - b1;
        for (int i = 0; i < result.length; i++) {
            result[i] = ArgbColor.fromArgb(
                    (int)(a1 + i * a3 * r + 0.5),
                    (int)(r1 + i * r2 * r + 0.5),
                    (int)(g1 + i * g2 * r + 0.5),
                    (int)(b1 + i * b2 * r + 0.5)
            );
        }
        return result;
    }

    private ArgbColor[] interpolateMixed(ArgbColor c1, ArgbColor c2) {
        int alpha1 = c1.getAlpha() & 0xFF;
        int alpha2 = c2.getAlpha() & 0xFF;
        // Zero alpha must not reach the blended path, since blendComponents divides by the
        // weighted alpha; with both alphas at least 1 that sum stays at least 1.
        if (alpha1 == 0 || alpha2 == 0) {
            return interpolateWithTransparent(alpha1, alpha2, c1, c2);
        }
        return interpolateBlended(c1, c2);
    }

    /**
     * Simplest case: one or both stops are fully transparent – linear alpha ramp.
     */
    private ArgbColor[] interpolateWithTransparent(int a1, int a2, ArgbColor c1, ArgbColor c2) {
        int i = steps - 1;
        ArgbColor[] result = new ArgbColor[i + 1];
        float r3 = a2 - a1;

        // both fully transparent
        if (a1 == 0 && a2 == 0) {
            for (int t = 0; t < result.length; t++) {
                result[t] = ArgbColor.fromArgbInt(0);
            }
            return result;
        }

        // start transparent -> use end color with rising alpha
        if (a1 == 0) {
            result[0] = c1;
            result[i] = c2;
            for (int t = 1; t < result.length - 1; t++) {
                // Alpha rises from 0 toward a2 over c2's RGB; with 256 steps and a2 = 200, entry
                // 128 gets (int)(200 * 128/255) = 100.
                result[t] = ArgbColor.withAlpha(
                        (int)(a1 + r3 * ((float) t / i)) & 0xFF, c2
                );
            }
            return result;
        }

        // end transparent -> use starting color
        if (a2 == 0) {
            result[0] = c1;
            result[i] = c2;
            // r3 is negative here, so alpha falls from a1 over c1's RGB.
            for (int t = 1; t < result.length - 1; t++) {
                result[t] = ArgbColor.withAlpha(
                        (int)(a1 + r3 * ((float) t / i)) & 0xFF, c1
                );
            }
        }
        return result;
    }

    /**
     * Blends two colors with nonzero alpha using the alpha-weighted ColorBlend
     */
    private ArgbColor[] interpolateBlended(ArgbColor c1, ArgbColor c2) {
        ArgbColor[] result= new ArgbColor[steps];
        int a1= c1.getAlpha() & 0xFF;
        int r1 = c1.getRed() & 0xFF;
        int g1 = c1.getGreen() & 0xFF;
        int b1 = c1.getBlue() & 0xFF;
        int a2 = c2.getAlpha() & 0xFF;
        int r2 = c2.getRed() & 0xFF;
        int g2 = c2.getGreen() & 0xFF;
        int b2 = c2.getBlue() & 0xFF;

        for (int i = 0; i < result.length; i++) {
            // For a1 = 255 and a2 = 51 at t = 0.5 the weighted alpha is 153 and the reds 255 and 0
            // get shares 5/6 and 1/6, giving 213.
            float t = (float) i / result.length;
            result[i] = ColorBlend.blendComponents(  a1,  r1,  g1,  b1, a2,  r2,  g2,  b2, 1.0f - t, t
            );
        }
        return result;
    }
    //endregion
}
