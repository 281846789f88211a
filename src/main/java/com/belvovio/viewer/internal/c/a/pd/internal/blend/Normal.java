/*
 * Weights each src channel by fn * (1 - gfn) and adds gn unscaled except by gfn, writing results
 * to index 0 of the outputs.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.blend;

public class Normal extends Blend {

    @Override
    public void blend(float src1, float src2, float src3, float fn, float gn1,
                      float gn2, float gn3, float gfn, float[] g1, float[] g2,
                      float[] g3, float[] gf) {
        // With gfn = 1 the src term drops out and g1 equals gn1.
        g1[0] = src1 * (fn) * (1f - gfn) + (gn1) * gfn;
        g2[0] = src2 * (fn) * (1f - gfn) + (gn2) * gfn;
        g3[0] = src3 * (fn) * (1f - gfn) + (gn3) * gfn;
        gf[0] = fn + (gfn) * (1f - fn);
    }
}
