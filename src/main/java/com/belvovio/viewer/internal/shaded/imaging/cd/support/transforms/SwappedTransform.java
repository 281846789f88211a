/*
 * Swaps x and y in mapPoint and returns an identity Matrix2 after rotate(270.0); unlike the
 * flipped variants, no diagonal entry changes sign.
 */
package com.belvovio.viewer.internal.shaded.imaging.cd.support.transforms;

import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.cd.g.path.PageSize2;
import com.belvovio.viewer.internal.shaded.imaging.cd.support.transform.PageTransform;

public class SwappedTransform implements PageTransform {
    @Override
    public PageSize2 mapPoint(float x, float y) {
        return new PageSize2(y, x);
    }

    @Override
    public Matrix2 getMatrix() {
        Matrix2 ctm = new Matrix2(1.0, 0.0, 0.0, 1.0, 0.0, 0.0);
        ctm.rotate(270.0);
        return ctm;
    }
}
