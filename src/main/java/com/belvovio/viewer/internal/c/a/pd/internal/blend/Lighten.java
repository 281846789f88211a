/*
 * For each of three channels, writes to index 0 of g1, g2 and g3 the larger of two sums that mix
 * src and gn values, each scaled by an inverse alpha.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.blend;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

public class Lighten extends Blend {

    @Override
    public void blend(float src1, float src2, float src3, float fn, float gn1,
                      float gn2, float gn3, float gfn, float[] g1, float[] g2,
                      float[] g3, float[] gf) {
        g1[0] = MathHelper.max((1f - fn) * gn1 + src1, (1f - gfn) * src1
                + (gn1));
        g2[0] = MathHelper.max((1f - fn) * gn2 + src2, (1f - gfn) * src2
                + (gn2));
        g3[0] = MathHelper.max((1f - fn) * gn3 + src3, (1f - gfn) * src3
                + (gn3));
        // fn = gfn = 0.5 gives 1 - 0.5 * 0.5 = 0.75, so alpha is never below either input while
        // both lie in [0, 1].
        gf[0] = 1f - (1f - fn) * (1f - gfn);
    }
}
