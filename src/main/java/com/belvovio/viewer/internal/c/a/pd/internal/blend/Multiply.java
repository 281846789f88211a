/*
 * Weights each src channel by fn * (1 - gfn) and each gn channel by gfn * fn, writing results to
 * index 0 of the output arrays.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.blend;

public class Multiply extends Blend {
    @Override
    public void blend(float src1, float src2, float src3, float fn, float gn1,
                      float gn2, float gn3, float gfn, float[] g1, float[] g2,
                      float[] g3, float[] gf) {
        g1[0] = src1 * (fn) * (1f - gfn) + gn1 * gfn * fn;
        g2[0] = src2 * (fn) * (1f - gfn) + gn2 * gfn * fn;
        g3[0] = src3 * (fn) * (1f - gfn) + gn3 * gfn * fn;
        // The two terms sum to fn, so the output alpha equals the incoming fn.
        gf[0] = fn * (1f - gfn) + (gfn) * fn;
    }
}
