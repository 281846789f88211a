/*
 * Adds src scaled by fn to gn scaled by gfn * (1 - fn), writing results to index 0 of the outputs.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.blend;

public class SourceOver extends Blend {

    @Override
    public void blend(float src1, float src2, float src3, float fn, float gn1,
                      float gn2, float gn3, float gfn, float[] g1, float[] g2,
                      float[] g3, float[] gf) {
        // With fn = 1 the gn term vanishes, and g1 equals src1.
        g1[0] = fn * src1 + gfn * gn1 * (1f - fn);
        g2[0] = fn * src2 + gfn * gn2 * (1f - fn);
        g3[0] = fn * src3 + gfn * gn3 * (1f - fn);
        gf[0] = fn + gfn * (1f - fn);
    }
}
