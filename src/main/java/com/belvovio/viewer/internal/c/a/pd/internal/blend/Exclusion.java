/*
 * Mixes each src and gn channel as their product plus each value scaled by the other side's
 * inverse alpha, writing results to index 0 of the output arrays.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.blend;

public class Exclusion extends Blend {

    @Override
    public void blend(float src1, float src2, float src3, float fn, float gn1,
                      float gn2, float gn3, float gfn, float[] g1, float[] g2,
                      float[] g3, float[] gf) {
        // With fn = gfn = 1 only the product src1 * gn1 remains.
        g1[0] = src1 * (gn1) + (1f - gfn) * src1 + (1f - fn) * (gn1);
        g2[0] = src2 * (gn2) + (1f - gfn) * src2 + (1f - fn) * (gn2);
        g3[0] = src3 * (gn3) + (1f - gfn) * src3 + (1f - fn) * (gn3);
        gf[0] = 1f - (1f - fn) * (1f - gfn);
    }
}
