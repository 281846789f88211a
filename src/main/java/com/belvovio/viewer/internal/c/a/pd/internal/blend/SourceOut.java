/*
 * Keeps only the gn channels scaled by gfn * (1 - fn); src channels play no part in the result.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.blend;

public class SourceOut extends Blend {
    
    @Override
    public void blend(float src1, float src2, float src3, float fn, float gn1,
                      float gn2, float gn3, float gfn, float[] g1, float[] g2,
                      float[] g3, float[] gf) {
        g1[0] = (gfn) * gn1 * (1f - fn);
        g2[0] = (gfn) * gn2 * (1f - fn);
        g3[0] = (gfn) * gn3 * (1f - fn);
        // When fn is 1, alpha and every channel become 0.
        gf[0] = (gfn) * (1f - fn);
    }
}
