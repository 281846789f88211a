package com.belvovio.viewer.internal.c.a.pd.internal.blend;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

public class Plus extends Blend {

    @Override
    public void blend(float src1, float src2, float src3, float fn, float gn1,
                      float gn2, float gn3, float gfn, float[] g1, float[] g2,
                      float[] g3, float[] gf) {
        // Each output is the smaller of 1 and the alpha-weighted sum, so it never exceeds 1.
        g1[0] = Math.min(1f, (fn) * src1 + (gfn) * (gn1));
        g2[0] = Math.min(1f, (fn) * src2 + (gfn) * (gn2));
        g3[0] = Math.min(1f, (fn) * src3 + (gfn) * (gn3));
        gf[0] = Math.min(1f, fn + gfn);
    }
}
