/*
 * Sums src weighted by fn * (1 - gfn) and gn weighted by gfn * (1 - fn), writing results to index
 * 0 of the outputs.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.blend;

public class Xor extends Blend {

    @Override
    public void blend(float src1, float src2, float src3, float fn, float gn1,
                      float gn2, float gn3, float gfn, float[] g1, float[] g2,
                      float[] g3, float[] gf) {
        g1[0] = src1 * (fn) * (1f - gfn) + (gn1) * gfn * (1f - fn);
        g2[0] = src2 * (fn) * (1f - gfn) + (gn2) * gfn * (1f - fn);
        g3[0] = src3 * (fn) * (1f - gfn) + (gn3) * gfn * (1f - fn);
        // When fn and gfn are both 1, every term is zero, so alpha and all channels become 0.
        gf[0] = fn * (1f - gfn) + (gfn) * (1f - fn);
    }
}
