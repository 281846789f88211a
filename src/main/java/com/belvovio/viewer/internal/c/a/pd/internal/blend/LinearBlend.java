/*
 * Applies one bilinear formula, set by four coefficients, to alpha and to each of three channels.
 * Every value is clamped to [0, 1] before it is written to index 0 of its output array, and the
 * alpha written last is the largest of its clamped value and the three clamped channels.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.blend;

/**
 * Blends each channel as a bilinear function of source and destination, clamped to [0, 1];
 * the resulting alpha is raised to at least each color channel.
 */
public class LinearBlend extends Blend {

    /**
     * Coefficients of x * y, x, y and the constant term, in that order, shared by the alpha and
     * all three channels.
     */
    private float a;
    private float b;
    private float c;
    private float d;

    public LinearBlend(float a, float b, float c, float d) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
    }

    @Override
    public void blend(float src1, float src2, float src3, float fn, float gn1,
                      float gn2, float gn3, float gfn, float[] g1, float[] g2,
                      float[] g3, float[] gf) {
        // Alpha uses fn and gfn in place of the channel pair and is clamped first, so the later
        // channel comparisons start from a value in [0, 1].
        gf[0] = a * fn * gfn + b * fn + c * gfn + d;
        if (gf[0] < 0) {
            gf[0] = 0f;
        } else if (gf[0] > 1) {
            gf[0] = 1f;
        }

        g1[0] = a * src1 * gn1 + b * src1 + c * gn1 + d;
        if (g1[0] < 0) {
            g1[0] = 0f;
        } else if (g1[0] > 1) {
            g1[0] = 1f;
        }
        // Example: with a = c = d = 0 and b = 1, fn = 0.3 and src1 = 0.8 raise gf[0] from 0.3 to
        // 0.8.
        if (g1[0] > gf[0]) {
            gf[0] = g1[0];
        }

        g2[0] = a * src2 * gn2 + b * src2 + c * gn2 + d;
        if (g2[0] < 0) {
            g2[0] = 0f;
        } else if (g2[0] > 1) {
            g2[0] = 1f;
        }
        if (g2[0] > gf[0]) {
            gf[0] = g2[0];
        }

        g3[0] = a * src3 * gn3 + b * src3 + c * gn3 + d;
        if (g3[0] < 0) {
            g3[0] = 0f;
        } else if (g3[0] > 1) {
            g3[0] = 1f;
        }
        if (g3[0] > gf[0]) {
            gf[0] = g3[0];
        }

    }

}
