/*
 * Weights src channels by fn * gfn and gn channels by gfn * (1 - fn), writing results to index 0
 * of the outputs.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.blend;

public class Overlay extends Blend {
    
    @Override
    public void blend(float src1, float src2, float src3, float fn, float gn1,
                      float gn2, float gn3, float gfn, float[] g1, float[] g2,
                      float[] g3, float[] gf) {
        g1[0] = src1 * (fn) * (gfn) + gn1 * gfn * (1f - fn);
        g2[0] = src2 * (fn) * (gfn) + gn2 * gfn * (1f - fn);
        g3[0] = src3 * (fn) * (gfn) + gn3 * gfn * (1f - fn);
        // The two terms sum to gfn, so the output alpha equals gfn.
        gf[0] = (fn) * (gfn) + (gfn) * (1f - fn);
    }
}
