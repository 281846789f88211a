/*
 * Keeps only the src channels scaled by fn * (1 - gfn); gn channels play no part in the result.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.blend;

public class SourceIn extends Blend {
    
    @Override
    public void blend(float src1, float src2, float src3, float fn, float gn1,
                      float gn2, float gn3, float gfn, float[] g1, float[] g2,
                      float[] g3, float[] gf) {
        g1[0] = (1f - gfn) * fn * src1;
        g2[0] = (1f - gfn) * fn * src2;
        g3[0] = (1f - gfn) * fn * src3;
        // When gfn is 1, alpha and every channel become 0.
        gf[0] = fn * (1f - gfn);
    }
}
